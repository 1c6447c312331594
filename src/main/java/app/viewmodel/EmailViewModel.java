package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.dao.DeviceDataDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.entity.AppListing;
import app.entity.NumericStats;
import app.model6.DeviceInfo;
import app.model6.DeviceUser;
import app.sync.ApiClient;
import app.sync.LoginHelper;
import app.sync.SyncManager;
import ui.componentes.SingleEventLiveData;

/**
 * Login screen logic. A stored login whose municipality and team are already chosen goes straight
 * to the main screen (emailSentState); a fresh login goes on to choosing them (loggedInState).
 * sendingState carries the progress text, sentState closes the progress, errorCodesState carries
 * the title and message string resources of a failure.
 */
public class EmailViewModel extends AndroidViewModel {

    private final UserDao userDao;
    private final UserChoicesDao userChoicesDao;
    private final DeviceDataDao deviceDataDao;

    private final SingleEventLiveData<Boolean> loggedIn;
    private final SingleEventLiveData<Boolean> emailSent;
    private final SingleEventLiveData<Integer> sending;
    private final SingleEventLiveData<Boolean> sent;
    private final SingleEventLiveData<Integer[]> errorCodes;

    public LiveData<Boolean> loggedInState;
    public LiveData<Boolean> emailSentState;
    public LiveData<Integer> sendingState;
    public LiveData<Boolean> sentState;
    public LiveData<Integer[]> errorCodesState;

    public EmailViewModel(Application application) {
        super(application);
        userDao = UserDao.getInstance(application.getApplicationContext());
        userChoicesDao = UserChoicesDao.getInstance(application.getApplicationContext());
        deviceDataDao = DeviceDataDao.getInstance(application.getApplicationContext());
        loggedIn = new SingleEventLiveData<>();
        emailSent = new SingleEventLiveData<>();
        sending = new SingleEventLiveData<>();
        sent = new SingleEventLiveData<>();
        errorCodes = new SingleEventLiveData<>();
        loggedInState = loggedIn;
        emailSentState = emailSent;
        sendingState = sending;
        sentState = sent;
        errorCodesState = errorCodes;
    }

    /**
     * A user already stored, with municipality and team chosen, skips the login form.
     */
    public void checkLoggedIn() {
        AppListing user = userDao.getUser();
        if (user != null && user.getTitle() != null && !user.getTitle().isEmpty() && hasSetup()) {
            emailSent.setValue(true);
        }
    }

    /**
     * Logs in with the given credentials (online through the token endpoint, offline against the
     * stored user). The device id is kept as this device's identity, so its approval can be asked
     * and checked later. The ApiClient must have been built (it sets up the services LoginHelper
     * uses).
     */
    public void sendEmail(String user, String password, LoginHelper loginHelper, ApiClient apiClient,
                          String deviceId) {
        if (user == null || user.trim().isEmpty() || password == null || password.isEmpty()) {
            errorCodes.setValue(new Integer[]{R.string.error_title, R.string.login_campos_obrigatorios});
            return;
        }
        sending.setValue(R.string.carregando);
        loginHelper.login(user.trim(), password, result -> onLoginResult(result, user.trim(), deviceId));
    }

    private void onLoginResult(SyncManager.SyncResult result, String user, String deviceId) {
        sent.postValue(true);
        if (result == SyncManager.SyncResult.SUCCESS) {
            storeDeviceIdentity(deviceId, user);
            if (hasSetup()) {
                emailSent.postValue(true);
            } else {
                loggedIn.postValue(true);
            }
        } else if (result == SyncManager.SyncResult.INCORRECT_ARGUMENTS) {
            errorCodes.postValue(new Integer[]{R.string.error_title, R.string.login_usuario_senha_incorretos});
        } else if (result == SyncManager.SyncResult.NO_CONNECTION) {
            errorCodes.postValue(new Integer[]{R.string.error_title, R.string.no_connection});
        } else {
            errorCodes.postValue(new Integer[]{R.string.error_title, R.string.sync_failed});
        }
    }

    /**
     * Municipality and team chosen for the stored user.
     */
    private boolean hasSetup() {
        NumericStats choice = userChoicesDao.getUserChoice();
        return choice != null && choice.getImpressions() != null && choice.getImpressions() > 0
                && choice.getClicks() != null && choice.getClicks() > 0;
    }

    /**
     * Keeps one tbDadosAparelho row for this device. A row of another device id is replaced, so
     * a status read for a previous device is not reused.
     */
    private void storeDeviceIdentity(String deviceId, String user) {
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }
        DeviceInfo stored = deviceDataDao.getDeviceIdentity();
        if (!deviceId.equals(stored.getImei())) {
            DeviceUser device = new DeviceUser();
            device.setImei(deviceId);
            device.setUsername(user);
            deviceDataDao.replace(device);
        }
    }
}
