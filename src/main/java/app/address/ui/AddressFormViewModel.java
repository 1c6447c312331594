/*
 * Backs a form that edits one ItemDetails record: it checks the record field by field, turns each
 * chosen description into a lookup id through the DAOs, and reports results to the screen through
 * LiveData. validateAddress stops at the first failing check and posts a ConfigValues to
 * errorLiveData or warningEvent, while prepareForSave fills the remaining ids, quantities and
 * creation date. Five fill-progress counters live in fields and are republished as [count, target,
 * color] arrays by saveFormFields, onSearchTextChanged and the update methods. The update methods
 * read the text pair last given to setMetaCodeText and setMetaUnitText, so those setters must run
 * first. The chosen SessionInfo sits in currentSession and gates validation when the settings
 * require a transformer, address text comes from DataLoader's cached entries or from the record
 * found by selectedIndex, and device location arrives through a LocationTracker callback.
 */
package app.address.ui;

import com.valvitec.administrador.siipmobile.R;
import app.database.BairroDao;
import app.database.LogradouroDao;
import app.database.dao.ObraDao;
import app.database2.TransformerDao;
import app.database3.RlProdutoPosteDao;
import app.dao.NivelAcessoDao;
import app.dao.TipoLogradouroDao;
import app.dao.UserChoicesDao;
import app.dao.ViaClassificationDao;
import app.dao4.PoleTransformerDao;
import app.dao4.PosteEditadoDao;
import app.dao4.PosteRepository;
import app.dao5.CalcamentoDao;
import app.dao5.CommandTypeDao;
import app.dao5.ConductorMaterialDao;
import app.dao5.ConductorTypeDao;
import app.dao5.ConservationStateDao;
import app.dao5.EquipmentTypeDao;
import app.dao5.InsulationTypeDao;
import app.dao5.MeasureTypeDao;
import app.dao5.PolePositionDao;
import app.dao5.PostTypeDao;
import app.dao5.ProvinceDao;
import app.dao5.TipoAlimentacaoDao;
import app.dao5.TipoBaseDao;
import app.dao5.TipoCircuitoDao;
import app.entity.ConfigValues;
import app.entity.ListBundle;
import app.entity.NumericStats;
import app.entity.PersonName;
import app.entity.TaggedValue;
import app.entity.UrlSet;
import app.files.DirectoryController;
import app.model3.ParcelableSettings;
import app.model4.ItemDetails;
import app.model4.SessionInfo;
import app.model6.Address;
import app.viewmodel.DeviceItemViewModel;
import ui.componentes.DataLoader;
import ui.componentes.DateUtils;
import ui.componentes.LocationTracker;
import ui.componentes.SingleEventLiveData;

import android.app.Application;
import android.location.Location;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Objects;

/**
 * settings, messages and maxItems are not declared here; they come from DeviceItemViewModel. Each
 * private MutableLiveData below is handed to views through a public LiveData field that points at
 * the same object, so a value posted here reaches observers of the public field.
 */
public class AddressFormViewModel extends DeviceItemViewModel {
    /**
     * The field names do not match the DAO types they hold; for example cityRepository is a
     * TipoLogradouroDao and countryRepository is a TipoAlimentacaoDao. When tracing a lookup, go
     * by the declared type.
     */
    protected final LogradouroDao addressCache;
    protected final TransformerDao accountStore;
    private final TipoLogradouroDao cityRepository;
    private final ViaClassificationDao districtRepository;
    private final ConservationStateDao streetRepository;
    private final PolePositionDao buildingRepository;
    private final TipoCircuitoDao zoneRepository;
    private final ProvinceDao provinceRepository;
    private final TipoBaseDao regionRepository;
    private final TipoAlimentacaoDao countryRepository;
    private final ConductorMaterialDao categoryRepository;
    private final ConductorTypeDao areaRepository;
    private final InsulationTypeDao landmarkRepository;
    private final PostTypeDao postalRepository;
    protected final CommandTypeDao townRepository;
    private final MeasureTypeDao languageRepository;
    private final CalcamentoDao labelRepository;
    private final NivelAcessoDao suburbRepository;
    private final EquipmentTypeDao provinceListRepository;
    private final BairroDao addressResolver;
    private final UserChoicesDao userProfileRepository;
    protected final ObraDao genderRepository;
    protected final PosteRepository addressSearcher;
    protected final PosteEditadoDao addressMatcher;
    protected final PoleTransformerDao zoneSearcher;
    protected final RlProdutoPosteDao geocoder;
    protected final DirectoryController placeClient;

    /**
     * Starts as an empty ListBundle; it is not final, so a subclass may replace it.
     */
    protected ListBundle promptState;
    /**
     * warningEvent, errorLiveData and nameErrorLiveData carry ConfigValues built with a message
     * resource and, in most calls, the view id of the field the message refers to.
     */
    protected final SingleEventLiveData<ConfigValues> warningEvent;
    protected final SingleEventLiveData<ConfigValues> errorLiveData;
    protected final SingleEventLiveData<ConfigValues> nameErrorLiveData;
    private final SingleEventLiveData<SessionInfo> newSessionEvent;
    private final SingleEventLiveData<SessionInfo> updatedSessionEvent;
    private final SingleEventLiveData<Integer> messageEvent;
    /**
     * Carries four ints from showResultMessage: a title resource, a message resource, then the two
     * caller values in an order that depends on which branch posted it.
     */
    private final SingleEventLiveData<Integer[]> dialogEvent;
    protected final SingleEventLiveData<Integer> counterEvent;
    protected final SingleEventLiveData<Integer[]> countEvent;
    protected SingleEventLiveData<ListBundle> bundleEvent;
    /**
     * Each of the five counter events posted in this class holds the current count, the target,
     * and colorSuccess once the count reaches the target, or colorError before that.
     */
    protected final SingleEventLiveData<Integer[]> counterOneEvent;
    protected final SingleEventLiveData<Integer[]> symptomCounterEvent;
    protected final SingleEventLiveData<Integer[]> durationCounterEvent;
    protected final SingleEventLiveData<Integer[]> countTwoEvent;
    protected final SingleEventLiveData<Integer[]> extraCounterEvent;
    protected final MutableLiveData<ItemDetails> selectedAddressLiveData;
    private final MutableLiveData<PersonName> savedEntryLiveData;
    private final MutableLiveData<String> currentCountryLiveData;
    private final MutableLiveData<ArrayList<String>> optionsLiveData;
    protected final MutableLiveData<Boolean[]> flagsLiveData;
    private final MutableLiveData<SessionInfo> currentSessionData;
    private final MutableLiveData<Boolean> editableState;
    private final MutableLiveData<UrlSet> datesLiveData;
    protected final MutableLiveData<Boolean> loadingState;
    protected final MutableLiveData<Integer> labelCount;
    private final MutableLiveData<Boolean> zoneValid;
    protected MutableLiveData<String[]> suggestionsLiveData;
    protected final MutableLiveData<Double[]> coordinatesLiveData;
    protected final MutableLiveData<Integer> maxLengthLiveData;
    protected final MutableLiveData<Integer> titleResourceLiveData;
    protected final MutableLiveData<Boolean> validAddressLiveData;
    protected final MutableLiveData<Integer> hintLiveData;
    protected final MutableLiveData<Integer> labelLiveData;
    protected final MutableLiveData<Integer> errorMessageLiveData;
    protected final MutableLiveData<Integer> titleLiveData;
    protected final MutableLiveData<Integer> buttonLiveData;
    protected final MutableLiveData<Integer> iconLiveData;
    protected final MutableLiveData<Integer> colorLiveData;
    protected final MutableLiveData<Integer> visibilityLiveData;
    protected final MutableLiveData<Integer> menuLiveData;
    protected final MutableLiveData<Integer> tagLiveData;
    protected final MutableLiveData<Boolean> saveEnabledLiveData;
    protected final MutableLiveData<Boolean> cancelEnabledLiveData;
    protected final MutableLiveData<Boolean> deleteEnabledLiveData;
    protected final MutableLiveData<Boolean> cityRequiredLiveData;
    protected final MutableLiveData<Boolean> districtRequiredLiveData;
    protected final MutableLiveData<Boolean> streetRequiredLiveData;
    protected final MutableLiveData<Boolean> buildingRequiredLiveData;
    protected final MutableLiveData<Boolean> postalRequiredLiveData;
    protected final MutableLiveData<Boolean> townRequiredLiveData;
    protected final MutableLiveData<Boolean> landmarkRequiredLiveData;
    protected final MutableLiveData<Integer> messageResLiveData;
    /**
     * Flipped by toggleOptionFlag and mirrored into editableState; it starts as false, the Java
     * default.
     */
    protected boolean userEdited;
    /**
     * A pair of exact zeros means no position yet. onLocationReceived keeps the first fix it gets
     * and replaces it later only when forced, and validateAddress rejects a record still at 0,0.
     */
    protected double latitude;
    protected double longitude;
    protected Integer selectedCityId;
    protected Integer selectedDistrictId;
    /**
     * Used by loadSelectedAddress as the uid to look up; nothing in this class assigns it.
     */
    protected int selectedIndex;
    /**
     * Set by createNewSession and copied into a record's creation date by prepareForSave.
     */
    private String currentSessionId;
    /**
     * These counters count filled fields; the methods below keep each one between 0 and its
     * target.
     */
    protected Integer counterOne;
    protected Integer symptomCounter;
    protected Integer durationCounter;
    protected Integer countTwo;
    protected Integer extraCounter;
    /**
     * Targets for the counters. maxCounterThree belongs to counterOne, maxCounterFour to
     * symptomCounter, maxCounterFive to durationCounter, maxCounterSix to countTwo and extraLimit
     * to extraCounter.
     */
    protected Integer maxCounterOne;
    protected Integer maxCounterTwo;
    protected Integer maxCounterThree;
    protected Integer maxCounterFour;
    protected Integer maxCounterFive;
    protected Integer maxCounterSix;
    protected Integer extraLimit;
    /**
     * Not assigned in this class. isEditable and prepareForSave call methods on it, so it has to
     * be set before either runs.
     */
    protected ParcelableSettings sessionManager;
    /**
     * The chosen transformer session, or null when there is none. validateAddress refuses to pass
     * a record while this is null and the settings require a transformer.
     */
    private SessionInfo currentSession;
    /**
     * These snapshots hold the last texts that saveFormFields accepted. adjustCounterForText
     * compares each one with the incoming text to detect a change between empty and filled.
     */
    private String textCountryCode;
    private String textRegion;
    private String textCity;
    private String textStreet;
    private String textBuilding;
    /**
     * Written only through setMetaCodeText and setMetaUnitText and read by adjustCounter.
     */
    private String textSymptom;
    private String textDuration;
    /**
     * Entry chosen by selectSavedEntry and held until flushPendingLocation publishes it and sets
     * this back to null.
     */
    private PersonName pendingEntry;
    public LiveData<ConfigValues> exposedWarningEvent;
    public LiveData<Boolean> exposedEditableState;
    public LiveData<ItemDetails> exposedSelectedAddressLiveData;
    public LiveData<PersonName> exposedSavedEntryLiveData;
    public LiveData<ConfigValues> exposedErrorLiveData;
    public LiveData<ConfigValues> exposedNameErrorLiveData;
    public LiveData<String> exposedCurrentCountryLiveData;
    public LiveData<Boolean> exposedLoadingState;
    public LiveData<ArrayList<String>> exposedOptionsLiveData;
    public LiveData<Boolean[]> exposedFlagsLiveData;
    public LiveData<SessionInfo> exposedCurrentSessionData;
    public LiveData<SessionInfo> exposedNewSessionEvent;
    public LiveData<SessionInfo> exposedUpdatedSessionEvent;
    public LiveData<Integer> exposedMessageEvent;
    public LiveData<Integer[]> exposedDialogEvent;
    public LiveData<Integer> exposedCounterEvent;
    public LiveData<UrlSet> exposedDatesLiveData;
    public LiveData<Double[]> exposedCoordinatesLiveData;
    public LiveData<Integer> exposedLabelCount;
    public LiveData<Boolean> exposedZoneValid;
    public LiveData<Integer[]> exposedCountEvent;
    public LiveData<String[]> exposedSuggestionsLiveData;
    public LiveData<Integer> exposedMaxLengthLiveData;
    public LiveData<Integer> exposedTitleResourceLiveData;
    public LiveData<Boolean> exposedValidAddressLiveData;
    public LiveData<ListBundle> exposedBundleEvent;
    public LiveData<Integer> exposedMessageResLiveData;
    public LiveData<Integer> exposedHintLiveData;
    public LiveData<Integer> exposedLabelLiveData;
    public LiveData<Integer> exposedErrorMessageLiveData;
    public LiveData<Integer> exposedTitleLiveData;
    public LiveData<Integer> exposedButtonLiveData;
    public LiveData<Integer> exposedIconLiveData;
    public LiveData<Integer> exposedColorLiveData;
    public LiveData<Integer> exposedVisibilityLiveData;
    public LiveData<Integer> exposedMenuLiveData;
    public LiveData<Integer> exposedTagLiveData;
    public LiveData<Boolean> exposedSaveEnabledLiveData;
    public LiveData<Boolean> exposedCancelEnabledLiveData;
    public LiveData<Boolean> exposedDeleteEnabledLiveData;
    public LiveData<Boolean> exposedCityRequiredLiveData;
    public LiveData<Boolean> exposedDistrictRequiredLiveData;
    public LiveData<Boolean> exposedStreetRequiredLiveData;
    public LiveData<Boolean> exposedBuildingRequiredLiveData;
    public LiveData<Boolean> exposedPostalRequiredLiveData;
    public LiveData<Boolean> exposedTownRequiredLiveData;
    public LiveData<Boolean> exposedLandmarkRequiredLiveData;
    public LiveData<Integer[]> exposedCounterOneEvent;
    public LiveData<Integer[]> exposedSymptomCounterEvent;
    public LiveData<Integer[]> exposedDurationCounterEvent;
    public LiveData<Integer[]> exposedCountTwoEvent;
    public LiveData<Integer[]> exposedExtraCounterEvent;

    /**
     * Counters start at zero and text snapshots at the empty string, so the first non-empty text a
     * field reports counts as one more filled field.
     */
    public AddressFormViewModel(Application application) {
        super(application);
        this.selectedCityId = 0;
        this.selectedDistrictId = 0;
        this.counterOne = 0;
        this.symptomCounter = 0;
        this.durationCounter = 0;
        this.countTwo = 0;
        this.extraCounter = 0;
        this.maxCounterOne = 1;
        this.maxCounterTwo = 2;
        // With the reference required, saveFormFields tracks five texts instead of four, and
        // updateCountOne can add one more step. That gives 5 + 1 = 6 instead of 4 + 1 = 5.
        this.maxCounterThree = Boolean.TRUE.equals(settings.getReferenceRequired()) ? 6 : 5;
        this.maxCounterFour = 2;
        // updateDurationCounter skips the edit_numero_serie_produto field unless this setting is
        // on, so the target rises from 7 to 8 when that field counts.
        this.maxCounterFive = settings.isPlaqueFieldVerifiedRequired() ? 8 : 7;
        this.maxCounterSix = 3;
        // Starts at 2; onSearchTextChanged raises it to 3 and lowers it back when the measurement
        // data requirement comes and goes.
        this.extraLimit = 2;
        this.textCountryCode = "";
        this.textRegion = "";
        this.textCity = "";
        this.textStreet = "";
        this.textBuilding = "";
        this.textSymptom = "";
        this.textDuration = "";
        // Each DAO comes from its class's getInstance, called with the application context rather
        // than an activity.
        this.addressCache = LogradouroDao.getInstance(application.getApplicationContext());
        this.accountStore = TransformerDao.getInstance(application.getApplicationContext());
        this.cityRepository = TipoLogradouroDao.getInstance(application.getApplicationContext());
        this.districtRepository = ViaClassificationDao.getInstance(application.getApplicationContext());
        this.streetRepository = ConservationStateDao.getInstance(application.getApplicationContext());
        this.buildingRepository = PolePositionDao.getInstance(application.getApplicationContext());
        this.zoneRepository = TipoCircuitoDao.getInstance(application.getApplicationContext());
        this.provinceRepository = ProvinceDao.getInstance(application.getApplicationContext());
        this.regionRepository = TipoBaseDao.getInstance(application.getApplicationContext());
        this.countryRepository = TipoAlimentacaoDao.getInstance(application.getApplicationContext());
        this.categoryRepository = ConductorMaterialDao.getInstance(application.getApplicationContext());
        this.areaRepository = ConductorTypeDao.getInstance(application.getApplicationContext());
        this.landmarkRepository = InsulationTypeDao.getInstance(application.getApplicationContext());
        this.postalRepository = PostTypeDao.getInstance(application.getApplicationContext());
        this.townRepository = CommandTypeDao.getInstance(application.getApplicationContext());
        this.languageRepository = MeasureTypeDao.getInstance(application.getApplicationContext());
        this.labelRepository = CalcamentoDao.getInstance(application.getApplicationContext());
        this.suburbRepository = NivelAcessoDao.getInstance(application.getApplicationContext());
        this.provinceListRepository = EquipmentTypeDao.getInstance(application.getApplicationContext());
        this.addressResolver = BairroDao.getInstance(application.getApplicationContext());
        this.userProfileRepository = UserChoicesDao.getInstance(application.getApplicationContext());
        this.genderRepository = ObraDao.getInstance(application.getApplicationContext());
        this.addressSearcher = PosteRepository.getInstance(application.getApplicationContext());
        this.addressMatcher = PosteEditadoDao.getInstance(application.getApplicationContext());
        this.zoneSearcher = PoleTransformerDao.getInstance(application.getApplicationContext());
        this.geocoder = RlProdutoPosteDao.getInstance(application.getApplicationContext());
        this.placeClient = new DirectoryController(application.getApplicationContext());
        this.promptState = new ListBundle();
        this.warningEvent = new SingleEventLiveData<>();
        this.errorLiveData = new SingleEventLiveData<>();
        this.nameErrorLiveData = new SingleEventLiveData<>();
        this.newSessionEvent = new SingleEventLiveData<>();
        this.updatedSessionEvent = new SingleEventLiveData<>();
        this.messageEvent = new SingleEventLiveData<>();
        this.dialogEvent = new SingleEventLiveData<>();
        this.counterEvent = new SingleEventLiveData<>();
        this.countEvent = new SingleEventLiveData<>();
        this.bundleEvent = new SingleEventLiveData<>();
        this.counterOneEvent = new SingleEventLiveData<>();
        this.symptomCounterEvent = new SingleEventLiveData<>();
        this.durationCounterEvent = new SingleEventLiveData<>();
        this.countTwoEvent = new SingleEventLiveData<>();
        this.extraCounterEvent = new SingleEventLiveData<>();
        this.selectedAddressLiveData = new MutableLiveData<>();
        this.savedEntryLiveData = new MutableLiveData<>();
        this.currentCountryLiveData = new MutableLiveData<>();
        this.optionsLiveData = new MutableLiveData<>();
        // The flags start as two falses, so observers read a non-null array before anything is
        // posted.
        this.flagsLiveData = new MutableLiveData<>(new Boolean[]{false, false});
        this.currentSessionData = new MutableLiveData<>();
        this.editableState = new MutableLiveData<>();
        this.datesLiveData = new MutableLiveData<>();
        this.loadingState = new MutableLiveData<>();
        this.labelCount = new MutableLiveData<>();
        this.zoneValid = new MutableLiveData<>();
        this.suggestionsLiveData = new MutableLiveData<>();
        this.coordinatesLiveData = new MutableLiveData<>();
        this.maxLengthLiveData = new MutableLiveData<>();
        this.titleResourceLiveData = new MutableLiveData<>();
        this.validAddressLiveData = new MutableLiveData<>();
        this.hintLiveData = new MutableLiveData<>();
        this.labelLiveData = new MutableLiveData<>();
        this.errorMessageLiveData = new MutableLiveData<>();
        this.titleLiveData = new MutableLiveData<>();
        this.buttonLiveData = new MutableLiveData<>();
        this.iconLiveData = new MutableLiveData<>();
        this.colorLiveData = new MutableLiveData<>();
        this.visibilityLiveData = new MutableLiveData<>();
        this.menuLiveData = new MutableLiveData<>();
        this.tagLiveData = new MutableLiveData<>();
        this.saveEnabledLiveData = new MutableLiveData<>();
        this.cancelEnabledLiveData = new MutableLiveData<>();
        this.deleteEnabledLiveData = new MutableLiveData<>();
        this.cityRequiredLiveData = new MutableLiveData<>();
        this.districtRequiredLiveData = new MutableLiveData<>();
        this.streetRequiredLiveData = new MutableLiveData<>();
        this.buildingRequiredLiveData = new MutableLiveData<>();
        this.postalRequiredLiveData = new MutableLiveData<>();
        this.townRequiredLiveData = new MutableLiveData<>();
        this.landmarkRequiredLiveData = new MutableLiveData<>();
        this.messageResLiveData = new MutableLiveData<>();
        // These assignments share the objects and do not copy them, so every later setValue on a
        // private field is seen through its public alias.
        this.exposedWarningEvent = this.warningEvent;
        this.exposedEditableState = this.editableState;
        this.exposedSelectedAddressLiveData = this.selectedAddressLiveData;
        this.exposedSavedEntryLiveData = this.savedEntryLiveData;
        this.exposedErrorLiveData = this.errorLiveData;
        this.exposedNameErrorLiveData = this.nameErrorLiveData;
        this.exposedCurrentCountryLiveData = this.currentCountryLiveData;
        this.exposedLoadingState = this.loadingState;
        this.exposedOptionsLiveData = this.optionsLiveData;
        this.exposedFlagsLiveData = this.flagsLiveData;
        this.exposedCurrentSessionData = this.currentSessionData;
        this.exposedNewSessionEvent = this.newSessionEvent;
        this.exposedUpdatedSessionEvent = this.updatedSessionEvent;
        this.exposedMessageEvent = this.messageEvent;
        this.exposedDialogEvent = this.dialogEvent;
        this.exposedCounterEvent = this.counterEvent;
        this.exposedDatesLiveData = this.datesLiveData;
        this.exposedCoordinatesLiveData = this.coordinatesLiveData;
        this.exposedLabelCount = this.labelCount;
        this.exposedZoneValid = this.zoneValid;
        this.exposedCountEvent = this.countEvent;
        this.exposedSuggestionsLiveData = this.suggestionsLiveData;
        this.exposedMaxLengthLiveData = this.maxLengthLiveData;
        this.exposedTitleResourceLiveData = this.titleResourceLiveData;
        this.exposedValidAddressLiveData = this.validAddressLiveData;
        this.exposedBundleEvent = this.bundleEvent;
        this.exposedMessageResLiveData = this.messageResLiveData;
        this.exposedHintLiveData = this.hintLiveData;
        this.exposedLabelLiveData = this.labelLiveData;
        this.exposedErrorMessageLiveData = this.errorMessageLiveData;
        this.exposedTitleLiveData = this.titleLiveData;
        this.exposedButtonLiveData = this.buttonLiveData;
        this.exposedIconLiveData = this.iconLiveData;
        this.exposedColorLiveData = this.colorLiveData;
        this.exposedVisibilityLiveData = this.visibilityLiveData;
        this.exposedMenuLiveData = this.menuLiveData;
        this.exposedTagLiveData = this.tagLiveData;
        this.exposedSaveEnabledLiveData = this.saveEnabledLiveData;
        this.exposedCancelEnabledLiveData = this.cancelEnabledLiveData;
        this.exposedDeleteEnabledLiveData = this.deleteEnabledLiveData;
        this.exposedCityRequiredLiveData = this.cityRequiredLiveData;
        this.exposedDistrictRequiredLiveData = this.districtRequiredLiveData;
        this.exposedStreetRequiredLiveData = this.streetRequiredLiveData;
        this.exposedBuildingRequiredLiveData = this.buildingRequiredLiveData;
        this.exposedPostalRequiredLiveData = this.postalRequiredLiveData;
        this.exposedTownRequiredLiveData = this.townRequiredLiveData;
        this.exposedLandmarkRequiredLiveData = this.landmarkRequiredLiveData;
        this.exposedCounterOneEvent = this.counterOneEvent;
        this.exposedSymptomCounterEvent = this.symptomCounterEvent;
        this.exposedDurationCounterEvent = this.durationCounterEvent;
        this.exposedCountTwoEvent = this.countTwoEvent;
        this.exposedExtraCounterEvent = this.extraCounterEvent;
    }

    /**
     * flag forces a refresh. Without it the fix is kept only when no position is stored yet, and a
     * later fix is dropped. For example, with 0,0 stored and flag false the fix is taken silently;
     * with a position stored and flag false nothing changes.
     */
    private void onLocationReceived(boolean flag, Location location) {
        // A null location is ignored in both modes. A real fix at exactly 0,0 looks the same as
        // "no position" here.
        if (location != null && (latitude == 0 && longitude == 0 || flag)) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            coordinatesLiveData.setValue(new Double[]{latitude, longitude});
            // The success message shows only on a forced refresh, so the first automatic fix is
            // silent.
            if (flag)
                messages.setValue(new ConfigValues(Boolean.TRUE, R.string.msg_localizacao_atualizada, R.color.colorSuccess));
        }
    }

    /**
     * Moves counterOne by at most one per text. Filled to empty steps down, but never below 0.
     * Empty to filled steps up, but never past maxCounterThree. A change between two non-empty
     * texts leaves it alone. Example: old "", new "Rua", counter 2 of 5 gives 3.
     */
    private void adjustCounterForText(String oldText, String newText) {
        // Equal texts mean no transition. Both texts must be non-null, since equals and isEmpty
        // are called on them.
        if (!oldText.equals(newText)) {
            if (newText.isEmpty() && counterOne != 0) {
                counterOne--;
            } else if (oldText.isEmpty() && counterOne < maxCounterThree) {
                // Without the upper bound, repeated empty-to-filled reports could push the count
                // past the target that the color check compares against.
                counterOne++;
            }
        }
    }

    private void flushPendingLocation() {
        // PersonName is assignable to Address, so these edits change pendingEntry itself, and the
        // object published below carries them. Example: zip "12345678" becomes "12345-678".
        Address address = pendingEntry;
        if (address != null) {
            // an 8-digit postal code gets a hyphen before its last three digits
            if (address.getZipCode() != null && address.getZipCode().length() == 8)
                address.setZipCode(new StringBuilder(address.getZipCode())
                        .insert(address.getZipCode().length() - 3, "-").toString());
            // Only an exactly empty type becomes null; a type of spaces is kept as it is.
            if (address.getType() != null && address.getType().isEmpty())
                address.setType(null);
            // Publishes the normalized entry to savedEntryLiveData.
            savedEntryLiveData.setValue(pendingEntry);
            // Cleared so that a later call made without a new selection publishes nothing.
            pendingEntry = null;
        }
    }

    /**
     * Runs the checks in a fixed order and returns false at the first failure, after posting one
     * message. The third argument of ConfigValues is the view id to point at. Lookup ids are
     * written into pole as each check passes, so a failed call still leaves the earlier ids set.
     * text must be non-empty when pole.getVisible() is non-null. flag adds the isSemIluminacao and
     * isDesinstalado rejections.
     */
    protected boolean validateAddress(ItemDetails pole, String text, Boolean flag) {
        // A value of 0 means no configured limit, and 50 applies instead. The value is unboxed in
        // the comparisons below, so it must not be null.
        Integer maxEdge = settings.getPlaqueFieldCharCount();
        // True when the measurement data is missing or blank; it is used only by the meter-data
        // check near the end.
        boolean flag2 = pole.getMeasurementData() == null || pole.getMeasurementData().trim().isEmpty();
        // Two exact zeros are the same "no position" marker that onLocationReceived uses.
        if (pole.getLatitude() == 0.0D && pole.getLongitude() == 0.0D) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_sem_posicao, 0));
            return false;
        }
        // The address, number, zip code, neighborhood, plaqueta and field number getters are
        // dereferenced without null checks, so they must return non-null strings.
        if (pole.getAddress().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_logradouro, R.id.autoComplete_tipo_obra));
            return false;
        }
        // The 50-character limit is checked on the untrimmed text, so surrounding spaces count
        // toward it.
        if (pole.getAddress().length() > 50) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_tamanho_maximo, R.id.autoComplete_tipo_obra));
            return false;
        }
        if (pole.getNumber().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_numero, R.id.edit_observacao));
            return false;
        }
        // Hyphens are removed and exactly 8 characters must remain: "12345-678" passes, "1234-567"
        // fails. Other characters are not checked.
        if (pole.getZipCode().replace("-", "").length() != 8) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_cep, R.id.edit_numero_patrimonio));
            return false;
        }
        if (pole.getBrand() == null || pole.getBrand().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_tipo_logradouro, R.id.edit_observacao_equipamento));
            return false;
        }
        // The id is looked up only after the description is known to be non-blank; every later
        // set...Id call follows the same pattern.
        pole.setStreetTypeId(this.cityRepository.findIdByDescricao(pole.getBrand()));
        if (pole.getNeighborhood().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_bairro, R.id.autoCompleteNomeEquipamento));
            return false;
        }
        if (pole.getNeighborhood().length() > 50) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_tamanho_maximo, R.id.autoCompleteNomeEquipamento));
            return false;
        }
        pole.setNeighborhoodId(this.addressResolver.findIdByName(pole.getNeighborhood()));
        // Checked only when the setting is TRUE. This message carries no view id, unlike most of
        // the others.
        if (Boolean.TRUE.equals(settings.getReferenceRequired()) && pole.getReference().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(false, R.string.erro_referencia_obrigatoria));
            return false;
        }
        if (pole.getSize() == null || pole.getSize().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_via, R.id.edit_rede));
            return false;
        }
        pole.setRoadTypeId(this.districtRepository.getIdByDescription(pole.getSize()));
        if (pole.getTag() == null || pole.getTag().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_nivel_acesso, R.id.edit_valor_nominal));
            return false;
        }
        pole.setAccessLevelTypeId(this.suburbRepository.findIdByDescription(pole.getTag()));
        // toUpperCase does not change whether the text is empty; only the trim matters here.
        if (pole.getPlaqueta().toUpperCase().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_plaqueta, R.id.edit_descricao_produto));
            return false;
        }
        // This emptiness test is not trimmed, so a field number made of spaces passes it.
        if (settings.isPlaqueFieldVerifiedRequired() && pole.getFieldPoleNumber().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_placa_campo, R.id.edit_numero_serie_produto));
            return false;
        }
        // Example: a limit of 10 rejects an 11-character number; a limit of 0 rejects anything
        // over 50. refreshCounterLabels shows the same limit.
        if ((maxEdge == 0 && pole.getFieldPoleNumber().length() > 50) || (
                maxEdge != 0 && pole.getFieldPoleNumber().length() > maxEdge)) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_tamanho_maximo, R.id.edit_numero_serie_produto));
            return false;
        }
        // Uniqueness is tested only when the field number is required and differs from the
        // plaqueta. It asks both DAOs whether a record other than pole.getId() already uses the
        // number.
        if (settings.isPlaqueFieldVerifiedRequired() &&
                !Objects.equals(pole.getPlaqueta(), pole.getFieldPoleNumber()) && (
                this.addressSearcher.existsPlacaCampoOutroUid(pole.getId(), pole.getFieldPoleNumber()) ||
                        this.addressMatcher.existsOtherPoste(pole.getId(), pole.getFieldPoleNumber()))) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_placa_campo_em_uso, R.id.edit_numero_serie_produto));
            return false;
        }
        if (pole.getImageUrl() == null || pole.getImageUrl().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_tipo_poste, R.id.edit_situacao_equipamento));
            return false;
        }
        pole.setPoleMaterialTypeId(this.postalRepository.findIdByDescription(pole.getImageUrl()));
        if (pole.getCategory() == null || pole.getCategory().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_alimentacao, R.id.edit_material));
            return false;
        }
        pole.setPowerSupplyTypeId(this.countryRepository.findIdByDescricao(pole.getCategory()));
        if (pole.getMaterial() == null || pole.getMaterial().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_circuito, R.id.edit_marca));
            return false;
        }
        pole.setCircuitTypeId(this.zoneRepository.findIdByDescricao(pole.getMaterial()));
        if (pole.getDescription() == null || pole.getDescription().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_unidade_iluminacao, R.id.edit_fabricante));
            return false;
        }
        pole.setLightingUnitTypeId(this.provinceRepository.findIdByDescricao(pole.getDescription()));
        if (pole.getSku() == null || pole.getSku().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_base, R.id.edit_local_instalacao));
            return false;
        }
        pole.setBaseTypeId(this.regionRepository.findIdByDescricao(pole.getSku()));
        if (pole.getCode() == null || pole.getCode().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_equipamento, R.id.edit_estado));
            return false;
        }
        pole.setEquipmentTypeId(this.provinceListRepository.findIdByDescription(pole.getCode()));
        if (pole.getThumbnailUrl() == null || pole.getThumbnailUrl().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_material_condutor, R.id.edit_capacidade_cobre));
            return false;
        }
        pole.setConductorMaterialTypeId(this.categoryRepository.findIdByDescription(pole.getThumbnailUrl()));
        if (pole.getSubtitle() == null || pole.getSubtitle().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_bitola, R.id.edit_classe));
            return false;
        }
        pole.setConductorGaugeTypeId(this.areaRepository.findIdByDescription(pole.getSubtitle()));
        if (pole.getNotes() == null || pole.getNotes().trim().isEmpty()) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_isolamento, R.id.edit_altitude));
            return false;
        }
        pole.setConductorInsulationTypeId(this.landmarkRepository.findIdByDescription(pole.getNotes()));
        // A height of -1.0 marks a height that was never entered; any other value passes.
        if (pole.getHeight() == -1.0D) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_altura, R.id.edit_valor_referencia));
            return false;
        }
        if (pole.getLanesCount() == null) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_faixas, R.id.edit_quantidade_fases));
            return false;
        }
        // Fails only when the setting requires meter data, the data is blank, and the measure type
        // chosen in getLink is one that languageRepository says requests data.
        if ((Boolean.TRUE.equals(settings.getMeterDataRequired()) && flag2) && this.languageRepository.isDataRequested(pole.getLink())) {
            errorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_dados_medicao, R.id.edit_serie));
            return false;
        }
        // This case goes to warningEvent instead of errorLiveData, so it reaches a different
        // observer, but the record still fails.
        if (pole.getVisible() != null && text.isEmpty()) {
            warningEvent.setValue(new ConfigValues(Integer.valueOf(R.string.aviso), R.string.aviso_transformador_nao_escolhido, R.id.edit_numero_serie));
            return false;
        }
        // The settings require a session here, and currentSession is the only thing consulted.
        if (Boolean.TRUE.equals(settings.getTransformerRequired()) && this.currentSession == null) {
            errorLiveData.setValue(new ConfigValues(false, R.string.erro_transformador_obrigatorio));
            return false;
        }
        // When flag is true, a pole marked without lighting or uninstalled is rejected.
        if (flag) {
            if (pole.isSemIluminacao()) {
                errorLiveData.setValue(new ConfigValues(false, R.string.erro_poste_sem_iluminacao_com_produtos));
                return false;
            }
            if (pole.isDesinstalado()) {
                errorLiveData.setValue(new ConfigValues(false, R.string.erro_poste_desinstalado_com_produtos));
                return false;
            }
        }
        // Reached only when every check has passed and all the lookup ids above have been written
        // into pole.
        return true;
    }

    /**
     * Parameters are matched by position, not by name: validarEndereco passes street, number,
     * zipCode, neighborhood and reference into countryCode, city, street, region and building.
     */
    public void saveFormFields(boolean flag, String countryCode, String city, String street, String region, String building) {
        // Counting and snapshot updates happen only when flag is false, as in validarEndereco's
        // hasFocus being false. Calls with flag true change nothing.
        if (!flag) {
            adjustCounterForText(this.textCountryCode, countryCode);
            adjustCounterForText(this.textRegion, region);
            adjustCounterForText(this.textCity, city);
            adjustCounterForText(this.textStreet, street);
            // The building text is compared and stored only while the reference is required.
            // Otherwise its snapshot stays at its last value.
            if (Boolean.TRUE.equals(settings.getReferenceRequired())) {
                adjustCounterForText(this.textBuilding, building);
                this.textBuilding = building;
            }
            // The snapshots are replaced only after all comparisons, so each comparison sees the
            // previous text. Example: four empty snapshots, then street and number filled, gives
            // counterOne 0 to 2 and publishes [2, 5, colorError].
            this.textCountryCode = countryCode;
            this.textRegion = region;
            this.textCity = city;
            this.textStreet = street;
            // counterOne was adjusted above for each changed text; only publish it here, since
            // updateCountOne would adjust it once more from the last text-watcher pair.
            this.counterOneEvent.setValue(new Integer[]{this.counterOne, this.maxCounterThree,
                    this.counterOne >= this.maxCounterThree ? R.color.colorSuccess : R.color.colorError});
        }
    }

    // Steps the counter up when only the unit text is filled and down when only the code text is filled.
    protected int adjustCounter(int i, int maxCounter) {
        // When both texts are filled, or both are empty, i comes back unchanged. The count stays
        // within 0 to maxCounter.
        if (this.textSymptom.trim().isEmpty() && !this.textDuration.trim().isEmpty() && i < maxCounter) {
            i++;
        } else if (!this.textSymptom.trim().isEmpty() && this.textDuration.trim().isEmpty() && i != 0) {
            i--;
        }
        // i is a primitive copy, so callers must store the result back into their own counter
        // field.
        return i;
    }

    /**
     * zoneValid receives whatever findIsAnexoByPoste returns for the given pole id.
     */
    public void setStatusFromCode(Integer poleId) {
        this.zoneValid.setValue(this.zoneSearcher.findIsAnexoByPoste(poleId));
    }

    /**
     * Uses the code and unit texts last set, so setMetaCodeText and setMetaUnitText must run
     * before this for the step to reflect the current field.
     */
    public void updateSymptomCounter() {
        this.symptomCounter = adjustCounter(this.symptomCounter, this.maxCounterFour);
        this.symptomCounterEvent.setValue(
                new Integer[]{
                        this.symptomCounter,
                        this.maxCounterFour,
                        this.symptomCounter >= this.maxCounterFour ? R.color.colorSuccess : R.color.colorError
                });
    }

    /**
     * hintRes is compared with an int and so is unboxed; it must not be null. The event is
     * published even when the step is skipped.
     */
    public void updateDurationCounter(Integer hintRes) {
        // Unless the field number is required, the edit_numero_serie_produto field does not move
        // this counter. That matches the target of 7 instead of 8.
        if (settings.isPlaqueFieldVerifiedRequired() || hintRes != R.id.edit_numero_serie_produto)
            this.durationCounter = adjustCounter(this.durationCounter, this.maxCounterFive);
        this.durationCounterEvent.setValue(
                new Integer[]{
                        this.durationCounter,
                        this.maxCounterFive,
                        this.durationCounter >= this.maxCounterFive ? R.color.colorSuccess : R.color.colorError
                });
    }

    /**
     * Same step rule as the other update methods, against a fixed target of 3.
     */
    public void updateCountTwo() {
        this.countTwo = adjustCounter(this.countTwo, this.maxCounterSix);
        this.countTwoEvent.setValue(
                new Integer[]{
                        this.countTwo,
                        this.maxCounterSix,
                        this.countTwo >= this.maxCounterSix ? R.color.colorSuccess : R.color.colorError
                });
    }

    /**
     * counterOne is also moved by saveFormFields, so this call adds at most one more step from the
     * current code and unit pair.
     */
    public void updateCountOne() {
        this.counterOne = adjustCounter(this.counterOne, this.maxCounterThree);
        this.counterOneEvent.setValue(
                new Integer[]{
                        this.counterOne,
                        this.maxCounterThree,
                        this.counterOne >= this.maxCounterThree ? R.color.colorSuccess : R.color.colorError
                });
    }

    /**
     * hintRes is unboxed in the comparison below and must not be null.
     */
    public void updateExtraCounter(Integer hintRes) {
        // The edit_serie field moves this counter only when extraLimit is 3, which is the value
        // onSearchTextChanged sets once meter data becomes required.
        if (hintRes != R.id.edit_serie || this.extraLimit == 3)
            this.extraCounter = adjustCounter(this.extraCounter, this.extraLimit);
        this.extraCounterEvent.setValue(
                new Integer[]{
                        this.extraCounter,
                        this.extraLimit,
                        this.extraCounter >= this.extraLimit ? R.color.colorSuccess : R.color.colorError
                });
    }

    /**
     * Grows or shrinks extraLimit between 2 and 3 as the chosen measure type starts or stops
     * requesting data. Example: limit 2, counter 1, type requests data, setting on, text "x", tag
     * "y" gives limit 3 and counter 2.
     */
    public void onSearchTextChanged(String text, String tag) {
        // validAddressLiveData becomes TRUE whenever the type requests data, whether or not the
        // setting requires it.
        if (this.languageRepository.isDataRequested(text)) {
            if (Boolean.TRUE.equals(settings.getMeterDataRequired())) {
                // Guarded by the bound of 3 so that repeated calls for the same type do not keep
                // raising the target.
                if (text != null && !text.isEmpty() && this.extraLimit < 3) {
                    this.extraLimit++;
                    if (tag != null && !tag.isEmpty() && this.extraCounter < 3)
                        this.extraCounter++;
                }
                this.messageResLiveData.setValue(R.string.hint_dados_medicao_obrigatorio);
            }
            this.validAddressLiveData.setValue(Boolean.TRUE);
        } else {
            // Steps back down only from 3, so the limit never drops below its starting value of 2.
            if (Boolean.TRUE.equals(settings.getMeterDataRequired()) && this.extraLimit > 2) {
                this.extraLimit--;
                if (tag != null && !tag.isEmpty() && this.extraCounter > 0)
                    this.extraCounter--;
            }
            this.validAddressLiveData.setValue(Boolean.FALSE);
        }
        // Published on every path, so the counter display reflects the new target even when only
        // the limit changed.
        this.extraCounterEvent.setValue(
                new Integer[]{
                        this.extraCounter,
                        this.extraLimit,
                        this.extraCounter >= this.extraLimit ? R.color.colorSuccess : R.color.colorError
                });
    }

    /**
     * When location is enabled, the tracker's callback passes the fix and this call's flag to
     * onLocationReceived. When it is disabled, only an error-colored message is posted.
     */
    public void requestCurrentLocation(LocationTracker locationTracker, boolean flag) {
        if (locationTracker.isLocationEnabled()) {
            AddressFormViewModel self = this;
            locationTracker.requestCurrentLocation(location -> self.onLocationReceived(flag, location));
        } else {
            this.messages.setValue(new ConfigValues(Boolean.TRUE, R.string.msg_localizacao_desativada, R.color.colorError));
        }
    }

    /**
     * Fills optionsLiveData with every name that addressResolver returns.
     */
    protected void loadDefaultAddress() {
        this.optionsLiveData.setValue(this.addressResolver.getAllNames());
    }

    /**
     * Builds a fresh date set, keeps its getAbout value as currentSessionId, and publishes the
     * whole set to datesLiveData.
     */
    protected void createNewSession() {
        DateUtils corte = new DateUtils();
        UrlSet dates = corte.buildDates();
        this.currentSessionId = dates.getAbout();
        corte.buildTime();
        this.datesLiveData.setValue(dates);
    }

    /**
     * Each options getter returns a new LiveData already holding a list loaded when it is called,
     * so calling again reloads it. Getter names do not match their sources; this one reads
     * ConductorTypeDao.
     */
    public LiveData<ArrayList<TaggedValue>> getConductorTypeOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.areaRepository.loadAll());
        return testValueList;
    }

    /**
     * Reads ViaClassificationDao.
     */
    public LiveData<ArrayList<TaggedValue>> getRegionOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.districtRepository.getViaClassifications());
        return testValueList;
    }

    /**
     * Reads EquipmentTypeDao.
     */
    public LiveData<ArrayList<TaggedValue>> getCountryOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.provinceListRepository.loadAll());
        return testValueList;
    }

    /**
     * Reads ConservationStateDao.
     */
    public LiveData<ArrayList<TaggedValue>> getCityOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.streetRepository.listAll());
        return testValueList;
    }

    /**
     * Reads InsulationTypeDao.
     */
    public LiveData<ArrayList<TaggedValue>> getDistrictOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.landmarkRepository.loadAll());
        return testValueList;
    }

    /**
     * Reads ConductorMaterialDao.
     */
    public LiveData<ArrayList<TaggedValue>> getStreetOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.categoryRepository.loadAll());
        return testValueList;
    }

    /**
     * Reads PolePositionDao.
     */
    public LiveData<ArrayList<TaggedValue>> getBuildingOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.buildingRepository.loadAll());
        return testValueList;
    }

    /**
     * Reads TipoAlimentacaoDao.
     */
    public LiveData<ArrayList<TaggedValue>> getZoneOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.countryRepository.listAll());
        return testValueList;
    }

    /**
     * Reads TipoBaseDao.
     */
    public LiveData<ArrayList<TaggedValue>> getProvinceOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.regionRepository.listAll());
        return testValueList;
    }

    /**
     * Reads TipoCircuitoDao.
     */
    public LiveData<ArrayList<TaggedValue>> getPostalOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.zoneRepository.listAll());
        return testValueList;
    }

    /**
     * Reads TipoLogradouroDao.
     */
    public LiveData<ArrayList<TaggedValue>> getTownOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.cityRepository.getAll());
        return testValueList;
    }

    /**
     * Reads PostTypeDao.
     */
    public LiveData<ArrayList<TaggedValue>> getLandmarkOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.postalRepository.listAll());
        return testValueList;
    }

    /**
     * Reads ProvinceDao.
     */
    public LiveData<ArrayList<TaggedValue>> getSuburbOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.provinceRepository.loadAll());
        return testValueList;
    }

    /**
     * Reads CalcamentoDao.
     */
    public LiveData<ArrayList<TaggedValue>> getAreaOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.labelRepository.listAll());
        return testValueList;
    }

    /**
     * Reads CommandTypeDao.
     */
    public LiveData<ArrayList<TaggedValue>> getLanguageOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.townRepository.listAll());
        return testValueList;
    }

    /**
     * Reads MeasureTypeDao.
     */
    public LiveData<ArrayList<TaggedValue>> getGenderOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.languageRepository.listAll());
        return testValueList;
    }

    /**
     * Reads NivelAcessoDao.
     */
    public LiveData<ArrayList<TaggedValue>> getLabelOptions() {
        MutableLiveData<ArrayList<TaggedValue>> testValueList = new MutableLiveData<>();
        testValueList.setValue(this.suburbRepository.listAll());
        return testValueList;
    }

    /**
     * Looks up a saved entry by exact name. With fallback true it is only held in pendingEntry;
     * with fallback false it is published right away, along with any entry held earlier.
     */
    public void selectSavedEntry(String address, boolean fallback) {
        // A null cachedNames skips the loop. cachedItems is read at the same index, so it must be
        // at least as long as cachedNames.
        for (int i = 0; DataLoader.cachedNames != null && i < DataLoader.cachedNames.size(); i++) {
            if (!address.isEmpty() && DataLoader.cachedNames.get(i).equals(address)) {
                // The loop does not stop at a match, so with duplicate names the last match wins.
                // An empty address never matches.
                pendingEntry = DataLoader.cachedItems.get(i);
                currentCountryLiveData.setValue(pendingEntry.getDescription());
            }
        }
        // A miss leaves pendingEntry as it was, so a flush here can still publish an entry held
        // from an earlier call.
        if (!fallback) {
            flushPendingLocation();
        }
    }

    public LiveData<String> getCurrentCountryName() {
        // This local shadows the field of the same name: the caller gets a new LiveData holding
        // the settings description, and the shared field is left untouched.
        MutableLiveData<String> currentCountryLiveData = new MutableLiveData<>();
        currentCountryLiveData.setValue(settings.getDescription());
        return currentCountryLiveData;
    }

    /**
     * Picks the required or optional hint according to the settings; a null setting counts as
     * optional.
     */
    public LiveData<Integer> getFormTitleResource() {
        MutableLiveData<Integer> testValue = new MutableLiveData<>();
        if (Boolean.TRUE.equals(settings.getTransformerRequired())) {
            testValue.setValue(R.string.hint_transformador_obrigatorio);
        } else {
            testValue.setValue(R.string.hint_transformador_opcional);
        }
        return testValue;
    }

    /**
     * Returns currentSession, which is null when no session is chosen.
     */
    protected SessionInfo getSelectedAddress() {
        return currentSession == null ? null : currentSession;
    }

    /**
     * Wraps the inherited maxItems value as it stands at call time; later changes are not
     * reflected.
     */
    public LiveData<Integer> getPlaceholderText() {
        return new MutableLiveData<>(maxItems);
    }

    /**
     * Shows the required or plain hint, and a maximum length of 50 when the configured count is 0.
     * This is the same limit validateAddress applies.
     */
    public void refreshCounterLabels() {
        titleResourceLiveData.setValue(settings.isPlaqueFieldVerifiedRequired() ? R.string.hint_placa_campo_obrigatoria : R.string.hint_placa_campo);
        maxLengthLiveData.setValue(settings.getPlaqueFieldCharCount() == 0 ? 50 : settings.getPlaqueFieldCharCount());
    }

    public boolean validateNotBlank(String address, boolean fallback) {
        // fallback true skips the check entirely. Blank text posts to nameErrorLiveData, a
        // separate stream from errorLiveData.
        if (!fallback && address.trim().isEmpty()) {
            nameErrorLiveData.setValue(new ConfigValues(Boolean.FALSE, R.string.erro_campo_plaqueta, R.id.edit_descricao_produto));
            return false;
        }
        return true;
    }

    /**
     * Delegates to sessionManager, which must already be set.
     */
    @Override
    protected Boolean isEditable() {
        return sessionManager.isEnabled();
    }

    public void loadSelectedAddress() {
        // Looks up the record whose uid is selectedIndex. A null result is reported as a message
        // instead of clearing the form.
        ItemDetails lote = addressSearcher.getEnderecoByUid(selectedIndex);
        if (lote != null) {
            PersonName testPerson = new PersonName();
            testPerson.setFirstName(lote.getNeighborhood());
            testPerson.setLastName(lote.getReference());
            testPerson.setZipCode(lote.getZipCode());
            testPerson.setDescription(lote.getAddress());
            // The record's own type text is used when present. Otherwise the type is looked up
            // from addressCache by address and neighborhood.
            if (lote.getBrand() != null && !lote.getBrand().isEmpty())
                testPerson.setType(lote.getBrand());
            else
                testPerson.setType(addressCache.findTipoDescricao(lote.getAddress(), lote.getNeighborhood()));
            // The address text is published separately from the full entry below.
            currentCountryLiveData.setValue(lote.getAddress());
            savedEntryLiveData.setValue(testPerson);
        } else {
            this.messages.setValue(new ConfigValues(Boolean.FALSE, R.string.msg_sem_endereco_anterior, R.color.colorError));
        }
    }

    /**
     * Stored for adjustCounter only; no counter moves until an update method runs.
     */
    public void setMetaUnitText(String text) {
        this.textDuration = text;
    }

    /**
     * Stored for adjustCounter only; no counter moves until an update method runs.
     */
    public void setMetaCodeText(String text) {
        this.textSymptom = text;
    }

    public void setCurrentSession(SessionInfo session) {
        this.currentSession = session;
        // Clearing with null drops the session but posts nothing, so observers of
        // currentSessionData keep seeing the last session.
        if (session != null) {
            currentSessionData.setValue(session);
        }
    }

    /**
     * Unlike validateAddress, this treats an empty description as "no choice" and stores a null
     * id. Every getter read with isEmpty here must be non-null.
     */
    protected void prepareForSave(ItemDetails pole) {
        // The user choice must be non-null, since its click, like and share counts are read below.
        NumericStats numericStats = userProfileRepository.getUserChoice();
        // The record id is taken from the inherited maxItems.
        pole.setId(maxItems);
        pole.setInitialWorkId(sessionManager.getId());
        // The street id is resolved from the address, brand and neighborhood together, and only
        // when the address is present.
        if (pole.getAddress() != null) {
            pole.setStreetId(addressCache.findIdByAddress(pole.getAddress(), pole.getBrand(), pole.getNeighborhood()));
        }
        pole.setMunicipalityId(settings.getMunicipalityId());
        pole.setQuantity(numericStats.getClicks());
        pole.setMinQuantity(numericStats.getLikes());
        pole.setMaxQuantity(numericStats.getShares());
        // Position, pavement, connection and measurement types have no check in validateAddress,
        // so these lines are the only place their ids are set.
        pole.setPositionTypeId(pole.getModel().isEmpty() ? null : buildingRepository.findIdByDescription(pole.getModel()));
        pole.setCalcamentoId(pole.getTitle().isEmpty() ? null : labelRepository.findIdByDescricao(pole.getTitle()));
        pole.setConnectionTypeId(pole.getLabel().isEmpty() ? null : townRepository.findIdByDescription(pole.getLabel()));
        pole.setMeasurementTypeId(pole.getLink().isEmpty() ? null : languageRepository.findIdByDescription(pole.getLink()));
        pole.setStreetTypeId(pole.getBrand().isEmpty() ? null : cityRepository.findIdByDescricao(pole.getBrand()));
        pole.setRoadTypeId(pole.getSize().isEmpty() ? null : districtRepository.getIdByDescription(pole.getSize()));
        pole.setAccessLevelTypeId(pole.getTag().isEmpty() ? null : suburbRepository.findIdByDescription(pole.getTag()));
        pole.setPoleMaterialTypeId(pole.getImageUrl().isEmpty() ? null : postalRepository.findIdByDescription(pole.getImageUrl()));
        pole.setPowerSupplyTypeId(pole.getCategory().isEmpty() ? null : countryRepository.findIdByDescricao(pole.getCategory()));
        pole.setCircuitTypeId(zoneRepository.findIdByDescricao(pole.getMaterial().isEmpty() ? null : pole.getMaterial()));
        pole.setLightingUnitTypeId(pole.getDescription().isEmpty() ? null : provinceRepository.findIdByDescricao(pole.getDescription()));
        pole.setBaseTypeId(pole.getSku().isEmpty() ? null : regionRepository.findIdByDescricao(pole.getSku()));
        pole.setEquipmentTypeId(pole.getCode().isEmpty() ? null : provinceListRepository.findIdByDescription(pole.getCode()));
        pole.setConductorMaterialTypeId(pole.getThumbnailUrl().isEmpty() ? null : categoryRepository.findIdByDescription(pole.getThumbnailUrl()));
        pole.setConductorGaugeTypeId(pole.getSubtitle().isEmpty() ? null : areaRepository.findIdByDescription(pole.getSubtitle()));
        // The plate condition is resolved only here, through ConservationStateDao.
        pole.setPlateConditionTypeId(pole.getAuthor().isEmpty() ? null : streetRepository.findIdByDescription(pole.getAuthor()));
        pole.setConductorInsulationTypeId(pole.getNotes().isEmpty() ? null : landmarkRepository.findIdByDescription(pole.getNotes()));
        // An existing creation date is kept. Otherwise createNewSession also publishes the new
        // dates to datesLiveData before the id is copied.
        if (pole.getCreationDate() == null) {
            this.createNewSession();
            pole.setCreationDate(this.currentSessionId);
        }
    }

    /**
     * Each call inverts the flag and publishes the new value.
     */
    public void toggleOptionFlag() {
        userEdited = !userEdited;
        editableState.setValue(userEdited);
    }

    /**
     * The first flag asks for a new session and the second for an existing one; both must be
     * non-null, since they are unboxed. With neither set, only a prompt message is posted.
     */
    public void submitSessionState(Boolean testBoolean, Boolean testBoolean2) {
        // A session is created if needed and given the municipality id before the branch, so it
        // exists even when the branch ends with a message.
        if (testBoolean || testBoolean2) {
            if (this.currentSession == null)
                this.currentSession = new SessionInfo();
            this.currentSession.setMunicipalityId(settings.getMunicipalityId());
            // The existing-session branch wins when both flags are true.
            if (testBoolean2) {
                // An existing session can be offered only when accountStore reports at least one
                // distinct uid; otherwise a message explains why nothing opened.
                if (accountStore.countDistinctUids() > 0) {
                    this.updatedSessionEvent.setValue(this.currentSession);
                } else {
                    this.messageEvent.setValue(R.string.msg_sem_transformadores);
                }
            } else {
                this.newSessionEvent.setValue(this.currentSession);
            }
        } else
            this.messageEvent.setValue(R.string.msg_escolha_opcao_transformador);
    }

    /**
     * Posts nothing without a current session or when both flags are false. testBoolean2 wins when
     * both are true. The two values are swapped between branches, so the value listed first in the
     * dialog depends on the branch.
     */
    public void showResultMessage(Boolean testBoolean, int testValue, Boolean testBoolean2, int testValue2) {
        if (this.currentSession != null) {
            if (testBoolean2) {
                // Order here is title, message, testValue2, testValue.
                this.dialogEvent.setValue(new Integer[]{R.string.atencao, R.string.msg_substituir_por_existente, testValue2, testValue});
            } else if (testBoolean) {
                // Order here is title, message, testValue, testValue2.
                this.dialogEvent.setValue(new Integer[]{R.string.atencao, R.string.msg_substituir_por_novo, testValue, testValue2});
            }
        }
    }

    // Names the works form (ObraFormularioActivity) calls from many places; each runs the member
    // above that plays the role.

    /** Success text the form shows after "success" (a subclass posts it); nothing posts it here. */
    protected final MutableLiveData<String> successText = new MutableLiveData<>();
    /**
     * Public read-only alias of successText; both names refer to the same object.
     */
    public final LiveData<String> mensagemSucesso = successText;

    /** The address fields' texts changed or lost focus: same as saveFormFields. */
    public void validarEndereco(boolean hasFocus, String street, String number, String zipCode, String neighborhood, String reference) {
        // Arguments map by position: street goes into countryCode, number into city, zipCode into
        // street, neighborhood into region and reference into building.
        saveFormFields(hasFocus, street, number, zipCode, neighborhood, reference);
    }

    /** A transformer was created, picked or cleared (null): same as setCurrentSession. */
    public void definirTransformador(SessionInfo session) {
        setCurrentSession(session);
    }
}
