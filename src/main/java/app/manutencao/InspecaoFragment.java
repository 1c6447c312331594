package app.manutencao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.InspecaoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.MensagemUtil;
import app.dialog.InspecaoDialogFragment;
import app.entity.ConfigValues;
import app.summary.InspecaoResumo;
import app.sync.ApiClient;
import app.sync.SyncManager;
import viewmodel.ItemListViewModel;

/**
 * Inspeções tab of the maintenance screen: the stored inspections (ItemListViewModel). A tap opens
 * the inspection summary, whose finalize button reopens the inspection form; a long press asks to
 * delete the inspection with its photos. The list is reloaded whenever the tab is shown again.
 * Pulling the list down sends the stored inspections and refreshes the data (startSync).
 */
public class InspecaoFragment extends Fragment {

    private ItemListViewModel viewModel;
    private final InspecaoAdapter adapter = new InspecaoAdapter();
    private SwipeRefreshLayout refresh;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refresh = new SwipeRefreshLayout(requireContext());
        refresh.setOnRefreshListener(() -> viewModel.startSync(new SyncManager(requireContext()), new ApiClient(requireContext())));
        RecyclerView recycler = new RecyclerView(requireContext());
        recycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycler.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recycler.setAdapter(adapter);
        refresh.addView(recycler);
        return refresh;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ItemListViewModel.class);
        viewModel.itemList.observe(getViewLifecycleOwner(), adapter::setItems);
        viewModel.alertMessage.observe(getViewLifecycleOwner(), this::showMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.refreshItemList();
    }

    private void showMessage(ConfigValues values) {
        refresh.setRefreshing(false);
        MensagemUtil.showMessage(getView(), requireContext(),
                values.getName() != null ? values.getName() : getString(values.getRetries()), values.getTimeout());
    }

    private void openInspecao(InspecaoResumo item) {
        Bundle args = new Bundle();
        args.putInt("inspecao_id", item.getId());
        InspecaoDialogFragment dialog = new InspecaoDialogFragment();
        dialog.setArguments(args);
        dialog.setOnStatusListener(this::openFormulario);
        dialog.show(getChildFragmentManager(), "Dialog Inspecao");
    }

    private void openFormulario(Integer inspecaoId) {
        Intent intent = new Intent(requireContext(), InspecaoActivity.class);
        intent.putExtra("inspecaoid", inspecaoId);
        startActivity(intent);
    }

    private void confirmDelete(InspecaoResumo item) {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.excluir)
                .setPositiveButton(R.string.positive_button, (d, w) -> viewModel.deleteItems(Collections.singletonList(item)))
                .setNegativeButton(R.string.negative_button, (d, w) -> { })
                .show();
    }

    private class InspecaoAdapter extends RecyclerView.Adapter<InspecaoAdapter.Holder> {
        private final List<InspecaoResumo> items = new ArrayList<>();

        void setItems(List<InspecaoResumo> list) {
            items.clear();
            if (list != null) items.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            InspecaoResumo item = items.get(position);
            holder.title.setText(item.getId() + " - " + (item.getPlaqueta() == null ? "" : item.getPlaqueta()) + "  " + item.getStatus());
            holder.subtitle.setText((item.getLogradouro() == null ? "" : item.getLogradouro())
                    + (item.getNumero() == null ? "" : ", " + item.getNumero())
                    + (item.getBairro() == null ? "" : " - " + item.getBairro()));
            holder.itemView.setOnClickListener(v -> openInspecao(item));
            holder.itemView.setOnLongClickListener(v -> {
                confirmDelete(item);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView subtitle;

            Holder(View view) {
                super(view);
                title = view.findViewById(android.R.id.text1);
                subtitle = view.findViewById(android.R.id.text2);
            }
        }
    }
}
