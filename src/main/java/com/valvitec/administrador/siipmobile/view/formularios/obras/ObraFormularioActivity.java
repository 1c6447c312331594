/*
 * Runs a work-order form screen. onCreate picks one of two layouts by an intent flag, binds every
 * view, registers the activity-result launchers and applies a text mask. configurarViewModel and
 * observarViewModel then pick one shared OfflineStore. User clicks, focus changes and text edits
 * are pushed into it, and its LiveData streams push text, errors, counters, label colors, enabled
 * states and dialogs back into the views. Item data makes a round trip through ItemDetails:
 * exibirDadosFormulario copies an item into the fields and coletarDadosFormulario copies the
 * fields back, turning empty numeric text into null or -1.0. Transformer choice goes out to
 * TransformadoresActivity and comes back through tratarResultadoTransformador into
 * viewModel.definirTransformador.
 */
package com.valvitec.administrador.siipmobile.view.formularios.obras;

import app.entity.ConfigValues;
import app.entity.ListBundle;
import app.entity.PersonName;
import app.entity.TaggedValue;

import app.model4.ItemDetails;
import app.model4.SessionInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.address.ui.OfflineStore;
import app.address.ui.MapProjectViewModel;
import app.address.ui.RecordViewModel;
import app.db.MensagemUtil;
import app.dialog.ItemSearchFragment;
import app.dialog.RevisaoProdutoDialogFragment;
import app.listener.ActionListener;

import mascara.MascaraTexto;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.android.material.textfield.TextInputLayout;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.QrCodeActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.transformadores.TransformadoresActivity;

import java.io.Serializable;
import java.util.ArrayList;

import ui.componentes.DataLoader;
import ui.componentes.DebouncedClickListener;
import ui.componentes.LocationTracker;
import ui.componentes.PermissionUtils;

public class ObraFormularioActivity extends AppCompatActivity implements ItemSearchFragment.OnItemChosenListener {
    protected EditText campoMarca;
    protected EditText campoModeloEquipamento;
    /**
     * Built in onCreate from this activity. Its only use here is as the argument to
     * viewModel.requestCurrentLocation after the user confirms the replace-transformer dialog.
     */
    protected LocationTracker helper;
    protected EditText campoClasse;
    /**
     * Shared by every handler in the class. configurarViewModel and observarViewModel both set it
     * to whichever view model argument is non-null, and the map one wins when both are given. Any
     * handler that fires before one of those calls has run dereferences a null field.
     */
    private OfflineStore viewModel;
    protected EditText campoPotenciaAplicada;
    protected Toolbar toolbar;
    protected EditText campoEstado;
    /**
     * Set to this in onCreate. Used for dialogs, adapters, drawables and color lookups.
     */
    protected Context context;
    protected EditText campoCapacidadeCobre;
    /**
     * The toolbar home item calls handleOnBackPressed on it, so home behaves the same as the back
     * press this callback handles.
     */
    protected OnBackPressedCallback backDispatcher;
    protected EditText campoMaterial;
    protected ActionListener dataStore;
    protected EditText campoValorNominal;
    protected ActivityResultLauncher<Intent> launcherObra;
    protected EditText campoLocalInstalacao;
    protected ActivityResultLauncher<Intent> launcherPoste;
    protected EditText campoDescricao;
    /**
     * Registered in onCreate. Its results go to tratarResultadoProduto, which passes both product
     * extras to viewModel.adicionarProduto.
     */
    protected ActivityResultLauncher<Intent> launcherProdutoInconsistente;
    protected EditText campoNumeroSerieProduto;
    protected ActivityResultLauncher<Intent> launcherEquipe;
    protected EditText campoValorReferencia;
    /**
     * Registered in onCreate. Its results go to tratarResultadoProdutoComChecks, which also sends
     * the two record switches to the view model.
     */
    protected ActivityResultLauncher<Intent> launcherProduto;
    protected EditText campoSituacaoEquipamento;
    /**
     * Used by both abrirTransformadorNovo and abrirTransformadorExistente. Its result is handled
     * by tratarResultadoTransformador.
     */
    private ActivityResultLauncher<Intent> launcherTransformador;
    protected EditText campoSerie;
    /**
     * Launched by the QR button. A successful result writes the "numSerie" extra into
     * campoNumeroSerieProduto.
     */
    private ActivityResultLauncher<Intent> launcherQrCode;
    protected EditText campoTaxa;
    protected RecyclerView recyclerCondutores, recyclerFusiveis, recyclerMateriais, recyclerPostes, recyclerEquipes, recyclerServicos;
    protected EditText campoCodigoOrigem;
    protected EditText campoQuantidadeTotal;
    protected EditText campoFator;
    /**
     * Together with campoCodigo, campoPotencia and campoTensao, this field shows the transformer
     * picked through the view model. preencherTransformador fills all four, both clear paths empty
     * them, and mostrarErroGeral marks them with an error.
     */
    private EditText campoCapacidade;
    private EditText campoCodigo;
    private EditText campoPotencia;
    private EditText campoTensao;
    /**
     * Its text is seeded once, in configurarViewModel, from the view model's current country-name
     * value.
     */
    private EditText campoTitulo;
    private ImageButton botaoAjuda;
    private ImageButton botaoQrCode;
    /**
     * Both checked states are copied into the item by coletarDadosFormulario and sent to
     * adicionarProdutoRegistro when a product result arrives.
     */
    protected SwitchCompat switchRegistroNovo, switchRegistroAntigo;
    /**
     * The first four layouts start hidden in configurarViewModel and are shown or hidden together
     * by alternarCamposTransformador. The others get their hint, counter limit or visibility from
     * separate LiveData streams.
     */
    private TextInputLayout layoutTransformador, layoutTensao, layoutCorrente, layoutPotencia, layoutFase, layoutContador, layoutQuantidade;
    /**
     * Clearing this group leaves both radios unchecked. coletarDadosFormulario stores that state
     * as a null existing-transformer value instead of true or false.
     */
    private RadioGroup grupoRadioTransformador;
    protected TextView labelPoste, labelCondutor, labelChave, labelFusivel, labelTrafo, labelMedidor,
            labelAterramento, labelIsolador, labelParaRaio, labelCabo, labelRamal, labelOutro;
    /**
     * Each expand icon keeps its current drawable id in its view tag. alternarExpansao reads that
     * tag to decide which way to flip.
     */
    private ImageView iconeTransformador, iconeLimparTransformador, iconeExpandirFuncao, iconeExpandirFornecedor, iconeExpandirModelo, iconeExpandirClasse, iconeExpandirTensao;
    protected RadioButton radioSim, radioNao;
    protected AutoCompleteTextView campoNomeEquipamento, campoAutoCompleteTipo;
    protected ConstraintLayout containerSecao;
    protected ConstraintLayout containerExpandirFuncao;
    protected ConstraintLayout containerExpandirFornecedor;
    protected ConstraintLayout containerExpandirModelo;
    protected ConstraintLayout containerExpandirClasse;
    protected ConstraintLayout containerExpandirTensao;
    protected EditText campoNumeroSerie;
    protected EditText campoObservacao;
    protected EditText campoLatitude;
    protected EditText campoRede;
    protected EditText campoAltitude;
    protected EditText campoReferencia;
    protected EditText campoMatricula;
    protected EditText campoModelo;
    protected EditText campoPesoMedicao;
    protected EditText campoNumeroPatrimonio;
    protected EditText campoFabricante;
    protected EditText campoObservacaoEquipamento;

    /**
     * Must run after onCreate, because every view it touches is bound there. It reads
     * getCurrentCountryName and getFormTitleResource with getValue() directly, so both LiveData
     * must already hold values; calling intValue on an empty title resource would throw. The four
     * transformer layouts are hidden before any listener is attached, and nothing here shows them
     * again except alternarCamposTransformador.
     */
    protected void configurarViewModel(final MapProjectViewModel mapViewModel, final RecordViewModel recordViewModel) {
        viewModel = mapViewModel != null ? mapViewModel : recordViewModel;
        campoTitulo.setText((CharSequence) viewModel.getCurrentCountryName().getValue());
        campoNumeroSerie.setHint(viewModel.getFormTitleResource().getValue().intValue());
        layoutTransformador.setVisibility(View.GONE);
        layoutTensao.setVisibility(View.GONE);
        layoutCorrente.setVisibility(View.GONE);
        layoutPotencia.setVisibility(View.GONE);
        viewModel.refreshCounterLabels();
        // The first six labels ask the view model to select a type and the last six ask it to
        // cancel one. The pairing follows the method references exactly as written: labelTrafo
        // runs acaoSelecionarAterramento, labelMedidor runs acaoSelecionarTrafo, and
        // labelAterramento runs cancelarSelecaoPoste.
        labelPoste.setOnClickListener(this::acaoSelecionarPoste);
        labelCondutor.setOnClickListener(this::acaoSelecionarCondutor);
        labelChave.setOnClickListener(this::acaoSelecionarChave);
        labelFusivel.setOnClickListener(this::acaoSelecionarFusivel);
        labelTrafo.setOnClickListener(this::acaoSelecionarAterramento);
        labelMedidor.setOnClickListener(this::acaoSelecionarTrafo);
        labelAterramento.setOnClickListener(this::cancelarSelecaoPoste);
        labelIsolador.setOnClickListener(this::cancelarSelecaoCondutor);
        labelParaRaio.setOnClickListener(this::cancelarSelecaoChave);
        labelCabo.setOnClickListener(this::cancelarSelecaoFusivel);
        labelRamal.setOnClickListener(this::cancelarSelecaoAterramento);
        labelOutro.setOnClickListener(this::cancelarSelecaoTrafo);
        // Clicking the serial-number field sends the current yes/no radio states to the view
        // model. The click goes through DebouncedClickListener, as do all the selector fields
        // below.
        campoNumeroSerie.setOnClickListener(new DebouncedClickListener(this::atualizarValoresRadio));
        iconeExpandirFuncao.setOnClickListener(this::alternarExpansaoFuncao);
        iconeExpandirFornecedor.setOnClickListener(this::alternarExpansaoFornecedor);
        iconeExpandirModelo.setOnClickListener(this::alternarExpansaoModelo);
        iconeExpandirClasse.setOnClickListener(this::alternarExpansaoClasse);
        iconeExpandirTensao.setOnClickListener(this::alternarExpansaoTensao);
        iconeTransformador.setOnClickListener(this::reiniciarFormulario);
        iconeLimparTransformador.setOnClickListener(this::mostrarDialogoLimpar);
        // Each selector field opens abrirDialogoSelecao with its own option list from the view
        // model. The field, the dialog title and the list are paired inside the matching
        // abrirSeletor method.
        campoLatitude.setOnClickListener(new DebouncedClickListener(this::abrirSeletorLocalidade));
        campoRede.setOnClickListener(new DebouncedClickListener(this::abrirSeletorRede));
        campoAltitude.setOnClickListener(new DebouncedClickListener(this::abrirSeletorAltitude));
        campoMatricula.setOnClickListener(new DebouncedClickListener(this::abrirSeletorUnidade));
        campoModelo.setOnClickListener(new DebouncedClickListener(this::abrirSeletorFuncao));
        campoFabricante.setOnClickListener(new DebouncedClickListener(this::abrirSeletorFornecedor));
        campoObservacaoEquipamento.setOnClickListener(new DebouncedClickListener(this::abrirSeletorSituacao));
        campoMarca.setOnClickListener(new DebouncedClickListener(this::abrirSeletorMarca));
        campoModeloEquipamento.setOnClickListener(new DebouncedClickListener(this::abrirSeletorModelo));
        campoClasse.setOnClickListener(new DebouncedClickListener(this::abrirSeletorClasse));
        campoEstado.setOnClickListener(new DebouncedClickListener(this::abrirSeletorTensao));
        campoCapacidadeCobre.setOnClickListener(new DebouncedClickListener(this::abrirSeletorCapacidadeCobre));
        campoMaterial.setOnClickListener(new DebouncedClickListener(this::abrirSeletorMaterial));
        campoValorNominal.setOnClickListener(new DebouncedClickListener(this::abrirSeletorTipoRede));
        campoLocalInstalacao.setOnClickListener(new DebouncedClickListener(this::abrirSeletorEstado));
        campoSituacaoEquipamento.setOnClickListener(new DebouncedClickListener(this::abrirSeletorLocal));
        campoCodigoOrigem.setOnClickListener(new DebouncedClickListener(this::abrirSeletorOrigem));
        // The type autocomplete gets a fixed adapter over DataLoader.cachedNames. The
        // equipment-name autocomplete gets its adapter later, from exposedOptionsLiveData.
        campoAutoCompleteTipo.setAdapter(new ArrayAdapter<>(context, R.layout.item_lista, R.id.text_item_lista, DataLoader.cachedNames));
        botaoAjuda.setOnClickListener(this::mostrarAviso);
        radioSim.setOnClickListener(this::selecionarRadioSim);
        radioNao.setOnClickListener(this::selecionarRadioNao);
        botaoQrCode.setOnClickListener(this::abrirLeitorQrCode);
        // These listeners re-run validation on every focus change, both gain and loss. The
        // hasFocus flag is passed along so the view model can tell entering a field from leaving
        // it.
        campoAutoCompleteTipo.setOnFocusChangeListener((v, hasFocus) -> aoMudarFocoTipo(v, hasFocus));
        campoNomeEquipamento.setOnFocusChangeListener((v, hasFocus) -> aoMudarFocoEquipamento(v, hasFocus));
        campoObservacao.setOnFocusChangeListener((v, hasFocus) -> aoMudarFocoObservacao(v, hasFocus));
        campoNumeroPatrimonio.setOnFocusChangeListener((v, hasFocus) -> aoMudarFocoPatrimonio(v, hasFocus));
        campoReferencia.setOnFocusChangeListener((v, hasFocus) -> aoMudarFocoReferencia(v, hasFocus));
        campoDescricao.setOnFocusChangeListener((v, hasFocus) -> aoMudarFocoDescricao(v, hasFocus));
        // The five watcher helpers report the same before and after text to the view model. They
        // differ only in which counter update they request afterwards, and the comId and numerico
        // variants also pass the field's view id.
        adicionarWatcherSimples(campoObservacaoEquipamento);
        adicionarValidacaoTexto(campoMarca);
        adicionarValidacaoTexto(campoValorNominal);
        adicionarWatcherComId(campoDescricao);
        adicionarWatcherComId(campoNumeroSerieProduto);
        adicionarWatcherComId(campoSituacaoEquipamento);
        adicionarWatcherComId(campoRede);
        adicionarWatcherComId(campoMaterial);
        adicionarWatcherComId(campoEstado);
        adicionarWatcherComId(campoLocalInstalacao);
        adicionarWatcherComId(campoAltitude);
        adicionarWatcherPadrao(campoCapacidadeCobre);
        adicionarWatcherPadrao(campoClasse);
        adicionarWatcherPadrao(campoFabricante);
        adicionarWatcherNumerico(campoValorReferencia);
        adicionarWatcherNumerico(campoPesoMedicao);
        adicionarWatcherNumerico(campoSerie);
    }

    /**
     * Clearing focus first fires the focused field's focus-loss validation before the dialog
     * covers the screen. The target field's old error is removed, and the view id travels in the
     * bundle so the fragment can report which field the chosen item belongs to through
     * onItemChosen. viewId must name an EditText, or the cast throws. The item list is whatever
     * the option LiveData currently holds, null included.
     */
    protected void abrirDialogoSelecao(final String title, final int viewId, final ArrayList<TaggedValue> items) {
        limparFoco();
        final var ft = getSupportFragmentManager();
        ((EditText) findViewById(viewId)).setError(null);
        final var bundle = new Bundle();
        bundle.putInt("view_id", viewId);
        bundle.putString("titulo", title);
        bundle.putParcelableArrayList("itens", items);
        final var itemSearchFragment = new ItemSearchFragment();
        itemSearchFragment.setCallback(this);
        itemSearchFragment.setArguments(bundle);
        itemSearchFragment.show(ft, "Dialog Fragment");
    }

    /**
     * Uses the same rule as configurarViewModel to choose the view model, then subscribes to its
     * streams with this activity as lifecycle owner, so updates arrive only while the screen is
     * started. Every method reference is a new observer object, so calling this twice registers
     * every observer twice.
     */
    protected void observarViewModel(final MapProjectViewModel mapViewModel, final RecordViewModel recordViewModel) {
        viewModel = mapViewModel != null ? mapViewModel : recordViewModel;
        viewModel.messagesLiveData.observe(this, this::exibirMensagemSnackbar);
        viewModel.mensagemSucesso.observe(this, this::exibirMensagemComPrefixo);
        viewModel.exposedWarningEvent.observe(this, this::mostrarErroComFoco);
        viewModel.exposedLoadingState.observe(this, this::mostrarDialogoPermissao);
        // The counter limit arrives as a plain Integer. definirLimiteContador looks up
        // layoutContador by id before applying it.
        viewModel.exposedMaxLengthLiveData.observe(this, this::definirLimiteContador);
        viewModel.exposedLabelCount.observe(this, layoutFase::setHint);
        viewModel.exposedCurrentSessionData.observe(this, this::preencherTransformador);
        // The Integer[] payload carries two view ids, optionally followed by message parts;
        // mostrarErrosValidacao explains the layout.
        viewModel.exposedCountEvent.observe(this, this::mostrarErrosValidacao);
        viewModel.exposedCounterOneEvent.observe(this, this::atualizarContadorPrimeiro);
        viewModel.exposedSymptomCounterEvent.observe(this, this::atualizarContadorSegundo);
        viewModel.exposedDurationCounterEvent.observe(this, this::atualizarContadorTerceiro);
        viewModel.exposedCountTwoEvent.observe(this, this::atualizarContadorQuarto);
        viewModel.exposedExtraCounterEvent.observe(this, this::atualizarContadorQuinto);
        // Address selections overwrite only the picker fields. The type, name, observation, postal
        // and reference fields are left untouched.
        viewModel.exposedSelectedAddressLiveData.observe(this, this::preencherFormulario);
        viewModel.exposedNewSessionEvent.observe(this, this::abrirTransformadorNovo);
        viewModel.exposedUpdatedSessionEvent.observe(this, this::abrirTransformadorExistente);
        viewModel.exposedMessageEvent.observe(this, this::mostrarErroGeral);
        viewModel.exposedEditableState.observe(this, this::alternarCamposTransformador);
        viewModel.exposedZoneValid.observe(this, this::atualizarRadioSelecao);
        // Payloads for this dialog carry title and message resources followed by two radio ids.
        // Clear and Cancel each check one of those radios.
        viewModel.exposedDialogEvent.observe(this, this::mostrarDialogoOpcoes);
        viewModel.exposedSavedEntryLiveData.observe(this, this::preencherEquipamento);
        viewModel.exposedOptionsLiveData.observe(this, this::definirAdaptadorAutoComplete);
        viewModel.exposedCurrentCountryLiveData.observe(this, this::definirTextoTipo);
        viewModel.exposedErrorLiveData.observe(this, this::mostrarErroEditText);
        viewModel.exposedSuggestionsLiveData.observe(this, this::mostrarMensagemDuasPartes);
        viewModel.exposedNameErrorLiveData.observe(this, this::mostrarErroDescricao);
        viewModel.exposedTitleResourceLiveData.observe(this, this::definirDicaLayoutContador);
        viewModel.exposedMessageResLiveData.observe(this, this::definirDicaLayoutQuantidade);
        viewModel.exposedValidAddressLiveData.observe(this, this::definirVisibilidadeQuantidade);
        // The enabled-state streams map to labels exactly as listed here; for example,
        // exposedSaveEnabledLiveData enables labelPoste and exposedPostalRequiredLiveData enables
        // labelCabo.
        viewModel.exposedSaveEnabledLiveData.observe(this, this::habilitarLabelPoste);
        viewModel.exposedCancelEnabledLiveData.observe(this, this::habilitarLabelCondutor);
        viewModel.exposedDeleteEnabledLiveData.observe(this, this::habilitarLabelFusivel);
        viewModel.exposedCityRequiredLiveData.observe(this, this::habilitarLabelChave);
        viewModel.exposedDistrictRequiredLiveData.observe(this, this::habilitarLabelTrafo);
        viewModel.exposedStreetRequiredLiveData.observe(this, this::habilitarLabelAterramento);
        viewModel.exposedBuildingRequiredLiveData.observe(this, this::habilitarLabelIsolador);
        viewModel.exposedPostalRequiredLiveData.observe(this, this::habilitarLabelCabo);
        viewModel.exposedTownRequiredLiveData.observe(this, this::habilitarLabelParaRaio);
        viewModel.exposedLandmarkRequiredLiveData.observe(this, this::habilitarLabelRamal);
        // The color streams carry color resource ids, one stream per label, resolved in the
        // aplicarCor methods.
        viewModel.exposedHintLiveData.observe(this, this::aplicarCorLabelPoste);
        viewModel.exposedLabelLiveData.observe(this, this::aplicarCorLabelCondutor);
        viewModel.exposedErrorMessageLiveData.observe(this, this::aplicarCorLabelFusivel);
        viewModel.exposedTitleLiveData.observe(this, this::aplicarCorLabelChave);
        viewModel.exposedButtonLiveData.observe(this, this::aplicarCorLabelTrafo);
        viewModel.exposedIconLiveData.observe(this, this::aplicarCorLabelAterramento);
        viewModel.exposedColorLiveData.observe(this, this::aplicarCorLabelIsolador);
        viewModel.exposedVisibilityLiveData.observe(this, this::aplicarCorLabelCabo);
        viewModel.exposedMenuLiveData.observe(this, this::aplicarCorLabelParaRaio);
        viewModel.exposedTagLiveData.observe(this, this::aplicarCorLabelRamal);
        viewModel.exposedBundleEvent.observe(this, this::abrirDialogoAlteracao);
        // Any value emitted on this stream closes the screen, because fecharTela ignores its
        // argument.
        viewModel.exposedCounterEvent.observe(this, this::fecharTela);
    }

    private void atualizarValoresRadio(View view) {
        // When the radio group has been cleared, both values sent are false.
        viewModel.submitSessionState(radioSim.isChecked(), radioNao.isChecked());
    }

    private void reiniciarFormulario(View view) {
        // Only flips a flag in the view model. The transformer icon's image is changed elsewhere,
        // by alternarCamposTransformador.
        viewModel.toggleOptionFlag();
    }

    private void alternarExpansaoFuncao(final View view) {
        // The five expand handlers differ only in the icon and container they pass to
        // alternarExpansao.
        alternarExpansao(iconeExpandirFuncao, containerExpandirFuncao);
    }

    private void alternarExpansaoFornecedor(final View view) {
        alternarExpansao(iconeExpandirFornecedor, containerExpandirFornecedor);
    }

    private void alternarExpansaoModelo(final View view) {
        alternarExpansao(iconeExpandirModelo, containerExpandirModelo);
    }

    private void alternarExpansaoClasse(final View view) {
        alternarExpansao(iconeExpandirClasse, containerExpandirClasse);
    }

    private void alternarExpansaoTensao(final View view) {
        alternarExpansao(iconeExpandirTensao, containerExpandirTensao);
    }

    private void abrirSeletorLocalidade(final View view) {
        // Titles, fields and option lists are paired as written, even where the names differ. Here
        // campoLatitude gets the locality title and the area options, and the other selectors
        // follow the same pattern.
        abrirDialogoSelecao(getString(R.string.locality), campoLatitude.getId(), viewModel.getAreaOptions().getValue());
    }

    private void abrirLeitorQrCode(final View v) {
        // The result is handled by preencherNumeroSerie, not written back here.
        final var intent = new Intent(context, QrCodeActivity.class);
        launcherQrCode.launch(intent);
    }

    private void abrirSeletorMarca(final View view) {
        abrirDialogoSelecao(getString(R.string.marca), campoMarca.getId(), viewModel.getPostalOptions().getValue());
    }

    private void abrirSeletorRede(final View view) {
        abrirDialogoSelecao(getString(R.string.rede), campoRede.getId(), viewModel.getRegionOptions().getValue());
    }

    private void abrirSeletorAltitude(final View view) {
        abrirDialogoSelecao(getString(R.string.altitude), campoAltitude.getId(), viewModel.getDistrictOptions().getValue());
    }

    private void abrirSeletorUnidade(final View view) {
        abrirDialogoSelecao(getString(R.string.uinf), campoMatricula.getId(), viewModel.getBuildingOptions().getValue());
    }

    private void abrirSeletorFuncao(final View view) {
        abrirDialogoSelecao(getString(R.string.funcao), campoModelo.getId(), viewModel.getLanguageOptions().getValue());
    }

    private void abrirSeletorFornecedor(final View view) {
        abrirDialogoSelecao(getString(R.string.fornecedor), campoFabricante.getId(), viewModel.getSuburbOptions().getValue());
    }

    private void abrirSeletorSituacao(final View view) {
        abrirDialogoSelecao(getString(R.string.situacao), campoObservacaoEquipamento.getId(), viewModel.getTownOptions().getValue());
    }

    private void abrirSeletorModelo(final View view) {
        abrirDialogoSelecao(getString(R.string.modelo_r), campoModeloEquipamento.getId(), viewModel.getGenderOptions().getValue());
    }

    private void abrirSeletorClasse(final View view) {
        abrirDialogoSelecao(getString(R.string.phase), campoClasse.getId(), viewModel.getConductorTypeOptions().getValue());
    }

    private void abrirSeletorTensao(final View view) {
        abrirDialogoSelecao(getString(R.string.material), campoEstado.getId(), viewModel.getCountryOptions().getValue());
    }

    private void abrirSeletorCapacidadeCobre(final View view) {
        abrirDialogoSelecao(getString(R.string.capacidade_cobre), campoCapacidadeCobre.getId(), viewModel.getStreetOptions().getValue());
    }

    private void abrirSeletorMaterial(final View view) {
        abrirDialogoSelecao(getString(R.string.state), campoMaterial.getId(), viewModel.getZoneOptions().getValue());
    }

    private void abrirSeletorTipoRede(final View view) {
        abrirDialogoSelecao(getString(R.string.unit), campoValorNominal.getId(), viewModel.getLabelOptions().getValue());
    }

    private void abrirSeletorEstado(final View view) {
        abrirDialogoSelecao(getString(R.string.poste_form_base), campoLocalInstalacao.getId(), viewModel.getProvinceOptions().getValue());
    }

    private void abrirSeletorLocal(final View view) {
        abrirDialogoSelecao(getString(R.string.fase), campoSituacaoEquipamento.getId(), viewModel.getLandmarkOptions().getValue());
    }

    private void abrirSeletorOrigem(final View view) {
        abrirDialogoSelecao(getString(R.string.origem), campoCodigoOrigem.getId(), viewModel.getCityOptions().getValue());
    }

    /**
     * Reverses coletarDadosFormulario. A referenceValue of -1.0 and null numeric values show as
     * empty text; for example, a rate of null shows "" and 0.5 shows "0.5". Each setText also
     * fires the text watchers added in configurarViewModel, so loading an item triggers counter
     * updates. The postal field passes through its mask watcher as well.
     */
    protected void exibirDadosFormulario(final ItemDetails item) {
        campoObservacaoEquipamento.setText(item.getBrand());
        campoAutoCompleteTipo.setText(item.getType());
        campoObservacao.setText(item.getObservation());
        campoNumeroPatrimonio.setText(item.getPostalCode());
        campoNomeEquipamento.setText(item.getName());
        campoReferencia.setText(item.getReference());
        campoMarca.setText(item.getMaterial());
        campoMatricula.setText(item.getModel());
        campoLatitude.setText(item.getTitle());
        campoValorNominal.setText(item.getTag());
        campoCodigoOrigem.setText(item.getAuthor());
        campoNumeroSerieProduto.setText(item.getSerialNumber());
        campoSituacaoEquipamento.setText(item.getImageUrl());
        campoRede.setText(item.getNetwork());
        campoMaterial.setText(item.getCategory());
        campoEstado.setText(item.getCode());
        campoLocalInstalacao.setText(item.getSku());
        campoAltitude.setText(item.getAltitude());
        campoModelo.setText(item.getLabel());
        campoModeloEquipamento.setText(item.getLink());
        campoSerie.setText(item.getMeasurementData());
        campoValorReferencia.setText(item.getReferenceValue() == -1.0D ? "" : String.valueOf(item.getReferenceValue()));
        campoCapacidadeCobre.setText(item.getThumbnailUrl());
        campoClasse.setText(item.getSubtitle());
        campoFabricante.setText(item.getDescription());
        // The ternary gives either "" or the Double, and String.valueOf turns it into text; the
        // result matches the other nullable numbers below.
        campoPesoMedicao.setText(String.valueOf(item.getWeight() == null ? "" : item.getWeight()));
        campoQuantidadeTotal.setText(item.getLanesCount() == null ? "" : String.valueOf(item.getLanesCount()));
        campoPotenciaAplicada.setText(item.getAppliedPower() == null ? "" : String.valueOf(item.getAppliedPower()));
        campoFator.setText(item.getFactor() == null ? "" : String.valueOf(item.getFactor()));
        campoTaxa.setText(item.getRate() == null ? "" : String.valueOf(item.getRate()));
        // The pole identifier is handed to the view model before validation runs, so the address
        // check sees the loaded status.
        viewModel.setStatusFromCode(item.getPosteUid());
        // hasFocus is false here, so the address fields are validated as if the user had just left
        // them.
        viewModel.validarEndereco(false, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
    }

    /**
     * Writes into the given item and returns that same instance, so the caller's object is
     * changed. Empty decimal text, or a lone "." left by a decimal keypad, becomes null instead of
     * reaching parseDouble, which would throw on it; "2.5" becomes 2.5. The quantity field has no
     * "." guard, so any non-integer text there throws NumberFormatException.
     */
    protected ItemDetails coletarDadosFormulario(final ItemDetails item) {
        item.setBrand(campoObservacaoEquipamento.getText().toString());
        item.setType(campoAutoCompleteTipo.getText().toString());
        item.setName(campoNomeEquipamento.getText().toString());
        item.setObservation(campoObservacao.getText().toString());
        item.setPostalCode(campoNumeroPatrimonio.getText().toString());
        item.setReference(campoReferencia.getText().toString());
        item.setTag(campoValorNominal.getText().toString());
        item.setNewRecord(switchRegistroNovo.isChecked());
        item.setOldRecord(switchRegistroAntigo.isChecked());
        item.setSummary(campoDescricao.getText().toString());
        item.setAuthor(campoCodigoOrigem.getText().toString());
        // Uses the default locale, so "ab12" is stored as "AB12".
        item.setSerialNumber(campoNumeroSerieProduto.getText().toString().toUpperCase());
        item.setLanesCount(campoQuantidadeTotal.getText().toString().isEmpty() ? null : Integer.parseInt(campoQuantidadeTotal.getText().toString()));
        item.setAppliedPower(campoPotenciaAplicada.getText().toString().isEmpty() || campoPotenciaAplicada.getText().toString().equals(".") ? null : Double.parseDouble(campoPotenciaAplicada.getText().toString()));
        item.setFactor(campoFator.getText().toString().isEmpty() || campoFator.getText().toString().equals(".") ? null : Double.parseDouble(campoFator.getText().toString()));
        item.setRate(campoTaxa.getText().toString().isEmpty() || campoTaxa.getText().toString().equals(".") ? null : Double.parseDouble(campoTaxa.getText().toString()));
        item.setImageUrl(campoSituacaoEquipamento.getText().toString());
        item.setTitle(campoLatitude.getText().toString());
        item.setModel(campoMatricula.getText().toString());
        item.setLabel(campoModelo.getText().toString());
        item.setLink(campoModeloEquipamento.getText().toString());
        item.setMeasurementData(campoSerie.getText().toString());
        item.setMaterial(campoMarca.getText().toString());
        item.setSku(campoLocalInstalacao.getText().toString());
        item.setThumbnailUrl(campoCapacidadeCobre.getText().toString());
        item.setSubtitle(campoClasse.getText().toString());
        item.setDescription(campoFabricante.getText().toString());
        item.setCategory(campoMaterial.getText().toString());
        item.setCode(campoEstado.getText().toString());
        item.setNetwork(campoRede.getText().toString());
        item.setAltitude(campoAltitude.getText().toString());
        item.setWeight(campoPesoMedicao.getText().toString().isEmpty() || campoPesoMedicao.getText().toString().equals(".") ? null : Double.parseDouble(campoPesoMedicao.getText().toString()));
        // -1.0 stands for "no value" here, the same sentinel exibirDadosFormulario and
        // preencherFormulario turn back into empty text.
        item.setReferenceValue(campoValorReferencia.getText().toString().isEmpty() || campoValorReferencia.getText().toString().equals(".") ? -1.0 : Double.parseDouble(campoValorReferencia.getText().toString()));
        // Always false for items collected from this form.
        item.setInStock(false);
        // Three states: Yes gives true, No gives false, and neither checked gives null.
        item.setExistingTransformer(radioSim.isChecked() || radioNao.isChecked() ? radioSim.isChecked() : null);
        viewModel.validarEndereco(false, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
        return item;
    }

    /**
     * Acts only on RESULT_OK with data. If both extras are present, the selected transformer is
     * applied second and replaces the created one.
     */
    private void tratarResultadoTransformador(final ActivityResult result) {
        final var intent = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && intent != null) {
            if (intent.getParcelableExtra("transformador_criado") != null) {
                viewModel.definirTransformador(intent.getParcelableExtra("transformador_criado"));
            }
            if (intent.getParcelableExtra("transformador_selecionado") != null) {
                viewModel.definirTransformador(intent.getParcelableExtra("transformador_selecionado"));
            }
        }
    }

    /**
     * Per the TextWatcher contract, beforeTextChanged sees the old text and afterTextChanged the
     * new one. The view model therefore gets the previous value, then the new value, then a
     * counter update.
     */
    private void adicionarWatcherSimples(final EditText campo) {
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
                // Sent before every edit, so it runs for each typed or deleted character.
                viewModel.setMetaCodeText(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                viewModel.setMetaUnitText(s.toString());
                viewModel.updateCountOne();
            }
        });
    }

    /**
     * The field's view id goes with the update, so one view-model method can serve several fields.
     */
    private void adicionarWatcherComId(final EditText campo) {
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
                viewModel.setMetaCodeText(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                viewModel.setMetaUnitText(s.toString());
                viewModel.updateDurationCounter(campo.getId());
            }
        });
    }

    /**
     * Same flow as the other watchers, but updateCountTwo takes no field id.
     */
    private void adicionarWatcherPadrao(final EditText campo) {
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
                viewModel.setMetaCodeText(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                viewModel.setMetaUnitText(s.toString());
                viewModel.updateCountTwo();
            }
        });
    }

    /**
     * Despite the name, this does no checking itself; it forwards the texts and calls
     * updateSymptomCounter.
     */
    private void adicionarValidacaoTexto(final EditText campo) {
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
                viewModel.setMetaCodeText(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                viewModel.setMetaUnitText(s.toString());
                viewModel.updateSymptomCounter();
            }
        });
    }

    /**
     * Same flow as adicionarWatcherComId, but the counter update is updateExtraCounter, and it is
     * attached to the numeric fields.
     */
    private void adicionarWatcherNumerico(final EditText campo) {
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
                viewModel.setMetaCodeText(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                viewModel.setMetaUnitText(s.toString());
                viewModel.updateExtraCounter(campo.getId());
            }
        });
    }

    private void acaoSelecionarPoste(final View view) {
        // Focus is cleared first, so a pending focus-loss validation runs before the type changes.
        // Each selector passes a fixed identifier that its matching cancel method reuses
        // unchanged.
        limparFoco();
        viewModel.selecionarTipo("64389fe2-74de-401e-8531-38c265884735", null);
    }

    private void acaoSelecionarCondutor(final View view) {
        limparFoco();
        viewModel.selecionarTipo("94210c1a-10a9-41ef-8649-934e3d764b3f", null);
    }

    private void acaoSelecionarChave(final View view) {
        limparFoco();
        viewModel.selecionarTipo("3d3dfdd3-4297-4085-bda5-d49d51b63ff9", null);
    }

    private void acaoSelecionarFusivel(final View view) {
        limparFoco();
        viewModel.selecionarTipo("cc372208-e7cf-4b5d-a092-20b44bca3edf", null);
    }

    private void acaoSelecionarAterramento(final View view) {
        limparFoco();
        viewModel.selecionarTipo("67869d3a-6e17-4b68-987b-a64ea74b31e7", null);
    }

    private void acaoSelecionarTrafo(final View view) {
        limparFoco();
        // Unlike the other selectors, this one passes null for both arguments.
        viewModel.selecionarTipo(null, null);
    }

    private void cancelarSelecaoPoste(final View view) {
        // Takes no focus action, unlike the select methods.
        viewModel.cancelarTipo("64389fe2-74de-401e-8531-38c265884735");
    }

    private void cancelarSelecaoCondutor(final View view) {
        viewModel.cancelarTipo("94210c1a-10a9-41ef-8649-934e3d764b3f");
    }

    private void cancelarSelecaoChave(final View view) {
        viewModel.cancelarTipo("3d3dfdd3-4297-4085-bda5-d49d51b63ff9");
    }

    private void cancelarSelecaoFusivel(final View view) {
        viewModel.cancelarTipo("cc372208-e7cf-4b5d-a092-20b44bca3edf");
    }

    private void cancelarSelecaoAterramento(final View view) {
        viewModel.cancelarTipo("67869d3a-6e17-4b68-987b-a64ea74b31e7");
    }

    private void cancelarSelecaoTrafo(final View view) {
        viewModel.cancelarTipo(null);
    }

    /**
     * Button clicks in a dialog built by MaterialAlertDialogBuilder already close it, so this
     * empty handler still ends the dialog.
     */
    private static void ignorarDialogo(final DialogInterface dialog, final int which) {
    }

    private static void fecharDialogoConfirmar(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    private static void fecharDialogoCancelar(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * ids is the payload from exposedDialogEvent: [0] title, [1] message, [2] radio to check after
     * clearing, [3] radio to check on cancel. This path needs at least three entries. It clears
     * the view model's transformer and the five transformer fields before checking ids[2].
     */
    private void limparTransformadorSelecionado(final Integer[] ids, final DialogInterface dialog, final int which) {
        viewModel.definirTransformador(null);
        campoNumeroSerie.setText("");
        campoCapacidade.setText("");
        campoCodigo.setText("");
        campoPotencia.setText("");
        campoTensao.setText("");
        ((RadioButton) findViewById(ids[2])).setChecked(true);
        dialog.dismiss();
    }

    private void ativarTransformadorEscolhido(final DialogInterface dialog, final int which) {
        // Asks for the current location with the flag set to true after the replace-transformer
        // confirmation in the options menu.
        viewModel.requestCurrentLocation(helper, true);
        dialog.dismiss();
    }

    private void selecionarRadioSim(View view) {
        // Sends the intended state of each radio along with both ids, so the view model decides
        // the outcome instead of the click.
        viewModel.showResultMessage(true, radioSim.getId(), false, radioNao.getId());
    }

    private void selecionarRadioNao(View view) {
        viewModel.showResultMessage(false, radioSim.getId(), true, radioNao.getId());
    }

    /**
     * The cancel path of mostrarDialogoOpcoes. It checks the radio in ids[3], so the payload needs
     * at least four entries.
     */
    private void confirmarOpcaoSecundaria(final Integer[] ids, final DialogInterface dialog, final int which) {
        ((RadioButton) findViewById(ids[3])).setChecked(true);
        dialog.dismiss();
    }

    /**
     * Unlike limparTransformadorSelecionado, this clears the whole radio group instead of checking
     * one radio. A later atualizarValoresRadio therefore sends false for both.
     */
    private void confirmarLimparTransformador(final DialogInterface dialog, final int which) {
        grupoRadioTransformador.clearCheck();
        viewModel.definirTransformador(null);
        campoNumeroSerie.setText("");
        campoCapacidade.setText("");
        campoCodigo.setText("");
        campoPotencia.setText("");
        campoTensao.setText("");
        dialog.dismiss();
    }

    private void aoMudarFocoTipo(final View view, final boolean hasFocus) {
        // The saved entry is looked up from the type text before address validation runs, so
        // validation sees any fields that lookup fills.
        viewModel.selectSavedEntry(campoAutoCompleteTipo.getText().toString(), hasFocus);
        viewModel.validarEndereco(hasFocus, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
    }

    private void aoMudarFocoEquipamento(final View view, final boolean hasFocus) {
        viewModel.validarEndereco(hasFocus, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
    }

    private void aoMudarFocoObservacao(final View view, final boolean hasFocus) {
        viewModel.validarEndereco(hasFocus, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
    }

    private void aoMudarFocoPatrimonio(final View view, final boolean hasFocus) {
        viewModel.validarEndereco(hasFocus, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
    }

    private void aoMudarFocoReferencia(final View view, final boolean hasFocus) {
        viewModel.validarEndereco(hasFocus, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
    }

    private void aoMudarFocoDescricao(final View view, final boolean hasFocus) {
        // Only the description goes to validateNotBlank; the other focus handlers all send the
        // same five address texts.
        viewModel.validateNotBlank(campoDescricao.getText().toString(), hasFocus);
    }

    /**
     * Fills the same five fields that the two clear paths empty.
     */
    private void preencherTransformador(final SessionInfo sessionInfo) {
        campoNumeroSerie.setText(sessionInfo.getNumero());
        campoCapacidade.setText(sessionInfo.getNickname());
        campoCodigo.setText(sessionInfo.getChave());
        campoPotencia.setText(sessionInfo.getPlatform());
        campoTensao.setText(sessionInfo.getRegion());
    }

    private void fecharTela(final Integer i) {
        finish();
    }

    /**
     * A subset of exibirDadosFormulario for picker fields only. Weight is written only when
     * non-null, so a null weight leaves the previous text in place instead of clearing it.
     */
    private void preencherFormulario(final ItemDetails form) {
        campoMarca.setText(form.getMaterial());
        campoMatricula.setText(form.getModel());
        campoLatitude.setText(form.getTitle());
        campoValorNominal.setText(form.getTag());
        campoSituacaoEquipamento.setText(form.getImageUrl());
        campoRede.setText(form.getNetwork());
        campoMaterial.setText(form.getCategory());
        campoEstado.setText(form.getCode());
        campoLocalInstalacao.setText(form.getSku());
        campoAltitude.setText(form.getAltitude());
        campoModelo.setText(form.getLabel());
        campoModeloEquipamento.setText(form.getLink());
        campoSerie.setText(form.getMeasurementData());
        campoValorReferencia.setText(form.getReferenceValue() == -1.0D ? "" : String.valueOf(form.getReferenceValue()));
        campoCapacidadeCobre.setText(form.getThumbnailUrl());
        campoClasse.setText(form.getSubtitle());
        campoFabricante.setText(form.getDescription());
        if (form.getWeight() != null) campoPesoMedicao.setText(String.valueOf(form.getWeight()));
    }

    /**
     * Clears the error marks set by mostrarErroGeral, then opens the transformer screen in create
     * mode. The session goes out under "transformador_criado", the key
     * tratarResultadoTransformador also reads on return. The pole id comes from
     * getPlaceholderText's current value.
     */
    private void abrirTransformadorNovo(final SessionInfo sessionInfo) {
        radioSim.setError(null);
        radioNao.setError(null);
        campoNumeroSerie.setError(null);
        campoCapacidade.setError(null);
        campoCodigo.setError(null);
        campoPotencia.setError(null);
        campoTensao.setError(null);
        final var intent = new Intent(context, TransformadoresActivity.class);
        intent.putExtra("id_poste", (Serializable) viewModel.getPlaceholderText().getValue());
        intent.putExtra("criar", true);
        intent.putExtra("transformador_criado", sessionInfo);
        launcherTransformador.launch(intent);
    }

    /**
     * Same as abrirTransformadorNovo except that "criar" is false.
     */
    private void abrirTransformadorExistente(final SessionInfo sessionInfo) {
        radioSim.setError(null);
        radioNao.setError(null);
        campoNumeroSerie.setError(null);
        campoCapacidade.setError(null);
        campoCodigo.setError(null);
        campoPotencia.setError(null);
        campoTensao.setError(null);
        final var intent = new Intent(context, TransformadoresActivity.class);
        intent.putExtra("id_poste", (Serializable) viewModel.getPlaceholderText().getValue());
        intent.putExtra("criar", false);
        intent.putExtra("transformador_criado", sessionInfo);
        launcherTransformador.launch(intent);
    }

    /**
     * Shows an alert and marks both radios and the five transformer fields with the same error
     * text. In this class those marks are removed only when a transformer screen is opened.
     */
    private void mostrarErroGeral(final Integer mensagemId) {
        MensagemUtil.mostrarAlerta(context, getString(R.string.validation_error), getString(mensagemId));
        final String aviso = getString(R.string.label_validation_failure);
        radioSim.setError(aviso);
        radioNao.setError(aviso);
        campoNumeroSerie.setError(aviso);
        campoCapacidade.setError(aviso);
        campoCodigo.setError(aviso);
        campoPotencia.setError(aviso);
        campoTensao.setError(aviso);
        campoNumeroSerie.setFocusable(true);
    }

    private void tratarResultadoProduto(final ActivityResult activityResult) {
        // Both extras are read as parcelables and passed unchanged, null included, to
        // adicionarProduto.
        if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
            viewModel.adicionarProduto(activityResult.getData().getParcelableExtra("result_produto"), activityResult.getData().getParcelableExtra("isInconsistente"));
        }
    }

    private void tratarResultadoProdutoComChecks(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            // The product goes to the view model with the current states of both record switches
            // and a final false.
            viewModel.adicionarProdutoRegistro(result.getData().getParcelableExtra("result_produto"), switchRegistroNovo.isChecked(), switchRegistroAntigo.isChecked(), false);
        }
    }

    private void exibirMensagemComPrefixo(final String texto) {
        // The success text is the "success" string, a space and the message, on the success color.
        MensagemUtil.mostrarSnackbar(findViewById(android.R.id.content), context, getString(R.string.success) + " " + texto, R.color.sucesso);
    }

    /**
     * ConfigValues fields are reused differently per stream. Here a null name falls back to the
     * string resource in getRetries, and getTimeout is passed as the snackbar color argument,
     * while the error handlers below use getTimeout as a view id.
     */
    private void exibirMensagemSnackbar(final ConfigValues result) {
        MensagemUtil.mostrarSnackbar(findViewById(android.R.id.content), context, result.getName() == null ? getString(result.getRetries()) : result.getName(), result.getTimeout());
    }

    private void mostrarAviso(final View view) {
        MensagemUtil.mostrarAlerta(context, getString(R.string.attn), getString(R.string.string_dialog_help_infra));
    }

    /**
     * A null tag counts as closed. The first click sets the open icon and stores that id in the
     * tag. The icon and the container flip independently: the icon follows its tag, the container
     * its own visibility. They stay in step only when the layout starts with the container hidden.
     */
    protected void alternarExpansao(final ImageView icon, final View container) {
        if (icon.getTag() == null || icon.getTag().equals(R.drawable.ic_accordion_fechado)) {
            icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_accordion_aberto));
            icon.setTag(R.drawable.ic_accordion_aberto);
        } else {
            icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_accordion_fechado));
            icon.setTag(R.drawable.ic_accordion_fechado);
        }
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    protected void limparFoco() {
        // clearFocus fires the focused view's focus-change listener with hasFocus false, which
        // runs the focus-loss validations set up in configurarViewModel.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    private void solicitarPermissoes() {
        // Requests fine and coarse location and the camera with request code 154.
        PermissionUtils.requestMissingPermissions(this, 154, "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA");
    }

    /**
     * The Boolean is ignored. The dialog appears only when requestCameraPermissions returns true,
     * and its positive button opens the app's system settings page.
     */
    private void mostrarDialogoPermissao(final Boolean aBoolean) {
        if (PermissionUtils.requestCameraPermissions(this, context)) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.alert_permission_title)
                    .setMessage(R.string.alert_permission_message)
                    .setPositiveButton(R.string.alert_permission_settings, (dialog, which) -> abrirConfiguracoesApp(dialog, which))
                    .setNegativeButton(R.string.label_ignore, (dialog, which) -> ignorarDialogo(dialog, which))
                    .show();
        }
    }

    private void definirLimiteContador(final Integer integer) {
        TextInputLayout layout = findViewById(R.id.layoutContador);
        layout.setCounterMaxLength(integer);
    }

    private void abrirConfiguracoesApp(final DialogInterface dialog, final int which) {
        final var localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A "package" URI with this app's package name makes the app-details settings screen open
        // on this app.
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }

    private void atualizarContadorPrimeiro(final Integer[] novosTextos) {
        // Each counter handler forwards its array to definirTextoContador with its own TextView.
        definirTextoContador(findViewById(R.id.textContadorPrimeiroOnda), novosTextos);
    }

    private void atualizarContadorSegundo(final Integer[] novosTextos) {
        definirTextoContador(findViewById(R.id.textContadorSegundoOnda), novosTextos);
    }

    private void atualizarContadorTerceiro(final Integer[] novosTextos) {
        definirTextoContador(findViewById(R.id.textContadorTerceiroOnda), novosTextos);
    }

    private void atualizarContadorQuarto(final Integer[] novosTextos) {
        definirTextoContador(findViewById(R.id.textContadorQuartaOnda), novosTextos);
    }

    private void atualizarContadorQuinto(final Integer[] novosTextos) {
        definirTextoContador(findViewById(R.id.textContadorQuintaOnda), novosTextos);
    }

    /**
     * Expects the array as [current, max, color resource]. For example, {12, 50, a color id} shows
     * "12 / 50" in that color, and fewer than three entries throws.
     */
    protected void definirTextoContador(final TextView campo, final Integer[] novosTextos) {
        campo.setText(novosTextos[0] + " / " + novosTextos[1]);
        campo.setTextColor(ContextCompat.getColor(context, novosTextos[2]));
    }

    /**
     * [0] and [1] are view ids. A length of exactly 2 clears both errors. Otherwise the array
     * alternates string resources and numbers: {a, b, s1, 3, s2, 5, s3} gives "S1 3 S2 5 S3",
     * where S1 to S3 are the texts of s1 to s3. Lengths from 3 to 6 throw. Both views get the
     * error, and the second focus request wins, so focus ends on the second view.
     */
    private void mostrarErrosValidacao(final Integer[] valores) {
        final var obraNumero = ((TextView) findViewById(valores[0]));
        final var poste = (TextView) findViewById(valores[1]);
        if (valores.length == 2) {
            obraNumero.setError(null);
            poste.setError(null);
            return;
        }
        final String traducao = getString(valores[2]) + " " + valores[3] + " " + getString(valores[4]) + " " + valores[5] + " " + getString(valores[6]);
        obraNumero.setError(traducao);
        obraNumero.requestFocus();
        poste.setError(traducao);
        poste.requestFocus();
        MensagemUtil.mostrarAlerta(context, getString(R.string.validation_error), traducao);
    }

    private void preencherNumeroSerie(final ActivityResult result) {
        // Acts only on RESULT_OK with data, and a missing "numSerie" extra sets null text.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            campoNumeroSerieProduto.setText(result.getData().getStringExtra("numSerie"));
        }
    }

    /**
     * Expects the layout described for limparTransformadorSelecionado: title, message, then the
     * two radio ids used by Clear and Cancel.
     */
    private void mostrarDialogoOpcoes(final Integer[] values) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(values[0]))
                .setMessage(getString(values[1]))
                .setPositiveButton(R.string.string_dialog_clear, (dialog, which) -> limparTransformadorSelecionado(values, dialog, which))
                .setNegativeButton(R.string.string_dialog_cancel, (dialog, which) -> confirmarOpcaoSecundaria(values, dialog, which))
                .show();
    }

    private void definirTextoTipo(final String texto) {
        campoAutoCompleteTipo.setText(texto);
    }

    private void preencherEquipamento(final PersonName person) {
        campoNomeEquipamento.setText(person.getFirstName());
        campoNumeroPatrimonio.setText(person.getZipCode());
        // A null type becomes empty text. Validation then runs with the newly filled name and
        // postal code.
        campoObservacaoEquipamento.setText(person.getType() == null ? "" : person.getType());
        viewModel.validarEndereco(false, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
    }

    private void definirAdaptadorAutoComplete(final ArrayList<?> entries) {
        // Builds a new adapter on every emission, replacing the earlier suggestions.
        campoNomeEquipamento.setAdapter(new ArrayAdapter<>(context, R.layout.item_lista, R.id.text_item_lista, entries));
    }

    private void mostrarMensagemDuasPartes(final String[] strings) {
        // Builds "label part1 label-two part2" from two string resources and the two array
        // elements.
        final var texto = getString(R.string.string_dialog_add_label) + " " + strings[0] + " " + getString(R.string.string_dialog_add_label_part_two) + " " + strings[1];
        MensagemUtil.mostrarSnackbar(findViewById(android.R.id.content), context, texto, R.color.sucesso);
    }

    private void mostrarErroEditText(final ConfigValues erroInfo) {
        // A timeout of 0 means no field to mark, so only the alert is shown. Any other value must
        // be the id of an EditText, or the cast throws.
        if (erroInfo.getTimeout() != 0) {
            final var campo = (EditText) findViewById(erroInfo.getTimeout());
            campo.setError(getString(erroInfo.getRetries()));
            campo.setFocusable(true);
            campo.requestFocusFromTouch();
        }
        MensagemUtil.mostrarAlerta(context, getString(R.string.validation_error), getString(erroInfo.getRetries()));
    }

    /**
     * Has no zero guard, so getTimeout must always be an existing view id. getMaxSize supplies the
     * alert title resource.
     */
    private void mostrarErroComFoco(final ConfigValues erro) {
        final var textView = (TextView) findViewById(erro.getTimeout());
        textView.setError(getString(erro.getRetries()));
        textView.setFocusable(true);
        textView.requestFocusFromTouch();
        MensagemUtil.mostrarAlerta(context, getString(erro.getMaxSize()), getString(erro.getRetries()));
    }

    private void mostrarErroDescricao(final ConfigValues erro) {
        campoDescricao.setError(getString(erro.getRetries()));
    }

    private void definirDicaLayoutContador(final Integer integer) {
        layoutContador.setHint(integer);
    }

    private void definirDicaLayoutQuantidade(final Integer integer) {
        layoutQuantidade.setHint(integer);
    }

    private void definirVisibilidadeQuantidade(final Boolean aBoolean) {
        // Clears campoSerie on every emission, whether the layout is shown or hidden. That
        // clearing also fires the numeric watcher on that field.
        layoutQuantidade.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        campoSerie.setText("");
    }

    private void alternarCamposTransformador(final Boolean aBoolean) {
        // The same flag drives the four layouts and the icon. True shows the fields with the
        // remove icon, and false hides them with the transformer icon.
        final var visibilidade = aBoolean ? View.VISIBLE : View.GONE;
        layoutTransformador.setVisibility(visibilidade);
        layoutTensao.setVisibility(visibilidade);
        layoutCorrente.setVisibility(visibilidade);
        layoutPotencia.setVisibility(visibilidade);
        iconeTransformador.setImageResource(aBoolean ? R.drawable.ic_remover_logo : R.drawable.ic_transformador_950_1);
    }

    private void atualizarRadioSelecao(final Boolean aBoolean) {
        // A null value means unanswered and clears the group. Any other value checks exactly one
        // radio.
        if (aBoolean == null) {
            grupoRadioTransformador.clearCheck();
        } else {
            radioSim.setChecked(aBoolean);
            radioNao.setChecked(!aBoolean);
        }
    }

    private void habilitarLabelPoste(final Boolean enabled) {
        // Each habilitar handler enables or disables one label. The stream-to-label pairing is the
        // one listed in observarViewModel.
        labelPoste.setEnabled(enabled);
    }

    private void habilitarLabelCondutor(final Boolean enabled) {
        labelCondutor.setEnabled(enabled);
    }

    private void habilitarLabelFusivel(final Boolean enabled) {
        labelFusivel.setEnabled(enabled);
    }

    private void habilitarLabelChave(final Boolean enabled) {
        labelChave.setEnabled(enabled);
    }

    private void mostrarDialogoLimpar(View view) {
        // Confirming clears the radio group, the view-model transformer and the five transformer
        // fields through confirmarLimparTransformador.
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.clear)
                .setMessage(R.string.string_dialog_clear_form)
                .setPositiveButton(R.string.string_dialog_clear, (dialog, which) -> confirmarLimparTransformador(dialog, which))
                .setNegativeButton(R.string.string_dialog_cancel, (dialog, which) -> fecharDialogoCancelar(dialog, which))
                .show();
    }

    private void habilitarLabelTrafo(final Boolean enabled) {
        labelTrafo.setEnabled(enabled);
    }

    private void aplicarCorLabelPoste(final Integer cor) {
        // The value is a color resource id, resolved through ContextCompat and wrapped in a
        // single-color state list so the label uses it in every state.
        labelPoste.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void aplicarCorLabelCondutor(final Integer cor) {
        labelCondutor.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void aplicarCorLabelFusivel(final Integer cor) {
        labelFusivel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void aplicarCorLabelChave(final Integer cor) {
        labelChave.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void aplicarCorLabelTrafo(final Integer cor) {
        labelTrafo.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void aplicarCorLabelAterramento(final Integer cor) {
        labelAterramento.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void aplicarCorLabelIsolador(final Integer cor) {
        labelIsolador.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void habilitarLabelAterramento(final Boolean enabled) {
        labelAterramento.setEnabled(enabled);
    }

    private void habilitarLabelIsolador(final Boolean enabled) {
        labelIsolador.setEnabled(enabled);
    }

    private void aplicarCorLabelCabo(final Integer cor) {
        labelCabo.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void habilitarLabelCabo(final Boolean enabled) {
        labelCabo.setEnabled(enabled);
    }

    private void aplicarCorLabelParaRaio(final Integer cor) {
        labelParaRaio.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void habilitarLabelParaRaio(final Boolean enabled) {
        labelParaRaio.setEnabled(enabled);
    }

    private void aplicarCorLabelRamal(final Integer cor) {
        labelRamal.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, cor)));
    }

    private void habilitarLabelRamal(final Boolean enabled) {
        labelRamal.setEnabled(enabled);
    }

    private void abrirDialogoAlteracao(final ListBundle dados) {
        // The bundle from exposedBundleEvent is handed straight to a review dialog, shown under
        // the fragment's TITLE tag.
        new RevisaoProdutoDialogFragment(dados).show(getSupportFragmentManager(), RevisaoProdutoDialogFragment.TITLE);
    }

    /**
     * The callback for ItemSearchFragment, registered through setCallback in abrirDialogoSelecao.
     * vId is the view id stored in the bundle. The body here takes no action on the chosen value.
     */
    @Override
    public void onItemChosen(final TaggedValue taggedValue, final int vId) {
    }

    /**
     * The extra defaults to true, so an intent without "is_fechamento_ordem_obra" gets the
     * activity_fecha_ordem layout. findViewById returns null for any id the chosen layout lacks,
     * and that null reaches any later code that uses the field.
     */
    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);
        if (getIntent().getBooleanExtra("is_fechamento_ordem_obra", true)) {
            setContentView(R.layout.activity_fecha_ordem);
        } else {
            setContentView(R.layout.activity_add_item_projeto);
        }

        solicitarPermissoes();
        context = this;
        toolbar = findViewById(R.id.toolbar);
        // Created after context is set. Passed to the view model only from the replace-transformer
        // dialog.
        helper = new LocationTracker(this);
        recyclerPostes = findViewById(R.id.recycler_postes);
        recyclerMateriais = findViewById(R.id.recycler_materiais);
        recyclerFusiveis = findViewById(R.id.recycler_fusiveis);
        recyclerEquipes = findViewById(R.id.recycler_equipes);
        recyclerCondutores = findViewById(R.id.recycler_condutores);
        recyclerServicos = findViewById(R.id.recycler_servicos);
        labelPoste = findViewById(R.id.text_label_poste);
        labelCondutor = findViewById(R.id.text_label_condutor);
        labelChave = findViewById(R.id.text_label_chave);
        labelFusivel = findViewById(R.id.text_label_fusivel);
        labelTrafo = findViewById(R.id.text_label_trafo);
        labelMedidor = findViewById(R.id.text_label_medidor);
        labelAterramento = findViewById(R.id.text_label_aterramento);
        labelIsolador = findViewById(R.id.text_label_montagem_isolador);
        labelParaRaio = findViewById(R.id.text_label_montagem_para_raio);
        labelCabo = findViewById(R.id.text_label_montagem_cabo);
        labelRamal = findViewById(R.id.text_label_montagem_ramal);
        labelOutro = findViewById(R.id.text_label_montagem_outro);
        labelAterramento = findViewById(R.id.text_label_aterramento);
        labelIsolador = findViewById(R.id.text_label_montagem_isolador);
        labelParaRaio = findViewById(R.id.text_label_montagem_para_raio);
        labelCabo = findViewById(R.id.text_label_montagem_cabo);
        labelRamal = findViewById(R.id.text_label_montagem_ramal);
        labelOutro = findViewById(R.id.text_label_montagem_outro);
        campoNumeroSerie = findViewById(R.id.edit_numero_serie);
        campoCapacidade = findViewById(R.id.edit_capacidade_transformador);
        campoCodigo = findViewById(R.id.edit_codigo_transformador);
        campoPotencia = findViewById(R.id.edit_potencia);
        campoTensao = findViewById(R.id.edit_tensao_transformador);
        campoObservacao = findViewById(R.id.edit_observacao);
        campoLatitude = findViewById(R.id.edit_latitude);
        campoRede = findViewById(R.id.edit_rede);
        campoAltitude = findViewById(R.id.edit_altitude);
        campoReferencia = findViewById(R.id.edit_referencia);
        campoMatricula = findViewById(R.id.edit_matricula);
        campoModelo = findViewById(R.id.edit_modelo);
        campoTitulo = findViewById(R.id.edit_titulo_transformador);
        campoPesoMedicao = findViewById(R.id.edit_peso_medicao);
        campoFabricante = findViewById(R.id.edit_fabricante);
        campoNumeroPatrimonio = findViewById(R.id.edit_numero_patrimonio);
        campoObservacaoEquipamento = findViewById(R.id.edit_observacao_equipamento);
        campoMarca = findViewById(R.id.edit_marca);
        campoModeloEquipamento = findViewById(R.id.edit_modelo_equipamento);
        campoSerie = findViewById(R.id.edit_serie);
        campoClasse = findViewById(R.id.edit_classe);
        campoEstado = findViewById(R.id.edit_estado);
        campoCapacidadeCobre = findViewById(R.id.edit_capacidade_cobre);
        campoMaterial = findViewById(R.id.edit_material);
        campoValorNominal = findViewById(R.id.edit_valor_nominal);
        campoLocalInstalacao = findViewById(R.id.edit_local_instalacao);
        campoDescricao = findViewById(R.id.edit_descricao_produto);
        campoNumeroSerieProduto = findViewById(R.id.edit_numero_serie_produto);
        campoValorReferencia = findViewById(R.id.edit_valor_referencia);
        campoSituacaoEquipamento = findViewById(R.id.edit_situacao_equipamento);
        campoCodigoOrigem = findViewById(R.id.edit_origem);
        campoQuantidadeTotal = findViewById(R.id.edit_quantidade_fases);
        campoTaxa = findViewById(R.id.edit_taxa);
        campoPotenciaAplicada = findViewById(R.id.edit_potencia_aplicada);
        campoFator = findViewById(R.id.edit_fator_demanda);
        botaoAjuda = findViewById(R.id.btn_ajuda_ramal);
        botaoQrCode = findViewById(R.id.btnQrCode);
        switchRegistroNovo = findViewById(R.id.switch_registro_novo);
        switchRegistroAntigo = findViewById(R.id.switch_registro_antigo);
        layoutTransformador = findViewById(R.id.layout_potencia_transformador);
        layoutTensao = findViewById(R.id.layout_tensao_secundaria);
        layoutCorrente = findViewById(R.id.layout_corrente);
        layoutPotencia = findViewById(R.id.layout_potencia_trafo);
        layoutFase = findViewById(R.id.layout_fase_trafo);
        layoutContador = findViewById(R.id.layoutContador);
        layoutQuantidade = findViewById(R.id.layout_quantidade_fases);
        grupoRadioTransformador = findViewById(R.id.radioTransformadorExistente);
        radioSim = findViewById(R.id.radio_sim);
        radioNao = findViewById(R.id.radio_nao);
        iconeTransformador = findViewById(R.id.image_icone_transformador);
        iconeLimparTransformador = findViewById(R.id.btnMostrarDialogoLimpar);
        iconeExpandirFuncao = findViewById(R.id.icon_expandir_funcao);
        iconeExpandirFornecedor = findViewById(R.id.icon_expandir_fornecedor);
        iconeExpandirModelo = findViewById(R.id.icon_expandir_modelo);
        iconeExpandirClasse = findViewById(R.id.icon_expandir_classe);
        iconeExpandirTensao = findViewById(R.id.icon_expandir_tensao);
        campoNomeEquipamento = findViewById(R.id.autoCompleteNomeEquipamento);
        campoAutoCompleteTipo = findViewById(R.id.autoComplete_tipo_obra);
        containerSecao = findViewById(R.id.segundo_nivel_transformador);
        containerExpandirFuncao = findViewById(R.id.container_expandir_funcao);
        containerExpandirFornecedor = findViewById(R.id.container_expandir_fornecedor);
        containerExpandirModelo = findViewById(R.id.container_expandir_modelo);
        containerExpandirClasse = findViewById(R.id.container_expandir_classe);
        containerExpandirTensao = findViewById(R.id.container_expandir_tensao);
        // AndroidX requires launchers to be registered before the activity is started, which is
        // why they are all registered in onCreate and not when first used.
        launcherTransformador = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::tratarResultadoTransformador);
        launcherProdutoInconsistente = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::tratarResultadoProduto);
        launcherProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::tratarResultadoProdutoComChecks);
        launcherQrCode = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::preencherNumeroSerie);
        // Every change to the postal field, typed or set by code, goes through the "#####-###"
        // mask watcher.
        campoNumeroPatrimonio.addTextChangedListener(new MascaraTexto("#####-###", campoNumeroPatrimonio));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final var id = item.getItemId();
        if (id == android.R.id.home) {
            // Home delegates to the back callback, so leaving through the toolbar follows the same
            // rules as the back button.
            backDispatcher.handleOnBackPressed();
        } else if (id == R.id.string_dialog_confirm_replace_id) {
            // Confirming calls ativarTransformadorEscolhido, which requests the current location.
            // Cancel only closes the dialog.
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(R.string.title_attention))
                    .setMessage(getString(R.string.string_dialog_alert_replace_transformer))
                    .setPositiveButton(R.string.string_dialog_clear, (dialog, which) -> ativarTransformadorEscolhido(dialog, which))
                    .setNegativeButton(R.string.string_dialog_cancel, (dialog, which) -> fecharDialogoConfirmar(dialog, which))
                    .show();
        }
        return true;
    }
}
