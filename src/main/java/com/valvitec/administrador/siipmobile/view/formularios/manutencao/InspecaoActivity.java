/*
 * Runs the inspection form on the shared inspection and order layout, binding it to a
 * RegistrationViewModel alone. onCreate sets the viewModel field, looks up the inspection-only
 * views and installs the mask, scan launcher and back handler. It then calls vincularViewModel and
 * configurarTelaInicial, in that order. The location fields (description, code, post, the masked
 * P1 field, tag and hint) send their values to updateCompanionCounts when their focus changes.
 * Every observer that rewrites those fields sends the same values again afterwards, so the model
 * always sees what the screen holds. Save and finalize pass every field to initWithForm. The model
 * answers through LiveData that fill or lock fields, toggle the details card, open product
 * pickers, show messages or close the screen with RESULT_OK.
 */
package com.valvitec.administrador.siipmobile.view.formularios.manutencao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoFechamentoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoRetiradoActivity;

import ui.componentes.DebouncedClickListener;
import ui.componentes.InputFilters;

import app.summary.AppConstants;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mascara.MascaraTexto;

import app.entity.ConfigValues;
import app.entity.PersonName;
import app.entity.ProfileData;
import app.model.FlaggedItem;

import androidx.activity.result.ActivityResult;

import app.sync.ApiClient;
import app.sync.SyncManager;

import app.db.MensagemUtil;

import app.offlinemap.ExportViewModel;
import app.offlinemap.RegistrationViewModel;

public class InspecaoActivity extends FormularioInspecaoOrdemActivity {
    /**
     * Set in onCreate before the two binding calls, because both dereference it.
     */
    private RegistrationViewModel viewModel;

    /**
     * The P1inspecao view, carrying a #####-### mask; it is always the last value passed to
     * updateCompanionCounts.
     */
    private EditText telefoneField;
    private EditText posteField;
    private EditText tagField;
    private EditText hintField;
    private AutoCompleteTextView descricaoAutoComplete;
    private AutoCompleteTextView codigoAutoComplete;
    /**
     * The checkboxpossuirede view. editableLiveData sets it, and its state is the second argument
     * to initWithForm.
     */
    private CheckBox flagCheckBox;
    /**
     * The cardView view. Both canGoNextLiveData and updateDetailsVisibility show or hide it.
     */
    private CardView detailsCard;
    /**
     * The campoextra view, which holds this screen's observation and is filled from
     * observationLiveData.
     */
    private EditText observacaoField;


    @Override
    protected void vincularViewModel(RegistrationViewModel base, ExportViewModel modelo) {
        // Passes null for the export model, so the base binds to the registration model alone.
        super.vincularViewModel(base, null);
        viewModel.escolherProduto.observe(this, this::openProdutoInspecao);
        viewModel.escolherProdutoPosicao.observe(this, this::openProdutoInspecaoSimple);
        viewModel.escolherProdutoRetirado.observe(this, this::openProdutoRetirado);
        viewModel.resIdLiveData.observe(this, this::setHintLength);
        viewModel.canGoNextLiveData.observe(this, this::setCardVisible);
        viewModel.phoneLiveData.observe(this, this::setAllFields);
        viewModel.extraDetailsLiveData.observe(this, this::fillPlaca);
        viewModel.hasPhotoLiveData.observe(this, this::updateEditableState);
        viewModel.tokenData.observe(this, this::preencherCampoStatus);
        viewModel.editableLiveData.observe(this, this::setCheckedState);
        viewModel.detailsLiveData.observe(this, this::fillDetails);
        viewModel.onlineEntryData.observe(this, this::updateDetailsVisibility);
        viewModel.messageLiveData.observe(this, this::setFieldText);
        viewModel.observationLiveData.observe(this, this::setObservacao);
        viewModel.personLiveData.observe(this, this::fillFromRegistro);
        // Any busyLiveData value empties the six location fields through clearFields.
        viewModel.busyLiveData.observe(this, this::clearFields);
        viewModel.statusErrorLiveData.observe(this, this::showErrorMessage);
        // Routed to exibirMensagemSucesso, which shows its text in the error colour.
        viewModel.nameErrorLiveData.observe(this, this::exibirMensagemSucesso);
        viewModel.summaryLiveData.observe(this, this::fillFieldsFromArray);
        viewModel.consentData.observe(this, this::closeWithResult);
    }

    @Override
    protected void configurarTelaInicial(RegistrationViewModel base, ExportViewModel modelo) {
        super.configurarTelaInicial(base, null);
        Intent intent = getIntent();
        findViewById(R.id.textView61).setVisibility(View.GONE);
        findViewById(R.id.entradaEscaneada).setVisibility(View.GONE); // the closing form's order number
        // A missing "inspecaoid" extra passes -1, and a missing "rondaLogradouro" passes null.
        viewModel.applySource(intent.getParcelableExtra("rondaLogradouro"), intent.getIntExtra("inspecaoid", -1));
        // The adapters are read once with getValue, so a later change to those LiveData does not
        // reach the views.
        codigoAutoComplete.setAdapter(viewModel.getCityOptions().getValue());
        descricaoAutoComplete.setAdapter(viewModel.getStatusOptions().getValue());


        descricaoAutoComplete.setOnFocusChangeListener(this::onDescricaoFocusChanged);
        campoObservacao.setOnFocusChangeListener(this::onPlacaFocusChanged);

        // Tapping the post field opens a list picker instead of free typing; the tap is debounced.
        posteField.setOnClickListener(new DebouncedClickListener(this::openPosteDialog));
        descricaoAutoComplete.setAdapter(viewModel.getStatusOptions().getValue());

        descricaoAutoComplete.setOnFocusChangeListener(this::onDescricaoFocusRefresh);
        codigoAutoComplete.setOnFocusChangeListener(this::onCodigoFocusChanged);
        tagField.setOnFocusChangeListener(this::onTagFocusChanged);
        hintField.setOnFocusChangeListener(this::onM1FocusChanged);
        telefoneField.setOnFocusChangeListener(this::onP1FocusChanged);

        codigoAutoComplete.setAdapter(viewModel.getCityOptions().getValue());
        // Runs after the adapters and listeners are in place, so the values it fills in land on
        // fully set-up views.
        viewModel.fillFromCurrentReport();

        botaoSalvar.setOnClickListener(new DebouncedClickListener(this::onSalvarClick));
        // The floating button finalizes the inspection: onFinalizarClick passes true where save
        // passes false.
        botaoCancelarFab.setOnClickListener(new DebouncedClickListener(this::onFinalizarClick));

        // Description and code accept only text that FILTRO_TEXTO lets through, with no length
        // cap.
        descricaoAutoComplete.setFilters(new InputFilter[]{InputFilters.FILTRO_TEXTO});
        codigoAutoComplete.setFilters(new InputFilter[]{InputFilters.FILTRO_TEXTO});
        // Filters run in array order, so text filtering happens before the cap of 100 characters
        // (the reference, as the pole form caps it). The hint field is capped at 100.
        tagField.setFilters(new InputFilter[]{InputFilters.FILTRO_TEXTO, new InputFilter.LengthFilter(100)});
        hintField.setFilters(new InputFilter[]{InputFilters.FILTRO_TEXTO, new InputFilter.LengthFilter(100)});

        adicionarObservadorTexto(posteField);
        // The loads run last, after every view is wired and every observer from vincularViewModel
        // is attached.
        viewModel.loadAccount();
        viewModel.loadPendingDetails();
        viewModel.publishTabs();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contexto = InspecaoActivity.this;
        // ViewModelProvider returns the same instance after a configuration change, so model state
        // survives rotation.
        viewModel = new ViewModelProvider(this).get(RegistrationViewModel.class);

        telefoneField = findViewById(R.id.P1inspecao);
        posteField = findViewById(R.id.posteinspecao);
        tagField = findViewById(R.id.M0inspecao);
        hintField = findViewById(R.id.M1inspecao);
        descricaoAutoComplete = findViewById(R.id.autoCompletePosicao);
        codigoAutoComplete = findViewById(R.id.autoCompleteMatricula);
        flagCheckBox = findViewById(R.id.checkboxpossuirede);
        detailsCard = findViewById(R.id.cardView);
        observacaoField = findViewById(R.id.campoextra);
        // Here the observation is observacaoField; the shared free field holds the responsible,
        // which the model stores apart and the inspection summary shows as such.
        campoOutro.setHint(R.string.hint_responsavel);


        // registerForActivityResult must be called before the activity is started; the results go
        // to onPlacaScanResult.
        lancadorMapa = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                InspecaoActivity.this::onPlacaScanResult
        );
        /*Mascara*/
        telefoneField.addTextChangedListener(new MascaraTexto("#####-###", telefoneField));

        /*DESPACHADOR DE ACOES DE RETORNO NATIVO*/
        despachadorVoltar = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Yes publishes routes through the model and finishes; No only closes the dialog.
                new MaterialAlertDialogBuilder(InspecaoActivity.this.contexto)
                        .setTitle(R.string.titulo_cancelar_formulario)
                        .setMessage(R.string.mensagem_cancelar_formulario)
                        .setPositiveButton(R.string.sim, (dialog, id) -> {
                            viewModel.publishRoutes();
                            finish();
                        })
                        .setNegativeButton(R.string.nao, (dialog, id) -> { /* Ignorar */ })
                        .create()
                        .show();
            }
        };

        // The callback is bound to this activity's lifecycle and is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, despachadorVoltar);
        // Observers are attached before configurarTelaInicial starts loading.
        vincularViewModel(viewModel, null);
        configurarTelaInicial(viewModel, null);

    }

    /**
     * Installed and then replaced at once in configurarTelaInicial, so in practice
     * onDescricaoFocusRefresh makes this call.
     */
    private void onDescricaoFocusChanged(View v, boolean hasFocus) {
        viewModel.selectOption(
                descricaoAutoComplete.getText().toString(),
                hasFocus
        );
    }

    private void onPlacaFocusChanged(View v, boolean hasFocus) {
        viewModel.onFieldEdited(campoObservacao.getText().toString());
        // A new SyncManager and ApiClient are built on each focus gain or loss, and the text is
        // sent upper-cased.
        viewModel.handleSync(
                hasFocus,
                campoObservacao.getText().toString().toUpperCase(),
                new SyncManager(InspecaoActivity.this.contexto),
                new ApiClient(InspecaoActivity.this.contexto)
        );
    }

    /**
     * The picker targets posteField by its view id. Its options come from loadOptions(5), read
     * with getValue at tap time.
     */
    private void openPosteDialog(View v) {
        abrirSeletorItens(
                getString(R.string.dialog_lista_postes),
                posteField.getId(),
                viewModel.loadOptions(5).getValue()
        );
    }

    /**
     * Selects the typed option first, then reports all location fields, so the counts use the same
     * text the selection saw.
     */
    private void onDescricaoFocusRefresh(View v, boolean hasFocus) {
        viewModel.selectOption(
                descricaoAutoComplete.getText().toString(),
                hasFocus
        );
        viewModel.updateCompanionCounts(
                hasFocus,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void onCodigoFocusChanged(View v, boolean hasFocus) {
        // The argument order is description, tag, code, hint, then the masked field, which differs
        // from the field order on screen. Every call in this class keeps that order.
        viewModel.updateCompanionCounts(
                hasFocus,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void onTagFocusChanged(View v, boolean hasFocus) {
        // The tag field reports on focus change like the code field, so leaving it with "ABC"
        // sends "ABC" as the second text.
        viewModel.updateCompanionCounts(
                hasFocus,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void onM1FocusChanged(View v, boolean hasFocus) {
        // The hint field's focus changes report the same five values in the same order.
        viewModel.updateCompanionCounts(
                hasFocus,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void onP1FocusChanged(View v, boolean hasFocus) {
        // The masked field reports its text as displayed, mask characters included.
        viewModel.updateCompanionCounts(
                hasFocus,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void onSalvarClick(View v) {
        // The first flag is false for save, followed by the checkbox state. Only the observation
        // is upper-cased. After the shared order fields come description, code, post, hint, tag,
        // the masked field, this screen's observation, the extra field, and finally the free
        // field, which holds the responsible.
        viewModel.initWithForm(
                false,
                flagCheckBox.isChecked(),
                campoStatus.getText().toString(),
                campoObservacao.getText().toString().toUpperCase(),
                campoCodigo.getText().toString(),
                campoProduto.getText().toString(),
                campoQuantidadeUm.getText().toString(),
                campoQuantidadeDois.getText().toString(),
                campoQuantidadeTres.getText().toString(),
                descricaoAutoComplete.getText().toString(),
                codigoAutoComplete.getText().toString(),
                posteField.getText().toString(),
                hintField.getText().toString(),
                tagField.getText().toString(),
                telefoneField.getText().toString(),
                observacaoField.getText().toString(),
                campoExtra.getText().toString(),
                campoOutro.getText().toString()
        );
    }

    private void onFinalizarClick(View v) {
        // The arguments match onSalvarClick except the first flag, which is true.
        viewModel.initWithForm(
                true,
                flagCheckBox.isChecked(),
                campoStatus.getText().toString(),
                campoObservacao.getText().toString().toUpperCase(),
                campoCodigo.getText().toString(),
                campoProduto.getText().toString(),
                campoQuantidadeUm.getText().toString(),
                campoQuantidadeDois.getText().toString(),
                campoQuantidadeTres.getText().toString(),
                descricaoAutoComplete.getText().toString(),
                codigoAutoComplete.getText().toString(),
                posteField.getText().toString(),
                hintField.getText().toString(),
                tagField.getText().toString(),
                telefoneField.getText().toString(),
                observacaoField.getText().toString(),
                campoExtra.getText().toString(),
                campoOutro.getText().toString()
        );
    }

    private void openProdutoInspecao(ProfileData p) {
        // Maps ProfileData onto the same picker extras the closing screen uses, but sets
        // "isInspecao" so the picker knows the call came from an inspection.
        Intent i = new Intent(contexto, EscolherProdutoFechamentoActivity.class);
        i.putExtra("posteId", p.getLevel());
        i.putExtra("produto", p.getAvatar());
        i.putExtra("is_produto_descotado_kit", p.getPremium());
        i.putExtra("is_substituir", p.getActive());
        i.putIntegerArrayListExtra("posicoes_indisponiveis", p.getBadgeIds());
        i.putIntegerArrayListExtra("posicoes_ja_presentes", p.getScores());
        i.putExtra("usar_kit", true);
        i.putExtra("tipo_produto_id", p.getEmail());
        i.putParcelableArrayListExtra("produtos_relacionados", p.getPhotos());
        i.putExtra("isInspecao", true);

        lancadorProduto.launch(i);
    }

    private void onPlacaDialogConfirm(String dados, DialogInterface dialog, int which) {
        // Bound to the dialog's negative button: it writes the model's value into the observation
        // field and calls setPasswordState with true.
        campoObservacao.setText(dados);
        viewModel.setPasswordState(true, dados);
    }

    private void setCheckedState(Boolean checked) {
        flagCheckBox.setChecked(checked);
    }

    /**
     * Index 0 goes to tag, 1 to the masked field, 2 to post and 3 to hint. The array must have at
     * least four elements.
     */
    private void fillDetails(String[] det) {
        tagField.setText(det[0]);
        telefoneField.setText(det[1]);
        posteField.setText(det[2]);
        hintField.setText(det[3]);
        viewModel.updateCompanionCounts(
                false,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void updateDetailsVisibility(Map.Entry<Integer, List<FlaggedItem>> dados) {
        atualizarContadorPrincipal(dados);
        // For example, with a key of 3, a list of 3 items shows the card only when the status
        // field has text, while a list of 2 hides it.
        if (dados.getValue().size() >= dados.getKey()) {
            detailsCard.setVisibility(
                    campoStatus.getText().toString().isEmpty()
                            ? View.GONE
                            : View.VISIBLE
            );
        } else {
            detailsCard.setVisibility(View.GONE);
        }
        // The sections follow the threshold alone; the status text only affects the card.
        atualizarVisibilidadeSecoes(dados.getValue().size() >= dados.getKey());
    }

    /**
     * The id from getTimeout is the model's field id; campoPorId maps it to this screen's
     * auto-complete.
     */
    private void setFieldText(ConfigValues ids) {
        ((AutoCompleteTextView) campoPorId(ids.getTimeout())).setText(ids.getName());
        // Reports the fields after the write, so the model sees the new value.
        viewModel.updateCompanionCounts(
                false,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void setObservacao(String resumo) {
        observacaoField.setText(resumo);
    }

    /**
     * Fills and locks description, post, code and the masked field; tag and hint stay editable.
     */
    private void fillFromRegistro(PersonName dados) {
        descricaoAutoComplete.setText(dados.getDescription());
        descricaoAutoComplete.setEnabled(false);
        posteField.setText(dados.getType());
        posteField.setEnabled(false);
        codigoAutoComplete.setText(dados.getNeighborhoodDescription());
        codigoAutoComplete.setEnabled(false);
        telefoneField.setText(dados.getZipCode());
        telefoneField.setEnabled(false);
        viewModel.updateCompanionCounts(
                false,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void clearFields(Boolean ignore) {
        // setText(null) leaves an empty text, so the counts below receive empty strings.
        codigoAutoComplete.setText(null);
        descricaoAutoComplete.setText(null);
        posteField.setText(null);
        telefoneField.setText(null);
        tagField.setText(null);
        hintField.setText(null);
        viewModel.updateCompanionCounts(
                false,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void ignorarDialogoCancelar(DialogInterface dialog, int which) {
        // Bound to the dialog's positive button, it sends the observation field's current text to
        // onSyncResult.
        viewModel.onSyncResult(new SyncManager(contexto), new ApiClient(contexto), campoObservacao.getText().toString());
    }

    private void preencherCampoStatus(String dados) {
        // The dialog cannot be cancelled, so one of its two buttons must be chosen to close it.
        new MaterialAlertDialogBuilder(InspecaoActivity.this)
                .setTitle(R.string.info_campo_hibrido_titulo)
                .setMessage(R.string.info_campo_hibrido_corpo)
                .setCancelable(false)
                .setPositiveButton(R.string.texto_conferido, (dl, whi) -> ignorarDialogoCancelar(dl,whi))
                .setNegativeButton(R.string.cancelar, (dl, whi) -> onPlacaDialogConfirm(dados,dl,whi)).create().show();
    }

    private void showErrorMessage(String setor) {
        // Unlike the two other messages, this one is the prefix, a space and setor, with no
        // suffix. For setor "B", that gives prefix + " B".
        MensagemUtil.exibir(
                findViewById(android.R.id.content),
                contexto,
                getString(R.string.txt_message_generic_error_s1_um) + " " + setor,
                R.color.erro
        );
    }

    private void openProdutoInspecaoSimple(ProfileData p) {
        // The position-only picker: it adds "POSICAO" from the nickname and leaves out the
        // product, kit and replace extras.
        Intent i = new Intent(contexto, EscolherProdutoFechamentoActivity.class);
        i.putExtra("posteId", p.getLevel());
        i.putExtra("tipo_produto_id", p.getEmail());
        i.putExtra("usar_kit", true);
        i.putIntegerArrayListExtra("posicoes_ja_presentes", p.getScores());
        i.putParcelableArrayListExtra("produtos_relacionados", p.getPhotos());
        i.putIntegerArrayListExtra("posicoes_indisponiveis", p.getBadgeIds());
        i.putExtra("POSICAO", p.getNickname());
        i.putExtra("isInspecao", true);

        lancadorProduto.launch(i);
    }

    private void fillFieldsFromArray(String[] d) {
        // The indexes run 0 observation, 1 code, 2 description, 3 post, 4 masked field, 5 tag, 6
        // hint. The array must have seven elements.
        campoObservacao.setText(d[0]);
        codigoAutoComplete.setText(d[1]);
        descricaoAutoComplete.setText(d[2]);
        posteField.setText(d[3]);
        telefoneField.setText(d[4]);
        tagField.setText(d[5]);
        hintField.setText(d[6]);
        viewModel.updateCompanionCounts(
                false,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void closeWithResult(Boolean ignore) {
        // The caller gets RESULT_OK with an empty intent and no extras; the closing screen
        // finishes without setting any result.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void openProdutoRetirado(Map.Entry<ArrayList<Integer>, String[]> dados) {
        Intent i = new Intent(contexto, EscolherProdutoRetiradoActivity.class);
        i.putExtra("isInspecao", true);
        // Index 0 is the product type and index 1 the post id as text. For example, {"7", "42"}
        // gives posteId 42, and null gives a null extra.
        i.putExtra("tipo_produto_id", dados.getValue()[0]);
        i.putExtra("posteId", dados.getValue()[1] == null ? null : Integer.parseInt(dados.getValue()[1]));
        // The Integer list is passed through the raw-typed parcelable-list overload.
        i.putParcelableArrayListExtra("posicoes_indisponiveis", (ArrayList) dados.getKey());
        lancadorProdutoSelecionado.launch(i);
    }

    private void setHintLength(Integer tamanho) {
        // The Integer unboxes into setHint(int), so resIdLiveData carries a string resource id.
        hintField.setHint(tamanho);
    }

    private void setCardVisible(Boolean visivel) {
        if (visivel) {
            detailsCard.setVisibility(View.VISIBLE);
        } else {
            detailsCard.setVisibility(View.GONE);
        }
    }

    /**
     * The same value goes into description, code and the masked field, and the counts are then
     * refreshed.
     */
    private void setAllFields(String valor) {
        descricaoAutoComplete.setText(valor);
        codigoAutoComplete.setText(valor);
        telefoneField.setText(valor);
        viewModel.updateCompanionCounts(
                false,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void fillPlaca(String[] dados) {
        // Index 0 fills description and index 1 fills code.
        descricaoAutoComplete.setText(dados[0]);
        codigoAutoComplete.setText(dados[1]);
        viewModel.updateCompanionCounts(
                false,
                descricaoAutoComplete.getText().toString(),
                tagField.getText().toString(),
                codigoAutoComplete.getText().toString(),
                hintField.getText().toString(),
                telefoneField.getText().toString()
        );
    }

    private void exibirMensagemSucesso(String setor) {
        // The text is built as the aptq prefix, setor and the s1 suffix, separated by spaces, and
        // shown in the error colour.
        MensagemUtil.exibir(
                findViewById(android.R.id.content),
                contexto,
                getString(R.string.txt_message_generic_error_aptq_um) + " " + setor + " " + getString(R.string.txt_message_generic_error_s1_dois),
                R.color.erro
        );
    }

    private void updateEditableState(Boolean podeEditar) {
        descricaoAutoComplete.setEnabled(false);
        codigoAutoComplete.setEnabled(false);
        // Post and the masked field stay enabled only while they hold text, so an empty post is
        // left disabled.
        posteField.setEnabled(!posteField.getText().toString().isEmpty());
        telefoneField.setEnabled(!telefoneField.getText().toString().isEmpty());
    }

    private void onPlacaScanResult(ActivityResult result) {
        // Nothing happens unless the result is RESULT_OK with data and a non-null
        // "plaqueta_selecionada".
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            String valor = result.getData().getStringExtra("plaqueta_selecionada");
            if (valor != null) {
                campoObservacao.setText(valor.toUpperCase());
                // hasFocus is false, so the scanned value is handled like a field that just lost
                // focus.
                viewModel.handleSync(
                        false,
                        valor.toUpperCase(),
                        new SyncManager(contexto), new ApiClient(contexto));
            }
        }
    }

    @Override
    public void setBusy(boolean operacaoAtiva) {

        if (operacaoAtiva) {
            // Records the processing state through saveProcess; false only re-enables the save
            // button.
            viewModel.saveProcess(AppConstants.EM_PROCESSAMENTO);

        } else {
            botaoSalvar.setEnabled(true);

        }
    }

}
