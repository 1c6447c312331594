/*
 * Runs the create-or-edit form for a pole record: it collects fields, product lists, photos, a
 * location and a date and time, and hands them to a MapProjectViewModel. onCreate gets viewModel2,
 * binds views, registers result launchers and builds listeners, then calls observarViewModel
 * before configurarViewModel. User actions are forwarded to viewModel2. The view model answers
 * through LiveData that this activity observes to fill fields, refresh the lists and the photo
 * counter, and open the product, camera, gallery and map screens. Results from those screens come
 * back through the launchers and are passed back into viewModel2, so every handler depends on
 * viewModel2 being assigned first.
 */
package com.valvitec.administrador.siipmobile.view.formularios.obras;

import app.entity.ProfileData;
import app.entity.TaggedValue;
import app.entity.UrlSet;

import app.model.NamedItem;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.address.ui.MapProjectViewModel;
import app.address.ui.RecordViewModel;
import app.adapter2.ItemListAdapter;
import app.db.MensagemUtil;
import app.dialog.RadioChoiceDialog;
import app.dialog.RevisaoProdutoDialogFragment;
import app.files.DirectoryController;
import app.listener.ActionListener;
import app.model4.ItemDetails;
import app.typeui.TaskListAdapter;

import enums.TipoMapa;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoCriacaoPosteActivity;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoRetiradoActivity;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraPosteActivity;
import com.valvitec.administrador.siipmobile.view.fotos.galeria.GaleriaPosteActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOfflineActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.componentes.DateUtils;
import ui.componentes.DebouncedClickListener;
import ui.componentes.InputFilters;
import ui.componentes.PermissionUtils;

/**
 * The touch listeners set on the text fields and the scroll view never call performClick, which is
 * what the ClickableViewAccessibility lint check reports.
 */
@SuppressLint("ClickableViewAccessibility")
public class PosteCriacaoActivity extends ObraFormularioActivity implements RevisaoProdutoDialogFragment.RevisaoResultListener, RadioChoiceDialog.ChoiceListener {

    /**
     * Each adapter gets its own RecyclerView in configurarViewModel, and all six share the
     * dataStore listener. The first five are filled through setTasksByGroup with a fixed group
     * key. adapterPosteNovo takes its whole list through setTasks.
     */
    private TaskListAdapter adapterCabo, adapterTrafo, adapterLuminaria, adapterBraco, adapterPosteAntigo, adapterPosteNovo;
    /**
     * Backs the three-column photo grid. Its listener is galleryListener, which opens the gallery
     * for the tapped position.
     */
    private ItemListAdapter<NamedItem> photoAdapter;


    private ConstraintLayout containerLayout, fotoLayout;
    private Button clearFirstButton, clearSecondButton, saveLocationButton, saveButton;
    private ImageButton infoButton;
    private ImageView fotoImageView;
    private EditText dateEditText, timeEditText;
    private TextView counterText, coordinatesText;
    private RecyclerView photosRecycler;
    private ActionListener galleryListener;
    /**
     * Comes from ViewModelProvider in onCreate. configurarViewModel and observarViewModel act on
     * this field rather than on their parameter, and onCreate passes this same instance to both.
     */
    private MapProjectViewModel viewModel2;


    /**
     * Fired by escolherProdutoSubstituirEvent. Unlike openProdutoCriacaoScreen, it sends "produto"
     * and "is_produto_descotado_kit" and sends no "posteId" or "POSICAO". Both screens report back
     * through launcherProduto.
     */
    private void openCriacaoProdutoScreen(ProfileData data) {
        Intent intent = new Intent(context, EscolherProdutoCriacaoPosteActivity.class);
        intent.putExtra("is_poste", true);
        intent.putExtra("produto", data.getAvatar());
        intent.putExtra("tipo_produto_id", data.getEmail());
        intent.putExtra("is_produto_descotado_kit", data.getPremium());
        intent.putIntegerArrayListExtra("posicoes_indisponiveis", data.getBadgeIds());
        intent.putExtra("usar_kit", data.getVerified());
        intent.putParcelableArrayListExtra("produtos_relacionados", data.getPhotos());
        intent.putIntegerArrayListExtra("posicoes_ja_presentes", data.getScores());
        launcherProduto.launch(intent);
    }

    /**
     * dialog and which are unused. They are there so the method fits the dialog button listener
     * signature. Element 2 and element 1 of dados are passed to removeProduto.
     */
    private void onConfirmRemoveProduto(String[] dados, DialogInterface dialog, int which) {
        viewModel2.removeProduto(dados[2], dados[1]);
    }

    /**
     * Deliberately empty. An AlertDialog button already dismisses the dialog when pressed, so
     * Cancelar only needs to do nothing.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
    }

    /**
     * dados must hold at least three entries. Elements 0 and 1 are built into the message, and
     * only pressing Sim reaches onConfirmRemoveProduto.
     */
    private void showRemoveConfirmation(String[] dados) {
        String mensagem = getString(R.string.Deseja_apagar) + " " + dados[0] + " " + getString(R.string.da_posicao) + " " + dados[1] +
                " " + getString(R.string.deste_poste) + " " + dados[1] + " " + getString(R.string.deste_poste_sufixo);
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.remover_item)
                .setMessage(mensagem)
                .setPositiveButton(R.string.sim, (dialog, which) -> onConfirmRemoveProduto(dados, dialog, which))
                .setNegativeButton(R.string.cancelar, (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    /**
     * The key is cast to Serializable, so the view model must supply a Serializable key or the
     * cast throws ClassCastException. Element 1 of the value is parsed with Integer.valueOf, and a
     * non-numeric string throws NumberFormatException.
     */
    private void openRetiradoProdutoScreen(Map.Entry<?, String[]> dados) {
        Intent intent = new Intent(context, EscolherProdutoRetiradoActivity.class);
        intent.putExtra("is_poste", true);
        intent.putExtra("tipo_produto_id", dados.getValue()[0]);
        intent.putExtra("posteId", Integer.valueOf(dados.getValue()[1]));
        intent.putExtra("posicoes_indisponiveis", (Serializable) dados.getKey());
        launcherProduto.launch(intent);
    }

    /**
     * messageRes is a string resource id. The inline error on the counter stays until
     * updateCounter sees that the photo count has reached its target.
     */
    private void showCounterError(Integer messageRes) {
        counterText.setError(getString(messageRes));
        counterText.requestFocus();
        MensagemUtil.showMessage(context, getString(R.string.atencao), getString(messageRes));
    }


    /**
     * The container is hidden first and shown again only for true. A null value would throw when
     * it is unboxed.
     */
    private void setPhotoSectionVisible(Boolean visible) {
        containerLayout.setVisibility(View.GONE);
        if (visible) containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * In edit mode the button reads Atualizar, the description field is locked and the stored
     * record is loaded. In create mode only the current location is requested, through helper.
     */
    private void updateSaveState(Boolean editMode) {
        if (editMode) {
            saveButton.setText(R.string.atualizar);
            campoDescricao.setEnabled(false);
            viewModel2.loadMap();
        } else {
            viewModel2.requestCurrentLocation(helper, false);
        }
    }

    /**
     * The pattern keeps up to 7 decimals without grouping, using the default locale's symbols. In
     * a US locale -23.5505199 prints as "-23.5505199", and -123.45 prints as
     * "-123.45".
     */
    private void showCoordinates(Double[] coordinates) {
        Format decimalFormat = new DecimalFormat("0.#######");
        // Element 0 is printed as latitude and element 1 as longitude, so the array needs at least
        // two entries.
        coordinatesText.setText(MessageFormat.format("(lat: {0}, long: {1})", decimalFormat.format(coordinates[0]), decimalFormat.format(coordinates[1])));
    }

    private void exibirMensagemComPrefixo(String prefixo) {
        campoDescricao.setText(prefixo);
    }

    /**
     * setChecked does not fire the OnClickListener attached in configurarViewModel. Restoring the
     * switches here therefore does not call applyTheme again.
     */
    private void setCheckboxes(Boolean[] flags) {
        switchRegistroNovo.setChecked(flags[0]);
        switchRegistroAntigo.setChecked(flags[1]);
    }

    /**
     * Only the container's own enabled flag changes. ViewGroup.setEnabled does not pass the flag
     * down to child views.
     */
    private void setSectionEnabled(Boolean enabled) {
        containerLayout.setEnabled(enabled);
    }


    /**
     * The value from hideKeyboard becomes the listener's return value. Returning true would
     * consume the touch, and the view would then not handle it itself.
     */
    private boolean onFieldTouch(View view, MotionEvent event) {
        return MensagemUtil.hideKeyboard(context, view);
    }

    private boolean onScrollTouch(View view, MotionEvent event) {
        return MensagemUtil.hideKeyboard(context, view);
    }

    /**
     * Only one target is wired: the field when it is non-null, otherwise the scroll view. Passing
     * two nulls throws NullPointerException.
     */
    private void attachTouchListener(EditText campo, NestedScrollView scroll) {
        if (campo != null) campo.setOnTouchListener((view, event) -> onFieldTouch(view, event));
        else scroll.setOnTouchListener((view, event) -> onScrollTouch(view, event));
    }

    /**
     * Handles launcherObra, which the camera screen uses. A result with no data Intent is dropped
     * even when it is RESULT_OK. On success the "foto_model" photo is added. Otherwise only the
     * "erro_compressao" flag shows a dialog, and a plain cancel does nothing.
     */
    private void tratarResultadoProduto(ActivityResult result) {
        if (result.getData() == null) return;
        if (result.getResultCode() == RESULT_OK) {
            NamedItem item = result.getData().getParcelableExtra("foto_model");
            viewModel2.addPoint(item);
        } else if (result.getData().getBooleanExtra("erro_compressao", false)) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.atencao_foto)
                    .setMessage(R.string.erro_compressao_imagem)
                    .setPositiveButton(R.string.ok, (dialog, which) -> dismissErrorDialog(dialog, which))
                    .create()
                    .show();
        }
    }

    private static void dismissErrorDialog(DialogInterface dialog, int which) {
    }

    /**
     * Handles launcherPoste, which the gallery uses. fotoIndex falls back to -1 when absent. The
     * photo is either deleted or has its principal flag set. A replacement is appended after that
     * step. For example, isApagar and isSubistituir both true with index 2 calls removePointAt(2)
     * and then addPoint(fotoModel).
     */
    private void tratarResultadoProdutoComChecks(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
        Intent data = result.getData();
        int fotoIndex = data.getIntExtra("fotoIndex", -1);
        if (data.getBooleanExtra("isApagar", false)) {
            viewModel2.removePointAt(fotoIndex);
        } else {
            viewModel2.setPointSelected(fotoIndex, data.getBooleanExtra("tornarPrincipal", false));
        }
        if (data.getBooleanExtra("isSubistituir", false)) {
            NamedItem foto = data.getParcelableExtra("fotoModel");
            viewModel2.addPoint(foto);
        }
    }

    /**
     * Handles launcherEquipe, which the map picker uses. A missing "Latitude" or "Longitude" extra
     * reads as 0.0. This path passes true as the third argument to setLocation, while
     * loadPosteData passes false.
     */
    private void preencherNumeroSerie(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Double lat = result.getData().getDoubleExtra("Latitude", 0);
            Double lng = result.getData().getDoubleExtra("Longitude", 0);
            viewModel2.setLocation(lat, lng, true);
        }
    }


    private void showInfoDialog(View view) {
        MensagemUtil.showMessage(context, getString(R.string.info), getString(R.string.preencha_os_campos_obrigatorio));
    }

    /**
     * The button hides itself right after the view model is asked to act.
     */
    private void onClearFirstClick(View view) {
        viewModel2.loadSelectedAddress();
        clearFirstButton.setVisibility(View.GONE);
    }

    private void onClearSecondClick(View view) {
        viewModel2.deleteMap();
        clearSecondButton.setVisibility(View.GONE);
    }

    private void onFotoClick(View view) {
        alternarExpansao(fotoImageView, fotoLayout);
    }

    /**
     * Passes the path of a "mapas" folder, created if absent. The view model may then answer
     * through mapOptionsState or offlineState.
     */
    private void onMapaClick(View view) {
        viewModel2.connectAndFetch(helper, new DirectoryController(context).getOrCreateDir("mapas").toString());
    }

    /**
     * Each switch sends only its own checked state and false in the other slot. Toggling the
     * old-record switch therefore always sends false as the first flag.
     */
    private void onAlternateToggle(View view) {
        viewModel2.applyTheme(false, switchRegistroAntigo.isChecked());
    }

    private void onPrimaryToggle(View view) {
        viewModel2.applyTheme(switchRegistroNovo.isChecked(), false);
    }

    /**
     * Sends the current camera-permission check together with the description text.
     */
    private void onLocationSaveClick(View view) {
        viewModel2.createPoint(PermissionUtils.hasCameraPermissions(context), campoDescricao.getText().toString());
    }

    /**
     * The creation date is stored as the ISO date from toIsoDate, then "T", then the time field as
     * typed. loadPosteData splits on "T" to undo this. Any extra "T" in the stored value would
     * shift the parts it reads.
     */
    private void onSaveClick(View view) {
        ItemDetails details = coletarDadosFormulario(new ItemDetails());
        details.setCreationDate(DateUtils.toIsoDate(dateEditText.getText().toString()) + "T" + timeEditText.getText());
        // Every save from this screen marks the record as in stock.
        details.setInStock(true);
        viewModel2.openMap(details, campoNumeroSerie.getText().toString());
    }


    /**
     * Expects at least one "T" in the creation date. Without it, reading parts[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private void loadPosteData(ItemDetails data) {
        String[] parts = data.getCreationDate().split("T");
        dateEditText.setText(DateUtils.toBrDate(parts[0]));
        timeEditText.setText(parts[1]);
        campoDescricao.setText(data.getPlaqueta());
        exibirDadosFormulario(data);
        viewModel2.setLocation(data.getLatitude(), data.getLongitude(), false);
        viewModel2.applyTheme(data.isSemIluminacao(), data.isDesinstalado());
    }

    /**
     * Focus is cleared before leaving the screen. The camera result returns through launcherObra
     * to tratarResultadoProduto.
     */
    private void openCameraScreen(NamedItem model) {
        limparFoco();
        Intent intent = new Intent(context, CameraPosteActivity.class);
        intent.putExtra("entidade_id", model.getPosition());
        intent.putExtra("plaqueta", model.getLabel());
        intent.putExtra("is_foto_principal", model.getEnabled());
        launcherObra.launch(intent);
    }

    /**
     * getHome goes to the date field and getHelp to the time field.
     */
    private void setLocationFields(UrlSet coords) {
        dateEditText.setText(coords.getHome());
        timeEditText.setText(coords.getHelp());
    }

    /**
     * Each list setter passes the same fixed group key every time. Keep each literal paired with
     * its adapter when editing these methods.
     */
    private void updateCaboList(List items) {
        adapterCabo.setTasksByGroup(items, "64389fe2-74de-401e-8531-38c265884735");
    }

    private void updateTrafoList(List items) {
        adapterTrafo.setTasksByGroup(items, "94210c1a-10a9-41ef-8649-934e3d764b3f");
    }

    private void updateLuminariaList(List items) {
        adapterLuminaria.setTasksByGroup(items, "3d3dfdd3-4297-4085-bda5-d49d51b63ff9");
    }

    private void updateBracoList(List items) {
        adapterBraco.setTasksByGroup(items, "cc372208-e7cf-4b5d-a092-20b44bca3edf");
    }

    private void updateAlternateList(List items) {
        adapterPosteAntigo.setTasksByGroup(items, "67869d3a-6e17-4b68-987b-a64ea74b31e7");
    }

    /**
     * Fed by taskItems, not by the photo flow. The photo grid is refreshed only by updateCounter.
     */
    private void updatePhotoList(List items) {
        adapterPosteNovo.setTasks(items);
    }

    /**
     * The key is the required number of photos and the value is the photo list. With 2 photos and
     * a key of 3 the text is "2 / 3" in red, and any error stays. With 3 of 3 it turns green and
     * the error is cleared.
     */
    private void updateCounter(Map.Entry<Integer, List<NamedItem>> pair) {
        photoAdapter.setItems(pair.getValue());
        counterText.setText(pair.getValue().size() + " / " + pair.getKey());
        if (pair.getValue().size() >= pair.getKey()) {
            counterText.setTextColor(ContextCompat.getColor(context, R.color.green));
            counterText.setError(null);
        } else {
            counterText.setTextColor(ContextCompat.getColor(context, R.color.material_red));
        }
    }

    /**
     * A true key opens the online map and false the offline one. The value is cast to Serializable
     * as the municipality id, and the chosen coordinate returns through launcherEquipe.
     */
    private void openMapaScreen(Map.Entry<Boolean, ?> entry) {
        Intent intent = entry.getKey()
                ? new Intent(context, MapaOnlineActivity.class)
                : new Intent(context, MapaOfflineActivity.class);
        intent.putExtra("municipio_id", (Serializable) entry.getValue());
        intent.putExtra("tipo_mapa", TipoMapa.SELECIONAR_COORDENADA);
        launcherEquipe.launch(intent);
    }

    /**
     * This activity is the listener, so the user's pick arrives in onChoiceMade.
     */
    private void showMapaOptionsDialog(ArrayList<TaggedValue> options) {
        FragmentManager fm = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("tipo_dialog", "select_mapa_online_offline");
        bundle.putParcelableArrayList("itens", options);
        RadioChoiceDialog dialog = new RadioChoiceDialog();
        dialog.setListener(this);
        dialog.setArguments(bundle);
        dialog.show(fm, "Dialog Fragment");
    }

    /**
     * The two label setters below toggle labelMedidor and labelOutro. The color setters take a
     * color resource id, not a resolved color.
     */
    private void setFirstButtonEnabled(Boolean enabled) {
        labelMedidor.setEnabled(enabled);
    }

    private void setSecondButtonEnabled(Boolean enabled) {
        labelOutro.setEnabled(enabled);
    }

    private void setFirstButtonTextColor(Integer colorRes) {
        labelMedidor.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
    }

    private void setSecondButtonTextColor(Integer colorRes) {
        labelOutro.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
    }

    /**
     * Fired by escolherProdutoEvent. Besides the shared extras, it sends "posteId" from getLevel
     * and "POSICAO" from getNickname.
     */
    private void openProdutoCriacaoScreen(ProfileData data) {
        Intent intent = new Intent(context, EscolherProdutoCriacaoPosteActivity.class);
        intent.putExtra("is_poste", true);
        intent.putExtra("tipo_produto_id", data.getEmail());
        intent.putExtra("posteId", data.getLevel());
        intent.putIntegerArrayListExtra("posicoes_indisponiveis", data.getBadgeIds());
        intent.putExtra("usar_kit", data.getVerified());
        intent.putIntegerArrayListExtra("posicoes_ja_presentes", data.getScores());
        intent.putExtra("POSICAO", data.getNickname());
        intent.putParcelableArrayListExtra("produtos_relacionados", data.getPhotos());
        launcherProduto.launch(intent);
    }


    @Override
    protected void configurarViewModel(MapProjectViewModel viewModel, RecordViewModel recordViewModel) {
        // The superclass receives null for the record view model. The adapters and views used
        // below were all created in onCreate before this call.
        super.configurarViewModel(viewModel, null);
        Intent intent = getIntent();
        // A missing "editar_poste" flag means create mode. A missing obra or poste id is read as
        // 0.
        viewModel2.switchMode(intent.getBooleanExtra("editar_poste", false), intent.getIntExtra("obra_id", 0), intent.getIntExtra("poste_id", 0));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Always starts as Salvar. updateSaveState changes it to Atualizar in edit mode.
        saveButton.setText(R.string.salvar);
        adapterCabo.setListener(dataStore);
        adapterTrafo.setListener(dataStore);
        adapterLuminaria.setListener(dataStore);
        adapterBraco.setListener(dataStore);
        adapterPosteAntigo.setListener(dataStore);
        adapterPosteNovo.setListener(dataStore);
        photoAdapter.setListener(galleryListener);

        infoButton.setOnClickListener(v -> showInfoDialog(v));
        // Each RecyclerView needs its own layout manager instance. Attaching one instance to two
        // RecyclerViews throws IllegalArgumentException.
        LinearLayoutManager cabosLayout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager trafosLayout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager luminariasLayout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager bracosLayout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager posteAntigoLayout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager posteNovoLayout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        DividerItemDecoration cabosDecoration = new DividerItemDecoration(context, cabosLayout.getOrientation());
        DividerItemDecoration trafosDecoration = new DividerItemDecoration(context, trafosLayout.getOrientation());
        DividerItemDecoration luminariasDecoration = new DividerItemDecoration(context, luminariasLayout.getOrientation());
        DividerItemDecoration bracosDecoration = new DividerItemDecoration(context, bracosLayout.getOrientation());
        DividerItemDecoration posteAntigoDecoration = new DividerItemDecoration(context, posteAntigoLayout.getOrientation());
        DividerItemDecoration posteNovoDecoration = new DividerItemDecoration(context, posteAntigoLayout.getOrientation());
        // The pairs are cabo to recyclerPostes, trafo to recyclerServicos, luminaria to
        // recyclerFusiveis, braco to recyclerEquipes, poste antigo to recyclerCondutores and poste
        // novo to recyclerMateriais.
        recyclerPostes.setAdapter(adapterCabo);
        recyclerPostes.setLayoutManager(cabosLayout);
        recyclerPostes.addItemDecoration(cabosDecoration);
        recyclerServicos.setAdapter(adapterTrafo);
        recyclerServicos.setLayoutManager(trafosLayout);
        recyclerServicos.addItemDecoration(trafosDecoration);
        recyclerFusiveis.setAdapter(adapterLuminaria);
        recyclerFusiveis.setLayoutManager(luminariasLayout);
        recyclerFusiveis.addItemDecoration(luminariasDecoration);
        recyclerEquipes.setAdapter(adapterBraco);
        recyclerEquipes.setLayoutManager(bracosLayout);
        recyclerEquipes.addItemDecoration(bracosDecoration);
        recyclerCondutores.setAdapter(adapterPosteAntigo);
        recyclerCondutores.setLayoutManager(posteAntigoLayout);
        recyclerCondutores.addItemDecoration(posteAntigoDecoration);
        recyclerMateriais.setAdapter(adapterPosteNovo);
        recyclerMateriais.setLayoutManager(posteNovoLayout);
        recyclerMateriais.addItemDecoration(posteNovoDecoration);

        photosRecycler.setAdapter(photoAdapter);
        photosRecycler.setLayoutManager(new GridLayoutManager(context, 3));

        clearFirstButton.setOnClickListener(v -> onClearFirstClick(v));
        clearSecondButton.setOnClickListener(v -> onClearSecondClick(v));
        fotoImageView.setOnClickListener(v -> onFotoClick(v));
        coordinatesText.setOnClickListener(v -> onMapaClick(v));
        switchRegistroAntigo.setOnClickListener(v -> onAlternateToggle(v));
        switchRegistroNovo.setOnClickListener(v -> onPrimaryToggle(v));
        saveLocationButton.setOnClickListener(v -> onLocationSaveClick(v));
        // The save button alone is wrapped in DebouncedClickListener. The other buttons call their
        // handler directly.
        saveButton.setOnClickListener(new DebouncedClickListener(v -> onSaveClick(v)));

        campoAutoCompleteTipo.setFilters(new InputFilter[]{InputFilters.defaultFilter});
        // The limits are in characters: 10 for observacao, 100 for referencia, 50 for descricao,
        // and 6 for the weight. The access level (campoValorNominal) is picked whole from its list.
        campoObservacao.setFilters(new InputFilter[]{InputFilters.defaultFilter, new InputFilter.LengthFilter(10)});
        campoNomeEquipamento.setFilters(new InputFilter[]{InputFilters.defaultFilter});
        campoReferencia.setFilters(new InputFilter[]{InputFilters.defaultFilter, new InputFilter.LengthFilter(100)});
        campoDescricao.setFilters(new InputFilter[]{InputFilters.defaultFilter, new InputFilter.LengthFilter(50)});
        campoPesoMedicao.setFilters(new InputFilter[]{InputFilters.defaultFilter, new InputFilter.LengthFilter(6)});
        campoValorNominal.setFilters(new InputFilter[]{InputFilters.defaultFilter});

        // Touching any of these fields runs hideKeyboard, and its return value decides whether the
        // touch is consumed.
        attachTouchListener(campoObservacaoEquipamento, null);
        attachTouchListener(campoLatitude, null);
        attachTouchListener(campoMatricula, null);
        attachTouchListener(campoModelo, null);
        attachTouchListener(campoRede, null);
        attachTouchListener(campoModeloEquipamento, null);
        attachTouchListener(campoLocalInstalacao, null);
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void observarViewModel(MapProjectViewModel viewModel, RecordViewModel recordViewModel) {
        // As in configurarViewModel, null is passed for the record view model.
        super.observarViewModel(viewModel, null);

        // Each LiveData feeds exactly one handler method. Because observe is tied to this
        // activity's lifecycle, callbacks run only while it is started and are removed when it is
        // destroyed.
        viewModel2.editModeState.observe(this, visible -> setPhotoSectionVisible(visible));
        viewModel2.editModeFlagState.observe(this, editMode -> updateSaveState(editMode));
        viewModel2.exposedCoordinatesLiveData.observe(this, coordinates -> showCoordinates(coordinates));
        viewModel2.nameState.observe(this, prefixo -> exibirMensagemComPrefixo(prefixo));
        viewModel2.checkboxStates.observe(this, flags -> setCheckboxes(flags));
        viewModel2.themeState.observe(this, enabled -> setSectionEnabled(enabled));
        viewModel2.currentMapState.observe(this, data -> loadPosteData(data));
        viewModel2.pointEventState.observe(this, model -> openCameraScreen(model));
        viewModel2.exposedDatesLiveData.observe(this, coords -> setLocationFields(coords));
        viewModel2.tasksGroup1.observe(this, products -> updateCaboList(products));
        viewModel2.tasksGroup2.observe(this, products -> updateTrafoList(products));
        viewModel2.tasksGroup3.observe(this, products -> updateLuminariaList(products));
        viewModel2.tasksGroup4.observe(this, products -> updateBracoList(products));
        viewModel2.tasksGroup5.observe(this, products -> updateAlternateList(products));
        viewModel2.taskItems.observe(this, products -> updatePhotoList(products));
        // pointsState is what refreshes the photo grid and the counter together.
        viewModel2.pointsState.observe(this, counter -> updateCounter(counter));
        viewModel2.offlineState.observe(this, event -> openMapaScreen(event));
        viewModel2.mapOptionsState.observe(this, options -> showMapaOptionsDialog(options));
        viewModel2.buttonState.observe(this, enabled -> setFirstButtonEnabled(enabled));
        viewModel2.fabState.observe(this, enabled -> setSecondButtonEnabled(enabled));
        viewModel2.primaryColorState.observe(this, colorRes -> setFirstButtonTextColor(colorRes));
        viewModel2.secondaryColorState.observe(this, colorRes -> setSecondButtonTextColor(colorRes));
        viewModel2.escolherProdutoEvent.observe(this, data -> openProdutoCriacaoScreen(data));
        viewModel2.escolherProdutoSubstituirEvent.observe(this, data -> openCriacaoProdutoScreen(data));
        viewModel2.removeConfirmEvent.observe(this, dados -> showRemoveConfirmation(dados));
        viewModel2.retiradoEvent.observe(this, dados -> openRetiradoProdutoScreen(dados));
        // errorMessage carries a string resource id and is always shown against the photo counter.
        viewModel2.errorMessage.observe(this, error -> showCounterError(error));
    }


    /**
     * findViewById returns null for an id missing from this layout, and setError would then throw.
     * Choosing in campoObservacaoEquipamento clears three dependent fields before saving. Choosing
     * in campoModeloEquipamento starts a search using the serial field.
     */
    @Override
    public void onItemChosen(TaggedValue item, int fieldId) {
        TextView field = findViewById(fieldId);
        field.setError(null);
        field.setText(item.getLabel());
        if (field.equals(campoObservacaoEquipamento)) {
            campoAutoCompleteTipo.setText(null);
            campoNomeEquipamento.setText(null);
            campoNumeroPatrimonio.setText(null);
            // TextView.setText(null) leaves empty text, so the three cleared fields are sent as
            // "".
            viewModel2.saveFormFields(false, campoAutoCompleteTipo.getText().toString(), campoObservacao.getText().toString(), campoNumeroPatrimonio.getText().toString(), campoNomeEquipamento.getText().toString(), campoReferencia.getText().toString());
        }
        if (field.equals(campoModeloEquipamento)) {
            viewModel2.onSearchTextChanged(field.getText().toString(), campoSerie.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtained before super.onCreate so that viewModel2 already exists for anything that runs
        // during it.
        viewModel2 = new ViewModelProvider(this).get(MapProjectViewModel.class);
        super.onCreate(savedInstanceState);
        // adapterCabo receives this and the rest receive context, which is the same object after
        // this line.
        context = this;
        adapterCabo = new TaskListAdapter(this);
        adapterTrafo = new TaskListAdapter(context);
        adapterLuminaria = new TaskListAdapter(context);
        adapterBraco = new TaskListAdapter(context);
        adapterPosteAntigo = new TaskListAdapter(context);
        adapterPosteNovo = new TaskListAdapter(context);
        photoAdapter = new ItemListAdapter<>(context);
        containerLayout = findViewById(R.id.fotos_consistencia);
        clearFirstButton = findViewById(R.id.clearValue);
        clearSecondButton = findViewById(R.id.clearLocation);
        saveLocationButton = findViewById(R.id.salvarLocal);
        saveButton = findViewById(R.id.salvarMapa);
        infoButton = findViewById(R.id.info);
        fotoImageView = findViewById(R.id.icon_foto);
        dateEditText = findViewById(R.id.campoData);
        timeEditText = findViewById(R.id.campoHora);
        counterText = findViewById(R.id.text);
        coordinatesText = findViewById(R.id.localizacao);
        photosRecycler = findViewById(R.id.recyclerFotos);
        fotoLayout = findViewById(R.id.layout_foto);
        NestedScrollView scrollView = findViewById(R.id.scrollView);

        // registerForActivityResult must be called before the activity reaches STARTED, and
        // registering in onCreate meets that rule.
        launcherObra = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> tratarResultadoProduto(result));

        launcherPoste = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> tratarResultadoProdutoComChecks(result));

        launcherEquipe = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> preencherNumeroSerie(result));

        // Shared by the six task adapters. onStarted selects the item with userId. onFailed asks
        // for confirmation before requestRemoval(userId). productionId and customer are ignored.
        dataStore = new ActionListener() {
            @Override
            public void onStarted(int productionId, int userId, String customer) {
                viewModel2.onItemSelected(userId);
            }

            @Override
            public void onFinished(int productionId, int userId, String customer) {
            }

            @Override
            public void onFailed(int productionId, int userId, String customer) {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(getString(R.string.remover_item_title))
                        .setMessage(R.string.deseja_realmente_remover_esse_item)
                        .setPositiveButton(R.string.sim, (dialog, which) -> confirmRemove(userId, dialog, which))
                        .setNegativeButton(R.string.nao, (dialog, which) -> cancelDialog(dialog, which))
                        .create().show();
            }

            private void confirmRemove(int userId, DialogInterface dialog, int which) {
                viewModel2.requestRemoval(userId);
            }

            private static void cancelDialog(DialogInterface dialog, int which) {
            }
        };
        // productionId is used as the photo position both to read the item and as "fotoIndex". The
        // gallery returns that index to tratarResultadoProdutoComChecks.
        galleryListener = new ActionListener() {
            @Override
            public void onStarted(int productionId, int userId, String customer) {
                Intent intent = new Intent(context, GaleriaPosteActivity.class);
                intent.putExtra("fotoModel", photoAdapter.getItem(productionId));
                intent.putExtra("fotoIndex", productionId);
                launcherPoste.launch(intent);
            }

            @Override
            public void onFinished(int productionId, int userId, String customer) {
            }

            @Override
            public void onFailed(int productionId, int userId, String customer) {
            }
        };
        // The callback is enabled from the start, so every back press asks for confirmation first.
        backDispatcher = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.atencao_sair)
                        .setMessage(R.string.deseja_realmente_sair)
                        .setPositiveButton(R.string.sim, (dialog, which) -> clearAndFinish(dialog, which))
                        .setNegativeButton(R.string.nao, (dialog, which) -> cancelDialog(dialog, which))
                        .show();
            }

            private void clearAndFinish(DialogInterface dialog, int which) {
                // Points are removed before finish closes the screen, so Sim discards them and Não
                // keeps both the screen and the points.
                viewModel2.removeSyncedPoints();
                finish();
            }

            private static void cancelDialog(DialogInterface dialog, int which) {
            }
        };
        // The callback is tied to this activity's lifecycle and is dropped when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backDispatcher);
        attachTouchListener(null, scrollView);
        // Observers are attached before configurarViewModel runs switchMode and wires the
        // listeners.
        observarViewModel(viewModel2, null);
        configurarViewModel(viewModel2, null);
    }

    /**
     * Called by the product review dialog. Only an authorized answer saves the current map, and
     * false does nothing.
     */
    @Override
    public void onResult(boolean autorizado) {
        if (autorizado) viewModel2.saveCurrentMap();
    }

    @Override
    public void onChoiceMade(Integer idDialog, Integer codigoDialog, Boolean isFabricado, Integer position, String value) {
        // Only the code and the isFabricado flag are used. A null code leaves the selection
        // unsaved.
        if (codigoDialog != null) viewModel2.saveSelection(codigoDialog, isFabricado);
    }
}
