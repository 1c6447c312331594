package com.valvitec.administrador.siipmobile.view;

import app.entity.ConfigValues;
import app.entity.TaggedValue;

import app.viewmodel.MunicipioEquipeViewModel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.valvitec.administrador.siipmobile.R;

import app.sync.SyncManager;
import app.sync.ApiClient;

import java.util.ArrayList;
import java.util.Map;

import app.dialog.ItemSearchFragment;

import app.db.MensagemUtil;

import app.files.DirectoryController;

/**
 * Screen after login: the user picks the municipality and then one of its teams. Confirm opens
 * the provider and plate choice with the extras "municipio_id" and "equipe_id".
 * MunicipioEquipeViewModel holds the state.
 */
public class EscolherMunicipioEquipeActivity extends AppCompatActivity implements ItemSearchFragment.OnItemChosenListener {

    private MunicipioEquipeViewModel viewModel;

    private Context context;

    private TextView municipioTextView;
    private TextView equipeTextView;
    private MaterialAlertDialogBuilder dialogBuilder;
    private AlertDialog dialog;

    private void setupView() {
        municipioTextView.setOnClickListener(this::onFieldClick);
        equipeTextView.setOnClickListener(this::onFieldClick);
        findViewById(R.id.button_confirmar_municipio).setOnClickListener(v -> viewModel.confirm());
        findViewById(R.id.image_sair_municipio).setOnClickListener(this::onLogoutClick);
        ((TextView) findViewById(R.id.text_versao_municipio)).setText("3.9.2.0");
    }

    private void onFieldClick(View view) {
        viewModel.requestItems(view.getId());
    }

    private void showItemSearchDialog(int viewId, ArrayList<TaggedValue> items) {
        Bundle bundle = new Bundle();
        bundle.putInt("view_id", viewId);
        bundle.putString("titulo", getString(viewId == equipeTextView.getId() ? R.string.equipe : R.string.titulo_municipios));
        bundle.putParcelableArrayList("itens", items);
        ItemSearchFragment searchFragment = new ItemSearchFragment();
        searchFragment.setCallback(this);
        searchFragment.setArguments(bundle);
        searchFragment.show(getSupportFragmentManager(), "Dialog Fragment");
    }

    private void onItemsLoaded(Map.Entry<Integer, ArrayList<TaggedValue>> entry) {
        showItemSearchDialog(entry.getKey(), entry.getValue());
    }

    private void showSelection(String[] names) {
        municipioTextView.setText(names[0]);
        equipeTextView.setText(names[1]);
    }

    /**
     * getRetries 0 means the text is in getName; otherwise it is a string resource id.
     */
    private void showSnackbarMessage(ConfigValues message) {
        MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                context,
                message.getRetries() == 0 ? message.getName() : getString(message.getRetries()),
                message.getTimeout());
    }

    private void showProgressDialog(Integer texto) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialogBuilder.setMessage(texto);
        dialog = dialogBuilder.show();
    }

    private void hideProgressDialog(Boolean loaded) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void openEscolherPrestadorPlaca(Integer[] ids) {
        Intent intent = new Intent(context, EscolherPrestadorPlacaActivity.class);
        intent.putExtra("municipio_id", ids[0]);
        intent.putExtra("equipe_id", ids[1]);
        startActivity(intent);
    }

    /**
     * Same logout as EscolherPrestadorPlacaActivity: the task is cleared and the login screen
     * opens without its inactive-team dialog.
     */
    private void onLogoutConfirm(DialogInterface dialogInterface, int which) {
        viewModel.logout(new DirectoryController(context));
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("eqInativa", false);
        startActivity(intent);
        finish();
    }

    private void onLogoutClick(View view) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.warning_msg_permission))
                .setPositiveButton(getString(R.string.label_dialog_confirmed_redirect), this::onLogoutConfirm)
                .setNegativeButton(getString(R.string.label_dialog_cancel), null)
                .create().show();
    }

    private void observeViewModel() {
        viewModel.snackbarMessage.observe(this, this::showSnackbarMessage);
        viewModel.loadingState.observe(this, this::showProgressDialog);
        viewModel.loadedState.observe(this, this::hideProgressDialog);
        viewModel.itemsState.observe(this, this::onItemsLoaded);
        viewModel.selectionState.observe(this, this::showSelection);
        viewModel.confirmedState.observe(this, this::openEscolherPrestadorPlaca);
    }

    @Override
    public void onItemChosen(TaggedValue item, int viewId) {
        viewModel.selectItem(item, viewId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(MunicipioEquipeViewModel.class);
        setContentView(R.layout.activity_escolher_municipio_equipe);
        context = this;
        dialogBuilder = new MaterialAlertDialogBuilder(context, R.style.DefaultDialog);
        dialogBuilder.setTitle(R.string.mensagem_pre_carregamento);
        dialogBuilder.setView(R.layout.layout_dialogo_carregando);
        municipioTextView = findViewById(R.id.text_municipio);
        equipeTextView = findViewById(R.id.text_equipe_municipio);
        observeViewModel();
        setupView();
        // Only on the first creation; a rotation keeps the lists in the view model.
        if (savedInstanceState == null) {
            viewModel.loadMunicipios(new SyncManager(context), new ApiClient(context));
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
