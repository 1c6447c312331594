/*
 * Shows a settings screen where the user picks a municipality, a region and several radio-group
 * options, and keeps those choices in MapViewModel. onCreate binds the views, registers a back
 * handler, subscribes to the view model's LiveData and then wires the listeners. configurarViews
 * asks the view model to load menus from the "mapas" directory, and the menuLive result builds the
 * radio buttons at run time. User actions are pushed back through applySelection or
 * applySelectedValue: radio checks, focus loss on the municipality field and items chosen in
 * ItemSearchFragment. The observers update the views whenever the view model publishes new values.
 * Leaving by back or the toolbar home button validates the municipality, stores the night mode and
 * restarts MainActivity.
 */
package com.valvitec.administrador.siipmobile.view;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.db.MensagemUtil;

import app.dialog.ItemSearchFragment;

import app.entity.ConfigValues;
import app.entity.TaggedValue;

import app.files.DirectoryController;

import app.viewmodel.MapViewModel;

import com.valvitec.administrador.siipmobile.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UsuarioEscolhasActivity extends AppCompatActivity implements
        ItemSearchFragment.OnItemChosenListener {
    /**
     * Scoped to this activity through ViewModelProvider(this), so it survives configuration
     * changes such as the recreation that AppCompatDelegate.setDefaultNightMode can cause.
     */
    private MapViewModel viewModel;

    private TextView textViewMunicipio, textViewRegiao, textViewAviso;
    private EditText editTextMunicipio, editTextPrimary, editTextSecondary, editTextTertiary;
    private ImageView imageViewLocalizacao;
    private RadioGroup radioGroupMapaOnlineOffline, radioGroupTipoMapa,
            radioGroupObra, radioGroupTipoObra, radioGroupManutencao;
    private RadioButton radioButtonMapaOnline, radioButtonTipoMapa,
                        radioButtonObra, radioButtonTipoObra, radioButtonManutencao;
    private Button buttonMunicipio, buttonPermissoes;
    private Toolbar toolbar;

    private SwitchCompat switchModoEscuro, switchModoClaro;

    /**
     * Labels last used to fill radioGroupObra; generated buttons get their list index as id, so
     * onObraChecked looks the chosen name up here by the checked id.
     */
    private ArrayList<String> nomesObras;
    /**
     * Set to this in onCreate; used for intents, dialogs, alerts and the RadioButtons built in
     * preencherRadioGroup.
     */
    private Context context;

    /**
     * Kept as a field so the toolbar home button can run the same validation path as the system
     * back.
     */
    private OnBackPressedCallback backCallback;

    private void abrirPermissoes(View view) {
        Intent permissaoLogin = new Intent(context, PermissoesActivity.class);
        startActivity(permissaoLogin);
    }

    /**
     * Keeps the two switches mutually exclusive: the clicked switch's new state picks the global
     * night mode, and the other switch is set to the opposite state. setChecked does not fire
     * OnClickListener, so the paired handler is not re-entered.
     */
    private void onModoEscuroClicked(View view) {
        if (switchModoEscuro.isChecked()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            switchModoClaro.setChecked(false);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            switchModoClaro.setChecked(true);
        }
    }

    /**
     * Mirror of onModoEscuroClicked: checked means MODE_NIGHT_NO, unchecked falls back to
     * MODE_NIGHT_YES, and the other switch is flipped to match.
     */
    private void onModoClaroClicked(View view) {
        if(switchModoClaro.isChecked()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            switchModoEscuro.setChecked(false);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            switchModoEscuro.setChecked(true);
        }
    }

    // Funcoes de tratamento de observaveis (i.e. viewmodel)

    private void setEditTextPrimary(String municipio) {
        editTextPrimary.setText(municipio);
    }

    private void setEditTextSecondary(String regiao) {
        editTextSecondary.setText(regiao);
    }

    private void setEditTextTertiary(String tokenValid) {
        editTextTertiary.setText(tokenValid);
    }

    private void setTextViewMunicipio(String municipio) {
        textViewMunicipio.setText(municipio);
    }

    private void setTextViewRegiao(String regiao) {
        textViewRegiao.setText(regiao);
    }

    private void setEditTextMunicipio(String municipio) {
        editTextMunicipio.setText(municipio);
    }

    private void mostrarErroValidacao(ConfigValues erro) {
        // The getRetries value of ConfigValues is used as a string resource id here, so the
        // field's error text comes from resources.
        editTextMunicipio.setError(getString(erro.getRetries()));
    }

    private void mostrarMensagem(ConfigValues aviso) {
        // Anchored to the content root view; the text is the ConfigValues name when present,
        // otherwise the string resource whose id is getRetries, and getTimeout is passed as the
        // last argument to showMessage.
        MensagemUtil.showMessage(findViewById(android.R.id.content), context,
                aviso.getName() != null ? aviso.getName() : getString(aviso.getRetries()),
                aviso.getTimeout());
    }

    private void mostrarListaMunicipios(ArrayList<TaggedValue> municipios) {
        // Clears any earlier validation error before offering the list; the dialog is tagged with
        // the municipality field's id, so onItemChosen routes the pick back to that field.
        editTextMunicipio.setError(null);
        mostrarDialogoLista(getString(R.string.dialogo_municipios),
                editTextMunicipio.getId(), municipios);
    }

    private void mostrarErro(Integer erroResId) {
        MensagemUtil.showAlert(context, getString(R.string.alerta),
                getString(erroResId));
    }

    private void mostrarAvisoMunicipio(View view) {
        MensagemUtil.showAlert(context, getString(R.string.alerta), getString(R.string.aviso_municipio));
    }

    private void configurarCampoMunicipio(Boolean livre) {
        // When livre is false the field can take neither focus nor typing, and a click shows an
        // alert instead; with true the click listener is removed and typing is possible again.
        editTextMunicipio.setFocusable(livre);
        editTextMunicipio.setFocusableInTouchMode(livre);
        if (!livre)
            editTextMunicipio.setOnClickListener(this::mostrarAvisoMunicipio);
        else
            editTextMunicipio.setOnClickListener(null);
    }

    private void habilitarSelecoes(Boolean habilitar) {
        // Covers the group, its default button and every child present now; buttons added later by
        // preencherRadioGroup copy the group's enabled state, so the order of these two calls
        // matters.
        radioGroupMapaOnlineOffline.setEnabled(habilitar);
        radioButtonMapaOnline.setEnabled(habilitar);
        for (int i = 0; i < radioGroupMapaOnlineOffline.getChildCount(); ++i)
            radioGroupMapaOnlineOffline.getChildAt(i).setEnabled(habilitar);
    }

    private void preencherGrupos(Map.Entry<ArrayList<String>[],
                                    Integer[]> textosSelecoesRadios) {
        // The entry pairs five label lists with five preselected ids in a fixed order: 0
        // online/offline, 1 map type, 2 obra, 3 tipo obra, 4 manutencao; both arrays need at least
        // five elements.
        preencherRadioGroup(textosSelecoesRadios.getKey()[0],
                            textosSelecoesRadios.getValue()[0],
                            radioGroupMapaOnlineOffline);
        preencherRadioGroup(textosSelecoesRadios.getKey()[1],
                            textosSelecoesRadios.getValue()[1],
                            radioGroupTipoMapa);
        preencherRadioGroup(textosSelecoesRadios.getKey()[2],
                            textosSelecoesRadios.getValue()[2],
                            radioGroupObra);
        preencherRadioGroup(textosSelecoesRadios.getKey()[3],
                            textosSelecoesRadios.getValue()[3],
                            radioGroupTipoObra);
        preencherRadioGroup(textosSelecoesRadios.getKey()[4],
                            textosSelecoesRadios.getValue()[4],
                            radioGroupManutencao);
    }

    private void atualizarOpcoesManutencao(Boolean[] manutencoes) {
        // manutencoes[0] and [1] tell whether the "em manutencao" and "restrito" options are
        // released; with both true nothing changes. Otherwise the warning is shown and child 0 is
        // disabled. Example: [false, true] disables child 1, adds an asterisk and checks child 2.
        // With [false, false] all three branches run, so the last warning text wins and the
        // default button ends up checked.
        if (!manutencoes[0] || !manutencoes[1]) {
            RadioButton radioButtonEmManutencao = (RadioButton) radioGroupManutencao.getChildAt(1);
            RadioButton radioButtonRestrito = (RadioButton) radioGroupManutencao.getChildAt(2);
            textViewAviso.setVisibility(View.VISIBLE);
            radioGroupManutencao.getChildAt(0).setEnabled(false);
            if (!manutencoes[0]) { //Manut. nao liberada: desabilita a opcao "em manutencao"
                textViewAviso.setText(R.string.aviso_ativacao_dominio);
                radioButtonEmManutencao.setText(radioButtonEmManutencao.getText().toString() + "*");
                radioButtonEmManutencao.setEnabled(false);
                radioButtonRestrito.setChecked(true); //Seleciona automaticamente "restrito"
            }
            if (!manutencoes[1]) { //Restricao nao liberada: desabilita a opcao "restrito"
                textViewAviso.setText(R.string.aviso_ativacao_restricao);
                radioButtonRestrito.setText(radioButtonRestrito.getText().toString() + "*");
                radioButtonRestrito.setEnabled(false);
                radioButtonEmManutencao.setChecked(true); //Seleciona automaticamente "em manut."
            }
            if (!manutencoes[0] && !manutencoes[1]) {
                textViewAviso.setText(R.string.aviso_ativacao_ambos);
                radioButtonManutencao.setChecked(true); //Seleciona automaticamente "sem"
            }
        }
    }

    private void onConfirmarSalvar(AtomicBoolean sucessoValidacao,
                                   DialogInterface dialog, int id) {
        // Same persistence as the success branch of validarESalvar: the current night mode goes
        // into the file named after the package plus "_preferences", which is the name
        // PreferenceManager's default preferences use. apply writes asynchronously, then the
        // activity leaves for MainActivity.
        SharedPreferences.Editor sharedPrefsEditor = getSharedPreferences(getPackageName() +
                "_preferences", Context.MODE_PRIVATE).edit();
        sharedPrefsEditor.putInt(MensagemUtil.NIGHT_MODE_KEY, AppCompatDelegate.getDefaultNightMode());
        sharedPrefsEditor.apply();
        sucessoValidacao.set(true);
        abrirTelaPrincipal();
    }

    /** Clears the task and opens MainActivity as its new root. */
    private void abrirTelaPrincipal() {
        Intent mainActivity = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so back
        // from MainActivity cannot return here; finish ends this activity explicitly as well.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
        finish();
    }

    /**
     * Negative button handler: the dialog closes on its own and the user stays on this screen with
     * the current values.
     */
    private static void onCancelarDialogo(DialogInterface dialog, int id) {
        //User cancelled the dialog
    }


    // Funcoes auxiliares

    private void observarViewModel() {
        // Observers follow this activity's lifecycle, so values are delivered only while it is
        // started. The pairings below decide which view shows which value, and the LiveData names
        // do not always match their views: manutencaoLabel, for instance, fills textViewMunicipio.
        viewModel.nomeLabel.observe(this,
                this::setEditTextPrimary);

        viewModel.tipoLabel.observe(this,
                this::setEditTextSecondary);

        viewModel.tipoObraLabel.observe(this,
                this::setEditTextTertiary);

        viewModel.manutencaoLabel.observe(this,
                this::setTextViewMunicipio);

        viewModel.obraLabel.observe(this,
                this::setTextViewRegiao);

        viewModel.ordemLabel.observe(this,
                this::setEditTextMunicipio);

        viewModel.resultStatusLive.observe(this,
                this::mostrarErroValidacao);

        viewModel.resultMessageLive.observe(this,
                this::mostrarMensagem);

        viewModel.postesLive.observe(this,
                this::mostrarListaMunicipios);

        viewModel.errorLive.observe(this,
                this::mostrarErro);

        viewModel.posteMapLive.observe(this,
                this::configurarCampoMunicipio);

        viewModel.mapFileLive.observe(this,
                this::habilitarSelecoes);

        viewModel.menuLive.observe(this,
                this::preencherGrupos);

        viewModel.checkboxLive.observe(this,
                this::atualizarOpcoesManutencao);
    }

    private void configurarViews() {
        radioGroupMapaOnlineOffline.setEnabled(false);
        radioButtonMapaOnline.setEnabled(false); //"Carregando"
        // Both online/offline controls start disabled while menus load. loadMenus receives the
        // path of the "mapas" directory as a string, and its result arrives through menuLive.
        viewModel.loadMenus(new DirectoryController(context)
                .getDirectory("mapas").toString());

        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textViewMunicipio.setOnClickListener(this::abrirListaMunicipios);

        textViewRegiao.setOnClickListener(this::abrirListaRegioes);

        editTextMunicipio.setOnFocusChangeListener(this::onFocusMunicipioChanged);

        imageViewLocalizacao.setOnClickListener(this::onLocalizacaoClick);

        radioGroupManutencao.setOnCheckedChangeListener(this::onManutencaoChecked);

        radioGroupMapaOnlineOffline.setOnCheckedChangeListener(this::onMapaOnlineChecked);

        radioGroupTipoMapa.setOnCheckedChangeListener(this::onTipoMapaChecked);

        radioGroupObra.setOnCheckedChangeListener(this::onObraChecked);

        radioGroupTipoObra.setOnCheckedChangeListener(this::onTipoObraChecked);

        buttonMunicipio.setOnClickListener(this::abrirMunicipios);

        buttonPermissoes.setOnClickListener(this::abrirPermissoes);

        // Switches are synced from the global night mode before their click listeners are
        // attached; any mode other than MODE_NIGHT_NO, including follow-system, shows as dark.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            switchModoEscuro.setChecked(false);
            switchModoClaro.setChecked(true);
        } else { //modo escuro esta aceso
            switchModoEscuro.setChecked(true);
            switchModoClaro.setChecked(false);
        }

        switchModoEscuro.setOnClickListener(this::onModoEscuroClicked);

        switchModoClaro.setOnClickListener(this::onModoClaroClicked);

        // selectedLive entries carry a text and a view id; showTextEntry writes the text into
        // whichever view has that id.
        viewModel.selectedLive.observe(this, this::showTextEntry);
    }

    private void showTextEntry(Map.Entry<String, Integer> stringIntegerEntry) {
        TextView tv = findViewById(stringIntegerEntry.getValue());
        // A null key leaves the view's current text untouched.
        if(stringIntegerEntry.getKey() != null)
            tv.setText(stringIntegerEntry.getKey());
    }

    // Funcoes de interacao

    private void mostrarDialogoLista(String titulo, int viewId, ArrayList<TaggedValue> lista) {
        //Envia a lista ao dialogo e mostra
        FragmentManager fragmentManager;
        fragmentManager = getSupportFragmentManager();

        // The dialog gets the target view id, title and items through its arguments; this activity
        // is set as callback, so onItemChosen receives the pick together with view_id.
        Bundle args = new Bundle();
        args.putInt("view_id", viewId);
        args.putString("titulo", titulo);
        args.putParcelableArrayList("itens", lista);
        ItemSearchFragment dialogFragment = new ItemSearchFragment();
        dialogFragment.setCallback(this);
        dialogFragment.setArguments(args);

        dialogFragment.show(fragmentManager, "Dialog Fragment");
    }

    private void preencherRadioGroup(ArrayList<String> lista, Integer selecionada,
                                     RadioGroup grupo) {
        // Each label becomes a new RadioButton whose id is its list index, so selecting the third
        // label gives id 2; these ids are what the check handlers receive and what selecionada
        // refers to. Buttons are appended after any already in the group, such as the layout
        // default.
        for (int i=0;i<lista.size();++i) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setText(lista.get(i));
            radioButton.setId(i);
            radioButton.setBottom(8);
            radioButton.setTextSize(14);
            grupo.addView(radioButton);
            // A disabled group passes that state to new buttons, which keeps the online/offline
            // options locked until habilitarSelecoes enables them.
            if (!grupo.isEnabled())
                radioButton.setEnabled(false);
        }
        // Only the obra group keeps its labels, since only its handler sends the name along with
        // the index.
        if (grupo.equals(radioGroupObra)) nomesObras = lista;
        // null means no earlier choice, so the group's layout default is checked; otherwise
        // selecionada is an index id. Either way the check fires the listener set in
        // configurarViews, because LiveData delivers only once the activity is started, after
        // onCreate attached them.
        if (selecionada == null) {
            // Sem selecao recebida (i.e. primeira carga): seleciona a opcao default do grupo
            if (grupo.equals(radioGroupMapaOnlineOffline))
                radioButtonMapaOnline.setChecked(true);
            if (grupo.equals(radioGroupTipoMapa))
                radioButtonTipoMapa.setChecked(true);
            if (grupo.equals(radioGroupObra))
                radioButtonObra.setChecked(true);
            if (grupo.equals(radioGroupTipoObra))
                radioButtonTipoObra.setChecked(true);
            if (grupo.equals(radioGroupManutencao))
                radioButtonManutencao.setChecked(true);
        } else {
            grupo.check(selecionada);
        }
    }

    // Manipuladores de eventos

    private void abrirListaMunicipios(View view) {
        // Uses the view model's obras list; the pick comes back through onItemChosen with
        // textViewMunicipio's id.
        mostrarDialogoLista(getString(R.string.titulo_prestador_responsavel),
                            textViewMunicipio.getId(),
                viewModel.getObras().getValue());
    }

    private void abrirListaRegioes(View view) {
        // Same list from getObras, tagged with textViewRegiao's id, so the pick is applied to the
        // region view.
        mostrarDialogoLista(getString(R.string.dialogo_regioes),
                            textViewRegiao.getId(),
                viewModel.getObras().getValue());
    }

    private void onFocusMunicipioChanged(View view, boolean hasFocus) {
        // Typed text is submitted only when the field loses focus. As in validarESalvar and
        // onItemChosen, the changed view id comes first, followed by the region, municipality text
        // view and edit text ids in a fixed order.
        if(!hasFocus) {
            viewModel.applySelectedValue(editTextMunicipio.getText().toString(),
                    editTextMunicipio.getId(),
                    textViewRegiao.getId(),
                    textViewMunicipio.getId(),
                    editTextMunicipio.getId());
        }
    }

    private void onLocalizacaoClick(View view) {
        // Results come back through postesLive and open the municipality list dialog in
        // mostrarListaMunicipios.
        viewModel.refreshPostes();
    }

    private void onManutencaoChecked(RadioGroup group, int checked) {
        // The layout default button means no choice and is sent as null; a generated button is
        // sent as its index. The key string names which selection changes.
        Integer ordem = (checked == radioButtonManutencao.getId()) ?
                null : checked;
        viewModel.applySelection(ordem, null,
                "select_manutencao");
    }

    private void onMapaOnlineChecked(RadioGroup group, int checked) {
        // Same mapping as onManutencaoChecked, for the online/offline selection.
        Integer ordem = (checked == radioButtonMapaOnline.getId()) ?
                null : checked;
        viewModel.applySelection(ordem, null,
                "select_mapa_online_offline");
    }

    private void onTipoMapaChecked(RadioGroup group, int checked) {
        // Same mapping as onManutencaoChecked, for the map type selection.
        Integer ordem = (checked == radioButtonTipoMapa.getId()) ?
                null : checked;
        viewModel.applySelection(ordem, null,
                "select_tipo_mapa");
    }

    private void onObraChecked(RadioGroup group, int checked) {
        // Unlike the other groups, the obra choice also sends its label, looked up by the index
        // id; checked 1 sends nomesObras.get(1).
        if (checked == radioButtonObra.getId())
            viewModel.applySelection(null, null, "select_obra");
        else
            viewModel.applySelection(checked, nomesObras.get(checked),
                    "select_obra");
    }

    private void onTipoObraChecked(RadioGroup group, int checked) {
        // Same mapping as onManutencaoChecked, for the tipo obra selection.
        Integer ordem = (checked == radioButtonTipoObra.getId()) ?
                null : checked;
        viewModel.applySelection(ordem, null,
                "select_tipo_obra");
    }


    // Disparadores de atividades e dialogos

    private void abrirMunicipios(View view) {
        // Opens the same PermissoesActivity as abrirPermissoes, with the extra "municipio" set to
        // true.
        Intent intent = new Intent(context,
                PermissoesActivity.class);
        intent.putExtra("municipio", true);
        startActivity(intent);
    }

    public boolean validarESalvar() {
        // When validation fails, the dialog below does not block. This method then returns false
        // at once, and confirming later stores the night mode and leaves for MainActivity.
        final AtomicBoolean sucessoValidacao = new AtomicBoolean(false);

        // applySelectedValue's boolean result picks the path; on true the night mode is stored,
        // and the return value tells the caller to open MainActivity.
        if(viewModel.applySelectedValue(editTextMunicipio.getText().toString(),
                editTextMunicipio.getId(),
                textViewRegiao.getId(),
                textViewMunicipio.getId(),
                editTextMunicipio.getId())) {
            SharedPreferences.Editor sharedPrefsEditor = getSharedPreferences(getPackageName() +
                    "_preferences", Context.MODE_PRIVATE).edit();
            sharedPrefsEditor.putInt(MensagemUtil.NIGHT_MODE_KEY, AppCompatDelegate.getDefaultNightMode());
            sharedPrefsEditor.apply();
            sucessoValidacao.set(true);
        } else {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.sair_configuracoes)
                    .setMessage(R.string.pergunta_municipio_vazio)
                    .setPositiveButton(R.string.confirmar, (dialog, id) ->
                            onConfirmarSalvar(sucessoValidacao, dialog, id))
                    .setNegativeButton(R.string.cancelar,
                            UsuarioEscolhasActivity::onCancelarDialogo)
                    .create().show();
        }
        // Reflects only the synchronous branch above; setting the flag later from the dialog does
        // not change what was returned.
        return sucessoValidacao.get();
    }

    // IMPLEMENTACOES DE INTERFACES

    @Override
    public void onItemChosen(TaggedValue selecionado, int viewId) {
        // Empty labels are ignored; viewId is the view_id the dialog was opened with, so the pick
        // lands on the view that opened it.
        if(!selecionado.getLabel().isEmpty())
        {
            viewModel.applySelectedValue(selecionado.getLabel(),
                        viewId, textViewRegiao.getId(),
                    textViewMunicipio.getId(),
                    editTextMunicipio.getId());
        }
    }


    // Funcoes principais (ciclo de vida)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usuario_escolhas_layout);

        // Must be set before configurarViews, which passes it to DirectoryController and to the
        // view listeners.
        context = this;

        viewModel = new ViewModelProvider(this).get(MapViewModel.class);

        toolbar = findViewById(R.id.escolhas_usuario_toolbar);

        editTextPrimary = findViewById(R.id.municipio_edittext_primary);
        editTextSecondary = findViewById(R.id.municipio_edittext_secondary);
        editTextTertiary = findViewById(R.id.municipio_edittext_tertiary);

        textViewMunicipio = findViewById(R.id.municipio_textview);
        textViewRegiao = findViewById(R.id.regiao_textview);
        textViewAviso = findViewById(R.id.aviso_textview);
        editTextMunicipio = findViewById(R.id.municipio_edittext);
        imageViewLocalizacao = findViewById(R.id.imagem_localizacao);
        radioGroupManutencao = findViewById(R.id.manutencao_radiogroup);
        radioGroupMapaOnlineOffline = findViewById(R.id.mapa_online_offline_radiogroup);
        radioGroupTipoMapa = findViewById(R.id.tipo_mapa_radiogroup);
        radioGroupObra = findViewById(R.id.obra_radiogroup);
        radioGroupTipoObra = findViewById(R.id.tipo_obra_radiogroup);
        radioButtonManutencao = findViewById(R.id.manutencao_radio_button_default);
        radioButtonMapaOnline = findViewById(R.id.mapa_online_radio_button_default);
        radioButtonTipoMapa = findViewById(R.id.tipo_mapa_radio_button_default);
        radioButtonObra = findViewById(R.id.obra_radio_button_default);
        radioButtonTipoObra = findViewById(R.id.tipo_obra_radio_button_default);
        buttonMunicipio = findViewById(R.id.botao_municipio);
        buttonPermissoes = findViewById(R.id.botao_permissoes);
        switchModoEscuro = findViewById(R.id.lightmode_switch_compat);
        switchModoClaro = findViewById(R.id.darkmode_switch_compat);

        // Valida o municipio escolhido ao sair
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // True only when validation passed at once; otherwise the dialog decides. Since
                // this callback is enabled, back never finishes the activity by default, and
                // leaving happens only through abrirTelaPrincipal.
                if (validarESalvar()) {
                    abrirTelaPrincipal();
                }
            }
        };
        // Bound to this lifecycle owner, so the callback is active only while the activity is
        // started and is removed when it is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Observers are registered before configurarViews requests the menus, so the menuLive
        // result reaches preencherGrupos.
        observarViewModel();
        configurarViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Routes the toolbar up arrow through the same validation as the system back, instead
            // of default up navigation.
            backCallback.handleOnBackPressed();
            return true;
        }
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
