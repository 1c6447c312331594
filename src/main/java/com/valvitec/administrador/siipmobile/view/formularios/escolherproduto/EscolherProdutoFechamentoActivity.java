/*
 * Lets the user pick or replace a product while closing an order, driven by an
 * EditPaymentViewModel. The screen adds kit labels, a second checkbox that governs a secondary
 * confirm button, and three help buttons to the shared form. onCreate looks up those views,
 * registers a launcher for the inconsistent-product picker and a back-press dialog, then binds
 * LiveData observers and fills the view model from intent extras. Clicks ask the view model to
 * load, confirm or save, and its outputs fill fields, open dialogs or finish. The result goes to
 * the inspection, maintenance-order or work-order screen selected by boolean intent extras and
 * carries both the chosen and the inconsistent item.
 */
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
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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
    /**
     * Assigned in onCreate before bindViewModel and setupViews, whose overrides use this field
     * instead of their parameters.
     */
    private EditPaymentViewModel viewModel;
    /**
     * Registered in onCreate because registerForActivityResult has to be called before the
     * activity is started; a click handler would be too late.
     */
    private ActivityResultLauncher<Intent> inconsistenteLauncher;

    /**
     * Widgets used only by this screen, looked up in onCreate; the shared form fields such as
     * campoUm and botaoConfirmar come from the base class.
     */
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
        // The layout hides these on the other pickers; hideExtraFields hides the substitution row
        // (widget53) again when there is no registered product to substitute.
        findViewById(R.id.widget53).setVisibility(View.VISIBLE);
        helpButtonFirst.setVisibility(View.VISIBLE);

        inconsistenteLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onInconsistenteResult(result));

        // Created enabled, so a back press always asks before leaving; choosing no just dismisses
        // the dialog.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.aviso)
                        .setMessage(R.string.deseja_sair_escolha_produto)
                        .setPositiveButton(R.string.sim, (dialog, which) -> finishWithoutProduto(dialog, which))
                        .setNegativeButton(R.string.nao, (dialog, which) -> {
                            // não faz nada
                        })
                        .create()
                        .show();
            }

            // The target is chosen from three flags checked in order, so if several are true the
            // last (isOsObra) wins. With none set, no result is sent and the screen stays open
            // after the dialog closes.
            private void finishWithoutProduto(DialogInterface dialog, int which) {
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
                    // Both extras are explicitly null, so the caller sees RESULT_OK with neither a
                    // chosen nor an inconsistent product.
                    intent.putExtra("result_produto", (Bundle) null);
                    intent.putExtra("isInconsistente", (Bundle) null);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        bindViewModel(null, viewModel, null, null);
        setupViews(null, viewModel, null, null);
    }

    @Override
    protected void bindViewModel(QuickPaymentViewModel viewModelQuick, EditPaymentViewModel viewModelEdit, RecurringPaymentViewModel viewModelRecurring, RecordViewModel viewModelRecord) {
        // Only the edit slot is filled; the quick, recurring and record slots are null on this
        // screen.
        super.bindViewModel(null, viewModel, null, null);
        // Beyond filling fields, these streams open the inconsistent-product and confirm dialogs
        // and, through splitItemsLiveData, end the screen.
        viewModel.messageLiveData.observe(this, this::setPosicaoTextAndRefresh);
        viewModel.acceptedLiveData.observe(this, this::setPosicaoEnabled);
        viewModel.selectedOptionLiveData.observe(this, this::applyEntryToFields);
        viewModel.paymentItemLiveData.observe(this, this::showProdutoDetails);
        viewModel.pendingItemLiveData.observe(this, this::showProdutoDetailsSimple);
        viewModel.isFinalizedLiveData.observe(this, this::hideExtraFields);
        viewModel.confirmPayloadLiveData.observe(this, this::showInconsistenteDialog);
        viewModel.confirmRequestLiveData.observe(this, this::showConfirmDialog);
        viewModel.splitItemsLiveData.observe(this, this::finishWithResults);
    }

    @Override
    protected void setupViews(QuickPaymentViewModel viewModelQuick, EditPaymentViewModel viewModelEdit, RecurringPaymentViewModel viewModelRecurring, RecordViewModel viewModelRecord) {
        super.setupViews(null, viewModel, null, null);
        Intent intent = getIntent();
        viewModel.setFeeEnabled(intent.getBooleanExtra("usar_kit", false));
        // "tipo_produto_id" feeds both setPaymentCode and setPayment below.
        viewModel.setPaymentCode(intent.getStringExtra("tipo_produto_id"));
        viewModel.setBlockedIds(intent.getIntegerArrayListExtra("posicoes_indisponiveis"));
        viewModel.setAccountIds(intent.getIntegerArrayListExtra("posicoes_ja_presentes"));
        viewModel.setTypeId(intent.getIntExtra("posteId", 0));
        viewModel.setFeeRules(intent.getParcelableArrayListExtra("produtos_relacionados"));
        viewModel.setPayment(intent.getParcelableExtra("produto"), intent.getStringExtra("tipo_produto_id"), intent.getBooleanExtra("is_produto_descotado_kit", false));
        viewModel.setRecipientName(intent.getStringExtra("POSICAO"));

        // Here any non-null type id hides quantity; showProdutoDetails later decides visibility
        // again from the loaded item's own type id.
        if (intent.getStringExtra("tipo_produto_id") != null) {
            campoQuantidade.setVisibility(View.GONE);
            labelUnidade.setVisibility(View.GONE);
        } else {
            campoQuantidade.setVisibility(View.VISIBLE);
            labelUnidade.setVisibility(View.VISIBLE);
        }

        campoUm.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onCheckboxClick));
        campoDois.setOnClickListener(new ui.componentes.DebouncedClickListener(view -> onProdutoFieldClick(intent, view)));
        campoQuatro.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onPosicaoClick));
        campoTres.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onResetClick));
        checkSelecao.setOnClickListener(view -> onKitCheckChanged(intent, view));
        // Toggling the second checkbox only changes confirmButton's state and color, not the view
        // model.
        kitCheckBox.setOnClickListener(view -> updateConfirmButton(view));
        helpButtonFirst.setOnClickListener(view -> showHelpFirst(view));
        helpButtonSecond.setOnClickListener(view -> showHelpSecond(view));
        helpButtonThird.setOnClickListener(view -> showHelpThird(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
        botaoConfirmar.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onSaveClick));
    }

    private void onCheckboxClick(View view) {
        viewModel.loadFeeOptions(checkSelecao.isChecked(), false);
    }

    private void onProdutoFieldClick(Intent intent, View view) {
        viewModel.loadFees(intent.getParcelableExtra("produto"), checkSelecao.isChecked(), campoUm.getText().toString());
    }

    private void onPosicaoClick(View view) {
        // This always passes true, regardless of checkSelecao.
        viewModel.loadCards(true);
    }

    private void onResetClick(View view) {
        viewModel.loadAccountsOrConfirm();
    }

    /**
     * campoUm is re-enabled only together with clearing it, when no fixed type was passed.
     * setAccepted runs on every click, whether the box ends up checked or not.
     */
    private void onKitCheckChanged(Intent intent, View view) {
        if (!checkSelecao.isChecked()) {
            campoDois.setText("");
            campoQuatro.setText("");
            if (intent.getStringExtra("tipo_produto_id") == null) {
                campoUm.setText("");
                campoUm.setEnabled(true);
            }
        }
        viewModel.setAccepted(checkSelecao.isChecked());
    }

    /**
     * Checking disables confirmButton and colors its text brancoAllGood; unchecking re-enables it
     * with branco.
     */
    private void updateConfirmButton(View view) {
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

    /**
     * Sends only the current campoTres and campoCinco texts.
     */
    private void onConfirmClick(View view) {
        viewModel.requestConfirmation(campoTres.getText().toString(), campoCinco.getText().toString());
    }

    /**
     * Like the creation screen's save, but also passes the second checkbox state before the kit
     * state.
     */
    private void onSaveClick(View view) {
        viewModel.editPayment(
                campoDois.getText().toString(),
                campoQuantidade.getText().toString(),
                campoSeis.getText().toString(),
                campoTres.getText().toString(),
                campoQuatro.getText().toString(),
                campoCinco.getText().toString(),
                radioSim.isChecked(),
                radioNao.isChecked(),
                kitCheckBox.isChecked(),
                checkSelecao.isChecked()
        );
    }

    /**
     * Besides showing the position, resends the kit checkbox state so the view model's accepted
     * flag matches the form.
     */
    private void setPosicaoTextAndRefresh(String pos) {
        campoQuatro.setText(pos);
        viewModel.setAccepted(checkSelecao.isChecked());
    }

    private void setPosicaoEnabled(Boolean enabled) {
        campoQuatro.setEnabled(enabled);
    }

    /**
     * Besides filling campoUm, forwards its new text with campoSeis's current text to setParams.
     */
    private void applyEntryToFields(Map.Entry<Boolean, String> entry) {
        campoUm.setEnabled(entry.getKey());
        campoUm.setText(entry.getValue());
        viewModel.setParams(entry.getValue(), campoSeis.getText().toString());
    }

    /**
     * The title depends on "is_substituir". Both labels use String.format with %s, so a null
     * description or serial prints as "null" after the prefix.
     */
    private void showProdutoDetails(ItemDetails produto) {
        if (getIntent().getBooleanExtra("is_substituir", false)) {
            toolbar.setTitle(R.string.fx_substituir_produto);
            labelStatus.setText(R.string.fx_substituir_produto);
        } else {
            toolbar.setTitle(R.string.informacoes_adicionais);
            labelStatus.setText(R.string.informacoes_adicionais);
        }
        codigoLabel.setText(String.format("%s %s", getString(R.string.codigo_igual), produto.getPositionDescription()));
        descricaoLabel.setText(String.format("%s %s", getString(R.string.desc), produto.getSerial()));

        // For kits, the name and position go to the kit labels, and campoDois and campoQuatro
        // keep their previous text.
        if (produto.isFlagged()) {
            kitCodigoText.setText(produto.getCode());
            kitDescricaoText.setText(produto.getManufacturerName());
        } else {
            campoDois.setText(produto.getCode());
            campoQuatro.setText(produto.getManufacturerName());
        }

        // The serial is written only for non-kit items with a non-null serial; otherwise campoSeis
        // keeps its text.
        if (!produto.isFlagged() && produto.getSerial() != null) {
            campoSeis.setText(produto.getSerial());
        }
        campoTres.setText(produto.getPositionDescription());

        kitCheckBox.setChecked(produto.isRemovedNonexistent());
        checkSelecao.setChecked(produto.isRecurring());

        // getTypeId() is called without a null check, so the item must carry a type id. One of the
        // five fixed ids hides quantity; any other shows it with the item's quantity, e.g. 3
        // becomes "3".
        if (produto.getTypeId().equals("64389fe2-74de-401e-8531-38c265884735") ||
                produto.getTypeId().equals("94210c1a-10a9-41ef-8649-934e3d764b3f") ||
                produto.getTypeId().equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9") ||
                produto.getTypeId().equals("cc372208-e7cf-4b5d-a092-20b44bca3edf") ||
                produto.getTypeId().equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
            campoQuantidade.setVisibility(View.GONE);
            labelUnidade.setVisibility(View.GONE);
        } else {
            campoQuantidade.setVisibility(View.VISIBLE);
            labelUnidade.setVisibility(View.VISIBLE);
            campoQuantidade.setText(String.valueOf(produto.getQuantity()));
        }
    }

    /**
     * For non-kit items it also sets lamp type and the radios: a count of 12 checks radioSim, any
     * other count checks radioNao. Kit items leave the radios alone, and quantity is hidden for
     * every item.
     */
    private void showProdutoDetailsSimple(ItemDetails produto) {
        if (getIntent().getBooleanExtra("is_substituir", false)) {
            toolbar.setTitle(R.string.fx_substituir_produto);
            labelStatus.setText(R.string.fx_substituir_produto);
        } else {
            toolbar.setTitle(R.string.informacoes_adicionais);
            labelStatus.setText(R.string.informacoes_adicionais);
        }
        codigoLabel.setText(String.format("%s %s", getString(R.string.codigo_igual), produto.getPositionDescription()));
        descricaoLabel.setText(String.format("%s %s", getString(R.string.desc), produto.getSerial()));

        if (produto.isFlagged()) {
            kitCodigoText.setText(produto.getCode());
            kitDescricaoText.setText(produto.getManufacturerName());
        } else {
            campoSeis.setText(produto.getSerial());
            campoDois.setText(produto.getCode());
            campoQuatro.setText(produto.getManufacturerName());
            campoCinco.setText(produto.getLampTypeDescription());

            if (produto.getCount() == 12) {
                radioSim.setChecked(true);
            } else {
                radioNao.setChecked(true);
            }
        }

        campoTres.setText(produto.getPositionDescription());
        kitCheckBox.setChecked(produto.isRemovedNonexistent());
        checkSelecao.setChecked(produto.isRecurring());

        campoQuantidade.setVisibility(View.GONE);
        labelUnidade.setVisibility(View.GONE);
    }

    /**
     * Any emission, true or false, hides the benefits checkbox and the substitution row.
     */
    private void hideExtraFields(Boolean isFinalized) {
        findViewById(R.id.checkBox_beneficios).setVisibility(View.GONE);
        findViewById(R.id.widget53).setVisibility(View.GONE);
    }

    private void showInconsistenteDialog(Map.Entry<?, String[]> entry) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.atencao)
                .setMessage(R.string.produto_inconsistente_dialog)
                .setPositiveButton(R.string.sim, (dialog, which) -> openInconsistenteScreen(entry, dialog, which))
                .setNegativeButton(R.string.nao, (dialog, which) -> {
                })
                .show();
    }

    /**
     * The key is cast to Serializable, so it must implement it or a ClassCastException is thrown.
     * The value array needs at least three elements: [0] type id, [1] position, [2] registration
     * type.
     */
    private void openInconsistenteScreen(Map.Entry<?, String[]> entry, DialogInterface dialog, int which) {
        Intent intent = new Intent(context, EscolherProdutoInconsistenteActivity.class);
        Serializable idProduto = (Serializable) entry.getKey();
        String[] tags = entry.getValue();
        intent.putExtra("RLIDPRODUTO", idProduto);
        intent.putExtra("tipo_produto_id", tags[0]);
        intent.putExtra("POSICAO", tags[1]);
        intent.putExtra("tipo_cadastro", tags[2]);
        inconsistenteLauncher.launch(intent);
    }

    /**
     * Applies only on RESULT_OK with data. The returned "isInconsistente" item becomes the
     * original payment, and the kit checkbox is unchecked and hidden with the help buttons,
     * confirm button and second checkbox, so they can no longer be changed. A cancel leaves the
     * screen unchanged.
     */
    private void onInconsistenteResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            ItemDetails produtoInconsistente = result.getData().getParcelableExtra("isInconsistente");
            viewModel.setOriginalPayment(produtoInconsistente);
            checkSelecao.setChecked(false);
            checkSelecao.setVisibility(View.GONE);
            helpButtonFirst.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            helpButtonSecond.setVisibility(View.GONE);
            kitCheckBox.setVisibility(View.GONE);
            helpButtonThird.setVisibility(View.GONE);
        }
    }

    /**
     * Not cancelable by back or outside tap, so the user has to answer; only yes leads to
     * loadAccounts.
     */
    private void showConfirmDialog(Boolean shouldConfirm) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.atencao)
                .setMessage(R.string.confirmar_informacao)
                .setPositiveButton(R.string.sim, (dialog, which) -> onResetConfirmed(dialog, which))
                .setNegativeButton(R.string.nao, (dialog, which) -> {
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        viewModel.loadAccounts();
    }

    /**
     * The warning appears when the first item is recurring and the third is null or a kit. For
     * example, [recurring, x, null] asks first, while [recurring, x, non-kit] returns at once. Two
     * elements are always read, and a third when the first is recurring.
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
            if (produtos[0].isRecurring() && (produtos[2] == null || produtos[2].isFlagged())) {
                // Copied to an effectively final local because the lambda cannot capture intent,
                // which is reassigned above.
                Intent finalIntent = intent;
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.atencao)
                        .setMessage(R.string.recuo_poste_criacao)
                        .setPositiveButton(R.string.sim, (dialog, which) -> finishWithConfirmed(finalIntent, produtos, dialog, which))
                        .setNegativeButton(R.string.nao, (dialog, which) -> {
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                intent.putExtra("result_produto", produtos[0]);
                intent.putExtra("isInconsistente", produtos[1]);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Reached only from the warning dialog's yes button and returns the same extras as the direct
     * branch of finishWithResults.
     */
    private void finishWithConfirmed(Intent intent, ItemDetails[] produtos, DialogInterface dialog, int which) {
        intent.putExtra("result_produto", produtos[0]);
        intent.putExtra("isInconsistente", produtos[1]);
        setResult(RESULT_OK, intent);
        finish();
    }
}
