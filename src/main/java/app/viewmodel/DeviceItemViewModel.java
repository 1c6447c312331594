package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.dao.MunicipioDao;
import app.dao.UserChoicesDao;
import app.entity.ConfigValues;
import app.model6.PoleSettings;
import ui.componentes.SingleEventLiveData;

/**
 * Base of the field forms (order closing, inspection, works pole): the rules of the chosen
 * municipality (tbMunicipio, read once at construction), the one-shot message channel, the id of
 * the pole the form is about and whether the form may still be changed.
 */
public class DeviceItemViewModel extends AndroidViewModel {

    /**
     * The chosen municipality's record; an empty one when none is stored, so reads never fail.
     */
    protected final PoleSettings settings;
    protected final SingleEventLiveData<ConfigValues> messages;
    public LiveData<ConfigValues> messagesLiveData;
    /**
     * Id of the pole the form is about; null until set.
     */
    protected Integer maxItems;

    public DeviceItemViewModel(@NonNull Application application) {
        super(application);
        Integer municipioId = UserChoicesDao.getInstance(application.getApplicationContext()).getMunicipalityId();
        PoleSettings found = municipioId == null ? null
                : MunicipioDao.getInstance(application.getApplicationContext()).findById(municipioId);
        settings = found != null ? found : new PoleSettings();
        messages = new SingleEventLiveData<>();
        messagesLiveData = messages;
    }

    public void setMaxItems(Integer posteId) {
        this.maxItems = posteId;
    }

    /**
     * Forms are editable unless a subclass knows otherwise (a record already sent, for one).
     */
    protected Boolean isEditable() {
        return Boolean.TRUE;
    }
}
