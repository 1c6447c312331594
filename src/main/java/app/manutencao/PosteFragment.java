package app.manutencao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvitec.administrador.siipmobile.R;

import java.util.ArrayList;
import java.util.List;

import app.db.MensagemUtil;
import app.dialog.OrdemDialogFragment;
import app.entity.ConfigValues;
import app.order.ServiceOrder;
import app.sync.ApiClient;
import app.sync.SyncManager;
import ui.componentes.LocationTracker;
import viewmodel.ItemBrowserViewModel;

/**
 * Postes tab of the maintenance screen: the maintenance service orders of the team, one pole each,
 * a page at a time (ItemBrowserViewModel). A tap opens the order dialog; when the order is closed
 * there, the page is reloaded. Scrolling to the end of the page loads the next one. Pulling the list
 * down sends the stored closings and fetches the orders again (syncItems); the menu fetches them
 * when no order is being worked on (startUpload), hands the orders selected by a long press back
 * to the server (uploadSelectedItems) and sorts the list.
 */
public class PosteFragment extends Fragment implements OrdemDialogFragment.OnOrdemSelectedListener {

    private ItemBrowserViewModel viewModel;
    private final OrdemAdapter adapter = new OrdemAdapter();
    private SwipeRefreshLayout refresh;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refresh = new SwipeRefreshLayout(requireContext());
        refresh.setOnRefreshListener(() -> viewModel.syncItems(new SyncManager(requireContext()), new ApiClient(requireContext())));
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
        refresh.addView(recycler);
        return refresh;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ItemBrowserViewModel.class);
        viewModel.itemList.observe(getViewLifecycleOwner(), adapter::setItems);
        viewModel.errorMessage.observe(getViewLifecycleOwner(), this::showMessage);
        viewModel.warningMessage.observe(getViewLifecycleOwner(), this::showMessage);
        viewModel.reload.observe(getViewLifecycleOwner(), done -> refresh.setRefreshing(!done));
        viewModel.multiSelectMode.observe(getViewLifecycleOwner(), refresh::setRefreshing);
        viewModel.addedPosition.observe(getViewLifecycleOwner(), p -> adapter.mark(p, true));
        viewModel.removedPosition.observe(getViewLifecycleOwner(), p -> adapter.mark(p, false));
        viewModel.restoreState();
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_ordens_manutencao, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.action_sincronizar_ordens) {
                    viewModel.startUpload(new SyncManager(requireContext()), new ApiClient(requireContext()));
                } else if (item.getItemId() == R.id.action_devolver_ordens) {
                    viewModel.uploadSelectedItems(new SyncManager(requireContext()), new ApiClient(requireContext()));
                } else {
                    viewModel.onSortMenuSelected(item.getItemId());
                }
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.loadItems();
        // As the works orders tab does: once the device's position arrives the page is loaded
        // again, with each order's distance (and the distance sort) from it.
        new LocationTracker(requireContext()).requestCurrentLocation(location -> {
            viewModel.setLocation(location);
            viewModel.loadItems();
        });
    }

    private void showMessage(ConfigValues values) {
        refresh.setRefreshing(false);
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
        // The dialog discarded the order's local closing: the order is removed and the page reloaded.
        viewModel.removeItem(ordemId);
    }

    private class OrdemAdapter extends RecyclerView.Adapter<OrdemAdapter.Holder> {
        private final List<ServiceOrder> items = new ArrayList<>();
        private final java.util.Set<Integer> selected = new java.util.HashSet<>();

        void mark(int position, boolean on) {
            if (on) selected.add(position); else selected.remove(position);
            notifyItemChanged(position);
        }

        void setItems(List<ServiceOrder> list) {
            items.clear();
            selected.clear();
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
            holder.itemView.setActivated(selected.contains(position));
            holder.itemView.setOnLongClickListener(v -> {
                viewModel.toggleSelection(holder.getBindingAdapterPosition());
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
