package com.valvitec.administrador.siipmobile.view.formularios.escolherproduto;

import app.db.MensagemUtil;

import app.dialog.ItemSearchFragment;

import app.entity.ConfigValues;
import app.entity.TaggedValue;

import app.payment.EditPaymentViewModel;
import app.payment.PaymentViewModel;
import app.payment.QuickPaymentViewModel;
import app.payment.RecordViewModel;
import app.payment.RecurringPaymentViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.QrCodeActivity;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shared product-choice form for every status screen. Subclasses create the concrete view model
 * and the back confirmation, then call bindViewModel and setupViews once. Picker dialogs report
 * back through onItemChosen.
 */
public class EscolherProdutoBaseActivity extends AppCompatActivity implements ItemSearchFragment.OnItemChosenListener {
    /**
     * Subclasses must assign this before the toolbar home button can be pressed, because
     * onOptionsItemSelected calls it directly.
     */
    protected OnBackPressedCallback backCallback;
    protected Context context;
    private ActivityResultLauncher<Intent> qrLauncher;
    private PaymentViewModel viewModel;
    protected Toolbar toolbar;
    private TextView labelTopo;
    protected TextView labelUnidade, labelStatus;
    private RadioGroup grupoRadio;
    protected TextInputEditText campoUm, campoDois, campoQuatro, campoCinco, campoSeis, campoQuantidade, campoTres;
    private TextInputLayout layoutCampoA;
    protected TextInputLayout layoutCampoB;
    protected RadioButton radioSim, radioNao;
    protected CheckBox checkSelecao;
    protected ImageButton botaoLimpar;
    private ImageButton botaoQr, botaoInfo;
    protected Button botaoConfirmar;
    private CardView cardPrincipal;
    private ImageView imagemIcone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulario_escolher_produto_base);

        // This is only a provisional instance. bindViewModel and setupViews replace it with the
        // subclass's view model.
        viewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        context = this;

        toolbar = findViewById(R.id.toolbar_gerar_trabalho);

        campoUm = findViewById(R.id.campoA);
        campoDois = findViewById(R.id.campoB);
        campoSeis = findViewById(R.id.campoF);
        campoTres = findViewById(R.id.campoC);
        campoQuatro = findViewById(R.id.campoD);
        campoCinco = findViewById(R.id.campoE);
        campoQuantidade = findViewById(R.id.campoQuantidade);
        cardPrincipal = findViewById(R.id.card_view);
        imagemIcone = findViewById(R.id.ponto_imageview);
        checkSelecao = findViewById(R.id.checkbox);

        labelTopo = findViewById(R.id.instrucoes_label);
        labelUnidade = findViewById(R.id.unidade_label);
        labelStatus = findViewById(R.id.status_label);

        layoutCampoA = findViewById(R.id.textInputLayoutA);
        layoutCampoB = findViewById(R.id.textInputLayoutB);

        grupoRadio = findViewById(R.id.radiogroup);

        botaoLimpar = findViewById(R.id.botaolimpar);
        botaoQr = findViewById(R.id.botaoqr);
        botaoInfo = findViewById(R.id.botao_ajuda_status);

        radioSim = findViewById(R.id.radiobutton_sim);
        radioNao = findViewById(R.id.radiobutton_nao);
        botaoConfirmar = findViewById(R.id.submit_button);

        // Must be registered here, before the activity reaches STARTED. The Activity Result API
        // throws if registration happens later.
        qrLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleSerialResult
        );
    }

    /**
     * Uses the first non-null argument in parameter order. The last one is taken without a check,
     * so at least one must be non-null or the first observe call below fails.
     */
    protected void bindViewModel(QuickPaymentViewModel quickPaymentViewModel, EditPaymentViewModel editPaymentViewModel, RecurringPaymentViewModel recurringPaymentViewModel, RecordViewModel recordViewModel) {
        if (quickPaymentViewModel != null) {
            viewModel = quickPaymentViewModel;
        }else if(editPaymentViewModel != null){
            viewModel = editPaymentViewModel;
        }else if(recurringPaymentViewModel != null){
            viewModel = recurringPaymentViewModel;
        }else{
            viewModel = recordViewModel;
        }

        // Observers are bound to this activity's lifecycle. Every call adds another set, so call
        // this only once per instance.
        viewModel.snackbarLiveData.observe(this, this::showError);
        viewModel.fieldErrorLiveData.observe(this, this::showFieldError);
        viewModel.paymentTypesLiveData.observe(this, this::pickCampoDois);
        viewModel.payersLiveData.observe(this, this::pickCampoUm);
        viewModel.cardsLiveData.observe(this, this::pickCampoQuatro);
        viewModel.limitsLiveData.observe(this, this::pickCampoCinco);
        viewModel.serviceOrdersLiveData.observe(this, this::pickCampoTres);
        viewModel.campoSeisTextLiveData.observe(this, this::setCampoSeisText);
        viewModel.campoCincoStateLiveData.observe(this, this::updateCampoCinco);
        viewModel.sectionsHiddenLiveData.observe(this, this::toggleSections);
        viewModel.campoUmEnabledLiveData.observe(this, this::setFieldEnabled);
        viewModel.campoTresStateLiveData.observe(this, this::setCampoTresState);
        viewModel.recipientLiveData.observe(this, this::setCampoTresText);
        viewModel.campoDoisTextLiveData.observe(this, this::setCampoDoisText);
        viewModel.campoTresEnabledLiveData.observe(this, this::setCampoTresEnabled);
        viewModel.clearFieldLiveData.observe(this, this::clearFieldById);
        viewModel.unidadeLiveData.observe(this, this::updateUnidade);
    }

    protected void hideCards() {
        imagemIcone.setVisibility(View.GONE);
        cardPrincipal.setVisibility(View.GONE);
    }

    protected void setSectionVisibility(int visibility) {
        labelTopo.setVisibility(visibility);
        grupoRadio.setVisibility(visibility);
        layoutCampoA.setVisibility(visibility);
    }

    /**
     * Picks the view model in the same order as bindViewModel. The views found in onCreate must
     * already exist.
     */
    protected void setupViews(QuickPaymentViewModel quickPaymentViewModel, EditPaymentViewModel editPaymentViewModel, RecurringPaymentViewModel recurringPaymentViewModel, RecordViewModel recordViewModel) {
        if (quickPaymentViewModel != null) {
            viewModel = quickPaymentViewModel;
        }else if(editPaymentViewModel != null){
            viewModel = editPaymentViewModel;
        }else if(recurringPaymentViewModel != null){
            viewModel = recurringPaymentViewModel;
        }else{
            viewModel = recordViewModel;
        }

        toolbar.setTitle(R.string.status_selecao);
        labelStatus.setText(R.string.status_selecao);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Clique em Campo 5
        campoCinco.setOnClickListener(this::onLimitsClick);

        // Clique em botão QR
        botaoQr.setOnClickListener(this::onQrClick);

        // Clique em botão info de status
        botaoInfo.setOnClickListener(this::onStatusInfoClick);

        // Atualiza os parâmetros sempre que o Campo 6 muda
        campoSeis.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to campoSeis, including text set by setCampoSeisText. It
                // throws if campoUm has no Editable, instead of sending the string "null".
                Objects.requireNonNull(campoUm.getText());
                viewModel.setParams(campoUm.getText().toString(), s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onLimitsClick(View v) {
        viewModel.loadLimits();
    }

    private void onQrClick(View v) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        qrLauncher.launch(intent);
    }

    /**
     * Chooses the help text by matching the status label against each status string. Any other
     * label shows nothing.
     */
    private void onStatusInfoClick(View v) {
        if (getString(R.string.status_selecao).contentEquals(labelStatus.getText())) {
            MensagemUtil.exibirAlerta(context, getString(R.string.instrucoes_status), getString(R.string.selecao_instrucoes));
        } else if (getString(R.string.status_inconsistente).contentEquals(labelStatus.getText())) {
            MensagemUtil.exibirAlerta(context, getString(R.string.instrucoes_status), getString(R.string.inconsistente_instrucoes));
        } else if (getString(R.string.status_atribuido).contentEquals(labelStatus.getText())) {
            MensagemUtil.exibirAlerta(context, getString(R.string.instrucoes_status), getString(R.string.atribuido_instrucoes));
        } else if (getString(R.string.status_retirado).contentEquals(labelStatus.getText())) {
            MensagemUtil.exibirAlerta(context, getString(R.string.instrucoes_status), getString(R.string.retirado_instrucoes));
        }
    }

    /**
     * Only RESULT_OK with data passes "numSerie" on. A cancelled scan leaves the note as it was.
     * An absent extra arrives as null.
     */
    private void handleSerialResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                viewModel.setNote(data.getStringExtra("numSerie"));
            }
        }
    }

    @Override
    public void onItemChosen(TaggedValue item, int viewId) {
        // viewId comes from showItemPicker, so it is always one of the picker fields. A previous
        // error is cleared before the choice is shown.
        TextInputEditText existing = findViewById(viewId);
        existing.setError(null);
        existing.setText(item.getLabel());
        viewModel.handleError(item.getLabel(), item.getNote(), viewId);
    }

    // Mostra a mensagem em um snackbar
    private void showError(ConfigValues values) {
        // A non-null name is shown as is. Otherwise getRetries is used as a string resource id,
        // and getTimeout is passed as the snackbar's last argument.
        MensagemUtil.exibirSnackbar(findViewById(android.R.id.content), context, values.getName() != null ? values.getName() : getString(values.getRetries()), values.getTimeout());
    }

    // Mostra ou esconde as partes do formulário
    private void toggleSections(Boolean hidden) {
        setSectionVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void setFieldEnabled(Boolean enabled) {
        // campoC is hidden whatever the flag is; only campoUm follows it.
        findViewById(R.id.campoC).setVisibility(View.GONE);
        campoUm.setEnabled(enabled);
    }

    private void setCampoTresState(Boolean enabled) {
        campoTres.setEnabled(enabled);
        checkSelecao.setVisibility(enabled ? View.VISIBLE : View.GONE);
        botaoLimpar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void setCampoTresText(String text) {
        campoTres.setText(text);
    }
    private void setCampoDoisText(String text) {
        campoDois.setText(text);
    }
    private void setCampoTresEnabled(Boolean enabled) {
        campoTres.setEnabled(enabled);
    }

    private void clearFieldById(Integer fieldId) {
        EditText field = findViewById(fieldId);
        field.setText(null);
    }

    /**
     * values[0] is the unit. values[1] must exist when the unit is "UNIDADE". Examples:
     * {"UNIDADE", ""} gives an empty, editable whole number; {"UNIDADE", "x"} fixes the quantity
     * at 1 and disables it; any other unit allows decimals.
     */
    private void updateUnidade(String[] values) {
        labelUnidade.setText(values[0]);
        String unidade = values[0];
        if (unidade != null && unidade.equals("UNIDADE")) {
            if (values[1].isEmpty()) {
                campoQuantidade.setInputType(InputType.TYPE_CLASS_NUMBER);
                campoQuantidade.setEnabled(true);
                campoQuantidade.setText(null);
            }
            else {
                campoQuantidade.setText("1");
                campoQuantidade.setEnabled(false);
                campoQuantidade.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

        } else {
            // Adding the decimal flag to the number class lets values like 2.5 be typed.
            campoQuantidade.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            campoQuantidade.setEnabled(true);
        }
    }

    /**
     * getTimeout is read as the id of the field to mark, with 0 meaning no field. getRetries is
     * the message resource, shown both on that field and in the alert.
     */
    private void showFieldError(final ConfigValues configValues) {
        if (configValues.getTimeout() != 0) {
            final TextInputEditText existing = findViewById(configValues.getTimeout());
            existing.setError(getString(configValues.getRetries()));
        }
        MensagemUtil.exibirAlerta(context, getString(R.string.atencao), getString(configValues.getRetries()));
    }

    private void pickCampoDois(ArrayList<TaggedValue> values) {
        showItemPicker(getString(R.string.titulo_tipo_pagamento), campoDois.getId(), values);
    }

    private void pickCampoUm(ArrayList<TaggedValue> values) {
        showItemPicker(getString(R.string.titulo_pagador), campoUm.getId(), values);
    }

    private void pickCampoQuatro(ArrayList<TaggedValue> values) {
        showItemPicker(getString(R.string.titulo_cartoes), campoQuatro.getId(), values);
    }

    private void pickCampoCinco(ArrayList<TaggedValue> values) {
        showItemPicker(getString(R.string.titulo_limites), campoCinco.getId(), values);
    }

    private void pickCampoTres(ArrayList<TaggedValue> values) {
        showItemPicker(getString(R.string.ordemservico), campoTres.getId(), values);
    }

    private void setCampoSeisText(String text) {
        campoSeis.setText(text);
    }

    /**
     * Only "true" (case ignored) in values[1] enables the field. Any other text, including null,
     * disables it.
     */
    private void updateCampoCinco(String[] values) {
        campoCinco.setText(values[0]);
        campoCinco.setEnabled(Boolean.parseBoolean(values[1]));
    }

    /**
     * The dialog calls back onItemChosen on this activity with the same viewId, so the choice
     * lands in the field that opened it.
     */
    private void showItemPicker(String title, int viewId, ArrayList<TaggedValue> items) {
        FragmentManager fm = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("view_id", viewId);
        bundle.putString("titulo", title);
        bundle.putParcelableArrayList("itens", items);
        ItemSearchFragment itemSearchFragment = new ItemSearchFragment();
        itemSearchFragment.setCallback(this);
        itemSearchFragment.setArguments(bundle);
        itemSearchFragment.show(fm, "Dialog Fragment");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home arrow runs the same confirmation as the system back button.
        if (item.getItemId() == android.R.id.home) {
            backCallback.handleOnBackPressed();
                        return true;
                    }
        return super.onOptionsItemSelected(item);
    }
}
