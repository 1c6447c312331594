/*
 * Lets the user pick a product for a pole being created, driven by a QuickPaymentViewModel.
 * onCreate obtains the view model and installs a back-press confirmation. It then attaches
 * LiveData observers and fills the view model from intent extras before wiring click handlers.
 * Field clicks ask the view model to load options, and its LiveData outputs fill the form fields.
 * The split-items output ends the screen by returning the first item as "result_produto" with
 * RESULT_OK, while a confirmed back press returns RESULT_OK with a null "result_produto".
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

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;

import java.util.Map;

/**
 * Activity de escolha de produto no contexto de criação de poste.
 */
public class EscolherProdutoCriacaoPosteActivity extends EscolherProdutoBaseActivity {
    /**
     * The field is used in place of the ViewModel parameters of bindViewModel and
     * setupViews, so it must be set before either call.
     */
    private QuickPaymentViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider scoped to this activity hands back the same instance across
        // configuration changes, so view model state survives rotation.
        viewModel = new ViewModelProvider(this).get(QuickPaymentViewModel.class);
        // Created enabled (true), so a back press opens the exit dialog instead of closing the
        // screen; choosing no simply dismisses the dialog.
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

            // The caller still gets RESULT_OK, with "result_produto" explicitly null, so "no
            // product chosen" has to be recognised from that extra, not from the result code.
            private void finishWithoutProduto(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, PosteCriacaoActivity.class);
                intent.putExtra("result_produto", (Bundle) null);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        bindViewModel(viewModel, null, null, null);
        setupViews(viewModel, null, null, null);
    }

    @Override
    protected void bindViewModel(QuickPaymentViewModel viewModelQuick, EditPaymentViewModel viewModelEdit, RecurringPaymentViewModel viewModelRecurring, RecordViewModel viewModelRecord) {
        // Only the quick slot is filled; the edit, recurring and record slots are null on this
        // screen.
        super.bindViewModel(viewModel, null, null, null);
        // Message text fills the position field, the selected option drives campoUm, the two item
        // streams fill the form, and the split-items array ends the screen.
        viewModel.messageLiveData.observe(this, this::setPosicaoText);
        viewModel.selectedOptionLiveData.observe(this, this::applyKitEntry);
        viewModel.paymentItemLiveData.observe(this, this::showProdutoForm);
        viewModel.pendingItemLiveData.observe(this, this::showProdutoFormWithOptions);
        viewModel.splitItemsLiveData.observe(this, this::onProdutoResult);
    }

    @Override
    protected void setupViews(QuickPaymentViewModel viewModelQuick, EditPaymentViewModel viewModelEdit, RecurringPaymentViewModel viewModelRecurring, RecordViewModel viewModelRecord) {
        super.setupViews(viewModel, null, null, null);
        Intent intent = getIntent();
        // Read once and reused for setPayment and the quantity check below; onKitCheckChanged
        // reads the same extra again at click time.
        String tipoProdutoId = intent.getStringExtra("tipo_produto_id");
        // Missing extras arrive as defaults: false for the booleans, 0 for "posteId", and null for
        // the lists, strings and parcelable.
        viewModel.setFeeEnabled(intent.getBooleanExtra("usar_kit", false));
        viewModel.setBlockedIds(intent.getIntegerArrayListExtra("posicoes_indisponiveis"));
        viewModel.setTypeId(intent.getIntExtra("posteId", 0));
        viewModel.setFeeRules(intent.getParcelableArrayListExtra("produtos_relacionados"));
        viewModel.setPayment(intent.getParcelableExtra("produto"), tipoProdutoId, intent.getBooleanExtra("is_produto_descotado_kit", false));
        viewModel.setAccountIds(intent.getIntegerArrayListExtra("posicoes_ja_presentes"));
        viewModel.setRecipientName(intent.getStringExtra("POSICAO"));
        setupFields();

        // Quantity input and its unit label are hidden only when the id equals one of these five
        // fixed ids; a null id or any other value leaves their layout visibility as it was.
        if (tipoProdutoId != null &&
                (tipoProdutoId.equals("64389fe2-74de-401e-8531-38c265884735") ||
                        tipoProdutoId.equals("94210c1a-10a9-41ef-8649-934e3d764b3f") ||
                        tipoProdutoId.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9") ||
                        tipoProdutoId.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf") ||
                        tipoProdutoId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7"))) {
            campoQuantidade.setVisibility(View.GONE);
            labelUnidade.setVisibility(View.GONE);
        }

        // The kit checkbox uses a plain listener while the other fields are wrapped in
        // DebouncedClickListener; every handler reads widget state at click time, not at setup.
        checkSelecao.setOnClickListener(view -> onKitCheckChanged(intent, view));
        campoUm.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onCheckboxClick));
        campoDois.setOnClickListener(new ui.componentes.DebouncedClickListener(view -> onProdutoFieldClick(intent, view)));
        campoQuatro.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onPosicaoFieldClick));
        campoTres.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onClearClick));
        botaoConfirmar.setOnClickListener(new ui.componentes.DebouncedClickListener(this::onSaveClick));
    }

    private void onCheckboxClick(View view) {
        // Sends the current kit checkbox state with a fixed false as the second argument.
        viewModel.loadFeeOptions(checkSelecao.isChecked(), false);
    }

    private void onProdutoFieldClick(Intent intent, View view) {
        // The product is re-read from the intent on each click and sent with the kit state and
        // campoUm's current text.
        viewModel.loadFees(intent.getParcelableExtra("produto"), checkSelecao.isChecked(), campoUm.getText().toString());
    }

    private void onPosicaoFieldClick(View view) {
        viewModel.loadCards(checkSelecao.isChecked());
    }

    private void onClearClick(View view) {
        viewModel.loadAccounts();
    }

    private void onSaveClick(View view) {
        // All inputs go over as raw text and flags; any parsing or validation of quantity and the
        // other strings happens in submitQuick.
        viewModel.submitQuick(
                campoDois.getText().toString(),
                campoQuantidade.getText().toString(),
                campoSeis.getText().toString(),
                campoTres.getText().toString(),
                campoQuatro.getText().toString(),
                campoCinco.getText().toString(),
                radioSim.isChecked(),
                radioNao.isChecked(),
                checkSelecao.isChecked()
        );
    }

    private void onKitCheckChanged(Intent intent, View view) {
        // Only unchecking acts: campoUm is re-enabled and the product and position texts are
        // cleared, and campoUm's text is cleared too only when no fixed product type came in the
        // intent. Checking the box changes nothing here.
        if (!checkSelecao.isChecked()) {
            campoUm.setEnabled(true);
            campoDois.setText("");
            campoQuatro.setText("");
            if (intent.getStringExtra("tipo_produto_id") == null) {
                campoUm.setText("");
            }
        }
    }

    private void setPosicaoText(String pos) {
        campoQuatro.setText(pos);
    }

    /**
     * The key sets whether campoUm is editable and the value becomes its text; for example (false,
     * "A1") shows A1 and locks the field.
     */
    private void applyKitEntry(Map.Entry<Boolean, String> entry) {
        campoUm.setEnabled(entry.getKey());
        campoUm.setText(entry.getValue());
    }

    /**
     * Quantity is written only while its field is still visible, so for the five fixed type ids
     * hidden in setupViews it stays hidden; otherwise the unit label is shown again alongside it.
     */
    private void showProdutoForm(ItemDetails produto) {
        toolbar.setTitle(R.string.informacoes_adicionais);
        labelStatus.setText(R.string.informacoes_adicionais);

        campoDois.setText(produto.getCode());
        campoSeis.setText(produto.getSerial());
        campoTres.setText(produto.getPositionDescription());
        campoQuatro.setText(produto.getManufacturerName());
        checkSelecao.setChecked(produto.isRecurring());

        if (campoQuantidade.getVisibility() == View.VISIBLE) {
            labelUnidade.setVisibility(View.VISIBLE);
            campoQuantidade.setText(String.valueOf(produto.getQuantity()));
        }
    }

    /**
     * Besides the showProdutoForm fields it sets lamp type and the hours radios: 12 checks
     * radioSim, 24 checks radioNao, and any other value unchecks both. Quantity is left untouched.
     */
    private void showProdutoFormWithOptions(ItemDetails produto) {
        toolbar.setTitle(R.string.informacoes_adicionais);
        labelStatus.setText(R.string.informacoes_adicionais);

        campoDois.setText(produto.getCode());
        campoSeis.setText(produto.getSerial());
        campoTres.setText(produto.getPositionDescription());
        campoQuatro.setText(produto.getManufacturerName());
        campoCinco.setText(produto.getLampTypeDescription());
        radioSim.setChecked(produto.getHoursPerDayOn() == 12);
        radioNao.setChecked(produto.getHoursPerDayOn() == 24);
        checkSelecao.setChecked(produto.isRecurring());
    }

    /**
     * Only the first array element is used. A recurring item needs a yes in a non-cancelable
     * warning dialog before it is returned, and choosing no keeps the screen open; a non-recurring
     * item is returned at once.
     */
    private void onProdutoResult(ItemDetails[] produtos) {
        if (produtos[0].isRecurring()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.atencao)
                    .setMessage(R.string.recuo_poste_criacao)
                    .setPositiveButton(R.string.sim, (dialog, which) -> finishWithResult(produtos, dialog, which))
                    .setNegativeButton(R.string.nao, (dialog, which) -> {
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            Intent intent = new Intent(context, PosteCriacaoActivity.class);
            intent.putExtra("result_produto", produtos[0]);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reached only from the warning dialog's yes button and returns the same result as the direct
     * branch of onProdutoResult.
     */
    private void finishWithResult(ItemDetails[] produtos, DialogInterface dialog, int which) {
        Intent intent = new Intent(context, PosteCriacaoActivity.class);
        intent.putExtra("result_produto", produtos[0]);
        setResult(RESULT_OK, intent);
        finish();
    }
}
