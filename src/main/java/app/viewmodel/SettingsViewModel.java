package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.dao.EquipeDao;
import app.dao.UserChoicesDao;
import app.database3.KitProductDao;
import app.entity.ConfigValues;
import app.model5.ItemPricing;
import app.model6.Team;
import app.sync.ApiClient;
import app.sync.SyncManager;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

/**
 * Stock of the team's kit (rlKitProduto): the stored list, and its refresh from the server
 * (POST api/estoque/buscar) for the kit of the chosen team.
 */
public class SettingsViewModel extends AndroidViewModel {

    private final KitProductDao kitProductDao;
    private final EquipeDao equipeDao;
    private final UserChoicesDao userChoicesDao;

    private final SingleEventLiveData<ConfigValues> messageEvent;
    private final MutableLiveData<List<ItemPricing>> listData;

    public LiveData<ConfigValues> message;
    public LiveData<List<ItemPricing>> list;

    public SettingsViewModel(@NonNull Application application) {
        super(application);
        kitProductDao = KitProductDao.getInstance(application.getApplicationContext());
        equipeDao = EquipeDao.getInstance(application.getApplicationContext());
        userChoicesDao = UserChoicesDao.getInstance(application.getApplicationContext());
        messageEvent = new SingleEventLiveData<>();
        listData = new MutableLiveData<>();
        message = messageEvent;
        list = listData;
    }

    public void refreshList() {
        listData.setValue(kitProductDao.getKitProducts());
    }

    /**
     * Replaces the kit stock with the server's, then republishes the list. A team without a kit,
     * no connection or a failed call only gives a message.
     */
    public void checkConnection(SyncManager syncManager, ApiClient apiClient) {
        Integer teamId = userChoicesDao.getTeamId();
        Team team = teamId == null ? null : equipeDao.findById(teamId);
        Integer kitId = team == null ? null : team.getKitCenterId();
        if (kitId == null) {
            messageEvent.setValue(new ConfigValues(false, R.string.no_data_available, R.color.colorAccent));
            return;
        }
        new NetworkMonitor(getApplication().getApplicationContext(), state -> {
            if (state != NetworkMonitor.ConnectionState.ISCONNECTED) {
                messageEvent.postValue(new ConfigValues(false, R.string.no_connection, R.color.colorAccent));
                return;
            }
            SyncManager.resetError();
            syncManager.checkConnectionThenSync(apiClient, result -> {
                if (result != SyncManager.SyncResult.SUCCESS) {
                    messageEvent.postValue(new ConfigValues(false, SyncManager.errorMessage, R.color.colorAccent));
                    return;
                }
                syncManager.syncAttachments(ApiClient.anonClient, kitId, false, stock -> {
                    if (stock == SyncManager.SyncResult.SUCCESS) {
                        listData.postValue(kitProductDao.getKitProducts());
                    } else {
                        messageEvent.postValue(new ConfigValues(false, SyncManager.errorMessage, R.color.colorAccent));
                    }
                });
            });
        });
    }
}
