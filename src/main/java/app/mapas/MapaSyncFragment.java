/*
 * Lists items from MapViewModel.loadCachedItems in a refreshable RecyclerView and opens a map for
 * the row the user taps. A tap calls downloadMap and disables the list. The view model then
 * answers through LiveData with choices for a RadioChoiceDialog, answered via confirmSelection,
 * with ids for launching the online or offline map activity, or with a message. Returning from
 * that activity with RESULT_OK reloads the cached items.
 */
package app.mapas;

import app.listener.ActionListener;

import app.maps.MapViewModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOfflineActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;

import java.util.ArrayList;
import java.util.List;

import ui.componentes.LocationTracker;

import app.typeui.MapaListAdapter;

import app.dialog.RadioChoiceDialog;

import enums.TipoMapa;

import app.files.DirectoryController;

import app.db.MensagemUtil;

public class MapaSyncFragment extends Fragment
    implements RadioChoiceDialog.ChoiceListener {

  private SwipeRefreshLayout swipeRefresh;

  private RecyclerView recyclerView;
  private TextView statusText;

  private MapViewModel viewModel;
  private MapaListAdapter adapter;
  private ActionListener listener;
  private ActivityResultLauncher<Intent> mapaLauncher;

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    // ViewModelProvider(this) ties the MapViewModel to this fragment rather than to the host
    // activity.
    viewModel = new ViewModelProvider(this).get(MapViewModel.class);
    View view = inflater.inflate(R.layout.recycler_mapa, container, false);
    // openMapa launches through this, and onMapaResult receives the outcome.
    mapaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        this::onMapaResult);

    recyclerView = view.findViewById(R.id.recycler_view);
    statusText = view.findViewById(R.id.status_message);
    swipeRefresh = view.findViewById(R.id.swipe_refresh);

    adapter = new MapaListAdapter(requireContext());
    listener = new ActionListener() {
      @Override
      public void onStarted(int municipioId, int avaliacaoId, String tipo) {
        // The spinner is cleared by showSelectionDialog, showMessage, showError or showList. The
        // list stays disabled until onMapaResult, showMessage, showError or a choice without an
        // option id.
        swipeRefresh.setRefreshing(true);
        recyclerView.setEnabled(false);

        // The avaliacaoId and tipo arguments are not used; the download gets a fresh
        // LocationTracker, the municipio id and the mapas directory path.
        viewModel.downloadMap(
            new LocationTracker(requireContext()),
            municipioId,
            new DirectoryController(requireContext()).getOrCreateDir("mapas").toString()
        );
      }
      // Unused here, because outcomes arrive through the observers set up in observeViewModel.
      @Override public void onFinished(int i, int i1, String s) {}
      @Override public void onFailed(int i, int i1, String s) {}
    };

    // The adapter and listener built above must exist before setupViews attaches them.
    observeViewModel();
    setupViews();
    return view;
  }

  private void observeViewModel() {
    // showMessage raises an alert for errorMessage, and showError shows statusMessage as a colored
    // message over the view.
    viewModel.options.observe(getViewLifecycleOwner(), this::showSelectionDialog);
    viewModel.result.observe(getViewLifecycleOwner(), this::openMapa);
    viewModel.errorMessage.observe(getViewLifecycleOwner(), this::showMessage);
    viewModel.statusMessage.observe(getViewLifecycleOwner(), this::showError);
    viewModel.items.observe(getViewLifecycleOwner(), this::showList);
  }

  private void setupViews() {
    swipeRefresh.setColorSchemeResources(
        R.color.swipe_leading,
        R.color.swipe_midtone,
        R.color.swipe_trailing
    );
    swipeRefresh.setOnRefreshListener(this::refresh);
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    recyclerView.setAdapter(adapter);
    adapter.setActionListener(listener);
    // This text remains until showList receives a non-empty list. With an empty list the
    // RecyclerView is hidden and this text is shown again.
    statusText.setText(R.string.status_load_pending_local_data_message);
    // Both the first load and every swipe refresh read from loadCachedItems, not loadItems.
    viewModel.loadCachedItems();
  }

  private void refresh() {
    swipeRefresh.setRefreshing(true);
    viewModel.loadCachedItems();
  }

  /**
   * The dialog type key and the options under itens configure the RadioChoiceDialog, whose answer
   * returns to onChoiceMade. Only the spinner is stopped here; the list stays disabled while the
   * dialog is open.
   */
  private void showSelectionDialog(ArrayList options) {
    FragmentManager fm = requireActivity().getSupportFragmentManager();
    Bundle bundle = new Bundle();
    bundle.putString("tipo_dialog", "select_mapa_online_offline");
    bundle.putParcelableArrayList("itens", options);
    RadioChoiceDialog dialog = new RadioChoiceDialog();
    dialog.setListener(this);
    dialog.setArguments(bundle);
    dialog.show(fm, "Dialog Fragment");
    swipeRefresh.setRefreshing(false);
  }

  // result: [municipio id, avaliacao id, 0 for the online map / otherwise offline]
  private void openMapa(Integer[] result) {
    // result[2] picks the activity: 0 gives MapaOnlineActivity, and any other value, for example
    // 2, gives MapaOfflineActivity. Elements 0 and 1 become the municipio_id and avaliacao_id
    // extras.
    Intent mapaIntent = result[2].equals(0) ?
        new Intent(requireContext(), MapaOnlineActivity.class) :
        new Intent(requireContext(), MapaOfflineActivity.class);
    mapaIntent.putExtra("tipo_mapa", TipoMapa.AVALIACAO);
    mapaIntent.putExtra("municipio_id", result[0]);
    mapaIntent.putExtra("avaliacao_id", result[1]);
    mapaLauncher.launch(mapaIntent);
  }

  /**
   * The title is the map action label; afterwards the spinner stops and taps are accepted again.
   */
  private void showMessage(Integer messageId) {
    MensagemUtil.showAlert(
        requireContext(), getString(R.string.action_mape_action_label), getString(messageId)
    );
    swipeRefresh.setRefreshing(false);
    recyclerView.setEnabled(true);
  }

  /**
   * Passes getView() as the anchor and message_success as the color, then re-enables the list as
   * showMessage does.
   */
  private void showError(Integer messageId) {
    MensagemUtil.showColoredMessage(
        getView(), requireContext(), getString(messageId), R.color.message_success
    );
    swipeRefresh.setRefreshing(false);
    recyclerView.setEnabled(true);
  }

  /**
   * setItems runs only for a non-empty list, so an empty result leaves the adapter's previous rows
   * in place while hiding them.
   */
  private void showList(List items) {
    if (!items.isEmpty()) {
      statusText.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      adapter.setItems(items);
    } else {
      recyclerView.setVisibility(View.GONE);
      statusText.setVisibility(View.VISIBLE);
    }
    swipeRefresh.setRefreshing(false);
  }

  /**
   * Whatever the result code, the list is usable again; only RESULT_OK reloads the cached items.
   */
  private void onMapaResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      viewModel.loadCachedItems();
    }
    recyclerView.setEnabled(true);
  }

  @Override
  public void onChoiceMade(Integer dialogTipo,
      Integer opcaoId, Boolean caixaChecada,
      Integer uuId, String uuTexto
  ) {
    // A null option id sends nothing to the view model and only re-enables the list. caixaChecada
    // is forwarded as it arrives.
    if (opcaoId != null)
      viewModel.confirmSelection(opcaoId, caixaChecada);
    else
      recyclerView.setEnabled(true);
  }
}
