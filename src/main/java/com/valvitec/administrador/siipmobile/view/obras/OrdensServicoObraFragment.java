/*
 * Shows paged service orders for a selected obra, backed by OrderListViewModel. onCreateView
 * builds the adapter, the item and action listeners and the toolbar search menu. It then registers
 * the observers before setupViews passes the "obra" and "municipio_id" arguments to the view model
 * and wires paging and refresh. The view model drives the list, page counter, spinner, sort and
 * search settings and the detail dialog through LiveData. The fragment calls it back for paging,
 * sync, finishing an order and location fixes. ObraActivity can change the obra later through
 * setObra, and the sort order is handed back for saving on destroy.
 */
package com.valvitec.administrador.siipmobile.view.obras;

import app.db.MensagemUtil;
import app.listener.ActionListener;
import app.model3.ParcelableSettings;
import app.typeui.ServiceOrderAdapter;
import app.viewmodel4.OrderListViewModel;
import app.dialog.OrdemDialogFragment;
import app.sync.ApiClient;
import app.sync.SyncManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.entity.ConfigValues;

import app.enums.SortOrder;

import app.util.SortTitle;

import ui.componentes.LocationTracker;

import com.valvitec.administrador.siipmobile.R;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

public class OrdensServicoObraFragment extends Fragment {
    private OrderListViewModel viewModel;
    private LocationTracker locationProvider;

    private SwipeRefreshLayout refreshLayout;
    private SearchView searchView;

    private RecyclerView recyclerView;
    private ServiceOrderAdapter listAdapter;
    private ActionListener itemListener;
    private ActionListener actionListener;

    private TextView emptyView;
    private TextView countView;
    private ImageView nextButton;
    private ImageView previousButton;

    @Override
    public void onDestroy() {
        // The sort choice is handed over before the fragment is torn down.
        viewModel.saveSortOrder();
        super.onDestroy();
    }

    private void observeViewModel() {
        viewModel.toastMessagesLive.observe(getViewLifecycleOwner(), this::showSuccess);
        viewModel.messagesLive.observe(getViewLifecycleOwner(), this::showFailure);

        viewModel.visibleOrdersLive.observe(getViewLifecycleOwner(), this::showOrdens);
        // An order id from sortRequestsLive opens the detail dialog for that order.
        viewModel.sortRequestsLive.observe(getViewLifecycleOwner(), this::showOrdemDetail);

        viewModel.pageInfoLive.observe(getViewLifecycleOwner(), this::showCount);
        viewModel.connectingLive.observe(getViewLifecycleOwner(), this::setRefreshing);
        // loadingFinishedLive goes straight to the adapter's expanded state.
        viewModel.loadingFinishedLive.observe(getViewLifecycleOwner(), listAdapter::setExpanded);

        viewModel.sortLabelLive.observe(getViewLifecycleOwner(), this::applySearchConfig);
        viewModel.allOrdersLive.observe(getViewLifecycleOwner(), this::updateAdapter);
    }

    private void setupViews() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.button_ok);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        emptyView.setText(R.string.no_orders);

        // Both arguments are required; ObraActivity puts them in before showing this fragment.
        viewModel.setSelectedSite(getArguments().getParcelable("obra"));
        viewModel.selectRoute(getArguments().getInt("municipio_id"));
        viewModel.loadPageInfo();

        listAdapter.setSearchItems(viewModel.allOrdersLive.getValue());

        listAdapter.setListeners(itemListener, actionListener);
        listAdapter.setSelectionMode(viewModel.routeAvailableLive.getValue());

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(listAdapter);

        previousButton.setOnClickListener(this::onPreviousClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onPreviousClick(View view) {
        viewModel.previousPage();
    }

    private void onNextClick(View view) {
        viewModel.nextPage();
    }

    private void onRefresh() {
        if (searchView != null) {
            // Submitting an empty query fires onQueryTextChange with "", which collapses the
            // search and resets the adapter filter before syncing.
            searchView.setQuery("", true);
        }

        viewModel.startSync(new SyncManager(requireContext()), new ApiClient(requireContext()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page is refreshed now and again once the single location request below returns.
        viewModel.refreshPage();

        locationProvider.requestCurrentLocation(this::onLocationChanged);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the spinner while the fragment is not visible.
        refreshLayout.setRefreshing(false);
    }

    private void showSuccess(ConfigValues message) {
        // The text comes from getName when set, otherwise getRetries is used as a string resource
        // id; getTimeout goes to the snackbar's colour argument.
        MensagemUtil.showSnackbar(getView(), requireContext(), message.getName() != null ? message.getName() : getString(message.getRetries()), message.getTimeout());

        listAdapter.setExpanded(true);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    private void showFailure(ConfigValues message) {
        // Uses the same text rule as showSuccess, shown in an alert titled with
        // error_loading_saved.
        MensagemUtil.showAlert(requireContext(), getString(R.string.error_loading_saved), message.getName() != null ? message.getName() : getString(message.getRetries()));

        recyclerView.setEnabled(true);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    private void showOrdens(List orders) {
        if (searchView != null) {
            searchView.setIconified(true);
        }

        refreshLayout.setEnabled(true);

        listAdapter.setItems(orders);

        // An empty page shows only the empty text; the paging buttons and counter return once
        // orders arrive.
        if (!orders.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        }

        refreshLayout.setRefreshing(false);
    }

    private void showOrdemDetail(Integer ordemObraId) {
        OrdemDialogFragment dialog = new OrdemDialogFragment();

        Bundle args = new Bundle();
        args.putInt("ordem_id", ordemObraId);
        args.putBoolean("is_mapa", false);

        dialog.setArguments(args);

        dialog.show(getChildFragmentManager(), OrdemDialogFragment.dialogName);
    }

    private void showCount(Integer[] params) {
        // params[0] is the current count and params[1] the total, so {2, 5} gives "2", the out_of
        // text, then "5".
        String message = (params[0] + " " + getString(R.string.out_of) + " " + params[1]);

        countView.setText(message);
    }

    private void setRefreshing(Boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    private void applySearchConfig(SortTitle config) {
        if (searchView != null) {
            // The casts expect an Integer, a CharSequence and a SortOrder, in that order, and
            // throw ClassCastException otherwise. Before the menu exists only the adapter's sort
            // is applied.
            searchView.setInputType((Integer) config.getFirst());
            searchView.setQueryHint((CharSequence) config.getSecond());
        }

        listAdapter.setSortOrder((SortOrder) config.getThird());
    }

    private void updateAdapter(List items) {
        listAdapter.setSearchItems(items);
    }

    private void onLocationChanged(Location location) {
        viewModel.setLocation(location);

        viewModel.refreshPage();
    }

    public void setObra(ParcelableSettings obra) {
        // Only updates the view model's site; no page is reloaded here.
        viewModel.setSelectedSite(obra);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(OrderListViewModel.class);

        View view = inflater.inflate(R.layout.fragment_ordens, container, false);

        locationProvider = new LocationTracker(requireContext());
        listAdapter = new ServiceOrderAdapter(requireContext());

        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.text_view_empty_list);

        nextButton = view.findViewById(R.id.btn_next_page);
        previousButton = view.findViewById(R.id.btn_last_page);
        countView = view.findViewById(R.id.text_view_page_count);
        refreshLayout = view.findViewById(R.id.swipe_container_ordens);

        view.findViewById(R.id.img_view_key_item).setVisibility(View.GONE);

        itemListener = new ActionListener() {
            @Override
            public void onStarted(int action, int position, String observacao) {
                // Collapses the search only when the query is empty, then requests the page for
                // the tapped position.
                searchView.setIconified(searchView.getQuery().length() == 0);

                viewModel.requestPage(position);
            }

            @Override
            public void onFinished(int action, int position, String observacao) {

            }

            @Override
            public void onFailed(int action, int position, String observacao) {

            }
        };

        actionListener = new ActionListener() {
            private void confirmFinish(int pos, DialogInterface d, int w) {
                // The spinner shows until a success or failure message stops it.
                refreshLayout.setRefreshing(true);

                viewModel.saveOrder(pos);
            }

            private static void cancelFinish(DialogInterface d, int w) {
                //Cancelar
            }

            @Override
            public void onStarted(int action, int pos, String obs) {
                // Asks for confirmation because finishing cannot be undone; cancelling just
                // dismisses the dialog.
                new MaterialAlertDialogBuilder(recyclerView.getContext())
                        .setTitle(R.string.confirm_finish)
                        .setMessage(R.string.action_irreversible)
                        .setPositiveButton(R.string.confirm, (d, w) -> confirmFinish(pos, d, w))
                        .setNegativeButton(R.string.cancel, (d, w) -> cancelFinish(d, w))
                        .create().show();
            }

            @Override
            public void onFinished(int action, int pos, String obs) {

            }

            @Override
            public void onFailed(int action, int pos, String obs) {

            }
        };

        // Tied to the view lifecycle and shown only while RESUMED, so the menu comes and goes with
        // this fragment.
        requireActivity().addMenuProvider(new androidx.core.view.MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                if (searchView != null) {
                    searchView.setQuery("", true);
                }

                // Every item, the search item included, clears the query and passes its id to
                // onSortSelected.
                viewModel.onSortSelected(item.getItemId());

                return true;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_search, menu);

                MenuItem item = menu.findItem(R.id.action_search);

                searchView = (SearchView) item.getActionView();

                // Asked for after searchView is set, so the sort label emission can reach
                // applySearchConfig and set the input type and hint.
                viewModel.updateSortLabel();

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String inputText) {
                        // Filters on every change; empty text also collapses the view and resets
                        // the filter.
                        listAdapter.filter(inputText);

                        if (inputText.isEmpty()) {
                            searchView.setIconified(true);
                            listAdapter.resetFilter();
                        }

                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String inputText) {
                        // Submitting only drops focus, since filtering already happened as the
                        // text changed.
                        searchView.clearFocus();

                        return false;
                    }
                });
            }
        }, getViewLifecycleOwner(), androidx.lifecycle.Lifecycle.State.RESUMED);

        // observeViewModel uses the adapter created above, and setupViews then starts loading
        // through the view model.
        observeViewModel();
        setupViews();

        return view;
    }
}
