/*
 * Form screen for one notification record, where a LocationFormViewModel holds the data and logic.
 * The activity binds views, forwards user input to the view model and renders what the view
 * model's LiveData streams emit. onCreate binds views, registers the map launcher and a back
 * callback that asks before leaving, requests location permission, attaches every observer and
 * then runs setupViews, which starts the draft and location loads and wires listeners. Choices
 * made in ItemSearchFragment and RadioChoiceDialog come back to this class and are passed on to
 * the view model. Field values, alerts, map requests and the save outcome come back through
 * observers, and a save ends the activity with RESULT_OK and an is_edicao flag.
 */
package com.valvitec.administrador.siipmobile.view.formularios;

import app.entity.ConfigValues;
import app.entity.IntPair;
import app.entity.PersonName;
import app.entity.TaggedValue;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.db.MensagemUtil;
import app.dialog.ItemSearchFragment;
import app.dialog.RadioChoiceDialog;
import app.files.DirectoryController;
import app.model2.ItemDetails;
import app.ronda.model.RondaLogradouro;
import enums.TipoMapa;
import app.typeui.OptionAdapter;
import app.viewmodel3.LocationFormViewModel;

import com.google.android.material.textfield.TextInputLayout;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOfflineActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import ui.componentes.DataLoader;
import ui.componentes.DateUtils;
import ui.componentes.DebouncedClickListener;
import ui.componentes.InputFilters;
import ui.componentes.LocationTracker;
import ui.componentes.PermissionUtils;
import com.valvitec.administrador.siipmobile.R;

/**
 * Implements both dialog callbacks, so ItemSearchFragment picks arrive in onItemChosen and
 * RadioChoiceDialog picks arrive in onChoiceMade.
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class NotificacaoActivity extends AppCompatActivity implements ItemSearchFragment.OnItemChosenListener, RadioChoiceDialog.ChoiceListener {
    // Set to this activity in onCreate and used wherever dialogs, adapters and snackbars need a
    // Context.
    private Context context;
    // Created once in onCreate and handed to the view model for each location fetch and each
    // map-option request.
    private LocationTracker helper;
    private LocationFormViewModel viewModel;

    private ScrollView scrollView;

    private EditText protocolField, dateField, timeField,
            referenciaField, descricaoField,
            observacaoField,
            codigoField, plaquetaField, tipoField,
            situacaoField, numeroField;
    private ImageButton mapButton;
    private Button submitButton;

    private Toolbar toolbar;
    private AutoCompleteTextView logradouroField, bairroField;

    // Registered in onCreate; both map activities return through it to onPlaquetaResult.
    private ActivityResultLauncher<Intent> mapLauncher;

    // Kept in a field so the toolbar arrow can run the same exit confirmation as the system back
    // press.
    private OnBackPressedCallback backCallback;

    // Attaches every observer with this activity as lifecycle owner, so LiveData delivers updates
    // only while the activity is started. It is called before setupViews, so the observers exist
    // when the draft and location loads begin.
    private void observeViewModel() {
        viewModel.getUserInfo().observe(this, this::setProtocolParts);
        viewModel.draftState.observe(this, this::fillForm);

        viewModel.flagState.observe(this, this::disableInputs);
        // Each hint observer receives an array of the form [layout id, string resource id];
        // setHintGroupN takes two such pairs in four slots.
        viewModel.getRouteIcons().observe(this, this::setHintGroupP);
        viewModel.getDialogTitles().observe(this, this::setHintGroupN);
        viewModel.getWorkIcons().observe(this, this::setHintGroupM);
        viewModel.getDetailIcons().observe(this, this::setHintGroupO);
        viewModel.getAlertIcons().observe(this, this::setHintGroupQ);

        viewModel.locationState.observe(this, this::fillLocation);

        viewModel.getRegionOptions().observe(this, this::setBairroAdapter);

        // addressState and roundTitleState also disable the fields they fill, while stateState,
        // cityState and countryState only set text and leave the fields editable.
        viewModel.addressState.observe(this, this::lockPresetFields);
        viewModel.roundTitleState.observe(this, this::setLockedBairro);
        viewModel.stateState.observe(this, this::setBairro);
        viewModel.cityState.observe(this, this::setLogradouro);
        viewModel.countryState.observe(this, this::setReferencia);

        // Pares campo->valor
        viewModel.getPairs().observe(this, this::applyFieldValue);

        // Validação e alertas
        viewModel.alertState.observe(this, this::showValidationError);

        viewModel.gpsMessageState.observe(this, this::showDialogMessage);

        viewModel.messageState.observe(this, this::showSnackbar);

        // mapOptionsState shows the online/offline choice dialog, and mapTypeState opens a map
        // activity.
        viewModel.mapTypeState.observe(this, this::openMapa);

        viewModel.mapOptionsState.observe(this, this::showMapSelection);

        // Resultado de salvar
        viewModel.saveState.observe(this, this::finishWithEdit);
    }


     private void setupViews() {
         // Passes -1 when the intent carries no notificacao_id.
         viewModel.loadDraft(getIntent().getIntExtra("notificacao_id", -1));
         viewModel.fetchLocation(helper);

         setSupportActionBar(toolbar);

         if (getSupportActionBar() != null) {
             getSupportActionBar().setDisplayHomeAsUpEnabled(true);
             getSupportActionBar().setHomeButtonEnabled(true);
         }

         scrollView.setOnTouchListener((v, event) -> onScrollTouch(v, event));

         // Dados vindos de intent (ronda)
         Parcelable dados = getIntent().getParcelableExtra("rondaLogradouro");
         // The cast lets null through, so an intent without rondaLogradouro hands null to
         // loadRoute.
         viewModel.loadRoute((RondaLogradouro) dados);

         toolbar.setNavigationOnClickListener(v -> onBackNavigate(v));

         // Street suggestions come from DataLoader.cachedNames as it stands at this moment; bairro
         // suggestions arrive later through getRegionOptions.
         logradouroField.setAdapter(new OptionAdapter<>(context, R.layout.item_opcao, R.id.text_opcao, DataLoader.cachedNames));
         // Runs on both focus gain and focus loss, passing the current street text together with
         // the focus flag.
         logradouroField.setOnFocusChangeListener((v, hasFocus) -> onLogradouroFocus(v, hasFocus));

         // Plaqueta inválida: avisa e limpa o campo
         viewModel.errorState.observe(this, message -> onErrorMessage(message));


         // Runs the lookup with the uppercased plate on both focus gain and focus loss, and passes
         // hasFocus along.
         plaquetaField.setOnFocusChangeListener((v, hasFocus) -> onPlaquetaFocus(v, hasFocus));

         mapButton.setOnClickListener(v -> onMapClick(v));

         tipoField.setOnClickListener(new DebouncedClickListener(v -> onTipoClick(v)));

         situacaoField.setOnClickListener(new DebouncedClickListener(v -> onSituacaoClick(v)));

         submitButton.setOnClickListener(new DebouncedClickListener(v -> onSubmitClick(v)));

         referenciaField.setOnClickListener(new DebouncedClickListener(v -> onReferenciaClick(v)));

         // Filtros de entrada
         plaquetaField.setFilters(new InputFilter[]{InputFilters.PADRAO, new InputFilter.LengthFilter(20)});
         // Logradouro and bairro get no length cap; plaqueta 20, codigo (the reference, as the
         // pole's) 100, descricao 100, observacao 180 and numero 10 do.
         logradouroField.setFilters(new InputFilter[]{InputFilters.PADRAO});
         codigoField.setFilters(new InputFilter[]{InputFilters.PADRAO, new InputFilter.LengthFilter(100)});
         bairroField.setFilters(new InputFilter[]{InputFilters.PADRAO});
         descricaoField.setFilters(new InputFilter[]{InputFilters.PADRAO, new InputFilter.LengthFilter(100)});
         observacaoField.setFilters(new InputFilter[]{InputFilters.PADRAO, new InputFilter.LengthFilter(180)});
         numeroField.setFilters(new InputFilter[]{InputFilters.PADRAO, new InputFilter.LengthFilter(10)});


     }

    // Opens the search dialog with the catalog list last posted by the view model;
    // LiveData.getValue() gives null if nothing has been posted yet.
    private void onTipoClick(View v) {
        showSelectionDialog(
                getString(R.string.titulo_tipo),
                tipoField.getId(),
                viewModel.getCatalogOptions().getValue()
        );
    }

    private void onSituacaoClick(View v) {
        showSelectionDialog(
                getString(R.string.titulo_situacao),
                situacaoField.getId(),
                viewModel.getSectionOptions().getValue()
        );
    }

    // Only the plate is uppercased; every other field is sent as typed, followed by the system
    // LocationManager.
    private void onSubmitClick(View v) {
        viewModel.saveForm(
                plaquetaField.getText().toString().toUpperCase(),
                logradouroField.getText().toString(),
                referenciaField.getText().toString(),
                bairroField.getText().toString(),
                codigoField.getText().toString(),
                descricaoField.getText().toString(),
                observacaoField.getText().toString(),
                numeroField.getText().toString(),
                tipoField.getText().toString(),
                situacaoField.getText().toString(),
                (LocationManager) getSystemService(Context.LOCATION_SERVICE)
        );
    }

    private void onReferenciaClick(View v) {
        showSelectionDialog(
                getString(R.string.titulo_tipo_logradouro),
                referenciaField.getId(),
                viewModel.getTypeOptions().getValue()
        );
    }

    private void setHintGroupQ(int[] res) {
        ((TextInputLayout) findViewById(res[0])).setHint(getString(res[1]));
    }

    private void setBairroAdapter( String[] opcoes) {
        bairroField.setAdapter(new OptionAdapter<>(context, R.layout.item_opcao, R.id.text_opcao, opcoes));
    }

    // Copies a looked-up location into the form: description to street, neighborhood description
    // to bairro, type to reference type and first name to codigo.
    private void fillLocation(PersonName personName) {
        logradouroField.setText(personName.getDescription());
        bairroField.setText(personName.getNeighborhoodDescription());
        referenciaField.setText(personName.getType());
        codigoField.setText(personName.getFirstName());
        // The pole holds no internal number of the municipality (the last name once carried its
        // neighbourhood, now set in bairroField), so a lookup keeps the one the user typed.
        personName.setLastName(descricaoField.getText().toString());
        descricaoField.setText(personName.getLastName());
    }

    // presets[0] is the street and presets[1] the reference type; both fields end up disabled so
    // the user cannot change them.
    private void lockPresetFields(String[] presets) {
        logradouroField.setText(presets[0]);
        logradouroField.setEnabled(false);
        referenciaField.setText(presets[1]);
        referenciaField.setEnabled(false);
    }

    // Unlike setBairro, this also disables the field after filling it.
    private void setLockedBairro(String roundTitle) {
        bairroField.setText(roundTitle);
        bairroField.setEnabled(false);
    }

    private void setBairro(String stateTitle) {
        bairroField.setText(stateTitle);
    }

    private void setLogradouro(String cityTitle) {
        logradouroField.setText(cityTitle);
    }

    private void setReferencia(String countryTitle) {
        referenciaField.setText(countryTitle);
    }

    // pair[0] is a view id as decimal text, the same form onItemChosen sends, and pair[1] is the
    // value to show. For example, a reference-type pick fills referenciaField and empties street
    // and bairro, while a tipo pick fills only tipoField.
    private void applyFieldValue(String[] pair) {
        EditText field = findViewById(Integer.parseInt(pair[0]));
        field.setText(pair[1]);
        if (field.equals(referenciaField)) {
            logradouroField.setText(null);
            bairroField.setText(null);
        }
    }

    // getFirst() is the string resource for the message and getSecond() is the id of the field at
    // fault. That field takes focus and shows the same text as its error.
    private void showValidationError(IntPair alert) {
        MensagemUtil.showAlert(context, getString(R.string.atencao), getString(alert.getFirst()));
        findViewById(alert.getSecond()).requestFocus();
        ((TextView) findViewById(alert.getSecond())).setError(getString(alert.getFirst()));
    }

    private void showDialogMessage(ConfigValues gpsMsg) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(gpsMsg.getMaxSize())
                .setMessage(gpsMsg.getRetries())
                .setPositiveButton(R.string.fechar_ok, null)
                .show();
    }

    // getRetries() is read as a string resource id; a value of zero means getName() is shown as
    // literal text instead.
    private void showSnackbar(ConfigValues msg) {
        MensagemUtil.showSnackbar(
                findViewById(android.R.id.content),
                context,
                msg.getRetries() == 0 ? msg.getName() : getString(msg.getRetries()),
                msg.getTimeout()
        );
    }

    // The entry key is the online flag and the value is the municipality id. The map opens with
    // tipo_mapa SELECIONAR_POSTE through mapLauncher, so its result comes back to
    // onPlaquetaResult.
    private void openMapa(Map.Entry entry) {
        boolean isOnline = (Boolean) entry.getKey();
        Serializable municipioId = (Serializable) entry.getValue();

        Intent intent = (isOnline) ?
                new Intent(this, MapaOnlineActivity.class) :
                new Intent(this, MapaOfflineActivity.class);

        intent.putExtra("tipo_mapa", TipoMapa.SELECIONAR_POSTE);
        intent.putExtra("municipio_id", municipioId);

        mapLauncher.launch(intent);
    }

    // Seleção de mapa online/offline
    private void showMapSelection(ArrayList opcoes) {
        // The items go into the bundle as a Parcelable list, so every element must be Parcelable;
        // the user's choice returns through onChoiceMade.
        FragmentManager fm = getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("tipo_dialog", "select_mapa_online_offline");
        args.putParcelableArrayList("itens", opcoes);

        RadioChoiceDialog dialog = new RadioChoiceDialog();
        dialog.setListener(this);
        dialog.setArguments(args);
        dialog.show(fm, "Dialog Fragment");
    }

    // Gives the caller RESULT_OK with is_edicao set to the boolean the view model emitted.
    private void finishWithEdit(Boolean isEdicao) {
        Intent result = new Intent();
        result.putExtra("is_edicao", isEdicao);
        setResult(RESULT_OK, result);
        finish();
    }

    // protocoloData holds protocol, date and time in slots 0 to 2.
    private void setProtocolParts(String[] protocoloData) {
        protocolField.setText(protocoloData[0]);
        dateField.setText(protocoloData[1]);
        timeField.setText(protocoloData[2]);
    }

    // Null text values become empty strings, and descricaoField is filled from
    // getNumeroInternoPrefeitura().
    private void fillForm(ItemDetails details) {
        plaquetaField.setText(details.getPlaqueta() == null ? "" : details.getPlaqueta());
        referenciaField.setText(details.getLabel() == null ? "" : details.getLabel());
        logradouroField.setText(details.getLogradouro() == null ? "" : details.getLogradouro());
        codigoField.setText(details.getCodigo() == null ? "" : details.getCodigo());
        bairroField.setText(details.getBairro() == null ? "" : details.getBairro());
        descricaoField.setText(details.getNumeroInternoPrefeitura() == null ? "" : details.getNumeroInternoPrefeitura());

        tipoField.setText(details.getSubtitle());
        situacaoField.setText(details.getDescription());
        numeroField.setText(details.getNumero() == null ? "" : details.getNumero());
        observacaoField.setText(details.getObservacao() == null ? "" : details.getObservacao());

        // getDataHora() must contain a 'T'. The part before it goes through DateUtils.toBrDate
        // into dateField, and the part after it is shown unchanged as the time. Without a 'T', dh
        // has a single element and reading dh[1] throws.
        String[] dh = details.getDataHora().split("T");
        dateField.setText(DateUtils.toBrDate(dh[0]));
        timeField.setText(dh[1]);
    }

    private void disableInputs(Boolean isRegisterEvento) {
        logradouroField.setEnabled(false);
        bairroField.setEnabled(false);
        referenciaField.setEnabled(false);
    }

    // === Hints helpers ===

    private void setHintGroupP(int[] hints) {
        ((TextInputLayout) findViewById(hints[0])).setHint(getString(hints[1]));
    }

    private void setHintGroupN(int[] hints) {
        ((TextInputLayout) findViewById(hints[0])).setHint(getString(hints[1]));
        ((TextInputLayout) findViewById(hints[2])).setHint(getString(hints[3]));
    }

    private void setHintGroupM(int[] hints) {
        ((TextInputLayout) findViewById(hints[0])).setHint(getString(hints[1]));
    }

    private void setHintGroupO(int[] hints) {
        ((TextInputLayout) findViewById(hints[0])).setHint(getString(hints[1]));
    }

    // Runs when a map activity returns. Only RESULT_OK with data and a plaqueta_selecionada extra
    // fills the plate. The field shows the value uppercased, while the lookup receives it as
    // returned, with hasFocus set to false.
    private void onPlaquetaResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent returnedIntent = result.getData();
            String postePlaqueta = returnedIntent.getStringExtra("plaqueta_selecionada");

            if (postePlaqueta != null) {
                plaquetaField.setText(postePlaqueta.toUpperCase());
                viewModel.lookupPostalCode(postePlaqueta, false);
            }
        }
    }

    // Runs on the Yes button of the refresh-location dialog and fetches the location again.
    private void onConfirmRemoval(DialogInterface dialogInterface, int i) {
        viewModel.fetchLocation(helper);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained through ViewModelProvider, so the same instance survives configuration changes
        // and keeps its LiveData state.
        viewModel = new ViewModelProvider(this).get(LocationFormViewModel.class);

        setContentView(R.layout.activity_notificacao);

        context = NotificacaoActivity.this;
        helper = new LocationTracker(this);
        scrollView = findViewById(R.id.scroll_notificacao);
        toolbar = findViewById(R.id.toolbar_notificacao);

        protocolField = findViewById(R.id.edit_protocolo_notificacao);
        dateField = findViewById(R.id.edit_data_notificacao);
        timeField = findViewById(R.id.edit_hora_notificacao);

        referenciaField = findViewById(R.id.etl_streetType);
        bairroField = findViewById(R.id.etl_neighborhood);
        logradouroField = findViewById(R.id.etl_street);

        plaquetaField = findViewById(R.id.etl_plate);
        codigoField = findViewById(R.id.etl_reference);
        descricaoField = findViewById(R.id.edit_descricao_notificacao);
        tipoField = findViewById(R.id.etl_section);
        situacaoField = findViewById(R.id.etl_mark);
        numeroField = findViewById(R.id.etl_number);

        observacaoField = findViewById(R.id.edit_observacao_notificacao);

        mapButton = findViewById(R.id.button_mapa_notificacao);
        submitButton = findViewById(R.id.button_enviar_notificacao);

        // Launcher de tela de postes
        mapLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPlaquetaResult(result)
        );

        // Asks before leaving. Yes ends the activity with RESULT_OK and no extras, so is_edicao is
        // absent; No only closes the dialog.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.titulo_sair)
                        .setMessage(R.string.msg_sair_sem_salvar)
                        .setPositiveButton(R.string.sim, (dialog, which) -> {
                            setResult(RESULT_OK);
                            finish();
                        })
                        .setNegativeButton(R.string.nao, null)
                        .show();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Location permission is requested before setupViews starts the first location fetch.
        requestLocationPermission();
        observeViewModel();
        setupViews();

    }



    // The helper's boolean becomes the touch listener's result, and a true value consumes the
    // event.
    private boolean onScrollTouch(View v, MotionEvent event) {
        return MensagemUtil.hideKeyboard(context, v);
    }

    private void onBackNavigate(View v) {
        backCallback.handleOnBackPressed();
    }

    private void onLogradouroFocus(View v, boolean hasFocus) {
        viewModel.fillAddressFields(logradouroField.getText().toString(), hasFocus);
    }

    // The argument is the plate that failed the lookup; it is quoted in the warning, and the plate
    // field is then cleared.
    private void onErrorMessage(String plaqueta) {
        MensagemUtil.showSnackbar(
                findViewById(android.R.id.content),
                context,
                getString(R.string.msg_plaqueta) + " '" + plaqueta.toUpperCase() + "' "
                        + getString(R.string.msg_plaqueta_nao_encontrada),
                R.color.alerta_amarelo
        );
        plaquetaField.setText("");
    }

    private void onPlaquetaFocus(View v, boolean hasFocus) {
        viewModel.lookupPostalCode(plaquetaField.getText().toString().toUpperCase(), hasFocus);
    }

    // The path of the app's "mapas" directory, from getOrCreateDir, is passed to the view model
    // together with the location tracker.
    private void onMapClick(View v) {
        viewModel.fetchMapOptions(helper, new DirectoryController(context).getOrCreateDir("mapas").toString());
    }

    @Override
    public void onItemChosen(TaggedValue item, int viewId) {
        // Sends the chosen label together with the target view id as decimal text, the form that
        // applyFieldValue parses.
        viewModel.postNamePair(
                item.getLabel(),
                String.valueOf(viewId)
        );
    }

    private void showSelectionDialog(String titulo,
                                     int viewId,
                                     ArrayList<TaggedValue> itens) {
        // The dialog receives view_id, titulo and the items, and this activity is its callback.
        FragmentManager fm = getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putInt("view_id", viewId);
        args.putString("titulo", titulo);
        args.putParcelableArrayList("itens", itens);

        ItemSearchFragment dialog = new ItemSearchFragment();
        dialog.setCallback(this);
        dialog.setArguments(args);
        dialog.show(fm, "Dialog Fragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notificacao, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, not only the refresh entry, so each one counts as handled
        // here.
        if (item.getItemId() == R.id.menu_atualizar_localizacao) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(R.string.titulo_atualizar_localizacao))
                    .setMessage(getString(R.string.msg_atualizar_localizacao))
                    .setPositiveButton(R.string.sim,
                            (dialog, which) -> onConfirmRemoval(dialog, which))
                    .setNegativeButton(R.string.nao,
                            (dialog, which) -> dismissDialog(dialog, which))
                    .show();
        }

        return true;
    }

    public void requestLocationPermission() {
        // Asks for fine and coarse location with request code 1.
        PermissionUtils.requestMissingPermissions(
                this,
                1,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        );
    }



    @Override
    public void onChoiceMade(Integer requestCode, Integer selectedId,
                             Boolean ehOnline, Integer tagInt, String tagStr) {
        // A null selectedId means nothing was chosen, so it is ignored; requestCode and both tags
        // are not read.
        if (selectedId != null) {
            viewModel.onMapTypeSelected(selectedId, ehOnline);
        }
    }
}
