/*
 * Backs the screen that opens maps, maintenance, works and sync. Each public action runs a chain
 * of checks and then either posts a result to one of the public LiveData fields or posts a refusal
 * to messageLive. The checks cover the loaded municipality and team, team data, the pole sync
 * control, location, network and device status. When no preference is stored, a choice list is
 * posted; the screen answers through onChoiceSelected, which may save the preference and then
 * continue the same path. Sync runs in this order: pending checks, an optional confirmation, a
 * network check, an API refresh and a device registration check. loadSelection fills poleSettings
 * and pendingSelection, which most actions read afterwards.
 */
package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;
import app.dao.DeviceDataDao;
import app.dao.PosteSyncControl;
import app.dao2.InspectionPhotoDao;
import app.dao2.OrderPhotoDao;
import app.dao2.PolePhotoDao;
import app.entity.ConfigValues;
import app.entity.DeviceKind;
import app.entity.MenuItem;
import app.entity.NumericStats;
import app.entity.TaggedValue;
import app.evaluation.EvaluationDao;
import model2.Pole;
import app.model3.ParcelableSettings;
import app.data.Item;
import app.model6.PermissionSet;
import app.model6.PoleSettings;
import app.model6.Team;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.util.Pair2;
import ui.componentes.DataLoader;
import ui.componentes.LocationTracker;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapViewModel2 extends AndroidViewModel {

    /**
     * Data-access singletons, each obtained once through getInstance with the application context
     * in the constructor and kept for the life of the view model.
     */
    private final app.dao.UserChoicesDao daoUserChoices;
    private final app.dao.EquipeDao daoEquipe;
    private final app.dao.MunicipioDao daoMunicipio;
    private final app.dao.DeviceDataDao daoDeviceData;
    private final app.dao3.ServiceOrderDao syncManagerDao;
    private final app.inspection.InspecaoDao inspecaoDao;
    private final app.dao.NotificationDao pendingDataDao;
    private final app.dao4.PosteRepository daoPoste;
    private final app.dao.PermissionDao daoPermission;
    private final app.dao.PosteSyncControl posteSyncControl;
    private final app.maps.MapFileDao mapFileDao;
    private final app.dao3.OrdemFechamentoDao ordemFechamentoDao;
    private final app.evaluation.EvaluationDao daoEvaluation;
    private final app.database.dao.ObraDao daoObra;
    private final app.dao2.InspectionPhotoDao inspectionPhotoDao;
    private final app.dao2.OrderPhotoDao orderPhotoDao;
    private final app.dao2.PolePhotoDao polePhotoDao;
    private final app.sync.SyncManager syncManager;
    private final app.sync.ApiClient apiClient;
    /**
     * User-choice record read once at construction; openManutencao and openMapaPostes require its
     * likes and shares to be non-null, and a record saved later is not seen here because
     * loadSelection reads its own copy.
     */
    private final app.entity.NumericStats mapSettings;
    /**
     * Device identity read once at construction and sent by onRefreshResult to the registration
     * check; startSync reads the identity again instead of using this copy.
     */
    private final app.model6.DeviceInfo deviceInfo;
    /**
     * Current user id, read once; it keys every preference read or written through daoUserChoices
     * and every permission lookup in daoPermission.
     */
    private final int userId;
    /**
     * Read-only views observed by the screen; the constructor points each one at one of the
     * private writable fields below, so observers see every setValue made here.
     */
    public LiveData<String[]> alertMessagesLive;
    public LiveData<ConfigValues> messageLive;
    public LiveData<Boolean> confirmSyncLive;
    public LiveData<Integer> consultarOrdensLive;
    public LiveData<ConfigValues> confirmLive;
    public LiveData<Boolean> mapaLive;
    public LiveData<Boolean> redirectLive;
    public LiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> mapaChoiceLive;
    public LiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> mapaSubtypeLive;
    public LiveData<Map.Entry<Boolean[], Integer>> tipoMapaLive;
    public LiveData<PoleSettings> mapSelectLive;
    public LiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> tipoMapaChoiceLive;
    public LiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> choiceLive;
    public LiveData<Map.Entry<ParcelableSettings, int[]>> tipoObraLive;
    public LiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> tipoObraChoiceLive;
    public LiveData<Integer> postesOrdensLive;
    public LiveData<List<MenuItem>> menuItemsLive;
    public LiveData<Boolean> abrirPostesOrdensLive;
    public LiveData<Integer> abrirEquipeLive;
    public LiveData<Boolean> removeLive;
    public LiveData<Boolean> obraInitLive;
    public LiveData<Boolean> selectObraLive;
    public LiveData<Double[]> coordinatesLive;
    public LiveData<String[]> toastLive;
    public LiveData<Boolean> hasItemsLive;
    public LiveData<Boolean> loadingLive;
    public LiveData<Integer> totalCountLive;
    public LiveData<List<Pair2<Integer, Integer>>> pendingInspectionsLive;
    public LiveData<List<Integer>> pendingOrdersLive;
    /**
     * Writable sources behind the public views: five are MutableLiveData and the rest are
     * SingleEventLiveData, all written through setValue on the caller's thread; loading is also
     * handed to DataLoader in load.
     */
    private final MutableLiveData<String[]> alertMessages;
    private final MutableLiveData<List<MenuItem>> menuItems;
    private final MutableLiveData<Integer> totalCount;
    /**
     * Carries ConfigValues built from a string resource and a color resource for nearly every
     * refusal, and ApiClient.lastMessage when a refresh fails.
     */
    private final SingleEventLiveData<ConfigValues> messageEvent;
    private final SingleEventLiveData<Boolean> confirmSyncEvent;
    private final SingleEventLiveData<Integer> consultarOrdensEvent;
    private final SingleEventLiveData<ConfigValues> confirmDialogEvent;
    private final SingleEventLiveData<Boolean> selectObraEvent;
    private final SingleEventLiveData<Boolean> mapaEvent;
    private final SingleEventLiveData<Boolean> redirectEvent;
    private final SingleEventLiveData<Map.Entry<Boolean[], Integer>> tipoMapaEvent;
    private final SingleEventLiveData<PoleSettings> mapSelectEvent;
    private final SingleEventLiveData<Map.Entry<ParcelableSettings, int[]>> obraSelectEvent;
    private final SingleEventLiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> tipoObraChoiceEvent;
    private final SingleEventLiveData<Integer> postesOrdensEvent;
    private final SingleEventLiveData<String[]> toastEvent;
    private final SingleEventLiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> tipoMapaChoiceEvent;
    private final SingleEventLiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> choiceEvent;
    private final SingleEventLiveData<Boolean> abrirPostesOrdensEvent;
    private final SingleEventLiveData<Integer> abrirEquipeEvent;
    private final SingleEventLiveData<Boolean> removeEvent;
    private final SingleEventLiveData<Boolean> obraInitEvent;
    private final SingleEventLiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> mapaChoiceEvent;
    private final SingleEventLiveData<Map.Entry<ArrayList<TaggedValue>, Integer>> mapaSubtypeEvent;
    private final SingleEventLiveData<Double[]> coordinatesEvent;
    private final SingleEventLiveData<List<Pair2<Integer, Integer>>> pendingInspectionsEvent;
    private final SingleEventLiveData<List<Integer>> pendingOrdersEvent;
    /**
     * Municipality loaded by loadSelection, null until then; checkSelection guards most readers,
     * but getMapIdLive, openMapa and the map and work callbacks read getMunicipalityId directly
     * and need it loaded.
     */
    private PoleSettings poleSettings;
    /**
     * Team loaded by loadSelection; checkSelection needs its id and checkEquipe needs its
     * providers and, when asked, its kit center id.
     */
    private Team pendingSelection;
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<Boolean> hasItems;

    /**
     * The constructor reads user id, user choice and device identity only once, so changes made
     * afterwards through those DAOs do not reach the fields that hold them.
     */
    public MapViewModel2(Application application) {
        super(application);
        daoUserChoices = app.dao.UserChoicesDao.getInstance(application.getApplicationContext());
        daoEquipe = app.dao.EquipeDao.getInstance(application.getApplicationContext());
        daoMunicipio = app.dao.MunicipioDao.getInstance(application.getApplicationContext());
        daoDeviceData = DeviceDataDao.getInstance(getApplication().getApplicationContext());
        app.dao.UserDao daoUser = app.dao.UserDao.getInstance(application.getApplicationContext());
        posteSyncControl = PosteSyncControl.getInstance(application.getApplicationContext());
        inspectionPhotoDao = InspectionPhotoDao.getInstance(application.getApplicationContext());
        orderPhotoDao = OrderPhotoDao.getInstance(application.getApplicationContext());
        polePhotoDao = PolePhotoDao.getInstance(application.getApplicationContext());
        ordemFechamentoDao = app.dao3.OrdemFechamentoDao.getInstance(application.getApplicationContext());
        syncManagerDao = app.dao3.ServiceOrderDao.getInstance(application.getApplicationContext());
        inspecaoDao = app.inspection.InspecaoDao.getInstance(application.getApplicationContext());
        pendingDataDao = app.dao.NotificationDao.getInstance(application.getApplicationContext());
        daoPoste = app.dao4.PosteRepository.getInstance(application.getApplicationContext());
        mapFileDao = app.maps.MapFileDao.getInstance(application.getApplicationContext());
        daoObra = app.database.dao.ObraDao.getInstance(application.getApplicationContext());
        daoPermission = app.dao.PermissionDao.getInstance(application.getApplicationContext());
        daoEvaluation = EvaluationDao.getInstance(application.getApplicationContext());
        syncManager = new SyncManager(application.getApplicationContext());
        apiClient = new ApiClient(application.getApplicationContext());
        // Snapshot only; later calls to the setters on daoUserChoices do not update mapSettings.
        mapSettings = daoUserChoices.getUserChoice();
        userId = daoUser.getId();

        alertMessages = new MutableLiveData<>();
        hasItems = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        menuItems = new MutableLiveData<>();
        totalCount = new MutableLiveData<>();
        messageEvent = new SingleEventLiveData<>();
        confirmSyncEvent = new SingleEventLiveData<>();
        consultarOrdensEvent = new SingleEventLiveData<>();
        confirmDialogEvent = new SingleEventLiveData<>();
        selectObraEvent = new SingleEventLiveData<>();
        mapaEvent = new SingleEventLiveData<>();
        redirectEvent = new SingleEventLiveData<>();
        tipoMapaEvent = new SingleEventLiveData<>();
        mapSelectEvent = new SingleEventLiveData<>();
        obraSelectEvent = new SingleEventLiveData<>();
        tipoObraChoiceEvent = new SingleEventLiveData<>();
        postesOrdensEvent = new SingleEventLiveData<>();
        toastEvent = new SingleEventLiveData<>();
        tipoMapaChoiceEvent = new SingleEventLiveData<>();
        choiceEvent = new SingleEventLiveData<>();
        abrirPostesOrdensEvent = new SingleEventLiveData<>();
        abrirEquipeEvent = new SingleEventLiveData<>();
        removeEvent = new SingleEventLiveData<>();
        obraInitEvent = new SingleEventLiveData<>();
        mapaChoiceEvent = new SingleEventLiveData<>();
        mapaSubtypeEvent = new SingleEventLiveData<>();
        coordinatesEvent = new SingleEventLiveData<>();
        pendingInspectionsEvent = new SingleEventLiveData<>();
        pendingOrdersEvent = new SingleEventLiveData<>();

        // The public fields are assigned after every source exists so that none of them is null
        // when the screen starts observing; tipoObraLive is wired to obraSelectEvent.
        alertMessagesLive = alertMessages;
        messageLive = messageEvent;
        confirmSyncLive = confirmSyncEvent;
        consultarOrdensLive = consultarOrdensEvent;
        confirmLive = confirmDialogEvent;
        mapaLive = mapaEvent;
        redirectLive = redirectEvent;
        mapaChoiceLive = mapaChoiceEvent;
        mapaSubtypeLive = mapaSubtypeEvent;
        tipoMapaLive = tipoMapaEvent;
        mapSelectLive = mapSelectEvent;
        tipoMapaChoiceLive = tipoMapaChoiceEvent;
        choiceLive = choiceEvent;
        tipoObraChoiceLive = tipoObraChoiceEvent;
        tipoObraLive = obraSelectEvent;
        postesOrdensLive = postesOrdensEvent;
        menuItemsLive = menuItems;
        abrirPostesOrdensLive = abrirPostesOrdensEvent;
        abrirEquipeLive = abrirEquipeEvent;
        toastLive = toastEvent;
        removeLive = removeEvent;
        obraInitLive = obraInitEvent;
        selectObraLive = selectObraEvent;
        coordinatesLive = coordinatesEvent;
        deviceInfo = daoDeviceData.getDeviceIdentity();
        hasItemsLive = hasItems;
        loadingLive = loading;
        totalCountLive = totalCount;
        pendingInspectionsLive = pendingInspectionsEvent;
        pendingOrdersLive = pendingOrdersEvent;
    }

    /**
     * Callback from the NetworkMonitor created in startSync. When connected, the refresh result
     * goes with the same fullUpdate flag to onRefreshResult, which continues to the device check;
     * otherwise the chain stops with no_connection.
     */
    private void onSyncConnection(boolean fullUpdate, final NetworkMonitor.ConnectionState connectionState) {
        if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED)
            apiClient.refreshIfNeeded(result -> onRefreshResult(fullUpdate, result));
        else
            messageEvent.setValue(new ConfigValues(false, R.string.no_connection, R.color.colorAccent));
    }

    /**
     * Picks online or offline mode from connectivity and from the presence of path/<municipality
     * id>.map (path "/maps" with id 12 gives "/maps/12.map"). Connected with the file and no
     * stored preference posts a two-item choice; with a stored preference that preference is used.
     * Connected without the file forces online (0). Offline with the file forces offline (1).
     * Offline without it posts offline_map_err.
     */
    private void onMapConnection(final String path, final Integer select, final NetworkMonitor.ConnectionState connectionState) {
        if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            File fileM = new File(path + "/" + poleSettings.getMunicipalityId() + ".map");
            if (fileM.exists()) {
                if (select == null) {
                    // Both entries carry code -1; their order matches the codes used elsewhere in
                    // this method, with 0 for online and 1 for offline.
                    ArrayList<TaggedValue> tipoMapa = new ArrayList<>();
                    tipoMapa.add(new TaggedValue(-1, "Mapa Online", null));
                    tipoMapa.add(new TaggedValue(-1, "Mapa Offline", null));
                    // A one-entry HashMap is only a way to build a Map.Entry that pairs the list
                    // with an extra value; here the value is null because no earlier choice has to
                    // travel with the list.
                    Map<ArrayList<TaggedValue>, Integer> data = new HashMap<>();
                    data.put(tipoMapa, null);
                    mapaChoiceEvent.setValue(data.entrySet().iterator().next());
                } else openMapa(select);
            } else openMapa(0);
        } else {
            // The file is checked again here because, without a connection, an offline map file is
            // the only way to open a map.
            File fileM = new File(path + "/" + poleSettings.getMunicipalityId() + ".map");
            if (fileM.exists()) openMapa(1);
            else
                messageEvent.setValue(new ConfigValues(false, R.string.offline_map_err, R.color.colorAccent));
        }
    }

    // Publishes the first non-empty pending list and returns false while anything is left to sync
    private boolean checkPendingSync() {

        // Order matters: service-order pairs are checked first, and inspection ids are published
        // only when no pairs are pending.
        List<Pair2<Integer, Integer>> synchronizationList = syncManagerDao.listPendingPairs();

        if (!synchronizationList.isEmpty()) {
            pendingInspectionsEvent.setValue(synchronizationList);
            return false;
        }

        List<Integer> synchronizationList2 = inspecaoDao.listPendingIds();
        if (!synchronizationList2.isEmpty()) {
            pendingOrdersEvent.setValue(synchronizationList2);
            return false;
        }
        return true;
    }

    /**
     * When enabled is true the answer is saved, so the next selectManutencao finds a stored
     * preference and skips the dialog; a null or false enabled opens the choice only once.
     */
    private void onManutencaoSelected(final Integer consultarOrdens, final Boolean enabled) {
        if (enabled != null && enabled) daoUserChoices.setMaintenancePreference(userId, consultarOrdens);
        openManutencao(consultarOrdens);
    }

    /**
     * When enabled is true the answer is saved; openMapas then passes it as select, so
     * onMapConnection opens the map without asking.
     */
    private void onMapaOnlineOfflineSelected(final Integer postesOrdens, final Boolean enabled) {
        if (enabled != null && enabled) daoUserChoices.setMapOnOff(userId, postesOrdens);
        openMapa(postesOrdens);
    }

    /**
     * obraSelect is the work id carried by the chosen entry of the list built in selectObra; when
     * it is saved, selectObra goes straight to openObra next time.
     */
    private void onObraSelected(final Integer obraSelect, final Boolean enabled, LocationTracker locationTracker) {
        if (enabled != null && enabled) daoUserChoices.setPreferredWorkId(userId, obraSelect);
        openObra(obraSelect, locationTracker);
    }

    /**
     * mapaSelect is the on/off code that openMapa sent as the entry value of the subtype list.
     * Example: offline (1) with pole map (0) posts {false, true} paired with the municipality id.
     */
    private void onTipoMapaSelected(final Integer mapaSubtypeSelect, final Boolean enabled, final Integer mapaSelect) {
        if (enabled != null && enabled) daoUserChoices.setMapType(userId, mapaSubtypeSelect);
        final Boolean[] tuplaTipoMapa = new Boolean[]{mapaSelect == 0, mapaSubtypeSelect == 0};
        Map<Boolean[], Integer> data = new HashMap<>();
        data.put(tuplaTipoMapa, poleSettings.getMunicipalityId());
        tipoMapaEvent.setValue(data.entrySet().iterator().next());
    }

    /**
     * codigo is the work id that openObra sent as the entry value of the work-type list. The work
     * is looked up again, and location must be enabled before the work is posted with
     * {municipality id, chosen type}.
     */
    private void onTipoObraSelected(final Integer consultarOrdensSelect, final Boolean enabled, final Integer codigo,
                                    LocationTracker locationTracker) {
        if (enabled != null && enabled) daoUserChoices.setWorkType(userId, consultarOrdensSelect);
        ParcelableSettings tipoObra = daoObra.findById(codigo);
        Map<ParcelableSettings, int[]> data = new HashMap<>();
        if (locationTracker.isLocationEnabled()) {
            final int[] dados = new int[]{poleSettings.getMunicipalityId(), consultarOrdensSelect};
            data.put(tipoObra, dados);
            obraSelectEvent.setValue(data.entrySet().iterator().next());
        } else
            messageEvent.setValue(new ConfigValues(false, R.string.location_err, R.color.textColorPrimary));
    }

    /**
     * Fails with selection_err when the municipality, its id, the team or the team id is missing,
     * or when the id's text form is empty; the conditions are ordered so that no null is
     * dereferenced.
     */
    private boolean checkSelection() {
        if (poleSettings == null || poleSettings.getMunicipalityId() == null || pendingSelection == null || pendingSelection.getId() == null || pendingSelection.getId().toString().isEmpty()) {
            messageEvent.setValue(new ConfigValues(false, R.string.selection_err, R.color.colorAccent));
            return false;
        }
        return true;
    }

    /**
     * Code 0 needs the map settings from construction, a valid selection, a team with a kit center
     * and downloaded maps before posting 0. Any other code needs only the selection and team
     * checks before posting 1. Each failed check posts its own message.
     */
    private void openManutencao(Integer consultarOrdensSelect) {
        if (consultarOrdensSelect == 0) {
            if ((mapSettings == null) || (mapSettings.getLikes() == null) || (mapSettings.getShares() == null)) {
                messageEvent.setValue(new ConfigValues(false, R.string.missing_apk_maps, R.color.colorAccent));
            } else {
                if (checkSelection() && checkEquipe(true)) {
                    if (mapFileDao.hasMaps()) {
                        consultarOrdensEvent.setValue(0);
                    } else
                        messageEvent.setValue(new ConfigValues(false, R.string.synchronize_maps_before_use_app, R.color.colorAccent));
                }
            }
        } else {
            if (checkSelection() && checkEquipe(true)) {
                consultarOrdensEvent.setValue(1);
            }
        }
    }

    /**
     * Without a stored map type, the two subtype options are posted with mapaOnOff as the entry
     * value so the answer can carry it back. Otherwise the tuple {online?, poles?} goes out
     * directly: mapaOnOff 0 with stored type 1 gives {true, false} with the municipality id.
     */
    private void openMapa(Integer mapaOnOff) {
        Integer mapaSubtype = daoUserChoices.getMapType(userId);
        if (mapaSubtype == null) {
            ArrayList<TaggedValue> tipoMapaChoice = new ArrayList<>();
            tipoMapaChoice.add(new TaggedValue(-1, "Mapa de Postes", null));
            tipoMapaChoice.add(new TaggedValue(-1, "Mapa de Ordens", null));
            Map<ArrayList<TaggedValue>, Integer> data = new HashMap<>();
            data.put(tipoMapaChoice, mapaOnOff);
            mapaSubtypeEvent.setValue(data.entrySet().iterator().next());
        } else {
            final Boolean[] tuplaTipoMapa = new Boolean[]{mapaOnOff == 0, mapaSubtype == 0};
            Map<Boolean[], Integer> data = new HashMap<>();
            data.put(tuplaTipoMapa, poleSettings.getMunicipalityId());
            tipoMapaEvent.setValue(data.entrySet().iterator().next());
        }
    }

    /**
     * The team's kit center is required only when the chosen work allows kit use. Without a stored
     * work type, a Postes/Ordens choice is posted with the work id as the entry value; otherwise
     * location must be on before the work is posted with {municipality id, stored type}.
     */
    private void openObra(Integer obraSelect, LocationTracker locationTracker) {
        Item tipoObra = daoObra.findById(obraSelect);
        Map<Item, int[]> data = new HashMap<>();
        if (checkSelection() && checkEquipe(tipoObra.isPermitirUsarKit())) {
            Integer tipoObraSelect = daoUserChoices.getWorkType(userId);
            if (tipoObraSelect == null) {
                ArrayList<TaggedValue> tipoObraChoice = new ArrayList<>();
                tipoObraChoice.add(new TaggedValue(-1, "Postes", null));
                tipoObraChoice.add(new TaggedValue(-1, "Ordens", null));
                Map<ArrayList<TaggedValue>, Integer> data2 = new HashMap<>();
                data2.put(tipoObraChoice, obraSelect);
                tipoObraChoiceEvent.setValue(data2.entrySet().iterator().next());
            } else {
                if (locationTracker.isLocationEnabled()) {
                    final int[] dados = new int[]{poleSettings.getMunicipalityId(), tipoObraSelect};
                    data.put(tipoObra, dados);
                    obraSelectEvent.setValue((Map.Entry) data.entrySet().iterator().next());
                } else
                    messageEvent.setValue(new ConfigValues(false, R.string.location_err, R.color.textColorPrimary));
            }
        }
    }

    /**
     * Validates the loaded team: missing team or providers posts err_empty_data. When
     * checkContract is true a missing kit center id posts err_empty_map_and_contract;
     * openMapaPostes and openMapSelect pass false to skip that second check.
     */
    private boolean checkEquipe(boolean checkContract) {
        if (pendingSelection != null) {
            if (pendingSelection.getProviders() == null) {
                messageEvent.setValue(new ConfigValues(false, R.string.err_empty_data, R.color.colorAccent));
                return false;
            }
            if (checkContract && pendingSelection.getKitCenterId() == null) {
                messageEvent.setValue(new ConfigValues(false, R.string.err_empty_map_and_contract, R.color.colorAccent));
                return false;
            }
            return true;
        } else {
            messageEvent.setValue(new ConfigValues(false, R.string.err_empty_data, R.color.colorAccent));
            return false;
        }
    }

    // Returns false while local records or photos still have to be sent
    private boolean consultarOrdens() {
        // Local records are checked before photos, so when both are pending only att_before_update
        // is shown.
        if (inspecaoDao.hasAny() || ordemFechamentoDao.hasPendingOrders() || daoPoste.countRecemCriados() > 0 || pendingDataDao.hasNotifications() || daoEvaluation.hasEvaluated()) {
            messageEvent.setValue(new ConfigValues(false, R.string.att_before_update, R.color.colorAccent));
            return false;
        } else if (orderPhotoDao.countOrphans() > 0 || inspectionPhotoDao.countOrphans() > 0 || polePhotoDao.countPostes() > 0) {
            messageEvent.setValue(new ConfigValues(false, R.string.att_photos_before_update, R.color.colorAccent));
            return false;
        }
        return true;
    }

    /**
     * Runs after a successful refresh. On success, a BLOCKED device gets a toast. A partial update
     * with a loaded municipality redirects. A full update, or a partial one with no municipality
     * loaded, clears the preferred work and posts remove. APARELHO_EXCLUIDO and every other result
     * post their own errors.
     */
    private void onDeviceChecked(boolean fullUpdate, final SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            if (daoDeviceData.getStatus().equals(DeviceKind.BLOCKED)) {
                postDeviceError(R.string.apk_color_err);
            } else if (!fullUpdate && poleSettings != null) {
                redirectEvent.setValue(true);
            } else {
                daoUserChoices.setPreferredWorkId(userId, null);
                removeEvent.setValue(true);
            }
        } else if (result == SyncManager.SyncResult.APARELHO_EXCLUIDO)
            postDeviceError(R.string.apk_removed_err);
        else
            messageEvent.setValue(new ConfigValues(false, R.string.apk_correct_err, R.color.colorAccent));
    }

    // Without a loaded municipality the approval screen gets -1, which it reads as none.
    private void postDeviceError(int messageId) {
        // Both values travel as decimal text: the string resource id first, then the municipality
        // id or -1.
        toastEvent.setValue(new String[]{Integer.toString(messageId),
                poleSettings == null ? "-1" : Integer.toString(poleSettings.getMunicipalityId())});
    }

    /**
     * The registration check runs only after a successful refresh and uses ApiClient.anonClient
     * with the identity captured at construction; on failure the API's last message is shown as
     * is.
     */
    private void onRefreshResult(final boolean fullUpdate, final SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            syncManager.checkDeviceRegistration(ApiClient.anonClient, deviceInfo, result1 -> onDeviceChecked(fullUpdate, result1));
        } else
            messageEvent.setValue(new ConfigValues(false, ApiClient.lastMessage, R.color.colorAccent));
    }

    // Dispatches the answer of a selection dialog by its tag
    public void onChoiceSelected(final Integer contrato, final Integer select, final Boolean enabled,
                                 final Integer mapaSelect, final String tag, LocationTracker locationTracker) {
        // Unknown tags fall through without effect, and a null tag throws NullPointerException in
        // the String switch. select_obra uses contrato rather than select, and select_tipo_obra
        // passes mapaSelect on as the work id.
        switch (tag) {
            case "select_manutencao":
                onManutencaoSelected(select, enabled);
                break;
            case "select_mapa_online_offline":
                onMapaOnlineOfflineSelected(select, enabled);
                break;
            case "select_obra":
                onObraSelected(contrato, enabled, locationTracker);
                break;
            case "select_tipo_mapa":
                onTipoMapaSelected(select, enabled, mapaSelect);
                break;
            case "select_tipo_obra":
                onTipoObraSelected(select, enabled, mapaSelect, locationTracker);
                break;
        }
    }

    /**
     * Reads the saved ids fresh: impressions selects the municipality and clicks selects the team.
     * A null id leaves the previous field value unchanged. Descriptions are posted only when both
     * records and both descriptions exist. The final checkEquipe(true) posts an error whenever the
     * team is missing or incomplete.
     */
    public void loadSelection() {
        NumericStats data = daoUserChoices.getUserChoice();
        if (data != null) {
            if (data.getImpressions() != null)
                poleSettings = daoMunicipio.findById(data.getImpressions());
            if (data.getClicks() != null)
                pendingSelection = daoEquipe.findById(data.getClicks());
            if ((poleSettings != null) && (poleSettings.getDescription() != null) && (pendingSelection != null) && (pendingSelection.getDescription() != null)) {
                alertMessages.setValue(new String[]{poleSettings.getDescription(), pendingSelection.getDescription()});
            }
        }
        checkEquipe(true);
    }

    /**
     * A device with no IMEI gets the removed-device toast at once; otherwise the NetworkMonitor
     * callback drives onSyncConnection and the rest of the sync chain.
     */
    public void startSync(final boolean fullUpdate) {
        if (daoDeviceData.getDeviceIdentity().getImei() != null) {
            new NetworkMonitor(getApplication().getApplicationContext(), state -> onSyncConnection(fullUpdate, state));
        } else
            postDeviceError(R.string.apk_removed_err);
    }

    /**
     * Builds a new LiveData on each call that holds the current municipality id; it is not updated
     * if the selection changes later.
     */
    public LiveData<Integer> getMapIdLive() {
        MutableLiveData<Integer> mapIdLive = new MutableLiveData<>();
        mapIdLive.setValue(poleSettings.getMunicipalityId());
        return mapIdLive;
    }

    /**
     * Checks run in order: selection, team with kit center, pole sync, then location. Each failure
     * stops the chain with its own message. The stored on/off preference is read before the
     * asynchronous network callback and captured for onMapConnection.
     */
    public void openMapas(LocationTracker locationTracker, final String path) {
        if (checkSelection()) {
            if (checkEquipe(true)) {
                if (checkPosteSync()) {
                    if (locationTracker.isLocationEnabled()) {
                        final Integer select = daoUserChoices.getMapOnOff(userId);
                        new NetworkMonitor(getApplication().getApplicationContext(), state -> onMapConnection(path, select, state));
                    } else
                        messageEvent.setValue(new ConfigValues(false, R.string.location_err, R.color.textColorPrimary));
                }
            }
        }
    }

    /**
     * Only the pole sync is checked here; selection and team are checked later in openObra. With
     * no preferred work every known work becomes an option, and an empty table posts
     * err_empty_obra.
     */
    public void selectObra(LocationTracker locationTracker) {
        final Integer select = daoUserChoices.getPreferredWorkId(userId);
        if (checkPosteSync()) {
            if (select == null) {
                final List<ParcelableSettings> tiposObras = daoObra.findAll();
                ArrayList<TaggedValue> tipoMapaChoice = new ArrayList<>();
                // Each option carries the work's own id as its code, unlike the -1 codes of the
                // fixed lists.
                for (int i = 0; i < tiposObras.size(); i++) {
                    tipoMapaChoice.add(new TaggedValue(tiposObras.get(i).getId(), tiposObras.get(i).getDescription(), null));
                }
                if (!tiposObras.isEmpty()) {
                    Map<ArrayList<TaggedValue>, Integer> data2 = new HashMap<>();
                    data2.put(tipoMapaChoice, null);
                    tipoMapaChoiceEvent.setValue(data2.entrySet().iterator().next());
                } else {
                    messageEvent.setValue(new ConfigValues(false, R.string.err_empty_obra, R.color.colorAccent));
                }
            } else openObra(select, locationTracker);
        }
    }

    public void openEquipe() {
        if (checkSelection() && checkEquipe(true)) {
            abrirEquipeEvent.setValue(poleSettings.getMunicipalityId());
        }
    }

    /**
     * Without a stored preference, the options the user is permitted to use are offered: both
     * permitted opens a dialog, and exactly one opens that mode directly. A stored preference that
     * is no longer permitted is cleared and the other mode opens; for example, stored 0 without
     * inspection permission opens 1. consultarOrdens is a local copy, so at most one of the two
     * branches below runs.
     */
    public void selectManutencao() {
        if (checkPosteSync()) {
            Integer consultarOrdens = daoUserChoices.getMaintenancePreference(userId);
            PermissionSet permissao = daoPermission.findPermissionSet(userId);
            if (consultarOrdens == null) {
                ArrayList<TaggedValue> tipoMapaChoice = new ArrayList<>();
                if (permissao.getInspectionPermission()) tipoMapaChoice.add(new TaggedValue(0, "Inspeções", null));
                if (permissao.getServiceOrderPermission()) tipoMapaChoice.add(new TaggedValue(1, "Ordens de Serviço", null));
                if (tipoMapaChoice.size() == 2) {
                    Map<ArrayList<TaggedValue>, Integer> data2 = new HashMap<>();
                    data2.put(tipoMapaChoice, null);
                    choiceEvent.setValue(data2.entrySet().iterator().next());
                } else openManutencao(tipoMapaChoice.get(0).getCode());
            } else {
                if (consultarOrdens == 0) {
                    if (!permissao.getInspectionPermission()) {
                        daoUserChoices.setMaintenancePreference(userId, null);
                        openManutencao(1);
                    } else openManutencao(consultarOrdens);
                }
                if (consultarOrdens == 1) {
                    if (!permissao.getServiceOrderPermission()) {
                        daoUserChoices.setMaintenancePreference(userId, null);
                        openManutencao(0);
                    } else openManutencao(consultarOrdens);
                }
            }
        }
    }

    /**
     * Posts true only after the selection and team checks pass.
     */
    public void openSelectObra() {
        if (checkSelection() && checkEquipe(true)) {
            selectObraEvent.setValue(true);
        }
    }

    /**
     * A zero latitude or zero longitude counts as missing coordinates, so a pole at (0, -47.5)
     * posts missing_geo_poste like an unknown tag.
     */
    public void findPoste(final String plaqueta) {
        Pole pole = daoPoste.getPosteByPlaqueta(plaqueta);
        if (pole != null && pole.getLatitude() != 0 && pole.getLongitude() != 0)
            coordinatesEvent.setValue(new Double[]{pole.getLatitude(), pole.getLongitude()});
        else
            messageEvent.setValue(new ConfigValues(false, R.string.missing_geo_poste, R.color.textColorPrimary));
    }

    /**
     * Pending sync lists block both modes. A full update also requires that no local records or
     * photos are waiting. If any order exists, the screen is asked to confirm with the same flag;
     * otherwise startSync runs at once.
     */
    public void sync(boolean fullUpdate) {
        if (checkPendingSync()) {
            if (fullUpdate) {
                if (consultarOrdens()) {
                    if (syncManagerDao.hasAnyOrder())
                        confirmSyncEvent.setValue(fullUpdate);
                    else
                        startSync(fullUpdate);
                }
            } else {
                if (syncManagerDao.hasAnyOrder())
                    confirmSyncEvent.setValue(false);
                else
                    startSync(false);
            }
        }
    }

    /**
     * Sums orphan inspection photos, pole photos and orphan order photos into one count for the
     * screen.
     */
    public void countPhotos() {

        int inspectionPhotoCountOrphans = InspectionPhotoDao.getInstance(null).countOrphans();
        int polePhotoCountOrphans = PolePhotoDao.getInstance(null).countPostes();
        int orderPhotoCountOrphans = OrderPhotoDao.getInstance(null).countOrphans();

        int totalPhotos = inspectionPhotoCountOrphans + polePhotoCountOrphans + orderPhotoCountOrphans;

        totalCount.setValue(totalPhotos);
    }

    /**
     * Applies the same checks as a full sync, then chooses the dialog text by whether orders
     * exist, since a confirmed update affects them.
     */
    public void confirmUpdate() {
        if (checkPendingSync() && consultarOrdens()) {
            if (syncManagerDao.hasAnyOrder())
                confirmDialogEvent.setValue(new ConfigValues(R.string.sync_alert, R.string.msg_trocar_municipio_equipe_ordens));
            else
                confirmDialogEvent.setValue(new ConfigValues(R.string.erase_data_alert, R.string.msg_trocar_municipio_equipe));
        }
    }

    /**
     * The loading LiveData is handed to DataLoader, which receives it to report loading state.
     */
    public void load() {
        new DataLoader().load(loading);
    }

    /**
     * A null device status posts apk_removed_err and any status other than APPROVED posts
     * apk_color_err. Map settings, selection, team (kit center not required), pole sync, location
     * and at least one stored pole are then required before true is posted.
     */
    public void openMapaPostes(LocationTracker locationTracker) {
        String status_mapa = daoDeviceData.getStatus();
        if (status_mapa == null || !status_mapa.equals(DeviceKind.APPROVED))
            messageEvent.setValue(new ConfigValues(false, (status_mapa == null) ? R.string.apk_removed_err : R.string.apk_color_err, R.color.textColorPrimary));
        else {
            if ((mapSettings != null) && (mapSettings.getLikes() != null) && (mapSettings.getShares() != null)) {
                if (checkSelection() && checkEquipe(false)) {
                    if (checkPosteSync()) {
                        if (locationTracker.isLocationEnabled()) {
                            if (daoPoste.hasAnyPoste())
                                mapaEvent.setValue(true);
                            else
                                messageEvent.setValue(new ConfigValues(false, R.string.err_empty_postes, R.color.colorAccent));
                        } else
                            messageEvent.setValue(new ConfigValues(false, R.string.location_err, R.color.textColorPrimary));
                    }
                }
            } else
                messageEvent.setValue(new ConfigValues(false, R.string.missing_apk_maps, R.color.colorAccent));
        }
    }

    /**
     * Posts true only after the selection and team checks pass.
     */
    public void openPostesOrdens() {
        if (checkSelection() && checkEquipe(true)) {
            abrirPostesOrdensEvent.setValue(true);
        }
    }

    /**
     * Like openMapaPostes but without the status, settings and pole checks; posts the whole
     * municipality record.
     */
    public void openMapSelect(LocationTracker locationTracker) {
        if (checkSelection() && checkEquipe(false)) {
            if (checkPosteSync()) {
                if (locationTracker.isLocationEnabled()) {
                    mapSelectEvent.setValue(poleSettings);
                } else
                    messageEvent.setValue(new ConfigValues(false, R.string.location_err, R.color.textColorPrimary));
            }
        }
    }

    /**
     * Each item carries a fixed position code from 0 to 6. Items 2, 3 and 6 each repeat
     * checkSelection and checkEquipe, so a missing selection can post the same refusal up to three
     * times while the menu is built.
     */
    public void loadMenu() {
        PermissionSet permissao = daoPermission.findPermissionSet(userId);
        ArrayList<MenuItem> options = new ArrayList<>();
        if (permissao.getInspectionPermission() || permissao.getServiceOrderPermission())
            options.add(new MenuItem(R.string.manutencao, R.drawable.builder, 0));
        if (permissao.getWorksitePermission())
            options.add(new MenuItem(R.string.obra, R.drawable._image_worksite, 1));
        if (checkSelection() && checkEquipe(true))
            options.add(new MenuItem(R.string.contrato_fotos_project, R.drawable.circuit, 2));
        if (checkSelection() && checkEquipe(true))
            options.add(new MenuItem(R.string.map, R.drawable.customer_service, 3));
        if (permissao.getEvaluationPermission())
            options.add(new MenuItem(R.string.avaliacao, R.drawable.graphic, 4));
        if (permissao.getPatrolPermission())
            options.add(new MenuItem(R.string.patrolling, R.drawable.good, 5));
        if (checkSelection() && checkEquipe(true))
            options.add(new MenuItem(R.string.notificacoes, R.drawable.sale, 6));

        // hasItems tells the screen whether the menu is empty, so the screen can react to an empty
        // list.
        if (options.isEmpty())
            hasItems.setValue(false);
        else
            hasItems.setValue(true);

        menuItems.setValue(options);
    }

    /**
     * Posts the team id only when selection, team and pole sync all pass; the && order stops at
     * the first failure, so only one message is posted.
     */
    public void sendEquipeId() {
        if (checkSelection() && checkEquipe(true) && checkPosteSync()) {
            postesOrdensEvent.setValue(pendingSelection.getId());
        }
    }

    /**
     * Same gate as sendEquipeId, then posts true.
     */
    public void initObra() {
        if (checkSelection() && checkEquipe(true) && checkPosteSync()) {
            obraInitEvent.setValue(true);
        }
    }

    /**
     * Any entry in posteSyncControl blocks the calling action with no_internet_err; callers test
     * it after their own checks, so this message shows only when those pass.
     */
    public boolean checkPosteSync() {
        if (!posteSyncControl.isEmpty()) {
            messageEvent.setValue(new ConfigValues(false, R.string.no_internet_err, R.color.textColorPrimary));
            return false;
        } else return true;
    }
}
