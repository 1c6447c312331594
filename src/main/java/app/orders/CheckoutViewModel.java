/*
 * Drives a checkout screen that sends the team kit's selected products back as a transfer and
 * refreshes stage 2 transfers, reporting each outcome through one-shot message, success and
 * confirmation events. reloadItems reads the kit products and publishes them, and prepareCart
 * copies the enabled ones into selectedItems, which submitOrder later sends. Both public connect
 * methods follow the same pattern: a NetworkMonitor callback, a server check through
 * checkConnectionThenSync, then a chain of SyncManager calls in which each step continues only on
 * SUCCESS. SyncManager's static error state is reset before each chain, and its errorMessage is
 * what a failed step shows.
 */
package app.orders;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.dao.EquipeDao;
import app.dao.UnitMeasureDao;
import app.dao.UserChoicesDao;
import app.dao3.OrdemFechamentoDao;
import app.dao3.ServiceOrderDao;
import app.database3.KitProductDao;
import app.entity.ConfigValues;
import app.entity.RatingHolder;
import app.inspection.InspecaoDao;
import app.model5.ItemPricing;
import app.sync.ApiClient;
import app.sync.SyncManager;
import transfer.model.ItemQuantity;
import transfer.model.TransferDraft;
import transfer.model.TransferFilter;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import java.util.ArrayList;
import java.util.List;

public class CheckoutViewModel extends AndroidViewModel {
    private final ServiceOrderDao preferences;
    private final KitProductDao repository;
    private final UnitMeasureDao addressRepository;
    private final OrdemFechamentoDao connectivity;
    private final InspecaoDao licenseChecker;
    /**
     * Besides the kit center, this record supplies getRating, which submitOrder uses as the
     * transfer destination id.
     */
    private final RatingHolder settings;
    /**
     * Rebuilt by prepareCart and cleared by reloadItems; submitOrder hands this list to the draft,
     * so prepareCart must run before a purchase or the draft carries an empty or outdated
     * selection.
     */
    private final List<ItemQuantity> selectedItems;
    private final SingleEventLiveData<ConfigValues> messageEvents;
    private final MutableLiveData<List<ItemPricing>> itemsLive;
    private final SingleEventLiveData<ConfigValues> successEvents;
    private final SingleEventLiveData<Boolean> confirmEvents;
    /**
     * Replaced wholesale by reloadItems; itemsLive publishes this same list object, so flag
     * changes made on the published items are what prepareCart and validatePrice read.
     */
    private List<ItemPricing> items;
    public final LiveData<ConfigValues> messages;
    public final LiveData<List<ItemPricing>> itemsData;
    public final LiveData<ConfigValues> successes;
    public final LiveData<Boolean> confirmed;

    public CheckoutViewModel(Application application) {
        super(application);
        preferences = ServiceOrderDao.getInstance(application.getApplicationContext());
        repository = KitProductDao.getInstance(application.getApplicationContext());
       addressRepository = UnitMeasureDao.getInstance(application.getApplicationContext());
       connectivity = OrdemFechamentoDao.getInstance(application.getApplicationContext());
       licenseChecker = InspecaoDao.getInstance(application.getApplicationContext());
        // Resolved once here from the current user's team id, so a team change made after
        // construction is not seen. Its kit is used as the transfer origin and as the sync filter.
        settings = EquipeDao.getInstance(application).findById(UserChoicesDao.getInstance(application).getUserChoice().getClicks());
        selectedItems = new ArrayList();
        items = new ArrayList();
        messageEvents = new SingleEventLiveData();
        successEvents = new SingleEventLiveData();
        confirmEvents = new SingleEventLiveData();
        itemsLive = new MutableLiveData();
        messages = messageEvents;
        itemsData = itemsLive;
        successes = successEvents;
        confirmed = confirmEvents;
    }

    /**
     * On SUCCESS it refreshes stage 2 transfers, filtered by and stored for the team's kit center,
     * and hands the result to onSecondStepFinished; otherwise SyncManager's error message is
     * posted as a warning.
     */
    private void onCheckoutStep(SyncManager syncManager, SyncManager.SyncResult syncResult) {
        if (syncResult == SyncManager.SyncResult.SUCCESS) {
            List<Integer> stages = new ArrayList();
            stages.add(Integer.valueOf(2));
            syncManager.syncTransfers(ApiClient.anonClient,
                    new TransferFilter(stages, null, settings.getKitCenterId()),
                    settings.getKitCenterId(), i -> {onSecondStepFinished(i);});
        } else {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.semantic_warning));
        }
    }

    private void onCheckoutConnection(SyncManager syncManager, ApiClient ApiClient, NetworkMonitor.ConnectionState ConnectionState) {
        if (ConnectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            SyncManager.resetError();
            syncManager.checkConnectionThenSync(ApiClient,
                    r -> {onCheckoutStep(syncManager, r);});
        } else {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, R.string.error_connection, R.color.semantic_warning));
        }
    }

    /**
     * Starts the refresh chain: onCheckoutConnection, onCheckoutStep, onSecondStepFinished. A new
     * NetworkMonitor is created on each call, and its callback decides whether to go on.
     */
    public void connectForCheckout(SyncManager SyncManager, ApiClient ApiClient) {
        new NetworkMonitor(getApplication().getApplicationContext(),
                c -> {onCheckoutConnection(SyncManager, ApiClient, c);});
    }

    /**
     * Copies each enabled item as product id, manufacturer id and a quantity taken from
     * getMaxPrice. For example, three items with only the second one enabled give one
     * ItemQuantity; with none enabled the list stays empty, and error_checkout is posted instead
     * of the processing success event.
     */
    public void prepareCart() {
        selectedItems.clear();
        for (ItemPricing m : items) {
            if (m.getEnabled()) {
                ItemQuantity mp = new ItemQuantity();
                mp.setProductId(m.getProductId());
                mp.setManufacturerId(m.getManufacturerId());
                mp.setQuantity(m.getMaxPrice());
                selectedItems.add(mp);
            }
        }
        if (selectedItems.isEmpty()) {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, R.string.error_checkout, R.color.semantic_error));
        } else {
            successEvents.setValue(new ConfigValues(true, R.string.msg_processing));
        }
    }

    /**
     * Only warns and stores nothing. Example: item quantity 5 and value 7 posts error_price, while
     * 5 and 5 posts nothing. A position at or past the end of items is ignored.
     */
    public void validatePrice(int position, Double value) {
        if (position < items.size() && items.get(position).getQuantity() < value) {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, R.string.error_price, R.color.semantic_warning));
        }
    }

    /**
     * Wraps selectedItems in a single draft that goes from the team's kit center to the given
     * destination, and sends it through returnTransfers.
     */
    private void submitOrder(SyncManager syncManager, Integer integer) {
        TransferDraft sheet = new TransferDraft();
        sheet.setOriginId(settings.getKitCenterId());
        sheet.setDestinationId(integer);
        sheet.setItems(selectedItems);
        List<TransferDraft> sheets = new ArrayList();
        sheets.add(sheet);
        // onPurchaseConsumed reads lastInsertedId for its update; clearing it first keeps a value
        // from an earlier run out of this chain.
        SyncManager.lastInsertedId = null;
        SyncManager.resetError();
        syncManager.returnTransfers(ApiClient.anonClient, sheets, i -> {
            onPurchaseConsumed(syncManager, i);
        });
    }

    private void onPurchaseVerified(SyncManager syncManager, SyncManager.SyncResult syncResult) {
        if (syncResult == SyncManager.SyncResult.SUCCESS) {
            // The return is sent only when hasNoPendingOrders is true, hasPendingOrders is false
            // and hasAny is false; any other combination posts msg_transfer_pending and ends the
            // chain.
            if (!preferences.hasNoPendingOrders() ||
                    connectivity.hasPendingOrders() ||
                    licenseChecker.hasAny()) {
                messageEvents.setValue((new ConfigValues(Boolean.FALSE, R.string.msg_transfer_pending, R.color.semantic_error)));
            } else {
                submitOrder(syncManager, settings.getRating());
            }
        } else {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.semantic_error));
        }
    }

    private void onConnectionForPurchase(SyncManager syncManager, ApiClient ApiClient, NetworkMonitor.ConnectionState ConnectionState) {
        if (ConnectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            SyncManager.resetError();
            syncManager.checkConnectionThenSync(ApiClient,
                    r -> {onPurchaseVerified(syncManager, r);});
        } else {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, R.string.error_connection, R.color.semantic_error));
        }
    }

    /**
     * Emits TRUE once on confirmed; nothing else changes.
     */
    public void notifyConfirmed() {
        confirmEvents.setValue(Boolean.TRUE);
    }

    /**
     * Starts the purchase chain: onConnectionForPurchase, onPurchaseVerified, submitOrder,
     * onPurchaseConsumed, onFirstConsume, onRestoreFinished. Unlike the refresh chain, its
     * failures use the error color.
     */
    public void connectForPurchase(SyncManager syncManager, ApiClient ApiClient) {
        new NetworkMonitor(getApplication().getApplicationContext(),
                c -> {onConnectionForPurchase(syncManager, ApiClient, c);});
    }

    /**
     * Replaces items with a fresh read, disables every item and fills its code from the unit
     * store, then clears the selection and publishes the list. Because enabled is reset, a
     * prepareCart right after this picks nothing.
     */
    public void reloadItems() {
        items = repository.getKitProducts();
        for (ItemPricing i : items) {
            i.setEnabled(Boolean.FALSE);
            i.setCode(addressRepository.getUnitByProductId(i.getProductId()));
        }
        selectedItems.clear();
        itemsLive.setValue(items);
    }

    /**
     * Ends the refresh chain; only success reloads the list.
     */
    private void onSecondStepFinished(SyncManager.SyncResult syncResult) {
        if (syncResult == SyncManager.SyncResult.SUCCESS) {
            reloadItems();
            messageEvents.setValue(new ConfigValues(Boolean.TRUE, R.string.msg_transfer_confirmation_ok,
                    R.color.semantic_success));
        } else {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, R.string.msg_transfer_confirmation_fail, R.color.semantic_error));
        }
    }

    /**
     * Only success continues the chain. On failure an error is posted and the list reloads.
     */
    private void onFirstConsume(SyncManager syncManager, SyncManager.SyncResult syncResult) {
        if (syncResult == SyncManager.SyncResult.SUCCESS) {
            List<Integer> stages = new ArrayList();
            stages.add(Integer.valueOf(2));
            // The attachment sync runs whatever the refresh returned. onRestoreFinished gets the
            // attachment result only when the refresh succeeded, and the refresh's own result
            // otherwise; for example, a failed refresh with successful attachments still reports
            // failure.
            syncManager.syncTransfers(ApiClient.anonClient,
                    new TransferFilter(stages, null, settings.getKitCenterId()),
                    // The return lowered the kit on the server: its stock is read back before the list reloads.
                    settings.getKitCenterId(), i -> {syncManager.syncAttachments(ApiClient.anonClient, settings.getKitCenterId(), false,
                            k -> {onRestoreFinished(i == SyncManager.SyncResult.SUCCESS ? k : i);});});
        } else {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.semantic_error));
            reloadItems();
        }
    }

    /**
     * On SUCCESS the transfer with lastInsertedId is updated with the value 2, no observation and
     * no items, and then onFirstConsume runs. On failure the error is posted and reloadItems runs,
     * which also clears selectedItems.
     */
    private void onPurchaseConsumed(SyncManager syncManager, SyncManager.SyncResult syncResult) {
        if (syncResult == SyncManager.SyncResult.SUCCESS) {
            syncManager.sendTransferUpdate(ApiClient.anonClient,
                    SyncManager.lastInsertedId, null, 2,
                    null, i -> {onFirstConsume(syncManager, i);});
        } else {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.semantic_error));
            reloadItems();
        }
    }

    /**
     * Final step of the purchase chain: on success the list reloads and the return confirmation is
     * posted.
     */
    private void onRestoreFinished(SyncManager.SyncResult syncResult) {
        if (syncResult == SyncManager.SyncResult.SUCCESS) {
            reloadItems();
            messageEvents.setValue(new ConfigValues(Boolean.TRUE, R.string.msg_transfer_return_ok,
                    R.color.semantic_success));
        } else {
            messageEvents.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage, R.color.semantic_error));
        }
    }
}
