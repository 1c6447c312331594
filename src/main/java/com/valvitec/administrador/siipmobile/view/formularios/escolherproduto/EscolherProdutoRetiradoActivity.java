/*
 * Screen that records a product for a set of unavailable positions, shown under the removed
 * status. It seeds the record model with those positions and the product type, lets the user fill
 * fields through debounced pickers, and then saves. The model's emissions decide which sections
 * are shown and whether campoQuatro can be edited. When the model emits the resulting items, the
 * first one is returned to whichever caller the launch flags name. Confirming the back dialog
 * closes the screen without a result.
 */
package com.valvitec.administrador.siipmobile.view.formularios.escolherproduto;

import app.db.MensagemUtil;

import app.entity.ItemReference;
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

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.FechamentoOrdemManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.InspecaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.FechamentoOrdemObraActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;

import java.util.ArrayList;
import java.util.Map;

public class EscolherProdutoRetiradoActivity extends EscolherProdutoBaseActivity {
    private RecordViewModel recordViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);
        // Confirming finishes without setResult, so the caller receives the default
        // RESULT_CANCELED.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.titulo_cancelar)
                        .setMessage(R.string.mensagem_cancelar)
                        .setPositiveButton(R.string.simcancelar, (dialog, id) -> {
                            finish();
                        })
                        .setNegativeButton(R.string.desisti, (dialog, id) -> {
                        })
                        .create()
                        .show();
            }
        };
        // Registered against this activity's lifecycle, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Binding comes before setupViews so the observers see what setItems triggers.
        bindViewModel(null, null, null, recordViewModel);
        setupViews(null, null, null, recordViewModel);
    }

    @Override
    protected void bindViewModel(QuickPaymentViewModel quickPaymentViewModel, EditPaymentViewModel editPaymentViewModel, RecurringPaymentViewModel recurringPaymentViewModel, RecordViewModel recordViewModel) {
        // Uses this.recordViewModel because the parameter of the same name hides the field and is
        // null in this call.
        super.bindViewModel(null, null, null, this.recordViewModel);

        this.recordViewModel.selectedOptionLiveData.observe(this, this::onSelectionChanged);
        this.recordViewModel.isValid.observe(this, this::toggleSectionsVisibility);
        this.recordViewModel.messageLiveData.observe(this, this::updateCampoQuatro);
        // An emission here may finish the screen through onItemsSelected.
        this.recordViewModel.splitItemsLiveData.observe(this, this::onItemsSelected);
    }

    @Override
    protected void setupViews(QuickPaymentViewModel quickPaymentViewModel, EditPaymentViewModel editPaymentViewModel, RecurringPaymentViewModel recurringPaymentViewModel, RecordViewModel recordViewModel) {

        // The same shadowing applies here, so the field is named explicitly.
        super.setupViews(null, null, null, this.recordViewModel);

        // Replaces the selection title set by super, so the base's status help button now shows
        // the removed-status instructions.
        toolbar.setTitle(R.string.status_retirado);
        labelStatus.setText(R.string.status_retirado);

        hideCards();
        // The section stays hidden for the whole screen, because toggleSectionsVisibility switches
        // only layoutCampoB, quantity and unit.
        setSectionVisibility(View.GONE);
        layoutCampoB.setVisibility(View.GONE);
        checkSelecao.setVisibility(View.GONE);
        botaoLimpar.setVisibility(View.GONE);
        Intent intent = getIntent();
        // Absent extra gives an empty list. Each position is tagged with the product type's
        // description, as the type field shows it, which filterItemIds compares with.
        ArrayList<ItemReference> itensInsistentes = new ArrayList<>();
        ArrayList<Integer> posicoes = intent.getIntegerArrayListExtra("posicoes_indisponiveis");
        String tipo = app.database3.ImageUrlResolver.getInstance(this).resolve(intent.getStringExtra("tipo_produto_id"));
        if (posicoes != null) for (Integer posicao : posicoes) itensInsistentes.add(new ItemReference(posicao, null, tipo));
        this.recordViewModel.setItems(itensInsistentes, intent.getStringExtra("tipo_produto_id"));

        // Clique em Campo A
        campoUm.setOnClickListener(new DebouncedClickListener((this::onLoadSettingsClick)));

        // Clique em Campo B
        campoDois.setOnClickListener(new DebouncedClickListener((this::onLoadFeesClick)));

        //Clique em Campo C
        campoTres.setOnClickListener(new DebouncedClickListener(this::onFilterClick));

        // Clique em Campo D
        campoQuatro.setOnClickListener(new DebouncedClickListener((this::onLoadCardsClick)));

        // Clique no botão
        botaoConfirmar.setOnClickListener(new DebouncedClickListener(v -> onSaveClick(intent, v)));
    }

    private void onLoadSettingsClick(View v) {
        recordViewModel.loadSettings();
    }
    private void onLoadFeesClick(View v) {
        // Passes the current campoUm text. The null and false arguments are fixed for this screen.
        recordViewModel.loadFees(null, false, campoUm.getText().toString());
    }
    private void onFilterClick(View v) {
        // campoUm must hold a value before filtering. Otherwise a snackbar asks for it and the
        // model is not called.
        if (campoUm.getText() != null && !campoUm.getText().toString().isEmpty()) {
            recordViewModel.filterItemIds(campoUm.getText().toString());
        } else {
            MensagemUtil.exibirSnackbar(findViewById(android.R.id.content), context, getString(R.string.nenhum_pagador_escolhido), R.color.valvitec_primary);
        }
    }
    private void onLoadCardsClick(View v) {
        recordViewModel.loadCards(false);
    }
    /**
     * The launch intent is captured when setupViews runs. posteId falls back to 0 when the extra
     * is absent.
     */
    private void onSaveClick(Intent intent, View v) {
        recordViewModel.saveRecord(
                intent.getIntExtra("posteId", 0),
                campoUm.getText().toString(),
                campoDois.getText().toString(),
                campoQuantidade.getText().toString(),
                campoSeis.getText().toString(),
                campoQuatro.getText().toString(),
                campoTres.getText().toString()
        );
    }

    /**
     * A true value shows layoutCampoB and hides quantity and unit, and false does the reverse.
     * Either way, exactly one of the two parts is on screen.
     */
    private void toggleSectionsVisibility(Boolean showForm) {
        if (showForm) {
            layoutCampoB.setVisibility(View.VISIBLE);
            campoQuantidade.setVisibility(View.GONE);
            labelUnidade.setVisibility(View.GONE);
        } else {
            layoutCampoB.setVisibility(View.GONE);
            campoQuantidade.setVisibility(View.VISIBLE);
            labelUnidade.setVisibility(View.VISIBLE);
        }
    }

    private void updateCampoQuatro(String text) {
        campoQuatro.setText(text);
        // The field is editable only while the message is empty: "" leaves it open, and any text
        // locks it.
        campoQuatro.setEnabled(text.equals(""));
    }

    /**
     * Besides updating campoUm, this sends the new value with the current campoSeis text to
     * setParams and asks the model to validate it.
     */
    private void onSelectionChanged(Map.Entry<Boolean, String> state) {
        campoUm.setEnabled(state.getKey());
        campoUm.setText(state.getValue());
        recordViewModel.setParams(state.getValue(), campoSeis.getText().toString());
        recordViewModel.validate(state.getValue());
    }

    /**
     * The flags are checked in order, and a later match replaces an earlier intent. For example,
     * if isOS and isOsObra are both true, FechamentoOrdemObraActivity wins, and is_poste overrides
     * all of them. The intent only carries values[0] back as result data and is never started. If
     * no flag is set, the screen stays open.
     */
    private void onItemsSelected(ItemDetails[] values) {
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
        if (getIntent().getBooleanExtra("is_poste", false)) {
            intent = new Intent(context, PosteCriacaoActivity.class);
            intent.putExtra("result_produto", values[0]);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (intent != null) {
                intent.putExtra("result_produto", values[0]);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
