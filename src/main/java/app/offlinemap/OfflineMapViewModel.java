/*
 * Holds the state of a form that counts items by five fixed type ids, steps several bounded
 * counters, keeps two lists of route items whose descriptions name files on disk, and chooses
 * between an online and an offline map. The constructor fetches the DAOs, creates every holder and
 * points each public LiveData at its holder, then zeroes the counters and derives their limits
 * from isMultiSelect and the settings. Public calls such as onMenuSelected, handleAction,
 * updateFilter, validateRange, moveRoute, checkConnection and the product pickers change the
 * shared fields and the inherited item lists, then publish results through the holders. onChanged
 * turns the item tallies into ten flags and ten colors, and applyDownloadMode, setPasswordState,
 * resetLists and addProduct rerun it. isMultiSelect returns false and onToggle, onSyncResult and
 * onDownloadModeCleared do nothing here, so a subclass overrides them.
 */
package app.offlinemap;

import com.valvitec.administrador.siipmobile.R;
import app.dao.ServiceProviderDao;
import app.dao.TipoCategoriaNaoAtendimentoDao;
import app.dao.TipoCausaDefeitoDao;
import app.dao.TipoDefeitoEncontradoDao;
import app.dao.TipoImpedimentoDao;
import app.dao.TipoLogradouroDao;
import app.dao.TipoOcorrenciaFechamentoDao;
import app.dao.UserChoicesDao;
import app.dao.ServiceTypeDao;

import app.dao3.ServiceOrderDao;
import app.dao4.PosteRepository;
import app.entity.ConfigValues;
import app.entity.ListBundle;
import app.entity.NumericStats;
import app.entity.ProfileData;
import app.entity.TaggedValue;
import app.files.DirectoryController;
import app.inspection.InspecaoDao;
import app.model.FlaggedItem;
import app.model5.ItemDetails;
import app.model6.CodeDescription;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.util.Pair2;
import app.viewmodel.DeviceItemViewModel;

import ui.componentes.DateUtils;
import ui.componentes.LocationTracker;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import android.app.Application;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fills many observable holders from the DAOs below. Each holder is exposed through a matching
 * public LiveData field assigned in the constructor.
 */
public class OfflineMapViewModel extends DeviceItemViewModel {

    protected final InspecaoDao settingsRepository;
    protected final ServiceOrderDao mapRepository;
    /**
     * Supplies the option list for loadOptions type 4.
     */
    protected final TipoOcorrenciaFechamentoDao routeRepository;
    /**
     * Queried once per category in loadCitiesFromText, and the rows of every category are merged
     * into one list.
     */
    protected final TipoImpedimentoDao cacheRepository;
    /**
     * Supplies the option list for loadOptions type 3.
     */
    protected final TipoCategoriaNaoAtendimentoDao tagRepository;
    /**
     * Supplies the list for loadCities type 0.
     */
    protected final TipoDefeitoEncontradoDao regionRepository;
    /**
     * Supplies the list for loadCities type 1.
     */
    protected final TipoCausaDefeitoDao tileRepository;
    /**
     * Used only by validateRange, to check that a typed code exists through existsPlaqueta.
     */
    protected final PosteRepository sessionRepository;
    /**
     * Supplies loadCities type 2, and the minimum quantities that hasPendingFilter weighs against
     * the hidden items.
     */
    protected final ServiceTypeDao pointRepository;
    /**
     * Supplies the option list for loadOptions type 5.
     */
    protected final TipoLogradouroDao storageRepository;
    /**
     * Source of the user id, the stored user choice read by loadAccount, and the per-user online
     * or offline map choice.
     */
    private final UserChoicesDao accountRepository;
    protected final ServiceProviderDao providerRepository;
    protected final DirectoryController downloadClient;

    /**
     * Items whose getFlag is true are added here by addRoute, and the whole list is published with
     * onlineKey. The list is not assigned in this class, so it must be non-null before addRoute,
     * selectRoute, moveRoute or publishRoutes run.
     */
    protected List<FlaggedItem> onlineRoutes;
    /**
     * Items whose getFlag is false are added here by addRoute and published with offlineKey; it
     * must be non-null under the same rule as onlineRoutes.
     */
    protected List<FlaggedItem> offlineRoutes;

    /**
     * Published together with userEmail as a two-element array by publishTabs.
     */
    protected String userName;
    protected String userEmail;

    /**
     * Set only by updateLocation. Both coordinates at 0 count as no position yet, so the first fix
     * is stored even when no message is wanted.
     */
    protected double longitude;
    protected double latitude;

    /**
     * Exposed as titleLiveData. handleAction sends a tab text here when it differs, ignoring case,
     * from the value already chosen.
     */
    protected SingleEventLiveData<String> pendingPassword;
    /**
     * Exposed as messageData; loadCitiesFromText posts its two warnings here.
     */
    protected SingleEventLiveData<ConfigValues> messageLiveData;
    /**
     * Receives the merged category rows from loadCitiesFromText, but only when at least one row
     * was found.
     */
    private final SingleEventLiveData<ArrayList<CodeDescription>> cityListLiveData;
    /**
     * Carries {view id, error string id} pairs from validateRange, for the closing type and the
     * typed code.
     */
    protected final SingleEventLiveData<Integer[]> pageSizeLiveData;
    protected final SingleEventLiveData<Integer[]> pageOffsetLiveData;
    protected SingleEventLiveData<ListBundle> routeLiveData;
    /**
     * Carries {view id, error string id} pairs from validateField when a required value is empty.
     */
    protected final SingleEventLiveData<Integer[]> rangeLiveData;
    protected SingleEventLiveData<String[]> tagsLiveData;
    protected SingleEventLiveData<String[]> folderLiveData;
    protected SingleEventLiveData<String[]> keysLiveData;
    protected final SingleEventLiveData<Integer[]> sizeLiveData;
    protected SingleEventLiveData<String> nameErrorLiveData;
    protected SingleEventLiveData<String> emailErrorLiveData;
    protected SingleEventLiveData<String> phoneErrorLiveData;
    protected SingleEventLiveData<Boolean> consentLiveData;
    /**
     * handleSync posts filterText here when it differs from the decoded text.
     */
    protected SingleEventLiveData<String> tokenLiveData;
    /**
     * validateRange posts an entry of (pageTwoValue, false) here when code is below pageTwoValue.
     */
    protected SingleEventLiveData<Map.Entry<Integer, Boolean>> progressLiveData;
    protected SingleEventLiveData<Integer> countLiveData;
    /**
     * postPlanStatus posts an entry of municipality id to true for the online map, or false for
     * the offline one.
     */
    protected SingleEventLiveData<Map.Entry<Integer, Boolean>> selectionLiveData;
    /**
     * hasPendingFilter posts the positive minimum quantities here when their sum exceeds what the
     * hidden items provide.
     */
    protected SingleEventLiveData<List<Pair2<String, Double>>> filterLiveData;
    /**
     * selectRoute posts the chosen item together with its index here.
     */
    private final SingleEventLiveData<Map.Entry<FlaggedItem, Integer>> indexLiveData;
    protected SingleEventLiveData<Integer> firstLiveData;
    protected SingleEventLiveData<Integer> secondLiveData;
    protected SingleEventLiveData<String> passwordErrorLiveData;

    /**
     * Collects, in removal order, the items that moveRoute takes out of a list while their
     * isActive is false; active ones have their file deleted instead.
     */
    protected final List<FlaggedItem> removedRoutes;

    /**
     * The stored product rows of the form's record that are not on the pole's register; the
     * subclass loads them and lists the removed ones when the form is submitted.
     */
    protected List<ItemDetails> allDetails = new ArrayList<>();

    /** Opens the product picker to add a product of a type to the pole (pole id in level, type in email). */
    protected final SingleEventLiveData<ProfileData> productChoice = new SingleEventLiveData<>();
    /** Opens the product picker for one position of the pole (the position in nickname). */
    protected final SingleEventLiveData<ProfileData> positionChoice = new SingleEventLiveData<>();
    /** Opens the removed-product picker: positions in use, and [product type, pole id]. */
    protected final SingleEventLiveData<Map.Entry<ArrayList<Integer>, String[]>> removedChoice = new SingleEventLiveData<>();
    /**
     * Read-only views of the three picker holders above, for the screen to observe.
     */
    public final androidx.lifecycle.LiveData<ProfileData> escolherProduto = productChoice;
    public final androidx.lifecycle.LiveData<ProfileData> escolherProdutoPosicao = positionChoice;
    public final androidx.lifecycle.LiveData<Map.Entry<ArrayList<Integer>, String[]>> escolherProdutoRetirado = removedChoice;

    protected MutableLiveData<String> nameText;
    protected MutableLiveData<String> phoneText;
    protected MutableLiveData<String> emailText;
    protected MutableLiveData<ConfigValues> selectedLocation;
    protected MutableLiveData<Integer> selectedPosition;
    protected final MutableLiveData<Integer[]> selectedSize;
    /**
     * Exposed as validLiveData.
     */
    protected MutableLiveData<Boolean> loadingFlag;
    protected MutableLiveData<Integer> selectedCount;
    protected MutableLiveData<Integer> errorCode;
    protected MutableLiveData<Integer> warningCode;
    /**
     * Receives an entry of onlineKey and the whole onlineRoutes list, the list object itself, each
     * time that list changes.
     */
    private final MutableLiveData<Map.Entry<Integer, List<FlaggedItem>>> onlineEntryLiveData;
    private final MutableLiveData<Map.Entry<Integer, List<FlaggedItem>>> offlineEntryLiveData;
    protected MutableLiveData<String> tokenText;
    protected MutableLiveData<String[]> keyListText;
    /**
     * resetLists posts the inherited allItems list object itself here, right after emptying it.
     */
    private final MutableLiveData<List<ItemDetails>> downloadListLiveData;
    protected MutableLiveData<Boolean> statusFlag;
    /**
     * Exposed as pendingMessageData; handleAction posts (tab text, view id) pairs here.
     */
    protected MutableLiveData<ConfigValues> pendingMessage;
    protected final MutableLiveData<Integer[]> zoomRange;
    /**
     * loadAccount sets this to true.
     */
    protected MutableLiveData<Boolean> validFlag;
    protected MutableLiveData<Boolean> cancelFlag;
    protected final MutableLiveData<String[]> tabsLiveData;
    /**
     * publishTabs posts {userName, userEmail} here.
     */
    protected final MutableLiveData<String[]> folderPair;
    /**
     * checkConnection fills this with the two map choices when a map file exists online but no
     * choice is stored. loadOptions uses a local holder of the same name, not this field.
     */
    protected final MutableLiveData<ArrayList<TaggedValue>> optionsLiveData;

    /**
     * Color resource ids of ten indicators, set by onChanged and applyStatusFlags; One to Five use
     * the first color given to applyStatusFlags and Six to Ten the second.
     */
    protected MutableLiveData<Integer> colorOne;
    protected MutableLiveData<Integer> colorTwo;
    protected MutableLiveData<Integer> colorThree;
    protected MutableLiveData<Integer> colorFour;
    protected MutableLiveData<Integer> colorFive;
    protected MutableLiveData<Integer> colorSix;
    protected MutableLiveData<Integer> colorSeven;
    protected MutableLiveData<Integer> colorEight;
    protected MutableLiveData<Integer> colorNine;
    protected MutableLiveData<Integer> colorTen;

    /**
     * Flags One to Ten belong to the same ten indicators as the colors; Eleven and Twelve are set
     * only by setPasswordState.
     */
    protected MutableLiveData<Boolean> flagOne;
    protected MutableLiveData<Boolean> flagTwo;
    protected MutableLiveData<Boolean> flagThree;
    protected MutableLiveData<Boolean> flagFour;
    protected MutableLiveData<Boolean> flagFive;
    protected MutableLiveData<Boolean> flagSix;
    protected MutableLiveData<Boolean> flagSeven;
    protected MutableLiveData<Boolean> flagEight;
    protected MutableLiveData<Boolean> flagNine;
    protected MutableLiveData<Boolean> flagTen;
    protected MutableLiveData<Boolean> flagEleven;
    protected MutableLiveData<Boolean> flagTwelve;

    /**
     * setPasswordState sets texto_ativo when enabled and neutro_cinza when disabled.
     */
    protected MutableLiveData<Integer> visibilityState;
    /**
     * Arrays of {counter view id, count, limit, color}, where color is colorSuccess once the count
     * reaches the limit and colorError before.
     */
    protected final MutableLiveData<Integer[]> buttonStateArray;
    /**
     * loadAccount posts {pageIndex, pageStep, routeIndex, routeLimit} here.
     */
    protected final MutableLiveData<Integer[]> sizeStateArray;
    /**
     * Arrays of {online counter id, offline counter id, plan index}, with plan index 1 when none
     * is chosen.
     */
    protected final MutableLiveData<Integer[]> planStateArray;
    /**
     * resetLists sets this to true.
     */
    protected MutableLiveData<Boolean> resultFlag;

    /**
     * validateRange requires it to be non-empty when no plan is chosen, so it must be non-null by
     * then.
     */
    protected String primaryText;
    /**
     * Compared with menuText in adjustCount to decide whether a counter steps down.
     */
    protected String secondaryText;
    protected String lastKey;
    /**
     * Holds the tag of the stored user choice, which may be null; restorePage copies it into
     * pageCurrent.
     */
    protected String lastToken;
    /**
     * When the plan is not 1, validateRange demands primaryValue and, once primaryValue is filled,
     * secondaryValue too; both must be non-null.
     */
    protected String primaryValue;
    protected String secondaryValue;
    protected String nextText;
    protected String statusText;
    /**
     * Stored by onMenuSelected before any counter steps, since adjustCount reads it.
     */
    protected String menuText;
    /**
     * The code that validateRange checks through existsPlaqueta and then hands to
     * setPasswordState.
     */
    protected String passwordText;
    /**
     * A semicolon-separated list passed to findMinimumQuantities; it must be non-null before
     * hasPendingFilter runs.
     */
    protected String entriesText;
    protected String keyText;
    protected String pageCurrent;

    public androidx.lifecycle.LiveData<String> titleLiveData;
    public androidx.lifecycle.LiveData<String> nameLiveData;
    public androidx.lifecycle.LiveData<String> emailLiveData;
    public androidx.lifecycle.LiveData<ConfigValues> selectedLocationLiveData;
    public androidx.lifecycle.LiveData<Integer> selectedPositionLiveData;
    public androidx.lifecycle.LiveData<Integer[]> selectedSizeLiveData;
    public androidx.lifecycle.LiveData<Boolean> validLiveData;
    public androidx.lifecycle.LiveData<String> phoneLiveData;
    public androidx.lifecycle.LiveData<Boolean> statusLiveData;
    public androidx.lifecycle.LiveData<ConfigValues> messageData;
    public androidx.lifecycle.LiveData<ArrayList<CodeDescription>> cityLiveData;
    public androidx.lifecycle.LiveData<Integer> selectedCountData;
    public androidx.lifecycle.LiveData<Integer[]> pageSizeData;
    public androidx.lifecycle.LiveData<Integer[]> pageOffsetData;
    public androidx.lifecycle.LiveData<Integer> errorCodeData;
    public androidx.lifecycle.LiveData<Integer> warningCodeData;
    public androidx.lifecycle.LiveData<ListBundle> routeData;
    public androidx.lifecycle.LiveData<Integer[]> rangeData;
    public androidx.lifecycle.LiveData<String[]> tagsData;
    public androidx.lifecycle.LiveData<String[]> folderData;
    public androidx.lifecycle.LiveData<String[]> keysData;
    public androidx.lifecycle.LiveData<Integer[]> sizeData;
    public androidx.lifecycle.LiveData<String> tokenTextData;
    public androidx.lifecycle.LiveData<String[]> keyListData;
    public androidx.lifecycle.LiveData<String> nameErrorData;
    public androidx.lifecycle.LiveData<String> emailErrorData;
    public androidx.lifecycle.LiveData<String> phoneErrorData;
    public androidx.lifecycle.LiveData<String> passwordErrorData;
    public androidx.lifecycle.LiveData<Boolean> consentData;
    public androidx.lifecycle.LiveData<String> tokenData;
    public androidx.lifecycle.LiveData<ConfigValues> pendingMessageData;
    public androidx.lifecycle.LiveData<Integer[]> zoomRangeData;
    public androidx.lifecycle.LiveData<Map.Entry<Integer, Boolean>> progressData;
    public androidx.lifecycle.LiveData<Boolean> validFlagData;
    public androidx.lifecycle.LiveData<Boolean> cancelFlagData;
    public androidx.lifecycle.LiveData<String[]> folderPairData;
    public androidx.lifecycle.LiveData<Map.Entry<FlaggedItem, Integer>> indexData;
    public androidx.lifecycle.LiveData<Map.Entry<Integer, List<FlaggedItem>>> onlineEntryData;
    public androidx.lifecycle.LiveData<Map.Entry<Integer, List<FlaggedItem>>> offlineEntryData;
    public androidx.lifecycle.LiveData<Integer> firstData;
    public androidx.lifecycle.LiveData<Integer> secondData;
    public androidx.lifecycle.LiveData<ArrayList<TaggedValue>> optionsData;
    public androidx.lifecycle.LiveData<Map.Entry<Integer, Boolean>> selectionData;
    public androidx.lifecycle.LiveData<String[]> tabsData;
    public androidx.lifecycle.LiveData<Integer> countData;
    public androidx.lifecycle.LiveData<Boolean> resultData;
    public androidx.lifecycle.LiveData<Integer> colorOneData;
    public androidx.lifecycle.LiveData<Integer> colorTwoData;
    public androidx.lifecycle.LiveData<Integer> colorThreeData;
    public androidx.lifecycle.LiveData<Integer> colorFourData;
    public androidx.lifecycle.LiveData<Integer> colorFiveData;
    public androidx.lifecycle.LiveData<Integer> colorSixData;
    public androidx.lifecycle.LiveData<Integer> colorSevenData;
    public androidx.lifecycle.LiveData<Integer> colorEightData;
    public androidx.lifecycle.LiveData<Integer> colorNineData;
    public androidx.lifecycle.LiveData<Integer> colorTenData;
    public androidx.lifecycle.LiveData<Boolean> flagOneData;
    public androidx.lifecycle.LiveData<Boolean> flagTwoData;
    public androidx.lifecycle.LiveData<Boolean> flagThreeData;
    public androidx.lifecycle.LiveData<Boolean> flagFourData;
    public androidx.lifecycle.LiveData<Boolean> flagFiveData;
    public androidx.lifecycle.LiveData<Boolean> flagSixData;
    public androidx.lifecycle.LiveData<Boolean> flagSevenData;
    public androidx.lifecycle.LiveData<Boolean> flagEightData;
    public androidx.lifecycle.LiveData<Boolean> flagNineData;
    public androidx.lifecycle.LiveData<Boolean> flagTenData;
    public androidx.lifecycle.LiveData<Boolean> flagElevenData;
    public androidx.lifecycle.LiveData<Boolean> flagTwelveData;
    public androidx.lifecycle.LiveData<Integer> visibilityStateData;
    public androidx.lifecycle.LiveData<List<Pair2<String, Double>>> filterData;
    public androidx.lifecycle.LiveData<Integer[]> planStateData;
    public androidx.lifecycle.LiveData<Integer[]> buttonStateData;
    public androidx.lifecycle.LiveData<Integer[]> sizeStateData;
    public androidx.lifecycle.LiveData<List<ItemDetails>> downloadListData;
    /**
     * Starts true; onFieldEdited acts only while it is true and clears it, and handleSync sets it
     * back.
     */
    protected Boolean retryFlag;
    protected Boolean enabledFlag;
    protected DateUtils pagingState;
    /**
     * The empty text used to reset currentText, which makes onChanged show every indicator as on.
     */
    protected String emptyText;
    /**
     * Starts null; updateFilter and handleSync compare against it.
     */
    protected String filterText;
    /**
     * When null or empty, onChanged skips the tally and lights every indicator.
     */
    protected String currentText;
    protected ListBundle mapSettings;
    /**
     * The counter for R.id.tab_pagina, bounded by pageStep.
     */
    private Integer pageIndex;
    /**
     * Counters for the online and offline codes; updateFilter steps both together.
     */
    protected Integer onlineIndex;
    protected Integer offlineIndex;
    protected Integer routeIndex;
    protected Integer onlineLimit;
    protected Integer offlineLimit;
    private final Integer pageStep;
    /**
     * Upper bound for routeIndex, set in the constructor.
     */
    protected Integer routeLimit;
    /**
     * The keys sent with each published route list; both start at 0.
     */
    protected Integer onlineKey;
    protected Integer offlineKey;
    protected Integer pageOne;
    protected Integer pageTwo;
    protected Integer accountCode;
    protected Integer accountMode;
    protected Integer accountTypeId;
    protected Integer errorState;
    /**
     * The chosen plan: null for none, 1 when the tab text is "EXECUTADO" in any case, 2 for any
     * other text.
     */
    protected Integer cachedPlanIndex;
    /**
     * Read once in the constructor and used as the key of the stored map choice.
     */
    protected Integer accountId;

    public OfflineMapViewModel(Application application) {
        super(application);
        // Each DAO comes from getInstance with the application context.
        this.settingsRepository = InspecaoDao.getInstance(application.getApplicationContext());
        this.mapRepository = ServiceOrderDao.getInstance(application.getApplicationContext());
        this.routeRepository = TipoOcorrenciaFechamentoDao.getInstance(application.getApplicationContext());
        this.cacheRepository = TipoImpedimentoDao.getInstance(application.getApplicationContext());
        this.tagRepository = TipoCategoriaNaoAtendimentoDao.getInstance(application.getApplicationContext());
        this.regionRepository = TipoDefeitoEncontradoDao.getInstance(application.getApplicationContext());
        this.tileRepository = TipoCausaDefeitoDao.getInstance(application.getApplicationContext());
        this.sessionRepository = PosteRepository.getInstance(application.getApplicationContext());
        this.pointRepository = ServiceTypeDao.getInstance(application.getApplicationContext());
        this.storageRepository = TipoLogradouroDao.getInstance(application.getApplicationContext());
        this.accountRepository = UserChoicesDao.getInstance(application.getApplicationContext());
        this.providerRepository = ServiceProviderDao.getInstance(application.getApplicationContext());
        this.downloadClient = new DirectoryController(application.getApplicationContext());

        // Must run after accountRepository is assigned on the line above.
        accountId = accountRepository.getUserId();

        pendingPassword = new SingleEventLiveData<>();
        messageLiveData = new SingleEventLiveData<>();
        cityListLiveData = new SingleEventLiveData<>();
        pageSizeLiveData = new SingleEventLiveData<>();
        pageOffsetLiveData = new SingleEventLiveData<>();
        routeLiveData = new SingleEventLiveData<>();
        rangeLiveData = new SingleEventLiveData<>();
        tagsLiveData = new SingleEventLiveData<>();
        folderLiveData = new SingleEventLiveData<>();
        keysLiveData = new SingleEventLiveData<>();
        sizeLiveData = new SingleEventLiveData<>();
        nameErrorLiveData = new SingleEventLiveData<>();
        emailErrorLiveData = new SingleEventLiveData<>();
        phoneErrorLiveData = new SingleEventLiveData<>();
        consentLiveData = new SingleEventLiveData<>();
        tokenLiveData = new SingleEventLiveData<>();
        progressLiveData = new SingleEventLiveData<>();
        countLiveData = new SingleEventLiveData<>();
        selectionLiveData = new SingleEventLiveData<>();
        filterLiveData = new SingleEventLiveData<>();
        indexLiveData = new SingleEventLiveData<>();
        firstLiveData = new SingleEventLiveData<>();
        secondLiveData = new SingleEventLiveData<>();
        passwordErrorLiveData = new SingleEventLiveData<>();

        nameText = new MutableLiveData<>();
        phoneText = new MutableLiveData<>();
        emailText = new MutableLiveData<>();
        selectedLocation = new MutableLiveData<>();
        selectedPosition = new MutableLiveData<>();
        selectedSize = new MutableLiveData<>();
        loadingFlag = new MutableLiveData<>();
        selectedCount = new MutableLiveData<>();
        errorCode = new MutableLiveData<>();
        warningCode = new MutableLiveData<>();
        onlineEntryLiveData = new MutableLiveData<>();
        offlineEntryLiveData = new MutableLiveData<>();
        tokenText = new MutableLiveData<>();
        keyListText = new MutableLiveData<>();
        downloadListLiveData = new MutableLiveData<>();
        statusFlag = new MutableLiveData<>();
        pendingMessage = new MutableLiveData<>();
        zoomRange = new MutableLiveData<>();
        validFlag = new MutableLiveData<>();
        cancelFlag = new MutableLiveData<>();
        tabsLiveData = new MutableLiveData<>();
        folderPair = new MutableLiveData<>();
        optionsLiveData = new MutableLiveData<>();
        colorOne = new MutableLiveData<>();
        colorTwo = new MutableLiveData<>();
        colorThree = new MutableLiveData<>();
        colorFour = new MutableLiveData<>();
        colorFive = new MutableLiveData<>();
        colorSix = new MutableLiveData<>();
        colorSeven = new MutableLiveData<>();
        colorEight = new MutableLiveData<>();
        colorNine = new MutableLiveData<>();
        colorTen = new MutableLiveData<>();
        flagOne = new MutableLiveData<>();
        flagTwo = new MutableLiveData<>();
        flagThree = new MutableLiveData<>();
        flagFour = new MutableLiveData<>();
        flagFive = new MutableLiveData<>();
        flagSix = new MutableLiveData<>();
        flagSeven = new MutableLiveData<>();
        flagEight = new MutableLiveData<>();
        flagNine = new MutableLiveData<>();
        flagTen = new MutableLiveData<>();
        flagEleven = new MutableLiveData<>();
        flagTwelve = new MutableLiveData<>();
        visibilityState = new MutableLiveData<>();
        buttonStateArray = new MutableLiveData<>();
        sizeStateArray = new MutableLiveData<>();
        planStateArray = new MutableLiveData<>();
        resultFlag = new MutableLiveData<>();

        // Each public view is handed the very holder object, so values set on a protected or
        // private holder reach its observers. These lines must follow the creations above, or the
        // views would hold null.
        titleLiveData = pendingPassword;
        nameLiveData = nameText;
        emailLiveData = emailText;
        selectedLocationLiveData = selectedLocation;
        selectedPositionLiveData = selectedPosition;
        selectedSizeLiveData = selectedSize;
        validLiveData = loadingFlag;
        phoneLiveData = phoneText;
        statusLiveData = statusFlag;
        messageData = messageLiveData;
        cityLiveData = cityListLiveData;
        selectedCountData = selectedCount;
        pageSizeData = pageSizeLiveData;
        pageOffsetData = pageOffsetLiveData;
        errorCodeData = errorCode;
        warningCodeData = warningCode;
        routeData = routeLiveData;
        rangeData = rangeLiveData;
        tagsData = tagsLiveData;
        folderData = folderLiveData;
        keysData = keysLiveData;
        sizeData = sizeLiveData;
        tokenTextData = tokenText;
        keyListData = keyListText;
        nameErrorData = nameErrorLiveData;
        emailErrorData = emailErrorLiveData;
        phoneErrorData = phoneErrorLiveData;
        passwordErrorData = passwordErrorLiveData;
        consentData = consentLiveData;
        tokenData = tokenLiveData;
        pendingMessageData = pendingMessage;
        zoomRangeData = zoomRange;
        progressData = progressLiveData;
        validFlagData = validFlag;
        cancelFlagData = cancelFlag;
        folderPairData = folderPair;
        indexData = indexLiveData;
        onlineEntryData = onlineEntryLiveData;
        offlineEntryData = offlineEntryLiveData;
        firstData = firstLiveData;
        secondData = secondLiveData;
        optionsData = optionsLiveData;
        selectionData = selectionLiveData;
        tabsData = tabsLiveData;
        countData = countLiveData;
        resultData = resultFlag;
        colorOneData = colorOne;
        colorTwoData = colorTwo;
        colorThreeData = colorThree;
        colorFourData = colorFour;
        colorFiveData = colorFive;
        colorSixData = colorSix;
        colorSevenData = colorSeven;
        colorEightData = colorEight;
        colorNineData = colorNine;
        colorTenData = colorTen;
        flagOneData = flagOne;
        flagTwoData = flagTwo;
        flagThreeData = flagThree;
        flagFourData = flagFour;
        flagFiveData = flagFive;
        flagSixData = flagSix;
        flagSevenData = flagSeven;
        flagEightData = flagEight;
        flagNineData = flagNine;
        flagTenData = flagTen;
        flagElevenData = flagEleven;
        flagTwelveData = flagTwelve;
        visibilityStateData = visibilityState;
        filterData = filterLiveData;
        planStateData = planStateArray;
        buttonStateData = buttonStateArray;
        sizeStateData = sizeStateArray;
        downloadListData = downloadListLiveData;

        // Starting true lets the first onFieldEdited switch the indicators off.
        retryFlag = enabledFlag = true;
        pagingState = new DateUtils();
        emptyText = "";
        filterText = null;
        currentText = "";
        mapSettings = new ListBundle();
        // Every counter starts at 0.
        pageIndex = onlineIndex = offlineIndex = routeIndex = 0;
        // In this class isMultiSelect returns false, giving an online limit of 3 and an offline
        // limit of 2; an override returning true gives 4 and 3.
        onlineLimit = isMultiSelect() ? 4 : 3;
        offlineLimit = !isMultiSelect() ? 2 : 3;
        // The page counter can therefore only be 0 or 1.
        pageStep = 1;
        // A limit of 6 when the settings require an address notification, else 5;
        // Boolean.TRUE.equals treats a null setting as false.
        routeLimit = Boolean.TRUE.equals(settings.getAddressNotificationRequired()) ? 6 : 5;
        removedRoutes = new LinkedList<>();
        onlineKey = offlineKey = 0;
    }

    /**
     * Decides the online and offline limits and whether updateFilter acts. It is called from the
     * constructor, so an override must not rely on the subclass's own fields.
     */
    protected boolean isMultiSelect() {
        return false;
    }

    /**
     * Copies the stored user choice into the account fields and publishes the token, the valid
     * flag, the plan state and the size state.
     */
    public void loadAccount() {
        NumericStats values = accountRepository.getUserChoice();
        // The choice's clicks, shares and likes become the type id, the code and the mode;
        // restorePage later reads the code and the mode.
        accountTypeId = values.getClicks();
        accountCode = values.getShares();
        accountMode = values.getLikes();

        lastToken = values.getTag();
        // A null tag is shown as an empty text, while lastToken keeps the null.
        if (lastToken != null) tokenText.setValue(lastToken);
        else tokenText.setValue("");
        validFlag.setValue(true);
        int pageCodeValue = R.id.text_contador_online;
        int pageOptionsValue = R.id.text_contador_offline;
        // With no plan chosen yet, the plan state reports 1.
        planStateArray.setValue(new Integer[]{pageCodeValue, pageOptionsValue, cachedPlanIndex == null ? 1 : cachedPlanIndex});
        sizeStateArray.setValue(new Integer[]{pageIndex, pageStep, routeIndex, routeLimit});
    }

    /**
     * Does nothing here; a subclass overrides it.
     */
    public void onToggle(Boolean statusCode, boolean currentStatus) {
        return;
    }

    /**
     * regions is a semicolon-separated list of categories and must be non-null. For "A;B" the rows
     * of A and of B are merged in that order.
     */
    public void loadCitiesFromText(String regions) {
        if (!regions.isEmpty()) {
            ArrayList<CodeDescription> codeDescriptions = new ArrayList<CodeDescription>();
            for (String region : regions.split(";")) {
                codeDescriptions.addAll(cacheRepository.listByCategory(region));
            }
            // No rows for any category gives the order-without-items warning, while an empty input
            // gives the category-required warning.
            if (!codeDescriptions.isEmpty()) cityListLiveData.setValue(codeDescriptions);
            else messageLiveData.setValue(new ConfigValues(R.string.aviso, R.string.erro_ordem_sem_itens));
        } else messageLiveData.setValue(new ConfigValues(R.string.aviso, R.string.erro_categoria_obrigatoria));
    }

    @Override
    protected void onChanged() {
        // With no current text, all ten flags become true, colors One to Five get colorSuccess and
        // Six to Ten get pendente_laranja.
        if (currentText == null || currentText.isEmpty()) {
            applyStatusFlags(true, R.color.colorSuccess, R.color.pendente_laranja);
            return;
        }
        // A disabled filter state shows the same all-on state as an empty text.
        if (filterState.isDisabled()) {
            applyStatusFlags(true, R.color.colorSuccess, R.color.pendente_laranja);
            return;
        }

        int totalAndamento = 0, totalExecutado = 0, totalVistoriado = 0, totalVisades = 0, totalPendentes = 0,
                executadosAndamento = 0, executadosExecutado = 0, executadosVistoriado = 0, executadosVisades = 0, executadosPendentes = 0;
        // Visible items count in both tallies of their type
        for (ItemDetails details : allItems) {
            // A hidden item counts only in the total tally when inactive and only in the
            // executados tally when active. Titles other than the five ids are ignored.
            switch (details.getTitle()) {
                case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                    if (details.isVisible()) {
                        totalAndamento++;
                        executadosAndamento++;
                    } else if (!details.isActive())
                        totalAndamento++;
                    else executadosAndamento++;
                    break;
                case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                    if (details.isVisible()) {
                        totalExecutado++;
                        executadosExecutado++;
                    } else if (!details.isActive())
                        totalExecutado++;
                    else executadosExecutado++;
                    break;
                case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                    if (details.isVisible()) {
                        totalVistoriado++;
                        executadosVistoriado++;
                    } else if (!details.isActive())
                        totalVistoriado++;
                    else executadosVistoriado++;
                    break;
                case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                    if (details.isVisible()) {
                        totalVisades++;
                        executadosVisades++;
                    } else if (!details.isActive())
                        totalVisades++;
                    else executadosVisades++;
                    break;
                case "64389fe2-74de-401e-8531-38c265884735":
                    if (details.isVisible()) {
                        totalPendentes++;
                        executadosPendentes++;
                    } else if (!details.isActive())
                        totalPendentes++;
                    else executadosPendentes++;
                    break;
            }
        }
        // Each flag is true only while its tally is below totalAndamento, and the matching color
        // below uses R.color.neutro_cinza exactly when that flag is false. With totalAndamento 3
        // and totalPendentes 2, flagOne is true and colorOne gets R.color.colorSuccess. When
        // totalAndamento is 0 every comparison holds, so flags One to Four and Six to Nine are all
        // false.
        flagOne.setValue(!(totalPendentes >= totalAndamento));
        // The executados tallies are also compared with totalAndamento, not with
        // executadosAndamento.
        flagSix.setValue(!(executadosPendentes >= totalAndamento));

        flagTwo.setValue(!(totalVisades >= totalAndamento));
        flagSeven.setValue(!(executadosVisades >= totalAndamento));

        flagThree.setValue(!(totalVistoriado >= totalAndamento));
        flagEight.setValue(!(executadosVistoriado >= totalAndamento));

        flagFour.setValue(!(totalExecutado >= totalAndamento));
        flagNine.setValue(!(executadosExecutado >= totalAndamento));

        // flagFive and flagTen test for zero directly instead of comparing with totalAndamento.
        // colorFive uses the inverse of flagFive's test, so a non-zero totalAndamento gives
        // R.color.neutro_cinza.
        flagFive.setValue(totalAndamento == 0);
        flagTen.setValue(executadosAndamento == 0);

        colorOne.setValue(totalPendentes >= totalAndamento ? R.color.neutro_cinza : R.color.colorSuccess);
        colorSix.setValue(executadosPendentes >= totalAndamento ? R.color.neutro_cinza : R.color.pendente_laranja);

        colorTwo.setValue(totalVisades >= totalAndamento ? R.color.neutro_cinza : R.color.colorSuccess);
        colorSeven.setValue(executadosVisades >= totalAndamento ? R.color.neutro_cinza : R.color.pendente_laranja);

        colorThree.setValue(totalVistoriado >= totalAndamento ? R.color.neutro_cinza : R.color.colorSuccess);
        colorEight.setValue(executadosVistoriado >= totalAndamento ? R.color.neutro_cinza : R.color.pendente_laranja);

        colorFour.setValue(totalExecutado >= totalAndamento ? R.color.neutro_cinza : R.color.colorSuccess);
        colorNine.setValue(executadosExecutado >= totalAndamento ? R.color.neutro_cinza : R.color.pendente_laranja);

        colorFive.setValue(totalAndamento != 0 ? R.color.neutro_cinza : R.color.colorSuccess);
        // colorTen turns pendente_laranja when executadosAndamento is zero and neutro_cinza
        // otherwise, the reverse of colorFive's condition.
        colorTen.setValue(executadosAndamento == 0 ? R.color.pendente_laranja : R.color.neutro_cinza);
    }

    /**
     * With location services off, only the error message is posted; otherwise the fix arrives
     * later through the callback to updateLocation.
     */
    public void requestLocation(LocationTracker tracker, boolean showMessage) {
        if (tracker.isLocationEnabled()) {
            tracker.requestCurrentLocation(location -> updateLocation(showMessage, location));
        } else
            messages.setValue(new ConfigValues(false, R.string.msg_localizacao_desativada, R.color.colorError));
    }

    /**
     * Each view id picks one counter and its limit, and adjustCount returns the new value. With
     * onlineIndex 2, limit 3, menuText "x" and an empty secondaryText, R.id.edit_codigo_d raises
     * onlineIndex to 3.
     */
    public void onMenuSelected(int viewId, String menuValue) {
        this.menuText = menuValue;
        // Bounded by pageStep, so the page counter moves between 0 and 1.
        if (viewId == R.id.tab_pagina) pageIndex = adjustCount(pageIndex, pageStep, R.id.text_contador_pagina);
        if (viewId == R.id.tab_offline || viewId == R.id.edit_codigo_offline)
            offlineIndex = adjustCount(offlineIndex, offlineLimit, R.id.text_contador_offline);
        if (viewId == R.id.edit_codigo_d || viewId == R.id.edit_codigo_e || viewId == R.id.edit_codigo_f)
            onlineIndex = adjustCount(onlineIndex, onlineLimit, R.id.text_contador_online);
        if (viewId == R.id.tab_rota) routeIndex = adjustCount(routeIndex, routeLimit, R.id.text_contador_rota);
    }

    /**
     * Acts only in multi-select mode and only when identifier differs from filterText; identifier
     * must be non-null.
     */
    public void updateFilter(String identifier) {
        if (isMultiSelect() && !Objects.equals(filterText, identifier)) {
            // Going from no filter to a non-empty identifier raises both counters by one while
            // onlineIndex is below onlineLimit; offlineIndex is not checked against offlineLimit.
            if (((filterText == null || filterText.isEmpty()) && (!identifier.isEmpty() && onlineIndex < onlineLimit))) {
                ++onlineIndex;
                ++offlineIndex;
            }
            // Going from a non-null filter to an empty identifier lowers both counters by one
            // while onlineIndex is not zero.
            if (filterText != null && identifier.isEmpty() && onlineIndex != 0) {
                --onlineIndex;
                --offlineIndex;
            }
            updatePageCounts();
        }
    }

    /**
     * Only the first edit after retryFlag is set switches the indicators off; later edits change
     * nothing until handleSync sets retryFlag again.
     */
    public void onFieldEdited(String clearText) {
        if (retryFlag) {
            setPasswordState(false, clearText);
            retryFlag = false;
        }
    }

    /**
     * getFlag chooses the list. A one-entry map builds the Map.Entry of key and the whole list
     * that observers receive.
     */
    public void addRoute(FlaggedItem item) {
        Map<Integer, List<FlaggedItem>> entry = new HashMap<>();
        if (item.getFlag()) {
            onlineRoutes.add(item);
            entry.put(onlineKey, onlineRoutes);
            onlineEntryLiveData.setValue(entry.entrySet().iterator().next());
        } else {
            offlineRoutes.add(item);
            entry.put(offlineKey, offlineRoutes);
            offlineEntryLiveData.setValue(entry.entrySet().iterator().next());
        }
    }

    /**
     * Returns a new holder that already carries its value, not the optionsLiveData field. Types 3,
     * 4 and 5 select a DAO, any other type gives null, and a null requestType throws on unboxing.
     */
    public androidx.lifecycle.LiveData<ArrayList<TaggedValue>> loadOptions(Integer requestType) {
        final MutableLiveData<ArrayList<TaggedValue>> optionsLiveData = new MutableLiveData<>();

        switch (requestType) {
            case 3:
                optionsLiveData.setValue(tagRepository.getAll());
                break;
            case 4:
                optionsLiveData.setValue(routeRepository.listAll());
                break;
            case 5:
                optionsLiveData.setValue(storageRepository.getAll());
                break;
            default:
                optionsLiveData.setValue(null);
                break;
        }

        return optionsLiveData;
    }

    /**
     * Returns a new holder that already carries its value. Types 0, 1 and 2 select a DAO, and any
     * other type gives null.
     */
    public androidx.lifecycle.LiveData<ArrayList<CodeDescription>> loadCities(Integer requestType) {
        final MutableLiveData<ArrayList<CodeDescription>> citiesLiveData = new MutableLiveData<>();

        switch (requestType) {
            case 0:
                citiesLiveData.setValue(regionRepository.getAll());
                break;
            case 1:
                citiesLiveData.setValue(tileRepository.getAll());
                break;
            case 2:
                citiesLiveData.setValue(pointRepository.findAll());
                break;
            default:
                citiesLiveData.setValue(null);
                break;
        }

        return citiesLiveData;
    }

    public void publishTabs() {
        folderPair.setValue(new String[]{userName, userEmail});
    }

    /**
     * refresh true reads onlineRoutes and false reads offlineRoutes; an index outside the list
     * throws.
     */
    public void selectRoute(int index, boolean refresh) {
        FlaggedItem nameArray = refresh ?
                onlineRoutes.get(index) :
                offlineRoutes.get(index);
        Map<FlaggedItem, Integer> entry = new HashMap<>();
        entry.put(nameArray, index);
        indexLiveData.setValue(entry.entrySet().iterator().next());
    }

    /**
     * Sets the plan from the status, then rebuilds the item lists from a copy of allItems, because
     * the three inherited lists are cleared before the loop.
     */
    public void applyDownloadMode(String status) {
        cachedPlanIndex = status.equalsIgnoreCase("EXECUTADO") ? 1 : 2;
        List<ItemDetails> details = new ArrayList<>(allItems);
        savedItems.clear();
        activeItems.clear();
        allItems.clear();
        for (ItemDetails planItem : details) {
            // Visible items lose their four removed marks and go back into allItems.
            if (planItem.isVisible()) {
                planItem.setRemoved(false);
                planItem.setRemovedUnregistered(false);
                planItem.setRemovedInconsistent(false);
                planItem.setRemovedNonexistent(false);
                allItems.add(planItem);
                distributeByType(planItem.getTitle());
            }
            // Recurring items are distributed again even when hidden; a hidden recurring item is
            // distributed but not put back into allItems, and a visible recurring one is
            // distributed twice.
            if (planItem.isRecurring())
                distributeByType(planItem.getTitle());
            // The indicators are recomputed with an empty text after each item; with an empty
            // allItems the loop does not run and onChanged is not called.
            currentText = emptyText;
            onChanged();
        }
        // Publishes the counter and plan state for the newly chosen plan.
        updatePageCounts();
    }

    /**
     * Code 1 restores pageOne from accountCode, 2 restores pageTwo from accountMode, and any other
     * value restores pageCurrent from lastToken.
     */
    public void restorePage(int pageCode) {
        if (pageCode == 1) pageOne = accountCode;
        else if (pageCode == 2) pageTwo = accountMode;
        else pageCurrent = lastToken;
    }

    /**
     * The parameter hides the pageIndex field, so the page counter itself is untouched; the
     * mapping matches restorePage.
     */
    public void restorePageIndex(int pageIndex) {
        if (pageIndex == 1) pageOne = accountCode;
        else if (pageIndex == 2) pageTwo = accountMode;
        else pageCurrent = lastToken;
    }

    /**
     * Returns true only when every check passes; each failing step posts its error and returns
     * false.
     */
    public boolean validateRange(int code, int pageTwoValue, boolean checkTextField) {
        errorState = -1;
        // With no plan chosen and an empty primaryText, the closing-type error goes to the tab and
        // the method falls through to return false.
        if (cachedPlanIndex == null && primaryText.isEmpty()) {
            errorState = R.string.erro_tipo_fechamento_obrigatorio;
            pageSizeLiveData.setValue(new Integer[]{R.id.tab_pagina, errorState});
        } else {
            // errorCode receives the view id whose error is cleared.
            errorCode.setValue(R.id.tab_pagina);
            // With code 2 and pageTwoValue 3, progress receives (3, false) and validation stops.
            if (code < pageTwoValue) {
                Map<Integer, Boolean> entry = new HashMap<>();
                entry.put(pageTwoValue, false);
                progressLiveData.setValue(entry.entrySet().iterator().next());
                return false;
            }
            // isBlocked comes from the parent class; a block clears errorState without posting
            // anything.
            if (isBlocked()) {
                errorState = -1;
                return false;
            }
            // Only a non-empty code is checked against the stored codes, and only when
            // checkTextField is true.
            if (checkTextField && !passwordText.isEmpty() && !sessionRepository.existsPlaqueta(passwordText)){
                errorState = R.string.erro_codigo_invalido;
                pageSizeLiveData.setValue(new Integer[]{R.id.edit_codigo_principal, errorState});
                return false;
            }
            errorCode.setValue(R.id.edit_codigo_principal);
            // Enables the indicators and recomputes them with the code as the current text.
            setPasswordState(true, passwordText);
            // Plan 2 and no plan both take this branch. validateField returns true for an empty
            // value, hence the negation.
            if (!Objects.equals(cachedPlanIndex, 1)) {
                // A filled primaryValue with an empty secondaryValue fails here on
                // R.id.edit_codigo_offline with the type-required error.
                if (!primaryValue.isEmpty() && secondaryValue.isEmpty())
                    return !validateField(secondaryValue, R.id.edit_codigo_offline, R.string.erro_tipo_obrigatorio);
                return !validateField(primaryValue, R.id.tab_offline, R.string.erro_campo_primario);
            }
            else return true;
        }
        return false;
    }

    /**
     * For R.id.tab_pagina, an empty tab clears the plan choice, calls onDownloadModeCleared and
     * publishes an empty message. A non-empty tab is applied directly when pageTwoValue is null or
     * empty, and goes to pendingPassword when it differs ignoring case; otherwise nothing happens.
     * Every other id publishes the tab with its id. R.id.tab_offline publishes it twice, and it and
     * R.id.tab_rota also clear a text holder.
     */
    public void handleAction(String tab, int selectedTabId, String pageTwoValue) {
        if (selectedTabId == R.id.tab_rota) phoneText.setValue("");
        if (selectedTabId == R.id.tab_offline) {
            pendingMessage.setValue(new ConfigValues(tab, selectedTabId));
            nameText.setValue("");
        }
        if (selectedTabId == R.id.tab_pagina) {
            if (!tab.isEmpty()) {
                // A null previous value is treated as empty, so the tab is applied at once.
                if (pageTwoValue == null) pageTwoValue = "";
                // applyDownloadMode then picks plan 1 for "EXECUTADO" in any case and plan 2 for
                // any other text.
                if (pageTwoValue.isEmpty()) applyDownloadMode(tab);
                else if (!pageTwoValue.equalsIgnoreCase(tab))
                    pendingPassword.setValue(tab);
            } else {
                cachedPlanIndex = null;
                onDownloadModeCleared();
                pendingMessage.setValue(new ConfigValues("", selectedTabId));
            }
        } else pendingMessage.setValue(new ConfigValues(tab, selectedTabId));
    }

    /**
     * With a plan chosen, posts the counter of that plan: plan 1 shows the online counter and any
     * other plan the offline one. The plan state is always posted.
     */
    public void updatePageCounts() {
        if (cachedPlanIndex != null) {
            // With onlineIndex 3 and onlineLimit 3 the array is {R.id.text_contador_online, 3, 3,
            // R.color.colorSuccess}.
            if (cachedPlanIndex.equals(1))
                buttonStateArray.setValue(new Integer[]{R.id.text_contador_online, onlineIndex, onlineLimit, onlineIndex >= onlineLimit ? R.color.colorSuccess : R.color.colorError});
            else
                buttonStateArray.setValue(new Integer[]{R.id.text_contador_offline, offlineIndex, offlineLimit, offlineIndex >= offlineLimit ? R.color.colorSuccess : R.color.colorError});
        }
        planStateArray.setValue(new Integer[]{R.id.text_contador_online, R.id.text_contador_offline, cachedPlanIndex != null ? cachedPlanIndex : 1});
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    /**
     * Enabling turns flags Eleven and Twelve on and recomputes the ten indicators from
     * passwordText; disabling greys all ten.
     */
    public void setPasswordState(boolean flag, String passwordText) {
        flagEleven.setValue(flag);
        flagTwelve.setValue(flag);
        visibilityState.setValue(flag ? R.color.texto_ativo : R.color.neutro_cinza);
        if (flag) {
            currentText = passwordText;
            onChanged();
        } else applyStatusFlags(false, R.color.neutro_cinza, R.color.neutro_cinza);
    }

    /**
     * Ignored when already handled; otherwise retryFlag is set again after the outcome.
     */
    public void handleSync(boolean handled, String decryptedText, SyncManager syncManager, ApiClient requestCaller) {
        if (!handled) {
            // A null filterText with a null decoded text lands here, Objects.equals holds, and
            // setPasswordState(true, null) makes onChanged light every indicator.
            if ((filterText != null && !filterText.isEmpty()) || decryptedText == null || decryptedText.isEmpty()) {
                if (Objects.equals(filterText, decryptedText))
                    setPasswordState(true, decryptedText);
                else tokenLiveData.setValue(filterText);
            } else onSyncResult(syncManager, requestCaller, decryptedText);
            retryFlag = true;
        }
    }

    /**
     * requiredPermission is used as the directory holding the map files. The stored map choice is
     * read before the network state arrives in the callback.
     */
    public void checkConnection(LocationTracker tracker, String requiredPermission) {
        if (tracker.isLocationEnabled()) {
            Integer status = accountRepository.getMapOnOff(accountId);
            new NetworkMonitor(getApplication().getApplicationContext(), state -> checkOfflineMap(requiredPermission, status, state));
        }
        else
            messages.setValue(new ConfigValues(false, R.string.msg_localizacao_desativada, R.color.colorError));
    }

    /**
     * Does nothing here; a subclass overrides it.
     */
    protected void onSyncResult(SyncManager syncManager, ApiClient requestCaller, String result) {
        return;
    }

    /**
     * Sets flags One to Ten to the same value, colors One to Five to onlineColor and Six to Ten to
     * offlineColor; flags Eleven and Twelve are not touched.
     */
    private void applyStatusFlags(boolean flag, int onlineColor, int offlineColor) {
        flagOne.setValue(flag);
        flagTwo.setValue(flag);
        flagThree.setValue(flag);
        flagFour.setValue(flag);
        flagFive.setValue(flag);
        flagSix.setValue(flag);
        flagSeven.setValue(flag);
        flagEight.setValue(flag);
        flagNine.setValue(flag);
        flagTen.setValue(flag);
        colorOne.setValue(onlineColor);
        colorTwo.setValue(onlineColor);
        colorThree.setValue(onlineColor);
        colorFour.setValue(onlineColor);
        colorFive.setValue(onlineColor);
        colorSix.setValue(offlineColor);
        colorSeven.setValue(offlineColor);
        colorEight.setValue(offlineColor);
        colorNine.setValue(offlineColor);
        colorTen.setValue(offlineColor);
    }

    /**
     * Nothing changes unless sent or alreadySent is true. position must be valid in the list
     * chosen by movesOnline.
     */
    public void moveRoute(boolean sent, boolean alreadySent, boolean movesOnline, int position, FlaggedItem route) {
        Map<Integer, List<FlaggedItem>> entry = new HashMap<>();
        List<FlaggedItem> nameArray = movesOnline ? onlineRoutes : offlineRoutes;
        if (sent || alreadySent) {
            // An active item has the file named by its description deleted; an inactive one is
            // kept in removedRoutes.
            if (nameArray.get(position).isActive())
                DirectoryController.deleteFile(
                        nameArray.remove(position).getDescription()
                );
            else removedRoutes.add(nameArray.remove(position));
            // The replacement route is appended at the end of the list, not put back at position.
            if (alreadySent) nameArray.add(route);
            if (movesOnline) {
                entry.put(onlineKey, nameArray);
                onlineEntryLiveData.setValue(entry.entrySet().iterator().next());
            } else {
                entry.put(offlineKey, nameArray);
                offlineEntryLiveData.setValue(entry.entrySet().iterator().next());
            }
        }
    }

    /**
     * A null record counts as false; the choice is published either way.
     */
    public void saveSelection(Integer mapIndex, Boolean record) {
        if (record != null && record) {
            accountRepository.setMapOnOff(accountId, mapIndex);
        }
        postPlanStatus(mapIndex);
    }

    // Index 0 selects the online map
    private void postPlanStatus(Integer flagIndex) {
        // Any index other than 0 gives false, meaning the offline map.
        Boolean stateFlag = flagIndex.intValue() == 0;
        Map stateMap = new HashMap<>();
        // The raw Map lets the municipality id key an entry that is cast to Map.Entry<Integer,
        // Boolean>.
        stateMap.put(settings.getMunicipalityId(), stateFlag);
        selectionLiveData.setValue((Map.Entry) stateMap
                .entrySet()
                .iterator()
                .next()
        );
    }

    /**
     * The map file is directory + '/' + municipality id + ".map"; for directory d and id 12 that
     * is d/12.map.
     */
    private void checkOfflineMap(String directory, Integer storedIndex, NetworkMonitor.ConnectionState connectionState) {
        // Online with the file present, a stored choice is applied; with none stored, the two
        // options are offered. Online without the file, the online map is used.
        if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            if (new File(directory + '/' + settings.getMunicipalityId() + ".map").exists()) {
                if (storedIndex == null) {
                    ArrayList<TaggedValue> options = new ArrayList<>();
                    options.add(new TaggedValue(-1, "Mapa Online", null));
                    options.add(new TaggedValue(-1, "Mapa Offline", null));
                    optionsLiveData.setValue(options);
                } else postPlanStatus(storedIndex);
            }
            else postPlanStatus(0);
        } else {
            // Offline, the file selects the offline map; without it only the no-internet warning
            // is posted.
            if (new File(directory + '/' + settings.getMunicipalityId() + ".map").exists()) postPlanStatus(1);
            else messages.setValue(new ConfigValues(false, R.string.msg_sem_internet, R.color.alerta_amarelo));
        }
    }

    /**
     * Deletes the files of the active items in both lists; the lists keep their items, and each
     * clearRoutes call posts both lists.
     */
    public void publishRoutes() {
        clearRoutes(onlineRoutes);
        clearRoutes(offlineRoutes);
    }

    /**
     * The items stay in the list; only the files of active items are deleted, then both lists are
     * posted.
     */
    public void clearRoutes(List<FlaggedItem> routes) {
        for (FlaggedItem route : routes) {
            if (route.isActive())
                DirectoryController.deleteFile(route.getDescription());
        }
        postRouteLists();
    }

    public void postRouteLists() {
        // Separate one-entry maps build the two entries, each keyed by its list's key.
        Map<Integer, List<FlaggedItem>> entry = new HashMap<>();
        entry.put(onlineKey, onlineRoutes);
        onlineEntryLiveData.setValue(entry.entrySet().iterator().next());

        Map<Integer, List<FlaggedItem>> offlineEntry = new HashMap<>();
        offlineEntry.put(offlineKey, offlineRoutes);
        offlineEntryLiveData.setValue(offlineEntry.entrySet().iterator().next());
    }

    /**
     * Returns true when the value is empty, which is the error case; the value must be non-null.
     */
    protected boolean validateField(String requirementValue, Integer checkedValue, Integer errorValue) {
        // An empty value posts {checkedValue, errorValue} to rangeLiveData.
        if (requirementValue.isEmpty()) {
            errorState = errorValue;
            rangeLiveData.setValue(new Integer[]{checkedValue, errorState});
            return true;
        }
        // A filled value clears errorState to -1 and sends checkedValue to errorCode to clear that
        // view's error.
        errorState = -1;
        errorCode.setValue(checkedValue);
        return false;
    }

    /**
     * Empties the three item lists, posts the now empty allItems, and recomputes the indicators
     * with an empty text, which lights all ten.
     */
    protected void resetLists() {
        activeItems.clear();
        allItems.clear();
        savedItems.clear();
        resultFlag.setValue(true);
        downloadListLiveData.setValue(allItems);
        currentText = emptyText;
        onChanged();
    }

    /**
     * Does nothing here; handleAction calls it when the plan is cleared, and a subclass overrides
     * it.
     */
    protected void onDownloadModeCleared() {
        return;
    }

    /**
     * entriesText must be non-null. Only quantities above zero are kept; zero and negative ones
     * are dropped.
     */
    private List<Pair2<String, Double>> findPositiveQuantities() {
        List<Pair2<String, Double>> quantities = new ArrayList<>();
        for (Pair2<String, Double> quantity : pointRepository.findMinimumQuantities(entriesText.split(";"))) {
            if (quantity.getSecond().doubleValue() > 0.0) {
                quantities.add(quantity);
            }
        }
        return quantities;
    }

    /**
     * Weighs the positive minimum quantities against the price sum of items that are neither
     * visible nor active. Needs of 2.0 and 1.5 against an available 3.0 give 3.5 > 3.0, so the
     * list is posted and true returned; equal sums return false.
     */
    protected boolean hasPendingFilter() {
        List<Pair2<String, Double>> pair = findPositiveQuantities();

        double pendingCount = 0;
        double availabeCount = 0;
        for (Pair2<String, Double> tpiItem : pair)
            pendingCount += tpiItem.getSecond().doubleValue();

        for (ItemDetails details : allItems) {
            if (!details.isVisible() && !details.isActive()) {
                availabeCount += details.getPrice();
            }
        }
        if (pendingCount > availabeCount) {
            filterLiveData.setValue(pair);
            return true;
        } else return false;
    }

    /**
     * Steps up by one when only menuText is non-empty and down by one when only secondaryText is
     * non-empty. When both are empty or both are filled, the value is left as it is. An increase
     * stops at limit and a decrease stops at 0. With max 2, limit 3, secondaryText "" and menuText
     * "a", the result is 3 and the array is {planned, 3, 3, R.color.colorSuccess}. Both strings
     * must be non-null, so setSecondaryText has to run before the first call.
     */
    private int adjustCount(int max, int limit, int planned) {
        int parsedQuantity = max;

        if (secondaryText.isEmpty() && !menuText.isEmpty()) {
            if (parsedQuantity < limit) parsedQuantity++;
        } else if (!secondaryText.isEmpty() && menuText.isEmpty()) {
            if (parsedQuantity != 0) parsedQuantity--;
        }

        // The counter view id passed as planned tells the screen which counter to redraw.
        buttonStateArray.setValue(new Integer[]{planned, parsedQuantity, limit, parsedQuantity >= limit ? R.color.colorSuccess : R.color.colorError});

        return parsedQuantity;
    }

    /**
     * A null location is ignored. A stored fix is replaced only when showMessage is true, which
     * also posts the maps-downloaded message.
     */
    private void updateLocation(boolean showMessage, Location location) {
        if (location != null && ((latitude == 0 && longitude == 0) || showMessage)) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (showMessage) {
                messages.setValue(new ConfigValues(true, R.string.msg_mapas_baixados, R.color.colorSuccess));
            }
        }
    }

    /** Positions of the pole's product rows of a type (of every type for null). */
    protected ArrayList<Integer> positionsInUse(String tipoProdutoId) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (ItemDetails item : allItems) {
            // Rows without a position are skipped; repeated positions are kept.
            if (item.getPositionId() == null) continue;
            if (tipoProdutoId == null || tipoProdutoId.equals(item.getTitle())) positions.add(item.getPositionId());
        }
        return positions;
    }

    /**
     * The closing picker is given a type only for the five single-unit types, as the works form
     * gives them (its other products go as null): it then hides the quantity. Any other type (a
     * cable) is chosen in the picker, which shows the quantity to type.
     */
    private static String typeForPicker(String tipoProdutoId) {
        // The same five ids that onChanged tallies.
        return java.util.Arrays.asList("64389fe2-74de-401e-8531-38c265884735", "94210c1a-10a9-41ef-8649-934e3d764b3f", "3d3dfdd3-4297-4085-bda5-d49d51b63ff9",
                "cc372208-e7cf-4b5d-a092-20b44bca3edf", "67869d3a-6e17-4b68-987b-a64ea74b31e7").contains(tipoProdutoId) ? tipoProdutoId : null;
    }

    /** Opens the product picker to add a product of the given type to the pole. */
    public void chooseProduct(String tipoProdutoId) {
        ProfileData data = new ProfileData();
        // maxItems comes from the parent class; the picker's other lists are the positions of this
        // type and the positions of every type.
        data.setLevel(maxItems);
        data.setEmail(typeForPicker(tipoProdutoId));
        data.setBadgeIds(positionsInUse(tipoProdutoId));
        data.setScores(positionsInUse(null));
        productChoice.setValue(data);
    }

    /** Opens the product picker for a product of the given type at one position of the pole. */
    public void choosePosition(String tipoProdutoId, String posicao) {
        ProfileData data = new ProfileData();
        data.setLevel(maxItems);
        data.setEmail(typeForPicker(tipoProdutoId));
        data.setNickname(posicao);
        data.setBadgeIds(positionsInUse(tipoProdutoId));
        data.setScores(positionsInUse(null));
        positionChoice.setValue(data);
    }

    /** Opens the removed-product picker for a product type. */
    public void chooseRemovedProduct(String tipoProdutoId) {
        // The pair holds the type id and maxItems as text, or null when maxItems is null.
        removedChoice.setValue(new AbstractMap.SimpleEntry<>(positionsInUse(tipoProdutoId),
                new String[]{tipoProdutoId, maxItems == null ? null : String.valueOf(maxItems)}));
    }

    /** Takes a product returned by a picker as a row of the pole, then recounts. */
    public void addProduct(ItemDetails item) {
        // A null pick is ignored; otherwise the row is distributed by type, the indicators are
        // recomputed with an empty text and the save state is updated.
        if (item == null) return;
        allItems.add(item);
        distributeByType(item.getTitle());
        currentText = emptyText;
        onChanged();
        updateSaveState();
    }
}
