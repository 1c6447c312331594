/*
 * Dialog that lets the user tick several areas from a list passed in its arguments and reports the
 * choice to the host activity. onAttach takes the host as the OnAreasSelectedListener. onCreate
 * reads the arguments and builds the adapter plus a click listener that toggles areas in
 * selectedAreas. onViewCreated wires the list, toolbar and confirm button. Confirm hands back
 * selectedAreas with the unchanged preselected ids, while back and cancel hand back two nulls, and
 * each of these paths then dismisses the dialog.
 */
package app.dialog;

import app.db.MensagemUtil;

import app.listener.ActionListener;

import app.model6.CodeDescription;

import app.typeui.AreaAdapter;

import ui.componentes.DebouncedClickListener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.valvitec.administrador.siipmobile.R;

public class AreaSelectionFragment extends DialogFragment {

    private Toolbar toolbar;
    private RecyclerView areasList;
    private Button confirmButton;

    /**
     * Created in onCreate; the adapter calls onStarted with the tapped row's position, which is
     * used as an index into allAreas.
     */
    private ActionListener itemClickListener;

    /**
     * Areas toggled during this dialog; it starts empty on every onCreate, so a preselected area
     * is only in it once the user taps it.
     */
    private ArrayList<CodeDescription> selectedAreas;
    private ArrayList<CodeDescription> allAreas;
    /**
     * Ids from the "pre" argument; they go to the adapter with the data and are returned unchanged
     * on confirm.
     */
    private ArrayList<Integer> preselectedIds;

    private AreaAdapter areaAdapter;
    private View rootView;

    /**
     * From the "new_areas" argument; when false, the help snackbar is shown.
     */
    private boolean newAreas;

    private OnAreasSelectedListener callback;

    /**
     * Implemented by the host activity; both lists arrive as null when the user backs out or
     * cancels.
     */
    public interface OnAreasSelectedListener {
        void onAreasSelected(ArrayList<CodeDescription> selectedItems, ArrayList<Integer> ids);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_seletor_areas, container, false);

        // Inicialização dos componentes
        toolbar = rootView.findViewById(R.id.toolbar_seletor);
        areasList = rootView.findViewById(R.id.areas_list);
        confirmButton = rootView.findViewById(R.id.btn_confirmar_selecao_areas);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // LinearLayout vertical para listar as áreas
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);

        // areaAdapter, allAreas, preselectedIds, newAreas and itemClickListener are assigned only
        // in onCreate, so onCreate must have run before this.
        areaAdapter.setData(allAreas, preselectedIds, newAreas);
        areaAdapter.setItemClickListener(itemClickListener);

        // Decoração
        final DividerItemDecoration divider = new DividerItemDecoration(requireContext(), layoutManager.getOrientation());

        // Listener do item de back
        toolbar.setNavigationOnClickListener(new DebouncedClickListener(this::onBackClicked));

        // Definição do título
        toolbar.setTitle(R.string.titulo_seletor_area);

        // Inicialização
        areasList.setHasFixedSize(true);
        areasList.setAdapter(areaAdapter);
        areasList.setLayoutManager(layoutManager);
        areasList.addItemDecoration(divider);

        // Exibição do snackbar
        if (!newAreas) MensagemUtil.showSnackbar(
                rootView,
                requireContext(),
                requireContext().getString(R.string.selecao_areas_ajuda),
                R.color.blue_800
        );

        // Listener do botão de confirmação
        confirmButton.setOnClickListener(new DebouncedClickListener(this::onConfirmClicked));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instanciação do adaptador
        areaAdapter = new AreaAdapter(requireContext());

        selectedAreas = new ArrayList<>();

        // Read before the null checks below, so an arguments bundle must be set; a missing key
        // yields false.
        newAreas = getArguments().getBoolean("new_areas");

        // Obtenção da lista de itens
        allAreas = getArguments() != null ? getArguments().getParcelableArrayList("full") : null;

        // Obter id's já pré-selecionados (caso exista)
        preselectedIds = getArguments() != null ? getArguments().getIntegerArrayList("pre") : null;

        // Configuração do action listener
        itemClickListener = new ActionListener() {
            @Override
            public void onStarted(int position, int total, String transactionId) {
                // Toggle example: with nothing selected, tapping row 2 adds allAreas[2], and a
                // second tap on the same row removes it, because contains and remove compare with
                // equals.
                CodeDescription area = allAreas.get(position);
                if (selectedAreas.contains(area)) selectedAreas.remove(area);
                else selectedAreas.add(area);
                // The whole current selection is pushed to the adapter after every toggle.
                areaAdapter.setSelected(selectedAreas);
            }

            @Override
            public void onFinished(int position, int total, String transactionId) {

            }

            @Override
            public void onFailed(int position, int total, String errorMessage) {

            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // Full screen width with height fitting the content; set in onStart because the dialog
        // window exists by then.
        if (dialog != null) dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Remover todas as áreas selecionadas
        callback.onAreasSelected(null, null);

        // Reports the empty result before the base cancel handling, then dismisses the same way
        // the back button does.
        super.onCancel(dialog);

        dismiss();
    }

    private void onBackClicked(View view) {
        // Remover todas as áreas selecionadas
        callback.onAreasSelected(null, null);

        dismiss();
    }

    /**
     * Returns only the areas tapped an odd number of times in this dialog, together with the ids
     * that came in as "pre".
     */
    private void onConfirmClicked(View view) {
        // Retornar as áreas selecionadas para a Activity
        callback.onAreasSelected(selectedAreas, preselectedIds);

        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Listener de chamada
        try {
            // onAttach runs before the other lifecycle methods, so callback is set before any
            // button or cancel can fire; a host that does not implement the interface fails here
            // with a ClassCastException whose message is the host's toString.
            callback = (OnAreasSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }

}
