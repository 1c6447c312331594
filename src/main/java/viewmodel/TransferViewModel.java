package viewmodel;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.dao.EquipeDao;
import app.dao.UserChoicesDao;
import app.database3.ReturnDao;
import app.database3.TransferProductDao;
import app.entity.ConfigValues;
import app.model6.Team;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.transfer.Transfer;
import transfer.model.TransferFilter;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

/**
 * Stock transfers of the team's kit: the receivings (transfers coming to the kit) or the returns
 * (devoluções, leaving it), their refresh from the server (transfers in stage 2, released) and the
 * choice of one to open.
 */
public class TransferViewModel extends AndroidViewModel {

    private final TransferProductDao transferProductDao;
    private final ReturnDao returnDao;
    private final EquipeDao equipeDao;
    private final UserChoicesDao userChoicesDao;

    private final SingleEventLiveData<ConfigValues> messageEvent;
    private final SingleEventLiveData<Integer> selectedEvent;
    private final MutableLiveData<List<Transfer>> itemsData;
    private final MutableLiveData<Boolean> hasItemsData;

    public LiveData<ConfigValues> message;
    public LiveData<Integer> selectedId;
    public LiveData<List<Transfer>> items;
    public LiveData<Boolean> hasItems;

    private List<Transfer> current = new ArrayList<>();
    private boolean returns;

    public TransferViewModel(@NonNull Application application) {
        super(application);
        transferProductDao = TransferProductDao.getInstance(application.getApplicationContext());
        returnDao = ReturnDao.getInstance(application.getApplicationContext());
        equipeDao = EquipeDao.getInstance(application.getApplicationContext());
        userChoicesDao = UserChoicesDao.getInstance(application.getApplicationContext());
        messageEvent = new SingleEventLiveData<>();
        selectedEvent = new SingleEventLiveData<>();
        itemsData = new MutableLiveData<>();
        hasItemsData = new MutableLiveData<>();
        message = messageEvent;
        selectedId = selectedEvent;
        items = itemsData;
        hasItems = hasItemsData;
    }

    public void loadReceivings() {
        returns = false;
        publish(transferProductDao.getTransfers());
    }

    public void loadReturns() {
        returns = true;
        publish(returnDao.findTransfers());
    }

    private void publish(List<Transfer> list) {
        current = list == null ? new ArrayList<>() : list;
        // The lists come without their items; each row counts its transfer's.
        for (Transfer transfer : current) {
            transfer.setItems(returns ? returnDao.findReturnProductsByTransfer(transfer.getId()) : transferProductDao.getTransferProducts(transfer.getId()));
        }
        itemsData.postValue(current);
        hasItemsData.postValue(!current.isEmpty());
    }

    /**
     * The id of the transfer at the list position.
     */
    public void selectItem(int position) {
        if (position >= 0 && position < current.size()) {
            selectedEvent.setValue(current.get(position).getId());
        }
    }

    /**
     * Downloads the kit's released transfers again (receivings and returns together) and reloads
     * the list that is shown: the returns when devolucao is true. title names the list in the
     * success message.
     */
    public void refresh(SyncManager syncManager, ApiClient apiClient, String title, boolean devolucao) {
        returns = devolucao;
        Integer teamId = userChoicesDao.getTeamId();
        Team team = teamId == null ? null : equipeDao.findById(teamId);
        Integer kitId = team == null ? null : team.getKitCenterId();
        if (kitId == null) {
            messageEvent.setValue(new ConfigValues(false, R.string.no_data_available, R.color.colorAccent));
            hasItemsData.setValue(!current.isEmpty());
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
                List<Integer> stages = new ArrayList<>();
                stages.add(2);
                syncManager.syncTransfers(ApiClient.anonClient, new TransferFilter(stages, null, kitId), kitId,
                        synced -> {
                            if (synced == SyncManager.SyncResult.SUCCESS) {
                                publish(returns ? returnDao.findTransfers() : transferProductDao.getTransfers());
                                messageEvent.postValue(new ConfigValues(true,
                                        title + ": " + getApplication().getString(R.string.data_synced),
                                        R.color.snack_bar_green));
                            } else {
                                messageEvent.postValue(new ConfigValues(false, SyncManager.errorMessage,
                                        R.color.colorAccent));
                            }
                        });
            });
        });
    }
}
