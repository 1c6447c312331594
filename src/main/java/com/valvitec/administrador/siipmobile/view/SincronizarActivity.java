/*
 * Runs the data synchronisation screen, where the user ticks options, starts the sync and watches
 * progress rows until the flow moves on to the pole sync screen. onCreate requests storage
 * permissions and creates DeviceStatusViewModel and a SyncManager. It registers a FormSubmitTask
 * built from both as the SyncManager's listener, which links that manager to the ViewModel. It
 * then binds the views, replaces back navigation with an info dialog, attaches the LiveData
 * observers and lets carregarDados apply the intent extras and click handlers. From then on the
 * ViewModel drives the UI: its LiveData values update twelve progress rows, toggle checkboxes and
 * views, and trigger navigation.
 */
package com.valvitec.administrador.siipmobile.view;

import app.viewmodel.DeviceStatusViewModel;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.db.MensagemUtil;
import app.entity.ConfigValues;
import ui.componentes.DataLoader;
import ui.componentes.DebouncedClickListener;
import ui.componentes.FormSubmitTask;
import ui.componentes.PermissionUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.valvitec.administrador.siipmobile.R;

import java.text.MessageFormat;

public class SincronizarActivity extends AppCompatActivity {
    private DeviceStatusViewModel viewModel;
    /**
     * A single SyncManager is shared by the FormSubmitTask listener and every sync start, so a run
     * it executes reports through the listener registered in onCreate.
     */
    private SyncManager repositorio;
    private Context context;

    //bototes
    private Button botaoCancelar, botaoIniciar;

    //componentes progresso das etapas
    private TextView textoEquipes, textoPostes, textoMunicipios, textoClientes, textoUnidades, textoLocais, textoRedes, textoProdutos, textoTrechos, textoInspecoes, textoVaos, textoSuportes;
    private ProgressBar barraEquipes, barraPostes, barraProdutos, barraMunicipios, barraClientes, barraUnidades, barraLocais, barraRedes, barraTrechos, barraVaos, barraInspecoes, barraSuportes;
    private ImageView iconeEquipes, iconePostes, iconeMunicipios, iconeClientes, iconeUnidades, iconeLocais, iconeRedes, iconeProdutos, iconeTrechos, iconeVaos, iconeInspecoes, iconeSuportes, botaoSair;

    /**
     * checkLimparDados decides whether the cache is cleared before moving to the pole sync, and
     * both boxes are passed to the ViewModel when the sync starts.
     */
    private CheckBox checkLimparDados, checkConfirmar;

    private TextView textoVersao;

    private void solicitarPermissoesArmazenamento() {
        PermissionUtils.requestMissingPermissions(this, 1,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void carregarDados() {
        Intent intent = getIntent();
        // The version label is a fixed string literal set here, not a value read from the package.
        textoVersao.setText("3.9.2.0");

        // Both calls read "isMunicipioAlterado" with a default of true. Without the extra, the
        // clear-data box starts ticked and the ViewModel receives true.
        checkLimparDados.setChecked(intent.getBooleanExtra("isMunicipioAlterado", true));
        viewModel.updateButtons(intent.getBooleanExtra("isMunicipioAlterado", true));
        // The exit button is shown unless "isPossivelSair" is explicitly false.
        botaoSair.setVisibility(intent.getBooleanExtra("isPossivelSair", true) ? View.VISIBLE : View.GONE);

        // botaoCancelar does not stop a sync; through the DebouncedClickListener wrapper it only
        // asks the ViewModel to show its limits.
        botaoCancelar.setOnClickListener(new DebouncedClickListener(this::onClickSincronizar));
        checkConfirmar.setOnClickListener(this::confirmarSincronizacao);
        botaoSair.setOnClickListener(this::irParaMain);
        botaoIniciar.setOnClickListener(this::iniciarSincronizacao);
    }

    private void onClickSincronizar(View v) {
        viewModel.showLimits();
    }

    // o botão positivo apenas fecha o diálogo
    private static void ignorarDialogo(DialogInterface dialog, int which) {
    }

    private void desmarcarConfirmacao(DialogInterface dialog, int which) {
        checkConfirmar.setChecked(false);
    }

    /**
     * The click has already toggled the box, so the dialog appears only when it was just ticked.
     * "No" unticks it through desmarcarConfirmacao, while "yes" only closes the dialog and keeps
     * the tick. Touching outside cannot dismiss the dialog, but the back key still can, and that
     * keeps the tick.
     */
    private void confirmarSincronizacao(View v) {
        if (checkConfirmar.isChecked()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.setTitle(context.getString(R.string.sync_title));
            builder.setMessage(context.getString(R.string.sync_msg));
            builder.setPositiveButton(context.getText(R.string.yes), SincronizarActivity::ignorarDialogo);
            builder.setNegativeButton(context.getText(R.string.no), (d, w) -> desmarcarConfirmacao(d, w));

            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void irParaMain(View v) {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    private void iniciarSincronizacao(View v) {
        // The start button is disabled so a second tap cannot launch another sync, and exit is
        // hidden while the sync runs. The ViewModel can show exit again through emptyLiveData.
        v.setEnabled(false);
        botaoSair.setVisibility(View.GONE);
        viewModel.startConnect(checkLimparDados.isChecked(), checkConfirmar.isChecked(), repositorio, new ApiClient(context));
    }

    //func de retorno LiveData viewModel message
    private void mostrarErro(ConfigValues messageResId) {
        // A getRetries() value of 0 selects the name as the text; any other value is used as a
        // string resource id. getTimeout() goes to the snackbar helper, and mostrarSnackbar picks
        // its text by the same rule.
        MensagemUtil.exibirSnackbar(findViewById(android.R.id.content),
                context, (messageResId.getRetries() == 0 ? messageResId.getName() : getString(messageResId.getRetries())), messageResId.getTimeout());
    }

    private void mostrarSnackbar(ConfigValues messageResId) {
        // getTimeout() is resolved here as a colour resource for the background, and the message
        // may wrap to three lines.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                (messageResId.getRetries() == 0 ? messageResId.getName() : getString(messageResId.getRetries())), Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(androidx.core.content.ContextCompat.getColor(context, messageResId.getTimeout())).show();
        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(3);
    }

    private void habilitarChecks(Boolean[] checkbool) {
        // Index 0 enables the clear-data box and index 1 the confirm box, so the array needs two
        // elements. For example, {false, true} locks the clear option but still lets the user
        // confirm.
        checkLimparDados.setEnabled(checkbool[0]);
        checkConfirmar.setEnabled(checkbool[1]);
    }

    private void ocultarView(Integer viewId) {
        findViewById(viewId).setVisibility(View.GONE);
    }

    private void ajustarVisibilidadeSair(Integer visibleId) {
        // The Integer is applied as a View visibility constant such as View.VISIBLE or View.GONE.
        botaoSair.setVisibility(visibleId);
    }

    private void habilitarView(Integer viewId) {
        // Any view id the ViewModel sends is both enabled and made visible, including the areas
        // hidden in onCreate.
        findViewById(viewId).setEnabled(true);
        findViewById(viewId).setVisibility(View.VISIBLE);
    }

    private void abrirSincronizacaoPostes(Integer[] generalIds) {
        // The cache is cleared only if the clear-data box is ticked at the moment navigation
        // fires.
        if (checkLimparDados.isChecked()) {
            DataLoader.clearCache(context);
        }

        Intent intent = new Intent(context, SincronizarPostesActivity.class);
        intent.putExtra("equipe_id", generalIds[0]);
        intent.putExtra("municipio_id", generalIds[1]);
        // Index 0 is sent as the team id and index 1 as the municipality id. The flags start
        // SincronizarPostesActivity in a new task and clear the existing one, so back cannot
        // return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void abrirPermissaoAparelho(Integer[] municipioId) {
        // Unlike abrirSincronizacaoPostes, this keeps the screen open, so leaving the permission
        // screen lands back here; only index 0 is read.
        Intent intent = new Intent(context, PermissaoAparelhoActivity.class);
        intent.putExtra("municipio_id", municipioId[0]);
        startActivity(intent);
    }

    private void atualizarEtapaPostes(Integer[] postes) {
        // Each of the nine handlers from here to atualizarEtapaRedes forwards a six-element array,
        // in the order atualizarEtapa expects, to a fixed text, icon and bar.
        atualizarEtapa(textoPostes, iconePostes, barraPostes, postes[0], postes[1], postes[2], postes[3], postes[4], postes[5]);
    }

    private void atualizarEtapaEquipes(Integer[] equipes) {
        atualizarEtapa(textoEquipes, iconeEquipes, barraEquipes, equipes[0], equipes[1], equipes[2], equipes[3], equipes[4], equipes[5]);
    }

    private void atualizarEtapaProdutos(Integer[] produtos) {
        atualizarEtapa(textoClientes, iconeClientes, barraClientes, produtos[0], produtos[1], produtos[2], produtos[3], produtos[4], produtos[5]);
    }

    private void atualizarEtapaMunicipios(Integer[] municipios) {
        atualizarEtapa(textoRedes, iconeRedes, barraRedes, municipios[0], municipios[1], municipios[2], municipios[3], municipios[4], municipios[5]);
    }

    private void atualizarEtapaClientesUnidades(Integer[] unidades) {
        atualizarEtapa(textoUnidades, iconeUnidades, barraUnidades, unidades[0], unidades[1], unidades[2], unidades[3], unidades[4], unidades[5]);
    }

    private void atualizarEtapaTrechos(Integer[] trechos) {
        // This row updates textoInspecoes and iconeInspecoes together with barraVaos.
        atualizarEtapa(textoInspecoes, iconeInspecoes, barraVaos, trechos[0], trechos[1], trechos[2], trechos[3], trechos[4], trechos[5]);
    }

    private void atualizarEtapaProdutosKit(Integer[] produtosKit) {
        atualizarEtapa(textoProdutos, iconeProdutos, barraProdutos, produtosKit[0], produtosKit[1], produtosKit[2], produtosKit[3], produtosKit[4], produtosKit[5]);
    }

    private void atualizarEtapaVaos(Integer[] vaos) {
        atualizarEtapa(textoSuportes, iconeSuportes, barraSuportes, vaos[0], vaos[1], vaos[2], vaos[3], vaos[4], vaos[5]);
    }

    private void atualizarEtapaRedes(Integer[] redes) {
        atualizarEtapa(textoTrechos, iconeTrechos, barraTrechos, redes[0], redes[1], redes[2], redes[3], redes[4], redes[5]);
    }

    private void atualizarEtapaLocais(Integer[] locais) {
        // This handler and the next two use the five-element order of atualizarEtapaResumo, which
        // differs from the six-element order above.
        atualizarEtapaResumo(textoMunicipios, iconeMunicipios, barraMunicipios, locais[0], locais[1], locais[2], locais[3], locais[4]);
    }

    private void atualizarEtapaClientes(Integer[] clientes) {
        atualizarEtapaResumo(textoLocais, iconeLocais, barraLocais, clientes[0], clientes[1], clientes[2], clientes[3], clientes[4]);
    }

    private void atualizarEtapaInspecoes(Integer[] inspecoes) {
        // This row updates textoVaos and iconeVaos together with barraInspecoes.
        atualizarEtapaResumo(textoVaos, iconeVaos, barraInspecoes, inspecoes[0], inspecoes[1], inspecoes[2], inspecoes[3], inspecoes[4]);
    }

    private void atualizarEtapaResumo(TextView text, ImageView icon, ProgressBar bar, int drawableId, int imageVisible, int textValue, int progressMax, int progressValue) {
        // The argument order here is drawable id, icon visibility, number shown as text, bar max
        // and bar progress. For example, {icon, View.VISIBLE, 120, 120, 120} shows the icon, the
        // text "120" and a full bar.
        icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), drawableId, null));
        icon.setVisibility(imageVisible);
        text.setText(String.valueOf(textValue));
        bar.setMax(progressMax);
        bar.setProgress(progressValue, true);
    }

    //executa funções do observable
    private void atualizarEtapa(TextView texto, ImageView icone, ProgressBar barra, int progressMax, int progress, int position, int total, int imageVisible, int drawableId) {
        // The argument order here is bar max, bar progress, position, total, icon visibility and
        // drawable id. For example, {50, 20, 20, 50, View.GONE, icon} gives a bar at 20 of 50, the
        // text "20 de 50" and a hidden icon.
        barra.setMax(progressMax);
        barra.setProgress(progress, true);

        // MessageFormat groups digits by locale, so a position of 1500 appears as 1,500 or 1.500.
        texto.setText(MessageFormat.format("{0} de {1}", position, total));
        icone.setImageDrawable(ResourcesCompat.getDrawable(getResources(), drawableId, null));
        icone.setVisibility(imageVisible);
    }

    private void observarViewModel() {
        // Every observer is bound to this activity's lifecycle, so updates arrive only while the
        // screen is at least started and stop once it is destroyed.
        viewModel.messageLiveData.observe(this, this::mostrarErro);

        viewModel.timedMessageLiveData.observe(this, this::mostrarSnackbar);
        viewModel.buttonStatesData.observe(this, this::habilitarChecks);

        viewModel.primaryIconLiveData.observe(this, this::ocultarView);
        viewModel.emptyLiveData.observe(this, this::ajustarVisibilidadeSair);
        viewModel.secondaryIconLiveData.observe(this, this::habilitarView);
        viewModel.secondaryValuesData.observe(this, this::abrirPermissaoAparelho);
        viewModel.primaryValuesData.observe(this, this::abrirSincronizacaoPostes);
        viewModel.slotOneLiveData.observe(this, this::atualizarEtapaPostes);
        viewModel.slotTwoLiveData.observe(this, this::atualizarEtapaEquipes);

        viewModel.slotThreeLiveData.observe(this, this::atualizarEtapaProdutos);
        viewModel.slotFourLiveData.observe(this, this::atualizarEtapaMunicipios);
        viewModel.slotFiveLiveData.observe(this, this::atualizarEtapaClientesUnidades);
        viewModel.slotSixLiveData.observe(this, this::atualizarEtapaTrechos);
        viewModel.slotSevenLiveData.observe(this, this::atualizarEtapaProdutosKit);
        viewModel.slotEightLiveData.observe(this, this::atualizarEtapaVaos);
        viewModel.slotNineLiveData.observe(this, this::atualizarEtapaRedes);
        viewModel.flagLiveData.observe(this, this::atualizarEtapaLocais);
        viewModel.flagThreeLiveData.observe(this, this::atualizarEtapaClientes);
        viewModel.flagTwoLiveData.observe(this, this::atualizarEtapaInspecoes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Storage permissions are requested before the layout is set, and this class never checks
        // the result.
        solicitarPermissoesArmazenamento();
        viewModel = new ViewModelProvider(this).get(DeviceStatusViewModel.class);

        setContentView(R.layout.activity_sincronizar);

        // The new policy keeps the current VM policy's checks and penalties and adds detection of
        // closeable objects that are never closed.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(StrictMode.getVmPolicy()).detectLeakedClosableObjects().build());
        context = this;
        repositorio = new SyncManager(this);
        DeviceStatusViewModel v = viewModel;
        FormSubmitTask forms = new FormSubmitTask(v, repositorio);

        // Registering FormSubmitTask on the shared SyncManager connects that manager to the
        // ViewModel. This happens once, before any sync can be started.
        repositorio.addListener(forms);

        //----- Inicialização de views e injeção nas variaveis ----//
        botaoCancelar = findViewById(R.id.btnCancel);
        botaoIniciar = findViewById(R.id.btnStart);

        // Both areas start hidden; habilitarView shows them again if the ViewModel publishes their
        // ids.
        findViewById(R.id.visibleAreaCloud).setVisibility(View.GONE);
        findViewById(R.id.visibleAreaProgress).setVisibility(View.GONE);

        barraEquipes = findViewById(R.id.custProgressEquipe);
        barraPostes = findViewById(R.id.custProgressPoste);
        barraMunicipios = findViewById(R.id.custProgressMunicipio);
        barraClientes = findViewById(R.id.custProgressProduto);
        barraUnidades = findViewById(R.id.custProgressClient);
        barraLocais = findViewById(R.id.custProgressTrecho);
        barraRedes = findViewById(R.id.custProgressRede);
        barraProdutos = findViewById(R.id.custProgressProdutoKit);
        barraTrechos = findViewById(R.id.custProgressEquipes);
        barraInspecoes = findViewById(R.id.custProgressInspecao);
        barraVaos = findViewById(R.id.custProgressVao);
        barraSuportes = findViewById(R.id.custProgressSuporte);

        textoEquipes = findViewById(R.id.txtEquipe);
        textoPostes = findViewById(R.id.txtPoste);
        textoMunicipios = findViewById(R.id.txtMunicipio);
        textoClientes = findViewById(R.id.txtProduto);
        textoUnidades = findViewById(R.id.txtClientesUnidades);
        textoLocais = findViewById(R.id.txtTrechos);
        textoRedes = findViewById(R.id.txtRede);
        textoProdutos = findViewById(R.id.txtProdutosKit);
        textoTrechos = findViewById(R.id.txtEquipes);
        textoInspecoes = findViewById(R.id.txtInspecao);
        textoVaos = findViewById(R.id.txtVao);
        textoSuportes = findViewById(R.id.txtSuporte);

        textoVersao = findViewById(R.id.txtNumVersao);

        iconeEquipes = findViewById(R.id.iconEquipe);
        iconePostes = findViewById(R.id.iconPoste);
        iconeMunicipios = findViewById(R.id.icnMunicpio);
        iconeClientes = findViewById(R.id.iconProduto);
        iconeUnidades = findViewById(R.id.icnUnidade);
        iconeLocais = findViewById(R.id.icnLocal);
        iconeRedes = findViewById(R.id.icnRedes);
        iconeProdutos = findViewById(R.id.icnProdKit);
        iconeTrechos = findViewById(R.id.icnMaterialEquipe);
        iconeVaos = findViewById(R.id.icnInspecao);
        iconeInspecoes = findViewById(R.id.icnVento);
        iconeSuportes = findViewById(R.id.icnSuporte);

        botaoSair = findViewById(R.id.btnSair);

        //----- Inscr TextView checkboxs ----//
        checkLimparDados = findViewById(R.id.chkLimpeza);
        checkConfirmar = findViewById(R.id.chkSincronizar);

        // Because the callback is enabled from the start, it swallows every back press and only
        // shows an info dialog. The screen can then be left only through the exit button or the
        // move to the pole sync.
        OnBackPressedCallback callback2 = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //desabilitando a opção de voltar
                MensagemUtil.exibirDialogo(context, getString(R.string.exitInfo), getString(R.string.msg_voltar_desativado));
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback2);

        observarViewModel();
        // carregarDados runs last because it uses the bound views and the ViewModel, and it
        // registers every click handler.
        carregarDados();
    }
}
