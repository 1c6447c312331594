/*
 * Lists the transformers of a pole and lets the user filter, pick, create, edit or delete them.
 * The extras "criar", "id_poste" and "transformador_criado" seed
 * TransformadoresViewModel.carregar. Typing in the search field filters the adapter, and adapter
 * actions reach viewModel.buscar through an ActionListener. The FAB menu launches
 * AddTransformadorActivity, and its result is merged back through adicionarTransformador. View
 * model LiveData drive list refreshes, the empty notice, the delete confirmation, FAB visibility,
 * errors, and finishing with either a selection or a creation returned to the caller.
 */
package com.valvitec.administrador.siipmobile.view.formularios.obras.transformadores;

import adapter.TransformadoresAdapter;

import viewmodel.TransformadoresViewModel;

import app.model4.SessionInfo;

import app.listener.ActionListener;

import app.entity.ConfigValues;

import app.db.MensagemUtil;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;

import java.io.Serializable;
import java.util.List;

import ui.componentes.DebouncedClickListener;
import ui.componentes.InputFilters;

@SuppressLint({"RestrictedApi", "ClickableViewAccessibility", "NewApi"})
public class TransformadoresActivity extends AppCompatActivity {

    // COMPONENTES
    private Context context;
    // Built in onCreate with the activity as context; it owns the filtering used by the search
    // watcher.
    private TransformadoresAdapter adapter;
    private TransformadoresViewModel viewModel;

    private Toolbar toolbar;
    private EditText campoBusca;
    private RecyclerView recycler;
    private FloatingActionMenu menuFab;
    private Button botaoNovo;

    // UTILITÁRIOS
    private TextWatcher watcher;
    // Bridges adapter row actions to the view model; only onStarted does anything.
    private ActionListener listener;
    // Must be registered in onCreate, because the Activity Result API rejects registration after
    // the activity has started.
    private ActivityResultLauncher<Intent> launcher;

    // ----------------------------------------------------------------------
    // INICIALIZAÇÃO
    // ----------------------------------------------------------------------

    private void configurarViews() {
        // ACTIONBAR
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ADAPTER & RECYCLERVIEW
        adapter.setListener(listener);
        // The listener is set on the adapter before the adapter is attached, so rows bound right
        // away already have it.
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Missing extras default to false, 0 and null respectively before reaching carregar.
        boolean criar = getIntent().getBooleanExtra("criar", false);
        int idPoste = getIntent().getIntExtra("id_poste", 0);
        SessionInfo trafoCriado = getIntent().getParcelableExtra("transformador_criado");
        viewModel.carregar(criar, idPoste, trafoCriado);

        // EVENTOS
        botaoNovo.setOnClickListener(new DebouncedClickListener(v -> onAdicionarClick(v)));
        // Tapping the FAB's main button launches the edit screen directly.
        menuFab.setOnMenuButtonClickListener(v -> onMenuClick(v));

        // Search input is capped at 10 characters without special characters.
        campoBusca.setFilters(new InputFilter[]{InputFilters.noSpecialChars, new InputFilter.LengthFilter(10)});
        campoBusca.addTextChangedListener(watcher);
        MensagemUtil.mostrarTeclado(this, campoBusca);
    }


    // ----------------------------------------------------------------------
    // EVENTOS DE CLIQUE
    // ----------------------------------------------------------------------

    private void onAdicionarClick(View v) {
        viewModel.adicionar();
    }


    /** Ao clicar no menu, inicia a criação ou alteração do transformador */
    private void onMenuClick(View v) {

        // Intent que abre para criar um novo trafo ou para mudar um trafo existente
        Intent intent = new Intent(context, AddTransformadorActivity.class);
        // The casts pick the Serializable and Parcelable putExtra overloads. With no selection the
        // "transformador" extra is null, and the edit screen receives null.
        intent.putExtra("poste_id", (Serializable) viewModel.getIdPoste().getValue());
        intent.putExtra("transformador", (Parcelable) viewModel.getTransformadorSelecionado().getValue());
        launcher.launch(intent);
    }


    private void onAtualizacao(SessionInfo trafoSelecionado) {
        // The argument is ignored; any update only makes the adapter redraw.
        adapter.atualizar();
    }


    /** Exibe a lista de transformadores ou o aviso de lista vazia */
    private void atualizarLista(List<SessionInfo> listaTransformadores) {
        // An empty list shows text_sem_trafo; any size above zero hides it. The adapter gets the
        // list in both cases.
        if (listaTransformadores.size() > 0) findViewById(R.id.text_sem_trafo).setVisibility(View.GONE);
        else                                 findViewById(R.id.text_sem_trafo).setVisibility(View.VISIBLE);
        adapter.atualizarLista(listaTransformadores);
    }


    /** Retornar para uma tela específica com as informações da transformador na intent de resposta */
    private void finalizarSelecao(SessionInfo transformadorSelecionado){
        // Both finishing paths return RESULT_OK but under different keys
        // ("transformador_selecionado" here, "transformador_criado" below), and that key is how
        // the caller tells a pick from a creation.
        Intent intent = new Intent(context, PosteCriacaoActivity.class);
        intent.putExtra("transformador_selecionado", transformadorSelecionado);
        setResult(RESULT_OK, intent);
        finish();
    }


    /** Retornar para uma tela específica com as informações da transformador na intent de resposta */
    private void finalizarCriacao(SessionInfo transformadorAlterado){
        Intent intent = new Intent(context, PosteCriacaoActivity.class);
        intent.putExtra("transformador_criado", transformadorAlterado);
        setResult(RESULT_OK, intent);
        finish();
    }


    /** Confirma a exclusão de uma transformador */
    private void confirmarExclusao(DialogInterface dialogInterface, int idExclusao) {
        // excluir works on the view model's current state; the button id is not used.
        viewModel.excluir();
        dialogInterface.dismiss();
    }


    /** Cancela a exclusão de um transformador */
    private static void cancelarDialogo(DialogInterface dialogInterface, int idExclusao) {
        dialogInterface.dismiss();
    }


    /** Recebe um array de strings (recurso, texto, recurso) e as constrói em uma string só */
    private void exibirConfirmacao(String[] mensagem) {

        // MONTA A STRING COM A MENSAGEM DE EXCLUSÃO
        StringBuilder builder = new StringBuilder();

        // Indexes 0 and 2 must hold string resource ids as decimal text, or parseInt throws
        // NumberFormatException. Index 1 is inserted as is, so parts A, "T1", B give "A T1 B".
        builder.append(getString(Integer.parseInt(mensagem[0]))).append(" ");
        builder.append(mensagem[1]).append(" ");
        builder.append(getString(Integer.parseInt(mensagem[2])));

        // EVENTOS DO DIÁLOGO
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.erro)
                .setMessage(builder.toString())
                .setPositiveButton(R.string.excluir, (dialogInterface, id) -> confirmarExclusao(dialogInterface, id))
                .setNegativeButton(R.string.cancelar, (dialogInterface, id) -> cancelarDialogo(dialogInterface, id))
                .create();
        dialog.show();
    }


    private void ocultarFab(Boolean carregando) {
        // Hidden while the view model posts true (opened to pick an existing one); false shows it.
        menuFab.setVisibility(Boolean.TRUE.equals(carregando) ? View.INVISIBLE : View.VISIBLE);
    }

    // ----------------------------------------------------------------------
    // RESULTADO
    // ----------------------------------------------------------------------

    /** Exibe uma mensagem de erro */
    private void exibirErro(ConfigValues erro) {
        // Only getRetries is used, as a string resource id.
        MensagemUtil.exibirMensagem(context, getString(R.string.erro), getString(erro.getRetries()));
    }


    /** Resultado da launcher (que deve ser uma activity que retorne um {@link SessionInfo} como atributo
     * "transformador_criado") */
    private void onResultado(ActivityResult result) {
        // A canceled edit, such as pressing up on the edit screen, or a result without data
        // changes nothing.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            // Pegando o resultado da atividade de criacao / edição
            SessionInfo tr = result.getData().getParcelableExtra("transformador_criado");
            viewModel.adicionarTransformador(tr);
        }
    }


    // ----------------------------------------------------------------------
    // ViewModel
    // ----------------------------------------------------------------------

    private void observarViewModel(){
        // Each LiveData maps to one handler; selecionado and criado both finish this screen.
        viewModel.atualizacao.observe(this, r -> onAtualizacao(r));
        viewModel.transformadores.observe(this, r -> atualizarLista(r));
        viewModel.selecionado.observe(this, r -> finalizarSelecao(r));
        viewModel.criado.observe(this, r -> finalizarCriacao(r));
        viewModel.mensagem.observe(this, r -> exibirConfirmacao(r));
        viewModel.carregando.observe(this, r -> ocultarFab(r));
        viewModel.erro.observe(this, erro -> exibirErro(erro));
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    // ----------------------------------------------------------------------
    // CICLO DE VIDA
    // ----------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_transformador);
        // context is set before the adapter and dialogs that use it are created.
        context = this;

        viewModel = new ViewModelProvider(this).get(TransformadoresViewModel.class);
        adapter = new TransformadoresAdapter(context);

        toolbar = findViewById(R.id.toolbar);
        campoBusca = findViewById(R.id.edit_busca);
        menuFab = findViewById(R.id.menu_fab);
        botaoNovo = findViewById(R.id.button_criar);
        recycler = findViewById(R.id.recyclerView);

        watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change refilters the adapter through its android.widget.Filter, which
                // filters off the main thread and publishes on it.
                adapter.getFilter().filter(s);
            }
            @Override public void afterTextChanged(Editable s) {}
        };

        listener = new ActionListener() {
            @Override public void onStarted(int control, int position, String letterChosen) {
                // Row actions reach the view model only at start, passing letterChosen as the
                // search argument.
                viewModel.buscar(letterChosen);
            }
            @Override public void onFinished(int control, int position, String letterChosen) {}
            @Override public void onFailed(int control, int position, String letterChosen) {}
        };

        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> onResultado(r));

        // Observers go in before configurarViews calls carregar.
        observarViewModel();
        configurarViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setResult, so the caller sees RESULT_CANCELED; every item is
        // reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


}
