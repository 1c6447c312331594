package com.valvitec.administrador.siipmobile.view.formularios.escolherproduto;

import app.model5.ItemDetails;
import app.payment.EditPaymentViewModel;
import app.payment.QuickPaymentViewModel;
import app.payment.RecordViewModel;
import app.payment.RecurringPaymentViewModel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.FechamentoOrdemManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.InspecaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.FechamentoOrdemObraActivity;

import java.io.Serializable;
import java.util.Map;

/**
 * Activity de escolha de produto no contexto de fechamento de ordem.
 */
public class EscolherProdutoFechamentoActivity extends EscolherProdutoBaseActivity {
    private EditPaymentViewModel viewModel;
    /**
     * Results are handled by onInconsistenteResult.
     */
    private b.c_2<Intent> inconsistenteLauncher;

    private TextView codigoLabel;
    private TextView descricaoLabel;
    private TextView kitCodigoText;
    private TextView kitDescricaoText;
    private Button confirmButton;
    private ImageButton helpButtonSecond;
    private CheckBox kitCheckBox;
    private ImageButton helpButtonThird;
    private ImageButton helpButtonFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(EditPaymentViewModel.class);

        codigoLabel = findViewById(R.id.lbTagCodigo);
        descricaoLabel = findViewById(R.id.lblDescricao);
        kitCodigoText = findViewById(R.id.lblCodigoKit);
        kitDescricaoText = findViewById(R.id.lblDescricaoKit);
        confirmButton = findViewById(R.id.button2);
        helpButtonSecond = findViewById(R.id.imageButton2);
        kitCheckBox = findViewById(R.id.checkBox2);
        helpButtonThird = findViewById(R.id.imageButton3);
        helpButtonFirst = findViewById(R.id.btnTask);

        // The launcher is created in onCreate, before any use in openInconsistenteScreen.
        inconsistenteLauncher = c0(new c.c_2(), result -> onInconsistenteResult(result));

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new c1.b_2(context)
                        .Q(R.string.aviso)
                        .F(R.string.deseja_sair_escolha_produto)
                        .M(R.string.sim, (dialog, which) -> finishWithoutProduto(dialog, which))
                        .H(R.string.nao, (dialog, which) -> {
                            // não faz nada
                        })
                        .a()
                        .show();
            }

            private void finishWithoutProduto(DialogInterface dialog, int which) {
                // The checks run in order and later flags win: isOsObra beats isOS, which beats
                // isInspecao. A result is set, and the activity finishes, only if at least one
                // flag is true.
                Intent intent = null;
                if (getIntent().getBooleanExtra("isInspecao", false)) {
                    intent = new Intent(context, InspecaoActivity.class);
                }
                if (getIntent().getBooleanExtra("isOS", false)) {
                    intent = new Intent(context, FechamentoOrdemManutencaoActivity.class);
                }
                if (getIntent().getBooleanExtra("isOsObra", false)) {
                    intent = new Intent(context, FechamentoOrdemObraActivity.class);
                }
                if (intent != null) {
                    // Both keys are present and null, which marks a return without a product.
                    intent.putExtra("result_produto", (Bundle) null);
                    intent.putExtra("isInconsistente", (Bundle) null);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Only the edit slot is filled; the overrides use the field regardless.
        observeViewModel(null, viewModel, null, null);
        readIntentArguments(null, viewModel, null, null);
    }

    @Override
    protected void observeViewModel(QuickPaymentViewModel viewModelQuick, EditPaymentViewModel viewModelEdit, RecurringPaymentViewModel viewModelRecurring, RecordViewModel viewModelRecord) {
        super.observeViewModel(null, viewModel, null, null);
        // Every position update also pushes the current principal state to the ViewModel.
        viewModel.messageLiveData.observe(this, this::setPosicaoTextAndRefresh);
        viewModel.acceptedLiveData.observe(this, this::setPosicaoEnabled);
        viewModel.selectedOptionLiveData.observe(this, this::applyEntryToFields);
        viewModel.paymentItemLiveData.observe(this, this::showProdutoDetails);
        viewModel.pendingItemLiveData.observe(this, this::showProdutoDetailsSimple);
        // Any emission hides the two views, whatever the Boolean value is.
        viewModel.isFinalizedLiveData.observe(this, this::hideExtraFields);
        viewModel.confirmPayloadLiveData.observe(this, this::showInconsistenteDialog);
        viewModel.confirmRequestLiveData.observe(this, this::showConfirmDialog);
        viewModel.splitItemsLiveData.observe(this, this::finishWithResults);
    }

    @Override
    protected void readIntentArguments(QuickPaymentViewModel viewModelQuick, EditPaymentViewModel viewModelEdit, RecurringPaymentViewModel viewModelRecurring, RecordViewModel viewModelRecord) {
        super.readIntentArguments(null, viewModel, null, null);
        Intent intent = getIntent();
        viewModel.setUsarKit(intent.getBooleanExtra("usar_kit", false));
        viewModel.setTipoProdutoId(intent.getStringExtra("tipo_produto_id"));
        viewModel.setPosicoesIndisponiveis(intent.getIntegerArrayListExtra("posicoes_indisponiveis"));
        viewModel.setPosicoesJaPresentes(intent.getIntegerArrayListExtra("posicoes_ja_presentes"));
        viewModel.setPosteId(intent.getIntExtra("posteId", 0));
        viewModel.setProdutosRelacionados(intent.getParcelableArrayListExtra("produtos_relacionados"));
        viewModel.loadProduto(intent.getParcelableExtra("produto"), intent.getStringExtra("tipo_produto_id"), intent.getBooleanExtra("is_produto_descotado_kit", false));
        viewModel.setPosicao(intent.getStringExtra("POSICAO"));

        // Here any non-null type id hides the quantity. showProdutoDetails later applies the
        // five-id rule and may show it again.
        if (intent.getStringExtra("tipo_produto_id") != null) {
            quantidadeField.setVisibility(View.GONE);
            quantidadeLabel.setVisibility(View.GONE);
        } else {
            quantidadeField.setVisibility(View.VISIBLE);
            quantidadeLabel.setVisibility(View.VISIBLE);
        }

        tipoProdutoField.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onCheckboxClick));
        produtoField.setOnClickListener(new ui.componentes.DebouncedClickListener(view -> onProdutoFieldClick(intent, view)));
        posicaoField.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onPosicaoClick));
        codigoField.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onResetClick));
        // This is not debounced, so each toggle reaches onKitCheckChanged.
        principalCheckBox.setOnClickListener(view -> onKitCheckChanged(intent, view));
        kitCheckBox.setOnClickListener(view -> updateConfirmButton(view));
        helpButtonFirst.setOnClickListener(view -> showHelpFirst(view));
        helpButtonSecond.setOnClickListener(view -> showHelpSecond(view));
        helpButtonThird.setOnClickListener(view -> showHelpThird(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
        salvarButton.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onSaveClick));
    }

    private void onCheckboxClick(View view) {
        viewModel.chooseTipoProduto(principalCheckBox.isChecked(), false);
    }

    private void onProdutoFieldClick(Intent intent, View view) {
        viewModel.chooseProduto(intent.getParcelableExtra("produto"), principalCheckBox.isChecked(), tipoProdutoField.getText().toString());
    }

    private void onPosicaoClick(View view) {
        // This always passes true, regardless of principalCheckBox.
        viewModel.choosePosicao(true);
    }

    private void onResetClick(View view) {
        // A click only asks for confirmation first. chooseCodigo runs after "sim" in
        // showConfirmDialog.
        viewModel.requestChooseCodigo();
    }

    /**
     * The type field is re-enabled only when no type was fixed by the caller. The ViewModel is
     * notified on every click, whether checked or not.
     */
    private void onKitCheckChanged(Intent intent, View view) {
        if (!principalCheckBox.isChecked()) {
            produtoField.setText("");
            posicaoField.setText("");
            if (intent.getStringExtra("tipo_produto_id") == null) {
                tipoProdutoField.setText("");
                tipoProdutoField.setEnabled(true);
            }
        }
        viewModel.updatePrincipal(principalCheckBox.isChecked());
    }

    private void updateConfirmButton(View view) {
        // A checked kit box disables confirmation and switches the text color to brancoAllGood.
        confirmButton.setEnabled(!kitCheckBox.isChecked());
        confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(context,
                kitCheckBox.isChecked() ? R.color.brancoAllGood : R.color.branco));
    }

    private void showHelpFirst(View view) {
        app.db.MensagemUtil.showMessage(context, getString(R.string.ajuda), getString(R.string.ajuda_btn_first));
    }

    private void showHelpSecond(View view) {
        app.db.MensagemUtil.showMessage(context, getString(R.string.ajuda), getString(R.string.ajuda_btn_second));
    }

    private void showHelpThird(View view) {
        app.db.MensagemUtil.showMessage(context, getString(R.string.ajuda), getString(R.string.ajuda_btn_third));
    }

    private void onConfirmClick(View view) {
        viewModel.confirm(codigoField.getText().toString(), dataField.getText().toString());
    }

    private void onSaveClick(View view) {
        viewModel.saveFechamento(
                produtoField.getText().toString(),
                quantidadeField.getText().toString(),
                descricaoField.getText().toString(),
                codigoField.getText().toString(),
                posicaoField.getText().toString(),
                dataField.getText().toString(),
                opcao12CheckBox.isChecked(),
                opcao24CheckBox.isChecked(),
                kitCheckBox.isChecked(),
                principalCheckBox.isChecked()
        );
    }

    private void setPosicaoTextAndRefresh(String pos) {
        posicaoField.setText(pos);
        viewModel.updatePrincipal(principalCheckBox.isChecked());
    }

    private void setPosicaoEnabled(Boolean enabled) {
        posicaoField.setEnabled(enabled);
    }

    private void applyEntryToFields(Map.Entry<Boolean, String> entry) {
        tipoProdutoField.setEnabled(entry.getKey());
        tipoProdutoField.setText(entry.getValue());
        // The type is sent together with the description text shown at this moment.
        viewModel.updateTipoProduto(entry.getValue(), descricaoField.getText().toString());
    }

    private void showProdutoDetails(ItemDetails produto) {
        if (getIntent().getBooleanExtra("is_substituir", false)) {
            toolbar.setTitle(R.string.fx_substituir_produto);
            tituloText.setText(R.string.fx_substituir_produto);
        } else {
            toolbar.setTitle(R.string.informacoes_adicionais);
            tituloText.setText(R.string.informacoes_adicionais);
        }
        codigoLabel.setText(String.format("%s %s", getString(R.string.codigo_igual), produto.getCodigo()));
        descricaoLabel.setText(String.format("%s %s", getString(R.string.desc), produto.getDescricao()));

        // For kits, the name and position go to the kit labels, and produtoField and posicaoField
        // keep their previous text.
        if (produto.isKit()) {
            kitCodigoText.setText(produto.getNome());
            kitDescricaoText.setText(produto.getPosicao());
        } else {
            produtoField.setText(produto.getNome());
            posicaoField.setText(produto.getPosicao());
        }

        // The description field is overwritten only for non-kit products with a non-null
        // description; otherwise earlier text stays.
        if (!produto.isKit() && produto.getDescricao() != null) {
            descricaoField.setText(produto.getDescricao());
        }
        codigoField.setText(produto.getCodigo());

        kitCheckBox.setChecked(produto.isKitMarcado());
        principalCheckBox.setChecked(produto.isPrincipal());

        // This requires a non-null type id. The five ids hide the quantity, and every other id
        // shows it and fills it in.
        if (produto.getTipoProdutoId().equals("64389fe2-74de-401e-8531-38c265884735") ||
                produto.getTipoProdutoId().equals("94210c1a-10a9-41ef-8649-934e3d764b3f") ||
                produto.getTipoProdutoId().equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9") ||
                produto.getTipoProdutoId().equals("cc372208-e7cf-4b5d-a092-20b44bca3edf") ||
                produto.getTipoProdutoId().equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
            quantidadeField.setVisibility(View.GONE);
            quantidadeLabel.setVisibility(View.GONE);
        } else {
            quantidadeField.setVisibility(View.VISIBLE);
            quantidadeLabel.setVisibility(View.VISIBLE);
            quantidadeField.setText(String.valueOf(produto.getQuantidade()));
        }
    }

    private void showProdutoDetailsSimple(ItemDetails produto) {
        if (getIntent().getBooleanExtra("is_substituir", false)) {
            toolbar.setTitle(R.string.fx_substituir_produto);
            tituloText.setText(R.string.fx_substituir_produto);
        } else {
            toolbar.setTitle(R.string.informacoes_adicionais);
            tituloText.setText(R.string.informacoes_adicionais);
        }
        codigoLabel.setText(String.format("%s %s", getString(R.string.codigo_igual), produto.getCodigo()));
        descricaoLabel.setText(String.format("%s %s", getString(R.string.desc), produto.getDescricao()));

        if (produto.isKit()) {
            kitCodigoText.setText(produto.getNome());
            kitDescricaoText.setText(produto.getPosicao());
        } else {
            descricaoField.setText(produto.getDescricao());
            produtoField.setText(produto.getNome());
            posicaoField.setText(produto.getPosicao());
            dataField.setText(produto.getData());

            // Only one box is ever checked here and neither is unchecked. Any period other than 12
            // checks opcao24.
            if (produto.getPeriodo() == 12) {
                opcao12CheckBox.setChecked(true);
            } else {
                opcao24CheckBox.setChecked(true);
            }
        }

        codigoField.setText(produto.getCodigo());
        kitCheckBox.setChecked(produto.isKitMarcado());
        principalCheckBox.setChecked(produto.isPrincipal());

        // In this view the quantity is always hidden, whatever the product type.
        quantidadeField.setVisibility(View.GONE);
        quantidadeLabel.setVisibility(View.GONE);
    }

    private void hideExtraFields(Boolean isFinalized) {
        findViewById(R.id.checkBox_beneficios).setVisibility(View.GONE);
        findViewById(R.id.widget53).setVisibility(View.GONE);
    }

    /**
     * The key is the product id and the value holds the type id, position and tipo_cadastro, in
     * that order.
     */
    private void showInconsistenteDialog(Map.Entry<?, String[]> entry) {
        new c1.b_2(context)
                .Q(R.string.atencao)
                .F(R.string.produto_inconsistente_dialog)
                .M(R.string.sim, (dialog, which) -> openInconsistenteScreen(entry, dialog, which))
                .H(R.string.nao, (dialog, which) -> {
                })
                .w();
    }

    private void openInconsistenteScreen(Map.Entry<?, String[]> entry, DialogInterface dialog, int which) {
        Intent intent = new Intent(context, EscolherProdutoInconsistenteActivity.class);
        // The key must be Serializable for the extra; a different type fails this cast.
        Serializable idProduto = (Serializable) entry.getKey();
        String[] tags = entry.getValue();
        intent.putExtra("RLIDPRODUTO", idProduto);
        // The tags array needs at least three elements.
        intent.putExtra("tipo_produto_id", tags[0]);
        intent.putExtra("POSICAO", tags[1]);
        intent.putExtra("tipo_cadastro", tags[2]);
        inconsistenteLauncher.a(intent);
    }

    /**
     * Nothing changes unless the result is RESULT_OK and has data. The product is read from the
     * "isInconsistente" extra.
     */
    private void onInconsistenteResult(b.a_2 result) {
        if (result.c() == RESULT_OK && result.a() != null) {
            ItemDetails produtoInconsistente = result.a().getParcelableExtra("isInconsistente");
            viewModel.setProdutoInconsistente(produtoInconsistente);
            // Once an inconsistent product is chosen, principal is forced off and the kit and
            // confirmation controls are hidden.
            principalCheckBox.setChecked(false);
            principalCheckBox.setVisibility(View.GONE);
            helpButtonFirst.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            helpButtonSecond.setVisibility(View.GONE);
            kitCheckBox.setVisibility(View.GONE);
            helpButtonThird.setVisibility(View.GONE);
        }
    }

    /**
     * Any emission shows the question; the Boolean value is not read.
     */
    private void showConfirmDialog(Boolean shouldConfirm) {
        new c1.b_2(context)
                .Q(R.string.atencao)
                .F(R.string.confirmar_informacao)
                .M(R.string.sim, (dialog, which) -> onResetConfirmed(dialog, which))
                .H(R.string.nao, (dialog, which) -> {
                })
                .B(false)
                .a()
                .show();
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        viewModel.chooseCodigo();
    }

    /**
     * Element 0 is returned as the product and element 1 as the inconsistent one. The flag
     * precedence is the same as for the back press.
     */
    private void finishWithResults(ItemDetails[] produtos) {
        Intent intent = null;
        if (getIntent().getBooleanExtra("isInspecao", false)) {
            intent = new Intent(context, InspecaoActivity.class);
        }
        if (getIntent().getBooleanExtra("isOS", false)) {
            intent = new Intent(context, FechamentoOrdemManutencaoActivity.class);
        }
        if (getIntent().getBooleanExtra("isOsObra", false)) {
            intent = new Intent(context, FechamentoOrdemObraActivity.class);
        }
        if (intent != null) {
            // Element 2 is read only when element 0 is principal, because of short-circuit
            // evaluation. Confirmation is needed when element 2 is null or is a kit.
            if (produtos[0].isPrincipal() && (produtos[2] == null || produtos[2].isKit())) {
                // The lambda needs an effectively final copy, because intent is reassigned above.
                Intent finalIntent = intent;
                new c1.b_2(context)
                        .Q(R.string.atencao)
                        .F(R.string.recuo_poste_criacao)
                        .M(R.string.sim, (dialog, which) -> finishWithConfirmed(finalIntent, produtos, dialog, which))
                        .H(R.string.nao, (dialog, which) -> {
                        })
                        .B(false)
                        .a()
                        .show();
            } else {
                intent.putExtra("result_produto", produtos[0]);
                intent.putExtra("isInconsistente", produtos[1]);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void finishWithConfirmed(Intent intent, ItemDetails[] produtos, DialogInterface dialog, int which) {
        // These are the same extras as the direct path, so the caller sees one result shape either
        // way.
        intent.putExtra("result_produto", produtos[0]);
        intent.putExtra("isInconsistente", produtos[1]);
        setResult(RESULT_OK, intent);
        finish();
    }
}
