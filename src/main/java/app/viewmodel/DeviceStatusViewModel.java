/*
 * Drives a device-status screen in two linked flows. In the first, startConnect checks the network
 * through NetworkMonitor, then SyncManager verifies the connection. On success it starts a session
 * for the stored municipality and team ids while a Timer posts rotating messages. In the second,
 * applyStatus turns a DeviceSummary into nine slot arrays, three flag arrays, a status message and
 * button states. Each private holder is exposed through a public LiveData field that refers to the
 * same object. The loading flag ties the two flows together: onLoginResult clears it before
 * starting the timer, and applyStatus sets it once a summary is loaded, which stops the timer on
 * its next tick.
 */
package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;
import app.entity.DeviceSummary;

import app.dao.PermissionDao;
import app.dao.UserChoicesDao;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.dao3.OrdemFechamentoDao;

import app.sync.ApiClient;
import app.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

public class DeviceStatusViewModel extends AndroidViewModel {
    public LiveData<ConfigValues> messageLiveData;
    public LiveData<ConfigValues> timedMessageLiveData;
    public LiveData<Integer[]> primaryValuesData;
    public LiveData<Integer[]> slotOneLiveData, slotTwoLiveData, slotThreeLiveData, slotFourLiveData, slotFiveLiveData, slotSixLiveData, slotSevenLiveData, slotEightLiveData, slotNineLiveData;
    public LiveData<Boolean[]> buttonStatesData;
    public LiveData<Integer> primaryIconLiveData;
    public LiveData<Integer> secondaryIconLiveData;
    public LiveData<Integer[]> secondaryValuesData;
    public LiveData<Integer[]> flagLiveData, flagThreeLiveData, flagTwoLiveData;
    public LiveData<Integer> emptyLiveData;
    /**
     * Used only by updateButtons to check for pending orders; dataSource supplies the permission
     * check used there and in applyStatus.
     */
    private final OrdemFechamentoDao prefs;
    private final PermissionDao dataSource;
    /**
     * The team id (here) and municipality id (below) are read once in the constructor into final
     * fields, so settings changed later are not seen by this instance.
     */
    private final Integer maxValue;
    private final Integer minValue;
    /**
     * Pool of five string resources; the timer picks one at random on each tick.
     */
    private final List<Integer> messageIds = new ArrayList<Integer>() {{
        add(R.string.mensagem_1);
        add(R.string.mensagem_2);
        add(R.string.mensagem_3);
        add(R.string.mensagem_4);
        add(R.string.mensagem_5);
    }};
    /**
     * Written by methods that also call setValue, and so on the main thread, but read by the
     * Timer's background thread. True makes the timer cancel itself; false lets it post.
     */
    private Boolean loading;
    private Timer messageTimer;
    private final SingleEventLiveData<ConfigValues> messageData;
    private final SingleEventLiveData<ConfigValues> timedMessageData;
    private final SingleEventLiveData<Integer[]> primaryValues;
    private final SingleEventLiveData<Integer[]> secondaryValues;
    private final SingleEventLiveData<Integer> primaryIconRes;
    private final SingleEventLiveData<Integer> secondaryIconRes;
    private final MutableLiveData<Boolean[]> buttonStates;
    private final MutableLiveData<Integer[]> slotOneValues, slotTwoValues, slotThreeValues, slotFourValues, slotFiveValues, slotSixValues, slotSevenValues, slotEightValues, slotNineValues;
    private final MutableLiveData<Integer[]> flagValues, flagValuesThree, flagValuesTwo;
    private final MutableLiveData<Integer> emptyState;

    public DeviceStatusViewModel(@NonNull Application application) {
        super(application);
        UserChoicesDao settingsDataSource = UserChoicesDao.getInstance(getApplication().getApplicationContext());
        this.prefs = OrdemFechamentoDao.getInstance(getApplication().getApplicationContext());
        this.dataSource = PermissionDao.getInstance(getApplication().getApplicationContext());
        this.maxValue = settingsDataSource.getTeamId();
        this.minValue = settingsDataSource.getMunicipalityId();
        this.messageData = new SingleEventLiveData<>();
        this.timedMessageData = new SingleEventLiveData<>();
        this.primaryValues = new SingleEventLiveData<>();
        this.secondaryValues = new SingleEventLiveData<>();
        this.primaryIconRes = new SingleEventLiveData<>();
        this.secondaryIconRes = new SingleEventLiveData<>();
        this.buttonStates = new MutableLiveData<>();
        this.slotOneValues = new MutableLiveData<>();
        this.slotTwoValues = new MutableLiveData<>();
        this.slotThreeValues = new MutableLiveData<>();
        this.slotFourValues = new MutableLiveData<>();
        this.slotFiveValues = new MutableLiveData<>();
        this.slotSixValues = new MutableLiveData<>();
        this.slotSevenValues = new MutableLiveData<>();
        this.slotEightValues = new MutableLiveData<>();
        this.slotNineValues = new MutableLiveData<>();
        this.flagValues = new MutableLiveData<>();
        this.flagValuesTwo = new MutableLiveData<>();
        this.flagValuesThree = new MutableLiveData<>();
        this.emptyState = new MutableLiveData<>();
        this.messageLiveData = this.messageData;
        this.timedMessageLiveData = this.timedMessageData;
        this.primaryValuesData = this.primaryValues;
        this.slotOneLiveData = this.slotOneValues;
        this.slotTwoLiveData = this.slotTwoValues;
        this.slotThreeLiveData = this.slotThreeValues;
        this.slotFourLiveData = this.slotFourValues;
        this.slotFiveLiveData = this.slotFiveValues;
        this.slotSixLiveData = this.slotSixValues;
        this.slotSevenLiveData = this.slotSevenValues;
        this.slotEightLiveData = this.slotEightValues;
        this.slotNineLiveData = this.slotNineValues;
        this.flagLiveData = this.flagValues;
        this.flagTwoLiveData = this.flagValuesTwo;
        this.flagThreeLiveData = this.flagValuesThree;
        this.buttonStatesData = this.buttonStates;
        this.secondaryValuesData = this.secondaryValues;
        this.primaryIconLiveData = this.primaryIconRes;
        this.secondaryIconLiveData = this.secondaryIconRes;
        this.emptyLiveData = this.emptyState;
    }

    /**
     * Builds a six-entry array for one slot. The third and fourth entries are always total minus
     * progress and the pending count, and the last is an icon. When pending equals total, the
     * first two entries are fixed at 10 and the fifth is 0, with the verified icon only if
     * progress is positive. Otherwise the first two are pending and total, the fifth is 4, and the
     * icon is verified. Example: total 5, pending 5, progress 2 gives {10,10,3,5,0,verified};
     * progress 0 gives {10,10,5,5,0,loading}; pending 3 with progress 1 gives
     * {3,5,4,3,4,verified}.
     */
    private Integer[] buildSlot(int totalCount, int pendingCount, int progressCount) {
        if (pendingCount == totalCount) {
            if (progressCount > 0) {
                return new Integer[]{10, 10, totalCount - progressCount, pendingCount, 0, R.drawable.ic_verified};
            } else {
                return new Integer[]{10, 10, totalCount - progressCount, pendingCount, 0, R.drawable.ic_loading};
            }
        }
        return new Integer[]{pendingCount, totalCount, totalCount - progressCount, pendingCount, 4, R.drawable.ic_verified};
    }

    /**
     * hasPending (the step is done) shows the verified icon with the count, none below 0. A
     * negative count selects the last shape, whose second and last entries differ from the
     * non-negative case.
     */
    private Integer[] buildFlagValues(boolean hasPending, int flagCount) {
        if (hasPending) {
            return new Integer[]{R.drawable.ic_verified, 0, Math.max(flagCount, 0), 10, 10};
        }
        if (flagCount >= 0) {
            // Example: flagCount 7 without hasPending gives {loading,0,7,10,10}, while flagCount
            // -3 falls through to {loading,4,0,10,0}.
            return new Integer[]{R.drawable.ic_loading, 0, flagCount, 10, 10};
        }
        return new Integer[]{R.drawable.ic_loading, 4, 0, 10, 0};
    }

    /**
     * Last step of startConnect's chain. On SUCCESS it marks SyncManager running, so a second
     * startConnect is ignored. It clears loading before starting the timer, so messages keep
     * posting until applyStatus sets the flag again. It then disables both buttons and starts the
     * session. Any other status leaves the running flag alone and posts {minValue, maxValue} on
     * secondaryValues.
     */
    private void onLoginResult(SyncManager synchronizationClient, Boolean resumeFromState, Boolean runAutomaticSync, SyncManager.StageStatus stageStatus) {
        if (stageStatus == SyncManager.StageStatus.SUCCESS) {
            SyncManager.setRunning(true);
            this.timedMessageData.setValue(new ConfigValues(false, R.string.message_synchronizer_session, R.color.colorPrimary));
            this.loading = false;
            startTimedMessages();
            this.buttonStates.setValue(new Boolean[]{false, false});
            this.secondaryIconRes.setValue(R.id.visibleAreaCloud);
            this.secondaryIconRes.setValue(R.id.visibleAreaProgress);
            // A team id of 0 is sent as null: municipality 12 with team 0 calls startSession(12,
            // null, ...), while team 7 is passed as 7.
            synchronizationClient.startSession(this.minValue, maxValue == 0 ? null : maxValue, resumeFromState, runAutomaticSync);
        } else {
            this.secondaryValues.setValue(new Integer[]{this.minValue, maxValue});
        }
    }

    /**
     * Callback from NetworkMonitor. When connected, SyncManager's error state is reset before the
     * server check, whose status goes to onLoginResult; applyStatus later shows
     * SyncManager.errorMessage when it is non-empty. Without a connection, the running flag is
     * cleared so a later startConnect can retry, and the no-connection warning, the cloud area and
     * empty state 0 are posted.
     */
    private void onConnectionChecked(SyncManager synchronizationClient, ApiClient apiClient, Boolean resumeFromState, Boolean runAutomaticSync, NetworkMonitor.ConnectionState connectionState) {
        if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            SyncManager.resetError();
            synchronizationClient.checkConnectionThenSync(apiClient, stageStatus -> {
                onLoginResult(synchronizationClient, resumeFromState, runAutomaticSync, stageStatus);
            });
        } else {
            SyncManager.setRunning(false);
            this.messageData.setValue(new ConfigValues(false, R.string.aviso_sem_conexao, R.color.colorSecondaryDark));
            this.primaryIconRes.setValue(R.id.visibleAreaCloud);
            this.emptyState.setValue(Integer.valueOf(0));
        }
    }

    // Posts a random message every 40 seconds until loading is set
    private void startTimedMessages() {
        // Cancelling the previous timer first keeps at most one timer posting, even if login
        // succeeds more than once.
        if (messageTimer != null) {
            messageTimer.cancel();
        }
        final Timer timer = new Timer();
        messageTimer = timer;
        final Random rand = new Random();
        MutableLiveData<ConfigValues> liveData = this.timedMessageData;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, first after 40 s and then every 40 s, which is
                // why it posts with postValue rather than setValue.
                int randomIndex = rand.nextInt(messageIds.size());
                if (loading) {
                    timer.cancel();
                } else {
                    liveData.postValue(new ConfigValues(false, messageIds.get(randomIndex), R.color.colorPrimary));
                }
            }
        }, 40000, 40000);
    }

    @Override
    protected void onCleared() {
        // Stops the timer so no messages are posted after the ViewModel is discarded.
        if (messageTimer != null) {
            messageTimer.cancel();
        }
        super.onCleared();
    }

    /**
     * Posts the team id first and the municipality id second; onLoginResult's failure path posts
     * the reverse order on a different holder.
     */
    public void showLimits() {
        this.primaryValues.setValue(new Integer[]{this.maxValue, minValue});
    }

    /**
     * The first button is enabled only when hasPending is false. The second needs both no pending
     * orders in prefs and permissions in dataSource. Example: hasPending false, no pending orders
     * and permissions present gives {true, true}.
     */
    public void updateButtons(boolean hasPending) {
        this.buttonStates.setValue(new Boolean[]{!hasPending, !this.prefs.hasPendingOrders() && this.dataSource.hasPermissions()});
    }

    /**
     * Only a loaded summary changes loading, the message and the buttons. The slot and flag arrays
     * below are rebuilt on every call, loaded or not. Setting loading here stops the timed
     * messages on their next tick.
     */
    public void applyStatus(DeviceSummary dataObj) {
        if (dataObj.isLoaded()) {
            this.loading = true;
            // True only when all nine counts are zero or below and none of the three flags is set;
            // one positive count or one set flag takes the other branch.
            boolean allZero = dataObj.getCountA() <= 0 && dataObj.getCountB() <= 0 && dataObj.getCountC() <= 0 && dataObj.getCountD() <= 0 && dataObj.getCountE() <= 0 && dataObj.getCountF() <= 0 && dataObj.getCountG() <= 0 && dataObj.getCountH() <= 0 && dataObj.getCountI() <= 0 && !dataObj.isFlagOne() && !dataObj.isFlagTwo() && !dataObj.isFlagThree();
            if (allZero) {
                this.messageData.setValue(new ConfigValues(false, R.string.mensagem_sessao_error, R.color.colorMessageError));
                this.buttonStates.setValue(new Boolean[]{false, false});
                this.secondaryIconRes.setValue(R.id.visibleAreaCloud);
                this.primaryIconRes.setValue(R.id.visibleAreaProgress);
            } else {
                String error = SyncManager.errorMessage;
                // A non-empty SyncManager error text is shown in place of the default synchronizer
                // message.
                if (error != null && !error.isEmpty()) {
                    this.messageData.setValue(new ConfigValues(false, SyncManager.errorMessage, R.color.colorSecondaryDark));
                } else {
                    this.messageData.setValue(new ConfigValues(false, R.string.message_synchronizer, R.color.colorSecondaryDark));
                }
                this.buttonStates.setValue(new Boolean[]{true, this.dataSource.hasPermissions()});
                this.primaryIconRes.setValue(R.id.visibleAreaCloud);
                this.primaryIconRes.setValue(R.id.visibleAreaProgress);
            }
        }

        this.slotOneValues.setValue(buildSlot(dataObj.getTotalOne(), dataObj.getStatusOne(), dataObj.getCountC()));
        this.slotTwoValues.setValue(buildSlot(dataObj.getTotalTwo(), dataObj.getStatusTwo(), dataObj.getCountB()));
        this.slotThreeValues.setValue(buildSlot(dataObj.getTotalThree(), dataObj.getStatusThree(), dataObj.getCountD()));
        this.slotFourValues.setValue(buildSlot(dataObj.getTotalFour(), dataObj.getStatusFour(), dataObj.getCountF()));
        this.slotFiveValues.setValue(buildSlot(dataObj.getTotalFive(), dataObj.getStatusFive(), dataObj.getCountE()));
        this.slotSixValues.setValue(buildSlot(dataObj.getTotalSix(), dataObj.getStatusSix(), dataObj.getCountH()));
        this.slotSevenValues.setValue(buildSlot(dataObj.getTotalSeven(), dataObj.getStatusSeven(), dataObj.getCountG()));
        this.slotEightValues.setValue(buildSlot(dataObj.getTotalEight(), dataObj.getStatusEight(), dataObj.getCountI()));
        this.slotNineValues.setValue(buildSlot(dataObj.getTotalNine(), dataObj.getStatusNine(), dataObj.getCountA()));
        this.flagValues.setValue(buildFlagValues(dataObj.isFlagOne(), dataObj.getFlagCountOne()));
        // flagValuesThree is fed from the second flag and flagValuesTwo from the third.
        this.flagValuesThree.setValue(buildFlagValues(dataObj.isFlagTwo(), dataObj.getFlagCountTwo()));
        this.flagValuesTwo.setValue(buildFlagValues(dataObj.isFlagThree(), dataObj.getFlagCountThree()));
    }

    /**
     * Does nothing while SyncManager reports a run in progress. Otherwise all further work happens
     * in the NetworkMonitor callback, so nothing is posted before the check answers.
     */
    public void startConnect(Boolean resumeFromState, Boolean runAutomaticSync, SyncManager synchronizationClient, ApiClient apiClient) {
        if (!SyncManager.isRunning()) {
            new NetworkMonitor(this.getApplication().getApplicationContext(), (connectionState) -> {
                this.onConnectionChecked(synchronizationClient, apiClient, resumeFromState, runAutomaticSync, connectionState);
            });
        }
    }
}
