package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.dao.MunicipioDao;
import app.dao.PermissionDao;
import app.dao.UserChoicesDao;
import app.entity.ConfigValues;
import app.model5.ItemDetails;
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

    /**
     * The pole's product rows on the form, all groups together in the order the product DAOs
     * return them (five product types, then the others).
     */
    protected final List<ItemDetails> allItems = new ArrayList<>();
    /** Rows of allItems marked as removed from the pole (isActive), kept per type by distributeByType. */
    protected final List<ItemDetails> activeItems = new ArrayList<>();
    /** Rows of allItems created on this form (isRecurring), kept per type by distributeByType. */
    protected final List<ItemDetails> savedItems = new ArrayList<>();
    /**
     * Ids of stored product rows taken off the form: later reads leave them out and the save
     * deletes them.
     */
    protected final List<Integer> removedInherited = new ArrayList<>();
    /**
     * Disabled when the user may place products on a pole freely (permission to add product
     * positions); the per-type limits are then not applied.
     */
    protected final FilterState filterState;
    private final MutableLiveData<List<ItemDetails>> productRows;
    public LiveData<List<ItemDetails>> productsLiveData;

    public DeviceItemViewModel(@NonNull Application application) {
        super(application);
        Integer municipioId = UserChoicesDao.getInstance(application.getApplicationContext()).getMunicipalityId();
        PoleSettings found = municipioId == null ? null
                : MunicipioDao.getInstance(application.getApplicationContext()).findById(municipioId);
        settings = found != null ? found : new PoleSettings();
        messages = new SingleEventLiveData<>();
        messagesLiveData = messages;
        filterState = new FilterState(PermissionDao.getInstance(application.getApplicationContext()).getAdicionarPosicaoProdutoPoste());
        productRows = new MutableLiveData<>();
        productsLiveData = productRows;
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

    /**
     * Replaces the product rows with the grouped lists given (null lists count as empty) and
     * publishes them; the removed and new rows are sorted out per type.
     */
    protected void setItems(LinkedList<List<ItemDetails>> groups) {
        allItems.clear();
        activeItems.clear();
        savedItems.clear();
        if (groups != null) {
            for (List<ItemDetails> group : groups) {
                if (group != null) allItems.addAll(group);
            }
        }
        List<String> types = new ArrayList<>();
        for (ItemDetails item : allItems) {
            if (!types.contains(item.getTitle())) types.add(item.getTitle());
        }
        for (String type : types) distributeByType(type);
        productRows.setValue(allItems);
    }

    /**
     * Takes new product rows (as setItems), then recounts and refreshes the save state.
     */
    public void reload(LinkedList<List<ItemDetails>> groups) {
        setItems(groups);
        onChanged();
        updateSaveState();
    }

    /**
     * Rebuilds the removed (activeItems) and new (savedItems) rows of one product type from
     * allItems; calling it twice for a type gives the same lists.
     */
    protected void distributeByType(String type) {
        activeItems.removeIf(item -> Objects.equals(item.getTitle(), type));
        savedItems.removeIf(item -> Objects.equals(item.getTitle(), type));
        for (ItemDetails item : allItems) {
            if (!Objects.equals(item.getTitle(), type)) continue;
            if (item.isActive()) activeItems.add(item);
            if (item.isRecurring()) savedItems.add(item);
        }
    }

    /**
     * Does nothing here; the forms recount their per-type state.
     */
    protected void onChanged() {
        return;
    }

    /**
     * Does nothing here; the forms publish whether they may move on or save.
     */
    protected void updateSaveState() {
        return;
    }

    /**
     * Whether the product row was created on the device and not yet uploaded; false here.
     */
    protected Boolean isPending(Integer itemId) {
        return false;
    }

    /**
     * A form that may no longer be changed cannot be saved again.
     */
    protected boolean isBlocked() {
        return !Boolean.TRUE.equals(isEditable());
    }

    /**
     * The first product row marked removed but inconsistent with the pole, or null.
     */
    protected ItemDetails getSelectedDetails() {
        for (ItemDetails item : allItems) {
            if (Boolean.TRUE.equals(item.getRemovedInconsistent())) return item;
        }
        return null;
    }

    /**
     * True while a product row created on this form has no quantity (quantity is kept in price).
     */
    protected boolean requiresConfirmation() {
        for (ItemDetails item : allItems) {
            if (item.isRecurring() && (item.getPrice() == null || item.getPrice() <= 0)) return true;
        }
        return false;
    }

    /**
     * True while two product rows of the same type that stay on the pole (not marked removed)
     * take the same position: a product put in the place of one of its type that was not taken
     * off. Products of different types share a position (a relay on its luminaire).
     */
    protected boolean hasDependencies() {
        List<String> positions = new ArrayList<>();
        for (ItemDetails item : allItems) {
            if (item.isActive() || item.getPositionId() == null) continue;
            if (positions.contains(item.getTitle() + "/" + item.getPositionId())) return true;
            positions.add(item.getTitle() + "/" + item.getPositionId());
        }
        return false;
    }

    /**
     * Whether the per-type product limits are off.
     */
    protected static final class FilterState {
        private final boolean disabled;

        FilterState(boolean disabled) {
            this.disabled = disabled;
        }

        public boolean isDisabled() {
            return disabled;
        }
    }
}
