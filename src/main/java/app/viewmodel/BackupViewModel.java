package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Iterator;
import java.util.List;

import app.dao.NotificationDao;
import app.entity.ConfigValues;
import app.model2.FileItem;
import app.model6.ApiResponse;
import app.notification.Notification;
import app.sync.ApiClient;
import app.sync.SyncManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

/**
 * Notifications stored on the device (tbNotificacao): the list, the upload of all of them (a
 * notification made on a round street goes to that round's endpoint), the delete of chosen ones
 * and the choice of one to show. Every upload or delete ends with a message.
 */
public class BackupViewModel extends AndroidViewModel {

    private final NotificationDao notificationDao;

    private final SingleEventLiveData<ConfigValues> messageEvent;
    private final MutableLiveData<List<Notification>> itemsData;
    private final SingleEventLiveData<Integer> selectionEvent;

    public LiveData<ConfigValues> message;
    public LiveData<List<Notification>> items;
    public LiveData<Integer> selection;

    public BackupViewModel(@NonNull Application application) {
        super(application);
        notificationDao = NotificationDao.getInstance(application.getApplicationContext());
        messageEvent = new SingleEventLiveData<>();
        itemsData = new MutableLiveData<>();
        selectionEvent = new SingleEventLiveData<>();
        message = messageEvent;
        items = itemsData;
        selection = selectionEvent;
    }

    public void refreshItems() {
        itemsData.setValue(notificationDao.findAll());
    }

    /**
     * The notification id of the tapped row.
     */
    public void selectPosition(int notificationId) {
        selectionEvent.setValue(notificationId);
    }

    /**
     * Sends every stored notification, one after the other (POST api/notificacao/siipmobile/, or
     * api/notificacao/ronda/{id} for a round's); each one the server accepts is removed locally.
     * Stops at the first failure.
     */
    public void startBackup(SyncManager syncManager, ApiClient apiClient) {
        List<Notification> pending = notificationDao.findAll();
        if (pending.isEmpty()) {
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
                if (result == SyncManager.SyncResult.SUCCESS) {
                    send(pending.iterator());
                } else {
                    messageEvent.postValue(new ConfigValues(false, SyncManager.errorMessage, R.color.colorAccent));
                }
            });
        });
    }

    private void send(Iterator<Notification> iterator) {
        if (!iterator.hasNext()) {
            itemsData.postValue(notificationDao.findAll());
            messageEvent.postValue(new ConfigValues(true, R.string.data_synced, R.color.snack_bar_green));
            return;
        }
        Notification notification = iterator.next();
        Call<ApiResponse<Integer>> call = notification.getRondaId() != null
                ? ApiClient.anonClient.sendRoundNotification(notification.getRondaId(), notification)
                : ApiClient.anonClient.sendNotification(notification);
        call.enqueue(new Callback<ApiResponse<Integer>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<Integer>> c,
                                   @NonNull Response<ApiResponse<Integer>> response) {
                if (response.isSuccessful()) {
                    notificationDao.deleteById(notification.getId());
                    send(iterator);
                } else {
                    stopped(R.string.sync_failed);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<Integer>> c, @NonNull Throwable t) {
                stopped(R.string.no_connection);
            }
        });
    }

    private void stopped(int messageRes) {
        itemsData.postValue(notificationDao.findAll());
        messageEvent.postValue(new ConfigValues(false, messageRes, R.color.colorAccent));
    }

    /**
     * Deletes the chosen notifications; one made on a round street also lowers that street's
     * count and reopens the street and round when nothing is left on them.
     */
    public void deleteItems(List<Integer> ids) {
        boolean ok = true;
        for (FileItem summary : notificationDao.findAllSummaries()) {
            if (ids.contains(summary.getItemId())) {
                ok &= notificationDao.deleteNotificationAndUpdateRonda(summary);
            }
        }
        itemsData.setValue(notificationDao.findAll());
        messageEvent.setValue(ok
                ? new ConfigValues(true, R.string.msg_exclusao_sucesso, R.color.snack_bar_green)
                : new ConfigValues(false, R.string.msg_failed_to_remove, R.color.colorAccent));
    }
}
