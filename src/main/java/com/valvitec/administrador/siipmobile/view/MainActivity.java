/*
 * Runs the app's main screen: a menu list shown through StatusAdapter, a floating action menu with
 * five buttons, a toolbar options menu and the Play in-app update flow. Most decisions go through
 * MapViewModel2. Taps on list items reach the ActionListener built in onCreate, which calls the
 * view model, and the view model answers through the LiveData fields that observeViewModel wires
 * to handlers that show dialogs or start other activities. List items are disabled while a request
 * is under way and are enabled again when a message arrives, a sync prompt is cancelled, a choice
 * is made or an activity started through intentLauncher returns RESULT_OK. onCreate finds every
 * view and registers both result launchers before it wires the observers and calls setupView,
 * which use them.
 */
package com.valvitec.administrador.siipmobile.view;

import app.entity.ConfigValues;
import app.entity.TaggedValue;
import app.db.BackgroundTask;
import app.db.MensagemUtil;
import app.util.Pair2;
import app.dialog.RadioChoiceDialog;
import enums.TipoMapa;
import app.files.DirectoryController;
import app.listener.ActionListener;
import app.model6.PoleSettings;
import adapter.StatusAdapter;
import app.viewmodel.MapViewModel2;

import com.google.android.gms.tasks.Task;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.IntentSenderRequest;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.avaliacoes.AvaliacaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.FechamentoOrdemManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.InspecaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.FechamentoOrdemObraActivity;
import com.valvitec.administrador.siipmobile.view.fotos.sincronizacao.SyncFotosActivity;
import com.valvitec.administrador.siipmobile.view.manutencao.ManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.mapas.DownloadMapaActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOfflineActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;
import com.valvitec.administrador.siipmobile.view.obras.ObraActivity;
import com.valvitec.administrador.siipmobile.view.rondas.RondasActivity;
import com.valvitec.administrador.siipmobile.view.transferencias.TransferenciasActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import ui.componentes.DebouncedClickListener;
import ui.componentes.LocationTracker;
import ui.componentes.PermissionUtils;

/**
 * Implements RadioChoiceDialog.ChoiceListener so that every radio dialog opened by
 * showChoiceDialog reports back through onChoiceMade.
 */
@SuppressLint("ClickableViewAccessibility, SimpleDateFormat, NonConstantResourceId")
public class MainActivity extends AppCompatActivity implements RadioChoiceDialog.ChoiceListener {
    /**
     * Created in onCreate and used to start the update flow, to install a downloaded update and to
     * register the install-state listener.
     */
    private AppUpdateManager updateManager;
    /**
     * Requested once in onCreate, so onUpdateAvailable can offer the update flow at most once per
     * activity creation; onResume asks for fresh info on its own to detect an update that is
     * already downloaded.
     */
    private Task<com.google.android.play.core.appupdate.AppUpdateInfo> updateState;
    /**
     * Kept as a field so the same listener instance is passed in onStart and in onStop. A fresh
     * lambda at each call would be a different object.
     */
    private final com.google.android.play.core.install.InstallStateUpdatedListener installStateListener = state -> onInstallStateChanged(state);
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private TextView nomeText, equipeText, emptyText;
    private StatusAdapter adapter;
    private RecyclerView recyclerView;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabFotos, fabSync, fabManutencao, fabObra, fabObservacao;
    private LocationTracker locationTracker;
    /**
     * Together these two views form the photo-count badge. updateBadge shows or hides both, while
     * the menu handlers hide only badgeCount.
     */
    private TextView badgeBackground, badgeCount, versionText, yearText;
    /**
     * Set to this in onCreate and used by every dialog, intent and helper call in the class.
     */
    private Context context;
    /**
     * Built in onCreate and handed to the adapter each time setupList runs.
     */
    private ActionListener actionListener;
    /**
     * Screens started through this launcher enable the list items again via onIntentResult when
     * they finish with RESULT_OK; screens started with plain startActivity never do.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> intentLauncher;
    /**
     * Carries only the Play update flow; its result goes to onUpdateResult.
     */
    private androidx.activity.result.ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher;
    private MapViewModel2 viewModel;

    /**
     * The Boolean is ignored, so any value posted to mapaLive opens the screen, which is started
     * through intentLauncher.
     */
    private void openAvaliacao(Boolean aBoolean) {
        Intent goToAvaliacao = new Intent(context, AvaliacaoActivity.class);
        intentLauncher.launch(goToAvaliacao);
    }

    /**
     * v[1] is parsed as the municipality id; text that is not a number makes Integer.valueOf throw
     * NumberFormatException. The dialog and which arguments are unused.
     */
    private void openPermissaoAparelho(String[] v, DialogInterface dialog, int which) {
        Intent goToPermissao = new Intent(context, PermissaoAparelhoActivity.class);
        goToPermissao.putExtra("municipio_id", Integer.valueOf(v[1]));
        startActivity(goToPermissao);
    }

    /**
     * v[0] is decimal text holding a string resource id, parsed and passed to setMessage(int), and
     * v[1] is forwarded to openPermissaoAparelho. The dialog cannot be cancelled, so Ok, which
     * always opens the permission screen, is the only way out.
     */
    private void showPermissaoDialog(String[] v) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.permissao))
                .setMessage(Integer.parseInt(v[0]))
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, which) -> openPermissaoAparelho(v, dialog, which))
                .show();
    }

    /**
     * Builds a geo URI with the pair repeated as the query; for example v = {-23.5, -46.6} gives
     * "geo:-23.5,-46.6?q=-23.5,-46.6". When no installed app handles the view intent,
     * startActivity throws ActivityNotFoundException, which is turned into a danger message.
     */
    private void openGeoLocation(Double[] v) {
        try {
            Uri uri = Uri.parse("geo:" + v[0] + "," + v[1] + "?q=" + v[0] + "," + v[1]);
            Intent maps = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(maps);
        } catch (ActivityNotFoundException e) {
            MensagemUtil.showMessage(findViewById(android.R.id.content), context, getString(R.string.nao_possui_um_aplicativo_que_possa_resolver_a_coordenada), R.color.danger);
        }
    }

    /**
     * A count of zero or below hides the badge; for 3, both views are shown and the count reads
     * "3". A null count would fail when it is unboxed. The background's text is cleared so that
     * only the circle shows.
     */
    private void updateBadge(Integer count) {
        if (count <= 0) {
            badgeCount.setVisibility(View.GONE);
            badgeBackground.setVisibility(View.GONE);
        } else {
            badgeCount.setVisibility(View.VISIBLE);
            badgeBackground.setVisibility(View.VISIBLE);
            badgeCount.setText(String.valueOf(count));
            badgeBackground.setText("");
        }
    }

    /**
     * ConfigValues is used here as a message carrier. When getRetries() is 0, getName() is shown
     * as the literal text; otherwise getRetries() is read as a string resource id. getTimeout() is
     * passed where the other showMessage calls pass a color resource. Items are always enabled
     * again, so any message ends the busy state.
     */
    private void showConfigMessage(ConfigValues cfg) {
        String message = cfg.getRetries() == 0 ? cfg.getName() : getString(cfg.getRetries());
        MensagemUtil.showMessage(findViewById(android.R.id.content), context, message, cfg.getTimeout());
        adapter.setItemsEnabled(true);
    }

    private void updateRefreshing(Boolean aBoolean) {
        swipeRefresh.setRefreshing(aBoolean);
    }

    /**
     * Expects at least two entries: v[0] goes to the name view and v[1] to the team view.
     */
    private void showNomeEquipe(String[] v) {
        nomeText.setText(v[0]);
        equipeText.setText(v[1]);
    }

    /**
     * The forceSync flag comes unchanged from the value posted to confirmSyncLive.
     */
    private void startSyncConfirmed(Boolean forceSync, DialogInterface dialog, int which) {
        viewModel.startSync(forceSync);
    }

    /**
     * Cancelling the sync prompt must enable the items again, because no sync will run to do it.
     */
    private void cancelDialog(DialogInterface dialog, int which) {
        adapter.setItemsEnabled(true);
    }

    /**
     * A result other than RESULT_OK leaves the items in whatever state they were in.
     */
    private void onIntentResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            adapter.setItemsEnabled(true);
        }
    }

    /**
     * Any result other than RESULT_OK, including the user backing out of the Play update screen,
     * shows the cancelled message.
     */
    private void onUpdateResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            MensagemUtil.showMessage(findViewById(android.R.id.content), context, getString(R.string.atualizacao_cancelad), R.color.danger);
        }
    }

    /**
     * Asks for storage and both location permissions under request code 1.
     */
    private void requestPermissions() {
        PermissionUtils.requestMissingPermissions(this, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Called from onResume, so a download that finished while the install-state listener was
     * unregistered (between onStop and onStart) still brings up the restart snackbar.
     */
    private void onUpdateState(com.google.android.play.core.appupdate.AppUpdateInfo result) {
        // 11: update already downloaded
        if (result.installStatus() == 11) {
            showUpdateSnackbar();
        }
    }

    /**
     * The swipe gesture is turned off, so swipeRefresh serves only as a progress spinner driven by
     * setRefreshing. The year view shows the current calendar year followed by the company string.
     */
    private void setupView() {
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);

        yearText.setText(String.format(Locale.getDefault(), "%d %s",
                Calendar.getInstance().get(Calendar.YEAR), getString(R.string.company)));
        versionText.setText("3.9.2.0");

        // These four loads publish their results through the LiveData fields already observed in
        // observeViewModel.
        viewModel.loadSelection();
        viewModel.loadMenu();
        viewModel.checkPosteSync();
        viewModel.countPhotos();

        setSupportActionBar(toolbar);

        // All five action buttons get the same R.color.fab tint; requireNonNull fails fast if a
        // drawable resource cannot be loaded.
        fabObra.setImageDrawable(MensagemUtil.tintDrawable(ContextCompat.getColor(context, R.color.fab), Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.i_add))));
        fabFotos.setImageDrawable(MensagemUtil.tintDrawable(ContextCompat.getColor(context, R.color.fab), Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.i_library))));
        fabSync.setImageDrawable(MensagemUtil.tintDrawable(ContextCompat.getColor(context, R.color.fab), Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.i_syncronizar))));
        fabObservacao.setImageDrawable(MensagemUtil.tintDrawable(ContextCompat.getColor(context, R.color.fab), Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.i_pencil))));
        fabManutencao.setImageDrawable(MensagemUtil.tintDrawable(ContextCompat.getColor(context, R.color.fab), Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.i_pin))));

        fabMenu.setIconAnimated(false);
        // The menu button toggles through onMenuButtonClick, while the five buttons below are each
        // wrapped in a DebouncedClickListener.
        fabMenu.setOnMenuButtonClickListener(this::onMenuButtonClick);
        fabObra.setOnClickListener(new DebouncedClickListener(view -> {
            onObraClick(view);
        }));
        fabSync.setOnClickListener(new DebouncedClickListener(view -> {
            onSyncClick(view);
        }));
        fabFotos.setOnClickListener(new DebouncedClickListener(view -> {
            onFotosClick(view);
        }));
        fabManutencao.setOnClickListener(new DebouncedClickListener(view -> {
            onManutencaoClick(view);
        }));
        fabObservacao.setOnClickListener(new DebouncedClickListener(view -> {
            onObservacaoClick(view);
        }));

        // Adds the check that starts the update flow; the listener runs once the update-info
        // request made in onCreate succeeds.
        updateState.addOnSuccessListener(this::onUpdateAvailable);
    }

    /**
     * Asks the update manager to install the update that has already been downloaded.
     */
    private void onUpdateSnackbarClick(View v) {
        updateManager.completeUpdate();
    }

    /**
     * Packs the dialog tag and the items into the fragment arguments. The previous choice in
     * v.getValue() is only passed for the "select_tipo_mapa" and "select_tipo_obra" tags and is
     * ignored for the other three. The listener is set on the fragment object rather than in its
     * arguments.
     */
    private void showChoiceDialog(Map.Entry<ArrayList<TaggedValue>, Integer> v, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("tipo_dialog", tag);
        bundle.putParcelableArrayList("itens", v.getKey());
        if (tag.equals("select_tipo_mapa") || tag.equals("select_tipo_obra")) {
            bundle.putInt("preferencia_anterior", v.getValue());
        }
        RadioChoiceDialog dialogFragment = new RadioChoiceDialog();
        dialogFragment.setListener(this);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(manager, "Dialog Fragment");
    }

    /**
     * Every observer is bound to this activity's lifecycle. The handler passed decides what
     * happens: for instance pendingInspectionsLive drives the order-closing prompt and
     * pendingOrdersLive the inspection prompt.
     */
    private void observeViewModel() {
        viewModel.messageLive.observe(this, this::showConfigMessage);
        viewModel.loadingLive.observe(this, this::updateRefreshing);
        viewModel.alertMessagesLive.observe(this, this::showNomeEquipe);
        viewModel.confirmSyncLive.observe(this, this::showSyncConfirmDialog);
        viewModel.pendingInspectionsLive.observe(this, this::confirmFechamentoOrdens);
        viewModel.pendingOrdersLive.observe(this, this::confirmInspecaoIds);
        viewModel.selectObraLive.observe(this, this::openProdutosKit);
        viewModel.obraInitLive.observe(this, this::openTransferencias);
        viewModel.removeLive.observe(this, this::openEscolherMunicipio);
        viewModel.confirmLive.observe(this, this::showLogoutDialog);
        viewModel.menuItemsLive.observe(this, this::setupList);
        viewModel.hasItemsLive.observe(this, this::updateEmptyState);
        viewModel.abrirPostesOrdensLive.observe(this, this::openUsuarioEscolhas);
        viewModel.abrirEquipeLive.observe(this, this::openDownloadMapa);
        viewModel.redirectLive.observe(this, this::openSincronizar);
        viewModel.consultarOrdensLive.observe(this, this::openManutencao);
        viewModel.mapaChoiceLive.observe(this, this::onMapaOnlineOfflineChoice);
        viewModel.mapaSubtypeLive.observe(this, this::onTipoMapaChoice);
        viewModel.tipoMapaLive.observe(this, this::onMapaChosen);
        viewModel.mapSelectLive.observe(this, this::openNotificacoes);
        viewModel.tipoMapaChoiceLive.observe(this, this::onObraChoice);
        viewModel.tipoObraChoiceLive.observe(this, this::onTipoObraChoice);
        viewModel.choiceLive.observe(this, this::onManutencaoChoice);
        viewModel.tipoObraLive.observe(this, this::openObra);
        viewModel.postesOrdensLive.observe(this, this::openRondas);
        viewModel.mapaLive.observe(this, this::openAvaliacao);
        viewModel.toastLive.observe(this, this::showPermissaoDialog);
        viewModel.coordinatesLive.observe(this, this::openGeoLocation);
        viewModel.totalCountLive.observe(this, this::updateBadge);
    }

    /**
     * Opening the menu refreshes the photo count, whose result reaches updateBadge through
     * totalCountLive; closing hides only the count text and tells the adapter the menu is closed.
     */
    private void onMenuButtonClick(View view) {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            adapter.setMenuOpen(false);
            badgeCount.setVisibility(View.GONE);
        } else {
            fabMenu.open(true);
            adapter.setMenuOpen(true);
            viewModel.countPhotos();
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar up until the restart action is used or it is dismissed.
     */
    private void showUpdateSnackbar() {
        Snackbar atualizar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.atualizacao_baixada_reinicie), Snackbar.LENGTH_INDEFINITE);
        atualizar.setBackgroundTint(getResources().getColor(R.color.primaryTextColor));
        atualizar.setAction(getString(R.string.reiniciar), this::onUpdateSnackbarClick);
        atualizar.show();
    }

    /**
     * Like the other menu buttons, this closes the menu and hides the count before it acts, so the
     * list and the menu never stay open together.
     */
    private void onObraClick(View view) {
        badgeCount.setVisibility(View.GONE);
        fabMenu.close(true);
        adapter.setMenuOpen(false);
        viewModel.openSelectObra();
    }

    private void onSyncClick(View view) {
        badgeCount.setVisibility(View.GONE);
        fabMenu.close(true);
        adapter.setMenuOpen(false);
        // The menu button passes false, while the toolbar sync item passes true.
        viewModel.sync(false);
    }

    private void onFotosClick(View view) {
        badgeCount.setVisibility(View.GONE);
        fabMenu.close(true);
        adapter.setMenuOpen(false);
        // Started with plain startActivity, so coming back from the photo screen does not change
        // the list's enabled state.
        startActivity(new Intent(context, SyncFotosActivity.class));
    }

    private void onManutencaoClick(View view) {
        badgeCount.setVisibility(View.GONE);
        fabMenu.close(true);
        adapter.setMenuOpen(false);
        // The view model answers through abrirEquipeLive, which opens the map download screen.
        viewModel.openEquipe();
    }

    private void onObservacaoConfirmed(EditText textObs, DialogInterface dialog, int which) {
        // The plate is looked up as typed, including an empty string.
        viewModel.findPoste(textObs.getText().toString());
    }

    /**
     * The dialog has no negative button; dismissing it by tapping outside does nothing and sends
     * no lookup.
     */
    private void onObservacaoClick(View view) {
        badgeCount.setVisibility(View.GONE);
        fabMenu.close(true);
        adapter.setMenuOpen(false);
        View viewInflated = View.inflate(context, R.layout.dialog_observacao, null);
        EditText textObs = viewInflated.findViewById(R.id.edit_obs);
        new MaterialAlertDialogBuilder(context)
                .setView(viewInflated)
                .setTitle(R.string.adicionar_observacao)
                .setPositiveButton(R.string.adicionar, (dialog, which) -> onObservacaoConfirmed(textObs, dialog, which))
                .create()
                .show();
    }

    private void onUpdateAvailable(com.google.android.play.core.appupdate.AppUpdateInfo result) {
        // 2: update available; type 0 must be allowed, the flow is then started with type 0
        if (result.updateAvailability() == 2) {
            if (result.isUpdateTypeAllowed(0)) {
                // The flow is launched through intentSenderLauncher, so the user's answer arrives
                // in onUpdateResult.
                updateManager.startUpdateFlowForResult(result, intentSenderLauncher, AppUpdateOptions.newBuilder(0).build());
            }
        }
    }

    private void onInstallStateChanged(InstallState state) {
        // 2: downloading, 11: downloaded, 5: failed
        if (state.installStatus() == 2) {
            // The refresh spinner doubles as a download indicator and is cleared when the download
            // finishes. The failure branch below shows a message but leaves the spinner as it is;
            // onStop clears it.
            swipeRefresh.setRefreshing(true);
        }
        if (state.installStatus() == 11) {
            swipeRefresh.setRefreshing(false);
            showUpdateSnackbar();
        }
        if (state.installStatus() == 5) {
            MensagemUtil.showMessage(findViewById(android.R.id.content), context, getString(R.string.atualizacao_cancelada), R.color.danger);
        }
    }

    /**
     * The forceSync flag is captured by the confirm lambda and passed on to startSync.
     */
    private void showSyncConfirmDialog(Boolean forceSync) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.sincronizar))
                .setMessage(getString(R.string.deseja_realmente_sincronizar_seus_dados))
                .setPositiveButton(R.string.confirmar, (dialog, which) -> startSyncConfirmed(forceSync, dialog, which))
                .setNegativeButton(R.string.cancelar, (dialogInterface, i) -> cancelDialog(dialogInterface, i))
                .show();
    }

    /**
     * Only the first pending order is opened. A null second value selects the maintenance closing
     * screen: [(42, null)] opens FechamentoOrdemManutencaoActivity with ordemServicoId 42.
     * Otherwise [(42, 7)] opens FechamentoOrdemObraActivity with ordem_id 42 and obra_id 7. An
     * empty list would throw IndexOutOfBoundsException.
     */
    private void openFechamentoOrdem(List<Pair2<Integer, Integer>> list, DialogInterface dialog, int which) {
        if (list.get(0).getSecond() == null) {
            Intent goToFecharOrdem = new Intent(context, FechamentoOrdemManutencaoActivity.class);
            goToFecharOrdem.putExtra("ordemServicoId", list.get(0).getFirst());
            startActivity(goToFecharOrdem);
        } else {
            Intent goToFecharOrdem = new Intent(context, FechamentoOrdemObraActivity.class);
            goToFecharOrdem.putExtra("ordem_id", list.get(0).getFirst());
            goToFecharOrdem.putExtra("obra_id", list.get(0).getSecond());
            goToFecharOrdem.putExtra("is_fechamento_ordem_obra", true);
            startActivity(goToFecharOrdem);
        }
    }

    /**
     * Joins the first values of all pairs with ", " and asks about the first one; for [(12, null),
     * (15, 3)] the message lists "12, 15" and ends with " 12?". Cancel does nothing and leaves the
     * list's enabled state unchanged.
     */
    private void confirmFechamentoOrdens(List<Pair2<Integer, Integer>> list) {
        StringBuilder ordens = new StringBuilder();
        for (Pair2<Integer, Integer> i : list) {
            if (ordens.length() > 0) {
                ordens.append(", ");
            }
            ordens.append(i.getFirst());
        }
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.sincronizar))
                .setMessage(getString(R.string.existem_ordens_obra_pendentes) + ordens + getString(R.string.tem_certeza_que_deseja_fechar_a_ordem_de_servi_o_obra) + " " + list.get(0).getFirst() + "?")
                .setPositiveButton(R.string.confirmar, (dialog, which) -> openFechamentoOrdem(list, dialog, which))
                .setNegativeButton(R.string.cancelar, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Only the first id in the list is sent, under the "inspecaoid" extra.
     */
    private void openInspecao(List<Integer> list, DialogInterface dialog, int which) {
        Intent goToInspecao = new Intent(context, InspecaoActivity.class);
        goToInspecao.putExtra("inspecaoid", list.get(0));
        startActivity(goToInspecao);
    }

    /**
     * Lists every pending id, for example [5, 8] becomes "5, 8", and asks only about the first; an
     * empty list would fail in list.get(0).
     */
    private void confirmInspecaoIds(List<Integer> list) {
        StringBuilder ordens = new StringBuilder();
        for (Integer i : list) {
            if (ordens.length() > 0) {
                ordens.append(", ");
            }
            ordens.append(i);
        }
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.sincronizar))
                .setMessage(getString(R.string.existem_ordens_manutencao_pendentes) + ordens + getString(R.string.tem_certeza_que_deseja_fechar_a_ordem_de_servi_o_manuten_o) + " " + list.get(0) + "?")
                .setPositiveButton(R.string.confirmar, (dialog, which) -> openInspecao(list, dialog, which))
                .setNegativeButton(R.string.cancelar, (dialog, which) -> {
                })
                .show();
    }

    /**
     * The Boolean is ignored. This screen is started without the launcher, so its result never
     * enables the items again.
     */
    private void openProdutosKit(Boolean aBoolean) {
        startActivity(new Intent(context, ProdutosKitActivity.class));
    }

    private void openTransferencias(Boolean aBoolean) {
        intentLauncher.launch(new Intent(context, TransferenciasActivity.class));
    }

    /**
     * finish() removes the main screen, so pressing back on the next screen does not come back
     * here.
     */
    private void openEscolherMunicipio(Boolean aBoolean) {
        startActivity(new Intent(context, EscolherMunicipioEquipeActivity.class));
        finish();
    }

    /**
     * Starts a BackgroundTask on a new thread, then deletes the DCIM and mapas folders on the
     * calling thread. getOrCreateDir creates a folder that is absent just before it is deleted.
     * The clear-task flags make the login screen the only screen left in the task.
     */
    private void onLogoutConfirmed(DirectoryController dir, DialogInterface dialog, int which) {
        new Thread(new BackgroundTask()).start();
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.putExtra("eqInativa", false);
        dir.deleteRecursive(dir.getOrCreateDir("DCIM"));
        dir.deleteRecursive(dir.getOrCreateDir("mapas"));
        startActivity(loginIntent);
        finish();
    }

    /**
     * ConfigValues is used here as a message carrier: getMaxSize() becomes the title and
     * getRetries() the message. The DirectoryController is built before the dialog is shown, so
     * the confirm lambda captures it.
     */
    private void showLogoutDialog(ConfigValues cfg) {
        DirectoryController dir = new DirectoryController(context);
        new MaterialAlertDialogBuilder(context)
                .setTitle(cfg.getMaxSize())
                .setMessage(cfg.getRetries())
                .setPositiveButton(R.string.confirmar, (dialog, which) -> onLogoutConfirmed(dir, dialog, which))
                .setNegativeButton(R.string.cancelar, (dialogInterface, i) -> {
                })
                .show();
    }

    /**
     * Runs on every menuItemsLive post: the same adapter is kept, but the listener, a new
     * LinearLayoutManager and the adapter are attached again before the items are replaced.
     */
    private void setupList(List<app.entity.MenuItem> items) {
        adapter.setActionListener(actionListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
    }

    /**
     * A null value would fail when the Boolean is unboxed; otherwise exactly one of the list and
     * the empty text is visible.
     */
    private void updateEmptyState(Boolean hasItems) {
        if (hasItems) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The clear-task flags remove this activity along with the rest of the task, even though
     * finish() is not called.
     */
    private void openUsuarioEscolhas(Boolean aBoolean) {
        Intent goToeUsuarioEscolha = new Intent(context, UsuarioEscolhasActivity.class);
        goToeUsuarioEscolha.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(goToeUsuarioEscolha);
    }

    private void openDownloadMapa(Integer municipioId) {
        Intent goToDownloadMapa = new Intent(context, DownloadMapaActivity.class);
        goToDownloadMapa.putExtra("municipio_id", municipioId);
        startActivity(goToDownloadMapa);
    }

    /**
     * Always sends isMunicipioAlterado as false and finishes the main screen.
     */
    private void openSincronizar(Boolean aBoolean) {
        Intent goToSincroniza = new Intent(context, SincronizarActivity.class);
        goToSincroniza.putExtra("isMunicipioAlterado", false);
        startActivity(goToSincroniza);
        finish();
    }

    /**
     * The Integer from consultarOrdensLive is sent under the "is_inspecao" extra.
     */
    private void openManutencao(Integer inspeaoId) {
        Intent goToManutencao = new Intent(context, ManutencaoActivity.class);
        goToManutencao.putExtra("is_inspecao", inspeaoId);
        intentLauncher.launch(goToManutencao);
    }

    private void onMapaOnlineOfflineChoice(Map.Entry<ArrayList<TaggedValue>, Integer> v) {
        showChoiceDialog(v, "select_mapa_online_offline");
    }

    private void onTipoMapaChoice(Map.Entry<ArrayList<TaggedValue>, Integer> v) {
        showChoiceDialog(v, "select_tipo_mapa");
    }

    /**
     * key[0] chooses the online or offline map and key[1] chooses POSTES over ORDENS; the value is
     * the municipality id. For example {false, true} with 9 opens MapaOfflineActivity with POSTES
     * and municipio_id 9.
     */
    private void onMapaChosen(Map.Entry<Boolean[], Integer> v) {
        TipoMapa tipoMapa = v.getKey()[1] ? TipoMapa.POSTES : TipoMapa.ORDENS;
        Intent goToMapa = v.getKey()[0] ? new Intent(context, MapaOnlineActivity.class) : new Intent(context, MapaOfflineActivity.class);
        goToMapa.putExtra("tipo_mapa", tipoMapa);
        goToMapa.putExtra("municipio_id", v.getValue());
        intentLauncher.launch(goToMapa);
    }

    /**
     * The PoleSettings value is not used; any post opens the notifications screen.
     */
    private void openNotificacoes(PoleSettings cfg) {
        Intent goToNotclicks = new Intent(context, NotificacoesActivity.class);
        intentLauncher.launch(goToNotclicks);
    }

    private void onObraChoice(Map.Entry<ArrayList<TaggedValue>, Integer> v) {
        showChoiceDialog(v, "select_obra");
    }

    private void onTipoObraChoice(Map.Entry<ArrayList<TaggedValue>, Integer> v) {
        showChoiceDialog(v, "select_tipo_obra");
    }

    private void onManutencaoChoice(Map.Entry<ArrayList<TaggedValue>, Integer> v) {
        showChoiceDialog(v, "select_manutencao");
    }

    /**
     * value[0] is the municipality id and value[1] == 0 sets is_postes, so {9, 0} sends true and
     * {9, 1} sends false; the key goes under the "obra" extra.
     */
    private void openObra(Map.Entry<app.model3.ParcelableSettings, int[]> v) {
        Intent goToNovaObra = new Intent(context, ObraActivity.class);
        goToNovaObra.putExtra("municipio_id", v.getValue()[0]);
        goToNovaObra.putExtra("is_postes", v.getValue()[1] == 0);
        goToNovaObra.putExtra("obra", v.getKey());
        intentLauncher.launch(goToNovaObra);
    }

    /**
     * Sends the team id under the "equipe" extra; the result comes back through onIntentResult.
     */
    private void openRondas(Integer equipeId) {
        Intent goToNovaObra = new Intent(context, RondasActivity.class);
        goToNovaObra.putExtra("equipe", equipeId);
        intentLauncher.launch(goToNovaObra);
    }

    /**
     * Handles only request code 100, and only to warn when it did not end with RESULT_OK. Screens
     * started through the result launchers report to their callbacks instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                MensagemUtil.showMessage(findViewById(android.R.id.content), context, getString(R.string.erro_ao_concederir_permiss_o), R.color.warning);
            }
        }
    }

    /**
     * The view model is fetched first and permissions are requested before the layout is set.
     * context is assigned before any view, adapter or tracker is built, because those use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(MapViewModel2.class);

        requestPermissions();
        setContentView(R.layout.activity_main);
        context = this;
        locationTracker = new LocationTracker(MainActivity.this);
        updateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(context);
        updateState = updateManager.getAppUpdateInfo();
        swipeRefresh = findViewById(R.id.swipe_refresh);
        toolbar = findViewById(R.id.toolbar);
        nomeText = findViewById(R.id.nome);
        equipeText = findViewById(R.id.equipe);
        emptyText = findViewById(R.id.text_empty);
        fabMenu = findViewById(R.id.fab_menu);
        fabFotos = findViewById(R.id.fab_fotos);
        fabSync = findViewById(R.id.fab_sync);
        fabManutencao = findViewById(R.id.fab_manutencao);
        fabObra = findViewById(R.id.fab_obra);
        fabObservacao = findViewById(R.id.fab_observacao);
        badgeBackground = findViewById(R.id.text_circulo);
        badgeCount = findViewById(R.id.text_mais_ordens);
        versionText = findViewById(R.id.text_version);
        yearText = findViewById(R.id.text_year);
        adapter = new StatusAdapter(context);
        recyclerView = findViewById(R.id.recycler_list);
        // Code -1 closes the floating menu instead of disabling items. Every other code disables
        // the items first. Codes 0, 1, 3 and 6 need location permission and enable the items again
        // at once when it is missing, since no view-model work follows. Codes 2, 4 and 5 go to the
        // view model without that check, and codes outside -1 to 6 leave the items disabled.
        actionListener = new ActionListener() {
            @Override
            public void onStarted(int requestCode, int arg2, String msg) {
                if (requestCode == -1) {
                    fabMenu.close(true);
                    badgeCount.setVisibility(View.INVISIBLE);
                    adapter.setMenuOpen(false);
                } else {
                    adapter.setItemsEnabled(false);
                }
                if (requestCode == 0) {
                    if (PermissionUtils.checkLocationPermission(MainActivity.this)) {
                        viewModel.selectManutencao();
                    } else {
                        adapter.setItemsEnabled(true);
                    }
                } else if (requestCode == 1) {
                    if (PermissionUtils.checkLocationPermission(MainActivity.this)) {
                        viewModel.selectObra(locationTracker);
                    } else {
                        adapter.setItemsEnabled(true);
                    }
                } else if (requestCode == 2) {
                    viewModel.initObra();
                } else if (requestCode == 3) {
                    if (PermissionUtils.checkLocationPermission(MainActivity.this)) {
                        // Passes the path of the mapas folder, which getOrCreateDir creates if it
                        // is absent.
                        viewModel.openMapas(locationTracker, new DirectoryController(context).getOrCreateDir("mapas").toString());
                    } else {
                        adapter.setItemsEnabled(true);
                    }
                } else if (requestCode == 4) {
                    viewModel.openMapaPostes(locationTracker);
                } else if (requestCode == 5) {
                    viewModel.sendEquipeId();
                } else if (requestCode == 6) {
                    if (PermissionUtils.checkLocationPermission(MainActivity.this)) {
                        viewModel.openMapSelect(locationTracker);
                    } else {
                        adapter.setItemsEnabled(true);
                    }
                }
            }

            @Override
            public void onFinished(int arg0, int arg1, String arg2) {
            }

            @Override
            public void onFailed(int arg0, int arg1, String arg2) {
            }
        };
        // Both launchers are registered in onCreate, because registerForActivityResult has to be
        // called before the activity is started.
        intentLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onIntentResult);
        intentSenderLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult(), this::onUpdateResult);

        // Back always asks for confirmation. Confirming calls finishAffinity and finish;
        // cancelling does nothing.
        OnBackPressedCallback backPressed = new OnBackPressedCallback(true) {
            private void finishApp(DialogInterface dialog, int which) {
                finishAffinity();
                finish();
            }

            private void doNothing(DialogInterface dialog, int which) {
            }

            @Override
            public void handleOnBackPressed() {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.sair)
                        .setMessage(R.string.pergunta_sair)
                        .setPositiveButton(R.string.confirmar, (dialog, which) -> finishApp(dialog, which))
                        .setNegativeButton(R.string.cancelar, (dialog, which) -> doNothing(dialog, which))
                        .show();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressed);

        // Observers are attached before setupView starts the first loads.
        observeViewModel();
        setupView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Returns true for every id, including ones not handled. The toolbar sync forces a sync with
     * true. The about screen gets the current value of getMapIdLive(), which may be null.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_documentacao:
                viewModel.openPostesOrdens();
                return true;
            case R.id.action_sincronizar:
                viewModel.sync(true);
                return true;
            case R.id.action_municipio_equipe:
                viewModel.confirmUpdate();
                return true;
            case R.id.action_sobre:
                Intent goToMain = new Intent(context, SobreActivity.class);
                goToMain.putExtra("municipio_id", viewModel.getMapIdLive().getValue());
                startActivity(goToMain);
                return true;
            case R.id.action_tutoriais:
                startActivity(new Intent(context, TutoriaisActivity.class));
                return true;
        }
        return true;
    }

    /**
     * Each return to the screen refreshes the photo count, reloads the preferences file named
     * after the package into MensagemUtil, hides the count while the menu is closed and checks for
     * an update that is already downloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewModel.countPhotos();
        MensagemUtil.loadPreferences(getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE));
        if (!fabMenu.isOpened()) {
            badgeCount.setVisibility(View.INVISIBLE);
        }
        updateManager.getAppUpdateInfo().addOnSuccessListener(this::onUpdateState);
    }

    /**
     * viewModel.load runs on every start. The listener registered here is the same field instance
     * that onStop unregisters.
     */
    @Override
    protected void onStart() {
        super.onStart();
        viewModel.load();
        updateManager.registerListener(installStateListener);
    }

    /**
     * Clears the spinner so that a download or load in progress does not leave it running when the
     * screen comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        swipeRefresh.setRefreshing(false);
        if (updateManager != null) {
            updateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * With a null equipeId the choice is dropped without calling the view model, but the items are
     * enabled again either way, so any dialog answer ends the busy state.
     */
    @Override
    public void onChoiceMade(Integer code, Integer equipeId, Boolean isNetwork, Integer nextCode, String extra) {
        if (equipeId != null)
            viewModel.onChoiceSelected(code, equipeId, isNetwork, nextCode, extra, locationTracker);
        adapter.setItemsEnabled(true);
    }
}
