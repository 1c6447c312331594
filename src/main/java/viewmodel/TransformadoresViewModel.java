package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valvitec.administrador.siipmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.database2.TransformerDao;
import app.entity.ConfigValues;
import app.model4.SessionInfo;
import ui.componentes.SingleEventLiveData;

/**
 * Transformer picker of the pole form (TransformadoresActivity). Lists the local transformers
 * (tbTransformador) plus the one created for this pole and not yet saved; a tap selects a row by
 * its code and a second tap on a transformer created on the device asks to delete it. adicionar
 * returns the selection; a transformer coming back from AddTransformadorActivity is added to the
 * list and returned as created. With "criar" false the screen may not create transformers.
 */
public class TransformadoresViewModel extends AndroidViewModel {

    private final TransformerDao transformerDao;

    private final MutableLiveData<Integer> idPoste = new MutableLiveData<>();
    private final MutableLiveData<SessionInfo> transformadorSelecionado = new MutableLiveData<>();
    private final MutableLiveData<SessionInfo> atualizacaoData = new MutableLiveData<>();
    private final MutableLiveData<List<SessionInfo>> transformadoresData = new MutableLiveData<>();
    private final SingleEventLiveData<SessionInfo> selecionadoEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<SessionInfo> criadoEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<String[]> mensagemEvent = new SingleEventLiveData<>();
    private final MutableLiveData<Boolean> carregandoData = new MutableLiveData<>();
    private final SingleEventLiveData<ConfigValues> erroEvent = new SingleEventLiveData<>();

    /** The selected transformer, posted on every selection change. */
    public final LiveData<SessionInfo> atualizacao = atualizacaoData;
    public final LiveData<List<SessionInfo>> transformadores = transformadoresData;
    /** The chosen existing transformer; ends the screen. */
    public final LiveData<SessionInfo> selecionado = selecionadoEvent;
    /** The transformer created through AddTransformadorActivity; ends the screen. */
    public final LiveData<SessionInfo> criado = criadoEvent;
    /** Delete confirmation: string resource id, transformer code, string resource id. */
    public final LiveData<String[]> mensagem = mensagemEvent;
    /** Posted when creating transformers is not allowed here; the screen hides its menu. */
    public final LiveData<Boolean> carregando = carregandoData;
    /** Errors: the string resource is getRetries. */
    public final LiveData<ConfigValues> erro = erroEvent;

    private final List<SessionInfo> lista = new ArrayList<>();

    public TransformadoresViewModel(@NonNull Application application) {
        super(application);
        transformerDao = TransformerDao.getInstance(application.getApplicationContext());
    }

    public LiveData<Integer> getIdPoste() {
        return idPoste;
    }

    public LiveData<SessionInfo> getTransformadorSelecionado() {
        return transformadorSelecionado;
    }

    public void carregar(boolean criar, int idPoste, SessionInfo trafoCriado) {
        this.idPoste.setValue(idPoste);
        lista.clear();
        lista.addAll(transformerDao.listAll());
        // The form hands over its session even before any transformer was chosen: an empty one
        // (no number) is no transformer to list.
        if (trafoCriado != null && trafoCriado.getNumero() != null) {
            substituir(trafoCriado);
            selecionar(trafoCriado);
        }
        transformadoresData.setValue(new ArrayList<>(lista));
        if (!criar) carregandoData.setValue(true);
    }

    /** Selects the transformer whose code was tapped. */
    public void buscar(String codigo) {
        SessionInfo encontrado = null;
        for (SessionInfo t : lista) {
            if (Objects.equals(t.getNumero(), codigo)) {
                encontrado = t;
                break;
            }
        }
        if (encontrado == null) return;
        SessionInfo atual = transformadorSelecionado.getValue();
        if (atual == encontrado && Boolean.TRUE.equals(encontrado.getActive())) {
            // A second tap on a transformer created on the device offers to delete it.
            mensagemEvent.setValue(new String[]{String.valueOf(R.string.excluir_transformador),
                    encontrado.getNumero(), String.valueOf(R.string.excluir_transformador_confirmacao)});
        } else {
            selecionar(encontrado);
        }
    }

    /** Returns the selected transformer to the pole form. */
    public void adicionar() {
        SessionInfo atual = transformadorSelecionado.getValue();
        if (atual == null) erroEvent.setValue(new ConfigValues(false, R.string.selecione_transformador));
        else selecionadoEvent.setValue(atual);
    }

    /** Deletes the selected transformer; only one created on the device and linked to no pole. */
    public void excluir() {
        SessionInfo atual = transformadorSelecionado.getValue();
        if (atual == null) return;
        boolean removido = !isSalvo(atual) || transformerDao.deleteRecemCriado(atual.getTransformerUid());
        if (removido) {
            lista.remove(atual);
            selecionar(null);
            transformadoresData.setValue(new ArrayList<>(lista));
        } else {
            erroEvent.setValue(new ConfigValues(false, R.string.erro_excluir_transformador));
        }
    }

    /** Adds (or replaces, by uid) the transformer created or changed in AddTransformadorActivity. */
    public void adicionarTransformador(SessionInfo transformador) {
        if (transformador == null) return;
        substituir(transformador);
        selecionar(transformador);
        transformadoresData.setValue(new ArrayList<>(lista));
        criadoEvent.setValue(transformador);
    }

    private void substituir(SessionInfo transformador) {
        for (int i = 0; i < lista.size(); i++) {
            if (Objects.equals(lista.get(i).getTransformerUid(), transformador.getTransformerUid())) {
                lista.set(i, transformador);
                return;
            }
        }
        lista.add(0, transformador);
    }

    private boolean isSalvo(SessionInfo transformador) {
        // A transformer created in this session exists only in memory until the pole is saved.
        return transformerDao.existsByNumber(transformador.getNumero());
    }

    private void selecionar(SessionInfo transformador) {
        transformadorSelecionado.setValue(transformador);
        atualizacaoData.setValue(transformador);
    }
}
