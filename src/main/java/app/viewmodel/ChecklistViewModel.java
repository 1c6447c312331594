package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.dao.MunicipioDao;
import app.dao.PermissionDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.entity.MultiValue;
import ui.componentes.SingleEventLiveData;

/**
 * Read-only list of what the user may do (tbPermissoes) or, for the municipality, which of its
 * rules are on (tbMunicipio). Each row is a MultiValue: count = label resource, enabled = on,
 * values = label and state resources, shown when the row is tapped.
 */
public class ChecklistViewModel extends AndroidViewModel {

    /**
     * Labels in the slot order of PermissionDao.findPermissions.
     */
    private static final int[] PERMISSION_LABELS = {
            R.string.checklist_avaliacao,
            R.string.checklist_inspecao,
            R.string.checklist_obra,
            R.string.checklist_ordem_servico,
            R.string.checklist_fechar_ordem_servico,
            R.string.checklist_reativar_ordem_servico,
            R.string.checklist_ronda,
            R.string.checklist_troca_de_plaqueta,
            R.string.checklist_alterar_tipo_potencia,
            R.string.checklist_adicionar_posicao_produto,
            R.string.checklist_trocar_tipo_cadastro_lampada
    };

    /**
     * Labels in the slot order of MunicipioDao.getFlags; slot 15 (the update interval, a number)
     * is not a rule and has no label.
     */
    private static final int[] MUNICIPALITY_LABELS = {
            R.string.checklist_plaqueta_inspecao_obrigatoria,
            R.string.checklist_plaqueta_notificacao_obrigatoria,
            R.string.checklist_plaqueta_osfechamento_obrigatoria,
            R.string.checklist_endereco_notificacao_obrigatorio,
            R.string.checklist_referencia_obrigatoria,
            R.string.checklist_transformador_obrigatorio,
            R.string.checklist_serial_rele_obrigatorio,
            R.string.checklist_serial_reator_obrigatorio,
            R.string.checklist_serial_braco_obrigatorio,
            R.string.checklist_serial_luminaria_obrigatorio,
            R.string.checklist_serial_lampada_obrigatorio,
            R.string.checklist_plaqueta_apurada_obrigatoria,
            R.string.checklist_medicao_poste_obrigatoria,
            R.string.checklist_telefone_reclamante_visivel,
            R.string.checklist_permitido_escrever_placa,
            0,
            R.string.checklist_validar_plaqueta_inspecao,
            R.string.checklist_validar_plaqueta_ordem
    };

    private final PermissionDao permissionDao;
    private final MunicipioDao municipioDao;
    private final UserDao userDao;
    private final UserChoicesDao userChoicesDao;

    private final MutableLiveData<List<MultiValue>> itemsData;
    private final SingleEventLiveData<Integer[]> detailEvent;

    public LiveData<List<MultiValue>> items;
    public LiveData<Integer[]> detail;

    public ChecklistViewModel(@NonNull Application application) {
        super(application);
        permissionDao = PermissionDao.getInstance(application.getApplicationContext());
        municipioDao = MunicipioDao.getInstance(application.getApplicationContext());
        userDao = UserDao.getInstance(application.getApplicationContext());
        userChoicesDao = UserChoicesDao.getInstance(application.getApplicationContext());
        itemsData = new MutableLiveData<>();
        detailEvent = new SingleEventLiveData<>();
        items = itemsData;
        detail = detailEvent;
    }

    /**
     * municipio false lists the user's permissions, true the municipality's rules. With no stored
     * row the list is empty.
     */
    public void loadChecklist(boolean municipio) {
        List<MultiValue> list = new ArrayList<>();
        if (municipio) {
            Integer municipioId = userChoicesDao.getMunicipalityId();
            Boolean[] flags = municipioId == null ? null : municipioDao.getFlags(municipioId);
            add(list, flags, MUNICIPALITY_LABELS, R.string.checklist_ativo, R.string.checklist_inativo);
        } else {
            Boolean[] flags = permissionDao.findPermissions(userDao.getId());
            add(list, flags, PERMISSION_LABELS, R.string.checklist_permitido, R.string.checklist_nao_permitido);
        }
        itemsData.setValue(list);
    }

    private static void add(List<MultiValue> list, Boolean[] flags, int[] labels, int onRes, int offRes) {
        if (flags == null) {
            return;
        }
        for (int i = 0; i < flags.length && i < labels.length; i++) {
            if (labels[i] == 0) {
                continue;
            }
            boolean on = Boolean.TRUE.equals(flags[i]);
            MultiValue row = new MultiValue();
            row.setCount(labels[i]);
            row.setEnabled(on);
            row.setValues(new Integer[]{labels[i], on ? onRes : offRes});
            list.add(row);
        }
    }

    /**
     * The label and state of the row at the position.
     */
    public void showItemDetail(int position) {
        List<MultiValue> list = itemsData.getValue();
        if (list != null && position >= 0 && position < list.size()) {
            detailEvent.setValue(list.get(position).getValues());
        }
    }
}
