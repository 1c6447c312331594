/*
 * Backs a paged, sortable list of service orders. restoreState loads the saved municipality
 * settings, the team value and the sort order, and loadItems then reads one page from the order
 * store and publishes it with the page counters through LiveData. Selection, removal and sort menu
 * actions change the shared items and selectedItems lists and emit one-shot position or message
 * events. Two callback chains reach the remote side: syncItems runs a connection check, a readings
 * sync, a pull and syncPending, then refreshes everything, while uploadSelectedItems sends
 * applyRemovals for the selected ids and then attachments. restoreState must run before sorting,
 * paging or syncing, because it sets filterSettings, sortOrder and pageSize.
 */
package viewmodel;

import com.valvitec.administrador.siipmobile.R;

import app.dao.EquipeDao;
import app.dao.MunicipioDao;
import app.dao.PermissionDao;
import app.dao.UserChoicesDao;
import app.dao2.OrderPhotoDao;
import app.dao3.ReopenOrderDao;
import app.dao3.ServiceOrderDao;
import app.entity.ConfigValues;
import app.model6.PoleSettings;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.sync.SyncController;

import app.order.ItemStatus;
import app.order.ServiceOrder;

import app.enums.SortOrder;

import app.util.SortTitle;

import ui.componentes.DistanceCalculator;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import android.app.Application;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ItemBrowserViewModel extends AndroidViewModel {

    private final ServiceOrderDao itemRepository;
    private final UserChoicesDao preferenceStore;
    private final OrderPhotoDao favoriteStore;
    private final ReopenOrderDao userStore;
    private final MunicipioDao syncManager;
    private final EquipeDao itemFetcher;
    /**
     * Read once in the constructor from the permission store's getReativarOrdemServico flag. When
     * it is false, toggleSelection never selects anything and only raises selectionMode.
     */
    private final boolean multiSelect;
    /**
     * Each selection change emits the adapter position of the single row added or removed, one
     * event per row, rather than the whole selection.
     */
    private final SingleEventLiveData<Integer> addedPositions;
    private final SingleEventLiveData<Integer> removedPositions;
    private final SingleEventLiveData<ConfigValues> errorMessages;
    private final SingleEventLiveData<ConfigValues> warningMessages;
    private final MutableLiveData<Boolean> multiSelectState;
    private final SingleEventLiveData<Integer> pageNumberState;
    private final MutableLiveData<List<ServiceOrder>> itemListState;
    private final MutableLiveData<Integer[]> pageInfoState;
    private final MutableLiveData<Boolean> filterEnabledState;
    private final MutableLiveData<List<ServiceOrder>> allItemsState;
    private final MutableLiveData<Boolean> reloadState;
    private final MutableLiveData<SortTitle<Integer, String, SortOrder>> sortTitleState;
    private final MutableLiveData<Boolean> selectionModeState;

    public LiveData<List<ServiceOrder>> itemList;
    public LiveData<Integer[]> pageInfo;
    public LiveData<Integer> addedPosition;
    public LiveData<Integer> removedPosition;
    public LiveData<ConfigValues> errorMessage;
    public LiveData<ConfigValues> warningMessage;
    public LiveData<Boolean> multiSelectMode;
    public LiveData<Boolean> filterEnabled;
    public LiveData<List<ServiceOrder>> allItems;
    public LiveData<SortTitle<Integer, String, SortOrder>> sortTitle;
    public LiveData<Boolean> reload;
    public LiveData<Boolean> selectionMode;
    public LiveData<Integer> pageNumber;

    /**
     * Holds the orders of the page on display and is replaced by every loadItems call.
     * toggleSelection, selectAll and removeSelected index into it, so the positions they emit
     * refer to this page.
     */
    private List<ServiceOrder> items;
    /**
     * Holds the orders picked on the current page. It is cleared at the start of each loadItems,
     * so paging, sorting or removing an order drops the selection.
     */
    private final List<ServiceOrder> selectedItems;
    private SortOrder sortOrder;
    private int pageSize;
    /**
     * One-based page number. loadItems turns it into the offset (currentPage - 1) * pageSize, so
     * page 3 with 25 per page reads from row 50.
     */
    private int currentPage;
    private int pageCount;
    /**
     * Set from outside through setLocation. While it is null, loadItems leaves distances unset and
     * skips the in-memory distance sort.
     */
    private Location location;
    /**
     * Holds the value of preferenceStore.getTeamId() from restoreState, not a page position. It is
     * passed to syncPending and to findKitIdById.
     */
    private int currentPageIndex;
    /**
     * Loaded in restoreState. Every sync and upload path reads its municipality id or its update
     * interval, so these paths need restoreState to have run first.
     */
    private PoleSettings filterSettings;


    public ItemBrowserViewModel(@NonNull Application app) {
        super(app);
        itemRepository = ServiceOrderDao.getInstance(app.getApplicationContext());
        PermissionDao statusManager = PermissionDao.getInstance(app.getApplicationContext());
        preferenceStore = UserChoicesDao.getInstance(app.getApplicationContext());
        favoriteStore = OrderPhotoDao.getInstance(app.getApplicationContext());
        userStore = ReopenOrderDao.getInstance(app.getApplicationContext());
        syncManager = MunicipioDao.getInstance(app.getApplicationContext());
        itemFetcher = EquipeDao.getInstance(app.getApplicationContext());
        items = new LinkedList<>();
        selectedItems = new ArrayList<>();
        multiSelect = statusManager.getReativarOrdemServico();
        addedPositions = new SingleEventLiveData<>();
        removedPositions = new SingleEventLiveData<>();
        errorMessages = new SingleEventLiveData<>();
        warningMessages = new SingleEventLiveData<>();
        multiSelectState = new SingleEventLiveData<>();
        pageNumberState = new SingleEventLiveData<>();
        itemListState = new MutableLiveData<>();
        pageInfoState = new MutableLiveData<>();
        filterEnabledState = new MutableLiveData<>();
        allItemsState = new MutableLiveData<>();
        reloadState = new MutableLiveData<>();
        sortTitleState = new MutableLiveData<>();
        selectionModeState = new MutableLiveData<>();
        itemList = itemListState;
        pageInfo = pageInfoState;
        addedPosition = addedPositions;
        removedPosition = removedPositions;
        errorMessage = errorMessages;
        warningMessage = warningMessages;
        multiSelectMode = multiSelectState;
        filterEnabled = filterEnabledState;
        allItems = allItemsState;
        sortTitle = sortTitleState;
        reload = reloadState;
        selectionMode = selectionModeState;
        pageNumber = pageNumberState;
    }

    /**
     * Orders by ascending distance, with unknown distances first. Two nulls tie, a null left side
     * sorts before, and a null right side sorts after. For 2.0 against 5.0 the last line returns
     * compareTo's -1; for 5.0 against 2.0 it returns 1.
     */
    private static int compareByDistance(ServiceOrder a, ServiceOrder b) {
        Double distA = a.getDistance(), distB = b.getDistance();
        if (distA == null && distB == null) {
            return 0;
        }
        if (distA == null) {
            return -1;
        }
        if (distB == null) {
            return 1;
        }
        return distA <= distB ? distA.compareTo(distB) : 1;
    }


    /**
     * Entered from the NetworkMonitor callback of uploadSelectedItems with the ids already
     * collected. Without a connection the chain stops with a no-data message and nothing is sent.
     */
    private void uploadSelected(SyncManager repository, ApiClient remote, List<Integer> ids, NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {
            SyncManager.resetError();
            repository.checkConnectionThenSync(remote, result -> onUploadStep(repository, ids, result));
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, R.string.msg_data_unavailable, R.color.notNetworkColor));
        }
    }

    /**
     * Last step of the syncItems chain; it is the callback that fetchPage forwards to. Both
     * outcomes end in refreshAll, so the list, the page count and the reload flag are rebuilt even
     * after a failure. The failure text prefers SyncManager.errorMessage and falls back to
     * SyncController.errorMessage when that is null.
     */
    private void onDeleteResult(SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            errorMessages.setValue(new ConfigValues(Boolean.TRUE, R.string.data_synced, R.color.colorAccentSecondary));
            refreshAll();
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage != null ? SyncManager.errorMessage : SyncController.errorMessage, R.color.colorAccent));
            refreshAll();
        }
    }

    /**
     * Third step of syncItems. syncPending runs only when both the readings sync and the pull
     * reported SUCCESS. Otherwise the callback receives FAILURE directly, which still leads to
     * refreshAll.
     */
    private void fetchPage(SyncManager.SyncResult result, SyncManager api, SyncManager.ResultCallback callback, SyncController.SyncResult ignoredPull) {
        if (ignoredPull == SyncController.SyncResult.SUCCESS && result == SyncManager.SyncResult.SUCCESS) {
            api.syncPending(ApiClient.anonClient, filterSettings.getMunicipalityId(), currentPageIndex, null, callback);
        } else {
            callback.onResult(SyncManager.SyncResult.FAILURE);
        }
    }

    /**
     * Starts the pull after the readings sync whether that sync succeeded or failed, and carries
     * its result forward to fetchPage. Any other result value ends the chain with no message and
     * no reload.
     */
    private void onSyncDone(SyncController syncer, SyncManager api, SyncManager.ResultCallback callback, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS || result == SyncManager.SyncResult.FAILURE) {
            syncer.syncRemote(syncPull -> fetchPage(result, api, callback, syncPull));
        }
    }

    /**
     * Second step of syncItems, after the connection check. A failed check shows the SyncManager
     * message and sets reload back to true, which syncItems had set to false.
     */
    private void onConnectStep(SyncManager api, SyncController syncer, SyncManager.ResultCallback callback, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            api.syncReadings(ApiClient.anonClient, filterSettings.getMunicipalityId(), null, syncResult -> onSyncDone(syncer, api, callback, syncResult));
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.colorAccent));
            reloadState.setValue(true);
        }
    }

    /**
     * For each order id held by the reopen store, reopens the order in the order store. Only when
     * that call reports true are the order's photos deleted.
     */
    private void removeMissingItems() {
        for (Integer id : userStore.getOrderIds()) {
            if (itemRepository.reopenOrder(id)) {
                favoriteStore.deleteByOrdemId(id);
            }
        }
    }

    /**
     * Resets to page 1 before loading, so a new sort always starts from the first page. It also
     * republishes the title for the chosen sort.
     */
    private void applySortOrder(SortOrder order) {
        sortOrder = order;
        currentPage = 1;
        updateSortTitle();
        loadItems();
    }

    /**
     * Page count is the order total divided by 25, rounded up: 60 orders give 3 pages, 50 give 2,
     * and 0 give 0. With 0 pages, nextPage never advances.
     */
    private void resetPaging() {
        currentPage = 1;
        pageSize = 25;
        pageCount = (int) Math.ceil((double) itemRepository.countByObra(null) / pageSize);
    }

    /**
     * The full list is loaded first. Paging is then recomputed from the current total before the
     * page is read, so a count changed by a sync shows up in the page counters.
     */
    private void refreshAll() {
        loadAllItems();
        resetPaging();
        loadItems();
        reloadState.setValue(true);
    }

    /**
     * NetworkMonitor callback for startUpload. Only a connected state begins syncItems; any other
     * state shows a connection error.
     */
    private void onConnectedForSync(SyncManager api, ApiClient remote, NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {
            syncItems(api, remote);
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, R.string.connection_error, R.color.notNetworkColor));
        }
    }

    /**
     * Final step of the upload chain. On either outcome the page count is recomputed and page 1 is
     * reloaded, which also clears the selection.
     */
    private void onUploadDone(SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            errorMessages.setValue(new ConfigValues(Boolean.TRUE, R.string.msg_data_uploaded, R.color.colorAccentSecondary));
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.colorAccent));
        }
        resetPaging();
        loadItems();
    }

    /**
     * Attachments are sent only after applyRemovals succeeded, for the kit that findKitIdById
     * returns for the team value in currentPageIndex. A failure here shows the message and reloads
     * page 1 without sending attachments.
     */
    private void fetchAfterUpload(SyncManager api, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            api.syncAttachments(ApiClient.anonClient, itemFetcher.findKitIdById(currentPageIndex), true, this::onUploadDone);
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.colorAccent));
            resetPaging();
            loadItems();
        }
    }

    /**
     * After the connection check of an upload, sends the collected ids to applyRemovals for the
     * municipality in filterSettings. A failed check only shows the message and leaves the page as
     * it was.
     */
    private void onUploadStep(SyncManager api, List<Integer> ids, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            api.applyRemovals(ApiClient.anonClient, filterSettings.getMunicipalityId(), ids, syncResult -> fetchAfterUpload(api, syncResult));
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.colorAccent));
        }
    }


    /**
     * Maps each sort menu id to a SortOrder. Unknown ids are ignored, which keeps the current
     * order and page.
     */
    public void onSortMenuSelected(Integer item) {
        switch (item) {
            case R.id.item_sort_by_id:
                applySortOrder(SortOrder.ID);
                break;
            case R.id.item_sort_by_status:
                applySortOrder(SortOrder.STATUS);
                break;
            case R.id.item_sort_by_plate:
                applySortOrder(SortOrder.PLAQUETA);
                break;
            case R.id.item_sort_by_expire_date:
                applySortOrder(SortOrder.VENCIMENTO);
                break;
            case R.id.item_sort_by_address:
                applySortOrder(SortOrder.LOGRADOURO);
                break;
            case R.id.item_sort_by_neighborhood:
                applySortOrder(SortOrder.BAIRRO);
                break;
            case R.id.item_sort_by_distance:
                applySortOrder(SortOrder.PROXIMIDADE);
                break;
            case R.id.item_sort_by_priority:
                applySortOrder(SortOrder.PRIORIDADE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops at pageCount; previousPage has the matching lower bound of 1.
     */
    public void nextPage() {
        if (currentPage < pageCount) {
            currentPage++;
            loadItems();
        }
    }

    /**
     * Returns a new holder with the selection size at the moment of the call. It does not change
     * when the selection changes later, so callers must call this again to get a new count.
     */
    public LiveData<Integer> countItems() {
        return new MutableLiveData<>(selectedItems.size());
    }

    /**
     * If any selected order still has STATUS_OPEN, a warning is shown and nothing is sent, not
     * even the other selected orders. The ids go into their own list before the network check, so
     * a later loadItems clearing selectedItems does not change what is sent.
     */
    public void uploadSelectedItems(SyncManager api, ApiClient client) {
        List<Integer> ids = new LinkedList<>();
        for (ServiceOrder current : selectedItems) {
            if (current.getStatus().equals(ItemStatus.STATUS_OPEN)) {
                warningMessages.setValue(new ConfigValues(false, R.string.msg_delete_offline_task));
                return;
            }
            ids.add(current.getId());
        }
        new NetworkMonitor(getApplication().getApplicationContext(), state -> uploadSelected(api, client, ids, state));
    }

    /**
     * Each load clears the selection, then reads one page at offset (currentPage - 1) * pageSize
     * with limit pageSize, in sortOrder.
     */
    public void loadItems() {
        selectedItems.clear();
        items = itemRepository.listOrders(null, (currentPage - 1) * pageSize, pageSize, sortOrder);
        // With a known location, every order on the page gets its distance from that point.
        if (location != null) {
            DistanceCalculator calculator = new DistanceCalculator(location);
            for (ServiceOrder current : items) {
                current.setDistance(calculator.distanceFromLocation(current.getLatitude(), current.getLongitude()));
            }
            // For PROXIMIDADE the page is then re-sorted in memory with compareByDistance.
            // sortOrder must be set before this point, which restoreState ensures through
            // applySortOrder.
            if (sortOrder.equals(SortOrder.PROXIMIDADE)) {
                Collections.sort(items, (a, b) -> compareByDistance(a, b));
                items = items.subList((currentPage - 1) * pageSize, Math.min((currentPage - 1) * pageSize + pageSize, items.size()));
            }
        }
        // Page counters are published as [currentPage, pageCount], for example [2, 3], before the
        // list itself.
        pageInfoState.setValue(new Integer[]{currentPage, pageCount});
        itemListState.setValue(items);
    }

    /**
     * A successful close reloads the page, which drops the selection. A failed close keeps the
     * list and shows a failure message.
     */
    public void removeItem(Integer id) {
        if (itemRepository.closeOrder(id, null, null, true)) {
            loadItems();
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, R.string.msg_failed_to_remove, R.color.colorAccent));
        }
    }

    /**
     * index is a row position in items and must be within its bounds. Selected orders are matched
     * with contains and remove, so ServiceOrder equality decides whether a tap selects or
     * deselects a row.
     */
    public void toggleSelection(int index) {
        if (multiSelect) {
            ServiceOrder item = items.get(index);
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
                removedPositions.setValue(index);
            } else {
                selectedItems.add(item);
                addedPositions.setValue(index);
            }
        } else {
            selectionModeState.setValue(true);
        }
    }

    /**
     * Adds only orders not already selected and emits one added event per newly selected row. Rows
     * that were already selected emit nothing.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (!selectedItems.contains(items.get(i))) {
                selectedItems.add(items.get(i));
                addedPositions.setValue(i);
            }
        }
    }

    /**
     * Publishes the menu label for the current sort, together with a number (4 for distance, id
     * and priority, 1 for the rest) and the order itself. sortOrder must not be null here; the
     * default branch leaves the previous title in place.
     */
    public void updateSortTitle() {
        switch (sortOrder) {
            case PROXIMIDADE:
                sortTitleState.setValue(new SortTitle<>(4, getApplication().getString(R.string.action_sort_by_distance), sortOrder));
                break;
            case LOGRADOURO:
                sortTitleState.setValue(new SortTitle<>(1, getApplication().getString(R.string.action_sort_by_address), sortOrder));
                break;
            case BAIRRO:
                sortTitleState.setValue(new SortTitle<>(1, getApplication().getString(R.string.action_sort_by_neighborhood), sortOrder));
                break;
            case PLAQUETA:
                sortTitleState.setValue(new SortTitle<>(1, getApplication().getString(R.string.action_sort_by_plate), sortOrder));
                break;
            case ID:
                sortTitleState.setValue(new SortTitle<>(4, getApplication().getString(R.string.action_sort_by_id), sortOrder));
                break;
            case PRIORIDADE:
                sortTitleState.setValue(new SortTitle<>(4, getApplication().getString(R.string.action_sort_by_priority), sortOrder));
                break;
            case VENCIMENTO:
                sortTitleState.setValue(new SortTitle<>(1, getApplication().getString(R.string.action_sort_by_expire_date), sortOrder));
                break;
            case STATUS:
                sortTitleState.setValue(new SortTitle<>(1, getApplication().getString(R.string.action_status_msg), sortOrder));
                break;
            default:
                break;
        }
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Entry point of the sync chain: the connection check leads to onConnectStep, then onSyncDone,
     * fetchPage and finally onDeleteResult. reload is set to false here and set back to true in
     * onConnectStep's failure branch or in refreshAll.
     */
    public void syncItems(SyncManager repository, ApiClient remote) {
        reloadState.setValue(false);
        SyncController syncer = new SyncController(getApplication().getApplicationContext(), filterSettings.getMunicipalityId());
        SyncManager.resetError();
        SyncController.clearErrorMessage();
        SyncManager.ResultCallback deleteCallback = this::onDeleteResult;
        repository.checkConnectionThenSync(remote, result -> onConnectStep(repository, syncer, deleteCallback, result));
    }

    /**
     * The sort order is saved before the page number event goes out.
     */
    public void setPageNumber(int number) {
        saveSortOrder();
        pageNumberState.setValue(number);
    }

    /**
     * Publishes every order, sorted by id, on allItems, separately from the page. It passes -1 for
     * both offset and limit instead of page values.
     */
    public void loadAllItems() {
        allItemsState.setValue(itemRepository.listOrders(null, -1, -1, SortOrder.ID));
    }

    public void previousPage() {
        if (currentPage > 1) {
            currentPage--;
            loadItems();
        }
    }

    /**
     * Stores the enum's ordinal position, not its name. sortOrder must already be set.
     */
    public void saveSortOrder() {
        preferenceStore.setOrderSort(sortOrder.ordinal());
    }

    /**
     * Empties the selection one order at a time and emits each order's position in items. The
     * second remove drops a further copy of the same order if one exists, and indexOf gives -1 for
     * an order no longer in items.
     */
    public void removeSelected() {
        while (!selectedItems.isEmpty()) {
            ServiceOrder current = selectedItems.remove(0);
            selectedItems.remove(current);
            removedPositions.setValue(items.indexOf(current));
        }
    }

    /**
     * Sync is refused while any order is in progress or reopened. Otherwise an update interval of
     * 0 shows a loading error, and any other value sets multiSelectMode to true and waits for the
     * network before calling syncItems.
     */
    public void startUpload(SyncManager repository, ApiClient remote) {
        if (!itemRepository.countByStatusAndObra(ItemStatus.STATUS_IN_PROGRESS, null) && !itemRepository.countByStatusAndObra(ItemStatus.STATUS_REOPENED, null)) {
            if (filterSettings.getAppUpdateInterval() == 0) {
                errorMessages.setValue(new ConfigValues(Boolean.FALSE, R.string.loading_error, R.color.notNetworkColor));
            } else {
                multiSelectState.setValue(true);
                new NetworkMonitor(getApplication().getApplicationContext(), state -> onConnectedForSync(repository, remote, state));
            }
        } else {
            errorMessages.setValue(new ConfigValues(Boolean.FALSE, R.string.msg_offline_mode, R.color.notNetworkColor));
        }
    }

    /**
     * The order of these steps matters. filterSettings is needed for filterEnabled and for later
     * syncs, and resetPaging must set pageSize before applySortOrder loads a page. Before that,
     * pageSize is an unset int with the value 0, which would request an empty page.
     */
    public void restoreState() {
        filterSettings = syncManager.findById(preferenceStore.getMunicipalityId());
        currentPageIndex = preferenceStore.getTeamId();
        filterEnabledState.setValue(filterSettings.getPhoneClaimantVisible());
        removeMissingItems();
        resetPaging();
        applySortOrder(preferenceStore.getOrderSort());
    }

}
