/*
 * Full-screen dialog that lists tagged values from its arguments, filters them as the user types,
 * and reports one choice back with the requesting view's id. onCreate reads the arguments and
 * builds the adapter and a row listener. onViewCreated hands both to the adapter and hooks the
 * search box to the adapter's filter. Picking a row reports that row's value, while the toolbar
 * navigation reports a value with id -1 and empty text, and both then dismiss. Results go to
 * target(), which prefers the set callback and falls back to a parent fragment or the activity.
 */
package app.dialog;

import app.entity.TaggedValue;

import app.listener.ActionListener;

import app.typeui.SearchResultAdapter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.valvitec.administrador.siipmobile.R;

public class ItemSearchFragment extends DialogFragment {

    private Toolbar toolbar;
    private RecyclerView itemsList;
    private TextView emptyView;
    private EditText searchInput;

    private ArrayList<TaggedValue> items;

    private ActionListener itemClickListener;
    private SearchResultAdapter itemsAdapter;

    /**
     * Set through setCallback and cleared in onDetach, so it does not survive recreation; target()
     * covers that case.
     */
    private OnItemChosenListener callback;

    /**
     * From "view_id" (0 without arguments); echoed in every result, which lets the receiver tell
     * which view opened the dialog.
     */
    private int viewId;

    private String title;

    public interface OnItemChosenListener {
        void onItemChosen(TaggedValue item, int viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_seletor_itens, container, false);
        toolbar = view.findViewById(R.id.toolbar_seletor_item);
        itemsList = view.findViewById(R.id.itens_lista);
        searchInput = view.findViewById(R.id.search_input);
        emptyView = view.findViewById(R.id.empty_indicator);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configurar o listener do toolbar
        toolbar.setNavigationOnClickListener(this::onConfirmClicked);

        // Fixar o título do toolbar
        toolbar.setTitle(title);

        // Configurar o adaptador de itens
        itemsAdapter.setListener(itemClickListener);
        // Positions later given to onStarted refer to this adapter's current, possibly filtered,
        // results. That is why the listener asks the adapter for the item instead of indexing
        // items directly.
        itemsAdapter.setResults(items);

        // Configuração da caixa de texto da pesquisa
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters with the whole current text, not just the changed span, on every edit.
                itemsAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Lista de itens
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        // This layout manager is used only for the divider's orientation; the list gets its own
        // default LinearLayoutManager, which is also vertical.
        itemsList.addItemDecoration(new DividerItemDecoration(requireContext(), layoutManager.getOrientation()));
        itemsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        itemsList.setAdapter(itemsAdapter);

        // Carregar o empty layout caso a lista não possua itens
        if (items.isEmpty()) emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here; a recreated fragment reports to its parent fragment or activity instead.
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Alteração do tema do fragmento
        setStyle(0, R.style.FragmentTheme);

        // Obtenção da lista de itens
        items = getArguments() != null ? getArguments().getParcelableArrayList("itens") : new ArrayList<>();
        // Without arguments the defaults are an empty item list, view id 0 and a null title.
        viewId = getArguments() != null ? getArguments().getInt("view_id") : 0;
        title = getArguments() != null ? getArguments().getString("titulo") : null;

        // Adaptador dos itens
        itemsAdapter = new SearchResultAdapter(requireContext());

        // Row taps report the chosen item and close the dialog; if target() finds no receiver, the
        // dialog still closes with nothing reported.
        itemClickListener = new ActionListener() {
            @Override
            public void onStarted(int position, int total, String transactionId) {
                // Obter o item selecionado
                final TaggedValue selected = itemsAdapter.getResult(position);

                // Repassar o resultado para o listener
                OnItemChosenListener target = target();
                if (target != null) target.onItemChosen(selected, viewId);

                // Destruir o dialog fragment
                dismiss();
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
        // Fills the screen in both directions.
        if (dialog != null) dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void onConfirmClicked(View view) {
        // Repassar o resultado para o listener
        OnItemChosenListener target = target();
        // Navigation result: a TaggedValue with id -1, empty text and a null third field, sent
        // with the same viewId.
        if (target != null) target.onItemChosen(new TaggedValue(-1, "", null), viewId);

        // Destruir o dialog fragment
        dismiss();
    }

    public void setCallback(OnItemChosenListener callback) {
        this.callback = callback;
    }

    /** The callback, or after recreation a parent fragment or activity that implements it. */
    private OnItemChosenListener target() {
        // Lookup order is the explicit callback, then a parent fragment implementing the
        // interface, then the activity; returns null when none applies.
        if (callback != null) return callback;
        if (getParentFragment() instanceof OnItemChosenListener) return (OnItemChosenListener) getParentFragment();
        if (getActivity() instanceof OnItemChosenListener) return (OnItemChosenListener) getActivity();
        return null;
    }

}
