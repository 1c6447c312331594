/*
 * Dialog showing one item's name, code, unit, quantity and observation with three buttons: close,
 * no quantity and add. The item travels in the arguments and is read back in configurarCampos
 * during onCreateView. The add button looks up a transformer for the item's id before reporting,
 * and shows an alert when none exists. The listener comes from setItemListener or, failing that,
 * from the host activity in onAttach.
 */
package app.dialog;

import static android.view.View.GONE;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.db.MensagemUtil;

import app.entity.ItemDetalhe;

import app.dao4.PoleTransformerDao;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valvitec.administrador.siipmobile.R;

import java.util.Objects;

/**
 * Shows one ItemDetalhe, passed at construction and kept in the arguments, and reports the
 * user's choice through ItemActionListener.
 */
public class ItemDetalheDialogFragment
        extends
            DialogFragment
{
    /**
     * Filled from the arguments in configurarCampos; the click handlers read its id.
     */
    private ItemDetalhe item;
    private Button botaoSemQuantidade, botaoAdicionar, botaoFechar;
    private TextView nomeText, codigoText, quantidadeText, unidadeText, observacaoText;
    private ItemActionListener itemListener;
    /**
     * Used by the framework on recreation, where the saved arguments are restored. Called
     * directly, it leaves no arguments, and requireArguments in configurarCampos throws
     * IllegalStateException.
     */
    public ItemDetalheDialogFragment(){
    }
    public ItemDetalheDialogFragment(ItemDetalhe item){
        Bundle args = new Bundle();
        // ItemDetalhe must be Serializable for this call; configurarCampos reads it back under the
        // same key.
        args.putSerializable("item", item);
        setArguments(args);
    }

    private void configurarCampos(){
        item = (ItemDetalhe) requireArguments().getSerializable("item");
        nomeText.setText(item.getNome());
        codigoText.setText(item.getCodigo());
        unidadeText.setText(item.getUnidade());
        quantidadeText.setText(item.getQuantidade());
        observacaoText.setText(item.getObservacao());

        botaoFechar.setOnClickListener(this::onFecharClick);
        botaoSemQuantidade.setOnClickListener(this::onSemQuantidadeClick);
        botaoAdicionar.setOnClickListener(this::onAdicionarClick);
    }

    private void onFecharClick(View v){
        dismiss();
    }

    /**
     * Sends the item id in the posteId slot with transformadorId null. setItemListener must have
     * been called first, or the host activity must implement ItemActionListener, because there is
     * no null check.
     */
    private void onSemQuantidadeClick(View v){
        itemListener.onItemAction(null, item.getId());
        dismiss();
    }

    private void onAdicionarClick(View v){
        // The DAO lookup runs synchronously inside the click handler, so the handler waits for it
        // to return.
        Integer transformadorId = PoleTransformerDao.getInstance(requireContext()).findTransformerIdByPoste(item.getId());

        // Only a found transformer is reported, with transformadorId set and posteId null, the
        // reverse of onSemQuantidadeClick.
        if (transformadorId != null) {
            itemListener.onItemAction(transformadorId, null);
            dismiss();
        }
        else {
            // With no transformer the dialog stays open and only an alert is shown.
            MensagemUtil.mostrarAlerta(requireContext(), getString(R.string.warning_variation_not_available),
                    getString(R.string.no_detail_delete));
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Sets the dialog to 90 % of the whole device width, so 720 px gives 648 px, with height
        // wrapping the content.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Dialog dialog = getDialog();

        Objects.requireNonNull(dialog);
        dialog.getWindow().setLayout((int) Math.round(metrics.widthPixels * 0.9), WRAP_CONTENT);
    }
    public void setItemListener(ItemActionListener listener){    itemListener = listener;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After recreation setItemListener has not been called; the host activity stands in.
        if (itemListener == null && context instanceof ItemActionListener) itemListener = (ItemActionListener) context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_torre_entry, container, false);
        nomeText = view.findViewById(R.id.text_view_name);
        codigoText = view.findViewById(R.id.text_view_code);
        quantidadeText = view.findViewById(R.id.text_view_quantity);
        unidadeText = view.findViewById(R.id.text_view_unit);
        observacaoText = view.findViewById(R.id.text_view_observation);
        botaoSemQuantidade = view.findViewById(R.id.button_torre_no_quantity);
        botaoAdicionar = view.findViewById(R.id.button_torre_confirm);
        botaoFechar = view.findViewById(R.id.button_torre_cancel);

        // The layout's progress card and activity-button row are hidden for this dialog.
        view.findViewById(R.id.card_view_progresso).setVisibility(GONE);
        view.findViewById(R.id.linear_layout_button_torre_activities).setVisibility(GONE);

        configurarCampos();
        return view;
    }

    /**
     * Calls from this class pass null in one slot: transformadorId for the no-quantity button,
     * posteId for the add button.
     */
    public interface ItemActionListener {
        void onItemAction(Integer transformadorId, Integer posteId);
    }
}
