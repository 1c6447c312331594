/*
 * Lists the streets of one round and opens a detail dialog for the chosen one, from which the user
 * can start an inspection, open a notification form or close the item. Tapping a row calls
 * openOccurrence, and the view model answers through LiveData: occurrencesLiveData fills the list,
 * selectedOccurrence opens showRondaDetail, editOccurrence opens openInspecao, and messages or
 * errors show a dialog or a snackbar. The detail dialog is kept in a field so each of its actions
 * can dismiss it. Screens started through the launcher reload the list when they return.
 */
package com.valvitec.administrador.siipmobile.view.rondas;

import rondaadapter.RondaLogradourosAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.occurrence.OccurrenceListViewModel;

import app.listener.ActionListener;

import app.db.MensagemUtil;

import app.entity.ConfigValues;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.NotificacaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.InspecaoActivity;

import java.util.List;

import ui.componentes.LocationTracker;
import ui.componentes.DebouncedClickListener;

import app.ronda.model.RondaLogradouro;

/**
 * Esta activity mostra os logradouros da ronda
 */
public class RondaLogradourosActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView emptyView;
    /**
     * Shared by the inspection and notification screens; every result, whatever its code, reloads
     * the list.
     */
    private ActivityResultLauncher<Intent> launcher;
    private OccurrenceListViewModel viewModel;
    private ActionListener selectionListener;
    private RondaLogradourosAdapter adapter;
    private Context context;
    /**
     * The latest detail dialog; openNotificacao, openInspecao and showDeleteDialog dismiss it and
     * rely on showRondaDetail having created it first.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordens);
        context = this;
        viewModel = new ViewModelProvider(this).get(OccurrenceListViewModel.class);
        // Missing extras give 0 for the round, municipio and equipe ids.
        viewModel.setProcessId(getIntent().getIntExtra("ronda_id", 0));
        viewModel.setFilterId(getIntent().getIntExtra("municipio_id", 0));
        viewModel.setSelectedId(getIntent().getIntExtra("equipe_id", 0));

        toolbar = findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new RondaLogradourosAdapter(this);
        // Only onStarted does work: the row position goes to openOccurrence, and the detail
        // arrives through selectedOccurrence.
        selectionListener = new ActionListener() {
            @Override
            public void onStarted(int position, int parameter1, String parameter2) {
                viewModel.openOccurrence(position);
            }

            @Override
            public void onFinished(int position, int parameter1, String parameter2) {

            }

            @Override
            public void onFailed(int position, int parameter1, String parameter2) {

            }
        };

        // Registered during onCreate, as the Activity Result API requires registration before the
        // activity is started.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onResultReceived);

        // Observers are attached before setupViews requests the first load.
        observeViewModel();
        setupViews();
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // The empty text stays hidden until the first list reaches showItems.
        emptyView.setVisibility(View.GONE);
        adapter.setListener(selectionListener);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        viewModel.loadOccurrences();
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void showItems(List<RondaLogradouro> rondaLogradouros) {
        emptyView.setVisibility(rondaLogradouros.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setItems(rondaLogradouros);
    }

    private void showErrorMessage(ConfigValues configValues) {
        // The text is the string resource whose id getRetries returns, shown with the secondary
        // color.
        MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                context,
                getString(configValues.getRetries()),
                R.color.color_secondary);
    }

    private void showRondaDetail(RondaLogradouro rondaLogradouro) {
        View dialogView = View.inflate(context, R.layout.abx_info_logradouro, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.Theme_MaterialComponents_Light_Dialog);
        // A new tracker is made for each dialog and used only by the check button.
        LocationTracker locationTracker = new LocationTracker(context);

        TextView tvLogradouro = dialogView.findViewById(R.id.tvLogradouro);
        TextView tvNumero = dialogView.findViewById(R.id.tvNumero);
        TextView tvQuantidade = dialogView.findViewById(R.id.tvQuantidade);

        tvLogradouro.setText(rondaLogradouro.getName());
        tvNumero.setText(String.valueOf(rondaLogradouro.getNumber()));
        tvQuantidade.setText(String.valueOf(rondaLogradouro.getQuantity()));

        View btnIconCheck = dialogView.findViewById(R.id.iconCheck);
        // Check goes to onCheckClick, notification to openNotificacao and delete to
        // showDeleteDialog; none of them uses the clicked view.
        btnIconCheck.setOnClickListener(new DebouncedClickListener(view -> onCheckClick(locationTracker, rondaLogradouro, view)));

        View btnIconNotificacao = dialogView.findViewById(R.id.iconNotificacao);
        btnIconNotificacao.setOnClickListener(new DebouncedClickListener(view -> openNotificacao(rondaLogradouro, view)));

        View btnIconDelete = dialogView.findViewById(R.id.iconDelete);
        btnIconDelete.setOnClickListener(new DebouncedClickListener(view -> showDeleteDialog(rondaLogradouro, view)));

        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }

    private void onCheckClick(LocationTracker locationTracker, RondaLogradouro rondaLogradouro, View view) {
        // The inspection is requested only when location is on; otherwise a warning snackbar
        // appears and the detail dialog stays open.
        if (locationTracker.isLocationEnabled()) {
            viewModel.requestEdit(rondaLogradouro);
        } else {
            MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                    context,
                    getString(R.string.msg_gps_not_enabled),
                    R.color.color_warning);
        }
    }

    private void showDeleteDialog(RondaLogradouro rondaLogradouro, View view) {
        MaterialAlertDialogBuilder alerta_ = new MaterialAlertDialogBuilder(context, R.style.Theme_MaterialComponents_Light_Dialog);
        alerta_.setTitle(R.string.title_exclusao_logradouro);
        alerta_.setMessage(R.string.msg_request_delete_logradouro);
        // Only Yes closes the item; the neutral button does nothing.
        alerta_.setPositiveButton(R.string.positive_yes_label, (dialogInterface, i) -> removeItem(rondaLogradouro, dialogInterface, i));
        alerta_.setNeutralButton(R.string.cancelar, (dialogInterface, i) -> ignoreClick(dialogInterface, i));
        alerta_.create().show();
        // The detail dialog is dismissed as soon as the confirmation opens, so cancelling goes
        // back to the list, not to the detail.
        dialog.dismiss();
    }

    private void openNotificacao(RondaLogradouro rondaLogradouro, View view) {
        Intent startNotificacao = new Intent(context, NotificacaoActivity.class);
        // The item itself travels as an extra, and the launcher's result handler reloads the list
        // on return.
        startNotificacao.putExtra("rondaLogradouro", rondaLogradouro);
        launcher.launch(startNotificacao);
        dialog.dismiss();
    }

    private static void ignoreClick(DialogInterface dialogInterface, int i) {

    }

    private void removeItem(RondaLogradouro rondaLogradouro, DialogInterface dialogInterface, int i) {
        // Only the item is used; the dialog and button index are ignored.
        viewModel.closeOccurrence(rondaLogradouro);
    }

    private void openInspecao(RondaLogradouro rondaLogradouro) {
        Intent it = new Intent(context, InspecaoActivity.class);
        it.putExtra("rondaLogradouro", rondaLogradouro);
        launcher.launch(it);
        dialog.dismiss();
    }

    private void showMessage(ConfigValues configValues) {
        // The title is the fixed warning string and the body is the resource id from getRetries.
        MensagemUtil.showDialog(context, getString(R.string.atencao), getString(configValues.getRetries()));
    }

    private void onResultReceived(ActivityResult result) {
        // Reloads whatever the result code, so changes made in the opened screen show up.
        viewModel.loadOccurrences();
    }

    private void observeViewModel() {
        // Bound to the activity lifecycle; each LiveData has exactly one handler.
        viewModel.occurrencesLiveData.observe(this, this::showItems);
        viewModel.selectedOccurrence.observe(this, this::showRondaDetail);
        viewModel.editOccurrence.observe(this, this::openInspecao);
        viewModel.messages.observe(this, this::showMessage);
        viewModel.errors.observe(this, this::showErrorMessage);
    }
}
