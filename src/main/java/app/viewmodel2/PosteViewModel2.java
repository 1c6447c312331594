package app.viewmodel2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valvitec.administrador.siipmobile.R;

import app.dao4.PosteRepository;
import app.entity.ConfigValues;
import ui.componentes.SingleEventLiveData;

/**
 * Plate change of one pole (PosteDialog, opened from the pole map). load shows the current plate;
 * a pole whose plate was already changed on the device (historico_plaqueta set, waiting for the
 * sync) shows the info view instead of the input. save checks the typed plate and records the
 * change: the old plate goes to historico_plaqueta and the new one, uppercased, to plaqueta.
 */
public class PosteViewModel2 extends AndroidViewModel {

    private final PosteRepository posteRepository;

    private final SingleEventLiveData<ConfigValues> messageEvent = new SingleEventLiveData<>();
    private final MutableLiveData<Boolean> showInfoLive = new MutableLiveData<>();
    private final MutableLiveData<String> statusTextLive = new MutableLiveData<>();
    private final SingleEventLiveData<Boolean> savedEvent = new SingleEventLiveData<>();

    /** Error and warning messages: getRetries is the string resource, getTimeout the colour. */
    public final LiveData<ConfigValues> message = messageEvent;
    /** Posted when the pole's plate was already changed and cannot be changed again. */
    public final LiveData<Boolean> showInfo = showInfoLive;
    /** The pole's current plate. */
    public final LiveData<String> statusText = statusTextLive;
    /** Posted once the new plate is stored. */
    public final LiveData<Boolean> saved = savedEvent;

    private Integer posteId;
    private String plaqueta;

    public PosteViewModel2(@NonNull Application application) {
        super(application);
        posteRepository = PosteRepository.getInstance(application.getApplicationContext());
    }

    public void load(Integer posteId) {
        this.posteId = posteId;
        this.plaqueta = posteRepository.getPlaqueta(posteId);
        if (plaqueta == null) {
            messageEvent.setValue(new ConfigValues(false, R.string.nenhum_item_encontrado, R.color.colorError));
            return;
        }
        statusTextLive.setValue(plaqueta);
        if (posteRepository.getHistoricoPlaqueta(plaqueta) != null) showInfoLive.setValue(true);
    }

    public void save(String novaPlaqueta) {
        String nova = novaPlaqueta == null ? "" : novaPlaqueta.trim().toUpperCase();
        if (posteId == null || plaqueta == null) {
            messageEvent.setValue(new ConfigValues(false, R.string.nenhum_item_encontrado, R.color.colorError));
        } else if (nova.isEmpty()) {
            messageEvent.setValue(new ConfigValues(false, R.string.campo_obrigatorio, R.color.colorError));
        } else if (nova.equalsIgnoreCase(plaqueta) || posteRepository.existsPlaqueta(nova)) {
            messageEvent.setValue(new ConfigValues(false, R.string.plaqueta_existente, R.color.colorError));
        } else {
            posteRepository.updateHistoricoPlaqueta(nova, plaqueta, posteId);
            plaqueta = nova;
            savedEvent.setValue(true);
        }
    }
}
