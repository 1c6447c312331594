/*
 * Lists returns the way ReceivingFragment lists receivings, with the same TransferViewModel flow,
 * plus a floating button that opens the screen for adding a return. The add screen runs through
 * returnLauncher, and a RESULT_OK from it loads returns again. The products screen for a tapped
 * return is started plainly, so coming back from it does not reload.
 */
package transfers.ui;

import adapter.ReturnsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import ui.componentes.DebouncedClickListener;
import androidx.activity.result.contract.ActivityResultContracts;
import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.listener.ItemListener;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.typeui.RecyclerClickListener;

import com.github.clans.fab.FloatingActionButton;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.transferencias.AddDevolucaoActivity;
import com.valvitec.administrador.siipmobile.view.transferencias.ProdutosDevolucaoActivity;

import viewmodel.TransferViewModel;

import java.util.List;

public class ReturnsFragment extends Fragment {

    private TransferViewModel viewModel;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ReturnsAdapter adapter;
    private FloatingActionButton addButton;
    private ActivityResultLauncher<Intent> returnLauncher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Monta view de acordo com o layout correspondente
        View view = inflater.inflate(R.layout.fragment_returns, container, false);
        // Scoped to this fragment, so it does not share state with ReceivingFragment.
        viewModel = new ViewModelProvider(this).get(TransferViewModel.class);
        adapter = new ReturnsAdapter(requireContext());
        refreshLayout = view.findViewById(R.id.sr_returns);
        recyclerView = view.findViewById(R.id.rv_returns);
        emptyView = view.findViewById(R.id.tv_returns);
        addButton = view.findViewById(R.id.fab_add_return);

        // Used only by onAddClick, and it must be registered before the fragment starts.
        returnLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onReturnResult);

        // Configuracao da view injetada
        configureViews();

        // Observadores
        observeViewModel();

        return view;
    }

    private void configureViews() {
        // Busca por dados
        viewModel.loadReturns();

        // Atualiza lista
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        // A pull calls reload; the spinner stops in showMessage or showContent.
        refreshLayout.setOnRefreshListener(this::reload);

        // Button add
        addButton.setOnClickListener(new DebouncedClickListener(this::onAddClick));

        // Recycler view
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(requireContext(), recyclerView, new ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the position is passed; openProducts runs once selectedId emits.
                viewModel.selectItem(position);
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    private void reload() {
        refreshLayout.setRefreshing(true);
        // Same call as in ReceivingFragment, but with the returns title and true as the last
        // argument.
        viewModel.refresh(
                new SyncManager(requireContext()),
                new ApiClient(requireContext()),
                getString(R.string.model_returns_title),
                true
        );
    }

    /**
     * Called through the DebouncedClickListener set in configureViews; launching through
     * returnLauncher lets onReturnResult react when the add screen closes.
     */
    private void onAddClick(View view) {
        Intent intent = new Intent(requireContext(), AddDevolucaoActivity.class);
        returnLauncher.launch(intent);
    }

    private void showMessage(ConfigValues config) {
        // The text is config.getName() when it is non-null, else the string resource whose id
        // getRetries() returns; getTimeout() goes in as the last argument.
        MensagemUtil.show(
                requireActivity().findViewById(android.R.id.content),
                requireContext(),
                config.getName() != null ? config.getName() : getString(config.getRetries()),
                config.getTimeout()
        );
        // Stops the spinner even when no list update follows the message.
        refreshLayout.setRefreshing(false);
    }

    private void openProducts(Integer idDevolucao) {
        Intent intent = new Intent(requireContext(), ProdutosDevolucaoActivity.class);
        // A null idDevolucao is stored as a null Integer under the key.
        intent.putExtra("tranferencia_id", idDevolucao);
        // Uses startActivity, not a launcher, so no result comes back and the list is not reloaded
        // afterwards.
        startActivity(intent);
    }

    /**
     * The raw List is passed straight to the adapter.
     */
    private void updateList(List items) {
        adapter.setItems(items);
    }

    /**
     * show must not be null, since the if unboxes it; the adapter and a new LinearLayoutManager
     * are set on every true value.
     */
    private void showContent(Boolean show ) {
        if (show) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The empty text comes from model_product_no_list, while the receiving screen uses
            // model_receiving_no_list.
            emptyView.setText(R.string.model_product_no_list);
        }
        refreshLayout.setRefreshing(false);
    }

    private void onReturnResult(ActivityResult result) {
        // Only RESULT_OK from the add screen reloads; cancel leaves the list as it is.
        if (result.getResultCode() == Activity.RESULT_OK) {
            viewModel.loadReturns();
        }
    }

    /**
     * Bound to the view lifecycle, so the subscriptions end with the view and are made again on
     * the next onCreateView.
     */
    private void observeViewModel() {
        viewModel.message.observe(getViewLifecycleOwner(), this::showMessage);
        viewModel.selectedId.observe(getViewLifecycleOwner(), this::openProducts);
        viewModel.items.observe(getViewLifecycleOwner(), this::updateList);
        viewModel.hasItems.observe(getViewLifecycleOwner(), this::showContent);
    }
}
