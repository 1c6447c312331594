/*
 * Handles a form that creates or edits one transformer. The form reads a SessionInfo and a pole id
 * from the launching intent and hands them to AddTransformadorViewModel.carregar. Code and power
 * are typed, then uppercased and validated when they lose focus. Manufacturer, voltage level and
 * voltage class are filled from an ItemSearchFragment list, and the pick comes back through
 * onItemChosen. The view model answers through two LiveData: erros drives per-field feedback, and
 * salvo ends the screen with the saved transformer as the result.
 */
package com.valvitec.administrador.siipmobile.view.formularios.obras.transformadores;

import app.entity.ConfigValues;

import app.model4.SessionInfo;

import app.entity.TaggedValue;

import app.db.MensagemUtil;

import viewmodel.AddTransformadorViewModel;

import app.dialog.ItemSearchFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.valvitec.administrador.siipmobile.R;

import java.util.ArrayList;

import ui.componentes.DebouncedClickListener;
import ui.componentes.InputFilters;

/**
 * Cria ou edita um transformador.
 */
public class AddTransformadorActivity extends AppCompatActivity implements ItemSearchFragment.OnItemChosenListener {

    /**
     * Each field's view id also travels to the view model and the selector dialog as a routing
     * key, so results are written back with findViewById(id).
     */
    private EditText campoCodigo;
    private EditText campoPotencia;
    private EditText campoFabricante;
    private EditText campoTensao;
    private EditText campoClasse;
    private Button botaoSalvar;

    private Toolbar toolbar;

    /**
     * Taken from ViewModelProvider in onCreate, so the same instance survives configuration
     * changes such as rotation.
     */
    private AddTransformadorViewModel viewModel;


    // ----------------------------------------------------------------------
    // INICIALIZAÇÃO
    // ----------------------------------------------------------------------

    private void configurarEventos() {
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // needed for the up arrow to appear.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SessionInfo transformador = getIntent().getParcelableExtra("transformador");
        // getIntExtra falls back to 0 when no "poste_id" extra was sent.
        int idPoste = getIntent().getIntExtra("poste_id", 0);
        viewModel.carregar(transformador, idPoste);

        // These three fields open a selector instead of accepting typed text, and each passes its
        // own view id so the chosen label lands in the right field.
        campoFabricante.setOnClickListener(new DebouncedClickListener(v -> abrirSeletorFabricante(v)));
        campoTensao.setOnClickListener(new DebouncedClickListener(v -> abrirSeletorTensao(v)));
        campoClasse.setOnClickListener(new DebouncedClickListener(v -> abrirSeletorClasse(v)));
        botaoSalvar.setOnClickListener(new DebouncedClickListener(v -> salvar(v)));

        // Validation runs only on focus loss, not on each keystroke.
        campoCodigo.setOnFocusChangeListener( (v, focus) -> validarCodigo(v, focus));
        campoPotencia.setOnFocusChangeListener( (v, focus) -> validarPotencia(v, focus));

        // Only the code is limited, to 30 characters without special characters; power has no
        // input filter.
        campoCodigo.setFilters(new InputFilter[]{InputFilters.noSpecialChars, new InputFilter.LengthFilter(30)});
    }


    /**
     * Maps a field id to the label resource that validarCampo receives. Any id not matched above,
     * including campoClasse's, falls through to classe_tensao.
     */
    private int obterIdTitulo(int campoId) {

        int id;

        if (campoId == campoCodigo.getId())             id = R.string.codigo_campanha;
        else if (campoId == campoFabricante.getId())    id = R.string.fabricante;
        else if (campoId == campoPotencia.getId())      id = R.string.potencia;
        else if (campoId == campoTensao.getId())        id = R.string.tensao;
        else                                                  id = R.string.classe_tensao;

        return id;
    }


    // ----------------------------------------------------------------------
    // SELETORES
    // ----------------------------------------------------------------------

    private void abrirSeletor(String titulo, int viewId, ArrayList<TaggedValue> itens) {

        // Clearing focus first fires the focus-loss validation of a typed field before the dialog
        // covers it.
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();

        ItemSearchFragment itemSearchFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();

        // ItemSearchFragment reads these keys, and setCallback(this) routes the pick to
        // onItemChosen with the same view_id.
        bundle.putInt("view_id", viewId);
        bundle.putString("titulo", titulo);
        bundle.putParcelableArrayList("itens", itens);

        itemSearchFragment = new ItemSearchFragment();
        itemSearchFragment.setCallback(this);
        itemSearchFragment.setArguments(bundle);
        itemSearchFragment.show(fragmentManager, "Dialog Fragment");
    }

    private void abrirSeletorFabricante(View view) {
        // Reads the LiveData value at tap time rather than observing it, so the dialog shows
        // whatever list the view model holds at that moment.
        abrirSeletor(getString(R.string.titulo_fabricante), campoFabricante.getId(), (ArrayList) viewModel.getFabricantes().getValue());
    }

    private void abrirSeletorTensao(View view) {
        abrirSeletor(getString(R.string.nivel_tensao), campoTensao.getId(), (ArrayList) viewModel.getNiveisTensao().getValue());
    }

    private void abrirSeletorClasse(View view) {
        abrirSeletor(getString(R.string.titulo_classe_tensao), campoClasse.getId(), (ArrayList) viewModel.getClassesTensao().getValue());
    }

    private void salvar(View view) {
        // Dropping focus first runs the pending focus-loss handler, which uppercases that field's
        // text, before the five values are read.
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
        viewModel.salvar(campoCodigo.getText().toString(), campoFabricante.getText().toString(), campoPotencia.getText().toString(),
                campoTensao.getText().toString(), campoClasse.getText().toString());
    }


    // ----------------------------------------------------------------------
    // VALIDAÇÕES
    // ----------------------------------------------------------------------

    private void validarCodigo(View view, boolean hasFocus) {
        if (!hasFocus) {

            // The text is rewritten in place, e.g. "ab12" becomes "AB12", and then validated
            // together with its own id and label.
            campoCodigo.setText(campoCodigo.getText().toString().toUpperCase());
            viewModel.validarCampo(campoCodigo.getText().toString(), campoCodigo.getId(), R.string.codigo_campanha);
        }
    }


    private void validarPotencia(View view, boolean hasFocus) {
        if (!hasFocus) {

            campoPotencia.setText(campoPotencia.getText().toString().toUpperCase());
            viewModel.validarCampo(campoPotencia.getText().toString(), campoPotencia.getId(), R.string.potencia);
        }
    }


    // ----------------------------------------------------------------------
    // RETORNO
    // ----------------------------------------------------------------------

    /** Exibe a mensagem recebida na view correspondente */
    private void exibirErro(ConfigValues erro) {
        // The ConfigValues result is read this way: getTimeout is the target view id, getEnabled
        // true means accepted, getName is the text to write back, and getRetries is the error
        // message resource.
        EditText editText = findViewById(erro.getTimeout());

        if (erro.getEnabled()) {
            editText.setError(null);
            editText.setText(erro.getName());

        } else {
            MensagemUtil.exibirMensagem(this, getString(R.string.erro), getString(erro.getRetries()));
            editText.setError(getString(erro.getRetries()));
        }
    }


    /** Retornar para uma tela específica com as informações da transformador na intent de resposta */
    private void finalizarComSucesso(SessionInfo transformadorAlterado){
        // setResult only carries the extras to the caller; "transformador_criado" is the key
        // TransformadoresActivity.onResultado reads.
        Intent intent = new Intent(this, TransformadoresActivity.class);
        intent.putExtra("transformador_criado", transformadorAlterado);
        setResult(RESULT_OK, intent);
        finish();
    }


    // ----------------------------------------------------------------------
    // ViewModel
    // ----------------------------------------------------------------------

    private void observarViewModel(){
        // Both observers are bound to this activity's lifecycle, so they stop delivering once it
        // is destroyed.
        viewModel.erros.observe(this, erro -> exibirErro(erro));
        viewModel.salvo.observe(this, transformador -> finalizarComSucesso(transformador));
    }


    // ----------------------------------------------------------------------
    // LISTENERS
    // ----------------------------------------------------------------------

    @Override
    public void onItemChosen(TaggedValue item, int viewId) {
        // viewId is the id sent in the dialog bundle, so it resolves to the field that opened the
        // selector.
        EditText editText = findViewById(viewId);
        editText.setText(item.getLabel());
        viewModel.validarCampo(item.getLabel(), viewId, obterIdTitulo(viewId));
    }


    // ----------------------------------------------------------------------
    // CICLO DE VIDA
    // ----------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trafo);

        campoCodigo = findViewById(R.id.edit_codigo_campanha);
        campoFabricante = findViewById(R.id.edit_fabricante);
        campoPotencia = findViewById(R.id.edit_potencia);
        campoClasse = findViewById(R.id.edit_classe_tensao);
        campoTensao = findViewById(R.id.edit_nivel_tensao);
        botaoSalvar = findViewById(R.id.button_salvar);
        toolbar = findViewById(R.id.toolbar);

        // Observers are registered before configurarEventos calls carregar, and every view is
        // bound before any handler can touch it.
        viewModel = new ViewModelProvider(this).get(AddTransformadorViewModel.class);
        observarViewModel();
        configurarEventos();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes without setResult, so the caller receives RESULT_CANCELED. Returning
        // true marks every menu item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


}
