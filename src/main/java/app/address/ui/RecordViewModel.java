package app.address.ui;

import app.entity.ConfigValues;
import app.entity.LabelledCounter;
import app.entity.NumericStats;
import app.entity.TaggedValue;

import app.dao.ServiceProviderDao;
import app.dao.TipoCategoriaNaoAtendimentoDao;
import app.dao.TipoImpedimentoDao;
import app.dao.TipoOcorrenciaFechamentoDao;
import app.dao.UserChoicesDao;

import app.dao2.OrderPhotoDao;

import app.dao3.NoAttendanceLinkDao;
import app.dao3.OrdemFechamentoDao;
import app.dao3.ServiceOrderDao;

import app.database.dao.TipoObraDao;

import app.database3.ClosureProductDao;

import app.files.DirectoryController;

import app.model.FlaggedItem;
import app.closure.FechamentoDetalhe;
import app.order.ItemStatus;
import app.model5.ItemDetails;
import app.model6.CodeDescription;
import app.order.WorkOrder;

import android.app.Application;
import android.os.Build;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ui.componentes.DateUtils;
import ui.componentes.LocationTracker;
import ui.componentes.SingleEventLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * View model for one closing record. It keeps two item lists, included and excluded, plus a queue
 * of removed items whose files wait for a successful save. Each validation path reports the first
 * failed rule and returns false.
 */
public class RecordViewModel extends OfflineStore {

    /* ENTITY */

    private final TipoCategoriaNaoAtendimentoDao categoryProvider;

    private final TipoOcorrenciaFechamentoDao statusLabels;

    private final ServiceOrderDao processRepository;

    private final OrdemFechamentoDao sessionRepository;

    private final TipoImpedimentoDao typeProvider;

    private final ClosureProductDao itemRepository;

    private final NumericStats preferences;

    private final ServiceProviderDao labelFormatter;

    /* OTHERS */

    private final TipoObraDao resourceMapper;

    private final DateUtils contextProvider;

    private final SingleEventLiveData<Map.Entry<Integer, Boolean>> maxCountEvent;

    private final SingleEventLiveData<Integer> minCountEvent;

    private final SingleEventLiveData<Integer> minItemsEvent;

    private final SingleEventLiveData<LabelledCounter> errorEvent;

    private final SingleEventLiveData<Boolean> finalizeEvent;

    protected final SingleEventLiveData<Integer[]> primaryCounter;

    protected final SingleEventLiveData<Integer[]> secondaryCounter;

    private final MutableLiveData<FechamentoDetalhe> recordLiveData;

    private final MutableLiveData<Map.Entry<Integer, List<FlaggedItem>>> includedItemsLiveData;

    private final MutableLiveData<Map.Entry<Integer, List<FlaggedItem>>> excludedItemsLiveData;

    private final MutableLiveData<Integer> visibilityData;

    private final MutableLiveData<String> titleData;

    /* PUBLIC */

    private final OrderPhotoDao draftRepository;

    public LiveData<FechamentoDetalhe> recordData;

    public LiveData<Map.Entry<Integer, List<FlaggedItem>>> includedItems;

    public LiveData<Map.Entry<Integer, List<FlaggedItem>>> excludedItems;

    public LiveData<Map.Entry<Integer, Boolean>> maxCountFlag;

    public LiveData<Integer> minCountData;

    public LiveData<Integer> minItemsData;

    public LiveData<LabelledCounter> errorData2;

    public LiveData<Integer> visibility;

    public LiveData<Boolean> executionFlag;

    public LiveData<String> titleLiveData;

    public LiveData<Integer[]> primaryCounterData;

    public LiveData<Integer[]> secondaryCounterData;

    /**
     * One instance is reused for every address mismatch, so observers always get the same object
     * with its fields overwritten by the latest check.
     */
    private final LabelledCounter errorInfo;

    /**
     * Inactive items removed from either list wait here. Their files are deleted only after
     * sessionRepository.save succeeds, so a failed save leaves them on disk.
     */
    private final List<FlaggedItem> pendingItems;

    private Integer processId;

    /**
     * Replaced by the object the repositories return in initFromRecord, so do not hold an outside
     * reference to the first instance.
     */
    private FechamentoDetalhe currentRecord;

    /**
     * Both lists are replaced whole by loadItems. Code that holds the old list object stops seeing
     * changes.
     */
    private List<FlaggedItem> includedRecords;

    private List<FlaggedItem> excludedRecords;

    private final NoAttendanceLinkDao keyProvider;

    public RecordViewModel(Application application) {
        super(application);
        this.processRepository = ServiceOrderDao.getInstance(application.getApplicationContext());
        this.sessionRepository = OrdemFechamentoDao.getInstance(application.getApplicationContext());
        this.labelFormatter = ServiceProviderDao.getInstance(getApplication().getApplicationContext());
        this.statusLabels = TipoOcorrenciaFechamentoDao.getInstance(application.getApplicationContext());
        this.categoryProvider = TipoCategoriaNaoAtendimentoDao.getInstance(application.getApplicationContext());
        this.typeProvider = TipoImpedimentoDao.getInstance(application.getApplicationContext());
        this.itemRepository = ClosureProductDao.getInstance(application.getApplicationContext());
        this.draftRepository = OrderPhotoDao.getInstance(application.getApplicationContext());
        this.keyProvider = NoAttendanceLinkDao.getInstance(application.getApplicationContext());
        this.preferences = UserChoicesDao.getInstance(application.getApplicationContext()).getUserChoice();
        this.resourceMapper = TipoObraDao.getInstance(application.getApplicationContext());
        this.contextProvider = new DateUtils();
        this.currentRecord = new FechamentoDetalhe();
        this.pendingItems = new LinkedList<>();
        this.errorInfo = new LabelledCounter();
        this.maxCountEvent = new SingleEventLiveData<>();
        this.minCountEvent = new SingleEventLiveData<>();
        this.minItemsEvent = new SingleEventLiveData<>();
        this.errorEvent = new SingleEventLiveData<>();
        this.finalizeEvent = new SingleEventLiveData<>();
        this.primaryCounter = new SingleEventLiveData<>();
        this.secondaryCounter = new SingleEventLiveData<>();
        this.recordLiveData = new MutableLiveData<>();
        this.includedItemsLiveData = new MutableLiveData<>();
        this.excludedItemsLiveData = new MutableLiveData<>();
        this.visibilityData = new MutableLiveData<>();
        this.titleData = new MutableLiveData<>();
        this.recordData = recordLiveData;
        this.includedItems = includedItemsLiveData;
        this.excludedItems = excludedItemsLiveData;
        this.maxCountFlag = maxCountEvent;
        this.minCountData = minCountEvent;
        this.minItemsData = minItemsEvent;
        this.errorData2 = errorEvent;
        this.visibility = visibilityData;
        this.executionFlag = finalizeEvent;
        this.titleLiveData = titleData;
        this.primaryCounterData = primaryCounter;
        this.secondaryCounterData = secondaryCounter;
        this.includedRecords = new LinkedList<>();
        this.excludedRecords = new LinkedList<>();
    }

    /* PRIVATE */

    private void saveRecord(FechamentoDetalhe record) {

        record.setUserId(contextProvider.getSession().getUserId());
        record.setCompanyId(contextProvider.getCompany().getId());
        record.setStatusLabel(statusLabels.getLabel(record.getClosingType()));
        record.setTypeList(typeProvider.getTypes(record.getTypes()));
        bindItemDetails(record.getRecordDetails());
        record.setLatitude(latitude);
        record.setLongitude(longitude);
        // The record details take their id from the street and their code from the district, so
        // both must be set before saving.
        record.getRecordDetails().setRecordId(record.getStreet());
        record.getRecordDetails().setRecordCode(record.getDistrict());
        record.setIncludedItems(includedRecords);
        // Excluded items are appended to whatever the record already holds, while included items
        // replace its list.
        record.getExcludedItems().addAll(excludedRecords);
        record.setLockedItems(mergeItems());

        // Worked out from the details code before saving, because the save call takes it as an
        // argument.
        boolean isOpen = valueUtils.isOpen(record.getRecordDetails().getCode());

        if (sessionRepository.save(
                record,
                pendingItems,
                record.getRecordDetails(),
                record.getNote(),
                getSessionId(),
                isOpen,
                selectedSettings.isEnabled(),
                itemRepository.getItemsFor(record.getRecordId()),
                removedItems
        )) {

            // Runs only after a successful save. Active items from both lists are copied to the
            // gallery and their stored directory is updated.
            List<FlaggedItem> items = new LinkedList<>(includedRecords);
            items.addAll(excludedRecords);

            for (FlaggedItem item : items) {
                if (item.isActive()) {
                    photoSaver.saveToGallery(
                            item,
                            "temp", "DCIM"
                    );
                    draftRepository.updateDirectory(item.getId(), item.getDescription());
                }
            }

            // Removals queued by removeItem and discardExcludedItems are applied on disk only
            // here, once the save has succeeded.
            for (FlaggedItem item : pendingItems) {
                DirectoryController.deleteFile(item.getDescription());
            }

            refreshEvent.l(limits.getDefaultCount());

        } else {
            saveFailed.l(new ConfigValues(false, 2131952262));
        }

    }

    private boolean hasCompletedSubmission() {

        // Se ao menos um dos materiais não tiver retornado ou for selecionado
        for (ItemDetails item : allItems) {

            switch (item.getTitle()) {
                case "64389fe2-74de-401e-8531-38c265884735":
                case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                    // Reads as recurring OR (not selected AND not active), because && binds
                    // tighter than ||.
                    if (item.isRecurring() || !item.isSelected() && !item.isActive()) {
                        return true;
                    }
                    break;
                default:
                    return false;
            }

        }

        return false;

    }

    private void publishItems(boolean isIncluded) {

        // The live data receives the field list itself, not a copy, so later changes to the list
        // show up in the published entry.
        List<FlaggedItem> list = isIncluded ? includedRecords : excludedRecords;
        MutableLiveData<Map.Entry<Integer, List<FlaggedItem>>> liveData = isIncluded ? includedItemsLiveData : excludedItemsLiveData;

        Map<Integer, List<FlaggedItem>> map = new HashMap<>();
        // A one-entry map is the simplest way to get a Map.Entry. Included lists are paired with
        // getMinItems(), excluded lists with getMaxItems().
        map.put(isIncluded ? limits.getMinItems() : limits.getMaxItems(), list);
        liveData.setValue(map.entrySet().iterator().next());

    }

    private boolean validateForSave(FechamentoDetalhe record, String syncResult) {

        // Looked up before any check runs, but it is used only in the EXECUTADO branch when
        // details are neither locked nor completed.
        ItemDetails orphan = findOrphan();

        // Each failed check emits exactly one event and returns false, so the user sees only the
        // first problem. Keep this order if the messages should stay predictable.
        if (!checkBasicRequirements(record)) {
            return false;
        }

        // Skip if 0, 0
        if (latitude == 0 && longitude == 0) {
            messageEvent.setValue(new ConfigValues(
                    false,
                    2131952041,
                    2131099885
            ));
            return false;
        }

        // Verifica se logradouro, bairro e número conferem com os valores salvos
        if (Objects.equals(currentRecord.getStatus(), ItemStatus.PARTIAL) || Objects.equals(currentRecord.getStatus(), ItemStatus.CLOSED)) {

            // The error counts 1, 2 and 3 match the counter values of applyDefaultValue and
            // storeDefaultValue: 1 is street, 2 is district, any other value is number.
            if (!currentRecord.getStreet().equals(preferences.getShares())) {
                // Street and district are shown through their descriptions, but the number is
                // shown raw.
                errorInfo.setTag(labelFormatter.getDescricao(currentRecord.getStreet()));
                errorInfo.setDescription(labelFormatter.getDescricao(preferences.getShares()));
                errorInfo.setCount(1);
                errorInfo.setLabel(2131952044);
                errorEvent.setValue(errorInfo);
                return false;
            }
            if (!currentRecord.getDistrict().equals(preferences.getLikes())) {
                errorInfo.setTag(labelFormatter.getDescricao(currentRecord.getDistrict()));
                errorInfo.setDescription(labelFormatter.getDescricao(preferences.getLikes()));
                errorInfo.setCount(2);
                errorInfo.setLabel(2131952042);
                errorEvent.setValue(errorInfo);
                return false;
            }
            if (!currentRecord.getNumber().equals(preferences.getTag())) {
                errorInfo.setTag(currentRecord.getNumber());
                errorInfo.setDescription(preferences.getTag());
                errorInfo.setCount(3);
                errorInfo.setLabel(2131952043);
                errorEvent.setValue(errorInfo);
                return false;
            }

        }

        // Se estiver sendo salvo como 'EXECUTADO'
        if (record.getClosingType().equalsIgnoreCase("EXECUTADO")) {

            if (!validateCode(
                    currentRecord.getRecordDetails(),
                    syncResult,
                    hasCompletedSubmission())) {
                return false;
            }

            if (!currentRecord.getRecordDetails().isLocked() && !currentRecord.getRecordDetails().isCompleted()) {

                if (orphan != null && orphan.getDescription() != null) {
                    conflictEvent.l(new String[]{orphan.getIdentifier(), orphan.getNote()});
                    return false;
                }

                if (!connectivity.isOnline()) {

                    // Contadores por tipo de item: não ativos e selecionados
                    int firstRmvCount = 0, firstPending = 0;
                    int secondRmvCount = 0, secondPending = 0;
                    int thirdRmvCount = 0, thirdPending = 0;

                    for (ItemDetails itemDetails : allItems) {
                        if (itemDetails.getTitle().equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")) {
                            if (!itemDetails.isActive()) {
                                secondRmvCount++;
                            }
                            if (itemDetails.isSelected()) {
                                secondPending++;
                            }
                        }
                        if (itemDetails.getTitle().equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")) {
                            if (!itemDetails.isActive()) {
                                firstRmvCount++;
                            }
                            if (itemDetails.isSelected()) {
                                firstPending++;
                            }
                        }
                        if (itemDetails.getTitle().equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                            if (!itemDetails.isActive()) {
                                thirdRmvCount++;
                            }
                            if (itemDetails.isSelected()) {
                                thirdPending++;
                            }
                        }
                    }

                    // Each of the three titles needs at least one item that is inactive or
                    // selected. They are checked first, second, third, and the first miss stops
                    // validation.
                    if (firstRmvCount < 1 && firstPending < 1) {
                        validationError.l(new ConfigValues(
                                2131952165,
                                2131951691,
                                2131298099
                        ));
                        return false;
                    }
                    if (secondRmvCount < 1 && secondPending < 1) {
                        validationError.l(new ConfigValues(
                                2131952165,
                                2131951697,
                                2131298101
                        ));
                        return false;
                    }
                    if (thirdRmvCount < 1 && thirdPending < 1) {
                        validationError.l(new ConfigValues(
                                2131952165,
                                2131951696,
                                2131298100
                        ));
                        return false;
                    }

                    // This can fire only when third removals exceed second removals, since
                    // thirdRmv - thirdPending >= secondRmv with thirdRmv != secondRmv forces
                    // thirdRmv > secondRmv. Example: second 2, third 4, third pending 1 gives 3 >=
                    // 2, so it warns and blocks. Second 2, third 1 passes.
                    if (thirdRmvCount != secondRmvCount
                            && thirdRmvCount + thirdPending != secondRmvCount
                            && (thirdRmvCount - thirdPending) >= secondRmvCount) {
                        Integer[] warning = new Integer[]{2131298101, 2131298100, 2131951765, secondRmvCount, 2131951764, thirdRmvCount, 2131951768};
                        warningEvent.setValue(warning);
                        return false;
                    }

                    // Sent on the passing path too. Execution continues afterwards and does not
                    // return.
                    Integer[] warning = new Integer[]{2131298101, 2131298100};
                    warningEvent.setValue(warning);

                }

                if (canAddItem()) {
                    validationError.l(new ConfigValues(
                            2131952165,
                            2131952679,
                            2131298100
                    ));
                    return false;
                }
            }

            // For EXECUTADO the excluded list must hold at least getMaxItems() entries, and that
            // threshold is the value sent with the event.
            if (excludedRecords.size() < limits.getMaxItems()) {
                minItemsEvent.l(limits.getMaxItems());
                return false;
            }

        } else {

            // Any closing type other than EXECUTADO needs both a category and at least one type
            // instead of the item checks.
            if (record.getCategory().isEmpty()) {
                validationError.l(new ConfigValues(
                        2131952165,
                        2131952079,
                        2131296781
                ));
                return false;
            }

            if (record.getTypes().isEmpty()) {
                validationError.l(new ConfigValues(
                        2131952165,
                        2131952970,
                        2131296784
                ));
                return false;
            }

        }

        return true;
    }

    /**
     * Shared by validateForSave and submitNewRecord. A partial save checks only the closing type,
     * the included count against getMinItems() and the serial check.
     */
    private boolean checkBasicRequirements(FechamentoDetalhe record) {

        if (record.getClosingType().isEmpty()) {
            validationError.l(new ConfigValues(
                    2131952165,
                    2131952725,
                    2131296872
            ));
            return false;
        }

        if (includedRecords.size() < limits.getMinItems()) {
            minCountEvent.l(limits.getMinItems());
            return false;
        }

        return !hasSerialError();
    }

    /* PUBLIC */

    public void toggleSelection(Boolean check, boolean isIncluded) {

        // check is unboxed, so a null value throws NullPointerException.
        if (check) {
            List<FlaggedItem> list = isIncluded ? includedRecords : excludedRecords;
            // Selection goes ahead only while the chosen list is below getMaxPerType(). The entry
            // sent pairs the record id with the list side.
            if (list.size() < limits.getMaxPerType()) {
                Map<Integer, Boolean> map = new HashMap<>();
                map.put(currentRecord.getRecordId(), isIncluded);
                maxCountEvent.setValue(map.entrySet().iterator().next());
            } else {
                messageEvent.setValue(new ConfigValues(
                        false,
                        2131952946,
                        2131099885
                ));
            }
        } else {

            // The message differs from Android 10 (API 29, Q) upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                messageEvent.setValue(new ConfigValues(
                        false,
                        2131951923,
                        2131099885
                ));
            } else {
                messageEvent.setValue(new ConfigValues(
                        false,
                        2131951917,
                        2131099885
                ));
            }

            resetEvent.l(true);
        }

    }

    public void addItem(FlaggedItem item) {
        (item.isFlag() ? includedRecords : excludedRecords).add(item);
        publishItems(item.isFlag());
    }

    @Override
    protected void onChanged() {

        int typeACount = 0;
        int referenceCount = 0;
        int typeAPendingCount = 0;
        int typeBCount = 0;
        int typeBPendingCount = 0;
        int typeCCount = 0;
        int typeCPendingCount = 0;
        int typeDCount = 0;
        int typeDPendingCount = 0;
        int referencePendingCount = 0;

        Boolean[] s = settings.getValue();
        Objects.requireNonNull(s);
        // Either flag set turns the online branch into a disabled state for every type.
        boolean b = s[0] || s[1];

        if (connectivity.isOnline()) {

            // Online, all types share one enabled value and one colour. The per-title counts are
            // used only offline.
            int color = !b ? 2131100549 : 2131100589;
            typeAEnabled.l(!b);
            typeBEnabled.l(!b);
            typeCEnabled.l(!b);
            typeDEnabled.l(!b);
            typeDEmpty.l(!b);
            typeAColor.l(color);
            typeBColor.l(color);
            typeCColor.l(color);
            typeDColor.l(color);
            typeDEmptyColor.l(color);

        } else {

            // Visíveis contam nos dois totais, inativos só no primeiro e ativos só no segundo
            for (ItemDetails item : allItems) {

                // Items of the 67869d3a title set the reference counts. Every other listed title
                // is enabled or pending only while its own count is below the reference. Example:
                // reference 3 and type A count 2 gives enabled true. A reference of 0 makes every
                // type false. Titles not listed are ignored.
                switch (item.getTitle()) {
                    case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                        // A visible item falls through to the pending increment, so it counts in
                        // both totals.
                        if (item.isVisible()) {
                            referenceCount++;
                        } else if (!item.isActive()) {
                            referenceCount++;
                            continue;
                        }
                        referencePendingCount++;
                        continue;
                    case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                        if (item.isVisible()) {
                            typeDCount++;
                        } else if (!item.isActive()) {
                            typeDCount++;
                            continue;
                        }
                        typeDPendingCount++;
                        continue;
                    case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                        if (item.isVisible()) {
                            typeBCount++;
                        } else if (!item.isActive()) {
                            typeBCount++;
                            continue;
                        }
                        typeBPendingCount++;
                        continue;
                    case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                        if (item.isVisible()) {
                            typeCCount++;
                        } else if (!item.isActive()) {
                            typeCCount++;
                            continue;
                        }
                        typeCPendingCount++;
                        continue;
                    case "64389fe2-74de-401e-8531-38c265884735":
                        if (item.isVisible()) {
                            typeACount++;
                        } else if (!item.isActive()) {
                            typeACount++;
                            continue;
                        }
                        typeAPendingCount++;
                        continue;
                    default:
                }

            }

            typeAEnabled.l(typeACount < referenceCount);
            typeAPending.l(typeAPendingCount < referenceCount);

            typeBEnabled.l(typeBCount < referenceCount);
            typeBPending.l(typeBPendingCount < referenceCount);

            typeCEnabled.l(typeCCount < referenceCount);
            typeCPending.l(typeCPendingCount < referenceCount);

            typeDEnabled.l(typeDCount < referenceCount);
            typeDPending.l(typeDPendingCount < referenceCount);

            // Se a quantidade for 0
            typeDEmpty.l(referenceCount == 0);
            typeEEmpty.l(referencePendingCount == 0);

            typeAColor.l((typeACount < referenceCount) ? 2131100549 : 2131100589);
            typeAPendingColor.l((typeAPendingCount < referenceCount) ? 2131099787 : 2131100589);
            typeBColor.l((typeBCount < referenceCount) ? 2131100549 : 2131100589);
            typeBPendingColor.l((typeBPendingCount < referenceCount) ? 2131099787 : 2131100589);
            typeCColor.l((typeCCount < referenceCount) ? 2131100549 : 2131100589);
            typeCPendingColor.l((typeCPendingCount < referenceCount) ? 2131099787 : 2131100589);
            typeDColor.l((typeDCount < referenceCount) ? 2131100549 : 2131100589);
            typeDPendingColor.l((typeDPendingCount < referenceCount) ? 2131099787 : 2131100589);
            typeDEmptyColor.l((referenceCount == 0) ? 2131100549 : 2131100589);
            typeEEmptyColor.l((referencePendingCount == 0) ? 2131099787 : 2131100589);
        }
    }

    public void incrementPrimaryCounter() {
        primaryCount = adjustCounter(primaryCount, primaryMax);
        // The third element picks one of two colours, depending on whether the count has reached
        // its maximum.
        primaryCounter.setValue(new Integer[]{primaryCount, primaryMax, primaryCount >= primaryMax ? 2131100549 : 2131099885});
    }

    public void incrementSecondaryCounter() {
        secondaryCount = adjustCounter(secondaryCount, secondaryMax);
        secondaryCounter.setValue(new Integer[]{secondaryCount, secondaryMax, secondaryCount >= secondaryMax ? 2131100549 : 2131099885});
    }

    public void clearAllItems() {

        for (FlaggedItem item : includedRecords) {
            if (item.isActive()) {
                DirectoryController.deleteFile(item.getDescription());
            }
        }
        for (FlaggedItem item : excludedRecords) {
            if (item.isActive()) {
                DirectoryController.deleteFile(item.getDescription());
            }
        }

        refreshEvent.l(limits.getDefaultCount());
    }

    public void submitRecord(FechamentoDetalhe entity) {
        // No validation here. proceedToSummary runs validateForSave before reaching this for
        // non-EXECUTADO records.
        entity.setStatus(ItemStatus.CLOSED);
        saveRecord(entity);
    }

    public LiveData<ArrayList<TaggedValue>> loadStatusOptions() {
        MutableLiveData<ArrayList<TaggedValue>> liveData = new MutableLiveData<>();
        liveData.setValue(statusLabels.listAll());
        return liveData;
    }

    // LOAD RECORD - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public LiveData<FechamentoDetalhe> getRecordLive() {
        MutableLiveData<FechamentoDetalhe> liveData = new MutableLiveData<>();
        liveData.setValue(currentRecord);
        return liveData;
    }

    public void loadItems() {
        includedRecords = draftRepository.getInclude(currentRecord.getRecordId());
        excludedRecords = draftRepository.getExclude(currentRecord.getRecordId());
        publishItems(true);
        publishItems(false);
    }

    public LiveData<Boolean> hasMinimumItems() {
        // The value is worked out once, at call time. Later changes to the list do not update it.
        return new MutableLiveData<>(includedRecords.size() >= limits.getMinItems());
    }

    public LiveData<ArrayList<TaggedValue>> loadCategoryOptions() {
        MutableLiveData<ArrayList<TaggedValue>> liveData = new MutableLiveData<>();
        liveData.l(categoryProvider.listAll());
        return liveData;
    }

    public LiveData<ArrayList<CodeDescription>> loadTypes(String categories) {
        MutableLiveData<ArrayList<CodeDescription>> liveData = new MutableLiveData<>();
        // categories is a ";"-separated list, for example "A;B" queries A, then B. An empty
        // string, or no matches at all, falls back to every type.
        if (!categories.isEmpty()) {
            ArrayList<CodeDescription> result = new ArrayList<>();
            for (String s : categories.split(";")) {
                result.addAll(typeProvider.listByCategory(s));
            }
            if (!result.isEmpty()) {
                liveData.setValue(result);
            } else {
                liveData.setValue(typeProvider.listAll());
            }
        } else {
            liveData.setValue(typeProvider.listAll());
        }
        return liveData;
    }

    public void discardExcludedItems(Boolean clearList) {
        // Runs only when clearList is false. Active items lose their file at once, inactive ones
        // are queued until the next successful save.
        if (!clearList) {
            for (FlaggedItem item : excludedRecords) {
                if (item.isActive()) {
                    DirectoryController.deleteFile(item.getDescription());
                } else {
                    pendingItems.add(item);
                }
            }
            excludedRecords.clear();
            publishItems(false);
        }
    }

    public Boolean validateNotEmpty(String content) {
        if (content.isEmpty()) {
            validationError.l(new ConfigValues(
                    2131952165,
                    2131952082,
                    2131296781
            ));
            return false;
        } else {
            return true;
        }
    }

    public void submitNewRecord(FechamentoDetalhe entity) {
        if (checkBasicRequirements(entity)) {
            // Saved as PARTIAL after only the basic checks. The address and EXECUTADO rules in
            // validateForSave apply later.
            entity.setStatus(ItemStatus.PARTIAL);
            saveRecord(entity);
        }
    }

    public void removeItem(int index, boolean isFlag) {
        // index must be a valid position in the chosen list, or List.remove throws
        // IndexOutOfBoundsException.
        FlaggedItem item = (isFlag ? includedRecords : excludedRecords).remove(index);
        if (item.isActive()) {
            DirectoryController.deleteFile(item.getDescription());
        } else {
            pendingItems.add(item);
        }
        publishItems(isFlag);
    }

    public void loadProcess() {
        WorkOrder entity = workRepository.findById(workId);
        workDetailEvent.l(entity);
        setWorkInfo(entity.getLabel(), entity.getSummary());
    }

    public void proceedToSummary(FechamentoDetalhe entity, String syncResult) {
        if (validateForSave(entity, syncResult)) {
            if (Objects.equals(entity.getClosingType(), "EXECUTADO")) {
                List<ItemDetails> otherList = new ArrayList<>();
                List<ItemDetails> triboDownList = new ArrayList<>();
                // Summary groups: included holds removed inherited products plus active,
                // non-recurring, unselected items from otherItems. Pending holds selected items.
                // Excluded holds unselected items that are inactive and recurring.
                List<ItemDetails> completed = new ArrayList<>(itemRepository.getRemovedInheritedProducts(processId, removedIds));
                for (ItemDetails indexed : otherItems) {
                    if (indexed.isActive() && !indexed.isRecurring() && !indexed.isSelected()) {
                        completed.add(indexed);
                    }
                }
                for (ItemDetails indexed : allItems) {
                    if (indexed.isSelected()) {
                        otherList.add(indexed);
                    } else {
                        if (!indexed.isActive() && indexed.isRecurring()) {
                            triboDownList.add(indexed);
                        }
                    }
                }
                summaryBuilder.setCurrent(null);
                summaryBuilder.setIncluded(completed);
                summaryBuilder.setPending(otherList);
                summaryBuilder.setExcluded(triboDownList);
                summaryBuilder.setSummaryId(entity.getRecordDetails().getPrimaryId());
                summaryEvent.l(summaryBuilder);
            } else {
                submitRecord(entity);
            }
        }
    }

    public void setProcessIds(int id, int workId) {

        // The parameter workId names the settings row. The field this.workId gets the id mapped
        // from it by workRepository.
        selectedSettings = settingsRepository.getById(workId);
        titleData.l(resourceMapper.getDescricao(selectedSettings.getCode()));
        this.workId = workRepository.getIdFor(workId);
        processId = id;

    }

    public void setSyncFlags(boolean lock, boolean completed) {
        settings.setValue(new Boolean[]{lock, completed});
        onChanged();
    }

    /* DEFAULTS */

    public void applyDefaultValue(int counter) {
        // 1 is street, 2 is district, any other value is number, matching the error counts in
        // validateForSave.
        if (counter == 1) {
            currentRecord.setStreet(preferences.getShares());
        } else if (counter == 2) {
            currentRecord.setDistrict(preferences.getLikes());
        } else {
            currentRecord.setNumber(preferences.getTag());
        }
    }

    public void storeDefaultValue(int counter) {
        if (counter == 1) {
            preferences.setShares(currentRecord.getStreet());
        } else if (counter == 2) {
            preferences.setLikes(currentRecord.getDistrict());
        } else {
            preferences.setTag(currentRecord.getNumber());
        }
    }

    public void updateVisibilityState(int index) {
        // A CLOSED record always hides the view. Otherwise it shows only for index 0 with a
        // nonzero workId.
        if (currentRecord.getStatus().equals(ItemStatus.CLOSED)) {
            visibilityData.setValue(View.GONE);
        } else {
            visibilityData.setValue(index == 0 && workId != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void initFromRecord(LocationTracker locationTracker) {

        // Cleared first, so items from a previously loaded record cannot mix with this one.
        allItems.clear();
        itemGroups.clear();

        currentRecord.setStatus(processRepository.findStatus(processId));

        // A PENDING record is read from the process repository with fresh items. Any other status
        // comes from the closing repository, together with its removed items.
        if (currentRecord.getStatus().equals(ItemStatus.PENDING)) {
            posteId = processRepository.findPosteId(processId);
            currentRecord = processRepository.loadOrderDetail(processId, currentRecord);
            currentRecord.setSessionId(contextProvider.getCompany().getId());
            currentRecord.setOperatorId(contextProvider.getSession().getUserId());
            updateItems(itemRepository.getItems(posteId, false));
        } else {
            if (sessionRepository.getOcorrenciaId(processId) == 2) {
                currentRecord = sessionRepository.loadWithObra(processId, currentRecord, processRepository.findPosteId(processId));
            } else {
                currentRecord = sessionRepository.loadDetails(processId, currentRecord);
            }
            if (currentRecord.getStatus().equals(ItemStatus.FINALIZED)) {
                finalizeEvent.setValue(true);
            }
            posteId = currentRecord.getRecordDetails().getCode();
            currentRecord.setFileName(keyProvider.getDescriptions(processId).toString());
            // Only the first ";"-separated type is used. An empty types string yields "" here,
            // because "".split(";") returns one empty element.
            currentRecord.setTypeInfo(categoryProvider.getByCode(currentRecord.getTypes().split(";")[0]));
            otherItems = itemRepository.getAllItems(processId);
            updateRemovedItems(itemRepository.getRemovedItems(posteId, processId, true));
        }

        // A location is requested only when both coordinates are missing.
        if (currentRecord.getLatitude() == null && currentRecord.getLongitude() == null) {
            requestLocation(locationTracker, false);
        } else {
            latitude = currentRecord.getLatitude();
            longitude = currentRecord.getLongitude();
        }

        // onChanged runs here and again inside setSyncFlags, so the final state reflects the
        // record's lock and completed flags.
        onChanged();
        setSyncFlags(currentRecord.getRecordDetails().isLocked(), currentRecord.getRecordDetails().isCompleted());
        setPoste(valueUtils.findPoste(posteId));
        refreshState();
        setWorkInfo(currentRecord.getRecordDetails().getLabel(), currentRecord.getRecordDetails().getSummary());
        doneMessage.l(limits.getCompleted() ? 2131952689 : 2131952687);
        // Set last, after counters, flags and location are in place.
        recordLiveData.setValue(currentRecord);

    }

    @Override
    protected Boolean isPending(Integer itemId) {
        return itemRepository.isNewProduct(itemId);
    }

    @Override
    public void reload(LinkedList<List<ItemDetails>> list) {
        // Stored closing products are deleted before the item lists are read back, so the reload
        // sees the cleared state.
        processRepository.deleteClosingProducts(processId, selectedSettings.isEnabled());
        otherItems = itemRepository.getAllItems(processId);
        list = itemRepository.getRemovedItems(posteId, processId, true);
        onChanged();
        super.reload(list);
    }

}
