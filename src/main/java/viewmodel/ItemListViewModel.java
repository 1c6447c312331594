/*
 * Holds the list of inspection summaries for a screen, together with the one-shot events the
 * screen reacts to. The municipality settings and a SyncController for that municipality are fixed
 * at construction, so a later change of municipality needs a new instance. deleteItems removes
 * inspections and their photo files, then reloads the list. startSync chains a network check, a
 * connection check, a device inspection upload and a pull before reloading, and applyFilter passes
 * filter text on only while location is enabled.
 */
package viewmodel;

import com.valvitec.administrador.siipmobile.R;

import app.dao.MunicipioDao;
import app.dao.UserChoicesDao;
import app.dao2.InspectionPhotoDao;
import app.entity.ConfigValues;
import app.files.DirectoryController;
import app.inspection.InspecaoDao;
import app.model.FlaggedItem;
import app.model6.PoleSettings;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.sync.SyncController;

import app.summary.InspecaoResumo;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import ui.componentes.LocationTracker;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

public class ItemListViewModel extends AndroidViewModel {

    /**
     * Loaded once in the constructor for the saved municipality id; startSync reads its update
     * interval.
     */
    private final PoleSettings settings;
    private final InspectionPhotoDao repository;
    private final InspecaoDao cache;
    private final SyncController syncer;


    private final MutableLiveData<List<InspecaoResumo>> itemListState;
    private final SingleEventLiveData<ConfigValues> alerts;
    private final SingleEventLiveData<String> textFilterState;
    private final SingleEventLiveData<String> selectedTextState;
    private final SingleEventLiveData<Integer> selectedPositionState;

    public LiveData<List<InspecaoResumo>> itemList;
    public LiveData<ConfigValues> alertMessage;
    public LiveData<String> textFilter;
    public LiveData<String> selectedText;
    public LiveData<Integer> selectedPosition;


    public ItemListViewModel(@NonNull Application app) {
        super(app);
        MunicipioDao municipioDao = MunicipioDao.getInstance(app.getApplicationContext());
        cache = InspecaoDao.getInstance(app.getApplicationContext());
        settings = municipioDao.findById(UserChoicesDao.getInstance(app.getApplicationContext()).getMunicipalityId());
        repository = InspectionPhotoDao.getInstance(app.getApplicationContext());
        alerts = new SingleEventLiveData<>();
        selectedTextState = new SingleEventLiveData<>();
        selectedPositionState = new SingleEventLiveData<>();
        textFilterState = new SingleEventLiveData<>();
        itemListState = new MutableLiveData<>();
        itemList = itemListState;
        alertMessage = alerts;
        selectedPosition = selectedPositionState;
        textFilter = textFilterState;
        selectedText = selectedTextState;
        syncer = new SyncController(getApplication().getApplicationContext(), settings.getMunicipalityId());

    }


    /**
     * Each inspection is deleted in cascade using its getId and getRondaId. Then the files named
     * by the descriptions of its initial and other photos are removed. The list is reloaded only
     * once, after the whole batch.
     */
    public void deleteItems(List<InspecaoResumo> items) {
        for (InspecaoResumo current : items) {
            cache.deleteInspecaoCascade(current.getId(), current.getRondaId(), true);
            List<FlaggedItem> fotos = repository.findInitialByInspecao(current.getId());
            fotos.addAll(repository.findByInspecao(current.getId()));
            for (FlaggedItem foto : fotos) {
                DirectoryController.deleteFile(foto.getDescription());
            }
        }
        refreshItemList();
    }


    public void refreshItemList() {
        itemListState.setValue(cache.listSummaries());
    }

    /**
     * Refused while the inspection store reports a pending status, and also when the update
     * interval is 0 or below. Otherwise, after a connected network check and a successful
     * connection check, device inspections are sent and the pull runs whether that upload
     * succeeded or failed. A failed connection check shows ApiClient.lastMessage instead.
     */
    public void startSync(SyncManager syncApi, ApiClient apiClient) {
        if (cache.hasPendingStatus()) {
            alerts.setValue(new ConfigValues(Boolean.FALSE, R.string.msg_sync_pending, R.color.colorAccent));
        } else if (settings.getAppUpdateInterval() > 0) {
            new NetworkMonitor(getApplication().getApplicationContext(), connectionState -> {
                if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
                    SyncManager.resetError();
                    SyncController.clearErrorMessage();
                    syncApi.checkConnectionThenSync(apiClient, result -> {
                        if (result == SyncManager.SyncResult.SUCCESS) {
                            syncApi.syncDeviceInspections(ApiClient.anonClient, syncResult -> {
                                if (syncResult == SyncManager.SyncResult.SUCCESS || syncResult == SyncManager.SyncResult.FAILURE) {
                                    syncer.syncRemote(syncPullResult -> onSyncFinished(syncResult, syncPullResult));
                                }
                            });
                        } else {
                            alerts.setValue(new ConfigValues(Boolean.FALSE, ApiClient.lastMessage, R.color.colorAccent));
                        }
                    });
                } else {
                    alerts.setValue(new ConfigValues(Boolean.FALSE, R.string.msg_data_unavailable, R.color.notNetworkColor));
                }
            });
        } else {
            alerts.setValue(new ConfigValues(Boolean.FALSE, R.string.loading_error, R.color.notNetworkColor));
        }
    }


    /**
     * Both the upload and the pull must succeed for data_updated. Otherwise the SyncManager message is
     * shown, falling back to the SyncController message when it is null.
     */
    private void onSyncFinished(SyncManager.SyncResult result, SyncController.SyncResult syncPullResult) {
        // The list is reloaded before either alert, so it shows whatever the pull stored even when
        // the sync reports failure.
        itemListState.setValue(cache.listSummaries());
        if (syncPullResult == SyncController.SyncResult.SUCCESS && result == SyncManager.SyncResult.SUCCESS) {
            alerts.setValue(new ConfigValues(Boolean.TRUE, R.string.data_updated, R.color.colorAccentSecondary));
        } else {
            itemListState.setValue(cache.listSummaries());
            alerts.setValue(new ConfigValues(Boolean.FALSE, SyncManager.errorMessage != null ? SyncManager.errorMessage : SyncController.errorMessage, R.color.colorAccent));
        }
    }

    public void setSelectedPosition(int position) {
        selectedPositionState.setValue(position);
    }

    /**
     * Emits on two different streams: an empty string on textFilter when isTextNull is set,
     * otherwise selectedText on selectedText. With location off, neither is emitted and a location
     * error is shown.
     */
    public void applyFilter(String selectedText, LocationTracker location, boolean isTextNull) {
        if (location.isLocationEnabled()) {
            if (isTextNull) {
                textFilterState.setValue("");
            } else {
                selectedTextState.setValue(selectedText);
            }
        } else {
            alerts.setValue(new ConfigValues(Boolean.FALSE, R.string.location_error, R.color.colorAccent));
        }
    }

}
