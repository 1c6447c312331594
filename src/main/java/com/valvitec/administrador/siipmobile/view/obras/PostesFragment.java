/*
 * Shows the poles of one work in a searchable, refreshable list with a multi-select delete mode,
 * and starts pole creation and map viewing from view model events. onCreateView builds the view
 * model, the action-mode callback, the item listener and the options menu, then observeViewModel
 * ties each LiveData to a UI handler before setupViews asks for the first load. Results come back
 * through observers, not return values: routesLive fills the list, errorLive reports a failure and
 * reloads, mapListLive opens a map choice dialog whose answer goes to saveMapChoice, and
 * mapChoiceLive opens the map. isSelectionMode, actionMode and the adapter's selection together
 * hold the multi-select state.
 */
package com.valvitec.administrador.siipmobile.view.obras;

import adapter.PosteAdapter;

import app.db.MensagemUtil;

import app.listener.ActionListener;

import app.model3.ParcelableSettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.viewmodel4.MapDownloadViewModel;

import com.github.clans.fab.FloatingActionButton;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOfflineActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;

import app.sync.SyncManager;
import app.sync.ApiClient;

import app.files.DirectoryController;

import app.entity.ConfigValues;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import enums.TipoMapa;

import java.util.ArrayList;
import java.util.List;

import ui.componentes.LocationTracker;
import ui.componentes.DebouncedClickListener;

import app.dialog.RadioChoiceDialog;
import app.dialog.PosteInfoDialogFragment;

/**
 * Receives the map choice from the RadioChoiceDialog opened in showMapChoiceDialog, which
 * registers this fragment as its listener.
 */
public class PostesFragment extends Fragment
        implements RadioChoiceDialog.ChoiceListener {

    private RecyclerView recyclerView;
    private MapDownloadViewModel viewModel;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ActionListener itemClickListener;
    /**
     * Current contextual action mode, or null when none is open; updateSelection does nothing
     * while it is null.
     */
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;
    /**
     * True while the action mode is open; it decides whether an item event toggles selection or
     * opens the pole info dialog, and onDestroyActionMode resets it.
     */
    private boolean isSelectionMode;
    private PosteAdapter postesAdapter;
    private FloatingActionButton fab;
    /**
     * Stays null until onCreateMenu inflates the menu; loadData and the map menu action check it
     * before use.
     */
    private SearchView searchView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState_) {

        // Scoped to this fragment, so the same view model survives configuration changes and view
        // recreation but not removal of the fragment.
        viewModel = new ViewModelProvider(this).get(MapDownloadViewModel.class);

        View view = inflater.inflate(R.layout.fragment_postes, container, false);

        // The "obra" argument is required: requireArguments throws if the fragment was created
        // without an arguments bundle.
        viewModel.setSelectedSiteId(requireArguments().getParcelable("obra"));
        postesAdapter = new PosteAdapter(requireContext());

        fab = view.findViewById(R.id.fab);
        emptyView = view.findViewById(R.id.tv_empty_postes);
        recyclerView = view.findViewById(R.id.rv_postes);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);

        // The layout's other creation buttons are hidden, leaving only the fab with id fab active
        // in this tab.
        View fabEquipamentos = view.findViewById(R.id.new_equipamento);
        fabEquipamentos.setVisibility(View.GONE);
        View fabTrechos = view.findViewById(R.id.new_trecho);
        fabTrechos.setVisibility(View.GONE);
        View fabEscolhaTipo = view.findViewById(R.id.new_tipo_escolha);
        fabEscolhaTipo.setVisibility(View.GONE);

        actionModeCallback = new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_cab_postes, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu needs no update when invalidate is
                // called from updateSelection.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.action_remove) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                    builder.setTitle(R.string.title_exclusao);
                    builder.setMessage(R.string.msg_request_delete);
                    // The selected ids are read before mode.finish, because finishing runs
                    // onDestroyActionMode, which clears the adapter selection.
                    builder.setPositiveButton(R.string.positive_label, (dialog, id) -> {
                                viewModel.deleteRoutes(postesAdapter.getSelectedIds());
                                mode.finish();
                            }
                    );
                    // Cancel only closes the dialog; the action mode and the selection stay as
                    // they were.
                    builder.setNegativeButton(R.string.negative_label, (dialog, id) -> {
                    });
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.setCancelable(false).show();
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Undoes everything onFinished set up, including re-enabling pull-to-refresh,
                // whether the mode ends by delete, by an empty selection or by onPause.
                postesAdapter.clearSelection();
                isSelectionMode = false;
                swipeRefreshLayout.setEnabled(true);
                actionMode = null;
            }
        };
        itemClickListener = new ActionListener() {
            @Override
            public void onStarted(int position, int id, String message) {
                // Collapses the search field when the query is empty and keeps it expanded while
                // it holds text.
                searchView.setIconified(searchView.getQuery().length() == 0);
                // In selection mode this event toggles the row; otherwise the pole id opens an
                // info dialog.
                if (isSelectionMode) {
                    updateSelection(position);
                } else {
                    PosteInfoDialogFragment infoDialog = new PosteInfoDialogFragment(id);
                    FragmentManager manager = requireActivity().getSupportFragmentManager();
                    infoDialog.show(manager, PosteInfoDialogFragment.TITLE);
                }
            }

            @Override
            public void onFinished(int position, int id, String message) {
                searchView.setIconified(searchView.getQuery().length() == 0);
                // Pull-to-refresh is turned off while selecting; the first onFinished starts the
                // action mode and later ones only toggle rows.
                swipeRefreshLayout.setEnabled(false);
                if (!isSelectionMode) {
                    isSelectionMode = true;
                    actionMode = requireActivity().startActionMode(actionModeCallback);
                }
                updateSelection(position);
            }

            @Override
            public void onFailed(int position, int id, String message) {

            }
        };
        // Bound to the view lifecycle at RESUMED, so the menu items are present only while the
        // view is resumed and the provider is dropped when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.opcMapa) {
                    if (searchView != null) {
                        // Setting an empty query also runs onQueryTextChange, which resets the
                        // adapter filter before the maps are checked.
                        searchView.setQuery("", true);
                    }
                    DirectoryController directoryController = new DirectoryController(requireContext());
                    viewModel.checkMaps(directoryController.getOrCreateDir("mapas").toString());
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu_, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.main, menu_);
                MenuItem item = menu_.findItem(R.id.searchFilter);
                searchView = (SearchView) item.getActionView();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting only drops focus; filtering already happened on each text
                        // change.
                        searchView.clearFocus();
                        return false;
                    }


                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Filters on every change of text, so clearing the field restores the full
                        // list.
                        postesAdapter.filter(query);
                        searchView.setIconified(query.isEmpty());
                        return false;
                    }
                });
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        observeViewModel();
        setupViews();

        return view;
    }

    private void setupViews() {
        // Row events from the adapter go to itemClickListener, which switches between the info
        // dialog and selection.
        postesAdapter.setListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(postesAdapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.green_md, R.color.orange_md);
        // Pull-to-refresh runs loadData; the spinner is stopped by showErrorMessage,
        // showMapChoiceDialog or onPause.
        swipeRefreshLayout.setOnRefreshListener(this::loadData);
        fab.setOnClickListener(new DebouncedClickListener(this::onFabClick));
        // The work's new poles are listed as the tab opens.
        viewModel.loadRoutes(null);
    }

    private void loadData() {
        // Clearing the search first keeps the refreshed list unfiltered.
        if (searchView != null) {
            searchView.setQuery("", true);
        }
        // Marks the adapter as loading; showErrorMessage marks it loaded again when the download
        // fails.
        postesAdapter.setLoaded(false);
        SyncManager syncManager = new SyncManager(requireContext());
        ApiClient apiClient = new ApiClient(requireContext());
        viewModel.downloadRoutes(syncManager, apiClient);
    }

    private void onFabClick(View view) {
        // A new LocationTracker is handed to the view model on each click; mapRequestLive is the
        // observer that shows the pole creation prompt.
        LocationTracker locationTracker = new LocationTracker(requireContext());
        viewModel.onPermissionResult(locationTracker);
    }

    private void updateSelection(int position) {
        if (actionMode != null) {
            postesAdapter.toggleSelection(position);
            // Example: with one row selected, toggling it leaves 0, so the mode ends; with three
            // selected, toggling a fourth sets the title to "4".
            if (postesAdapter.getSelectedCount() < 1) {
                actionMode.finish();
                swipeRefreshLayout.setEnabled(true);
            } else {
                actionMode.setTitle(postesAdapter.getSelectedCount() + "");
                actionMode.invalidate();
            }
        }
    }

    private void observeViewModel() {

        // Observers use the view lifecycle owner, so they stop with the view and are added again
        // on the next onCreateView.
        viewModel.routesLive.observe(getViewLifecycleOwner(), this::showPostes);

        viewModel.mapRequestLive.observe(getViewLifecycleOwner(), this::showPosteDialog);

        viewModel.errorLive.observe(getViewLifecycleOwner(), this::showErrorMessage);

        viewModel.mapLoadLive.observe(getViewLifecycleOwner(), this::showMessage);

        viewModel.mapListLive.observe(getViewLifecycleOwner(), this::showMapChoiceDialog);

        viewModel.mapChoiceLive.observe(getViewLifecycleOwner(), this::openMap);


    }

    private void showPostes(List itemPosteDtoList) {
        // An empty list shows the empty-state text; setItems still runs so old rows are replaced.
        emptyView.setVisibility(itemPosteDtoList.isEmpty() ? View.VISIBLE : View.GONE);
        // Re-enables pull-to-refresh, which selection mode turns off.
        swipeRefreshLayout.setEnabled(true);
        postesAdapter.setItems(itemPosteDtoList);
    }

    private void showPosteDialog(Integer[] messageIds) {
        MaterialAlertDialogBuilder alerta = new MaterialAlertDialogBuilder(requireContext());
        alerta.setTitle(R.string.titulo_mapa_poste);
        alerta.setMessage(R.string.msg_user_cant_treat_map);
        // Yes opens the creation form with the two ids carried by the event; No does nothing.
        alerta.setPositiveButton(R.string.positive_yes_label, (dialogInterface, i) -> openPosteForm(messageIds, dialogInterface, i));
        alerta.setNegativeButton(R.string.negative_label, (dialogInterface, i) -> ignoreClick(dialogInterface, i));
        alerta.setCancelable(false).show();
    }

    private static void ignoreClick(DialogInterface dialogInterface, int i) {
    }

    private void openPosteForm(Integer[] messageIds, DialogInterface dialogInterface, int i) {
        Intent startFormPoste = new Intent(requireContext(), PosteCriacaoActivity.class);
        // messageIds holds the work id at index 0 and the pole id at index 1; the form opens in
        // create mode and not as an order closing.
        startFormPoste.putExtra("obra_id", messageIds[0]);
        startFormPoste.putExtra("poste_id", messageIds[1]);
        startFormPoste.putExtra("editar_poste", false);
        startFormPoste.putExtra("is_fechamento_ordem_obra", false);
        startActivity(startFormPoste);
    }

    private void showErrorMessage(ConfigValues configValues) {
        // Uses the name from ConfigValues as the text when it is present, otherwise the string
        // resource whose id getRetries returns; getTimeout supplies the last argument.
        MensagemUtil.showSnackbar(requireView(),
                requireContext(),
                configValues.getName() == null
                        ? getString(configValues.getRetries())
                        : configValues.getName(),
                configValues.getTimeout());
        // Ends the refresh state started by loadData, then asks the view model for the list again
        // through loadRoutes(null).
        swipeRefreshLayout.setRefreshing(false);
        postesAdapter.setLoaded(true);
        viewModel.loadRoutes(null);
    }

    private void showMessage(Integer[] messages) {
        // Both entries are string resource ids, resolved to text before being passed to
        // showDialog.
        MensagemUtil.showDialog(requireContext(), getString(messages[0]), getString(messages[1]));
    }

    private void showMapChoiceDialog(ArrayList itemMapaDtoArrayList) {
        FragmentManager fm = requireActivity().getSupportFragmentManager();

        Bundle bundle = new Bundle();
        // RadioChoiceDialog reads its mode and the map items from these arguments and reports the
        // pick back through onChoiceMade.
        bundle.putString("tipo_dialog", "select_mapa_online_offline");
        bundle.putParcelableArrayList("itens", itemMapaDtoArrayList);

        RadioChoiceDialog dialog = new RadioChoiceDialog();
        dialog.setListener(this);
        dialog.setArguments(bundle);

        dialog.show(fm, "Dialog Fragment");

        swipeRefreshLayout.setRefreshing(false);
    }

    private void openMap(Integer[] params) {

        Intent startMapaOnline;
        // params[2] equal to 0 opens the online map, any other value the offline one; for example
        // [10, 3, 1] opens the offline map with municipio 10 and equipe 3.
        if (params[2].equals(0)) {
            startMapaOnline = new Intent(requireContext(), MapaOnlineActivity.class);
        } else {
            startMapaOnline = new Intent(requireContext(), MapaOfflineActivity.class);
        }

        // Both map screens get the same extras, with the map type fixed to RECEM_CRIADOS.
        startMapaOnline.putExtra("tipo_mapa", TipoMapa.RECEM_CRIADOS);
        startMapaOnline.putExtra("municipio_id", params[0]);
        startMapaOnline.putExtra("equipe_id", params[1]);

        startActivity(startMapaOnline);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view model outlives the view, so this reload runs on the same instance the next view
        // will observe.
        viewModel.loadRoutes(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing here runs onDestroyActionMode, so the selection is cleared and does not carry
        // over the pause.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onChoiceMade(Integer idMapa, Integer t, Boolean isOnline, Integer inspectionInstanceId, String cable) {
        // Only a non-null t is saved, together with isOnline; the other arguments are not used
        // here, and mapChoiceLive is the observer that opens the map.
        if (t != null) {
            viewModel.saveMapChoice(t, isOnline);
        }
    }

    /**
     * Lets the host pass in another work and reloads the list for it; it relies on onCreateView
     * having already set viewModel.
     */
    public void setObra(ParcelableSettings obra) {
        viewModel.loadRoutes(obra);
    }
}
