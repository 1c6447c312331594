/*
 * Drives an area-selection and sync screen. loadSummary offers the stored areas, and addSelected
 * and saveSelection record the user's choice. startSync checks the network, has SyncManager verify
 * the connection, and then lets SyncController sync the collected area ids. The static mode string
 * picks which of five per-mode message and value holders setMessage and refreshValues update, and
 * a successful connection resets it to "1". refreshValues reads counts from the PoleSyncStatus
 * installed by startSync, and updateStatus posts the final verdict when SyncController reports
 * back. Public LiveData fields refer to the same objects as their private holders.
 */
package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;
import app.entity.ItemCollection;

import app.dao.AreaDao;
import app.dao.AreaSyncControl;
import app.dao.PosteSyncControl;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.sync.ApiClient;
import app.sync.SyncController;
import app.sync.SyncManager;
import app.sync.PoleSyncStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.model6.CodeDescription;

import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

public class SessionViewModel extends AndroidViewModel {
    /**
     * Static, so every instance shares one value. Any value other than "1" to "5", or null, makes
     * setMessage and refreshValues post nothing.
     */
    public static String mode = "1";
    public LiveData<ConfigValues> messageData;
    public LiveData<ConfigValues> timedMessageData;
    public LiveData<Integer[]> progressVisibilityData;
    public LiveData<Boolean> loadingData;
    public LiveData<Integer> mode1MessageData;
    public LiveData<Integer> mode5MessageData;
    public LiveData<Integer> mode4MessageData;
    public LiveData<Integer> mode2MessageData;
    public LiveData<Integer> mode3MessageData;
    public LiveData<Integer[]> mode1ValuesData;
    public LiveData<Integer[]> mode5ValuesData;
    public LiveData<Integer[]> mode4ValuesData;
    public LiveData<Integer[]> mode2ValuesData;
    public LiveData<Integer[]> mode3ValuesData;
    public LiveData<Integer[]> syncValuesData;
    public LiveData<ItemCollection> summaryLiveData;
    private final AreaDao settings;
    private final PosteSyncControl repository;
    private final AreaSyncControl store;
    /**
     * Area ids passed to SyncController.startSync. addSelected only appends to this list, so
     * repeated calls accumulate and the same id can appear twice.
     */
    private final ArrayList<Integer> selectedIds;
    private final SingleEventLiveData<ConfigValues> messageSource;
    private final SingleEventLiveData<ConfigValues> timedMessageSource;
    private final List<Integer> messageIds = new ArrayList<Integer>() {{
        add(R.string.mensagem_1);
        add(R.string.mensagem_2);
        add(R.string.mensagem_3);
        add(R.string.mensagem_4);
        add(R.string.mensagem_5);
    }};
    /**
     * Read on the Timer's thread: true makes the timer cancel itself on its next tick.
     */
    private Boolean running;
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<Integer[]> progressVisibility;
    private final MutableLiveData<Integer> mode1Message;
    private final MutableLiveData<Integer> mode5Message;
    private final MutableLiveData<Integer> mode4Message;
    private final MutableLiveData<Integer> mode2Message;
    private final MutableLiveData<Integer> mode3Message;
    private final MutableLiveData<Integer[]> mode1Values;
    private final MutableLiveData<Integer[]> mode5Values;
    private final MutableLiveData<Integer[]> mode4Values;
    private final MutableLiveData<Integer[]> mode2Values;
    private final MutableLiveData<Integer[]> mode3Values;
    private final MutableLiveData<Integer[]> syncValues;
    private final MutableLiveData<ItemCollection> summaryData;
    /**
     * Whether AreaDao had areas at the last loadSummary call. It stays null until loadSummary runs
     * and is passed on to startSync.
     */
    private Boolean ready;

    public SessionViewModel(@NonNull Application application) {
        super(application);
        this.settings = AreaDao.getInstance(application.getApplicationContext());
        this.repository = PosteSyncControl.getInstance(application.getApplicationContext());
        this.store = AreaSyncControl.getInstance(application.getApplicationContext());
        this.selectedIds = new ArrayList<>();
        //MESSAGE
        this.messageSource = new SingleEventLiveData<>();
        this.timedMessageSource = new SingleEventLiveData<>();
        //PROGRESS
        this.loading = new MutableLiveData<>();
        this.progressVisibility = new MutableLiveData<>();
        //MODE_PROGRESS_MSG
        this.mode1Message = new MutableLiveData<>();
        this.mode5Message = new MutableLiveData<>();
        this.mode4Message = new MutableLiveData<>();
        this.mode2Message = new MutableLiveData<>();
        this.mode3Message = new MutableLiveData<>();
        //MODE_PROGRESS_VALUES
        this.mode1Values = new MutableLiveData<>();
        this.mode5Values = new MutableLiveData<>();
        this.mode4Values = new MutableLiveData<>();
        this.mode2Values = new MutableLiveData<>();
        this.mode3Values = new MutableLiveData<>();
        this.syncValues = new MutableLiveData<>();
        this.summaryData = new MutableLiveData<>();

        //Data
        this.messageData = this.messageSource;
        this.timedMessageData = this.timedMessageSource;
        this.progressVisibilityData = this.progressVisibility;
        this.loadingData = this.loading;
        this.mode1MessageData = this.mode1Message;
        this.mode5MessageData = this.mode5Message;
        this.mode4MessageData = this.mode4Message;
        this.mode2MessageData = this.mode2Message;
        this.mode3MessageData = this.mode3Message;
        this.mode1ValuesData = this.mode1Values;
        this.mode5ValuesData = this.mode5Values;
        this.mode4ValuesData = this.mode4Values;
        this.mode2ValuesData = this.mode2Values;
        this.mode3ValuesData = this.mode3Values;
        this.syncValuesData = this.syncValues;
        this.summaryLiveData = this.summaryData;
    }

    /**
     * Completion callback from SyncController.startSync. If any of the five modes reports done,
     * both progress entries become 0 and the synced message is shown. Otherwise the entries become
     * {0, 8} and the session error message is shown.
     */
    private void updateStatus(SyncController synchronizer, SyncController.SyncResult result) {
        PoleSyncStatus status = synchronizer.getStore();
        if (status.isDoneMode2() || status.isDoneMode4() || status.isDoneMode5() || status.isDoneMode3() || status.isDoneMode1()) {
            this.progressVisibility.setValue(new Integer[]{0, 0});
            this.messageSource.setValue(new ConfigValues(false, R.string.postes_sincronizados, R.color.colorSecondaryDark));
        } else {
            this.progressVisibility.setValue(new Integer[]{0, 8});
            this.messageSource.setValue(new ConfigValues(false, R.string.mensagem_sessao_error, R.color.colorMessageError));
        }
    }

    /**
     * On SUCCESS this sets both progress entries to 8 and restarts the timed messages. It resets
     * mode to "1", marks loading and SyncController as running, then starts the sync with the
     * collected ids and the ready flag, routing its result to updateStatus. running is set false
     * before the timer starts and true right after. Any other status posts {index, total} on
     * syncValues.
     */
    private void onSyncResult(SyncController synchronizer,  int total, int index, SyncManager.StageStatus stageStatus) {
        if (stageStatus == SyncManager.StageStatus.SUCCESS) {
            this.progressVisibility.setValue(new Integer[]{8, 8});
            this.timedMessageSource.setValue(new ConfigValues(false, R.string.message_synchronizer_session, R.color.colorPrimary));
            this.running = false;
            startTimedMessages();
            mode = "1";
            this.loading.setValue(true);
            SyncController.setRunning(true);
            this.running = true;
            synchronizer.startSync(total, selectedIds, this.ready, result -> updateStatus(synchronizer, result));
        } else {
            this.syncValues.setValue(new Integer[]{index, total});
        }
    }

    /**
     * Without a connection, SyncController's running flag is cleared so a later startSync can try
     * again, and the connect message and {0, 0} progress are posted. With a connection, the
     * check's status goes to onSyncResult.
     */
    private void onConnectionChecked(SyncManager synchronizationClient, ApiClient apiClient, SyncController synchronizer, int total, int index, NetworkMonitor.ConnectionState connectionState) {
        if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
            synchronizationClient.checkConnectionThenSync(apiClient, stageStatus -> onSyncResult(synchronizer, total, index, stageStatus));
        } else {
            this.messageSource.setValue(new ConfigValues(false, R.string.message_connect, R.color.colorSecondaryDark));
            this.progressVisibility.setValue(new Integer[]{0, 0});
            SyncController.setRunning(false);
        }
    }

    // Posts a random message every 40 seconds until running is set
    private void startTimedMessages() {
        // Each call creates its own Timer, whose first run comes after 40 s and then repeats every
        // 40 s.
        Timer timer = new Timer();
        Random rand = new Random();
        MutableLiveData<ConfigValues> liveData = this.timedMessageSource;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, hence postValue instead of setValue.
                int randomMessage = rand.nextInt(messageIds.size());
                if (running) {
                    timer.cancel();
                } else {
                    liveData.postValue(new ConfigValues(false, messageIds.get(randomMessage), R.color.colorPrimary));
                }
            }
        }, 40000, 40000);
    }

    /**
     * When hasFinished is set, the verified icon is posted and the values are skipped. Otherwise
     * the branch runs when counter is within a positive total or shouldUpdateMessage is set, since
     * && binds before ||. Inside it, the loading icon is posted when counter reaches total or the
     * update flag is set. A total of 0 can only reach the branch through shouldUpdateMessage.
     */
    private void applyModeValues(String currentMode, int total, int counter, boolean shouldUpdateMessage, boolean hasFinished) {
        if (hasFinished) {
            // The icon goes to the holder chosen by the static mode, while the values below use
            // currentMode.
            this.setMessage(R.drawable.ic_verified);
        } else if (total > 0 && counter <= total || shouldUpdateMessage) {
            if (counter == total || shouldUpdateMessage) {
                setMessage(R.drawable.ic_loading);
            }
            // Example: total 10 and counter 4 without the update flag gives {4,10,4,10} and no
            // icon. Total 0 and counter 0 with the flag gives the loading icon and {1,1,0,0}.
            // Total 10 and counter 12 without the flag posts nothing.
            if (total == 0) {
                switch (currentMode) {
                    case "1":
                        this.mode1Values.setValue(new Integer[]{1, 1, counter, total});
                        break;
                    case "5":
                        this.mode5Values.setValue(new Integer[]{1, 1, counter, total});
                        break;
                    case "4":
                        this.mode4Values.setValue(new Integer[]{1, 1, counter, total});
                        break;
                    case "2":
                        this.mode2Values.setValue(new Integer[]{1, 1, counter, total});
                        break;
                    case "3":
                        this.mode3Values.setValue(new Integer[]{1, 1, counter, total});
                        break;
                }
            } else {
                switch (currentMode) {
                    case "1":
                        this.mode1Values.setValue(new Integer[]{counter, total, counter, total});
                        break;
                    case "5":
                        this.mode5Values.setValue(new Integer[]{counter, total, counter, total});
                        break;
                    case "4":
                        this.mode4Values.setValue(new Integer[]{counter, total, counter, total});
                        break;
                    case "2":
                        this.mode2Values.setValue(new Integer[]{counter, total, counter, total});
                        break;
                    case "3":
                        this.mode3Values.setValue(new Integer[]{counter, total, counter, total});
                        break;
                }
            }
        }
    }

    /**
     * Posts the given integer, in practice a drawable id from applyModeValues, to the message
     * holder of the current static mode.
     */
    public void setMessage(Integer message) {
        if (mode != null) {
            switch (mode) {
                case "1":
                    this.mode1Message.setValue(message);
                    break;
                case "5":
                    this.mode5Message.setValue(message);
                    break;
                case "4":
                    this.mode4Message.setValue(message);
                    break;
                case "2":
                    this.mode2Message.setValue(message);
                    break;
                case "3":
                    this.mode3Message.setValue(message);
                    break;
            }
        }
    }

    /**
     * The areas, the preselected ids and an active flag equal to the repository being empty are
     * posted only when AreaDao has areas. Otherwise nothing is posted, but ready still becomes
     * false.
     */
    public void loadSummary() {
        ready = this.settings.hasAreas();
        ItemCollection dropdownData = new ItemCollection();
        if (ready) {
            dropdownData.setItems(this.settings.getAreas());
            dropdownData.setIds(this.store.getPreSelectedAreaIds());
            dropdownData.setActive(this.repository.isEmpty());
            this.summaryData.setValue(dropdownData);
        }
    }

    /**
     * Delegates to SyncController.saveCursor; no LiveData changes here.
     */
    public void finishSession(SyncController synchronizer) {
        synchronizer.saveCursor();
    }

    /**
     * Each selected item's id is appended and marked as user-selected in AreaSyncControl. The
     * pending area ids the store returns for includeIds are then appended. A null list is skipped.
     */
    public void addSelected(ArrayList<CodeDescription> selectedItems, ArrayList<Integer> includeIds) {
        if (selectedItems != null) {
            for (CodeDescription item : selectedItems) {
                this.selectedIds.add(item.getId());
                this.store.setUserAreaSelect(item.getId(), true);
            }
        }

        if (includeIds != null) {
            List<Integer> ids = this.store.getPendingAreaIds(includeIds);
            this.selectedIds.addAll(ids);
        }
    }

    /**
     * Unless a sync is running, state is reset and a fresh PoleSyncStatus is installed. The rest of
     * the flow continues only through the NetworkMonitor callback.
     */
    public void startSync(SyncController synchronizer, int total, int index, SyncManager synchronizationClient, ApiClient apiClient) {
        // SyncController.isRunning is static. onSyncResult sets it after a successful check, and
        // onConnectionChecked clears it when offline.
        if (!SyncController.isRunning()) {
            synchronizer.resetState();
            synchronizer.setStore(new PoleSyncStatus());
            new NetworkMonitor(this.getApplication().getApplicationContext(), (connectionState) -> {
                this.onConnectionChecked(synchronizationClient, apiClient, synchronizer, total, index, connectionState);
            });
        }
    }

    public void saveSelection(Integer municipioId) {
        Integer currentId = this.repository.getMunicipioId();
        // The stored control data is wiped and restarted with only the new municipio id when none
        // is stored or the stored id differs. equals compares values, so stored 5 with new 5
        // changes nothing, while stored 3 with new 5 clears and saves 5.
        if (currentId == null || !currentId.equals(municipioId)) {
            this.repository.clear();
            this.repository.saveSyncControl(municipioId, null, null, null, null, null);
        }
    }

    /**
     * Reads the threshold, count, consume flag and done flag for the current mode. Java evaluates
     * arguments left to right, so consumeModeN runs after the count is read and before
     * isDoneModeN.
     */
    public void refreshValues(SyncController synchronizer) {
        if (mode != null) {
            switch (mode) {
                case "1":
                    applyModeValues("1", synchronizer.getStore().getThresholdMode1(), synchronizer.getStore().getCountMode1(), synchronizer.getStore().consumeMode1(), synchronizer.getStore().isDoneMode1());
                    break;
                case "5":
                    applyModeValues("5", synchronizer.getStore().getThresholdMode5(), synchronizer.getStore().getCountMode5(), synchronizer.getStore().consumeMode5(), synchronizer.getStore().isDoneMode5());
                    break;
                case "4":
                    applyModeValues("4", synchronizer.getStore().getThresholdMode4(), synchronizer.getStore().getCountMode4(), synchronizer.getStore().consumeMode4(), synchronizer.getStore().isDoneMode4());
                    break;
                case "2":
                    applyModeValues("2", synchronizer.getStore().getThresholdMode2(), synchronizer.getStore().getCountMode2(), synchronizer.getStore().consumeMode2(), synchronizer.getStore().isDoneMode2());
                    break;
                case "3":
                    applyModeValues("3", synchronizer.getStore().getThresholdMode3(), synchronizer.getStore().getCountMode3(), synchronizer.getStore().consumeMode3(), synchronizer.getStore().isDoneMode3());
                    break;
            }
        }
    }
}
