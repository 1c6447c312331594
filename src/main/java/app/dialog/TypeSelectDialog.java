/*
 * Full-screen multi-select dialog listing the descriptions of CodeDescription types from its
 * arguments. Taps toggle a description in the selected list, which is pushed back to
 * CheckableStringAdapter to redraw checks. Confirm hands that list and the view id to the host
 * activity's SelectionCallback, while the toolbar's navigation button hands it an empty list.
 * onAttach takes the callback and onCreate reads arguments and builds the adapter and tap handler.
 * onCreateView finds the views and onViewCreated joins them up.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listener.ActionListener;
import app.model6.CodeDescription;
import app.typeui.CheckableStringAdapter;
import com.valvitec.administrador.siipmobile.R;

public class TypeSelectDialog extends DialogFragment {

    private ArrayList<String> items;
    private ArrayList<String> selectedItems;
    private ArrayList<CodeDescription> typeModels;
    private CheckableStringAdapter adapter;
    private ActionListener selectionListener;
    private SelectionCallback callback;
    private Toolbar toolbar;
    private TextView emptyView;
    private Button confirmButton;
    private RecyclerView recyclerView;
    /**
     * Returned unchanged with each result; 0 unless the "view_id" argument gives another value.
     */
    private int viewId;
    private String title;

    public interface SelectionCallback {
        void onSelectionConfirmed(ArrayList<String> selectedItems, int viewId);

    }

    private void onClearClicked(View view) {
        // A fresh empty list, so the host receives no selection.
        callback.onSelectionConfirmed(new ArrayList<>(), viewId);
        dismiss();
    }


    private void onConfirmClicked(View view) {
        // Hands over the live selection list itself, not a copy.
        callback.onSelectionConfirmed(selectedItems, viewId);
        dismiss();
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog fills the window.
        if (dialog != null) dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setItems(items);
        adapter.setListener(selectionListener);
        toolbar.setNavigationOnClickListener(this::onClearClicked);
        toolbar.setTitle(title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), layoutManager.getOrientation()));
        confirmButton.setOnClickListener(this::onConfirmClicked);

        // The empty notice is only switched on here, when there are no items.
        if (items.size() < 1) emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SelectionCallback; otherwise attaching throws
            // ClassCastException carrying the context's string.
            callback = (SelectionCallback) context;
        } catch (ClassCastException unused) {
            throw new ClassCastException(context.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int viewId = 0;
        setStyle(0, R.style.PopupDialog);
        // Without arguments or without the "tiposyncmodel" key, no items are listed and the empty
        // view shows.
        typeModels = getArguments() != null ? getArguments().getParcelableArrayList("tiposyncmodel") : null;

        this.items = new ArrayList<>();
        if (typeModels != null) {
            for (CodeDescription codeDescription : typeModels) {
                this.items.add(codeDescription.getDescription());
            }
        }

        selectedItems = new ArrayList<>();
        // getInt also yields 0 when "view_id" is absent.
        this.viewId = getArguments() != null ? getArguments().getInt("view_id") : viewId;
        title = getArguments() != null ? getArguments().getString("titulo") : null;
        adapter = new CheckableStringAdapter(requireContext());
        selectionListener = new ActionListener() {
            // Toggles the tapped item in the selection.
            @Override
            public void onStarted(int i, int id, String item) {
                // Items are matched by description text, so equal descriptions share one selection
                // entry. Example: tapping A, then B, then A again leaves only B selected.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                } else {
                    selectedItems.add(item);
                }

                adapter.setSelectedItems(selectedItems);
            }

            @Override
            public void onFinished(int i, int id, String msg) {
            }

            @Override
            public void onFailed(int i, int id, String msg) {
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);
        View view = layoutInflater.inflate(R.layout.typeselect, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.rv_text_list);
        emptyView = view.findViewById(R.id.emptyItemView);
        confirmButton = view.findViewById(R.id.button_check);
        return view;
    }
}
