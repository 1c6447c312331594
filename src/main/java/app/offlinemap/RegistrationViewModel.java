/*
 * Drives a registration form that creates or edits one inspection record, on top of the shared
 * state and LiveData of OfflineMapViewModel. applySource must run first: it fixes recordId and
 * hasSavedRecord and loads the photo lists. loadPendingDetails then restores a stored record into
 * the form, and initWithForm takes the current field values and either saves a draft or runs
 * submitForm. submitForm runs validateForm and then validateConsistency, and then either hands map
 * settings to the next screen or saves the record as finished. A typed route key goes through
 * onSyncResult: local checks first, then a network check, a sync and a remote fetch, falling back
 * to local data at each failure.
 */
package app.offlinemap;

import com.valvitec.administrador.siipmobile.R;
import app.database.BairroDao;
import app.database.LogradouroDao;
import app.database3.InspectionProductDao;
import app.dao2.InspectionPhotoDao;
import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.entity.PersonName;
import app.files.DirectoryController;
import app.inspection.LotRepository;
import app.inspection.StageLookup;
import app.inspection.StatusLookup;
import app.inspection.TypeLookup;
import app.ronda.model.RondaLogradouro;
import app.model.BaseItem;
import app.model.FlaggedItem;
import app.model5.ItemDetails;
import app.model6.AutoCompleteItem;
import app.model6.CodeDescription;
import app.summary.AppConstants;
import app.ronda.model.Ronda;
import app.ronda.db.RondaDao;
import app.ronda.db.RondaLogradouroDao;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.typeui.OptionAdapter;
import ui.componentes.DataLoader;
import ui.componentes.DateUtils;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps the form values as plain fields that initWithForm fills, and reads many inherited fields
 * (settings, photo lists, plan index, selection texts). The form fields must be set before
 * submitForm or a draft save, because validateForm and saveProcess read them without null checks.
 */
public class RegistrationViewModel extends OfflineMapViewModel {

    /**
     * Repository and lookup singletons, taken from the application context in the constructor and
     * never replaced.
     */
    private final BairroDao cityRepository;
    private final LogradouroDao addressRepository;
    private final InspectionProductDao configRepository;
    private final RondaDao documentRepository;
    private final RondaLogradouroDao attachmentRepository;
    private final InspectionPhotoDao sampleRepository;
    private final LotRepository lotRepository;
    private final TypeLookup typeLookup;
    private final StageLookup stageLookup;
    private final StatusLookup statusLookup;
    /**
     * Two parallel lists that getStatusOptions fills from DataLoader's caches. selectOption relies
     * on the name at index i belonging to the value at index i, and both stay null until
     * getStatusOptions has run.
     */
    private List<String> optionNames;
    private List<PersonName> optionValues;
    /**
     * One-shot events for errors and the busy and next flags, delivered once per set. The
     * MutableLiveData fields below hold state that the form re-reads.
     */
    private final SingleEventLiveData<String> nameError;
    private final SingleEventLiveData<String> statusError;
    private final SingleEventLiveData<Boolean> canGoNext;
    private final SingleEventLiveData<Boolean> isBusy;
    private final MutableLiveData<Boolean> hasPhotoData;
    private final MutableLiveData<Boolean> editableData;
    private final MutableLiveData<String[]> detailsData;
    private final MutableLiveData<ConfigValues> messageData;
    private final MutableLiveData<String> titleData;
    private final MutableLiveData<String[]> summaryData;
    private final MutableLiveData<PersonName> personData;
    private final MutableLiveData<String[]> extraDetailsData;
    private final MutableLiveData<Integer> resIdData;
    /**
     * Public read-only views, each pointing to the same object as its private field from the
     * constructor on.
     */
    public LiveData<Boolean> canGoNextLiveData;
    public LiveData<Boolean> hasPhotoLiveData;
    public LiveData<Boolean> editableLiveData;
    public LiveData<String[]> detailsLiveData;
    public LiveData<ConfigValues> messageLiveData;
    public LiveData<String> nameErrorLiveData;
    public LiveData<String> statusErrorLiveData;
    public LiveData<String> titleLiveData;
    public LiveData<String[]> summaryLiveData;
    public LiveData<PersonName> personLiveData;
    public LiveData<String[]> extraDetailsLiveData;
    public LiveData<Integer> resIdLiveData;
    public LiveData<Boolean> busyLiveData;
    /** The stored record's observation, restored into the form by loadPendingDetails. */
    private final MutableLiveData<String> observationData = new MutableLiveData<>();
    public LiveData<String> observationLiveData = observationData;
    /**
     * Form values copied in by initWithForm. validateForm calls isEmpty or length on address,
     * number, city, zipCode and neighborhood, so none may be null when it runs.
     */
    private String address;
    private String number;
    private String city;
    private String neighborhood;
    private String zipCode;
    private String reference;
    private Boolean isUrgent;
    private String observation;
    /**
     * Set only by applySource. hasSavedRecord is unboxed in saveRecord and loadPendingDetails, so
     * calling either of those before applySource throws a NullPointerException.
     */
    private Integer recordId;
    private Boolean hasSavedRecord;
    /**
     * Start time of the record. It is taken when the view model is built and replaced with the
     * stored start when a saved record is loaded.
     */
    private String currentDate;
    /**
     * The round and the round address the record was opened from. Both stay null when the form was
     * not started from a round, which several branches test.
     */
    private Ronda currentSource;
    private RondaLogradouro currentReport;
    /**
     * Previous values of the five counted fields, used by updateCompanionCounts to tell whether a
     * field just became filled or empty.
     */
    private String lastFirst;
    private String lastSecond;
    private String lastThird;
    private String lastFourth;
    private String lastFifth;

    public RegistrationViewModel(Application app) {
        super(app);
        this.cityRepository = BairroDao.getInstance(app.getApplicationContext());
        this.addressRepository = LogradouroDao.getInstance(app.getApplicationContext());
        this.configRepository = InspectionProductDao.getInstance(app.getApplicationContext());
        this.documentRepository = RondaDao.getInstance(app.getApplicationContext());
        this.attachmentRepository = RondaLogradouroDao.getInstance(app.getApplicationContext());
        this.sampleRepository = InspectionPhotoDao.getInstance(app.getApplicationContext());
        this.lotRepository = LotRepository.getInstance(app.getApplicationContext());
        this.typeLookup = TypeLookup.getInstance(app.getApplicationContext());
        this.stageLookup = StageLookup.getInstance(app.getApplicationContext());
        this.statusLookup = StatusLookup.getInstance(app.getApplicationContext());
        // The start date and the displayed date and time are all taken from pagingState at
        // construction.
        this.currentDate = pagingState.buildDateTime().getContact();
        this.userName = pagingState.buildDates().getHome();
        this.userEmail = pagingState.buildTime().getHelp();
        this.nameError = new SingleEventLiveData<>();
        this.statusError = new SingleEventLiveData<>();
        this.canGoNext = new SingleEventLiveData<>();
        this.isBusy = new SingleEventLiveData<>();
        this.hasPhotoData = new MutableLiveData<>();
        this.editableData = new MutableLiveData<>();
        this.detailsData = new MutableLiveData<>();
        this.messageData = new MutableLiveData<>();
        this.titleData = new MutableLiveData<>();
        this.summaryData = new MutableLiveData<>();
        this.personData = new MutableLiveData<>();
        this.extraDetailsData = new MutableLiveData<>();
        this.resIdData = new MutableLiveData<>();
        this.canGoNextLiveData = this.canGoNext;
        this.hasPhotoLiveData = this.hasPhotoData;
        this.editableLiveData = this.editableData;
        this.detailsLiveData = this.detailsData;
        this.messageLiveData = this.messageData;
        this.nameErrorLiveData = this.nameError;
        this.statusErrorLiveData = this.statusError;
        this.titleLiveData = this.titleData;
        this.summaryLiveData = this.summaryData;
        this.personLiveData = this.personData;
        this.extraDetailsLiveData = this.extraDetailsData;
        this.resIdLiveData = this.resIdData;
        this.busyLiveData = this.isBusy;
        // Starting from empty strings keeps updateCounter from calling equals on null, and makes
        // the first non-empty input count as newly filled.
        this.lastFirst = "";
        this.lastSecond = "";
        this.lastThird = "";
        this.lastFourth = "";
        this.lastFifth = "";
    }

    /**
     * Runs only after the database write in saveRecord has succeeded. Each active photo is moved
     * from temp to DCIM and its new path stored under its id. Then the file of every photo queued
     * in removedRoutes is deleted.
     */
    private void persistAttachments(List<FlaggedItem> list) {
        for (FlaggedItem item: list) {
            if (item.isActive()) {
                this.downloadClient.moveFile(item, "temp", "DCIM");
                this.sampleRepository.updateDirectory(item.getId(), item.getDescription());
            }
        }
        for (FlaggedItem removed: this.removedRoutes) {
            DirectoryController.deleteFile(removed.getDescription());
        }
    }

    /**
     * Fills the form from the locally stored pole that has this plate. When no pole matches, it
     * posts an error, clears cancelFlag and returns with nothing else changed.
     */
    private void loadRecord(String filter) {
        app.model4.ItemDetails poSaProduct = this.settingsRepository.getPosteByPlaqueta(filter);
        if (poSaProduct == null) {
            this.messages.setValue(new ConfigValues(false, R.string.navigate_to_main_activity, R.color.colorDanger));
            this.cancelFlag.setValue(false);
            return;
        }
        // maxItems keeps the pole uid, and later branches set it to null to unlink the pole.
        this.maxItems = poSaProduct.getPosteUid();
        this.setItems(this.configRepository.getPoleProductsByPlate(poSaProduct.getPlaqueta()));
        this.currentText = filter;
        this.onChanged();
        // Summary order: upper-cased key, neighbourhood, street, street type, zip code, reference,
        // number. When the pole has no brand, the type is looked up from the street and the
        // neighbourhood.
        this.summaryData.setValue(new String[]{filter.toUpperCase(), poSaProduct.getBairro(), poSaProduct.getLogradouro(),
                poSaProduct.getBrand() == null ? this.addressRepository.findTipoDescricao(poSaProduct.getLogradouro(), poSaProduct.getBairro()) : poSaProduct.getBrand(),
                poSaProduct.getCep(), poSaProduct.getReferencia(), poSaProduct.getNumero()});
        // cancelFlag is cleared on both exits so the waiting state set in onSyncResult always
        // ends.
        this.messages.setValue(new ConfigValues(false, R.string.app_without_internet, R.color.colorSuccess));
        this.cancelFlag.setValue(false);
    }

    /**
     * Applies only to records already stored as draft or finished. It compares the stored
     * responsible (pageOne), executor (pageTwo) and plate (pageCurrent) with the current
     * accountCode, accountMode and lastToken. The first mismatch posts [stored, current] on its
     * own LiveData and returns false. Any other status passes.
     */
    private boolean validateConsistency() {
        if (Objects.equals(settingsRepository.getStatus(recordId), AppConstants.STATUS_DRAFT) || Objects.equals(settingsRepository.getStatus(recordId), AppConstants.STATUS_FINISHED)) {
            if (!accountCode.equals(pageOne)) {
                // The ids are turned into descriptions so the UI can show both values by name.
                tagsLiveData.setValue(new String[]{providerRepository.getDescricaoById(pageOne), providerRepository.getDescricaoById(accountCode)});
                return false;
            } else if (!accountMode.equals(pageTwo)) {
                folderLiveData.setValue(new String[]{providerRepository.getDescricaoById(pageTwo), providerRepository.getDescricaoById(accountMode)});
                return false;
            } else if (!lastToken.equals(pageCurrent)) {
                keysLiveData.setValue(new String[]{pageCurrent, lastToken});
                return false;
            }
        }
        return true;
    }

    /**
     * Callback of fetchRemoteRecord. On success the synced data is loaded through loadRecord. On
     * failure the key is treated as unknown: lists are reset unless the record comes from a round,
     * the pole is unlinked, and the upper-cased key is put back into the route key field.
     */
    private void onLoadResult(String filter, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            this.resetLists();
            this.loadRecord(filter);
            this.setPasswordState(true, filter);
            this.updateFilter(filter);
            this.filterText = filter;
        } else {
            if (this.currentSource == null) {
                this.resetLists();
            }
            this.maxItems = null;
            this.selectedLocation.setValue(new ConfigValues(filter.toUpperCase(), R.id.editRouteKey));
            this.updateFilter(filter);
            this.filterText = filter;
            // Writes to the inherited nameErrorLiveData, not to this class's field of the same
            // name, which is bound to nameError.
            super.nameErrorLiveData.setValue(filter);
            this.setPasswordState(true, filter);
            this.cancelFlag.setValue(false);
        }
    }

    /**
     * Callback of checkConnectionThenSync. Only a successful sync goes on to the remote fetch. Any
     * other result falls back to local data, as if offline.
     */
    private void connectionCount(SyncManager manager, String filter, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            manager.fetchRemoteRecord(filter, r -> this.onLoadResult(filter, r));
        } else {
            this.resetLists();
            this.loadRecord(filter);
            this.updateFilter(filter);
            this.filterText = filter;
            this.setPasswordState(true, this.filterText);
            this.cancelFlag.setValue(false);
        }
    }

    /**
     * Callback of the NetworkMonitor created in onSyncResult. Without a connection the key is
     * resolved from local data alone.
     */
    private void onConnectStatus(SyncManager manager, ApiClient client, String filter, NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {
            manager.checkConnectionThenSync(client, r -> this.connectionCount(manager, filter, r));
        } else {
            this.resetLists();
            this.loadRecord(filter);
            this.setPasswordState(true, filter);
            this.updateFilter(filter);
            this.filterText = filter;
        }
    }

    /**
     * Moves routeIndex by one only when a field switches between empty and filled. For example, ""
     * to "A" adds one if below routeLimit, "A" to "" takes one if above zero, and "A" to "B"
     * changes nothing. Both arguments must be non-null.
     */
    private void updateCounter(String last, String current) {
        if (!last.equals(current)) {
            if (current.isEmpty() && this.routeIndex != 0)
                this.routeIndex--;
            else if (last.isEmpty() && this.routeIndex < this.routeLimit)
                this.routeIndex++;
        }
    }

    /**
     * A null person changes nothing. The neighbourhood description is posted with the view id
     * R.id.addressNumber.
     */
    private void fillAddress(PersonName person) {
        if (person != null) {
            this.messageData.setValue(new ConfigValues(person.getNeighborhoodDescription(), R.id.addressNumber));
            if (person.getZipCode() != null && person.getZipCode().length() == 8) {
                // Formats the 8-digit zip code as 12345-678
                StringBuilder builder = new StringBuilder(person.getZipCode());
                // The hyphen goes in at length minus 3, which is index 5 for 8 characters.
                // setZipCode changes the passed object, so calling this again on the same person
                // sees 9 characters and skips the formatting.
                int position = person.getZipCode().length() - 3;
                person.setZipCode(builder.insert(position, "-").toString());
                this.selectedLocation.setValue(new ConfigValues(person.getZipCode(), R.id.editZipCode));
            }
            // The type is posted to the city field only when it is non-empty, so an existing value
            // is not wiped.
            if (person.getType() != null && !person.getType().isEmpty())
                this.selectedLocation.setValue(new ConfigValues(person.getType(), R.id.editCity2));
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. A failure either sets errorState,
     * which submitForm shows as a dialog unless it is null or -1, or posts its own LiveData. Field
     * errors go out as [viewId, message] on pageOffsetLiveData or pageSizeLiveData. A field that
     * passes clears its mark through warningCode or errorCode.
     */
    private boolean validateForm() {
        ItemDetails poSa = this.getSelectedDetails();
        // A position of exactly 0.0, 0.0 counts as no GPS fix.
        if (this.latitude == 0.0 && this.longitude == 0.0) {
            this.messages.setValue(new ConfigValues(false, R.string.app_required_geolocation, R.color.colorDanger));
            return false;
        }
        if (!this.validateRange(this.onlineRoutes.size(), this.settings.getMinInitialInspectionPhotos(), this.settings.isValidatePoleNumberInspection()))
            return false;
        if (this.isMultiSelect()) {
            // The inherited validateField returns true when the field fails, which is why true
            // leads to return false.
            if (this.validateField(this.passwordText, R.id.editRouteKey, R.string.app_required_route_key))
                return false;
        }
        // Rejects a route key whose local pole already has an initial work id.
        if (this.sessionRepository.getPosteByPlaqueta(this.passwordText) != null) {
            if (this.sessionRepository.getPosteByPlaqueta(this.passwordText).getObraInicialId() != null) {
                this.errorState = R.string.app_duplicate_routekey;
                return false;
            }
        }
        // Plan 1 (executed) also requires the three spinner selections.
        if (this.cachedPlanIndex == 1) {
            if (this.validateField(this.lastKey, R.id.spinnerScanner, R.string.app_required_route_scanner))
                return false;
            if (this.validateField(this.nextText, R.id.spinnerVehicle, R.string.app_required_route_vehicle))
                return false;
            if (this.validateField(this.entriesText, R.id.spinnerModality, R.string.app_required_route_modality))
                return false;
        }
        if (this.address.isEmpty()) {
            this.errorState = R.string.app_required_address;
            this.pageOffsetLiveData.setValue(new Integer[]{R.id.address, this.errorState});
            return false;
        } else {
            this.warningCode.setValue(R.id.address);
            if (this.address.length() > 50) {
                this.errorState = R.string.app_size_field;
                this.pageOffsetLiveData.setValue(new Integer[]{R.id.address, this.errorState});
                return false;
            } else {
                this.warningCode.setValue(R.id.address);
            }
        }
        if (this.validateField(this.reference, R.id.editReference, R.string.app_required_reference))
            return false;
        // The hyphen is stripped before counting, so "12345-678" passes with 8 characters and
        // "1234-567" fails with 7.
        if (this.zipCode.replace("-", "").length() != 8) {
            this.errorState = R.string.alert_zip_code;
            this.pageSizeLiveData.setValue(new Integer[]{R.id.editZipCode, this.errorState});
            return false;
        } else {
            this.errorCode.setValue(R.id.editZipCode);
        }
        if (this.city.isEmpty()) {
            this.errorState = R.string.app_required_field;
            this.pageSizeLiveData.setValue(new Integer[]{R.id.editCity2, this.errorState});
            return false;
        } else {
            this.errorCode.setValue(R.id.editCity2);
        }
        if (this.city.length() > 50) {
            this.errorState = R.string.app_size_field;
            this.pageSizeLiveData.setValue(new Integer[]{R.id.editCity2, this.errorState});
            return false;
        } else {
            this.errorCode.setValue(R.id.editCity2);
        }
        if (this.number.isEmpty()) {
            this.errorState = R.string.app_required_address_number;
            this.pageOffsetLiveData.setValue(new Integer[]{R.id.addressNumber, this.errorState});
            return false;
        } else {
            this.warningCode.setValue(R.id.addressNumber);
        }
        if (this.number.length() > 50) {
            this.errorState = R.string.app_size_field;
            this.pageOffsetLiveData.setValue(new Integer[]{R.id.addressNumber, this.errorState});
            return false;
        } else {
            this.warningCode.setValue(R.id.addressNumber);
        }
        // The neighbourhood is required only when the address-notification setting is on.
        // Boolean.TRUE.equals treats a null setting as off.
        if (Boolean.TRUE.equals(this.settings.getAddressNotificationRequired()) && this.neighborhood.isEmpty()) {
            this.errorState = R.string.app_required_district;
            this.pageSizeLiveData.setValue(new Integer[]{R.id.editDistrict, this.errorState});
            return false;
        }
        this.errorCode.setValue(R.id.editDistrict);
        if (this.hasPendingFilter()) {
            // -1 marks a failure that needs no dialog, because submitForm and initWithForm skip
            // -1.
            this.errorState = -1;
            return false;
        }
        // A selected item with an inconsistent removal blocks saving and sends its code and note
        // to the UI.
        if (poSa != null && poSa.getRemovedInconsistent() != null) {
            this.tabsLiveData.setValue(new String[]{poSa.getCode(), poSa.getNote()});
            return false;
        }
        if (this.requiresConfirmation()) {
            this.errorState = R.string.app_confirm_coordinates;
            return false;
        }
        // Dependent items block every plan except 2.
        if (this.hasDependencies() && this.cachedPlanIndex != 2) {
            this.errorState = R.string.app_review_dependents;
            return false;
        }
        // A single-entry map is used only to post a (minimum count, true) pair as a Map.Entry. For
        // example, a minimum of 3 with 2 final photos posts 3=true.
        if (this.cachedPlanIndex == 1 && this.offlineRoutes.size() < this.settings.getMinFinalInspectionPhotos()) {
            Map<Integer, Boolean> map = new HashMap<>();
            map.put(this.settings.getMinFinalInspectionPhotos(), true);
            this.progressLiveData.setValue(map.entrySet().iterator().next());
            return false;
        }
        return true;
    }

    @Override
    protected boolean isMultiSelect() {
        // Boolean.TRUE.equals makes a missing setting count as false.
        return Boolean.TRUE.equals(this.settings.getPoleInspectionNumberRequired());
    }

    /**
     * An existing record is updated with the removed photos, the original plate (emptyText) and
     * the removed inherited products. A new one is inserted together with its round and round
     * address. Photo files are moved only after the write succeeds. A failure posts a specific
     * error and returns false.
     */
    private boolean saveRecord(AppConstants entity) {
        if (this.hasSavedRecord) {
            if (!this.settingsRepository.updateInspecao(entity, this.removedRoutes, this.emptyText, this.removedInherited)) {
                this.messages.setValue(new ConfigValues(false, R.string.error_update_photo_data, R.color.colorDanger));
                return false;
            }
            this.persistAttachments(entity.getPhotos());
        } else {
            if (!this.settingsRepository.saveInspecao(entity, this.currentReport, this.currentSource)) {
                this.messages.setValue(new ConfigValues(false, R.string.error_save_photo_data, R.color.colorDanger));
                return false;
            }
            this.persistAttachments(entity.getPhotos());
        }
        return true;
    }

    @Override
    protected void resetLists() {
        // Also raises the busy event after the inherited reset.
        super.resetLists();
        this.isBusy.setValue(true);
    }

    /**
     * Builds the record from the form fields and the inherited selection state, then saves it
     * through saveRecord. Only a finished status gets a close date. On success consentLiveData
     * becomes true. On failure a general save message follows the specific one from saveRecord.
     */
    public void saveProcess(String status) {
        AppConstants entity = new AppConstants();
        entity.setDataInicio(this.currentDate);
        if (status.equals(AppConstants.STATUS_FINISHED))
            entity.setDataFechamento(this.pagingState.buildDateTime().getContact());
        entity.setResponsavelPeloServicoId(this.accountCode);
        entity.setExecutanteId(this.accountMode);
        entity.setOcorrenciaId(this.cachedPlanIndex);
        entity.setLogradouro(this.address);
        entity.setReferencia(this.reference);
        entity.setBairroId(this.cityRepository.findIdByName(this.number));
        entity.setBairro(this.number);
        entity.setObservacao(this.observation);
        entity.setMunicipioId(this.settings.getMunicipalityId());
        entity.setId(this.recordId);
        entity.setEquipeId(this.accountTypeId);
        entity.setPlaqueta(this.passwordText);
        entity.setNumero(this.neighborhood);
        entity.setCep(this.zipCode);
        entity.setMunicipio(this.keyText);
        entity.setPlacaVeiculo(this.statusText);
        entity.setProducts(this.allItems);
        // Each spinner's description text is resolved to a list of ids through its own lookup
        // repository.
        entity.setTypeIds(Arrays.asList(this.regionRepository.findIdsByDescricoes(this.lastKey)));
        entity.setLotIds(Arrays.asList(this.tileRepository.findIdsByDescricoes(this.nextText)));
        entity.setStatusIds(Arrays.asList(this.cacheRepository.findIdsByDescription(this.secondaryValue)));
        entity.setStageIds(Arrays.asList(this.pointRepository.findIdsByDescriptions(this.entriesText)));
        entity.setVandalismo(this.isUrgent);
        entity.setLatitudeGps(this.latitude);
        entity.setLongitudeGps(this.longitude);
        entity.setTipoLogradouroId(this.storageRepository.findIdByDescricao(this.city));
        entity.setStatus(status);
        // Initial photos are set as their own list, and the final photos are appended to the
        // entity's photo list.
        entity.setInitialPhoto(this.onlineRoutes);
        entity.getPhotos().addAll(this.offlineRoutes);
        // The street id comes from the form first. When the record belongs to a round address and
        // that lookup returned null, the round address's code is used instead.
        if (this.address != null)
            entity.setLogradouroId(this.addressRepository.findIdByAddress(this.address, this.city, this.number));
        if(this.currentSource != null) {
            entity.setRondaId(this.currentSource.getId());
            if (this.currentReport != null) {
                entity.setRondaLogradouroId(this.currentReport.getId());
                if (entity.getLogradouroId() == null) {
                    entity.setLogradouroId(this.currentReport.getAddressCode());
                }

                // The round address's start time is set only on the first save that finds it
                // empty.
                if (this.currentReport.getStartedAt() == null) {
                    this.currentReport.setStartedAt(currentDate);
                }
            }
        }
        if (this.saveRecord(entity))
            this.consentLiveData.setValue(true);
        else
            this.messages.setValue(new ConfigValues(false, R.string.app_confirm_save_data, R.color.colorDanger));
    }

    /**
     * Builds a new LiveData on each call, with the descriptions in the repository's order.
     */
    public LiveData<OptionAdapter<String>> getCityOptions() {
        MutableLiveData<OptionAdapter<String>> mutableLiveData = new MutableLiveData<>();
        List<AutoCompleteItem> list = this.cityRepository.getAll();
        String[] itens = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AutoCompleteItem item = list.get(i);
            itens[i] = item.getDescription();
        }
        mutableLiveData.setValue(new OptionAdapter<>(getApplication().getApplicationContext(),
                R.layout.item_spinner_selected, R.id.txtItem, itens));
        return mutableLiveData;
    }

    /**
     * Takes DataLoader's static lists as they are, so later changes to those lists show up here as
     * well.
     */
    public LiveData<OptionAdapter<String>> getStatusOptions() {
        MutableLiveData<OptionAdapter<String>> mutableLiveData = new MutableLiveData<>();
        this.optionNames = DataLoader.cachedNames;
        this.optionValues = DataLoader.cachedItems;
        mutableLiveData.setValue(new OptionAdapter<>(getApplication().getApplicationContext(),
                R.layout.item_spinner_selected, R.id.txtItem, this.optionNames));
        return mutableLiveData;
    }

    /**
     * The first exact name match posts its description to the address field. When condition is
     * false, the full address is loaded by id and fillAddress fills the remaining fields. No
     * match, or a call before getStatusOptions, does nothing.
     */
    public void selectOption(String text, Boolean condition) {
        PersonName item = null;
        for (int i = 0; this.optionNames != null && i < this.optionNames.size(); i++) {
            if (this.optionNames.get(i).equals(text)) {
                item = this.optionValues.get(i);
                this.messageData.setValue(new ConfigValues(item.getDescription(), R.id.address));
                break;
            }
        }
        if (!condition && item != null)
            this.fillAddress(this.addressRepository.getById(item.getId()));
    }

    /**
     * Must run before loading or saving. A null or -1 id starts a new record with an id from
     * MensagemUtil.nextId. Any other id marks an existing record. The photo lists, minimum counts,
     * title and instruction text are then loaded for that id.
     */
    public void applySource(RondaLogradouro logradouro, Integer id) {
        this.currentReport = logradouro;
        if (id == null || id == -1) {
            this.recordId = MensagemUtil.nextId();
            this.hasSavedRecord = false;
        } else {
            this.recordId = id;
            this.hasSavedRecord = true;
        }
        this.selectedCount.setValue(Boolean.TRUE.equals(this.settings.getPoleInspectionNumberRequired()) ? R.string.reorder_route_activity_update_button : R.string.reorder_route_activity_route_button);
        this.onlineRoutes = this.sampleRepository.findInitialByInspecao(this.recordId);
        this.offlineRoutes = this.sampleRepository.findByInspecao(this.recordId);
        this.onlineKey = this.settings.getMinInitialInspectionPhotos();
        this.offlineKey = this.settings.getMinFinalInspectionPhotos();
        this.titleData.setValue(this.settings.getDescription());
        this.resIdData.setValue(Boolean.TRUE.equals(this.settings.getAddressNotificationRequired()) ? R.string.fill_register_details_round : R.string.fill_register_details);
    }

    /**
     * Does nothing for a new record or a missing one. selection holds nine display values:
     * occurrence, plate, types, stages, lots, statuses, the category of the first status,
     * observation and municipality. After the products and onChanged, selection is posted, and
     * then the page counts and save state are updated.
     */
    public void loadPendingDetails() {
        if (this.hasSavedRecord) {
            AppConstants pendingRecord = this.settingsRepository.getById(this.recordId);
            if (pendingRecord != null) {
                String[] selection = new String[9];
                CodeDescription item = this.routeRepository.findById(pendingRecord.getOcorrenciaId());
                selection[0] = item.getDescription();
                this.cachedPlanIndex = item.getId();
                selection[1] = pendingRecord.getPlaqueta();
                this.currentDate = pendingRecord.getDataInicio();
                this.pageCurrent = pendingRecord.getPlacaVeiculo();
                this.pageOne = pendingRecord.getResponsavelPeloServicoId();
                this.pageTwo = pendingRecord.getExecutanteId();
                // The stored start must contain 'T', or split[1] throws. The part before it
                // becomes the displayed date through toBrDate, and the part after becomes the
                // displayed time.
                String[] split = pendingRecord.getDataInicio().split("T");
                this.userName = DateUtils.toBrDate(split[0]);
                this.userEmail = split[1];
                if (this.isMultiSelect()) {
                    if (pendingRecord.getPlaqueta() != null && !pendingRecord.getPlaqueta().isEmpty()) {
                        // A stored plate counts as one filled field in both photo counters when
                        // the plate is required.
                        this.onlineIndex++;
                        this.offlineIndex++;
                    }
                }
                if (pendingRecord.getLatitudeGps() != null && pendingRecord.getLongitudeGps() != null) {
                    this.latitude = pendingRecord.getLatitudeGps();
                    this.longitude = pendingRecord.getLongitudeGps();
                }
                if (pendingRecord.getPlaqueta() != null) {
                    this.maxItems = this.sessionRepository.getPosteUidByPlaqueta(pendingRecord.getPlaqueta());
                    // emptyText keeps the record's original plate. onSyncResult uses it to accept
                    // the record's own plate, and reload and the update call in saveRecord reuse
                    // it.
                    this.emptyText = pendingRecord.getPlaqueta();
                    this.filterText = pendingRecord.getPlaqueta();
                } else {
                    this.emptyText = "";
                    this.filterText = null;
                }
                this.allDetails = this.configRepository.getUnregisteredProducts(pendingRecord.getId());
                if (pendingRecord.getStatus().equals(AppConstants.STATUS_FINISHED))
                    this.selectedSize.setValue(new Integer[]{R.id.btnPlanTwoFragment, 0});
                if (pendingRecord.getStatus().equals(AppConstants.STATUS_SENT))
                    this.countLiveData.setValue(R.string.accessible_bottom_tab);
                selection[2] = this.typeLookup.findByRecord(recordId).toString();
                selection[3] = this.stageLookup.findByRecord(recordId).toString();
                selection[4] = this.lotRepository.findByRecord(recordId).toString();
                selection[5] = this.statusLookup.findByRecord(recordId).toString();
                // The category is taken from the first ';'-separated status description.
                selection[6] = this.tagRepository.findCategoriaDescricao(selection[5].split(";")[0]);
                // detailsData holds reference, zip code, street type and number. extraDetailsData
                // below holds street, neighbourhood, street type and number.
                this.detailsData.setValue(new String[]{pendingRecord.getReferencia(), pendingRecord.getCep(), this.storageRepository.getById(pendingRecord.getTipoLogradouroId()).getDescription(), pendingRecord.getNumero()});
                selection[7] = pendingRecord.getObservacao();
                this.observationData.setValue(selection[7]);
                selection[8] = pendingRecord.getMunicipio();
                String[] details = new String[]{pendingRecord.getLogradouro(),
                        pendingRecord.getBairro(),
                        this.storageRepository.getById(pendingRecord.getTipoLogradouroId()).getDescription(),
                        pendingRecord.getNumero()
                };
                this.editableData.setValue(pendingRecord.getVandalismo());
                // Restores the link to the round so later saves keep it.
                if (pendingRecord.getRondaId() != null) {
                    this.hasPhotoData.setValue(true);
                    this.currentSource = this.documentRepository.findById(pendingRecord.getRondaId());
                    this.currentReport = this.attachmentRepository.findById(pendingRecord.getRondaLogradouroId());
                }
                this.setItems(this.configRepository.getAllProductsForInspection(pendingRecord.getId(), pendingRecord.getPlaqueta()));
                this.currentText = this.emptyText;
                this.onChanged();
                this.keyListText.setValue(selection);
                this.extraDetailsData.setValue(details);
                this.updatePageCounts();
                this.updateSaveState();
            }
        }
    }

    /**
     * Copies every form value into fields. The plan is chosen only once: "EXECUTADO", in any case,
     * gives plan 1 and any other status gives plan 2, so a loaded record keeps its plan. A draft
     * save is refused for finished records and otherwise checks only the initial photo range. A
     * non-draft call goes through submitForm.
     */
    public void initWithForm(Boolean isSaveDraft, Boolean isUrgent, String status, String routeKey, String typeCode, String kindCode, String firstOption, String secondOption,
                             String thirdOption, String address, String number, String city, String neighborhood, String reference, String zipCode,
                             String observation, String sourceCode, String sourceLabel) {
        this.primaryText = status;
        this.passwordText = routeKey;
        this.primaryValue = typeCode;
        this.secondaryValue = kindCode;
        this.lastKey = firstOption;
        this.nextText = secondOption;
        this.entriesText = thirdOption;
        this.address = address;
        this.number = number;
        this.city = city;
        this.neighborhood = neighborhood;
        this.reference = reference;
        this.zipCode = zipCode;
        this.isUrgent = isUrgent;
        this.observation = observation;
        this.statusText = sourceCode;
        this.keyText = sourceLabel;
        // Plan 1 is used for executed records, plan 2 for every other status
        if (this.cachedPlanIndex == null)
            this.cachedPlanIndex = status.equalsIgnoreCase("EXECUTADO") ? 1 : 2;
        if (isSaveDraft) {
            if (Objects.equals(this.settingsRepository.getStatus(recordId), AppConstants.STATUS_FINISHED))
                super.messageLiveData.setValue(new ConfigValues(R.string.text_confirm_public_agent_process,
                        R.string.alert_title_required_fields));
            else {
                if (this.validateRange(this.onlineRoutes.size(), this.settings.getMinInitialInspectionPhotos(), this.settings.isValidatePoleNumberInspection())) {
                    this.saveProcess(AppConstants.STATUS_DRAFT);
                } else if (this.errorState != null && this.errorState != -1)
                    super.messageLiveData.setValue(new ConfigValues(R.string.text_confirm_public_agent_process,
                            this.errorState));
            }
        } else {
            this.submitForm();
        }
    }

    /**
     * When permission is granted, online means initial photos and offline means final photos.
     * Capture is requested by posting recordId only while that list is below getSecondaryCode, and
     * at the limit an error is shown. A denial shows a media message on Android Q and later and a
     * camera message before that, and sets statusFlag.
     */
    @Override
    public void onToggle(Boolean granted, boolean online) {
        if (granted) {
            if (online) {
                if (this.onlineRoutes.size() < this.settings.getSecondaryCode()) {
                    this.firstLiveData.setValue(this.recordId);
                } else
                    this.messages.setValue(new ConfigValues(false, R.string.app_confirm_media_error, R.color.colorDanger));
            } else {
                if (this.offlineRoutes.size() < this.settings.getSecondaryCode()) {
                    this.secondLiveData.setValue(this.recordId);
                } else
                    this.messages.setValue(new ConfigValues(false, R.string.app_confirm_media_error, R.color.colorDanger));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.messages.setValue(new ConfigValues(false, R.string.app_required_media_permission, R.color.colorDanger));
            } else {
                this.messages.setValue(new ConfigValues(false, R.string.app_required_camera_permission, R.color.colorDanger));
            }
            this.statusFlag.setValue(true);
        }
    }

    /**
     * The address is resolved from the round address's code, or else by splitting its full
     * address. For example, "Rua das Flores" gives the first word "Rua" and the rest "das Flores".
     * The round and round address are marked "Andamento" and the visit count goes up only on the
     * objects here. saveRecord hands them to saveInspecao when it inserts a new record.
     */
    public void fillFromCurrentReport() {
        if (this.currentReport != null) {
            PersonName item = null;
            if (this.currentReport.getAddressCode() != null)
                item = this.addressRepository.getById(this.currentReport.getAddressCode());
            else if (this.currentReport.getFullAddress() != null) {
                // The first word is the street type, the rest is the street name
                String[] address = this.currentReport.getFullAddress().split(" ");
                String result = String.join(" ", Arrays.copyOfRange(address, 1, address.length));
                item = this.addressRepository
                        .getById(this.addressRepository.findIdByAddress(result, address[0], this.currentReport.getNeighborhood()));
            }
            if (item != null)
                this.personData.setValue(item);
            this.currentSource = this.documentRepository.findById(this.currentReport.getRondaId());
            // findById must return a round here, because its result is used without a null check.
            this.currentSource.setStatus("Andamento");
            this.currentReport.setStatus("Andamento");
            this.currentReport.setVisitCount(this.currentReport.getVisitCount() + 1);
        }
    }

    /**
     * Does nothing when update is true. The lastSecond field tracks the third argument and
     * lastThird the second, and each pair is used the same way both times. The fourth field counts
     * only while address notification is required. The posted array is [view id, index, limit,
     * colour], with success colour once index reaches the limit.
     */
    public void updateCompanionCounts(boolean update, String first, String second, String third, String fourth, String fifth) {
        if (update) {
            return;
        }
        this.updateCounter(this.lastFirst, first);
        this.updateCounter(this.lastSecond, third);
        this.updateCounter(this.lastThird, second);
        this.updateCounter(this.lastFifth, fifth);
        if (Boolean.TRUE.equals(this.settings.getAddressNotificationRequired())) {
            this.updateCounter(this.lastFourth, fourth);
            this.lastFourth = fourth;
        }
        this.lastFirst = first;
        this.lastSecond = third;
        this.lastThird = second;
        this.lastFifth = fifth;
        this.buttonStateArray.setValue(new Integer[]{R.id.text_contador_rota, this.routeIndex, this.routeLimit,
                this.routeIndex >= this.routeLimit ? R.color.colorSuccess : R.color.colorDanger});
    }

    /**
     * Plan 1 does not save here. It splits the third option on ';' into entries and sorts the
     * products into three groups. Primary holds the removed inherited ones plus active,
     * non-recurring, not-ready unregistered details. Secondary holds ready items, and tertiary
     * holds inactive recurring items. The groups are posted on routeLiveData. Other plans save as
     * finished. A consistency failure has already posted its own data.
     */
    public void submitForm() {
        if (this.validateForm()) {
            if (this.validateConsistency()) {
                if (this.cachedPlanIndex == 1) {
                    List<CodeDescription> sourceItems = new LinkedList<>();
                    String[] pairs = this.entriesText.split(";");
                    for (String value : pairs)
                        sourceItems.add(this.pointRepository.findByDescription(value));
                    List<ItemDetails> onlineItems = new ArrayList<>();
                    List<ItemDetails> offlineItems = new ArrayList<>();
                    List<ItemDetails> allOnlineItems = new ArrayList<>(this.configRepository.getRemovedInheritedProducts(this.recordId, this.removedInherited));
                    for (ItemDetails item: allDetails) {
                        if (item.isActive() && !item.isRecurring() && !item.isReady())
                            allOnlineItems.add(item);

                    }
                    for (ItemDetails item: allItems) {
                        if (item.isReady())
                            offlineItems.add(item);
                        else if (!item.isActive() && item.isRecurring())
                            onlineItems.add(item);
                    }
                    this.mapSettings.setEntries(sourceItems);
                    this.mapSettings.setPrimary(allOnlineItems);
                    this.mapSettings.setSecondary(offlineItems);
                    this.mapSettings.setTertiary(onlineItems);
                    this.mapSettings.setTitle(this.passwordText);
                    this.routeLiveData.setValue(this.mapSettings);
                } else
                    this.saveProcess(AppConstants.STATUS_FINISHED);
            }
        } else {
            if (this.errorState != null && this.errorState != -1)
                super.messageLiveData.setValue(new ConfigValues(R.string.text_confirm_public_agent_process,
                        this.errorState));
        }
    }

    /**
     * Handles a route key typed into the form. A non-empty key is rejected in this order: used by
     * another local inspection (the record's own emptyText excepted), known to mapRepository,
     * uninstalled, newly created. Each rejection puts the previous key back and clears cancelFlag.
     * A key that passes all four goes to the network chain. An empty key unlinks the pole and
     * reports the previous key, if there was one, on phoneErrorLiveData.
     */
    @Override
    public void onSyncResult(SyncManager syncManager, ApiClient client, String text) {
        if (!text.isEmpty()) {
            this.cancelFlag.setValue(true);
            if (this.settingsRepository.existsPlaqueta(text) && !text.equals(this.emptyText)) {
                this.selectedLocation.setValue(new ConfigValues(this.filterText, R.id.editRouteKey));
                this.nameError.setValue(text);
                this.setPasswordState(true, this.filterText);
                this.cancelFlag.setValue(false);
            } else {
                if (this.mapRepository.existsPlaqueta(text)) {
                    this.selectedLocation.setValue(new ConfigValues(this.filterText, R.id.editRouteKey));
                    this.statusError.setValue(text);
                    this.setPasswordState(true, this.filterText);
                    this.cancelFlag.setValue(false);
                } else {
                    if (this.sessionRepository.isDesinstalado(text)) {
                        this.selectedLocation.setValue(new ConfigValues(this.filterText, R.id.editRouteKey));
                        this.emailErrorLiveData.setValue(text);
                        this.setPasswordState(true, this.filterText);
                        this.cancelFlag.setValue(false);
                    } else if (this.sessionRepository.isRecemCriado(text)) {
                        this.selectedLocation.setValue(new ConfigValues(this.filterText, R.id.editRouteKey));
                        this.passwordErrorLiveData.setValue(text);
                        this.setPasswordState(true, this.filterText);
                        this.cancelFlag.setValue(false);
                    } else {
                        // The monitor reports its state through the callback, which continues in
                        // onConnectStatus.
                        new NetworkMonitor(getApplication().getApplicationContext(), c -> this.onConnectStatus(syncManager, client, text, c));
                    }
                }
            }
        } else {
            if (this.currentSource == null) {
                this.resetLists();
            }
            this.maxItems = null;
            if (this.filterText != null && !this.filterText.isEmpty()) {
                this.phoneErrorLiveData.setValue(this.filterText);
            }
            this.setPasswordState(true, text);
            this.updateFilter(text);
            this.filterText = text;
        }
    }

    /**
     * The passed lists are not used. Kit quantities are reverted in the database, and the products
     * are reloaded for the record's original plate before the inherited reload.
     */
    @Override
    public void reload(LinkedList<List<ItemDetails>> items) {
        this.settingsRepository.revertKitQuantities(this.recordId);
        this.allDetails = this.configRepository.getUnregisteredProducts(this.recordId);
        LinkedList<List<ItemDetails>> allItems = this.configRepository.getAllProductsForInspection(this.recordId, this.emptyText);
        this.currentText = this.emptyText;
        this.onChanged();
        super.reload(allItems);
    }

    /**
     * Clears the final photos. Files of active photos are deleted at once, and inactive ones are
     * queued in removedRoutes so the next save deletes them. Each inactive element must be a
     * FlaggedItem, or the cast throws.
     */
    @Override
    public void applyDownloadMode(String text) {
        super.applyDownloadMode(text);
        for(BaseItem item: this.offlineRoutes) {
            if (item.isActive())
                DirectoryController.deleteFile(item.getDescription());
            else
                this.removedRoutes.add((FlaggedItem) item);
        }
        this.offlineRoutes.clear();
        this.clearRoutes(this.offlineRoutes);
        emailText.setValue(text);
        this.updateSaveState();
    }

    @Override
    protected Boolean isPending(Integer code) {
        // A product counts as pending when the product repository reports it as new.
        return this.configRepository.isNewProduct(code);
    }

    /**
     * With no plan chosen, the form is marked valid and the next step stays off. Otherwise the
     * next step opens once the initial photos reach the minimum: with a minimum of 2, one photo
     * gives false and two give true.
     */
    @Override
    protected void updateSaveState() {
        super.updateSaveState();
        if (this.cachedPlanIndex == null) {
            this.validFlag.setValue(true);
            this.canGoNext.setValue(false);
        } else {
            boolean next = this.onlineRoutes.size() >= this.settings.getMinInitialInspectionPhotos();
            this.loadingFlag.setValue(next);
            this.canGoNext.setValue(next);
        }
    }

}
