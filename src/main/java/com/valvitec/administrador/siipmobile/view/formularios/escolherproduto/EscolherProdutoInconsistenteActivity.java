/*
 * Screen that requests a product through the recurring-payment model. It seeds the model from the
 * launch extras, lets the user pick a payee and a card through debounced pickers, and submits the
 * form. The base class supplies the views and common bindings, and this class adds its own
 * observers and handlers after them. When the model emits a created item, the screen finishes with
 * RESULT_OK and that item as an extra. Confirming the back dialog finishes it with
 * RESULT_CANCELED.
 */
package com.valvitec.administrador.siipmobile.view.formularios.escolherproduto;

import app.db.MensagemUtil;

import app.entity.TaggedValue;

import app.model5.ItemDetails;

import app.payment.EditPaymentViewModel;
import app.payment.QuickPaymentViewModel;
import app.payment.RecordViewModel;
import app.payment.RecurringPaymentViewModel;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ui.componentes.DebouncedClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.valvitec.administrador.siipmobile.R;

import java.util.Map;
import java.util.Objects;

public class EscolherProdutoInconsistenteActivity extends EscolherProdutoBaseActivity {
    private RecurringPaymentViewModel recurringViewModel;
    private ImageButton infoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate has found the views. It must exist before bindViewModel and
        // setupViews below, because both ignore their arguments and use this field.
        recurringViewModel = new ViewModelProvider(this).get(RecurringPaymentViewModel.class);
        infoButton = findViewById(R.id.info_button);
        // A back press asks for confirmation first. Only the positive button finishes, returning
        // RESULT_CANCELED with an empty intent. The negative button just closes the dialog.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.titulo_cancelar)
                        .setMessage(R.string.mensagem_cancelar)
                        .setPositiveButton(R.string.simcancelar, (dialog, id) -> {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_CANCELED, intent);
                            finish();
                        })
                        .setNegativeButton(R.string.desisti, (dialog, id) -> {
                        })
                        .create()
                        .show();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Binding comes before setupViews so the observers are in place when setupViews pushes the
        // launch extras into the model.
        bindViewModel(null, null, recurringViewModel, null);
        setupViews(null, null, recurringViewModel, null);
    }

    @Override
    protected void bindViewModel(QuickPaymentViewModel quickPaymentViewModel, EditPaymentViewModel editPaymentViewModel, RecurringPaymentViewModel recurringPaymentViewModel, RecordViewModel recordViewModel) {
        // The arguments are ignored, and the base always receives this screen's recurring model.
        super.bindViewModel(null, null, recurringViewModel, null);

        recurringViewModel.selectedOptionLiveData.observe(this, this::applyFieldState);
        recurringViewModel.recipientLiveData.observe(this, this::setCampoTresText);
        // An emission here ends the screen through returnResult.
        recurringViewModel.createdPaymentLiveData.observe(this, this::returnResult);
    }

    @Override
    protected void setupViews(QuickPaymentViewModel quickPaymentViewModel, EditPaymentViewModel editPaymentViewModel, RecurringPaymentViewModel recurringPaymentViewModel, RecordViewModel recordViewModel) {
        super.setupViews(null, null, recurringViewModel, null);

        Intent intent = getIntent();
        // A missing string extra arrives as null. A missing RLIDPRODUTO falls back to 0.
        recurringViewModel.selectPaymentCode(intent.getStringExtra("tipo_produto_id"));
        recurringViewModel.setDefaultType(intent.getIntExtra("RLIDPRODUTO", 0));
        recurringViewModel.setDescription(intent.getStringExtra("POSICAO"));
        recurringViewModel.loadRequestArgs(intent.getStringExtra("tipo_cadastro"));

        infoButton.setVisibility(View.VISIBLE);
        // Also hides the selection checkbox and clear button that setCampoTresState may show,
        // together with the message and the card.
        findViewById(R.id.checkbox).setVisibility(View.GONE);
        findViewById(R.id.botaolimpar).setVisibility(View.GONE);
        findViewById(R.id.mensagem_textview).setVisibility(View.GONE);
        findViewById(R.id.card_view).setVisibility(View.GONE);
        // campoUm stays disabled until applyFieldState turns it on.
        campoUm.setEnabled(false);

        // Clique em Campo B
        campoDois.setOnClickListener(new DebouncedClickListener((this::onLoadPayeesClick)));

        // Clique em Campo D
        campoQuatro.setOnClickListener(new DebouncedClickListener((this::onLoadCardsClick)));

        // Campo C desabilitado
        campoTres.setEnabled(false);

        // Updates submmit button text
        botaoConfirmar.setText(R.string.botao_solicitar);

        // Clique em botão Info
        infoButton.setOnClickListener(this::onInfoClick);

        // Clique em Botão Submit
        botaoConfirmar.setOnClickListener(new DebouncedClickListener(this::onSubmitClick));
    }

    private void onLoadPayeesClick(View v) {
        recurringViewModel.loadPayees();
    }

    private void onLoadCardsClick(View v) {
        recurringViewModel.loadCards(false);
    }

    /**
     * Reads four fields and both radio states. requireNonNull throws if a field has no Editable.
     * Sending both isChecked values lets the model tell yes, no and no answer apart, since the
     * last gives both false.
     */
    private void onSubmitClick(View v) {
        Objects.requireNonNull(campoDois.getText());
        String tipoPagamento = campoDois.getText().toString();
        Objects.requireNonNull(campoSeis.getText());
        String formaPagamento = campoSeis.getText().toString();
        Objects.requireNonNull(campoQuatro.getText());
        String cartaoIndex = campoQuatro.getText().toString();
        Objects.requireNonNull(campoCinco.getText());
        String parcelamento = campoCinco.getText().toString();
        recurringViewModel.submitPayment(
                tipoPagamento,
                formaPagamento,
                cartaoIndex,
                parcelamento,
                radioSim.isChecked(),
                radioNao.isChecked()
        );
    }

    private void onInfoClick(View v) {
        // Shows fixed help text for this screen, independent of the status label.
        MensagemUtil.exibirAlerta(context, getString(R.string.instrucoes_status), getString(R.string.inconsistente_detalhes));
    }

    /**
     * The key enables campoUm and the value becomes its text. When the key is true, layoutCampoB
     * is hidden, and nothing in this class shows it again.
     */
    private void applyFieldState(Map.Entry<Boolean, String> state) {
        campoUm.setEnabled(state.getKey());
        campoUm.setText(state.getValue());
        if (state.getKey()) {
            layoutCampoB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChosen(TaggedValue item, int viewId) {
        TextInputEditText existing = findViewById(viewId);
        existing.setText(item.getLabel());
        existing.setError(null);
    }

    private void setCampoTresText(String text) {
        campoTres.setText(text);
    }

    private void returnResult(ItemDetails produto) {
        Intent intent = new Intent();
        // The caller reads the item under the key "isInconsistente".
        intent.putExtra("isInconsistente", produto);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
