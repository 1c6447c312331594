/*
 * Loads every round from the store into a list for the screen and turns a tapped position into
 * either a selection event or a message when that round's status is "Fechado". The round list is
 * cached in a field, so loadItems must run before selectItem, which reads that field. selectedId
 * is only stored here; getSelectedId wraps whatever value it has at that moment.
 */
package app.occurrence;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;
import app.ronda.db.RondaDao;
import app.ronda.model.Ronda;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import ui.componentes.SingleEventLiveData;

public class OccurrenceItemViewModel extends AndroidViewModel {

    private final SingleEventLiveData<Ronda> selectedItemEvent;
    private final RondaDao itemStore;
    private final SingleEventLiveData<ConfigValues> messageEvent;
    private final MutableLiveData<List<Ronda>> itemsSource;
    public final LiveData<Ronda> selectedItem;
    public final LiveData<ConfigValues> messages;
    public final LiveData<List<Ronda>> itemsLiveData;
    private List<Ronda> items;
    private Integer selectedId;

    public OccurrenceItemViewModel(Application application) {
        super(application);
        itemStore = RondaDao.getInstance(application.getApplicationContext());
        messageEvent = new SingleEventLiveData<>();
        selectedItemEvent = new SingleEventLiveData<>();
        itemsSource = new MutableLiveData<>();
        messages = messageEvent;
        selectedItem = selectedItemEvent;
        itemsLiveData = itemsSource;
    }

    public void loadItems() {
        items = itemStore.findAll();
        itemsSource.setValue(items);
    }

    public LiveData<Integer> getSelectedId() {
        // Each call builds a new LiveData holding the current selectedId, so observers of an
        // earlier result do not see later setSelectedId changes.
        return new MutableLiveData<>(selectedId);
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    public void selectItem(int position) {
        // items stays null until loadItems runs, and position must fall within the loaded list.
        Ronda item = items.get(position);
        // The comparison is exact and case-sensitive, so "fechado" counts as open; a null status
        // would throw here.
        if (!item.getStatus().equals("Fechado")) {
            selectedItemEvent.setValue(item);
        } else {
            messageEvent.setValue(new ConfigValues(false, R.string.occurrenceClosed));
        }
    }

}
