/*
 * Drives a work-order closing form. It binds the LiveData streams of a RecordViewModel to the form
 * fields, six task lists, two photo grids and a set of cards, and turns taps, edits and activity
 * results back into calls on that view model. onCreate finds the views, registers the camera and
 * gallery launchers, and builds the back-press handler and the task and photo listeners. It then
 * calls observarViewModel and configurarViewModel. The selected status decides, through
 * updateFieldVisibility, which cards are shown. buildRecord copies the editable fields back into
 * the view model's current record for saving, sending or the review result.
 */
package com.valvitec.administrador.siipmobile.view.formularios.obras;

import app.entity.LabelledCounter;
import app.entity.ProfileData;
import app.entity.TaggedValue;

import app.model.FlaggedItem;

import app.closure.FechamentoDetalhe;
import app.order.ItemStatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.address.ui.MapProjectViewModel;
import app.address.ui.RecordViewModel;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.db.MensagemUtil;
import ui.componentes.DateUtils;

import app.listener.ActionListener;

import app.typeui.TaskDeleteAdapter;

import app.adapter2.ItemListAdapter;

import app.dialog.RevisaoProdutoDialogFragment;
import app.dialog.TypeSelectDialog;

import app.model6.CodeDescription;

import ui.componentes.DebouncedClickListener;
import ui.componentes.PermissionUtils;

import com.github.clans.fab.FloatingActionButton;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoFechamentoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoRetiradoActivity;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraInspecaoOrdemActivity;
import com.valvitec.administrador.siipmobile.view.fotos.galeria.GaleriaInspecaoOrdemActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen activity built on ObraFormularioActivity. It is also the callback target for
 * TypeSelectDialog selections (onSelectionConfirmed, onItemChosen) and for the
 * RevisaoProdutoDialogFragment result (onResult).
 */
public class FechamentoOrdemObraActivity
        extends ObraFormularioActivity
        implements TypeSelectDialog.SelectionCallback,
        RevisaoProdutoDialogFragment.RevisaoResultListener {

    /**
     * Holds the screen's state. It is obtained once in onCreate and read by every handler below,
     * so no handler may run before onCreate assigns it.
     */
    private RecordViewModel recordViewModel;

    /**
     * Six task lists that share the dataStore listener. Adapters 1 to 5 each filter their list by
     * a fixed group id; adapter 6 shows its list unfiltered.
     */
    private TaskDeleteAdapter taskAdapter1;
    private TaskDeleteAdapter taskAdapter2;
    private TaskDeleteAdapter taskAdapter3;
    private TaskDeleteAdapter taskAdapter4;
    private TaskDeleteAdapter taskAdapter5;
    private TaskDeleteAdapter taskAdapter6;

    /**
     * Two photo grids of three columns each. The One set is fed by includedItems and the Two set
     * by excludedItems, and each has a label showing taken versus required photos.
     */
    private ItemListAdapter<FlaggedItem> photoAdapterOne;
    private ItemListAdapter<FlaggedItem> photoAdapterTwo;
    private RecyclerView photoRecyclerOne;
    private RecyclerView photoRecyclerTwo;
    private TextView photoCountOne;
    private TextView photoCountTwo;

    /**
     * loadButton hides itself after one load and becomes visible again only through the visibility
     * LiveData.
     */
    private Button loadButton;
    private Button enableButton;
    private Button disableButton;
    private Button sendButton;
    private FloatingActionButton fabSave;

    private EditText codeField;
    private EditText positionField;
    private EditText statusField;
    private EditText quantityField;
    private EditText categoryField;
    private EditText typeField;
    private EditText observationField;
    private EditText noteField;

    private ImageButton helpButton;
    private ImageView expandIcon1;
    private ImageView expandIcon2;
    private ImageView expandIcon3;
    private ImageView expandIcon4;

    private ConstraintLayout expandableLayout1;
    private ConstraintLayout expandableLayout2;
    private ConstraintLayout expandableLayout3;
    private ConstraintLayout expandableLayout4;

    /**
     * Card sections. configurarViewModel hides all but card2 at start, and updateFieldVisibility
     * then shows or hides them according to the status text.
     */
    private CardView card1;
    private CardView card2;
    private CardView card3;
    private CardView card4;
    private CardView card5;
    private CardView card6;
    private CardView card7;
    private CardView card8;
    private CardView card9;
    private CardView card10;
    private CardView card11;
    private CardView card12;
    private CardView card13;
    private CardView card14;
    private CardView card15;
    private CardView card16;

    /**
     * Open the gallery for a tapped photo. They are assigned in onCreate before
     * configurarViewModel hands them to the photo adapters.
     */
    private ActionListener photoListenerOne;
    private ActionListener photoListenerTwo;

    /**
     * Example: an entry with key 3 and two photos shows "2 / 3" in red. A third photo makes it "3
     * / 3" in green and clears any error left by showPhotoCountErrorOne. The key is unboxed
     * through (int), so it must be a non-null Integer.
     */
    private void updatePhotoCountOne(Map.Entry entry) {
        // Chave: quantidade de fotos exigida; valor: fotos exibidas no adapter

        photoAdapterOne.setItems((List) entry.getValue());
        String mensagem = ((List) entry.getValue()).size() + " / " + entry.getKey();
        photoCountOne.setText(mensagem);

        if (((List) entry.getValue()).size() >= (int) entry.getKey()) {
            photoCountOne.setTextColor(ContextCompat.getColor(context, R.color.Verde));
            photoCountOne.setError(null);
        } else {
            photoCountOne.setTextColor(ContextCompat.getColor(context, R.color.Vermelho));
        }

        // Recomputes card visibility with the current status each time this list changes; the
        // second-grid handler does not do this.
        updateFieldVisibility(statusField.getText().toString());
    }

    /**
     * Same count display and colour rule as updatePhotoCountOne, for the second grid, but card
     * visibility is left untouched.
     */
    private void updatePhotoCountTwo(Map.Entry entry) {
        // Chave: quantidade de fotos exigida; valor: fotos exibidas no adapter

        photoAdapterTwo.setItems((List) entry.getValue());
        String mensagem = ((List) entry.getValue()).size() + " / " + entry.getKey();
        photoCountTwo.setText(mensagem);

        if (((List) entry.getValue()).size() >= (int) entry.getKey()) {
            photoCountTwo.setTextColor(ContextCompat.getColor(context, R.color.Verde));
            photoCountTwo.setError(null);
        } else {
            photoCountTwo.setTextColor(ContextCompat.getColor(context, R.color.Vermelho));
        }
    }

    /**
     * The key goes to entidade_id and the value to is_foto_inicial. Both are cast to Serializable,
     * so the emitted types must implement it. The result returns through launcherObra to
     * onCameraResult.
     */
    private void openCameraFor(Map.Entry entry) {
        limparFoco();

        Intent intent = new Intent(context, CameraInspecaoOrdemActivity.class);
        intent.putExtra("entidade_id", (Serializable) entry.getKey());
        intent.putExtra("is_foto_inicial", (Serializable) entry.getValue());
        launcherObra.launch(intent);
    }

    /**
     * Shows the minimum in a warning dialog and pins the same text as an error on the count label.
     * The error stays until updatePhotoCountOne sees the requirement met.
     */
    private void showPhotoCountErrorOne(Integer minimo) {
        String mensagem = getString(R.string.somente) + " " + minimo + " " + getString(R.string.mensagem_foto_obrigatoria_lado_novo);
        MensagemUtil.show(context, getString(R.string.dialog_aviso), mensagem);
        photoCountOne.setError(mensagem);
        photoCountOne.requestFocus();
    }

    /**
     * Second-grid counterpart of the warning; updatePhotoCountTwo clears its error.
     */
    private void showPhotoCountErrorTwo(Integer minimo) {
        String mensagem = getString(R.string.somente) + " " + minimo + " " + getString(R.string.mensagem_foto_obrigatoria_lado_antigo);
        MensagemUtil.show(context, getString(R.string.dialog_aviso), mensagem);
        photoCountTwo.setError(mensagem);
        photoCountTwo.requestFocus();
    }

    /**
     * Each ProfileData getter is copied into the extra named beside it, whatever the getter's
     * name. isOsObra is true in every call, and the chooser's answer returns through
     * launcherProdutoInconsistente.
     */
    private void openEscolherProduto(ProfileData profileData) {
        Intent intent = new Intent(context, EscolherProdutoFechamentoActivity.class);
        intent.putExtra("posteId", profileData.getLevel());
        intent.putExtra("tipo_produto_id", profileData.getEmail());
        intent.putExtra("usar_kit", profileData.getVerified());
        intent.putParcelableArrayListExtra("produtos_relacionados", profileData.getPhotos());
        intent.putIntegerArrayListExtra("posicoes_indisponiveis", profileData.getBadgeIds());
        intent.putIntegerArrayListExtra("posicoes_ja_presentes", profileData.getScores());
        intent.putExtra("POSICAO", profileData.getNickname());
        intent.putExtra("isOsObra", true);
        launcherProdutoInconsistente.launch(intent);
    }

    /**
     * Replacement variant. It adds the produto, is_produto_descotado_kit and is_substituir extras,
     * sends no POSICAO, and uses the same launcher as openEscolherProduto.
     */
    private void openEscolherProdutoSubstituir(ProfileData profileData) {
        Intent intent = new Intent(context, EscolherProdutoFechamentoActivity.class);
        intent.putExtra("posteId", profileData.getLevel());
        intent.putExtra("produto", profileData.getAvatar());
        intent.putExtra("is_produto_descotado_kit", profileData.getPremium());
        intent.putExtra("is_substituir", profileData.getActive());
        intent.putIntegerArrayListExtra("posicoes_indisponiveis", profileData.getBadgeIds());
        intent.putExtra("usar_kit", profileData.getVerified());
        intent.putExtra("tipo_produto_id", profileData.getEmail());
        intent.putParcelableArrayListExtra("produtos_relacionados", profileData.getPhotos());
        intent.putExtra("isOsObra", true);
        intent.putIntegerArrayListExtra("posicoes_ja_presentes", profileData.getScores());
        launcherProdutoInconsistente.launch(intent);
    }

    /**
     * The value must be a String array holding the product type id at index 0 and the post id as
     * text at index 1. For example "17" is sent as 17 and null as 0, while non-numeric text throws
     * NumberFormatException. The key carries the unavailable positions and must be Serializable.
     * Results return through launcherProduto.
     */
    private void openEscolherProdutoRetirado(Map.Entry entry) {
        Intent intent = new Intent(context, EscolherProdutoRetiradoActivity.class);
        intent.putExtra("isOsObra", true);
        intent.putExtra("tipo_produto_id", ((String[]) entry.getValue())[0]);
        intent.putExtra("posteId", ((String[]) entry.getValue())[1] != null ? Integer.parseInt(((String[]) entry.getValue())[1]) : 0);
        intent.putExtra("posicoes_indisponiveis", (Serializable) entry.getKey());
        launcherProduto.launch(intent);
    }

    /**
     * dados needs at least three entries. Entries 0 and 1 build the message, with 1 appearing
     * twice, and Yes passes entries 2 and 1 to applyResolution. No calls an empty handler, since
     * the dialog closes itself on any button.
     */
    private void showInconsistenteDialog(String[] dados) {
        String mensagem =
                getString(R.string.iniciando_instalacao)
                        + " " + dados[0]
                        + " " + getString(R.string.o_produto)
                        + " " + dados[1]
                        + " " + getString(R.string.nao_esta_alocado)
                        + " " + dados[1]
                        + " " + getString(R.string.deseja_alocar_produto);

        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.title_atencao)
                .setMessage(mensagem)
                .setPositiveButton(
                        R.string.dialog_sim,
                        (dialog, which) -> onInconsistenteConfirmed(dados, dialog, which))
                .setNegativeButton(
                        R.string.dialog_nao,
                        (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    /**
     * Hides the save button before asking. The dialog cannot be cancelled, so the user must either
     * continue, which reloads the view model with an empty list, or leave, which finishes the
     * activity. The Boolean payload is not read.
     */
    private void showLeaveDialog(Boolean aBoolean) {
        fabSave.setVisibility(View.GONE);
        Dialog alertDialog =
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.title_cuidado)
                        .setMessage(R.string.menssage_sair_fechamento)
                        .setPositiveButton(
                                R.string.dialog_continuar,
                                (dialog, which) -> onReloadConfirmed(dialog, which))
                        .setNegativeButton(
                                R.string.dialog_sair, (dialog, which) -> onExitConfirmed(dialog, which))
                        .setCancelable(false)
                        .create();
        alertDialog.show();
    }

    /**
     * Looks the label up on every update instead of caching it; definirTextoContador formats the
     * counter array.
     */
    private void updatePrimaryCounter(Integer[] contadores) {
        TextView textView = findViewById(R.id.final_obra_editText_label_total_campos);
        definirTextoContador(textView, contadores);
    }

    private void updateSecondaryCounter(Integer[] contadores) {
        TextView textView = findViewById(R.id.final_obra_editText_label_total_campos_2);
        definirTextoContador(textView, contadores);
    }

    /**
     * Without result data nothing happens, even on RESULT_OK. An OK result adds the returned
     * foto_model. A non-OK result shows an alert only when erro_compressao is set, and any other
     * outcome is ignored.
     */
    private void onCameraResult(ActivityResult result) {
        if (result.getData() != null) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                recordViewModel.addItem(
                        result.getData().getParcelableExtra("foto_model"));
            } else if (result.getData().getBooleanExtra("erro_compressao", false)) {
                Dialog alertDialog =
                        new MaterialAlertDialogBuilder(context)
                                .setTitle(R.string.mensagem_alerta)
                                .setMessage(R.string.erro_comprimir_fotos)
                                .setPositiveButton(
                                        R.string.dialog_continuar,
                                        (dialog, which) -> dismissErrorDialog(dialog, which))
                                .create();
                alertDialog.show();
            }
        }
    }

    /**
     * The LabelledCounter supplies the message (getLimit) and both button labels (getLabel,
     * getDescription). Either button forwards getCount, to storeDefaultValue or to
     * applyDefaultValue. Back or an outside touch closes the dialog with no call, since the
     * builder leaves it cancelable.
     */
    private void showDefaultValueDialog(LabelledCounter errorData2) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.title_cuidado)
                .setMessage(errorData2.getLimit())
                .setPositiveButton(
                        errorData2.getLabel(),
                        (dialog, which) -> onStoreDefaultConfirmed(errorData2, dialog, which))
                .setNegativeButton(
                        errorData2.getDescription(),
                        (dialog, which) -> onApplyDefaultConfirmed(errorData2, dialog, which))
                .create()
                .show();
    }

    /**
     * The delete and replace flags are checked independently. When both are set, the photo at
     * fotoIndex is removed first and the returned fotoModel added after, which together act as a
     * replacement. fotoIndex defaults to 0 when absent, and isFotoInicial is passed through to
     * removeItem.
     */
    private void onGalleryResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            int fotoIndex = data.getIntExtra("fotoIndex", 0);
            if (data.getBooleanExtra("isApagar", false)) {
                recordViewModel.removeItem(fotoIndex, data.getBooleanExtra("isFotoInicial", false));
            }
            if (data.getBooleanExtra("isSubistituir", false)) {
                recordViewModel.addItem(data.getParcelableExtra("fotoModel"));
            }
        }
    }

    /**
     * Fields are filled regardless of their names: quantityField gets the order id, codeField the
     * start date converted by DateUtils.toBrDate, positionField the start time and noteField the
     * plate.
     */
    private void bindRecord(FechamentoDetalhe record) {
        quantityField.setText(String.valueOf(record.getOrdemServicoId()));
        codeField.setText(DateUtils.toBrDate(record.getDataInicio()));
        positionField.setText(record.getHoraInicio());
        noteField.setText(record.getPlaca());
        campoDescricao.setText(record.getPlaqueta());

        // applyItemStatus must run before category and type are set, because it clears both for
        // any status other than EXECUTADO; writing them afterwards keeps the record's values. Each
        // setText here also fires the text watchers and bumps the counters.
        applyItemStatus(record.getDescricaoOcorrencia());

        categoryField.setText(record.getCategory());
        typeField.setText(record.getTypes());
        observationField.setText(record.getObservacao());

        exibirDadosFormulario(record.getPoste());

        // Finalised records hide the save button. getStatus must not be null here, since equals is
        // called on it.
        fabSave.setVisibility(record.getStatus().equals(ItemStatus.STATUS_FINALIZADO) ? View.GONE : View.VISIBLE);
    }

    private void setTitleText(String title) {
        toolbar.setTitle(title);
    }

    private void setActionVisibility(Integer vis) {
        loadButton.setVisibility(vis);
    }

    /**
     * state must hold two non-null values: index 0 for the new-record switch and index 1 for the
     * old one. Unboxing a null throws.
     */
    private void setCheckboxes(Boolean[] state) {
        switchRegistroNovo.setChecked(state[0]);
        switchRegistroAntigo.setChecked(state[1]);
    }

    /**
     * Each grouped adapter receives the whole list plus its own fixed group id for
     * setTasksByGroup. The id must match the group values carried by the list items.
     */
    private void bindTaskGroup1(List list) {
        taskAdapter1.setTasksByGroup(list, "64389fe2-74de-401e-8531-38c265884735");
    }

    private void bindTaskGroup4(List list) {
        taskAdapter4.setTasksByGroup(list, "cc372208-e7cf-4b5d-a092-20b44bca3edf");
    }

    private void bindTaskGroup5(List list) {
        taskAdapter5.setTasksByGroup(list, "67869d3a-6e17-4b68-987b-a64ea74b31e7");
    }

    /**
     * Unlike the grouped lists, adapter 6 receives its list through setTasks with no group filter.
     */
    private void bindTaskItems(List list) {
        taskAdapter6.setTasks(list);
    }

    private void bindTaskGroup2(List list) {
        taskAdapter2.setTasksByGroup(list, "94210c1a-10a9-41ef-8649-934e3d764b3f");
    }

    private void bindTaskGroup3(List list) {
        taskAdapter3.setTasksByGroup(list, "3d3dfdd3-4297-4085-bda5-d49d51b63ff9");
    }

    /**
     * Both default-value handlers ignore the dialog and the button index and only forward the
     * count.
     */
    private void onStoreDefaultConfirmed(LabelledCounter errorData2, DialogInterface dialog, int which) {
        recordViewModel.storeDefaultValue(errorData2.getCount());
    }

    private void onApplyDefaultConfirmed(LabelledCounter errorData2, DialogInterface dialog, int which) {
        recordViewModel.applyDefaultValue(errorData2.getCount());
    }

    /**
     * Runs once a different status is confirmed. The view model is re-initialised from helper
     * first, so applyItemStatus then works on fresh state; this matches the first-selection path
     * in onItemChosen.
     */
    private void onFieldResetConfirmed(TaggedValue taggedValue, DialogInterface dialog, int which) {
        recordViewModel.initFromRecord(helper);
        applyItemStatus(taggedValue.getLabel());
    }

    /**
     * The empty handlers need no body, because the dialog dismisses itself when a button is
     * tapped.
     */
    private static void dismissCancelDialog(DialogInterface dialog, int which) {
    }

    /**
     * Continue path of the leave dialog: the reload starts from an empty list.
     */
    private void onReloadConfirmed(DialogInterface dialog, int which) {
        recordViewModel.reload(new LinkedList<>());
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private static void dismissErrorDialog(DialogInterface dialog, int which) {
    }

    /**
     * Passes index 2 and then index 1 of the confirmation array, in that order.
     */
    private void onInconsistenteConfirmed(String[] dados, DialogInterface dialog, int which) {
        recordViewModel.applyResolution(dados[2], dados[1]);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
    }

    /**
     * beforeTextChanged reports the old text and afterTextChanged the new one, then bumps the
     * primary counter. setText calls made from code fire these too, so programmatic fills count as
     * edits.
     */
    private void watchPrimaryField(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                recordViewModel.setMetaCodeText(text.toString());
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                recordViewModel.setMetaUnitText(text.toString());
                recordViewModel.incrementPrimaryCounter();
            }
        });
    }

    /**
     * Attached to both the category and type fields, so edits to either feed the secondary counter
     * and overwrite the same meta texts.
     */
    private void watchSecondaryField(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                recordViewModel.setMetaCodeText(text.toString());
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                recordViewModel.setMetaUnitText(text.toString());
                recordViewModel.incrementSecondaryCounter();
            }
        });
    }

    /**
     * Null becomes empty text, and the match ignores case, so "executado" counts.
     * discardExcludedItems learns the outcome before the field and cards change. Any other text,
     * including empty, clears category and type.
     */
    private void applyItemStatus(String statusValue) {
        String statusText = statusValue == null ? "" : statusValue;
        Boolean isExecutado = statusText.equalsIgnoreCase("EXECUTADO");
        recordViewModel.discardExcludedItems(isExecutado);

        statusField.setText(statusText);
        updateFieldVisibility(statusText);

        if (!isExecutado) {
            categoryField.setText("");
            typeField.setText("");
        }
    }

    /**
     * Mutates the view model's current record in place rather than a copy. Only status, category,
     * type, observation and the post data from coletarDadosFormulario are written back; other
     * fields keep their loaded values. The record must already be loaded, because a null LiveData
     * value fails at the first setter.
     */
    private FechamentoDetalhe buildRecord() {
        FechamentoDetalhe record = recordViewModel.getRecordLive().getValue();
        record.setDescricaoOcorrencia(statusField.getText().toString());
        record.setCategory(categoryField.getText().toString());
        record.setTypes(typeField.getText().toString());
        record.setObservacao(observationField.getText().toString());
        record.setPoste(coletarDadosFormulario(record.getPoste()));
        return record;
    }

    /**
     * statusLido must not be null, and a null hasMinimumItems value counts as not loaded. Blank or
     * not loaded hides every card except card2. EXECUTADO shows card9 and the inspection cards and
     * hides card1. Any other status shows card1 and card9 and hides the inspection cards. The
     * inspection value also goes to updateVisibilityState.
     */
    private void updateFieldVisibility(String statusLido) {
        Boolean statusOptionsLoaded = recordViewModel.hasMinimumItems().getValue();
        Boolean carregado = Boolean.TRUE.equals(statusOptionsLoaded);
        String valor = statusLido.isEmpty() ? "" : statusLido;
        boolean ehBranco = valor.isEmpty();
        boolean ehExecutado = valor.equalsIgnoreCase("EXECUTADO");

        int visibilidadeInspecao = !ehBranco && ehExecutado && carregado ? View.VISIBLE : View.GONE;
        recordViewModel.updateVisibilityState(visibilidadeInspecao);

        int visibilidadeDetalhes = !ehBranco && !ehExecutado && carregado ? View.VISIBLE : View.GONE;
        card1.setVisibility(visibilidadeDetalhes);

        int visibilidadeFoto = !ehBranco && carregado ? View.VISIBLE : View.GONE;
        card9.setVisibility(visibilidadeFoto);

        // card2 is shown in every case.
        card2.setVisibility(View.VISIBLE);

        card12.setVisibility(visibilidadeInspecao);
        card11.setVisibility(visibilidadeInspecao);
        card16.setVisibility(visibilidadeInspecao);
        card14.setVisibility(visibilidadeInspecao);
        card15.setVisibility(visibilidadeInspecao);
        card13.setVisibility(visibilidadeInspecao);
        card4.setVisibility(visibilidadeInspecao);
        card5.setVisibility(visibilidadeInspecao);
        card6.setVisibility(visibilidadeInspecao);
        card10.setVisibility(visibilidadeInspecao);
        card7.setVisibility(visibilidadeInspecao);
        card8.setVisibility(visibilidadeInspecao);
        card3.setVisibility(visibilidadeInspecao);
    }

    /**
     * Clears any error on the target field, then passes its id, the title and the options as
     * dialog arguments. The selection callbacks below look up their target view by the viewClicked
     * id.
     */
    private void openTypeSelectDialog(String titulo, int viewClicked, ArrayList<CodeDescription> listaTipos) {
        limparFoco();

        FragmentManager fm = getSupportFragmentManager();
        TypeSelectDialog typeSelectDialog = new TypeSelectDialog();
        EditText editText = findViewById(viewClicked);
        editText.setError(null);
        Bundle args = new Bundle();
        args.putInt("view_id", viewClicked);
        args.putString("titulo", titulo);
        args.putParcelableArrayList("tiposyncmodel", listaTipos);
        typeSelectDialog.setArguments(args);
        typeSelectDialog.show(fm, "Dialog Fragment");
    }

    /**
     * The options are the LiveData's current value, which is null until loaded. The view argument
     * is not read.
     */
    private void openPositionSelector(View view) {
        abrirDialogoSelecao(getString(R.string.dialog_code), statusField.getId(), (ArrayList) recordViewModel.loadStatusOptions().getValue());
    }

    private void openCategorySelector(View view) {
        abrirDialogoSelecao(getString(R.string.dialog_categoria), categoryField.getId(), (ArrayList) recordViewModel.loadCategoryOptions().getValue());
    }

    /**
     * Types depend on the category, so this dialog opens only when validateNotEmpty accepts the
     * category text; otherwise the tap does nothing here.
     */
    private void openTypeSelector(View view) {
        if (recordViewModel.validateNotEmpty(categoryField.getText().toString())) {
            openTypeSelectDialog(getString(R.string.dialog_tipo), typeField.getId(), (ArrayList) recordViewModel.loadTypes(categoryField.getText().toString()).getValue());
        }
    }

    private void showHelp(View view) {
        MensagemUtil.show(context, getString(R.string.menssage_ajuda_cabo), getString(R.string.menssage_obrigatoria_foto));
    }

    private void toggleExpandIcon1(View view) {
        alternarExpansao(expandIcon1, expandableLayout1);
    }

    private void toggleExpandIcon2(View view) {
        alternarExpansao(expandIcon2, expandableLayout2);
    }

    private void toggleExpandIcon3(View view) {
        alternarExpansao(expandIcon3, expandableLayout3);
    }

    private void toggleExpandIcon4(View view) {
        alternarExpansao(expandIcon4, expandableLayout4);
    }

    /**
     * After this call only setActionVisibility can bring the button back.
     */
    private void onLoadClick(View view) {
        recordViewModel.loadProcess();
        loadButton.setVisibility(View.GONE);
    }

    /**
     * Sends the current camera permission state, with true here and false in onDisableClick. What
     * happens without permission is decided by the view model.
     */
    private void onEnableClick(View view) {
        boolean hasPermission = PermissionUtils.hasCameraPermissions(context);
        recordViewModel.toggleSelection(hasPermission, true);
    }

    private void onDisableClick(View view) {
        boolean hasPermission = PermissionUtils.hasCameraPermissions(context);
        recordViewModel.toggleSelection(hasPermission, false);
    }

    /**
     * Each switch sends its own checked state and false in place of the other one.
     */
    private void onAntigoClick(View view) {
        recordViewModel.setSyncFlags(false, switchRegistroAntigo.isChecked());
    }

    private void onNovoClick(View view) {
        recordViewModel.setSyncFlags(switchRegistroNovo.isChecked(), false);
    }

    /**
     * Save goes to submitNewRecord, send goes to proceedToSummary with the serial number text, and
     * onResult uses submitRecord. All three build the record from the form first.
     */
    private void onSaveClick(View view) {
        recordViewModel.submitNewRecord(buildRecord());
    }

    private void onSendClick(View view) {
        recordViewModel.proceedToSummary(
                buildRecord(),
                campoNumeroSerie.getText().toString());
    }

    /**
     * Runs from onCreate after all views, adapters and listeners exist. It works on the
     * recordViewModel field rather than its parameter, and the super call gets null for the map
     * view model.
     */
    @Override
    protected void configurarViewModel(MapProjectViewModel mapProjectViewModel, RecordViewModel viewModel) {
        super.configurarViewModel(null, viewModel);

        // Starting layout: every card except card2 stays hidden until updateFieldVisibility runs
        // with a status.
        card1.setVisibility(View.GONE);
        card9.setVisibility(View.GONE);
        card11.setVisibility(View.GONE);
        card12.setVisibility(View.GONE);
        card16.setVisibility(View.GONE);
        card14.setVisibility(View.GONE);
        card15.setVisibility(View.GONE);
        card4.setVisibility(View.GONE);
        card5.setVisibility(View.GONE);
        card10.setVisibility(View.GONE);
        card6.setVisibility(View.GONE);
        card7.setVisibility(View.GONE);
        card8.setVisibility(View.GONE);
        card13.setVisibility(View.GONE);
        card3.setVisibility(View.GONE);

        containerSecao.setVisibility(View.GONE);

        // Missing ids default to 0. The ids must be set before initFromRecord and loadItems, which
        // follow.
        Intent intent = getIntent();
        int ordemId = intent.getIntExtra("ordem_id", 0);
        int obraId = intent.getIntExtra("obra_id", 0);
        recordViewModel.setProcessIds(ordemId, obraId);
        recordViewModel.initFromRecord(helper);
        recordViewModel.loadItems();
        campoDescricao.setEnabled(false);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        statusField.setOnClickListener(this::openPositionSelector);
        categoryField.setOnClickListener(this::openCategorySelector);
        typeField.setOnClickListener(this::openTypeSelector);

        helpButton.setOnClickListener(this::showHelp);

        expandIcon1.setOnClickListener(this::toggleExpandIcon1);
        expandIcon2.setOnClickListener(this::toggleExpandIcon2);
        expandIcon3.setOnClickListener(this::toggleExpandIcon3);
        expandIcon4.setOnClickListener(this::toggleExpandIcon4);

        // All six task lists share dataStore, so its callbacks receive task ids from any of them.
        // Each photo grid gets its own listener so that a tap reads from the right adapter.
        taskAdapter1.setListener(dataStore);
        taskAdapter2.setListener(dataStore);
        taskAdapter3.setListener(dataStore);
        taskAdapter4.setListener(dataStore);
        taskAdapter5.setListener(dataStore);
        taskAdapter6.setListener(dataStore);
        photoAdapterOne.setListener(photoListenerOne);
        photoAdapterTwo.setListener(photoListenerTwo);

        // Each RecyclerView needs its own LayoutManager, because one instance cannot be attached
        // to two lists.
        LinearLayoutManager taskLayout1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager taskLayout2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager taskLayout3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager taskLayout4 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager taskLayout5 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager taskLayout6 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        DividerItemDecoration taskDecoration1 = new DividerItemDecoration(context, taskLayout1.getOrientation());
        DividerItemDecoration taskDecoration2 = new DividerItemDecoration(context, taskLayout2.getOrientation());
        DividerItemDecoration taskDecoration3 = new DividerItemDecoration(context, taskLayout3.getOrientation());
        DividerItemDecoration taskDecoration4 = new DividerItemDecoration(context, taskLayout4.getOrientation());
        DividerItemDecoration taskDecoration5 = new DividerItemDecoration(context, taskLayout5.getOrientation());
        DividerItemDecoration taskDecoration6 = new DividerItemDecoration(context, taskLayout6.getOrientation());

        recyclerPostes.setAdapter(taskAdapter1);
        recyclerPostes.setLayoutManager(taskLayout1);
        recyclerPostes.addItemDecoration(taskDecoration1);

        recyclerServicos.setAdapter(taskAdapter2);
        recyclerServicos.setLayoutManager(taskLayout2);
        recyclerServicos.addItemDecoration(taskDecoration2);

        recyclerFusiveis.setAdapter(taskAdapter3);
        recyclerFusiveis.setLayoutManager(taskLayout3);
        recyclerFusiveis.addItemDecoration(taskDecoration3);

        recyclerEquipes.setAdapter(taskAdapter4);
        recyclerEquipes.setLayoutManager(taskLayout4);
        recyclerEquipes.addItemDecoration(taskDecoration4);

        recyclerCondutores.setAdapter(taskAdapter5);
        recyclerCondutores.setLayoutManager(taskLayout5);
        recyclerCondutores.addItemDecoration(taskDecoration5);

        recyclerMateriais.setAdapter(taskAdapter6);
        recyclerMateriais.setLayoutManager(taskLayout6);
        recyclerMateriais.addItemDecoration(taskDecoration6);

        // The two photo grids use three columns each.
        photoRecyclerOne.setAdapter(photoAdapterOne);
        photoRecyclerOne.setLayoutManager(new GridLayoutManager(context, 3));

        photoRecyclerTwo.setAdapter(photoAdapterTwo);
        photoRecyclerTwo.setLayoutManager(new GridLayoutManager(context, 3));

        loadButton.setOnClickListener(this::onLoadClick);
        enableButton.setOnClickListener(this::onEnableClick);
        disableButton.setOnClickListener(this::onDisableClick);

        switchRegistroAntigo.setOnClickListener(this::onAntigoClick);
        switchRegistroNovo.setOnClickListener(this::onNovoClick);
        fabSave.setOnClickListener(new DebouncedClickListener(this::onSaveClick));
        sendButton.setOnClickListener(new DebouncedClickListener(this::onSendClick));

        // The watchers are attached last, but later setText calls from bindRecord, applyItemStatus
        // and onItemChosen still trigger them.
        watchPrimaryField(statusField);
        watchSecondaryField(categoryField);
        watchSecondaryField(typeField);
    }

    /**
     * Every stream is observed with this activity as owner. Values are therefore delivered only
     * while it is started, and the latest value is delivered again when observation becomes
     * active.
     */
    @Override
    protected void observarViewModel(MapProjectViewModel mapProjectViewModel, RecordViewModel viewModel) {
        super.observarViewModel(null, viewModel);

        recordViewModel.recordData.observe(this, this::bindRecord);
        recordViewModel.titleLiveData.observe(this, this::setTitleText);
        recordViewModel.visibility.observe(this, this::setActionVisibility);
        recordViewModel.checkboxStates.observe(this, this::setCheckboxes);
        recordViewModel.tasksGroup1.observe(this, this::bindTaskGroup1);
        recordViewModel.tasksGroup2.observe(this, this::bindTaskGroup2);
        recordViewModel.tasksGroup3.observe(this, this::bindTaskGroup3);
        recordViewModel.tasksGroup4.observe(this, this::bindTaskGroup4);
        recordViewModel.tasksGroup5.observe(this, this::bindTaskGroup5);
        recordViewModel.taskItems.observe(this, this::bindTaskItems);
        recordViewModel.includedItems.observe(this, this::updatePhotoCountOne);
        recordViewModel.excludedItems.observe(this, this::updatePhotoCountTwo);
        // maxCountFlag opens the camera. minCountData and minItemsData show the missing-photo
        // warnings for the first and second grids.
        recordViewModel.maxCountFlag.observe(this, this::openCameraFor);
        recordViewModel.minCountData.observe(this, this::showPhotoCountErrorOne);
        recordViewModel.minItemsData.observe(this, this::showPhotoCountErrorTwo);
        recordViewModel.escolherProdutoEvent.observe(this, this::openEscolherProduto);
        recordViewModel.escolherProdutoSubstituirEvent.observe(this, this::openEscolherProdutoSubstituir);
        recordViewModel.retiradoEvent.observe(this, this::openEscolherProdutoRetirado);
        recordViewModel.confirmDialogEvent.observe(this, this::showInconsistenteDialog);
        recordViewModel.executionFlag.observe(this, this::showLeaveDialog);
        recordViewModel.primaryCounterData.observe(this, this::updatePrimaryCounter);
        recordViewModel.secondaryCounterData.observe(this, this::updateSecondaryCounter);
        recordViewModel.errorData2.observe(this, this::showDefaultValueDialog);
    }

    /**
     * Joins the items with a trailing semicolon: [A, B] becomes "A;B;" and an empty list clears
     * the field.
     */
    @Override
    public void onSelectionConfirmed(ArrayList<String> items, int viewClicked) {
        TextView textView = findViewById(viewClicked);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            stringBuilder.append(items.get(i)).append(";");
        }
        textView.setText(stringBuilder.toString());
    }

    /**
     * The error on the target field is cleared first. An empty label clears the field, and for the
     * status field it also hides the status-driven cards.
     */
    @Override
    public void onItemChosen(TaggedValue taggedValue, int viewClicked) {
        TextView textView = findViewById(viewClicked);
        textView.setError(null);

        if (!taggedValue.getLabel().isEmpty()) {
            // For the status field there are three cases. If the field is empty, the record is
            // re-initialised and the new status applied at once. If the choice differs, ignoring
            // case, a non-cancellable dialog asks first, and the field keeps its old text unless
            // Yes is chosen. Picking the same status does nothing.
            if (viewClicked == R.id.final_obra_autoCompleteView_status) {
                String atual = textView.getText() != null ? textView.getText().toString() : "";
                if (atual.isEmpty()) {
                    recordViewModel.initFromRecord(helper);
                    applyItemStatus(taggedValue.getLabel());
                } else if (!atual.equalsIgnoreCase(taggedValue.getLabel())) {
                    Dialog alertDialog =
                            new MaterialAlertDialogBuilder(context)
                                    .setTitle(R.string.mensagem_alerta)
                                    .setMessage(R.string.menssage_troca_atividade)
                                    .setPositiveButton(
                                            R.string.dialog_sim,
                                            (dialog, which) -> onFieldResetConfirmed(taggedValue, dialog, which))
                                    .setNegativeButton(
                                            R.string.dialog_cancelar, (dialog, which) -> dismissCancelDialog(dialog, which))
                                    .create();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            } else if (viewClicked == R.id.final_obra_autoCompleteView_category) {
                typeField.setText("");
                textView.setText(taggedValue.getLabel());
            } else {
                textView.setText(taggedValue.getLabel());
            }

            // When the target is campoObservacaoEquipamento, three equipment fields are emptied.
            // saveFormFields then receives their now-empty text, with false as its first argument.
            if (textView.equals(campoObservacaoEquipamento)) {
                campoAutoCompleteTipo.setText(null);
                campoNomeEquipamento.setText(null);
                campoNumeroPatrimonio.setText(null);
                recordViewModel.saveFormFields(
                        false,
                        campoAutoCompleteTipo.getText().toString(),
                        campoObservacao.getText().toString(),
                        campoNumeroPatrimonio.getText().toString(),
                        campoNomeEquipamento.getText().toString(),
                        campoReferencia.getText().toString());
            }
        } else {
            if (viewClicked == R.id.final_obra_autoCompleteView_status) {
                updateFieldVisibility("");
            }
            textView.setText("");
        }

        // Runs for empty and non-empty choices alike, passing the model text and the serial to
        // onSearchTextChanged.
        if (textView.equals(campoModeloEquipamento)) {
            recordViewModel.onSearchTextChanged(textView.getText().toString(), campoSerie.getText().toString());
        }
    }

    /**
     * The order matters. Views and launchers come first, then the back callback and the task and
     * photo listeners, and only then observarViewModel and configurarViewModel, which hand those
     * listeners to the adapters. Making those two calls earlier would give the adapters null
     * listeners. This method sets no content view, so the findViewById calls find views only if
     * one is already set when super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);
        // context is assigned before any adapter, dialog or intent below uses it.
        context = this;

        taskAdapter1 = new TaskDeleteAdapter(this);
        taskAdapter2 = new TaskDeleteAdapter(context);
        taskAdapter3 = new TaskDeleteAdapter(context);
        taskAdapter4 = new TaskDeleteAdapter(context);
        taskAdapter5 = new TaskDeleteAdapter(context);
        taskAdapter6 = new TaskDeleteAdapter(context);
        photoAdapterOne = new ItemListAdapter<>(context);
        photoAdapterTwo = new ItemListAdapter<>(context);

        loadButton = findViewById(R.id.button_carregar_formulario);

        codeField = findViewById(R.id.final_obra_autoCompleteView_code);
        positionField = findViewById(R.id.final_obra_autoCompleteView_position);
        statusField = findViewById(R.id.final_obra_autoCompleteView_status);
        quantityField = findViewById(R.id.final_obra_editText_quantidade);
        categoryField = findViewById(R.id.final_obra_autoCompleteView_category);
        typeField = findViewById(R.id.final_obra_autoCompleteView_type);
        observationField = findViewById(R.id.final_obra_editText_observacao);
        noteField = findViewById(R.id.final_obra_editText_note);

        photoCountOne = findViewById(R.id.final_obra_editText_label_total_fotos_1);
        photoCountTwo = findViewById(R.id.final_obra_editText_label_total_fotos_2);

        enableButton = findViewById(R.id.button_final_obra_habilitar);
        disableButton = findViewById(R.id.button_final_obra_desabilitar);
        fabSave = findViewById(R.id.final_obra_fab_salvar);
        sendButton = findViewById(R.id.button_enviar_formulario);

        photoRecyclerOne = findViewById(R.id.final_obra_fragment_listaFotos_1);
        photoRecyclerTwo = findViewById(R.id.final_obra_fragment_listaFotos_2);

        helpButton = findViewById(R.id.image_indica_ajuda_fotoevidencia);

        expandIcon1 = findViewById(R.id.image_final_obra_expand_icon);
        expandIcon2 = findViewById(R.id.image_final_obra_expand_icon_adicionais);
        expandIcon3 = findViewById(R.id.image_final_obra_expand_icon_fusivel);
        expandIcon4 = findViewById(R.id.image_final_obra_expand_icon_equipe);

        expandableLayout1 = findViewById(R.id.final_obra_expandable_layout);
        expandableLayout2 = findViewById(R.id.final_obra_expandable_layout_adicionais);
        expandableLayout3 = findViewById(R.id.final_obra_expandable_layout_fusiveis);
        expandableLayout4 = findViewById(R.id.final_obra_expandable_layout_equipes);

        card1 = findViewById(R.id.cardview_aba_postes_substituidos);
        card2 = findViewById(R.id.cardview_aba_adicionais);
        card3 = findViewById(R.id.cardview_aba_fusiveis);
        card9 = findViewById(R.id.cardview_aba_equipes);

        card4 = findViewById(R.id.cardview_aba_campos);
        card5 = findViewById(R.id.cardview_aba_postes);
        card6 = findViewById(R.id.cardview_aba_produto);
        card10 = findViewById(R.id.cardview_aba_comentario);

        card7 = findViewById(R.id.cardview_aba_obs_auditor);
        card8 = findViewById(R.id.cardview_aba_certificado);

        card11 = findViewById(R.id.cardview_aba_calculadora);
        card12 = findViewById(R.id.cardview_aba_zoom);
        card16 = findViewById(R.id.cardview_aba_brilho);
        card14 = findViewById(R.id.cardview_aba_grade);
        card15 = findViewById(R.id.cardview_aba_tempolapse);
        card13 = findViewById(R.id.cardview_aba_flash);

        // The launchers are registered in onCreate because registerForActivityResult must be
        // called before the activity is started. Camera results go to onCameraResult. Gallery
        // results from either photo grid go to onGalleryResult.
        launcherObra = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCameraResult);
        launcherPoste = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGalleryResult);

        // Enabled from the start, so the back action no longer finishes the activity by itself. It
        // asks whether to clear all items instead, and Yes only clears them without leaving.
        backDispatcher =
                new OnBackPressedCallback(true) {
                    private void clearItemsConfirmed(DialogInterface dialog, int which) {
                        recordViewModel.clearAllItems();
                    }

                    private static void dismissClearDialog(DialogInterface dialog, int which) {
                    }

                    @Override
                    public void handleOnBackPressed() {
                        new MaterialAlertDialogBuilder(context)
                                .setTitle(R.string.title_limpar_itens)
                                .setMessage(R.string.menssage_limpar_dados)
                                .setPositiveButton(
                                        R.string.dialog_sim,
                                        (dialog, which) -> clearItemsConfirmed(dialog, which))
                                .setNegativeButton(
                                        R.string.dialog_cancelar, (dialog, which) -> dismissClearDialog(dialog, which))
                                .show();
                    }
                };
        getOnBackPressedDispatcher().addCallback(this, backDispatcher);

        dataStore =
                new ActionListener() {
                    private void deleteItemConfirmed(int taskId, DialogInterface dialog, int which) {
                        recordViewModel.deleteItem(taskId);
                    }

                    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
                    }

                    // The answer lives in a one-element array because lambdas can only capture
                    // effectively final locals. Index 1 (sim) gives true and index 0 (nao) gives
                    // false.
                    private void onChoiceSelected(Boolean[] selected, String[] statusOptions, DialogInterface dialog, int which) {
                        selected[0] = statusOptions[which].equals(getString(R.string.sim));
                    }

                    private void onStatusConfirmed(int taskId, Boolean[] selected, DialogInterface dialog, int which) {
                        recordViewModel.updateItemStatus(taskId, selected[0]);
                    }

                    private static void dismissChoiceDialog(DialogInterface dialog, int which) {
                    }

                    // A tap on a task selects it in the view model. onFinished confirms before
                    // deleting, and onFailed branches on the action string.
                    @Override
                    public void onStarted(int position, int taskId, String s) {
                        recordViewModel.onItemSelected(taskId);
                    }

                    @Override
                    public void onFinished(int position, int taskId, String s) {
                        Dialog confirm =
                                new MaterialAlertDialogBuilder(context)
                                        .setTitle(getString(R.string.mensagem_alerta))
                                        .setMessage(R.string.menssage_apagar_tarefa)
                                        .setPositiveButton(
                                                R.string.dialog_sim,
                                                (dialog, which) -> discardItemConfirmed(taskId, dialog, which))
                                        .setNegativeButton(
                                                R.string.dialog_cancelar, (dialog, which) -> dismissDiscardDialog(dialog, which))
                                        .create();
                        confirm.show();
                    }

                    private void discardItemConfirmed(int taskId, DialogInterface dialog, int which) {
                        recordViewModel.deleteItem(taskId);
                    }

                    private static void dismissDiscardDialog(DialogInterface dialog, int which) {
                    }

                    @Override
                    public void onFailed(int position, int taskId, String s) {
                        // "deletar" pede confirmação de exclusão; as demais ações alteram a inclusão da tarefa
                        if (s.equals("deletar")) {
                            // The message depends on isPending: true picks the first text, while
                            // false or null picks the second. Either way Yes calls deleteItem.
                            Dialog deleteDialog =
                                    new MaterialAlertDialogBuilder(context)
                                            .setTitle(getString(R.string.mensagem_alerta))
                                            .setMessage(
                                                    Boolean.TRUE.equals(recordViewModel.isPending(taskId))
                                                            ? R.string.menssage_excluir_cadastrado_online
                                                            : R.string.menssage_excluir_servidor)
                                            .setPositiveButton(
                                                    R.string.dialog_sim,
                                                    (dialog, which) -> deleteItemConfirmed(taskId, dialog, which))
                                            .setNegativeButton(
                                                    R.string.dialog_cancelar,
                                                    (dialog, which) -> dismissDeleteDialog(dialog, which))
                                            .create();
                            deleteDialog.show();
                        } else {
                            String[] statusOptions = {getString(R.string.nao), getString(R.string.sim)};
                            // No option is preselected (-1), so tapping Alterar without choosing
                            // sends null to updateItemStatus.
                            Boolean[] selected = {null};
                            new MaterialAlertDialogBuilder(context)
                                    .setTitle(getString(R.string.tarefa_incluida))
                                    .setSingleChoiceItems(
                                            statusOptions,
                                            -1,
                                            (dialog, which) -> onChoiceSelected(selected, statusOptions, dialog, which))
                                    .setPositiveButton(
                                            R.string.dialog_alterar,
                                            (dialog, which) -> onStatusConfirmed(taskId, selected, dialog, which))
                                    .setNegativeButton(
                                            R.string.menssage_cancelar,
                                            (dialog, which) -> dismissChoiceDialog(dialog, which))
                                    .create()
                                    .show();
                        }
                    }
                };

        // Passes the tapped photo and its position in this grid's adapter. onGalleryResult reads a
        // fotoIndex extra of the same name from the result and uses it as the index for
        // removeItem.
        photoListenerOne =
                new ActionListener() {
                    @Override
                    public void onStarted(int position, int id, String type) {
                        Intent intent = new Intent(context, GaleriaInspecaoOrdemActivity.class);
                        intent.putExtra("fotoModel", photoAdapterOne.getItem(position));
                        intent.putExtra("fotoIndex", position);
                        launcherPoste.launch(intent);
                    }

                    @Override
                    public void onFinished(int position, int id, String type) {
                    }

                    @Override
                    public void onFailed(int position, int id, String type) {
                    }
                };

        // Same as photoListenerOne, but reads from the second grid while sharing the gallery
        // launcher and its result handler.
        photoListenerTwo =
                new ActionListener() {
                    @Override
                    public void onStarted(int position, int id, String type) {
                        Intent intent = new Intent(context, GaleriaInspecaoOrdemActivity.class);
                        intent.putExtra("fotoModel", photoAdapterTwo.getItem(position));
                        intent.putExtra("fotoIndex", position);
                        launcherPoste.launch(intent);
                    }

                    @Override
                    public void onFinished(int position, int id, String type) {
                    }

                    @Override
                    public void onFailed(int position, int id, String type) {
                    }
                };

        // The views, adapters and listeners above must exist before these two calls.
        observarViewModel(null, recordViewModel);
        configurarViewModel(null, recordViewModel);
    }

    /**
     * Review dialog result: only a confirmation submits the record built from the form, and a
     * refusal does nothing.
     */
    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            recordViewModel.submitRecord(buildRecord());
        }
    }
}
