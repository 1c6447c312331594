/*
 * Backs a screen that closes a service record. setProcessIds stores the process id, and
 * initFromRecord then loads the record and its items. onChanged turns item counts and sync flags
 * into enable flags and colours held by the parent class. Photos live in two lists, included
 * (initial) and excluded (final); each change republishes that side paired with its minimum photo
 * count. proceedToSummary runs validateForSave, then emits a summary prompt for EXECUTADO or saves
 * as pending, while saveRecord hands the record to the closing repository and moves or deletes
 * photo files only when that save succeeds.
 */
package app.address.ui;

import com.valvitec.administrador.siipmobile.R;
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

import android.app.Application;
import android.os.Build;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ui.componentes.DateUtils;
import ui.componentes.LocationTracker;
import ui.componentes.SingleEventLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each private mutable holder is aliased in the constructor to a public field typed as plain
 * LiveData, so views observe values without the setter being part of that type.
 */
public class RecordViewModel extends OfflineStore {

    /* ENTITY */

    private final TipoCategoriaNaoAtendimentoDao categoryProvider;

    /**
     * Maps a closing-type description to its id in saveRecord and supplies the full option list to
     * loadStatusOptions.
     */
    private final TipoOcorrenciaFechamentoDao statusLabels;

    /**
     * Reads the order's status, pole id and detail, and deletes stored closing products in reload.
     */
    private final ServiceOrderDao processRepository;

    /**
     * Persists the closing in saveRecord and reloads an already closed record in initFromRecord.
     */
    private final OrdemFechamentoDao sessionRepository;

    /**
     * Resolves impediment descriptions to ids on save and lists types, in full or by category, for
     * loadTypes.
     */
    private final TipoImpedimentoDao typeProvider;

    private final ClosureProductDao itemRepository;

    /**
     * Read once in the constructor and holds the default responsible (getShares), executor
     * (getLikes) and plate (getTag). validateForSave compares against them and storeDefaultValue
     * writes them.
     */
    private final NumericStats preferences;

    /**
     * Turns person ids into descriptions for the mismatch dialog built in validateForSave.
     */
    private final ServiceProviderDao labelFormatter;

    /* OTHERS */

    private final TipoObraDao resourceMapper;

    /**
     * Supplies the date and time strings stamped as closing time in saveRecord and as start time
     * in initFromRecord.
     */
    private final DateUtils contextProvider;

    /**
     * Emits a one-entry pair of record id and list side when toggleSelection allows another photo.
     */
    private final SingleEventLiveData<Map.Entry<Integer, Boolean>> maxCountEvent;

    /**
     * Carries the minimum of initial photos when checkBasicRequirements finds too few included
     * photos.
     */
    private final SingleEventLiveData<Integer> minCountEvent;

    /**
     * Carries the minimum of final photos when an EXECUTADO save has too few excluded photos.
     */
    private final SingleEventLiveData<Integer> minItemsEvent;

    /**
     * Always emits the same errorInfo instance, refilled before each emission.
     */
    private final SingleEventLiveData<LabelledCounter> errorEvent;

    /**
     * Set to true by initFromRecord when the loaded record's status is finalized.
     */
    private final SingleEventLiveData<Boolean> finalizeEvent;

    /**
     * Emits a three-value array: current count, maximum and a colour resource chosen by whether
     * the count reached the maximum.
     */
    protected final SingleEventLiveData<Integer[]> primaryCounter;

    protected final SingleEventLiveData<Integer[]> secondaryCounter;

    /**
     * Filled once at the end of initFromRecord, after every derived value has been set.
     */
    private final MutableLiveData<FechamentoDetalhe> recordLiveData;

    /**
     * The key of the entry is the minimum photo count for that side and the value is the list
     * itself, as built by publishRecords.
     */
    private final MutableLiveData<Map.Entry<Integer, List<FlaggedItem>>> includedItemsLiveData;

    private final MutableLiveData<Map.Entry<Integer, List<FlaggedItem>>> excludedItemsLiveData;

    /**
     * Holds View.GONE or View.VISIBLE, as chosen by updateVisibilityState.
     */
    private final MutableLiveData<Integer> visibilityData;

    /**
     * Holds the work description looked up in setProcessIds.
     */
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
     * A single instance is reused for every mismatch, and all four of its fields are overwritten
     * each time before it is emitted.
     */
    private final LabelledCounter errorInfo;

    /**
     * Collects photos that were removed from a list while not active. saveRecord passes them to
     * the repository and deletes their files only after a successful save.
     */
    private final List<FlaggedItem> pendingItems;

    /**
     * Key for status, closure and product lookups. It stays null until setProcessIds runs.
     */
    private Integer processId;

    /**
     * Starts as an empty record and is replaced with the loaded one in initFromRecord, so earlier
     * references to it go stale.
     */
    private FechamentoDetalhe currentRecord;

    /**
     * Replaced wholesale by loadItems, so any photo added before that call is dropped from memory.
     */
    private List<FlaggedItem> includedRecords;

    private List<FlaggedItem> excludedRecords;

    /**
     * Gives the impediment descriptions of a process, turned into the record's type string in
     * initFromRecord.
     */
    private final NoAttendanceLinkDao keyProvider;

    /**
     * Every DAO comes from its getInstance factory with the application context. All LiveData
     * holders are created before being aliased, so none of the public fields is null after
     * construction.
     */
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

        // The closing time and date are stamped, then the closing type and impediment descriptions
        // are resolved to ids before anything reaches the repository.
        record.setHoraFechamento(contextProvider.buildTime().getHelp());
        record.setDataFechamento(contextProvider.buildDates().getAbout());
        record.setOcorrenciaId(statusLabels.findIdByDescription(record.getDescricaoOcorrencia()));
        record.setImpedimentoIds(Arrays.asList(typeProvider.findIdsByDescription(record.getTypes())));
        prepareForSave(record.getPoste());
        record.setLatitude(latitude);
        record.setLongitude(longitude);
        // The pole takes the person responsible and the executor of the record, so both must be
        // set before saving.
        record.getPoste().setMaxQuantity(record.getResponsavelId());
        record.getPoste().setMinQuantity(record.getExecutanteId());
        // The included list becomes the initial photos and the excluded ones are appended to the
        // record's photo list, which must already be non-null.
        record.setFotoInicial(includedRecords);
        record.getFotos().addAll(excludedRecords);
        // A copy is stored so that the allItems.clear() in a later initFromRecord does not empty
        // the items held by the record.
        record.setItens(new ArrayList<>(allItems));

        // Whether the pole already exists in the zone lookup is worked out once and passed to the
        // save as its open flag.
        boolean isOpen = zoneSearcher.existsForPoste(record.getPoste().getPosteUid());

        // On a false result nothing is moved or deleted and only the save error is shown, so
        // photos stay in temp and removed files remain on disk.
        if (sessionRepository.save(
                record,
                pendingItems,
                record.getPoste(),
                record.getPoste().getNumber(),
                getSelectedAddress(),
                isOpen,
                sessionManager.isEnabled(),
                itemRepository.getNewProductsByOrder(record.getId()),
                removedInherited
        )) {

            // Both lists are merged so a single loop moves each active photo from temp to DCIM and
            // updates its stored directory by photo id.
            List<FlaggedItem> items = new LinkedList<>(includedRecords);
            items.addAll(excludedRecords);

            for (FlaggedItem item : items) {
                if (item.isActive()) {
                    placeClient.moveFile(
                            item,
                            "temp", "DCIM"
                    );
                    draftRepository.updateDirectory(item.getId(), item.getDescription());
                }
            }

            // Files of removed photos are deleted only here, after the save succeeded.
            for (FlaggedItem item : pendingItems) {
                DirectoryController.deleteFile(item.getDescription());
            }

            // The same event with the minimum of final photos is also emitted by clearAllItems.
            counterEvent.setValue(settings.getMinFinalOsPhotos());

        } else {
            errorLiveData.setValue(new ConfigValues(false, R.string.erro_salvar));
        }

    }

    /**
     * Returns true at the first item whose title is one of the five listed and that is recurring,
     * or neither ready nor active, since && binds tighter than ||. Example: a listed item with
     * recurring false, ready false and active false gives true; the same item with ready true
     * gives false. Unlisted titles are skipped, and an empty item list gives false.
     */
    private boolean hasCompletedSubmission() {

        // Se ao menos um dos materiais não tiver retornado ou for selecionado
        for (ItemDetails item : allItems) {

            switch (item.getTitle()) {
                case "64389fe2-74de-401e-8531-38c265884735":
                case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                    if (item.isRecurring() || !item.isReady() && !item.isActive()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }

        }

        return false;

    }

    private void publishItems(boolean isIncluded) {

        // isIncluded picks both the list and its LiveData, so one side is never published on the
        // other's holder.
        List<FlaggedItem> list = isIncluded ? includedRecords : excludedRecords;
        MutableLiveData<Map.Entry<Integer, List<FlaggedItem>>> liveData = isIncluded ? includedItemsLiveData : excludedItemsLiveData;

        Map<Integer, List<FlaggedItem>> map = new HashMap<>();
        // A one-entry map is the simplest way to get a Map.Entry. Included lists are paired with
        // the minimum of initial photos, excluded lists with the minimum of final photos.
        map.put(isIncluded ? settings.getMinInitialOsPhotos() : settings.getMinFinalOsPhotos(), list);
        liveData.setValue(map.entrySet().iterator().next());

    }

    private boolean validateForSave(FechamentoDetalhe record, String syncResult) {

        // The checks run in a fixed order and return at the first failure, each posting its own
        // event. The order is basic requirements, location, stored defaults, then the EXECUTADO
        // rules or the category and type rules.
        ItemDetails orphan = getSelectedDetails();

        if (!checkBasicRequirements(record)) {
            return false;
        }

        // Skip if 0, 0
        if (latitude == 0 && longitude == 0) {
            // Both coordinates at zero count as no fix, and the save is refused with a message in
            // the error colour.
            messages.setValue(new ConfigValues(
                    false,
                    R.string.erro_sem_localizacao,
                    R.color.colorError
            ));
            return false;
        }

        // Verifica se responsável, executante e placa conferem com os valores salvos
        if (Objects.equals(currentRecord.getStatus(), ItemStatus.STATUS_EM_ANDAMENTO) || Objects.equals(currentRecord.getStatus(), ItemStatus.STATUS_PENDENTE)) {

            // The error counts 1, 2 and 3 match the counter values of applyDefaultValue and
            // storeDefaultValue: 1 is the person responsible, 2 is the executor, any other value is
            // the vehicle plate.
            if (!currentRecord.getResponsavelId().equals(preferences.getShares())) {
                // Responsible and executor are shown through their names, but the plate is shown
                // raw.
                errorInfo.setLabel(labelFormatter.getDescricaoById(currentRecord.getResponsavelId()));
                errorInfo.setDescription(labelFormatter.getDescricaoById(preferences.getShares()));
                errorInfo.setCount(1);
                errorInfo.setLimit(R.string.msg_responsavel_diferente);
                // Label holds the record's current value and description the stored default, so
                // the dialog can show both.
                errorEvent.setValue(errorInfo);
                return false;
            }
            // The executor is reached only when the responsible matches, so at most one mismatch
            // is reported per attempt.
            if (!currentRecord.getExecutanteId().equals(preferences.getLikes())) {
                errorInfo.setLabel(labelFormatter.getDescricaoById(currentRecord.getExecutanteId()));
                errorInfo.setDescription(labelFormatter.getDescricaoById(preferences.getLikes()));
                errorInfo.setCount(2);
                errorInfo.setLimit(R.string.msg_executante_diferente);
                errorEvent.setValue(errorInfo);
                return false;
            }
            // The plate is compared by calling equals on the record's value, which therefore must
            // be non-null when the status is in progress or pending.
            if (!currentRecord.getNumeroPlacaVeiculo().equals(preferences.getTag())) {
                errorInfo.setLabel(currentRecord.getNumeroPlacaVeiculo());
                errorInfo.setDescription(preferences.getTag());
                errorInfo.setCount(3);
                errorInfo.setLimit(R.string.msg_placa_diferente);
                errorEvent.setValue(errorInfo);
                return false;
            }

        }

        // Se estiver sendo salvo como 'EXECUTADO'
        if (record.getDescricaoOcorrencia().equalsIgnoreCase("EXECUTADO")) {

            // validateAddress receives the pole, the sync result and whether any listed item is
            // still unfinished according to hasCompletedSubmission; a false result ends
            // validation.
            if (!validateAddress(
                    currentRecord.getPoste(),
                    syncResult,
                    hasCompletedSubmission())) {
                return false;
            }

            // Material checks apply only when the pole is neither without lighting nor
            // uninstalled.
            if (!currentRecord.getPoste().isSemIluminacao() && !currentRecord.getPoste().isDesinstalado()) {

                if (orphan != null && orphan.getDescription() != null) {
                    // A selected detail with a description stops the save and asks for
                    // confirmation, passing its code, note and id as strings.
                    confirmDialog.setValue(new String[]{orphan.getCode(), orphan.getNote(), String.valueOf(orphan.getId())});
                    return false;
                }

                // Per-group counts run only when per-type limits apply, the same switch onChanged
                // uses.
                if (!filterState.isDisabled()) {

                    // Contadores por tipo de item: não ativos e selecionados
                    int firstRmvCount = 0, firstPending = 0;
                    int secondRmvCount = 0, secondPending = 0;
                    int thirdRmvCount = 0, thirdPending = 0;

                    // For each of three titles, items that are not active and items that are ready
                    // are counted separately, so one item can add to both counters.
                    for (ItemDetails itemDetails : allItems) {
                        if (itemDetails.getTitle().equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")) {
                            if (!itemDetails.isActive()) {
                                secondRmvCount++;
                            }
                            if (itemDetails.isReady()) {
                                secondPending++;
                            }
                        }
                        if (itemDetails.getTitle().equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")) {
                            if (!itemDetails.isActive()) {
                                firstRmvCount++;
                            }
                            if (itemDetails.isReady()) {
                                firstPending++;
                            }
                        }
                        if (itemDetails.getTitle().equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                            if (!itemDetails.isActive()) {
                                thirdRmvCount++;
                            }
                            if (itemDetails.isReady()) {
                                thirdPending++;
                            }
                        }
                    }

                    // Each group needs at least one inactive or one ready item. The groups are
                    // checked first, second, third, and only the first missing one is reported,
                    // with its title view id.
                    if (firstRmvCount < 1 && firstPending < 1) {
                        warningEvent.setValue(new ConfigValues(
                                R.string.aviso,
                                R.string.erro_sem_braco,
                                R.id.text_titulo_primeiro_grupo
                        ));
                        return false;
                    }
                    if (secondRmvCount < 1 && secondPending < 1) {
                        warningEvent.setValue(new ConfigValues(
                                R.string.aviso,
                                R.string.erro_sem_luminaria,
                                R.id.text_titulo_segundo_grupo
                        ));
                        return false;
                    }
                    if (thirdRmvCount < 1 && thirdPending < 1) {
                        warningEvent.setValue(new ConfigValues(
                                R.string.aviso,
                                R.string.erro_sem_lampada,
                                R.id.text_titulo_terceiro_grupo
                        ));
                        return false;
                    }

                    // Example: second inactive 2, third inactive 3, third ready 0 gives 3 != 2, 3
                    // != 2 and 3 >= 2, so the warning is posted. Third inactive 1 with ready 1
                    // gives 1 + 1 == 2 and passes.
                    if (thirdRmvCount != secondRmvCount
                            && thirdRmvCount + thirdPending != secondRmvCount
                            && (thirdRmvCount - thirdPending) >= secondRmvCount) {
                        // Layout of the array: the two title view ids, the label resource and
                        // count for the second group, the label resource and count for the third
                        // group, then the message.
                        Integer[] warning = new Integer[]{R.id.text_titulo_segundo_grupo, R.id.text_titulo_terceiro_grupo, R.string.aviso_quantidade_luminarias, secondRmvCount, R.string.aviso_quantidade_lampadas, thirdRmvCount, R.string.aviso_quantidades_diferentes};
                        countEvent.setValue(warning);
                        return false;
                    }

                    // When the counts pass, only the two view ids are emitted, and validation goes
                    // on.
                    Integer[] warning = new Integer[]{R.id.text_titulo_segundo_grupo, R.id.text_titulo_terceiro_grupo};
                    countEvent.setValue(warning);

                }

                // Reached after the group counts, or directly when per-type limits are off.
                if (hasDependencies()) {
                    warningEvent.setValue(new ConfigValues(
                            R.string.aviso,
                            R.string.erro_status_item_obrigatorio,
                            R.id.text_titulo_terceiro_grupo
                    ));
                    return false;
                }
            }

            // For EXECUTADO the excluded list must hold at least the minimum of final photos, and that
            // threshold is the value sent with the event.
            if (excludedRecords.size() < settings.getMinFinalOsPhotos()) {
                minItemsEvent.setValue(settings.getMinFinalOsPhotos());
                return false;
            }

        } else {

            // Any other closing type needs a non-empty category and at least one type; both
            // strings must be non-null.
            if (record.getCategory().isEmpty()) {
                warningEvent.setValue(new ConfigValues(
                        R.string.aviso,
                        R.string.erro_categoria_obrigatoria,
                        R.id.final_obra_autoCompleteView_category
                ));
                return false;
            }

            if (record.getTypes().isEmpty()) {
                warningEvent.setValue(new ConfigValues(
                        R.string.aviso,
                        R.string.erro_tipo_obrigatorio,
                        R.id.final_obra_autoCompleteView_type
                ));
                return false;
            }

        }

        return true;
    }

    /**
     * Shared by validateForSave and submitNewRecord. A partial save checks only the closing type,
     * the included count against the minimum of initial photos and the serial check.
     */
    private boolean checkBasicRequirements(FechamentoDetalhe record) {

        // The closing type is checked first, so an empty type is reported before any photo
        // shortage.
        if (record.getDescricaoOcorrencia().isEmpty()) {
            warningEvent.setValue(new ConfigValues(
                    R.string.aviso,
                    R.string.erro_tipo_fechamento_obrigatorio,
                    R.id.final_obra_autoCompleteView_status
            ));
            return false;
        }

        // Example: with a minimum of 2 and one included photo, the event carries 2 and the method
        // returns false.
        if (includedRecords.size() < settings.getMinInitialOsPhotos()) {
            minCountEvent.setValue(settings.getMinInitialOsPhotos());
            return false;
        }

        // The serial check runs only after the closing type and photo count have passed.
        return !hasSerialError();
    }

    /* PUBLIC */

    public void toggleSelection(Boolean check, boolean isIncluded) {

        // check is unboxed here, so a null Boolean throws before any list is read.
        if (check) {
            List<FlaggedItem> list = isIncluded ? includedRecords : excludedRecords;
            // Selection goes ahead only while the chosen list is below the municipality's maximum of photos. The entry
            // sent pairs the record id with the list side.
            if (list.size() < settings.getSecondaryCode()) {
                Map<Integer, Boolean> map = new HashMap<>();
                map.put(currentRecord.getId(), isIncluded);
                maxCountEvent.setValue(map.entrySet().iterator().next());
            } else {
                messages.setValue(new ConfigValues(
                        false,
                        R.string.erro_itens_obrigatorios,
                        R.color.colorError
                ));
            }
        } else {

            // Unchecking always shows an error and then sets loadingState to true. Android Q (API
            // 29) and later get erro_foto_obrigatoria, and older versions get
            // erro_fotos_incompletas.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                messages.setValue(new ConfigValues(
                        false,
                        R.string.erro_foto_obrigatoria,
                        R.color.colorError
                ));
            } else {
                messages.setValue(new ConfigValues(
                        false,
                        R.string.erro_fotos_incompletas,
                        R.color.colorError
                ));
            }

            loadingState.setValue(true);
        }

    }

    /**
     * A true flag sends the photo to the included (initial) list and false to the excluded one,
     * and only the changed side is republished.
     */
    public void addItem(FlaggedItem item) {
        (item.getFlag() ? includedRecords : excludedRecords).add(item);
        publishItems(item.getFlag());
    }

    /**
     * Recomputes enable flags and colours from the sync flags and item counts. It runs from
     * setSyncFlags, initFromRecord and reload.
     */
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

        // The flags must already be set, as setSyncFlags does; otherwise requireNonNull throws.
        Boolean[] s = flagsLiveData.getValue();
        Objects.requireNonNull(s);
        // Either flag set (unlit or uninstalled pole) turns the branch without per-type limits
        // into a disabled state for every type.
        boolean b = s[0] || s[1];

        if (filterState.isDisabled()) {

            // Without per-type limits, all types share one enabled value and one colour. The
            // per-title counts are used only when the limits apply.
            int color = !b ? R.color.colorSuccess : R.color.neutro_cinza;
            saveEnabledLiveData.setValue(!b);
            cancelEnabledLiveData.setValue(!b);
            deleteEnabledLiveData.setValue(!b);
            cityRequiredLiveData.setValue(!b);
            districtRequiredLiveData.setValue(!b);
            hintLiveData.setValue(color);
            labelLiveData.setValue(color);
            errorMessageLiveData.setValue(color);
            super.titleLiveData.setValue(color);
            buttonLiveData.setValue(color);

        } else {

            // Visíveis contam nos dois totais, inativos só no primeiro e ativos só no segundo
            for (ItemDetails item : allItems) {

                // Example: three items with the reference title, one visible, one hidden and
                // inactive, one hidden and active, give referenceCount 2 and referencePendingCount
                // 2. Titles that are not listed fall through to default and are ignored.
                switch (item.getTitle()) {
                    case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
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

            // Each type's totals are compared with referenceCount. With typeACount 1 and
            // referenceCount 2, save is enabled and the hint takes the success colour.
            saveEnabledLiveData.setValue(typeACount < referenceCount);
            streetRequiredLiveData.setValue(typeAPendingCount < referenceCount);

            cancelEnabledLiveData.setValue(typeBCount < referenceCount);
            buildingRequiredLiveData.setValue(typeBPendingCount < referenceCount);

            deleteEnabledLiveData.setValue(typeCCount < referenceCount);
            postalRequiredLiveData.setValue(typeCPendingCount < referenceCount);

            cityRequiredLiveData.setValue(typeDCount < referenceCount);
            townRequiredLiveData.setValue(typeDPendingCount < referenceCount);

            // Se a quantidade for 0
            districtRequiredLiveData.setValue(referenceCount == 0);
            landmarkRequiredLiveData.setValue(referencePendingCount == 0);

            // Counts use the success colour and pending counts the pending orange, with neutral
            // grey when a comparison fails.
            hintLiveData.setValue((typeACount < referenceCount) ? R.color.colorSuccess : R.color.neutro_cinza);
            iconLiveData.setValue((typeAPendingCount < referenceCount) ? R.color.pendente_laranja : R.color.neutro_cinza);
            labelLiveData.setValue((typeBCount < referenceCount) ? R.color.colorSuccess : R.color.neutro_cinza);
            colorLiveData.setValue((typeBPendingCount < referenceCount) ? R.color.pendente_laranja : R.color.neutro_cinza);
            errorMessageLiveData.setValue((typeCCount < referenceCount) ? R.color.colorSuccess : R.color.neutro_cinza);
            visibilityLiveData.setValue((typeCPendingCount < referenceCount) ? R.color.pendente_laranja : R.color.neutro_cinza);
            super.titleLiveData.setValue((typeDCount < referenceCount) ? R.color.colorSuccess : R.color.neutro_cinza);
            menuLiveData.setValue((typeDPendingCount < referenceCount) ? R.color.pendente_laranja : R.color.neutro_cinza);
            buttonLiveData.setValue((referenceCount == 0) ? R.color.colorSuccess : R.color.neutro_cinza);
            tagLiveData.setValue((referencePendingCount == 0) ? R.color.pendente_laranja : R.color.neutro_cinza);
        }
    }

    /**
     * adjustCounter gives the new count against maxCounterOne. The colour turns to success once
     * the count reaches the maximum.
     */
    public void incrementPrimaryCounter() {
        primaryCount = adjustCounter(primaryCount, maxCounterOne);
        primaryCounter.setValue(new Integer[]{primaryCount, maxCounterOne, primaryCount >= maxCounterOne ? R.color.colorSuccess : R.color.colorError});
    }

    /**
     * Same scheme as the primary counter, using maxCounterTwo.
     */
    public void incrementSecondaryCounter() {
        secondaryCount = adjustCounter(secondaryCount, maxCounterTwo);
        secondaryCounter.setValue(new Integer[]{secondaryCount, maxCounterTwo, secondaryCount >= maxCounterTwo ? R.color.colorSuccess : R.color.colorError});
    }

    /**
     * Deletes the files of active photos in both lists but leaves both lists and their published
     * values unchanged.
     */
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

        counterEvent.setValue(settings.getMinFinalOsPhotos());
    }

    /**
     * Marks the record pending and saves with no further checks. proceedToSummary calls it after
     * validateForSave for closing types other than EXECUTADO.
     */
    public void submitRecord(FechamentoDetalhe entity) {
        entity.setStatus(ItemStatus.STATUS_PENDENTE);
        saveRecord(entity);
    }

    /**
     * Each call returns a new LiveData filled at once, with no link to later changes.
     */
    public LiveData<ArrayList<TaggedValue>> loadStatusOptions() {
        MutableLiveData<ArrayList<TaggedValue>> liveData = new MutableLiveData<>();
        liveData.setValue(statusLabels.listAll());
        return liveData;
    }

    // LOAD RECORD - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public LiveData<FechamentoDetalhe> getRecordLive() {
        // The LiveData holds the reference current at call time, so it does not follow the
        // replacement done by initFromRecord.
        MutableLiveData<FechamentoDetalhe> liveData = new MutableLiveData<>();
        liveData.setValue(currentRecord);
        return liveData;
    }

    public void loadItems() {
        // Both lists are reread by record id, replacing any in-memory additions, and both sides
        // are republished.
        includedRecords = draftRepository.findInitialByOrdem(currentRecord.getId());
        excludedRecords = draftRepository.findNotInitialByOrdem(currentRecord.getId());
        publishItems(true);
        publishItems(false);
    }

    public LiveData<Boolean> hasMinimumItems() {
        // A one-time snapshot, not updated when the included list later changes.
        return new MutableLiveData<>(includedRecords.size() >= settings.getMinInitialOsPhotos());
    }

    public LiveData<ArrayList<TaggedValue>> loadCategoryOptions() {
        MutableLiveData<ArrayList<TaggedValue>> liveData = new MutableLiveData<>();
        liveData.setValue(categoryProvider.getAll());
        return liveData;
    }

    /**
     * categories is split on semicolons and each part's types are concatenated, so a repeated
     * category adds its types twice. If no part matches or the string is empty, every type is
     * returned; for example 'A;B' with no types for either gives listAll.
     */
    public LiveData<ArrayList<CodeDescription>> loadTypes(String categories) {
        MutableLiveData<ArrayList<CodeDescription>> liveData = new MutableLiveData<>();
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

    /**
     * Runs only when clearList is false. Active photos lose their file at once, inactive ones wait
     * in pendingItems for a successful save, then the excluded list is emptied and republished.
     */
    public void discardExcludedItems(Boolean clearList) {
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

    /**
     * An empty content posts a warning pointing at the category view, and a null content throws.
     */
    public Boolean validateNotEmpty(String content) {
        if (content.isEmpty()) {
            warningEvent.setValue(new ConfigValues(
                    R.string.aviso,
                    R.string.erro_quantidade_itens,
                    R.id.final_obra_autoCompleteView_category
            ));
            return false;
        } else {
            return true;
        }
    }

    /**
     * On failure checkBasicRequirements has already posted its event, so nothing else happens
     * here.
     */
    public void submitNewRecord(FechamentoDetalhe entity) {
        if (checkBasicRequirements(entity)) {
            // Saved as in progress after only the basic checks. The address and EXECUTADO rules in
            // validateForSave apply later.
            entity.setStatus(ItemStatus.STATUS_EM_ANDAMENTO);
            saveRecord(entity);
        }
    }

    /**
     * index must lie inside the chosen list, or remove throws IndexOutOfBoundsException. The file
     * of an active photo is deleted at once, while an inactive one waits in pendingItems.
     */
    public void removeItem(int index, boolean isFlag) {
        FlaggedItem item = (isFlag ? includedRecords : excludedRecords).remove(index);
        if (item.isActive()) {
            DirectoryController.deleteFile(item.getDescription());
        } else {
            pendingItems.add(item);
        }
        publishItems(isFlag);
    }

    /**
     * Uses selectedIndex from setProcessIds to fetch pole details, publishes them as the selected
     * address and hands their link and measurement data to onSearchTextChanged.
     */
    public void loadProcess() {
        app.model4.ItemDetails entity = addressSearcher.getPosteDetalhes(selectedIndex);
        selectedAddressLiveData.setValue(entity);
        onSearchTextChanged(entity.getLink(), entity.getMeasurementData());
    }

    public void proceedToSummary(FechamentoDetalhe entity, String syncResult) {
        if (validateForSave(entity, syncResult)) {
            if (Objects.equals(entity.getDescricaoOcorrencia(), "EXECUTADO")) {
                List<ItemDetails> otherList = new ArrayList<>();
                List<ItemDetails> triboDownList = new ArrayList<>();
                // completed starts from the removed inherited products and adds each unregistered
                // product that is active, not recurring and not ready.
                List<ItemDetails> completed = new ArrayList<>(itemRepository.getRemovedInheritedProducts(processId, removedInherited));
                for (ItemDetails indexed : unregisteredProducts) {
                    if (indexed.isActive() && !indexed.isRecurring() && !indexed.isReady()) {
                        completed.add(indexed);
                    }
                }
                // Ready items go to otherList, items that are not ready, not active and recurring
                // go to triboDownList, and the rest are left out.
                for (ItemDetails indexed : allItems) {
                    if (indexed.isReady()) {
                        otherList.add(indexed);
                    } else {
                        if (!indexed.isActive() && indexed.isRecurring()) {
                            triboDownList.add(indexed);
                        }
                    }
                }
                // The prompt state is refilled and emitted as a whole through bundleEvent; no save
                // happens in this branch.
                promptState.setEntries(null);
                promptState.setPrimary(completed);
                promptState.setTertiary(otherList);
                promptState.setSecondary(triboDownList);
                promptState.setTitle(entity.getPoste().getNumber());
                bundleEvent.setValue(promptState);
            } else {
                submitRecord(entity);
            }
        }
    }

    public void setProcessIds(int id, int workId) {

        // The parameter workId names the works row. selectedIndex gets the last pole created on
        // that work (0 when there is none).
        sessionManager = genderRepository.findById(workId);
        // sessionManager must be found for this work id, because its id drives the title and its
        // isEnabled is read by saveRecord and reload.
        titleData.setValue(resourceMapper.findDescricaoByObraId(sessionManager.getId()));
        Integer lastCreated = addressSearcher.getUltimoPosteRecemCriado(workId);
        this.selectedIndex = lastCreated == null ? 0 : lastCreated;
        // Call this before initFromRecord, reload or proceedToSummary, which all read processId.
        processId = id;

    }

    /**
     * The order in the array is fixed: index 0 is lock, which initFromRecord fills from the unlit
     * flag, and index 1 is completed, from the uninstalled flag. onChanged applies them at once.
     */
    public void setSyncFlags(boolean lock, boolean completed) {
        flagsLiveData.setValue(new Boolean[]{lock, completed});
        onChanged();
    }

    /* DEFAULTS */

    public void applyDefaultValue(int counter) {
        // 1 is the person responsible, 2 is the executor, any other value is the vehicle plate,
        // matching the error counts in validateForSave.
        if (counter == 1) {
            currentRecord.setResponsavelId(preferences.getShares());
        } else if (counter == 2) {
            currentRecord.setExecutanteId(preferences.getLikes());
        } else {
            currentRecord.setNumeroPlacaVeiculo(preferences.getTag());
        }
    }

    /**
     * Reverse of applyDefaultValue: copies the record's field into preferences using the same
     * counter mapping.
     */
    public void storeDefaultValue(int counter) {
        if (counter == 1) {
            preferences.setShares(currentRecord.getResponsavelId());
        } else if (counter == 2) {
            preferences.setLikes(currentRecord.getExecutanteId());
        } else {
            preferences.setTag(currentRecord.getNumeroPlacaVeiculo());
        }
    }

    public void updateVisibilityState(int index) {
        // A closed record (waiting upload) always hides the view. Otherwise it shows only for
        // index 0 when the work has a newly created pole.
        if (currentRecord.getStatus().equals(ItemStatus.STATUS_PENDENTE)) {
            visibilityData.setValue(View.GONE);
        } else {
            // Example: index 0 with selectedIndex 5 shows the view, while index 0 with
            // selectedIndex 0 or any other index hides it.
            visibilityData.setValue(index == 0 && selectedIndex != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void initFromRecord(LocationTracker locationTracker) {

        // Both item collections are cleared first so items of a previous record never mix with the
        // new ones.
        allItems.clear();
        itemGroups.clear();

        // The status comes from the process repository and decides which repository loads the
        // record.
        currentRecord.setStatus(processRepository.findStatus(processId));

        // An open order (no closure yet) is read from the process repository with fresh items. Any other status
        // comes from the closing repository, together with its removed items.
        if (currentRecord.getStatus().equals(ItemStatus.STATUS_OPEN)) {
            // For an open order maxItems holds the pole id, and the start date and time are
            // stamped now.
            maxItems = processRepository.findPosteId(processId);
            currentRecord = processRepository.loadOrderDetail(processId, currentRecord);
            currentRecord.setDataInicio(contextProvider.buildDates().getAbout());
            currentRecord.setHoraInicio(contextProvider.buildTime().getHelp());
            setItems(itemRepository.loadProductsByPoste(maxItems, false));
        } else {
            // An occurrence id of 2 loads the record together with the work and the pole id; any
            // other id loads the details only.
            if (sessionRepository.getOcorrenciaId(processId) == 2) {
                currentRecord = sessionRepository.loadWithObra(processId, currentRecord, processRepository.findPosteId(processId));
            } else {
                currentRecord = sessionRepository.loadDetails(processId, currentRecord);
            }
            if (currentRecord.getStatus().equals(ItemStatus.STATUS_FINALIZADO)) {
                finalizeEvent.setValue(true);
            }
            // maxItems takes the loaded pole's uid, and the product queries below and the zone
            // lookup in this method use it.
            maxItems = currentRecord.getPoste().getPosteUid();
            // The category comes from the first semicolon part of the types. Splitting an empty
            // string yields one empty element, so index 0 always exists.
            currentRecord.setTypes(keyProvider.getDescriptions(processId).toString());
            currentRecord.setCategory(categoryProvider.findCategoriaDescricao(currentRecord.getTypes().split(";")[0]));
            unregisteredProducts = itemRepository.getUnregisteredProducts(processId);
            setItems(itemRepository.getProductsForClosure(maxItems, processId, true));
        }

        // Stored coordinates are reused, and a fresh location is requested only when both are
        // missing.
        if (currentRecord.getLatitude() == null && currentRecord.getLongitude() == null) {
            requestCurrentLocation(locationTracker, false);
        } else {
            latitude = currentRecord.getLatitude();
            longitude = currentRecord.getLongitude();
        }

        // setSyncFlags right after runs onChanged again, now with the pole's unlit and uninstalled
        // flags.
        onChanged();
        setSyncFlags(currentRecord.getPoste().isSemIluminacao(), currentRecord.getPoste().isDesinstalado());
        setCurrentSession(zoneSearcher.findTransformerByPoste(maxItems));
        refreshCounterLabels();
        onSearchTextChanged(currentRecord.getPoste().getLink(), currentRecord.getPoste().getMeasurementData());
        // Boolean.TRUE.equals treats a null setting as false, which selects the pending message.
        labelCount.setValue(Boolean.TRUE.equals(settings.getReferenceRequired()) ? R.string.msg_itens_concluidos : R.string.msg_itens_pendentes);
        // The record is published last, after all derived state has been set.
        recordLiveData.setValue(currentRecord);

    }

    @Override
    public Boolean isPending(Integer itemId) {
        // Whether an item is pending is decided by whether the repository reports it as a new
        // product.
        return itemRepository.isNewProduct(itemId);
    }

    @Override
    public void reload(LinkedList<List<ItemDetails>> list) {
        // Stored closing products for the process are deleted first, then unregistered products
        // and products for closure are reread. The passed list is overwritten by the fresh query
        // before super.reload receives it.
        processRepository.deleteClosingProducts(processId, sessionManager.isEnabled());
        unregisteredProducts = itemRepository.getUnregisteredProducts(processId);
        list = itemRepository.getProductsForClosure(maxItems, processId, true);
        onChanged();
        super.reload(list);
    }

}
