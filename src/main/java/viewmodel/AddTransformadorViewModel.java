package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valvitec.administrador.siipmobile.R;

import java.util.ArrayList;
import java.util.Objects;

import app.dao.FabricanteDao;
import app.dao.UserChoicesDao;
import app.database2.PhaseDao;
import app.database2.PowerDao;
import app.database2.TransformerDao;
import app.database2.TypeDao;
import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.entity.TaggedValue;
import app.model4.SessionInfo;
import app.model6.CodeDescription;
import ui.componentes.DateUtils;
import ui.componentes.SingleEventLiveData;

/**
 * Creates or changes a pole transformer (AddTransformadorActivity). Every field is required: the
 * code (up to 30 characters, not used by another transformer), the manufacturer, the power, the
 * phase and the type, each of the last four one of the local lookup values.
 * validarCampo answers each field as it is left; salvar checks them all again and, when all hold,
 * posts the transformer (recem_criado) on salvo. Nothing is written here: the pole form stores
 * the transformer with the pole.
 * <p>
 * Field mapping to tbTransformador: code = numero_transformador, type (the classe field) =
 * tipo_transformador (tbTipoTransformador), phase (the tensão field) = fase (tbFaseTransformador),
 * power = potencia (tbPotenciaTransformador). The manufacturer has no column; chave is the
 * transformer's key code (as downloaded and sent), kept from the transformer being changed.
 */
public class AddTransformadorViewModel extends AndroidViewModel {

    private static final int TAMANHO_CODIGO = 30;

    private final TransformerDao transformerDao;
    private final TypeDao typeDao;
    private final PhaseDao phaseDao;
    private final PowerDao powerDao;
    private final FabricanteDao fabricanteDao;
    private final UserChoicesDao userChoicesDao;

    private final MutableLiveData<ArrayList<TaggedValue>> fabricantes = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<TaggedValue>> niveisTensao = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<TaggedValue>> classesTensao = new MutableLiveData<>();
    private final SingleEventLiveData<ConfigValues> errosEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<SessionInfo> salvoEvent = new SingleEventLiveData<>();

    /**
     * Field results: isValido/getEnabled, the value to show (getName) or the message resource
     * (getRetries), and the field's view id (getTimeout).
     */
    public final LiveData<ConfigValues> erros = errosEvent;
    public final LiveData<SessionInfo> salvo = salvoEvent;

    private SessionInfo original;
    private int idPoste;

    public AddTransformadorViewModel(@NonNull Application application) {
        super(application);
        transformerDao = TransformerDao.getInstance(application.getApplicationContext());
        typeDao = TypeDao.getInstance(application.getApplicationContext());
        phaseDao = PhaseDao.getInstance(application.getApplicationContext());
        powerDao = PowerDao.getInstance(application.getApplicationContext());
        fabricanteDao = FabricanteDao.getInstance(application.getApplicationContext());
        userChoicesDao = UserChoicesDao.getInstance(application.getApplicationContext());
    }

    public LiveData<ArrayList<TaggedValue>> getFabricantes() {
        return fabricantes;
    }

    public LiveData<ArrayList<TaggedValue>> getNiveisTensao() {
        return niveisTensao;
    }

    public LiveData<ArrayList<TaggedValue>> getClassesTensao() {
        return classesTensao;
    }

    /** transformador is the one being changed, or null to create one; idPoste is the pole. */
    public void carregar(SessionInfo transformador, int idPoste) {
        this.original = transformador;
        this.idPoste = idPoste;
        fabricantes.setValue(fabricanteDao.findAll());
        niveisTensao.setValue(phaseDao.getAll());
        classesTensao.setValue(typeDao.getAll());
    }

    /** Checks one field; tituloId (the field's title resource) says which. */
    public void validarCampo(String valor, int viewId, int tituloId) {
        Resultado r = validar(valor, tituloId);
        if (r.mensagemId != 0) errosEvent.setValue(new ConfigValues(false, r.mensagemId, viewId));
        else errosEvent.setValue(new ConfigValues(true, r.valor, viewId));
    }

    public void salvar(String codigo, String fabricante, String potencia, String tensao, String classe) {
        Resultado rCodigo = validar(codigo, R.string.codigo_campanha);
        Resultado rFabricante = validar(fabricante, R.string.fabricante);
        Resultado rPotencia = validar(potencia, R.string.potencia);
        Resultado rTensao = validar(tensao, R.string.tensao);
        Resultado rClasse = validar(classe, R.string.classe_tensao);

        boolean valido = true;
        valido &= informar(rCodigo, R.id.edit_codigo_campanha);
        valido &= informar(rFabricante, R.id.edit_fabricante);
        valido &= informar(rPotencia, R.id.edit_potencia);
        valido &= informar(rTensao, R.id.edit_nivel_tensao);
        valido &= informar(rClasse, R.id.edit_classe_tensao);
        if (!valido) return;

        SessionInfo t = new SessionInfo();
        String agora = new DateUtils().buildDateTime().getContact();
        if (original != null) {
            t.setTransformerUid(original.getTransformerUid());
            t.setCreatedAt(original.getCreatedAt());
            t.setKey(original.getKey());
        } else {
            t.setTransformerUid(MensagemUtil.generateId());
            t.setCreatedAt(agora);
        }
        t.setUpdatedAt(agora);
        t.setTransformerNumber(rCodigo.valor);
        t.setPowerId(rPotencia.id);
        t.setPlatform(rPotencia.valor);
        t.setPhaseId(rTensao.id);
        t.setRegion(rTensao.valor);
        t.setTypeId(rClasse.id);
        t.setNickname(rClasse.valor);
        t.setMunicipalityId(userChoicesDao.getMunicipalityId());
        t.setActive(true);
        salvoEvent.setValue(t);
    }

    /** Posts a failed field and returns whether the field holds. */
    private boolean informar(Resultado r, int viewId) {
        if (r.mensagemId == 0) return true;
        errosEvent.setValue(new ConfigValues(false, r.mensagemId, viewId));
        return false;
    }

    private Resultado validar(String valor, int tituloId) {
        String texto = valor == null ? "" : valor.trim();
        if (texto.isEmpty()) return Resultado.erro(R.string.campo_obrigatorio);

        if (tituloId == R.string.codigo_campanha) {
            texto = texto.toUpperCase();
            if (texto.length() > TAMANHO_CODIGO) return Resultado.erro(R.string.codigo_invalido);
            boolean mesmoCodigo = original != null && Objects.equals(original.getTransformerNumber(), texto);
            if (!mesmoCodigo && transformerDao.existsByNumber(texto))
                return Resultado.erro(R.string.transformador_existente);
            return Resultado.ok(null, texto);
        } else if (tituloId == R.string.fabricante) {
            Integer id = fabricanteDao.findIdByNome(texto);
            return id == null ? Resultado.erro(R.string.fabricante_invalido) : Resultado.ok(id, texto);
        } else if (tituloId == R.string.potencia) {
            return deLookup(powerDao.findByDescription(texto), R.string.potencia_invalida);
        } else if (tituloId == R.string.tensao) {
            return deLookup(phaseDao.findByDescription(texto), R.string.tensao_invalida);
        } else {
            return deLookup(typeDao.findByDescription(texto), R.string.classe_tensao_invalida);
        }
    }

    private static Resultado deLookup(CodeDescription encontrado, int mensagemErro) {
        // PhaseDao and PowerDao answer an empty object when nothing matches, TypeDao null.
        if (encontrado == null || encontrado.getId() == null) return Resultado.erro(mensagemErro);
        return Resultado.ok(encontrado.getId(), encontrado.getDescription());
    }

    private static final class Resultado {
        final int mensagemId;
        final Integer id;
        final String valor;

        private Resultado(int mensagemId, Integer id, String valor) {
            this.mensagemId = mensagemId;
            this.id = id;
            this.valor = valor;
        }

        static Resultado erro(int mensagemId) {
            return new Resultado(mensagemId, null, null);
        }

        static Resultado ok(Integer id, String valor) {
            return new Resultado(0, id, valor);
        }
    }
}
