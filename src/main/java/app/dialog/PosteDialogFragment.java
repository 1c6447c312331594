/*
 * Shows the details of one poste in a dialog backed by a MapViewModel scoped to this fragment and
 * lets the user pick a value and add a note. onCreateView binds the views, registers observers on
 * messages, mapState and formState, and then loadPosteData asks the view model to select the poste
 * given in the arguments. Picking from the selection field opens an ItemSearchFragment whose reply
 * fills that field. Confirming sends both texts to the view model, and a formState result is split
 * into id, type and description and passed to the listener before the dialog closes.
 */
package app.dialog;

import app.db.MensagemUtil;

import app.entity.ConfigValues;
import app.entity.ContactDetails;
import app.entity.TaggedValue;

import app.viewmodel2.MapViewModel;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.valvitec.administrador.siipmobile.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements ItemSearchFragment.OnItemChosenListener so the search dialog opened from the
 * selection field can report its pick through onItemChosen.
 */
public class PosteDialogFragment extends DialogFragment implements ItemSearchFragment.OnItemChosenListener {

    private MapViewModel viewModel;

    private TextView textCodigo;
    private TextView textNome;
    private TextView textEndereco;
    private TextView textDescricao;
    private TextView textBairro;
    private EditText editTextSelecao;
    private EditText editTextObservacao;
    private Button buttonCancelar;
    private Button buttonConfirmar;

    /**
     * Receives the id, type and description taken from a formState emission.
     */
    public interface OnPosteConfirmListener {
        void onPosteConfirmed(Integer posteId, String tipo, String descricao);
    }

    /**
     * Set through setListener before formState emits. If it is missing after recreation,
     * notifyPosteSelected falls back to a parent fragment or activity that implements the
     * interface.
     */
    private OnPosteConfirmListener listener;

    private void loadPosteData() {
        Bundle bundle = getArguments();
        // The arguments must exist (requireNonNull); a missing poste_id or posicao reads as 0.
        viewModel.selectMap(Objects.requireNonNull(bundle).getInt("poste_id"), bundle.getInt("posicao"));

        editTextSelecao.setOnClickListener(this::onSelecaoClick);
        buttonCancelar.setOnClickListener(this::onCancelarClick);
        buttonConfirmar.setOnClickListener(this::onConfirmarClick);
    }

    private void showSelectionDialog(String titulo, int viewId, ArrayList<TaggedValue> itens) {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putInt("view_id", viewId);
        args.putString("titulo", titulo);
        args.putParcelableArrayList("itens", itens);
        ItemSearchFragment itemDialog = new ItemSearchFragment();
        itemDialog.setCallback(this);
        itemDialog.setArguments(args);
        itemDialog.show(manager, "Dialog Fragment");
    }

    private void onSelecaoClick(View view) {
        // Passes the current value of loadItems() at click time, together with the selection
        // field's id so onItemChosen can match the reply.
        showSelectionDialog(getString(R.string.select), editTextSelecao.getId(), viewModel.loadItems().getValue());
    }

    private void onCancelarClick(View view) {
        dismiss();
    }

    private void onConfirmarClick(View view) {
        // Both fields go to the view model as plain text; no checks are made here.
        viewModel.submitForm(editTextSelecao.getText().toString(), editTextObservacao.getText().toString());
    }

    private void showErrorMessage(ConfigValues config) {
        // getMaxSize and getRetries are used as string resource ids; the getRetries text also
        // becomes the error shown on the selection field.
        MensagemUtil.showAlert(requireContext(), getString(config.getMaxSize()), getString(config.getRetries()));
        editTextSelecao.setError(getString(config.getRetries()));
    }

    private void showPoste(ContactDetails poste) {
        textCodigo.setText(poste.getStreet());
        textNome.setText(poste.getCity());
        textEndereco.setText(poste.getPostalCode());
        textDescricao.setText(poste.getPhone());
        textBairro.setText(poste.getCountry());

        // The selection is pre-filled only when the region is non-null and non-empty; otherwise
        // the field keeps its current text.
        if (poste.getRegion() != null && !poste.getRegion().isEmpty()) {
            editTextSelecao.setText(poste.getRegion());
        }
    }

    /**
     * For example, {"42","A","obs"} becomes onPosteConfirmed(42, "A", "obs"), and parts[0] must
     * parse as an integer. The dialog closes even when no target is found.
     */
    private void notifyPosteSelected(String[] parts) {
        OnPosteConfirmListener target = listener;
        if (target == null && getParentFragment() instanceof OnPosteConfirmListener) {
            target = (OnPosteConfirmListener) getParentFragment();
        } else if (target == null && getActivity() instanceof OnPosteConfirmListener) {
            target = (OnPosteConfirmListener) getActivity();
        }
        if (target != null) {
            target.onPosteConfirmed(Integer.valueOf(parts[0]), parts[1], parts[2]);
        }
        dismiss();
    }

    /**
     * Registered before loadPosteData calls selectMap, so each result already has its observer.
     */
    private void observeViewModel() {
        viewModel.messages.observe(this, this::showErrorMessage);
        viewModel.mapState.observe(this, this::showPoste);
        viewModel.formState.observe(this, this::notifyPosteSelected);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog takes 90% of the screen width
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = (int) Math.round(metrics.widthPixels * 0.9);
        Objects.requireNonNull(getDialog()).getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemChosen(TaggedValue item, int viewId) {
        // Only a reply tagged with the selection field's id changes that field; any other view_id
        // is ignored.
        if (viewId == editTextSelecao.getId()) {
            editTextSelecao.setText(item.getLabel());
        }
    }

    public void setListener(OnPosteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_poste, container, false);
        viewModel = new ViewModelProvider(this).get(MapViewModel.class);
        textCodigo = view.findViewById(R.id.text_codigo);
        textNome = view.findViewById(R.id.text_nome);
        textEndereco = view.findViewById(R.id.text_endereco);
        textDescricao = view.findViewById(R.id.text_descricao);
        textBairro = view.findViewById(R.id.text_bairro);
        editTextSelecao = view.findViewById(R.id.edit_text_escolha);
        editTextObservacao = view.findViewById(R.id.edit_text_obs);
        buttonCancelar = view.findViewById(R.id.button_cancelar);
        buttonConfirmar = view.findViewById(R.id.button_confirmar);
        // Both description views are hidden in this dialog regardless of the data.
        view.findViewById(R.id.label_descricao).setVisibility(View.GONE);
        view.findViewById(R.id.text_label_descricao).setVisibility(View.GONE);

        observeViewModel();
        loadPosteData();

        return view;
    }
}
