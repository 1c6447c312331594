/*
 * Holds one transfer sheet from the local transfer product store, keeps its items sorted for
 * display, and tracks a per-item approval state that decides which item references go back to the
 * server. loadSheet must run first with an existing id, since the other methods read sheet
 * directly. setItemStatus edits item flags, applySearch stores the observation and sorts the items
 * into visibleItems, and saveSheet sends visibleItems after a connectivity and server check, then
 * refreshes stage 2 transfers for the destination center. Outcomes are reported through one-shot
 * error, status and progress events.
 */
package app.orders;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.database3.TransferProductDao;
import app.model5.ItemFlags;

import app.sync.ApiClient;
import app.sync.SyncManager;

import app.transfer.Transfer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.sort.SortOrder2;

import transfer.model.ItemReference;
import transfer.model.TransferFilter;

import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import app.entity.ConfigValues;

public class GradeViewModel extends AndroidViewModel {
    private final TransferProductDao sheetRepository;
    public LiveData<Transfer> sheetLive;
    private final SingleEventLiveData<ConfigValues> errorEvents;
    private Transfer sheet;
    private final MutableLiveData<Transfer> sheetData;
    private List<ItemReference> approvedItems;
    private List<ItemReference> otherItems;
    private List<ItemReference> visibleItems;
    private SortOrder2 sortOrder;
    private final SingleEventLiveData<ConfigValues> statusEvents;
    public LiveData<Boolean> progressLive;
    private final SingleEventLiveData<Boolean> progressEvents;
    public LiveData<ConfigValues> errorLive;
    public LiveData<ConfigValues> statusLive;

    /**
     * Orders items by product name in String natural order, which is case-sensitive.
     */
    public static class AlphabeticComparator implements Comparator<ItemFlags> {
        public int compare(ItemFlags flags, ItemFlags n) {
            return flags.getProductName().compareTo(n.getProductName());
        }
    }

    /**
     * Orders items by ascending getWeight in its natural order; it is used when the sort order is
     * SortOrder2.QUANTIDADE.
     */
    public static class QuantityComparator implements Comparator<ItemFlags> {
        @Override
        public int compare(ItemFlags a, ItemFlags b) {
            return a.getWeight().compareTo(b.getWeight());
        }
    }

    public GradeViewModel(Application application) {
        super(application);
        sheetRepository = TransferProductDao.getInstance(application);
        errorEvents = new SingleEventLiveData();
        statusEvents = new SingleEventLiveData();
        progressEvents = new SingleEventLiveData();
        sheetData = new MutableLiveData();
        sheetLive = sheetData;
        progressLive = progressEvents;
        errorLive = errorEvents;
        statusLive = statusEvents;
    }

    /**
     * Callback that does nothing, so the refresh after a save runs without its result being acted
     * on.
     */
    private static void ignoreResult(SyncManager.SyncResult s) {
    }

    private void onConnectionForSave(SyncManager syncManager, ApiClient api,
                                     Integer plate, NetworkMonitor.ConnectionState ConnectionState) {
        // Without a connection the progress flag is cleared and a warning is posted; otherwise the
        // server check decides whether onItemSaved sends the update.
        if (ConnectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            SyncManager.resetError();
            syncManager.checkConnectionThenSync(api, r ->
                    {onItemSaved(syncManager, plate, r);});
        } else {
            progressEvents.setValue(Boolean.FALSE);
            errorEvents.setValue(new ConfigValues(Boolean.TRUE, R.string.error_connection, R.color.semantic_warning));
        }
    }

    /**
     * Sends the transfer id, the observation stored by applySearch, plate and visibleItems.
     * visibleItems is assigned only in applySearch, so the list sent is the one chosen by the last
     * applySearch whose classification succeeded.
     */
    private void onItemSaved(SyncManager syncManager, Integer plate, SyncManager.SyncResult syncResult) {
        if (syncResult == SyncManager.SyncResult.SUCCESS) {
            syncManager.sendTransferUpdate(ApiClient.anonClient,
                    sheet.getTransferId(), sheet.getObservation(), plate,
                    visibleItems, i -> {onSyncResult(syncManager, i);});
        } else {
            progressEvents.setValue(Boolean.FALSE);
            errorEvents.setValue(new ConfigValues(Boolean.TRUE, SyncManager.errorMessage, R.color.semantic_error));
        }
    }

    private void onSyncResult(SyncManager syncManager, SyncManager.SyncResult syncResult) {
        if (syncResult == SyncManager.SyncResult.SUCCESS) {
            List<Integer> stages = new ArrayList();
            stages.add(Integer.valueOf(2));
            syncManager.syncTransfers(ApiClient.anonClient,
                    new TransferFilter(stages, null, sheet.getDestinationCenterId()),
                    sheet.getDestinationCenterId(), i -> {
                        ignoreResult(i);
                    });
            // Posted right after the refresh starts, without waiting for it; the refresh result
            // itself is dropped through ignoreResult.
            progressEvents.setValue(Boolean.TRUE);
        } else {
            progressEvents.setValue(Boolean.FALSE);
            errorEvents.setValue(new ConfigValues(Boolean.TRUE, SyncManager.errorMessage, R.color.semantic_error));
        }
    }

    public void saveSheet(Integer plate, SyncManager SyncManager, ApiClient ApiClient) {
        new NetworkMonitor(getApplication().getApplicationContext(),
                cs -> {onConnectionForSave(SyncManager, ApiClient, plate, cs);});
    }

    /**
     * Every item must have optional TRUE; at the first item that does not, the method returns
     * false and leaves both lists partly filled. Items with required TRUE go to approvedItems and
     * the rest go to otherItems. Both lists are new on each call.
     */
    private boolean buildLists(List<ItemFlags> flags) {
        approvedItems = new ArrayList();
        otherItems = new ArrayList();
        for (ItemFlags f : flags) {
            if (f.getOptional() != null && f.getOptional()) {
                if (f.getRequired()) {
                    ItemReference ir = new ItemReference();
                    ir.setProductId(f.getProductId());
                    ir.setManufacturerId(f.getManufacturerId());
                    approvedItems.add(ir);
                } else {
                    ItemReference ir = new ItemReference();
                    ir.setProductId(f.getProductId());
                    ir.setManufacturerId(f.getManufacturerId());
                    otherItems.add(ir);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores query as the observation even when classification fails. Example with three evaluated
     * items: three approved uses approvedItems with msg_items_approved, three not required uses
     * otherItems, and two approved with one not required uses the two approved with
     * msg_items_other. Any unevaluated item posts error_items and leaves visibleItems unchanged.
     */
    public void applySearch(String query) {
        sheet.setObservation(query);
        if (buildLists(sheet.getItems())) {
            if (approvedItems.size() == sheet.getItems().size()) {
                statusEvents.setValue(new ConfigValues(Boolean.TRUE, R.string.msg_items_approved, 1));
                visibleItems = approvedItems;
            } else if (otherItems.size() == sheet.getItems().size()) {
                statusEvents.setValue(new ConfigValues(Boolean.TRUE, R.string.msg_items_other, 4));
                visibleItems = otherItems;
            } else {
                statusEvents.setValue(new ConfigValues(Boolean.TRUE, R.string.msg_items_other, 1));
                visibleItems = approvedItems;
            }
        } else {
            errorEvents.setValue(new ConfigValues(Boolean.TRUE, R.string.error_items, R.color.semantic_error));
        }
    }

    /**
     * Sorts the list returned by getItems and republishes the sheet, so observers of sheetLive get
     * the new order.
     */
    private void sortItems() {
        if (sortOrder.equals(SortOrder2.QUANTIDADE)) {
            sheet.getItems().sort(new QuantityComparator());
        } else {
            sheet.getItems().sort(new AlphabeticComparator());
        }
        sheetData.setValue(sheet);
    }

    /**
     * Cycles one item through three states held as (optional, required): neutral (FALSE, null),
     * approved (TRUE, TRUE) and not required (TRUE, FALSE). APROVADO moves neutral or not required
     * to approved, and approved back to neutral; any other value moves neutral or approved to not
     * required, and not required back to neutral. Nothing is re-sorted or republished here.
     */
    public void setItemStatus(int position, String value) {
        List<ItemFlags> all = sheet.getItems();
        ItemFlags current = all.get(position);

        if (value.equals("APROVADO")) {
            if (!current.getOptional()) {
                // Not evaluated yet -> mark as approved and required
                current.setRequired(Boolean.TRUE);
                current.setOptional(Boolean.TRUE);
            } else if (!current.getRequired()) {
                // Not required -> mark as required
                current.setRequired(Boolean.TRUE);
                current.setOptional(Boolean.TRUE);
            } else {
                // Required -> reset to neutral
                current.setRequired(null);
                current.setOptional(Boolean.FALSE);
            }
        } else {
            if (!current.getOptional()) {
                // Not evaluated -> mark as not required
                current.setRequired(Boolean.FALSE);
                current.setOptional(Boolean.TRUE);
            } else if (current.getRequired()) {
                // Approved -> mark as not required
                current.setRequired(Boolean.FALSE);
                current.setOptional(Boolean.TRUE);
            } else {
                // Not required -> reset to neutral
                current.setRequired(null);
                current.setOptional(Boolean.FALSE);
            }
        }

        // The flags are already changed on current; this writes the same object back and reassigns
        // the list.
        all.set(position, current);
        sheet.setItems(all);
    }

    /**
     * An id that matches neither entry keeps the current order, but the items are still re-sorted
     * and republished.
     */
    public void setSortOrder(Integer id) {
        if (id == R.id.sort_quantidade) {
            sortOrder = SortOrder2.QUANTIDADE;
        } else if (id == R.id.sort_alphabetic) {
            sortOrder = SortOrder2.ALFABETICA;
        }
        sortItems();
    }

    /**
     * Every load resets the order to alphabetical. If no transfer has this id, sheet becomes null
     * and nothing is published.
     */
    public void loadSheet(int transferId) {
        sheet = sheetRepository.getTransfer(transferId);
        sortOrder = SortOrder2.ALFABETICA;
        if (sheet != null) {
            sortItems();
        }
    }
}
