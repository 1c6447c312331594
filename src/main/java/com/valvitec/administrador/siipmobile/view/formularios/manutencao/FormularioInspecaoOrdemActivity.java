package com.valvitec.administrador.siipmobile.view.formularios.manutencao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.valvitec.administrador.siipmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.database3.ImageUrlResolver;
import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.entity.ListBundle;
import app.entity.TaggedValue;
import app.model.FlaggedItem;
import app.model5.ItemDetails;
import app.model6.CodeDescription;
import app.offlinemap.ExportViewModel;
import app.offlinemap.OfflineMapViewModel;
import app.offlinemap.RegistrationViewModel;
import app.util.Pair2;
import ui.componentes.LocationTracker;
import ui.componentes.PermissionUtils;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraInspecaoOrdemActivity;
import com.valvitec.administrador.siipmobile.view.fotos.galeria.GaleriaInspecaoOrdemActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter2.ItemListAdapter;
import app.listener.ActionListener;

/**
 * Shared base of the inspection form (InspecaoActivity, RegistrationViewModel) and the
 * maintenance-order closing form (FechamentoOrdemManutencaoActivity, ExportViewModel): the common
 * fields (status, plate, codes, product, three quantities, two free fields), the save and draft
 * buttons, the product pickers and the observers both view models share through
 * OfflineMapViewModel (messages, field errors, field values, the review before finishing).
 * Subclasses assign {@link #contexto}, {@link #lancadorMapa} and {@link #despachadorVoltar} in
 * onCreate, then call vincularViewModel and configurarTelaInicial with their view model.
 */
public abstract class FormularioInspecaoOrdemActivity extends AppCompatActivity {

    protected Context contexto;

    protected EditText campoStatus;
    /** The pole plate. */
    protected EditText campoObservacao;
    protected EditText campoCodigo;
    protected EditText campoProduto;
    protected EditText campoQuantidadeUm;
    protected EditText campoQuantidadeDois;
    protected EditText campoQuantidadeTres;
    /** Vehicle plate. */
    protected EditText campoExtra;
    /** Observation. */
    protected EditText campoOutro;
    protected View botaoSalvar;
    protected View botaoCancelarFab;

    /** Map screen that returns a picked plate ("plaqueta_selecionada"); registered by the subclass. */
    protected ActivityResultLauncher<Intent> lancadorMapa;
    /** Product picker (add or substitute); the chosen product comes back as "result_produto". */
    protected ActivityResultLauncher<Intent> lancadorProduto;
    /** Removed-product picker; the product comes back as "result_produto". */
    protected ActivityResultLauncher<Intent> lancadorProdutoSelecionado;
    protected OnBackPressedCallback despachadorVoltar;
    /** Camera for an initial or final photo of the record; the photo comes back as "foto_model". */
    protected ActivityResultLauncher<Intent> lancadorCamera;
    /** Gallery of one taken photo: delete or retake it (GaleriaInspecaoOrdemActivity). */
    protected ActivityResultLauncher<Intent> lancadorGaleria;

    /** The bound form model, whichever of the two the subclass uses. */
    private OfflineMapViewModel modeloFormulario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulario_inspecao);
        contexto = this;

        campoStatus = findViewById(R.id.tab_pagina);
        campoObservacao = findViewById(R.id.edit_codigo_principal);
        campoCodigo = findViewById(R.id.tab_offline);
        campoProduto = findViewById(R.id.edit_codigo_offline);
        campoQuantidadeUm = findViewById(R.id.edit_codigo_d);
        campoQuantidadeDois = findViewById(R.id.edit_codigo_e);
        campoQuantidadeTres = findViewById(R.id.edit_codigo_f);
        campoExtra = findViewById(R.id.edit_placa_veiculo);
        campoOutro = findViewById(R.id.edit_observacao_formulario);
        botaoSalvar = findViewById(R.id.botao_salvar_formulario);
        botaoCancelarFab = findViewById(R.id.fab_salvar_rascunho);

        lancadorProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onProdutoEscolhido);
        lancadorProdutoSelecionado = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onProdutoEscolhido);
        lancadorCamera = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFotoTirada);
        lancadorGaleria = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGaleriaResult);
    }

    /**
     * Observes what both form models publish. Exactly one of the two arguments is non-null.
     */
    protected void vincularViewModel(RegistrationViewModel base, ExportViewModel modelo) {
        modeloFormulario = base != null ? base : modelo;
        OfflineMapViewModel vm = modeloFormulario;
        vm.messagesLiveData.observe(this, this::exibirMensagem);
        vm.messageData.observe(this, this::exibirDialogo);
        vm.pageSizeData.observe(this, this::exibirErroCampo);
        vm.pageOffsetData.observe(this, this::exibirErroCampo);
        vm.rangeData.observe(this, this::exibirErroCampo);
        vm.errorCodeData.observe(this, this::limparErroCampo);
        vm.warningCodeData.observe(this, this::limparErroCampo);
        vm.selectedLocationLiveData.observe(this, this::preencherCampo);
        vm.selectedPositionLiveData.observe(this, id -> campoPorId(id).setEnabled(false));
        vm.selectedSizeLiveData.observe(this, estado -> campoPorId(estado[0]).setVisibility(estado[1]));
        vm.selectedCountData.observe(this, texto -> campoObservacao.setHint(texto));
        // The team's chosen vehicle plate (loadAccount); saving stores the field's plate as the new choice.
        vm.tokenTextData.observe(this, campoExtra::setText);
        vm.cancelFlagData.observe(this, buscando -> botaoSalvar.setEnabled(!Boolean.TRUE.equals(buscando)));
        // A status chosen in place of another (handleAction) takes the form to that plan.
        vm.titleLiveData.observe(this, vm::applyDownloadMode);
        // The plan applied (first choice or switch) keeps only its own fields: category and
        // reasons when not executed, defects, causes and services when executed.
        vm.emailLiveData.observe(this, status -> {
            for (EditText campo : new EditText[]{campoCodigo, campoProduto, campoQuantidadeUm, campoQuantidadeDois, campoQuantidadeTres}) {
                boolean doStatus = status.equalsIgnoreCase("EXECUTADO") != (campo == campoCodigo || campo == campoProduto);
                if (!doStatus) campo.setText("");
                campo.setVisibility(doStatus ? View.VISIBLE : View.GONE);
            }
        });
        vm.routeData.observe(this, this::revisarProdutos);
        vm.tagsData.observe(this, this::exibirDivergencia);
        vm.folderData.observe(this, this::exibirDivergencia);
        vm.keysData.observe(this, this::exibirDivergencia);
        vm.tabsData.observe(this, this::exibirDivergencia);
        vm.progressData.observe(this, this::exibirMinimoFotos);
        // The services done ask for more products put on the pole than the form holds.
        vm.filterData.observe(this, this::exibirProdutosMinimos);
        vm.keyListData.observe(this, this::restaurarCampos);
        vm.countData.observe(this, texto -> exibirDialogo(new ConfigValues(R.string.alert_title_required_fields, texto)));
        // Emitting the record id opens the camera for that record: first for the initial photos,
        // second for the final ones.
        vm.firstData.observe(this, id -> abrirCamera(id, true));
        vm.secondData.observe(this, id -> abrirCamera(id, false));
        vm.cityLiveData.observe(this, motivos -> abrirSeletorCodigos(getString(R.string.hint_codigo_offline), campoProduto, motivos));
        // The photo lists (key: required count); a tapped photo opens its gallery (indexData).
        vm.onlineEntryData.observe(this, fotos -> listarFotos(R.id.lista_fotos_inicial, fotos.getValue(), true));
        vm.offlineEntryData.observe(this, fotos -> {
            listarFotos(R.id.lista_fotos_final, fotos.getValue(), false);
            ((TextView) findViewById(R.id.text_contador_offline)).setText(fotos.getValue().size() + "/" + fotos.getKey());
        });
        vm.indexData.observe(this, this::abrirGaleria);
    }

    /**
     * Fills the shared fields' pickers and watchers, asks for the location (the forms refuse to
     * save without one) and loads the user's stored choices.
     */
    protected void configurarTelaInicial(RegistrationViewModel base, ExportViewModel modelo) {
        OfflineMapViewModel vm = base != null ? base : modelo;
        modeloFormulario = vm;
        vm.setSecondaryText("");
        vm.requestLocation(new LocationTracker(this), false);

        campoStatus.setOnClickListener(v -> abrirSeletorItens(getString(R.string.dialog_lista_status), v.getId(), vm.loadOptions(4).getValue()));
        campoCodigo.setOnClickListener(v -> abrirSeletorItens(getString(R.string.dialog_lista_categorias), v.getId(), vm.loadOptions(3).getValue()));

        // Non-attendance reasons of the chosen categories; defects, their causes and the services
        // done are picked from their lists, several at a time.
        campoProduto.setOnClickListener(v -> vm.loadCitiesFromText(campoCodigo.getText().toString()));
        campoQuantidadeUm.setOnClickListener(v -> abrirSeletorCodigos(getString(R.string.hint_codigo_d), campoQuantidadeUm, vm.loadCities(0).getValue()));
        campoQuantidadeDois.setOnClickListener(v -> abrirSeletorCodigos(getString(R.string.hint_codigo_e), campoQuantidadeDois, vm.loadCities(1).getValue()));
        campoQuantidadeTres.setOnClickListener(v -> abrirSeletorCodigos(getString(R.string.hint_codigo_f), campoQuantidadeTres, vm.loadCities(2).getValue()));
        findViewById(R.id.botao_foto_inicial).setOnClickListener(v -> vm.onToggle(PermissionUtils.hasCameraPermissions(this), true));
        findViewById(R.id.botao_foto_final).setOnClickListener(v -> vm.onToggle(PermissionUtils.hasCameraPermissions(this), false));
        // The pickers take the product type as "tipo_produto_id": the user chooses it first.
        findViewById(R.id.botao_adicionar_produto).setOnClickListener(v -> escolherTipoProduto(vm::chooseProduct));
        findViewById(R.id.botao_produto_posicao).setOnClickListener(v -> escolherTipoProduto(tipo -> vm.choosePosition(tipo, null)));
        findViewById(R.id.botao_produto_retirado).setOnClickListener(v -> escolherTipoProduto(vm::chooseRemovedProduct));

        adicionarObservadorTexto(campoStatus);
        adicionarObservadorTexto(campoCodigo);
        adicionarObservadorTexto(campoProduto);
        adicionarObservadorTexto(campoQuantidadeUm);
        adicionarObservadorTexto(campoQuantidadeDois);
        adicionarObservadorTexto(campoQuantidadeTres);
    }

    /**
     * Lists the items' labels; the chosen label goes into the field with the given id and is
     * handed to the model (for the status field this picks the closing plan).
     */
    protected void abrirSeletorItens(String titulo, int idCampo, ArrayList<TaggedValue> itens) {
        if (itens == null || itens.isEmpty()) return;
        String[] rotulos = new String[itens.size()];
        for (int i = 0; i < itens.size(); i++) rotulos[i] = itens.get(i).getLabel();
        new MaterialAlertDialogBuilder(contexto)
                .setTitle(titulo)
                .setItems(rotulos, (dialogo, posicao) -> {
                    TextView campo = (TextView) campoPorId(idCampo);
                    String anterior = campo.getText().toString();
                    campo.setText(rotulos[posicao]);
                    modeloFormulario.handleAction(rotulos[posicao], idCampo, anterior);
                })
                .show();
    }

    /** Lists the product types (tbTipoProduto); the chosen type's id goes to the picker. */
    private void escolherTipoProduto(java.util.function.Consumer<String> escolha) {
        ImageUrlResolver tipos = ImageUrlResolver.getInstance(contexto);
        ArrayList<TaggedValue> itens = tipos.resolveFeeOptions();
        String[] rotulos = new String[itens.size()];
        for (int i = 0; i < itens.size(); i++) rotulos[i] = itens.get(i).getLabel();
        new MaterialAlertDialogBuilder(contexto)
                .setTitle(R.string.rotulo_tipo_produto)
                .setItems(rotulos, (dialogo, posicao) -> escolha.accept(tipos.resolveId(rotulos[posicao])))
                .show();
    }

    /**
     * Several codes may be chosen; the field holds their descriptions joined by ';', as the models
     * split them.
     */
    protected void abrirSeletorCodigos(String titulo, TextView campo, List<CodeDescription> itens) {
        if (itens == null || itens.isEmpty()) return;
        String[] rotulos = new String[itens.size()];
        boolean[] marcados = new boolean[itens.size()];
        List<String> atuais = java.util.Arrays.asList(campo.getText().toString().split(";"));
        for (int i = 0; i < itens.size(); i++) {
            rotulos[i] = itens.get(i).getDescription();
            marcados[i] = atuais.contains(rotulos[i]);
        }
        new MaterialAlertDialogBuilder(contexto)
                .setTitle(titulo)
                .setMultiChoiceItems(rotulos, marcados, (d, posicao, marcado) -> marcados[posicao] = marcado)
                .setPositiveButton(R.string.texto_conferido, (d, w) -> {
                    StringBuilder texto = new StringBuilder();
                    for (int i = 0; i < rotulos.length; i++) if (marcados[i]) texto.append(texto.length() == 0 ? "" : ";").append(rotulos[i]);
                    campo.setText(texto.toString());
                })
                .setNegativeButton(R.string.cancelar, null)
                .show();
    }

    private void abrirCamera(Integer id, boolean inicial) {
        Intent intent = new Intent(contexto, CameraInspecaoOrdemActivity.class);
        intent.putExtra("entidade_id", id);
        intent.putExtra("is_foto_inicial", inicial);
        lancadorCamera.launch(intent);
    }

    private void listarFotos(int idLista, List<FlaggedItem> fotos, boolean inicial) {
        ItemListAdapter<FlaggedItem> adaptador = new ItemListAdapter<>(contexto);
        adaptador.setListener(new ActionListener() {
            @Override
            public void onStarted(int posicao, int id, String tipo) {
                modeloFormulario.selectRoute(posicao, inicial);
            }

            @Override
            public void onFinished(int posicao, int id, String tipo) {
            }

            @Override
            public void onFailed(int posicao, int id, String tipo) {
            }
        });
        adaptador.setItems(fotos);
        RecyclerView lista = findViewById(idLista);
        lista.setLayoutManager(new GridLayoutManager(contexto, 3));
        lista.setAdapter(adaptador);
    }

    /** "fotoIndex" comes back in the result and names the photo to remove or replace. */
    private void abrirGaleria(Map.Entry<FlaggedItem, Integer> foto) {
        Intent intent = new Intent(contexto, GaleriaInspecaoOrdemActivity.class);
        intent.putExtra("fotoModel", foto.getKey());
        intent.putExtra("fotoIndex", foto.getValue());
        lancadorGaleria.launch(intent);
    }

    /** Deleted ("isApagar") and/or replaced by "fotoModel" ("isSubistituir"), in the list "isFotoInicial" names. */
    private void onGaleriaResult(ActivityResult resultado) {
        if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null) {
            Intent dados = resultado.getData();
            modeloFormulario.moveRoute(dados.getBooleanExtra("isApagar", false), dados.getBooleanExtra("isSubistituir", false),
                    dados.getBooleanExtra("isFotoInicial", false), dados.getIntExtra("fotoIndex", 0), dados.getParcelableExtra("fotoModel"));
        }
    }

    private void onFotoTirada(ActivityResult resultado) {
        if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null) {
            FlaggedItem foto = resultado.getData().getParcelableExtra("foto_model");
            modeloFormulario.addRoute(foto);
        }
    }

    /**
     * Counts the field as filled or emptied for the model's progress counters: the text before a
     * change and the text after it are both handed over.
     */
    protected void adicionarObservadorTexto(EditText campo) {
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                modeloFormulario.setSecondaryText(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                modeloFormulario.onMenuSelected(campo.getId(), s.toString());
            }
        });
    }

    /**
     * Shows how many of the required items are in (key: required count, value: current list).
     */
    protected void atualizarContadorPrincipal(Map.Entry<Integer, ? extends List<?>> dados) {
        TextView contador = findViewById(R.id.text_contador_online);
        contador.setText(dados.getValue().size() + "/" + dados.getKey());
    }

    /**
     * The final section (final counter and its photos) opens once the initial items are complete.
     */
    protected void atualizarVisibilidadeSecoes(boolean visivel) {
        findViewById(R.id.text_contador_offline).setVisibility(visivel ? View.VISIBLE : View.GONE);
        findViewById(R.id.lista_fotos_final).setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    /**
     * true: the user confirmed the reviewed products, so the form is saved as finished. false:
     * the user went back to the form.
     */
    public abstract void setBusy(boolean operacaoAtiva);

    /**
     * The model's ids name the view that holds each value; the inspection model names its
     * address fields by their own ids, which are the inspection screen's fields.
     */
    protected View campoPorId(int id) {
        if (id == R.id.editRouteKey) return campoObservacao;
        if (id == R.id.spinnerScanner) return campoQuantidadeUm;
        if (id == R.id.spinnerVehicle) return campoQuantidadeDois;
        if (id == R.id.spinnerModality) return campoQuantidadeTres;
        if (id == R.id.address) return findViewById(R.id.autoCompletePosicao);
        if (id == R.id.addressNumber) return findViewById(R.id.autoCompleteMatricula);
        if (id == R.id.editZipCode) return findViewById(R.id.P1inspecao);
        if (id == R.id.editCity2) return findViewById(R.id.posteinspecao);
        if (id == R.id.editDistrict) return findViewById(R.id.M1inspecao);
        if (id == R.id.editReference) return findViewById(R.id.M0inspecao);
        return findViewById(id);
    }

    private void onProdutoEscolhido(ActivityResult resultado) {
        if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null) {
            ItemDetails produto = resultado.getData().getParcelableExtra("result_produto");
            modeloFormulario.addProduct(produto);
        }
    }

    /**
     * The stored closure or inspection: 0 status, 1 plate, 2 to 4 the three lists (the
     * inspection model sends its two last lists in the other order), 5 the second code, 6 the
     * category of its first entry, 7 the observation (the closing form's; the inspection screen
     * has its own observation field), 8 the inspection's responsible.
     */
    private void restaurarCampos(String[] dados) {
        boolean inspecao = modeloFormulario instanceof RegistrationViewModel;
        campoStatus.setText(dados[0]);
        campoObservacao.setText(dados[1]);
        campoQuantidadeUm.setText(dados[2]);
        campoQuantidadeDois.setText(inspecao ? dados[4] : dados[3]);
        campoQuantidadeTres.setText(inspecao ? dados[3] : dados[4]);
        campoProduto.setText(dados[5]);
        campoCodigo.setText(dados[6]);
        campoOutro.setText(inspecao ? dados[8] : dados[7]);
    }

    private void exibirMensagem(ConfigValues mensagem) {
        MensagemUtil.exibir(findViewById(android.R.id.content), contexto, getString(mensagem.getRetries()), mensagem.getTimeout());
    }

    private void exibirDialogo(ConfigValues mensagem) {
        new MaterialAlertDialogBuilder(contexto)
                .setTitle(mensagem.getMaxSize())
                .setMessage(mensagem.getRetries())
                .setPositiveButton(R.string.texto_conferido, null)
                .show();
    }

    private void exibirErroCampo(Integer[] erro) {
        View campo = campoPorId(erro[0]);
        if (campo instanceof TextView) {
            ((TextView) campo).setError(getString(erro[1]));
            campo.requestFocus();
        }
    }

    private void limparErroCampo(Integer id) {
        View campo = campoPorId(id);
        if (campo instanceof TextView) ((TextView) campo).setError(null);
    }

    private void preencherCampo(ConfigValues valor) {
        View campo = campoPorId(valor.getTimeout());
        if (campo instanceof TextView) ((TextView) campo).setText(valor.getName());
    }

    /** Stored value and form value differ (or a product needs a decision): [first, second]. */
    private void exibirDivergencia(String[] valores) {
        MensagemUtil.exibirAlerta(contexto, getString(R.string.alert_title_required_fields),
                valores[0] + " / " + valores[1]);
    }

    /** Key: the minimum number of photos; value: whether it is the final photos' minimum. */
    private void exibirMinimoFotos(Map.Entry<Integer, Boolean> minimo) {
        MensagemUtil.exibirAlerta(contexto, getString(R.string.alert_title_required_fields),
                getString(minimo.getValue() ? R.string.mensagem_minimo_fotos_finais : R.string.mensagem_minimo_fotos_iniciais, minimo.getKey()));
    }

    /** Each service done with the minimum quantity of products it asks to be put on the pole. */
    private void exibirProdutosMinimos(List<Pair2<String, Double>> minimos) {
        StringBuilder texto = new StringBuilder(getString(R.string.mensagem_produtos_servicos));
        for (Pair2<String, Double> minimo : minimos) {
            texto.append('\n').append(getString(R.string.mensagem_produto_servico_minimo, minimo.getFirst(),
                    new java.text.DecimalFormat("0.##").format(minimo.getSecond())));
        }
        MensagemUtil.exibirAlerta(contexto, getString(R.string.alert_title_required_fields), texto.toString());
    }

    /**
     * Plan "executed": the products to be taken, kept and removed are listed for review before
     * the form is finished.
     */
    private void revisarProdutos(ListBundle revisao) {
        StringBuilder texto = new StringBuilder();
        for (List<ItemDetails> lista : new List[]{revisao.getPrimary(), revisao.getSecondary(), revisao.getTertiary()}) {
            if (lista == null) continue;
            for (ItemDetails item : lista) texto.append(item.getCode()).append("\t\t").append(Objects.toString(item.getDescription(), "")).append('\n');
        }
        new MaterialAlertDialogBuilder(contexto)
                .setTitle(R.string.titulo_revisao_produtos)
                .setMessage(texto.toString())
                .setCancelable(false)
                .setPositiveButton(R.string.texto_conferido, (d, w) -> setBusy(true))
                .setNegativeButton(R.string.cancelar, (d, w) -> setBusy(false))
                .show();
    }
}
