package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.dao.DeviceDataDao;
import app.dao.UserDao;
import app.db.MensagemUtil;
import app.entity.AppListing;
import app.entity.ConfigValues;
import app.entity.DeviceKind;
import app.files.DirectoryController;
import app.model6.ApiResponse;
import app.model6.DeviceInfo;
import app.model6.DeviceUser;
import app.sync.ApiClient;
import app.sync.SyncManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

/**
 * Device approval screen. path carries this device's registration status (tbDadosAparelho);
 * submit asks the server to register the device (it then waits, PENDENTE, for an administrator)
 * and reads the status back; options carries the button and message resources of a failed
 * request; message a snackbar text; saved re-enables the request button; loading ends a countdown.
 */
public class CaptureViewModel extends AndroidViewModel {

    private final DeviceDataDao deviceDataDao;
    private final UserDao userDao;

    private final SingleEventLiveData<ConfigValues> messageEvent;
    private final SingleEventLiveData<Boolean> savedEvent;
    private final MutableLiveData<String> status;
    private final SingleEventLiveData<Integer[]> optionsEvent;
    private final SingleEventLiveData<Boolean> loadingEvent;

    public LiveData<ConfigValues> message;
    public LiveData<Boolean> saved;
    public LiveData<String> path;
    public LiveData<Integer[]> options;
    public LiveData<Boolean> loading;

    private CountDownTimer countdown;

    public CaptureViewModel(@NonNull Application application) {
        super(application);
        deviceDataDao = DeviceDataDao.getInstance(application.getApplicationContext());
        userDao = UserDao.getInstance(application.getApplicationContext());
        messageEvent = new SingleEventLiveData<>();
        savedEvent = new SingleEventLiveData<>();
        status = new MutableLiveData<>();
        optionsEvent = new SingleEventLiveData<>();
        loadingEvent = new SingleEventLiveData<>();
        message = messageEvent;
        saved = savedEvent;
        path = status;
        options = optionsEvent;
        loading = loadingEvent;
    }

    /**
     * Publishes the stored status of this device.
     */
    public void loadStatus() {
        status.setValue(deviceDataDao.getStatus());
    }

    /**
     * Sends this device's registration for the municipality (POST api/dispositivo) and then reads
     * its record (POST api/dispositivo/listar) into tbDadosAparelho; the new status is published.
     * An already registered device keeps its status on the server. buttonText and pendingText are
     * the texts the screen shows for the request; the stored status is the server's.
     */
    public void submit(SyncManager syncManager, ApiClient apiClient, String buttonText, String pendingText,
                       int municipioId) {
        DeviceInfo identity = deviceDataDao.getDeviceIdentity();
        if (identity.getImei() == null || identity.getImei().isEmpty()) {
            optionsEvent.setValue(new Integer[]{R.string.label_send, R.string.erro_aparelho_sem_identificacao});
            return;
        }
        final Integer municipio = municipioId < 0 ? null : municipioId;
        new NetworkMonitor(getApplication().getApplicationContext(), state -> {
            if (state != NetworkMonitor.ConnectionState.ISCONNECTED) {
                optionsEvent.postValue(new Integer[]{R.string.label_send, R.string.no_connection});
                return;
            }
            SyncManager.resetError();
            syncManager.checkConnectionThenSync(apiClient, result -> {
                if (result == SyncManager.SyncResult.SUCCESS) {
                    register(syncManager, identity.getImei(), municipio);
                } else {
                    failed();
                }
            });
        });
    }

    private void register(SyncManager syncManager, String imei, Integer municipio) {
        DeviceUser device = new DeviceUser();
        device.setImei(imei);
        device.setCityId(municipio);
        device.setDescription(MensagemUtil.getDeviceName());
        AppListing user = userDao.getUser();
        device.setUsername(user == null ? null : user.getTitle());
        ApiClient.anonClient.createDevice(device).enqueue(new Callback<ApiResponse<Integer>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<Integer>> call,
                                   @NonNull Response<ApiResponse<Integer>> response) {
                if (!response.isSuccessful()) {
                    failed();
                    return;
                }
                DeviceInfo filter = new DeviceInfo();
                filter.setImei(imei);
                filter.setCityId(municipio);
                syncManager.checkDeviceRegistration(ApiClient.anonClient, filter, result -> {
                    if (result == SyncManager.SyncResult.SUCCESS) {
                        status.postValue(deviceDataDao.getStatus());
                    } else {
                        failed();
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<Integer>> call, @NonNull Throwable t) {
                failed();
            }
        });
    }

    private void failed() {
        if (SyncManager.errorMessage != null) {
            messageEvent.postValue(new ConfigValues(false, SyncManager.errorMessage, R.color.colorAccent));
        }
        optionsEvent.postValue(new Integer[]{R.string.label_send, R.string.sync_failed});
    }

    /**
     * Counts up from 1 to seconds on the view, one step a second; at the end the stored status is
     * read again (it may have changed meanwhile) and the request button comes back.
     */
    public void startCountdown(TextView view, long seconds) {
        if (countdown != null) {
            countdown.cancel();
        }
        final WeakReference<TextView> viewRef = new WeakReference<>(view);
        countdown = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView target = viewRef.get();
                if (target != null) {
                    target.setText(String.valueOf(seconds - millisUntilFinished / 1000L));
                }
            }

            @Override
            public void onFinish() {
                TextView target = viewRef.get();
                if (target != null) {
                    target.setText(String.valueOf(seconds));
                }
                loadingEvent.setValue(true);
                savedEvent.setValue(true);
                String current = deviceDataDao.getStatus();
                if (DeviceKind.APPROVED.equals(current)) {
                    status.setValue(current);
                }
            }
        };
        countdown.start();
    }

    /**
     * Logout from this screen: forgets the stored login and wipes the local data and files.
     */
    public void saveImage(DirectoryController directoryController) {
        TripViewModel.logoutWipe(userDao, directoryController);
    }

    @Override
    protected void onCleared() {
        if (countdown != null) {
            countdown.cancel();
        }
        super.onCleared();
    }
}
