package app.manutencao;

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

import java.util.ArrayList;
import java.util.List;

import app.db.MensagemUtil;
import app.dialog.OrdemDialogFragment;
import app.entity.ConfigValues;
import app.order.ServiceOrder;
import viewmodel.ItemBrowserViewModel;

/**
 * Postes tab of the maintenance screen: the maintenance service orders of the team, one pole each,
 * a page at a time (ItemBrowserViewModel). A tap opens the order dialog; when the order is closed
 * there, the page is reloaded. Scrolling to the end of the page loads the next one.
 */
public class PosteFragment extends Fragment implements OrdemDialogFragment.OnOrdemSelectedListener {

    private ItemBrowserViewModel viewModel;
    private final OrdemAdapter adapter = new OrdemAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recycler = new RecyclerView(requireContext());
        recycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycler.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1) && adapter.getItemCount() > 0) {
                    viewModel.nextPage();
                }
            }
        });
        return recycler;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ItemBrowserViewModel.class);
        viewModel.itemList.observe(getViewLifecycleOwner(), adapter::setItems);
        viewModel.errorMessage.observe(getViewLifecycleOwner(), this::showMessage);
        viewModel.warningMessage.observe(getViewLifecycleOwner(), this::showMessage);
        viewModel.restoreState();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.loadItems();
    }

    private void showMessage(ConfigValues values) {
        MensagemUtil.showMessage(getView(), requireContext(),
                values.getName() != null ? values.getName() : getString(values.getRetries()), values.getTimeout());
    }

    private void openOrdem(ServiceOrder order) {
        Bundle args = new Bundle();
        args.putInt("ordem_id", order.getId());
        args.putBoolean("is_mapa", false);
        OrdemDialogFragment dialog = new OrdemDialogFragment();
        dialog.setArguments(args);
        dialog.setOrdemListener(this);
        dialog.show(getChildFragmentManager(), OrdemDialogFragment.dialogName);
    }

    @Override
    public void onOrdemSelected(int ordemId) {
        viewModel.loadItems();
    }

    private class OrdemAdapter extends RecyclerView.Adapter<OrdemAdapter.Holder> {
        private final List<ServiceOrder> items = new ArrayList<>();

        void setItems(List<ServiceOrder> list) {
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
            ServiceOrder order = items.get(position);
            holder.title.setText(order.getId() + " - " + (order.getPlaqueta() == null ? "" : order.getPlaqueta()) + "  " + order.getStatus());
            holder.subtitle.setText((order.getStreet() == null ? "" : order.getStreet())
                    + (order.getNumber() == null ? "" : ", " + order.getNumber())
                    + (order.getNeighborhood() == null ? "" : " - " + order.getNeighborhood()));
            holder.itemView.setOnClickListener(v -> openOrdem(order));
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
