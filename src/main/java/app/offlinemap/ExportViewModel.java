package app.offlinemap;

import app.entity.ConfigValues;
import app.model.FlaggedItem;
import app.model5.ItemDetails;
import app.model6.CodeDescription;
import app.files.DirectoryController;
import app.dao2.OrderPhotoDao;
import app.dao3.CauseDefectLinkDao;
import app.dao3.ExecutedServiceLinkDao;
import app.dao3.FoundDefectLinkDao;
import app.dao3.NoAttendanceLinkDao;
import app.dao3.OrdemFechamentoDao;
import app.database3.ClosureProductDao;
import app.sync.ApiClient;
import app.sync.SyncManager;

import app.summary.AppConstants;

import app.closure.FechamentoOrdem;
import app.order.ItemStatus;

import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Screen state for closing an order: it loads the stored closure, checks the form, and saves it
 * together with its photo files.
 */
public class ExportViewModel extends OfflineMapViewModel {

    private final ClosureProductDao storage;
    private final OrdemFechamentoDao dataSource;
    private final OrderPhotoDao mediaStore;
    private final FoundDefectLinkDao statsCalculator;
    private final CauseDefectLinkDao sizeCalculator;
    private final ExecutedServiceLinkDao timeCalculator;
    private final NoAttendanceLinkDao valueCalculator;

    private final SingleEventLiveData<String> folderEvent;
    private final MutableLiveData<String> selectedIdEvent;

    public LiveData<String> selectedIdLive;
    public LiveData<String> folderLive;
    private Integer selectedId;
    private ItemStatus currentItem;
    private String mode;

    public ExportViewModel(Application application) {
        super(application);

        storage = ClosureProductDao.getInstance(application.getApplicationContext());
        dataSource = OrdemFechamentoDao.getInstance(application.getApplicationContext());
        mediaStore = OrderPhotoDao.getInstance(application.getApplicationContext());

        statsCalculator = FoundDefectLinkDao.getInstance(application.getApplicationContext());
        sizeCalculator = CauseDefectLinkDao.getInstance(application.getApplicationContext());
        timeCalculator = ExecutedServiceLinkDao.getInstance(application.getApplicationContext());
        valueCalculator = NoAttendanceLinkDao.getInstance(application.getApplicationContext());

        this.folderEvent = new SingleEventLiveData<>();
        this.selectedIdEvent = new MutableLiveData<>();
        // Observers get the read-only LiveData views. Values are only set through the private
        // fields.
        this.selectedIdLive = selectedIdEvent;
        this.folderLive = folderEvent;
    }

    private boolean validateFields() {
        // The three checks run only when the stored status is open or closed. Any other status
        // passes without being compared.
        if (Objects.equals(repository.findStatusCode(selectedId), AppConstants.STATUS_OPEN) || Objects.equals(repository.findStatusCode(selectedId), AppConstants.STATUS_CLOSED)) {
            // Checks run in the order code, name, tag. The first mismatch publishes [actual,
            // expected] and stops, so each call raises at most one mismatch event.
            if (!expectedCode.equals(actualCode)) {
                String currentCodeString = resources.getString(actualCode);
                String expectedCodeString = resources.getString(expectedCode);
                codeMismatchEvent.setValue(new String[]{currentCodeString, expectedCodeString});
                return false;
            }

            if (!expectedName.equals(actualName)) {
                String currentNameString = resources.getString(actualName);
                String expectedNameString = resources.getString(expectedName);

                nameMismatchEvent.setValue(new String[]{currentNameString, expectedNameString});
                return false;
            }

            if (!expectedTag.equals(actualTag)) {
                tagMismatchEvent.setValue(new String[]{actualTag, expectedTag});
                return false;
            }
        }
        return true;
    }

    /**
     * On success, loading is switched off inside applyLocalId. The failure branch has to switch it
     * off itself.
     */
    private void onSaveResult(String number, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            applyLocalId(number);

            showStatus(number);

            updateState(true, number);
            currentCode = number;
        } else {
            // A failed fetch still keeps the scanned number as currentCode, but with no local id.
            localId = null;

            titleEvent.setValue(new ConfigValues(number.toUpperCase(), 2131296868));

            showStatus(number);
            currentCode = number;
            errorEvent.setValue(number);

            updateState(true, number);

            loadingEvent.setValue(false);
        }
    }

    /**
     * A successful sync continues into fetchRemoteRecord, and its result is handled by
     * onSaveResult.
     */
    private void onSyncResult(SyncManager sync, String code, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS)
            sync.fetchRemoteRecord(code, (saveResult) -> onSaveResult(code, saveResult));
        else {
            // If the sync fails, the code is parsed locally. currentCode is left as it was, so
            // updateState receives the previous code.
            applyLocalId(code);
            updateState(true, currentCode);

            showStatus(code);

            loadingEvent.setValue(false);
        }
    }

    private void onConnectionState(SyncManager sync, ApiClient client, String scannedText, NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED)
            sync.checkConnectionThenSync(client, (result) -> onSyncResult(sync, scannedText, result));
        else {
            // Offline scans are parsed locally and no remote lookup is made.
            applyLocalId(scannedText);
            updateState(true, scannedText);

            showStatus(scannedText);
            currentCode = scannedText;
        }
    }

    /**
     * Needs selectItem to run first, because mode and currentItem are read here. The record for
     * selectedId is used without a null check.
     */
    private void loadItemData() {
        FechamentoOrdem item = dataSource.findByUId(selectedId);

        userId = item.getStatusText();
        companyCode = item.getCodeB();
        mode = item.getMode();

        actualCode = item.getCode();
        actualName = item.getName();
        actualTag = item.getTag();

        statusCode = item.getStatusCode();

        // Each load adds one to both counts when a path is present.
        if (isMultiSelect() && item.getPath() != null && !item.getPath().isEmpty()) {
            onlineCount += 1;
            offlineCount += 1;
        }

        if (item.getLongitude() != null && item.getLatitude() != null) {
            latitude = item.getLatitude();
            longitude = item.getLongitude();
        }

        // The stored path serves as both currentPath and currentCode. With no path, they become ""
        // and null, which later checks tell apart.
        if (item.getPath() != null) {
            localId = codeValidator.parseId(item.getPath());

            currentPath = item.getPath();
            currentCode = item.getPath();
        } else {
            currentPath = "";
            currentCode = null;
        }

        allDetails = storage.getUnregisteredProducts(selectedId);

        if (mode.equals(ItemStatus.ONLINE))
            messageArgs.setValue(new Integer[]{2131296912, 0});

        if (mode.equals(ItemStatus.PARTIAL))
            stringEvent.setValue(2131952261);

        String local = formatter.forStatus(statusCode).label();

        // Row layout: 0 status label, 1 path, 2 to 5 the four link descriptions, 6 the normalized
        // text before the first ';' of slot 5, 7 notes.
        String[] data = new String[8];
        data[0] = local;

        String description = repository.findDescription(selectedId);

        // When the order has a description, the path comes from the status record instead, and
        // editing is locked.
        if (description != null && !description.isEmpty()) {
            data[1] = currentItem.getPath();

            hintEvent.setValue(2131296868);
            editable = false;
        }else 	data[1] = item.getPath();

        data[2] = statsCalculator.getDescriptions(selectedId).toString();
        data[3] = sizeCalculator.getDescriptions(selectedId).toString();
        data[4] = timeCalculator.getDescriptions(selectedId).toString();
        data[5] = valueCalculator.getDescriptions(selectedId).toString();

        String value = data[5];
        // Example: "A;B" yields "A" for slot 6. Text with no ';' is used whole.
        String[] all = value.split(";");
        String disconnection = all[0];
        data[6] = codeFormatter.normalize(disconnection);

        // lastPath is set before refreshView, in the same order as applyLocalId and reload.
        lastPath = currentPath;
        this.publishItems(storage.getProductsForClosure(localId, selectedId, false));
        refreshView();

        // Slot 7 is filled before rowsEvent fires, so the published row is complete.
        data[7] = item.getNotes();

        summaryEvent.setValue(new String[]{session.user().name(), companyCode});
        rowsEvent.setValue(data);
        updateCounts();
        updateSaveState();
    }

    /**
     * Checks run in order, and the first failure returns false. submit() shows a warning only when
     * errorResId is set and is not -1.
     */
    private boolean canSubmit() {
        ItemDetails bemInserido = getCurrentDetails();

        // A location of exactly (0, 0) counts as no location.
        if (latitude == 0 && longitude == 0) {
            messageEvent.setValue(new ConfigValues(false, 2131952041, 2131099885));
            return false;
        }

        if (!validateCounts(items.size(), config.getMaxItems(), config.getMinItems()))
            return false;

        // validateField returns true when the field is invalid.
        if (isMultiSelect() && validateField(codeA, 2131296868, 2131952362)) return false;

        // Status 1 ("EXECUTADO") also requires codeD, codeE and codeF.
        if (statusCode == 1) {
            if (validateField(codeD, 2131296870, 2131952969)) return false;
            if (validateField(codeE, 2131296869, 2131952967)) return false;
            if (validateField(codeF, 2131296871, 2131952971)) return false;
        }

        if (hasMissingData()) {
            errorResId = -1;
            return false;
        }

        if (bemInserido != null && bemInserido.getAttachment() != null) {
            errorArgs.setValue(new String[]{bemInserido.getSummary(), bemInserido.getNote()});
            return false;
        }

        if (hasConflictingData()) {
            errorResId = 2131952691;
            return false;
        }

        // An order that needs an item may only close with status 2.
        if (isItemRequired() && statusCode != 2) {
            errorResId = 2131952679;
            return false;
        }

        // For status 1, selectedItems must reach getMaxSelected. The event carries one entry
        // mapping that limit to true.
        if (statusCode == 1 && selectedItems.size() < config.getMaxSelected()) {
            Map<Integer, Boolean> message = new HashMap<>();
            message.put(config.getMaxSelected(), true);

            selectionEvent.setValue(new LinkedList<>(message.entrySet()).get(0));
            return false;
        }

        return true;
    }

    /**
     * If the value does not parse, an error shows and the previous products and path stay. Either
     * way, loading ends.
     */
    private void applyLocalId(String value) {
        localId = codeValidator.parseId(value);

        if (localId == null) {
            messageEvent.setValue(new ConfigValues(false, 2131952548, 2131099885));
            loadingEvent.setValue(false);
            return;
        }

        LinkedList<List<ItemDetails>> result = storage.loadProductsByPoste(localId, true);

        applyRecords(result);
        this.lastPath = value;
        refreshView();
        titleEvent.setValue(new ConfigValues(value.toUpperCase(), 2131296868));
        messageEvent.setValue(new ConfigValues(false, 2131952310, 2131100549));
        loadingEvent.setValue(false);
    }

    /**
     * The saved photo list holds items first, then selectedItems.
     */
    public void saveItem(String status) {
        FechamentoOrdem item = new FechamentoOrdem();
        item.setOrderId(selectedId);
        item.setItems(items);
        item.getItems().addAll(selectedItems);
        item.setUserId(userId);
        item.setCompanyCode(companyCode);
        item.setCreatedBy(this.session.user().id());
        item.setOwnerCode(this.session.company().code());

        item.setCode(expectedCode);
        item.setNumber(expectedName);
        item.setSerial(serial);

        item.setNotes(noteText);

        item.setStatus(codeA);
        item.setStatusCode(statusCode);
        item.setSizeValue(weightParser.toDouble(codeD));
        item.setTimeValue(timeParser.toDouble(codeE));
        item.setValueAmount(codeParser.toDouble(codeF));
        item.setDefectAmount(costParser.toDouble(codeC));
        item.setSummary(nameValue);

        item.setLongitude(longitude);
        item.setLatitude(latitude);
        item.setDescriptionText(status);
        item.setUpdatedAt(getTimestamp());

        boolean save = dataSource.save(
                item, removedItems, null, currentPath, null,
                null, true, storage.getNewProductsByOrder(item.getOrderId()), extraItems);

        // Files are touched only after a successful save. Active photos move from "temp" to "DCIM"
        // and their stored directory is updated. Files of removed photos are deleted.
        if (save) {
            for (FlaggedItem i : item.getItems()) {
                if (i.isActive()) {
                    directoryController.moveFile(i, "temp", "DCIM");
                    mediaStore.updateDirectory(i.getId(), i.getDescription());
                }
            }

            for (FlaggedItem del : removedItems) DirectoryController.deleteFile(del.getDescription());

            saveEvent.setValue(true);

        } else  messageEvent.setValue(new ConfigValues(false, 2131952262, 2131099885));
    }

    /**
     * Must run before refresh(). It sets mode, currentItem and the photo lists.
     */
    public void selectItem(Integer itemId) {
        selectedId = itemId;
        currentItem = repository.findStatus(itemId);

        mode = currentItem.getMode();

        localId = currentItem.getLocalId();
        selectedIdEvent.setValue(selectedId.toString());

        currentPath = currentItem.getPath() == null ? "" : currentItem.getPath();
        labelEvent.setValue(isMultiSelect() ? 2131952641 : 2131952637);

        items = mediaStore.findInitialByOrdem(selectedId);
        selectedItems = mediaStore.findNotInitialByOrdem(selectedId);

        // The config limits are captured at the moment of selection.
        maxItemsSnapshot = config.getMaxItems();
        maxSelectedSnapshot = config.getMaxSelected();
    }

    public void refresh() {
        // LOCAL orders take the user and company from the session, not from a stored closure.
        if (!mode.equals(ItemStatus.LOCAL)) loadItemData();
        else {
            userId = session.user().id();
            companyCode = session.company().code();

            // A local id of null or 0 means there are no products to load.
            if (currentItem.getLocalId() != null && !currentItem.getLocalId().equals(0)) {
                LinkedList<List<ItemDetails>> result = storage.loadProductsByPoste(currentItem.getLocalId(), false);

                applyRecords(result);
                this.lastPath = currentPath;
                refreshView();
            }

            summaryEvent.setValue(new String[]{session.user().name(), companyCode});
            titleEvent.setValue(new ConfigValues(currentItem.getPath(), 2131296868));

            if (currentItem.getPath() != null && !currentItem.getPath().isEmpty()) {
                if (isMultiSelect()) {
                    onlineCount += 1;
                    offlineCount += 1;
                }

                hintEvent.setValue(2131296868);
                editable = false;
            }
        }
    }

    public void I0(Boolean submit, String statusTextVal, String codeAVal, String codeBVal, String codeCVal, String codeDVal, String codeEVal, String codeFVal, String nameVal, String noteTextVal) {
        statusText = statusTextVal;
        codeA = codeAVal;
        codeB = codeBVal;
        codeC = codeCVal;
        codeD = codeDVal;
        codeE = codeEVal;
        codeF = codeFVal;
        // An empty name is stored as null.
        nameValue = nameVal.isEmpty() ? null : nameVal;
        noteText = noteTextVal;

        // Set only when statusCode is still null. "EXECUTADO" in any case gives 1, and any other
        // text gives 2. For example, "executado" gives 1.
        if (statusCode == null) statusCode = (statusTextVal.equalsIgnoreCase("EXECUTADO")) ? 1 : 2;

        if (submit) {
            // ONLINE orders get a warning instead of a direct save.
            if (mode.equals(ItemStatus.ONLINE)) {
                warningEvent.setValue(new ConfigValues(2131952163, 2131952062));
            } else if (validateCounts(items.size(), config.getMaxItems(), config.getMinItems()))
                saveItem(ItemStatus.SAVE);
            else if (errorResId != null && errorResId != -1)
                warningEvent.setValue(new ConfigValues(2131952165, errorResId));

        } else submit();
    }

    /**
     * Status 1 hands a batch to the observer through batchEvent instead of saving. Other statuses
     * save at once as closed.
     */
    public void submit() {
        if (canSubmit()) {
            if (validateFields()) {
                if (statusCode == 1) {
                    List<CodeDescription> byIds = new LinkedList<>();

                    // Each ';'-separated part of codeF is parsed separately. For example, "a;b"
                    // gives two entries.
                    for (String codeF : codeF.split(";")) byIds.add(codeParser.parse(codeF));

                    List<ItemDetails> selected = new ArrayList<>();
                    List<ItemDetails> unselected = new ArrayList<>();
                    List<ItemDetails> removed = new ArrayList<>(this.storage.getRemovedInheritedProducts(selectedId, removedInherited));

                    // Removed inherited products are joined by active details that are neither
                    // recurring nor primary.
                    for (ItemDetails inactive : allDetails) {
                        if (inactive.isActive() && !inactive.isRecurring() && !inactive.isPrimary()) removed.add(inactive);
                    }

                    // Primary details are collected as selected, and inactive recurring ones as
                    // unselected. All others are left out.
                    for (ItemDetails details : this.details) {
                        if (details.isPrimary()) selected.add(details);
                        else if (!details.isActive() && details.isRecurring()) unselected.add(details);
                    }

                    batchBuilder.setCodes(byIds);
                    batchBuilder.setAdded(removed);
                    batchBuilder.setFlagged(selected);
                    batchBuilder.setRecurring(unselected);

                    batchEvent.setValue(batchBuilder);

                } else saveItem(AppConstants.STATUS_CLOSED);
            }
        } else if (errorResId != null && errorResId != -1)
            warningEvent.setValue(new ConfigValues(2131952163, errorResId));

    }

    @Override
    public void onToggle(Boolean bemInserido, boolean selected) {
        // The selected flag decides which list is compared with getMaxSelection: items, or
        // selectedItems.
        if (bemInserido) {
            if (selected) {
                if (items.size() < config.getMaxSelection()) addEvent.setValue(selectedId);
                else messageEvent.setValue(new ConfigValues(false, 2131952946, 2131099885));
            } else {
                if (selectedItems.size() < config.getMaxSelection()) addMultiEvent.setValue(selectedId);
                else messageEvent.setValue(new ConfigValues(false, 2131952946, 2131099885));
            }
        } else {
            // The message differs from Android 10 (Q) onward. Permission is requested on every
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                messageEvent.setValue(new ConfigValues(false, 2131951923, 2131099885));
            else messageEvent.setValue(new ConfigValues(false, 2131951917, 2131099885));
            permissionEvent.setValue(true);
        }
    }

    @Override
    protected boolean isMultiSelect() {
        return config.isMultiSelect();
    }

    @Override
    public void onCodeScanned(SyncManager sync, ApiClient client, String scannedText) {
        // Empty text clears the current code. A delete event is raised for the previous code, if
        // there was one.
        if (scannedText.isEmpty()) {
            showProgress();

            localId = null;
            if (currentCode != null && !currentCode.isEmpty())
                deleteEvent.setValue(currentCode);

            updateState(true, scannedText);
            showStatus(scannedText);
            this.currentCode = scannedText;

        } else {
            loadingEvent.setValue(true);

            // The first matching kind wins: numeric, then text code, then tag. The title keeps
            // currentCode, not the scanned text.
            if (numberValidator.isNumeric(scannedText)) {
                titleEvent.setValue(new ConfigValues(currentCode, 2131296868));

                folderEvent.setValue(scannedText);

                updateState(true, currentCode);
                loadingEvent.setValue(false);
            } else if (codeValidator.isTextCode(scannedText)) {
                titleEvent.setValue(new ConfigValues(currentCode, 2131296868));

                pathEvent.setValue(scannedText);

                updateState(true, currentCode);
                loadingEvent.setValue(false);
            } else if (codeValidator.isTag(scannedText)) {

                titleEvent.setValue(new ConfigValues(currentCode, 2131296868));
                nameEvent.setValue(scannedText);

                updateState(true, currentCode);
                loadingEvent.setValue(false);
            } else {
                showProgress();
                // any other code is looked up remotely once the connection state is known
                new NetworkMonitor(getApplication().getApplicationContext(), (state) -> onConnectionState(sync, client, scannedText, state));
            }
        }
    }

    @Override
    public void applyDownloadMode(String mode) {
        super.applyDownloadMode(mode);
        // Active items have their file deleted now. Inactive ones are queued in removedItems,
        // whose files are deleted after a successful save.
        for (FlaggedItem inserted : selectedItems) {
            if (inserted.isActive()) DirectoryController.deleteFile(inserted.getDescription());
            else removedItems.add(inserted);
        }
        // The list is cleared before resetSelection, so that call receives an empty list.
        selectedItems.clear();

        resetSelection(selectedItems);

        downloadEvent.setValue(mode);

        updateSaveState();
    }

    @Override
    protected Boolean isPending(Integer itemId) {
        return storage.isNewProduct(itemId);
    }

    @Override
    protected void updateSaveState() {
        super.updateSaveState();
        // With no status yet, saving is always enabled. Otherwise the screen is ready once items
        // reaches getMaxItems. For example, a limit of 3 with 2 items gives false.
        if (statusCode == null)
            this.saveEnabledEvent.setValue(true);
        else this.readyEvent.setValue(items.size() >= config.getMaxItems());
    }

    @Override
    public void reload(LinkedList<List<ItemDetails>> details) {
        // The argument is replaced by a fresh query before it reaches super.reload.
        repository.markSelected(selectedId, true);
        allDetails = storage.getUnregisteredProducts(selectedId);
        details = storage.getProductsForClosure(localId, selectedId, false);

        lastPath = currentPath;
        refreshView();

        super.reload(details);
    }
}
