/*
 * Screen logic for choosing a map and for managing and uploading newly created poles for the
 * selected site. Repositories are fetched as singletons in the constructor, and every outcome goes
 * back to the view through event LiveData. The site set by setSelectedSiteId or loadRoutes must be
 * set before any method that reads selectedSite. Both checkMaps and downloadRoutes first wait on a
 * NetworkMonitor callback. The upload then runs as a chain: connection check, one processRecord
 * per pole, a single syncRemote once every record has answered, and a final result message.
 */
package app.viewmodel4;

import com.valvitec.administrador.siipmobile.R;
import app.dao.MunicipioDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.dao2.PolePhotoDao;
import app.dao4.PoleTransformerDao;
import app.dao4.PosteRepository;
import app.database.dao.TipoObraDao;
import app.database3.RlProdutoPosteDao;
import app.entity.ConfigValues;
import app.entity.TaggedValue;
import app.files.DirectoryController;
import app.model.NamedItem;
import model2.WorkOrder;
import app.model3.ParcelableSettings;
import app.model4.ItemDetails;
import app.model4.RangeSettings;
import app.sync.ApiClient;
import app.sync.SyncController;
import app.sync.SyncManager;
import ui.componentes.LocationTracker;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each private event field has a public read-only LiveData twin that the view observes; the event
 * fields deliver values once, while routesEvent keeps its latest list.
 */
public class MapDownloadViewModel extends AndroidViewModel {
    private final PosteRepository routeRepository;
    private final PolePhotoDao trackRepository;
    private final RlProdutoPosteDao downloadManager;
    /**
     * mapRepository and mapSettingsRepository are both obtained from UserChoicesDao.getInstance
     * with the same context.
     */
    private final UserChoicesDao mapRepository;
    private final PoleTransformerDao orderSearchRepository;
    private final TipoObraDao mapCache;
    private final UserChoicesDao mapSettingsRepository;
    private final MunicipioDao cityRepository;
    private final SingleEventLiveData<Integer[]> pendingMapsEvent, mapChoiceEvent;
    private final SingleEventLiveData<ConfigValues> errorEvent;
    private final SingleEventLiveData<Integer[]> mapRequestEvent;
    private final SingleEventLiveData<ArrayList<TaggedValue>> mapListEvent;
    private final MutableLiveData<List<ItemDetails>> routesEvent;
    /**
     * Both are read once at construction: cityId from UserDao.getId() and siteId from
     * getMunicipalityId(). They are not refreshed if those values change later.
     */
    private final Integer cityId, siteId;
    private ParcelableSettings selectedSite;

    public LiveData<Integer[]> mapRequestLive;
    public LiveData<List<ItemDetails>> routesLive;
    public LiveData<Integer[]> mapLoadLive;
    public LiveData<Integer[]> mapChoiceLive;
    public LiveData<ArrayList<TaggedValue>> mapListLive;
    public LiveData<ConfigValues> errorLive;

    public MapDownloadViewModel(Application application) {
        super(application);
        routeRepository = PosteRepository.getInstance(application.getApplicationContext());
        trackRepository = PolePhotoDao.getInstance(application.getApplicationContext());
        downloadManager = RlProdutoPosteDao.getInstance(application.getApplicationContext());
        mapRepository = UserChoicesDao.getInstance(application.getApplicationContext());
        orderSearchRepository = PoleTransformerDao.getInstance(application.getApplicationContext());
        mapCache = TipoObraDao.getInstance(application.getApplicationContext());
        mapSettingsRepository = UserChoicesDao.getInstance(application.getApplicationContext());
        cityRepository = MunicipioDao.getInstance(getApplication().getApplicationContext());
        // cityId is the key under which the remembered map choice is stored and read.
        cityId = UserDao.getInstance(getApplication().getApplicationContext()).getId();
        siteId = mapRepository.getMunicipalityId();

        pendingMapsEvent = new SingleEventLiveData<>();
        mapChoiceEvent = new SingleEventLiveData<>();
        errorEvent = new SingleEventLiveData<>();
        mapRequestEvent = new SingleEventLiveData<>();
        mapListEvent = new SingleEventLiveData<>();
        routesEvent = new MutableLiveData<>();

        mapRequestLive = mapRequestEvent;
        routesLive = routesEvent;
        mapLoadLive = pendingMapsEvent;
        mapChoiceLive = mapChoiceEvent;
        mapListLive = mapListEvent;
        errorLive = errorEvent;
    }

    /**
     * The choice is saved only when remember is exactly true, so null counts as false. The map is
     * requested in every case, so a one-off choice still opens the map.
     */
    public void saveMapChoice(Integer choice, Boolean remember) {
        if (remember != null && remember) mapSettingsRepository.setMapOnOff(cityId, choice);
        requestMap(choice);
    }

    /**
     * Creating a pole needs two things: the site's work type must allow pole creation, and
     * location must be on. The request event carries the site id and the id returned by
     * getUltimoPosteRecemCriado for that site.
     */
    public void onPermissionResult(LocationTracker wakeLock) {
        if (mapCache.findById(selectedSite.getTipoObraId()).isPermitirCriarPoste()) {
            Integer ultimo = routeRepository.getUltimoPosteRecemCriado(selectedSite.getId());
            if (wakeLock.isLocationEnabled()) mapRequestEvent.setValue(new Integer[]{selectedSite.getId(), ultimo});
            else errorEvent.setValue(new ConfigValues(false, R.string.msg_localizacao_desativada, R.color.colorError));
        } else pendingMapsEvent.setValue(new Integer[]{R.string.titulo_aviso, R.string.msg_tipo_obra_nao_cria_poste});
    }

    /**
     * Sets the site used by the later calls without loading anything.
     */
    public void setSelectedSiteId(ParcelableSettings site){ this.selectedSite = site; }

    /**
     * Passing null keeps the site already selected, which lets deleteRoutes refresh without
     * knowing the site. If no site was ever set, selectedSite.getId() throws.
     */
    public void loadRoutes(ParcelableSettings site) {
        if (site != null) this.selectedSite = site;
        List<ItemDetails> list = routeRepository.getPostesRecemCriadosDetalhados(selectedSite.getId());
        routesEvent.setValue(list);
    }

    /**
     * Emits a three-element array: siteId, the team id from mapRepository, and the choice.
     */
    public void requestMap(Integer choice) {
        mapChoiceEvent.setValue(new Integer[]{siteId, mapRepository.getTeamId(), choice});
    }

    /**
     * The two early exits never start a NetworkMonitor. Because of the isEmpty check, the upload
     * chain always has at least one record, which deleteAll's completion counter depends on.
     */
    public void downloadRoutes(SyncManager sync, ApiClient api) {
        SyncController controller = new SyncController(getApplication().getApplicationContext(),
                mapRepository.getMunicipalityId());
        final List<WorkOrder> list = routeRepository.getPostesRecemCriados(selectedSite.getId());

        if (list.isEmpty())
            errorEvent.setValue(new ConfigValues(false, R.string.msg_sem_postes_novos_enviar, R.color.colorError));
        else if(cityRepository.getUpdateInterval(mapRepository.getMunicipalityId()) == 0)
            errorEvent.setValue(new ConfigValues(false, R.string.msg_sincronizacao_desativada, R.color.colorError));
        else {
            new NetworkMonitor(getApplication().getApplicationContext(),
                    state -> onConnectionForDelete(sync, api, list, controller, state));
        }
    }

    /**
     * Looks for "<path>/<siteId>.map", e.g. path "/maps" and siteId 7 give "/maps/7.map". When
     * connected: if the file exists and no choice is remembered, the view gets the two-option
     * list; if a choice is remembered, it is used; if there is no file, choice 0 is requested.
     * When offline, the file leads to choice 1, and without it the no-internet warning is shown.
     */
    private void onMapFilesChecked(String path, NetworkMonitor.ConnectionState state){
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {
            Integer onOff = mapRepository.getMapOnOff(cityId);
            if (new File(path + "/" + siteId + ".map").exists()) {
                if (onOff == null) {
                    // Both options carry id -1, so the view tells them apart by position, not by
                    // id.
                    ArrayList<TaggedValue> list = new ArrayList<>();
                    list.add(new TaggedValue(-1, "Mapa Online", null));
                    list.add(new TaggedValue(-1, "Mapa Offline", null));
                    mapListEvent.setValue(list);
                }
                else requestMap(onOff);
            }
            else requestMap(0);
        } else if (new File(path + "/" + siteId + ".map").exists()) requestMap(1);
        else errorEvent.setValue(new ConfigValues(false, R.string.msg_sem_internet, R.color.alerta_amarelo));
    }

    /**
     * Photo records and files are removed only when deletePosteComKit reports success, so a failed
     * pole deletion leaves its photos in place. The list is reloaded once at the end, not once per
     * item.
     */
    public void deleteRoutes(List<ItemDetails> selected) {
        for (ItemDetails p : selected) {
            Integer ultimo = p.getId();
            RangeSettings link = orderSearchRepository.findLinkByPoste(ultimo);
            if (routeRepository.deletePosteComKit(ultimo, link, downloadManager.findByPoste(p.getId(), true, selectedSite.getId()))) {
                for (NamedItem track : p.getPhotos()) {
                    trackRepository.deleteByPhotoId(track.getId());
                    DirectoryController.deleteFile(track.getDescription());
                }
            }
        }
        loadRoutes(null);
    }

    /**
     * If isNenhumRecemCriado is true, the notice goes out and no connectivity check starts.
     */
    public void checkMaps(String path) {
        if (routeRepository.isNenhumRecemCriado())
            pendingMapsEvent.setValue(new Integer[]{R.string.atencao, R.string.msg_sem_postes_novos_mapa});
        else {
            new NetworkMonitor(getApplication().getApplicationContext(),
                    state -> onMapFilesChecked(path, state));
        }
    }

    /**
     * Clears the static error messages on both SyncManager and SyncController first, so the errors
     * reported later come from this run only.
     */
    private void onConnectionForDelete(SyncManager sync, ApiClient api, List<WorkOrder> list, SyncController controller, NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {
            SyncManager.resetError();
            SyncController.clearErrorMessage();
            sync.checkConnectionThenSync(api, result -> deleteAll(list, sync, controller, result));
        } else errorEvent.setValue(new ConfigValues(false, R.string.msg_sem_internet_envio_postes, R.color.alerta_amarelo));
    }

    /**
     * Records are sent one by one and answer asynchronously. All callbacks share one flag and one
     * counter, created here for this upload.
     */
    private void deleteAll(List<WorkOrder> list, SyncManager sync, SyncController controller, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            AtomicBoolean availableFlag = new AtomicBoolean(true);
            AtomicInteger rebuilt = new AtomicInteger(0);

            for (WorkOrder w : list) {
                sync.processRecord(ApiClient.anonClient, w, restult -> {
                    onItemDeleted(w, controller, availableFlag, rebuilt, list, restult);
                });
            }
        } else errorEvent.setValue(new ConfigValues(false, SyncManager.errorMessage, R.color.colorError));
    }

    /**
     * Counts one answer per record. A transformer-bearing record triggers refreshDataSet. allOk
     * turns false for good once any result is FAILURE. The remote sync starts only when the count
     * reaches list.size(): with 3 records, the third answer triggers it.
     */
    private void onItemDeleted(WorkOrder w, SyncController controller,
                               AtomicBoolean allOk, AtomicInteger processed,
                               List<WorkOrder> list, SyncManager.SyncResult result) {
        if (w.getHasAttachedTransformer() != null && w.getHasAttachedTransformer()) controller.refreshDataSet();
        allOk.set(allOk.get() && result != SyncManager.SyncResult.FAILURE);
        if (processed.incrementAndGet() == list.size()) {
            controller.syncRemote(last -> postDeleteResult(allOk, last));
        }
    }

    /**
     * Success is reported only if the remote sync succeeded and no record failed. Otherwise the
     * not-sent message is shown in the error colour.
     */
    private void postDeleteResult(AtomicBoolean allOk, SyncController.SyncResult result) {
        if (result == SyncController.SyncResult.SUCCESS) {
            errorEvent.setValue(new ConfigValues(allOk.get(), allOk.get()
                    ? R.string.msg_postes_enviados
                    : R.string.msg_postes_nao_enviados,
                    allOk.get() ? R.color.colorSuccess : R.color.colorError));
        } else errorEvent.setValue(new ConfigValues(false,
                    R.string.msg_postes_nao_enviados, R.color.colorError));
    }
}
