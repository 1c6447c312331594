/*
 * Lets the view pick a work site from a primary or a secondary list and reports back whether
 * choosing is allowed. loadChoices publishes the sites with a parallel array of their names.
 * submitChoice passes a picked site on only while location is on, and otherwise sends a message
 * resource. The selected site and the list position are plain fields kept for the view.
 */
package app.viewmodel4;

import com.valvitec.administrador.siipmobile.R;
import app.dao.PermissionDao;
import app.dao.UserDao;
import app.database.dao.ObraDao;
import app.model3.ParcelableSettings;
import ui.componentes.LocationTracker;
import ui.componentes.SingleEventLiveData;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionViewModel extends AndroidViewModel {
    private final ObraDao repository;
    private final PermissionDao preferences;
    private final UserDao session;
    /**
     * Each entry pairs the site list with a name array of the same length and order.
     */
    private final SingleEventLiveData<Map.Entry<List<ParcelableSettings>, String[]>> primaryEntries;
    private final SingleEventLiveData<Map.Entry<List<ParcelableSettings>, String[]>> secondaryEntries;
    private final SingleEventLiveData<Integer> messageRes;
    private final MutableLiveData<ParcelableSettings> primaryChoices;
    private final MutableLiveData<ParcelableSettings> secondaryChoices;
    private ParcelableSettings selected;
    private int position;

    public LiveData<ParcelableSettings> primaryChoicesLive;
    public LiveData<ParcelableSettings> secondaryChoicesLive;
    public LiveData<Map.Entry<List<ParcelableSettings>, String[]>> primaryEntriesLive;
    public LiveData<Map.Entry<List<ParcelableSettings>, String[]>> secondaryEntriesLive;
    public LiveData<Integer> messageResLive;

    public SelectionViewModel(Application application) {
        super(application);
        repository = ObraDao.getInstance(application.getApplicationContext());
        preferences = PermissionDao.getInstance(application.getApplicationContext());
        session = UserDao.getInstance(application.getApplicationContext());
        primaryEntries = new SingleEventLiveData<>();
        secondaryEntries = new SingleEventLiveData<>();
        messageRes = new SingleEventLiveData<>();
        primaryChoices = new MutableLiveData<ParcelableSettings>();
        secondaryChoices = new MutableLiveData<ParcelableSettings>();
        primaryChoicesLive = primaryChoices;
        secondaryChoicesLive = secondaryChoices;
        primaryEntriesLive = primaryEntries;
        secondaryEntriesLive = secondaryEntries;
        messageResLive = messageRes;
    }

    public ParcelableSettings getSelected() {
        return selected;
    }

    /**
     * Returns a new LiveData holding the position at the time of the call; later setPosition calls
     * do not update it.
     */
    public LiveData<Integer> getPosition() {
        return new MutableLiveData<>(position);
    }

    public void submitChoice(ParcelableSettings choice, boolean primary, LocationTracker wakeLock) {
        if (wakeLock.isLocationEnabled()) {
            if (primary) primaryChoices.setValue(choice);
            else secondaryChoices.setValue(choice);
        } else messageRes.setValue(R.string.msg_localizacao_desativada);
    }

    public void setSelected(ParcelableSettings selected) { this.selected = selected; }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * array[c] is the name of list.get(c), so an index from the name list selects the matching
     * site. The single-entry HashMap exists only to produce a Map.Entry pair; an empty list gives
     * an empty array.
     */
    public void loadChoices(boolean primary) {
        List<ParcelableSettings> list = repository.findAll();
        String[] array = new String[list.size()];
        for (int c = 0; c < list.size(); c++) {
            ParcelableSettings obra = list.get(c);
            array[c] = obra.getName();
        }

        Map<List<ParcelableSettings>, String []> map = new HashMap<>();
        map.put(list, array);
        if (primary) primaryEntries.setValue(map.entrySet().iterator().next());
        else secondaryEntries.setValue(map.entrySet().iterator().next());
    }

    /**
     * Like getPosition, this is a one-time snapshot of the worksite permission for the current
     * user id, not a live value.
     */
    public LiveData<Boolean> observeEnabled() {
        return new MutableLiveData<>(preferences.findPermissionSet(session.getId()).getWorksitePermission());
    }
}
