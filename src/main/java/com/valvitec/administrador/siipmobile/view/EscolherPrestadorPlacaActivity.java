/*
 * Lets the user fill a prestador, an equipe and a placa and then confirm them, with TripViewModel
 * doing the loading, validation and submission. Each click passes the clicked view's id to the
 * ViewModel, which answers through LiveData fields observed in observeViewModel. When itemsState
 * emits an id and a list, the activity opens an ItemSearchFragment, which hands the chosen item
 * back through onItemChosen. onCreate must find the views and build the progress dialog builder
 * before it registers the observers, because every handler writes to those fields.
 */
package com.valvitec.administrador.siipmobile.view;

import app.entity.ConfigValues;
import app.entity.TaggedValue;

import app.viewmodel.TripViewModel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.valvitec.administrador.siipmobile.R;

import app.sync.SyncManager;
import app.sync.ApiClient;

import java.util.ArrayList;
import java.util.Map;

import ui.componentes.DataLoader;

import app.dialog.ItemSearchFragment;

import app.db.MensagemUtil;

import app.files.DirectoryController;

/**
 * Screen for choosing a prestador, a responsible one and a placa before confirming. TripViewModel holds
 * the state; this activity forwards clicks and renders the LiveData it emits.
 */
public class EscolherPrestadorPlacaActivity extends AppCompatActivity implements ItemSearchFragment.OnItemChosenListener {

    // ViewModel gerencia dados e lógica relacionada
    private TripViewModel mainViewModel;

    /**
     * Holds this activity, set in onCreate before loadData runs, and passed to every SyncManager,
     * ApiClient and dialog built here.
     */
    private Context context;

    private TextView prestadorTextView;
    private TextView equipeTextView;
    private ImageView searchImageView;
    private EditText placaEditText;
    private Button confirmButton;
    private ImageView clearImageView;
    private TextView versaoTextView;
    /**
     * One builder is reused for every loading message; dialog keeps the most recent dialog it
     * showed so that hideProgressDialog and onDestroy can dismiss it.
     */
    private MaterialAlertDialogBuilder dialogBuilder;
    private AlertDialog dialog;

    private ImageView logoutImageView;

    private void setupView() {
        mainViewModel.initialize();
        prestadorTextView.setOnClickListener(this::onPrestadorClick);
        equipeTextView.setOnClickListener(this::onEquipeClick);
        searchImageView.setOnClickListener(this::onSearchClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        clearImageView.setOnClickListener(this::onClearClick);
        logoutImageView.setOnClickListener(this::onLogoutClick);
    }

    /**
     * The id stored under "view_id" is the one the fragment returns to onItemChosen, so it decides
     * which field receives the chosen label; an unknown id still opens the dialog with an empty
     * title.
     */
    private void showItemSearchDialog(int viewId, ArrayList<TaggedValue> items) {
        String titulo;
        if (viewId == prestadorTextView.getId()) {
            titulo = getString(R.string.titulo_escolher_prestador);
        } else if (viewId == equipeTextView.getId()) {
            titulo = getString(R.string.titulo_escolher_equipe);
        } else if (viewId == searchImageView.getId()) {
            // the chosen item from a search is written into the placa field
            viewId = placaEditText.getId();
            titulo = getString(R.string.titulo_escolher_placa);
        } else {
            titulo = "";
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("view_id", viewId);
        bundle.putString("titulo", titulo);
        bundle.putParcelableArrayList("itens", items);
        ItemSearchFragment searchFragment = new ItemSearchFragment();
        searchFragment.setCallback(this);
        searchFragment.setArguments(bundle);
        searchFragment.show(fragmentManager, "Dialog Fragment");
    }

    /**
     * Passing the view's id lets itemsState carry it back, so the resulting list is routed to the
     * prestador field.
     */
    private void onPrestadorClick(View view) {
        mainViewModel.requestItems(view.getId());
    }

    private void onEquipeClick(View view) {
        mainViewModel.requestItems(view.getId());
    }

    private void onSearchClick(View view) {
        // The icon stays disabled until onItemChosen receives the placa field's id, which blocks a
        // second search while one is pending.
        searchImageView.setEnabled(false);
        mainViewModel.searchPlacas(view.getId());
    }

    private void onConfirmClick(View view) {
        // A new SyncManager and ApiClient are created on each click, and the placa is upper-cased
        // first, so "abc1d23" is sent as "ABC1D23".
        mainViewModel.confirm(new SyncManager(context), new ApiClient(context),
                prestadorTextView.getText().toString(), equipeTextView.getText().toString(),
                placaEditText.getText().toString().toUpperCase());
    }

    private void onClearClick(View view) {
        // Clearing goes through onItemChosen with an empty label so that selectItem also receives
        // "" for each field; the placa is emptied directly and never reaches selectItem.
        onItemChosen(new TaggedValue(-1, "", null), prestadorTextView.getId());
        onItemChosen(new TaggedValue(-1, "", null), equipeTextView.getId());
        placaEditText.setText("");
        mainViewModel.loadData(new SyncManager(context), new ApiClient(context));
    }

    private void onLogoutConfirm(DialogInterface dialog, int which) {
        // The three flags start LoginActivity as the root of a fresh task, so back cannot return
        // here; eqInativa false stops LoginActivity from showing its inactive-equipe dialog.
        mainViewModel.logout(new DirectoryController(context));
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("eqInativa", false);
        startActivity(intent);
        finish();
    }

    private static void onLogoutCancel(DialogInterface dialog, int which) {
    }

    private void onLogoutClick(View view) {
        MaterialAlertDialogBuilder logoutBuilder = new MaterialAlertDialogBuilder(context);
        logoutBuilder.setTitle(R.string.app_name);
        logoutBuilder.setMessage(getString(R.string.warning_msg_permission));
        logoutBuilder.setPositiveButton(getString(R.string.label_dialog_confirmed_redirect), this::onLogoutConfirm);
        logoutBuilder.setNegativeButton(getString(R.string.label_dialog_cancel),
                EscolherPrestadorPlacaActivity::onLogoutCancel);
        logoutBuilder.create().show();
    }

    private void showSnackbarMessage(ConfigValues message) {
        // ConfigValues fields are reused here: when getRetries is 0, getName is shown as literal
        // text, otherwise getRetries is read as a string resource id; getTimeout goes in the slot
        // that onEditResult in NotificacoesActivity fills with a color resource.
        MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                context,
                message.getRetries() == 0 ? message.getName() : getString(message.getRetries()),
                message.getTimeout());
    }

    private void showDialogMessage(ConfigValues message) {
        // getTimeout is used as the title and getRetries as the message, so both must hold valid
        // string resource ids, or getString throws.
        MensagemUtil.showDialog(context, getString(message.getTimeout()), getString(message.getRetries()));
    }

    private void openPermissaoAparelho(Integer[] ids) {
        Intent intent = new Intent(context, PermissaoAparelhoActivity.class);
        // Only the first element is read; PermissaoAparelhoActivity reads it with a default of -1.
        intent.putExtra("municipio_id", ids[0]);
        startActivity(intent);
    }

    private void showProgressDialog(Integer texto) {
        dialogBuilder.setMessage(texto);
        // show builds a new dialog each time, and only the latest one is kept in dialog.
        dialog = dialogBuilder.show();
    }

    private void hideProgressDialog(Boolean loaded) {
        // Assumes showProgressDialog ran first; the Boolean is ignored.
        dialog.dismiss();
    }

    private void onItemsLoaded(Map.Entry entry) {
        // The key must be an Integer view id and the value an ArrayList of TaggedValue, otherwise
        // the cast or the fragment's arguments fail.
        showItemSearchDialog((Integer) entry.getKey(), (ArrayList) entry.getValue());
    }

    private void onPlacaBlockedClick(View view) {
        MensagemUtil.showDialog(context, getString(R.string.login_layout_block_message), getString(R.string.msg_placa_pela_busca));
    }

    private void setPlacaEditable(Boolean editable) {
        // Removing focus stops typing but clicks still fire, so a locked field gets a listener
        // that explains that the placa comes from the search; null unboxes with an exception.
        placaEditText.setFocusable(editable.booleanValue());
        placaEditText.setFocusableInTouchMode(editable.booleanValue());
        if (!editable) {
            placaEditText.setOnClickListener(this::onPlacaBlockedClick);
        } else {
            placaEditText.setOnClickListener(null);
        }
    }

    /**
     * A valid result clears the error and reformats the upper-cased text with
     * DataLoader.extractPrefix. An invalid one uses getRetries as the error resource.
     */
    private void onPlacaValidated(ConfigValues result) {
        if (!result.getEnabled()) {
            placaEditText.setError(getString(result.getRetries()));
        } else {
            placaEditText.setError(null);
        }
        if (result.getEnabled()) {
            String placa = placaEditText.getText().toString().toUpperCase();
            placaEditText.setText(DataLoader.extractPrefix(placa));
        }
    }

    private void resetField(Integer[] values) {
        // values[0] is a view id that must resolve to a TextView (the placa EditText qualifies)
        // and values[1] is a string resource used as the hint.
        TextView field = findViewById(values[0]);
        field.setText("");
        field.setHint(values[1].intValue());
    }

    private void openSincronizar(Boolean municipioAlterado) {
        Intent intent = new Intent(context, SincronizarActivity.class);
        intent.putExtra("isMunicipioAlterado", municipioAlterado);
        intent.putExtra("isPossivelSair", false);
        startActivity(intent);
    }

    private void observeViewModel() {
        // A fixed label, not read from the installed package.
        versaoTextView.setText("3.9.2.0");
        // Observing with this as owner delivers values only while the activity is at least started
        // and removes the observers on destroy.
        mainViewModel.snackbarMessage.observe(this, this::showSnackbarMessage);
        mainViewModel.dialogMessage.observe(this, this::showDialogMessage);
        mainViewModel.loadingState.observe(this, this::showProgressDialog);
        mainViewModel.loadedState.observe(this, this::hideProgressDialog);
        mainViewModel.itemsState.observe(this, this::onItemsLoaded);
        mainViewModel.placaEditableState.observe(this, this::setPlacaEditable);
        mainViewModel.placaValidationState.observe(this, this::onPlacaValidated);
        mainViewModel.resetFieldState.observe(this, this::resetField);
        mainViewModel.sincronizarState.observe(this, this::openSincronizar);
        mainViewModel.permissaoState.observe(this, this::openPermissaoAparelho);
    }

    @Override
    public void onItemChosen(TaggedValue item, int viewId) {
        // Only a result for the placa field re-enables the search icon disabled in onSearchClick.
        if (viewId == placaEditText.getId()) {
            searchImageView.setEnabled(true);
        }
        ((TextView) findViewById(viewId)).setText(item.getLabel());
        // The ViewModel receives only the label; the TaggedValue's other fields are dropped here.
        mainViewModel.selectItem(item.getLabel(), viewId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider returns the same TripViewModel after a configuration change, so the
        // selections survive while the views are rebuilt.
        mainViewModel = new ViewModelProvider(this).get(TripViewModel.class);
        setContentView(R.layout.activity_escolher_prestador_placa);
        context = this;
        // Either id falls back to -1 when the starting intent lacks it.
        mainViewModel.setMunicipioEquipe(getIntent().getIntExtra("municipio_id", -1),
                getIntent().getIntExtra("equipe_id", -1));
        // Runs before the observers exist; LiveData hands each observer its latest value once it
        // starts observing.
        mainViewModel.loadData(new SyncManager(context), new ApiClient(context));
        dialogBuilder = new MaterialAlertDialogBuilder(context, R.style.DefaultDialog);
        dialogBuilder.setTitle(R.string.mensagem_pre_carregamento);
        dialogBuilder.setView(R.layout.layout_dialogo_carregando);
        prestadorTextView = findViewById(R.id.text_prestador);
        equipeTextView = findViewById(R.id.text_equipe_prestador);
        versaoTextView = findViewById(R.id.text_versao_prestador);
        confirmButton = findViewById(R.id.button_confirmar_prestador);
        clearImageView = findViewById(R.id.image_limpar);
        logoutImageView = findViewById(R.id.image_sair);
        searchImageView = findViewById(R.id.image_buscar_placa);
        placaEditText = findViewById(R.id.edit_placa);
        observeViewModel();
        setupView();
    }

    @Override
    protected void onDestroy() {
        // dialog is null if no loading message was ever shown; a dialog still on screen is
        // dismissed so its window is not left attached to a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
