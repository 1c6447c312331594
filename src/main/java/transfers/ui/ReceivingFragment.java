/*
 * Shows receivings as a swipe-refreshable list backed by a TransferViewModel. onCreateView binds
 * the views, starts a load and subscribes to four view-model streams: message shows a notice,
 * selectedId opens the products screen, items feeds the adapter and hasItems switches between the
 * list and the empty text. A row tap sends its position to the view model, and the screen opens
 * only when selectedId then emits; returning with RESULT_OK loads receivings again.
 */
package transfers.ui;

import adapter.ReceivingAdapter;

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

import androidx.activity.result.contract.ActivityResultContracts;
import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.listener.ItemListener;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.typeui.RecyclerClickListener;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.transferencias.ProdutosRecebimentoActivity;

import viewmodel.TransferViewModel;

import java.util.List;

public class ReceivingFragment extends Fragment {

    private TransferViewModel viewModel;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ReceivingAdapter adapter;
    private ActivityResultLauncher<Intent> receiveLauncher;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Monta view de acordo com o layout correspondente
        View view = inflater.inflate(R.layout.fragment_receiving, container, false);
        // Scoped to this fragment, so ReturnsFragment gets its own TransferViewModel instance.
        viewModel = new ViewModelProvider(this).get(TransferViewModel.class);
        adapter = new ReceivingAdapter(requireContext());
        refreshLayout = view.findViewById(R.id.sr_receiving);
        recyclerView = view.findViewById(R.id.rv_receiving);
        emptyView = view.findViewById(R.id.tv_receiving);
        // Registration has to happen before the fragment is started, which onCreateView satisfies;
        // openProducts reuses this launcher.
        receiveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onReceiveResult);

        // Configuracao da view injetada
        configureViews();

        // Observadores
        observeViewModel();

        return view;
    }

    private void configureViews() {
        // Busca por dados
        viewModel.loadReceivings();

        // Atualiza lista
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        // A pull calls reload; showMessage or showContent later stop the spinner.
        refreshLayout.setOnRefreshListener(this::reload);

        // Recycler view
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(requireContext(), recyclerView, new ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the row position is passed; nothing opens until selectedId emits.
                viewModel.selectItem(position);
            }

            // Long presses do nothing.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    private void reload() {
        refreshLayout.setRefreshing(true);
        // The title is passed as resolved text; ReturnsFragment makes the same call with its own
        // title and true as the last argument.
        viewModel.refresh(
             new SyncManager(requireContext()),
                new ApiClient(requireContext()),
                getString(R.string.model_receiving_title),
                false
        );
    }

    private void showMessage(ConfigValues config) {
        // The text is config.getName() when it is non-null, otherwise the string resource whose id
        // getRetries() returns; getTimeout() is passed as the last argument.
        MensagemUtil.show(
                requireActivity().findViewById(android.R.id.content),
                requireContext(),
                config.getName() != null ? config.getName() : getString(config.getRetries()),
                config.getTimeout()
        );
        // Any message stops the spinner, even when no list update follows.
        refreshLayout.setRefreshing(false);
    }

    private void openProducts(Integer idRecebimento) {
        Intent intent = new Intent(requireContext(), ProdutosRecebimentoActivity.class);
        // idRecebimento may be null, and a null Integer is then stored under the key.
        intent.putExtra("tranferencia_id", idRecebimento);
        // Goes through receiveLauncher, not startActivity, so onReceiveResult sees how the screen
        // closed.
        receiveLauncher.launch(intent);
    }

    private void updateList(List items) {
        adapter.setItems(items);
    }

    /**
     * show must not be null, since the if unboxes it. The adapter and a new LinearLayoutManager
     * are attached each time content is shown, not once during setup.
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
            emptyView.setText(R.string.model_receiving_no_list);
        }
        refreshLayout.setRefreshing(false);
    }

    private void onReceiveResult(ActivityResult result) {
        // Cancel or any other code leaves the list untouched.
        if (result.getResultCode() == Activity.RESULT_OK) {
            viewModel.loadReceivings();
        }
    }

    /**
     * Tied to the view lifecycle, so the subscriptions end with the view and are made again on the
     * next onCreateView.
     */
    private void observeViewModel() {
        viewModel.message.observe(getViewLifecycleOwner(), this::showMessage);
        viewModel.selectedId.observe(getViewLifecycleOwner(), this::openProducts);
        viewModel.items.observe(getViewLifecycleOwner(), this::updateList);
        viewModel.hasItems.observe(getViewLifecycleOwner(), this::showContent);
    }
}
