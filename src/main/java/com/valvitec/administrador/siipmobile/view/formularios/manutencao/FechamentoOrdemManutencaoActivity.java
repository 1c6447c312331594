/*
 * Runs the screen that closes a maintenance service order. It reuses the shared inspection and
 * order form but binds it to an ExportViewModel alone. onCreate hides the fields this screen does
 * not use and registers the scan launcher and the back handler. It then calls vincularViewModel,
 * which ties each LiveData to a screen action, and configurarTelaInicial, which loads the order
 * named by the "ordemServicoId" extra and wires the buttons. Input reaches the model through focus
 * changes, save and finalize. The model answers through LiveData that open product pickers, show
 * dialogs or messages, fill the scanned-entry field or finish the screen.
 */
package com.valvitec.administrador.siipmobile.view.formularios.manutencao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoFechamentoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoRetiradoActivity;

import ui.componentes.DebouncedClickListener;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Map;

import app.entity.ProfileData;

import androidx.activity.result.ActivityResult;

import app.order.ItemStatus;

import app.sync.ApiClient;
import app.sync.SyncManager;

import app.db.MensagemUtil;

import app.offlinemap.ExportViewModel;
import app.offlinemap.RegistrationViewModel;

public class FechamentoOrdemManutencaoActivity extends FormularioInspecaoOrdemActivity {
    /**
     * Set in onCreate before vincularViewModel and configurarTelaInicial run, because both read
     * it.
     */
    private ExportViewModel viewModel;

    /**
     * The entradaEscaneada view; this screen leaves it visible and writes whatever selectedIdLive
     * publishes into it.
     */
    private EditText inputField;

    @Override
    protected void vincularViewModel(RegistrationViewModel base, ExportViewModel modelo) {
        // Passes null for the registration model, so the base binds to the export model alone; the
        // observers below add this screen's own reactions.
        super.vincularViewModel(null, modelo);
        // escolherProduto opens the full product picker, and escolherProdutoPosicao opens the
        // variant that carries only a position.
        viewModel.escolherProduto.observe(this, this::openProdutoFechamento);
        viewModel.escolherProdutoPosicao.observe(this, this::openProdutoFechamentoSimple);
        viewModel.escolherProdutoRetirado.observe(this, this::openProdutoRetirado);
        viewModel.tokenData.observe(this, this::showPlacaDialog);
        viewModel.onlineEntryData.observe(this, this::atualizarContadorPrincipal);
        viewModel.selectedIdLive.observe(this, this::setInputText);
        viewModel.folderLive.observe(this, this::showErrorMessage);
        // Any consentData value finishes the screen without setting a result.
        viewModel.consentData.observe(this, this::closeScreen);
    }


    @Override
    protected void configurarTelaInicial(RegistrationViewModel base, ExportViewModel modelo) {
        super.configurarTelaInicial(null, modelo);
        // If the extra is missing, id 0 is selected.
        viewModel.selectItem(getIntent().getIntExtra("ordemServicoId", 0));
        viewModel.refresh();
        viewModel.loadAccount();


        // The listener fires when the field gains focus and when it loses it, so the model gets
        // the current text both times.
        campoObservacao.setOnFocusChangeListener(this::onPlacaFocusChanged);

        botaoSalvar.setOnClickListener(new DebouncedClickListener(this::onSalvarClick));
        // The floating button finalizes the order, because onFinalizarClick passes true where save
        // passes false.
        botaoCancelarFab.setOnClickListener(new DebouncedClickListener(this::onFinalizarClick));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contexto = FechamentoOrdemManutencaoActivity.this;
        // ViewModelProvider hands back the same instance after a configuration change of this
        // activity, so model state survives rotation.
        viewModel = new ViewModelProvider(this).get(ExportViewModel.class);
        inputField = findViewById(R.id.entradaEscaneada);
        // The shared layout's vandalism box and address and observation fields are the
        // inspection's; nothing on this screen reads them.
        for (int id : new int[]{R.id.checkboxpossuirede, R.id.P1inspecao, R.id.posteinspecao, R.id.M0inspecao,
                R.id.M1inspecao, R.id.autoCompletePosicao, R.id.autoCompleteMatricula, R.id.campoextra})
            findViewById(id).setVisibility(View.GONE);

        // registerForActivityResult must be called before the activity is started, which is why it
        // happens here in onCreate.
        lancadorMapa = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                FechamentoOrdemManutencaoActivity.this::onPlacaScanResult
        );


        /*DESPACHADOR DE ACOES DE RETORNO NATIVO*/
        despachadorVoltar = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Yes publishes routes through the model and then finishes; No only closes the
                // dialog and keeps the form.
                new MaterialAlertDialogBuilder(FechamentoOrdemManutencaoActivity.this.contexto)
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

        // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, despachadorVoltar);

        // The observers are attached first, and only then does configurarTelaInicial start the
        // load.
        vincularViewModel(null, viewModel);
        configurarTelaInicial(null, viewModel);
    }

    private void onPlacaFocusChanged(View v, boolean hasFocus) {
        viewModel.onFieldEdited(campoObservacao.getText().toString());
        // A new SyncManager and ApiClient are built on each focus change, and the text is
        // upper-cased, so "ab1" is sent as "AB1".
        viewModel.handleSync(
                hasFocus,
                campoObservacao.getText().toString().toUpperCase(),
                new SyncManager(contexto),
                new ApiClient(contexto)
        );
    }

    private void onSalvarClick(View v) {
        // The first flag is false for save. Only the observation is upper-cased; every other field
        // is sent exactly as typed.
        viewModel.I0(
                false,
                campoStatus.getText().toString(),
                campoObservacao.getText().toString().toUpperCase(),
                campoCodigo.getText().toString(),
                campoProduto.getText().toString(),
                campoQuantidadeUm.getText().toString(),
                campoQuantidadeDois.getText().toString(),
                campoQuantidadeTres.getText().toString(),
                campoExtra.getText().toString(),
                campoOutro.getText().toString()
        );
    }

    private void onFinalizarClick(View v) {
        // The arguments match onSalvarClick except the first flag, which is true.
        viewModel.I0(
                true,
                campoStatus.getText().toString(),
                campoObservacao.getText().toString().toUpperCase(),
                campoCodigo.getText().toString(),
                campoProduto.getText().toString(),
                campoQuantidadeUm.getText().toString(),
                campoQuantidadeDois.getText().toString(),
                campoQuantidadeTres.getText().toString(),
                campoExtra.getText().toString(),
                campoOutro.getText().toString()
        );
    }

    /**
     * Maps ProfileData onto the picker extras: level becomes posteId, avatar becomes produto,
     * premium the kit flag, active the replace flag, badgeIds the unavailable positions, scores
     * the positions already present, and email the product type.
     */
    private void openProdutoFechamento(ProfileData p) {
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
        i.putExtra("isOS",true);

        lancadorProduto.launch(i);
    }


    /**
     * A lighter picker launch: no product, kit or replace extras, but it adds "POSICAO" taken from
     * the nickname.
     */
    private void openProdutoFechamentoSimple(ProfileData p) {
        Intent i = new Intent(contexto, EscolherProdutoFechamentoActivity.class);
        i.putExtra("posteId", p.getLevel());
        i.putExtra("tipo_produto_id", p.getEmail());
        i.putExtra("usar_kit", true);
        i.putParcelableArrayListExtra("produtos_relacionados", p.getPhotos());
        i.putIntegerArrayListExtra("posicoes_indisponiveis", p.getBadgeIds());
        i.putIntegerArrayListExtra("posicoes_ja_presentes", p.getScores());
        i.putExtra("POSICAO", p.getNickname());
        i.putExtra("isOS",true);

        lancadorProduto.launch(i);

    }

    /**
     * The value array holds the product type at index 0 and the post id as text at index 1. For
     * example, {"7", "42"} sends tipo_produto_id "7" and posteId 42.
     */
    private void openProdutoRetirado(Map.Entry<ArrayList<Integer>, String[]> dados) {
        Intent i = new Intent(contexto, EscolherProdutoRetiradoActivity.class);
        i.putExtra("isOS",true);
        i.putExtra("tipo_produto_id", dados.getValue()[0]);
        // A null index 1 sends a null posteId. Text that is not a number makes parseInt throw
        // NumberFormatException.
        i.putExtra("posteId", dados.getValue()[1] == null ? null : Integer.parseInt(dados.getValue()[1]));
        i.putExtra("posicoes_indisponiveis", dados.getKey());
        lancadorProdutoSelecionado.launch(i);
    }

    /**
     * The positive choice sends the observation field's current text, not the value the dialog was
     * shown for.
     */
    private void onConfirmarPlaca(DialogInterface dialog, int which) {
        viewModel.onSyncResult(new SyncManager(contexto), new ApiClient(contexto), campoObservacao.getText().toString());
    }

    /**
     * The negative choice writes the model's value into the observation field and passes it to
     * setPasswordState with true.
     */
    private void onPlacaDialogConfirm(String dados, DialogInterface dialog, int which) {
        campoObservacao.setText(dados);
        viewModel.setPasswordState(true, dados);
    }

    private void showPlacaDialog(String dados) {
        // The dialog cannot be cancelled, so it only closes when one of the two buttons is
        // pressed.
        new MaterialAlertDialogBuilder(contexto)
                .setTitle(R.string.info_campo_hibrido_titulo)
                .setMessage(R.string.info_campo_hibrido_corpo)
                .setCancelable(false)
                .setPositiveButton(R.string.texto_conferido, this::onConfirmarPlaca)
                .setNegativeButton(R.string.cancelar, (dl, wh) -> onPlacaDialogConfirm(dados,dl,wh))
                .create().show();
    }

    private void setInputText(String mensagem) {
        inputField.setText(mensagem);
    }


    private void showErrorMessage(String setor) {
        // The text is built as prefix, a space, setor, a space, suffix. For setor "B", that gives
        // prefix + " B " + suffix.
        MensagemUtil.exibir(
                findViewById(android.R.id.content),
                contexto,
                getString(R.string.txt_message_generic_error_aptq_um) + " " + setor + " " + getString(R.string.txt_message_generic_error_aptq_dois),
                R.color.erro
        );
    }

    private void closeScreen(Boolean ignore) {
        finish();
    }

    private void onPlacaScanResult(ActivityResult result) {
        // Nothing happens unless the result is RESULT_OK, carries data and holds a non-null
        // "plaqueta_selecionada".
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            String valor = result.getData().getStringExtra("plaqueta_selecionada");
            if (valor != null) {
                campoObservacao.setText(valor.toUpperCase());
                // hasFocus is passed as false, so the scanned value is handled the same way as a
                // field that just lost focus.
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
            // Marks the item as being processed through the model; false only re-enables the save
            // button.
            viewModel.saveItem(ItemStatus.EM_PROCESSAMENTO);

        } else {
            botaoSalvar.setEnabled(true);

        }
    }

}
