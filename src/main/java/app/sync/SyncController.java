/*
 * Downloads pole data from a remote API into local storage as a chain of asynchronous stages and
 * reports progress to registered observers. startSync calls taskRunner.refreshIfNeeded before each
 * stage and continues only on SUCCESS. The base-list and update stages fetch one page per request
 * and call themselves again for the next page, keeping a numeric cursor (the id of the last pole
 * stored) and a running offset. When a stage fails, the cursor and offset are written to syncPrefs
 * so a later instance can resume. The counters total, offset and pageSize live on the instance and
 * are shared by every stage.
 */
package app.sync;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valvitec.administrador.siipmobile.R;
import app.dao.AreaSyncControl;
import app.dao.PosteSyncControl;
import app.dao4.PosteRepository;
import app.database2.TransformerDao;
import app.listener.ApiService;
import app.model6.ApiResponse;
import app.model6.MunicipalityEntity;
import app.viewmodel.SessionViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import model2.Budget;
import model2.PolePosteProducts;
import model2.PoleComponents;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.BaseSession;

import ui.componentes.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the sync stages in order: paged base list, paged update since syncToken, evaluations, work
 * items, then the transformer data set. Progress and failures go into the PoleSyncStatus store, and
 * every change notifies all observers.
 */
public class SyncController {
    /**
     * Shared by all instances. showError and the failure branches set it, the latter from
     * ApiClient.lastMessage. The constructor sets it to null.
     */
    public static String errorMessage;
    /**
     * Static, so each new instance overwrites it for all others. It goes into every request filter
     * and every base-list insert.
     */
    public static int accountId;
    /**
     * The status record that observers read. setStore can replace it, so observers already
     * registered will then see the new record.
     */
    private PoleSyncStatus store;
    /**
     * Page size requested by the base-list stage. It starts at 10000 and is lowered to the size of
     * the last installment once fewer than pageSize items remain.
     */
    private int pageSize;
    /**
     * Page size for the update stage, handled like pageSize but in syncRemote.
     */
    private int pageSizeRetry;
    private final ApiClient taskRunner;
    private final Context context;
    private final PosteRepository pageDao;
    private final PosteSyncControl syncPrefs;
    private final AreaSyncControl offlineStore;
    /**
     * Only setRunning and isRunning touch this flag, so callers must maintain it themselves.
     */
    private static boolean running;
    /**
     * Overwritten by every response of every stage. Only the value from the latest response
     * counts.
     */
    private int total;
    private final List<SyncObserver> observers;
    /**
     * Number of base-list items received so far. syncList compares it with total to decide whether
     * to request another page.
     */
    private int offset;
    private int offsetSecond;
    /**
     * The progress value published on the first response, so a resumed sync starts its progress at
     * the persisted count and not at zero.
     */
    private int savedOffset;
    private int savedOffsetSecond;
    /**
     * True until the first base-list response, which publishes the total and the resumed progress
     * once.
     */
    private boolean firstFetch;
    private boolean firstFetchSecond;
    /**
     * Id of the last pole stored by the base-list stage, sent as the cursor of the next request.
     * Null means start from the beginning.
     */
    private Integer nextCursor;
    /**
     * Cursor for the update stage, with the same meaning as nextCursor.
     */
    private Integer prevCursor;
    /**
     * Timestamp string sent as the "changed since" filter of the update stage. It is read from
     * preferences and created on the first syncRemote if absent.
     */
    private String syncToken;

    /**
     * A pending base-list resume takes precedence over a pending update resume. For example, a
     * persisted base cursor with partial count 20000 sets offset to 20000 and publishes that
     * progress before any request is made.
     */
    public SyncController(Context context, int accountIdIn) {
        this.context = context;
        SyncController.accountId = accountIdIn;
        SyncController.errorMessage = null;
        store = new PoleSyncStatus();
        observers = new ArrayList<>();
        pageDao = PosteRepository.getInstance(context);
        syncPrefs = PosteSyncControl.getInstance(context);
        offlineStore = AreaSyncControl.getInstance(context);
        taskRunner = new ApiClient(context);
        pageSize = 10000;
        pageSizeRetry = 10000;
        firstFetch = true;
        firstFetchSecond = true;
        nextCursor = syncPrefs.getUltimoPosteIdSincBase();
        prevCursor = syncPrefs.getUltimoPosteIdAtualizado();
        syncToken = syncPrefs.getLastUpdateDate();
        // Resume a partial sync whose progress was saved in the preferences
        if (nextCursor != null) {
            offset = syncPrefs.getQtdParcialSincBase();
            setOffsetNotify(offset);
            savedOffset = offset;
        } else if (prevCursor != null) {
            offset = 0;
            offsetSecond = syncPrefs.getQtdParcialAtualizada();
            setCountA(offsetSecond);
            savedOffsetSecond = offsetSecond;
        } else {
            offset = 0;
            offsetSecond = 0;
            savedOffset = 0;
            savedOffsetSecond = 0;
        }
    }

    /**
     * Sets an empty string, whereas the constructor sets null.
     */
    public static void clearErrorMessage() {
        errorMessage = "";
    }

    public static void setRunning(boolean runningIn) {
        SyncController.running = runningIn;
    }

    public static boolean isRunning() {
        return running;
    }


    /**
     * Called after each stage succeeds. It reloads the cursors from preferences, so once a stage
     * has cleared its persisted cursor, the counters fall back to zero. It re-arms firstFetch or
     * firstFetchSecond only for the stage whose cursor is still pending.
     */
    public void resetState() {
        this.offset = 0;
        this.offsetSecond = 0;
        this.savedOffset = 0;
        this.savedOffsetSecond = 0;
        this.pageSize = 10000;
        this.pageSizeRetry = 10000;
        this.syncToken = syncPrefs.getLastUpdateDate();
        this.prevCursor = syncPrefs.getUltimoPosteIdAtualizado();
        this.nextCursor = syncPrefs.getUltimoPosteIdSincBase();
        if (nextCursor != null) {
            this.firstFetch = true;
            this.offset = syncPrefs.getQtdParcialSincBase();
            this.savedOffset = offset;
        } else if (prevCursor != null) {
            this.firstFetchSecond = true;
            offsetSecond = syncPrefs.getQtdParcialAtualizada();
            this.savedOffsetSecond = offsetSecond;
        } else {
            this.total = 0;
            this.offset = 0;
            this.offsetSecond = 0;
            this.savedOffset = 0;
            this.savedOffsetSecond = 0;
        }
        // The store is reset here without notifying observers. The next helper call publishes the
        // change.
        store.resetProgress();
        store.resetTotals();
        store.resetStatus();
    }

    /**
     * Writes the same cursor and offset pair that the base-list failure paths write, so that a new
     * instance resumes from this page.
     */
    public void saveCursor() {
        syncPrefs.setUltimoPosteSincBase(nextCursor, offset);
    }

    public void setStore(PoleSyncStatus storeIn) {
        this.store = storeIn;
    }

    public PoleSyncStatus getStore() {
        return store;
    }

    /**
     * Each failure branch marks the stage about to run and every later stage as failed, then
     * reports FAILURE. For example, if the third refresh fails, the evaluation, work and data-set
     * stages are marked failed, while the base and update stages keep whatever status they
     * reached.
     */
    public void startSync(final Integer estrutura, final ArrayList<Integer> areas, final boolean execute, final SyncCallback callback) {
        // Each stage starts the next one whatever its own result; the final
        // callback receives the result of the last stage.
        taskRunner.refreshIfNeeded(status -> {
            // The first gate also stops when the store already reports completion. In that case
            // all five stages are marked failed.
            if (status == SyncManager.SyncResult.SUCCESS && !store.isComplete()) {
                this.syncList(areas, execute, result -> {
                    SessionViewModel.mode = "5";
                    taskRunner.refreshIfNeeded(status2 -> {
                        if (status2 == SyncManager.SyncResult.SUCCESS) {
                            this.syncRemote(result2 -> {
                                SessionViewModel.mode = "4";
                                taskRunner.refreshIfNeeded(status3 -> {
                                    if (status3 == SyncManager.SyncResult.SUCCESS) {
                                        this.fetchItemsPage(estrutura, result3 -> {
                                            SessionViewModel.mode = "2";
                                            taskRunner.refreshIfNeeded(status4 -> {
                                                if (status4 == SyncManager.SyncResult.SUCCESS) {
                                                    this.fetchRemoteItems(estrutura, result4 -> {
                                                        SessionViewModel.mode = "3";
                                                        // The data-set stage receives the caller's callback
                                                        // directly, so its outcome becomes the overall
                                                        // result of startSync.
                                                        this.fetchDataSet(ApiClient.anonClient, callback);
                                                    });
                                                }
                                                else {
                                                    // A failed refresh before the work stage leaves
                                                    // evaluations untouched and marks only the work and
                                                    // data-set stages as failed.
                                                    this.rollbackSecondary();
                                                    this.rollbackLast();
                                                    errorMessage = ApiClient.lastMessage;
                                                    callback.onComplete(SyncResult.FAILURE);
                                                }
                                            });
                                        });
                                    }
                                    else {
                                        this.rollbackPrimary();
                                        this.rollbackSecondary();
                                        this.rollbackLast();
                                        errorMessage = ApiClient.lastMessage;
                                        callback.onComplete(SyncResult.FAILURE);
                                    }
                                });
                            });
                        }
                        else {
                            // A failed refresh before the evaluation stage marks the update stage
                            // and all three later stages as failed.
                            this.rollbackTertiary();
                            this.rollbackPrimary();
                            this.rollbackSecondary();
                            this.rollbackLast();
                            errorMessage = ApiClient.lastMessage;
                            callback.onComplete(SyncResult.FAILURE);
                        }
                    });
                });
            }
            else {
                // A failed initial refresh, or a store that already reports completion, marks
                // every stage as failed before anything is fetched.
                this.rollbackFirst();
                this.rollbackTertiary();
                this.rollbackPrimary();
                this.rollbackSecondary();
                this.rollbackLast();
                errorMessage = ApiClient.lastMessage;
                callback.onComplete(SyncResult.FAILURE);
            }
        });
    }

    public void addObserver(SyncObserver observer) {
        observers.add(observer);
    }

    /**
     * Requests one page of poles for the account and the given areas, starting after nextCursor.
     * If there are more pages, it refreshes via taskRunner and calls itself again. With an empty
     * area list and execute set, it sends no request and reports SUCCESS at once.
     */
    private void syncList(final ArrayList<Integer> areas, boolean execute, final SyncCallback callback) {
        if (!areas.isEmpty() || !execute) {
            ApiClient.anonClient.listSiipPoles(new Budget.Filter(String.valueOf(accountId), nextCursor, pageSize, null, areas)).enqueue(new Callback<>() {

                // Continues paging only when the refresh succeeded and the store is not already
                // complete. Otherwise it marks the base stage as failed and reports FAILURE.
                private void retry(ArrayList<Integer> areas, boolean execute, SyncCallback callback, SyncManager.SyncResult status) {
                        if (status == SyncManager.SyncResult.SUCCESS) {
                            if (!store.isComplete()) {
                                syncList(areas, execute, callback);
                            } else {
                                rollbackFirst();
                                errorMessage = ApiClient.lastMessage;
                                callback.onComplete(SyncResult.FAILURE);
                            }
                        } else {
                            rollbackFirst();
                            errorMessage = ApiClient.lastMessage;
                            callback.onComplete(SyncResult.FAILURE);
                        }
                }

                @Override
                public void onResponse(@NonNull Call<ApiResponse<Budget>> call,
                                       @NonNull Response<ApiResponse<Budget>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Budget responseList = response.body().getData();
                        List<PoleComponents> poleList = new ArrayList<>(responseList.getPoles());
                        // The server total is re-read on every page, so the stop condition follows
                        // the latest value.
                        total = responseList.getTotal();
                        // On the first page only, the total and the resumed offset are published
                        // so that observers can show progress out of total.
                        if (firstFetch) {
                            firstFetch = false;
                            setLimitNotify(total);
                            setOffsetNotify(savedOffset);
                        }
                        // A false return from the insert counts as a failure. The cursor is
                        // persisted so that this page is requested again on resume.
                        if (pageDao.insertPostesBasico(poleList, accountId, true)) {
                            // Completion is detected only on the response received after offset
                            // has reached total. For example, with total 25000 and installments of
                            // 10000, 10000 and 5000, the offset goes 10000, 20000, 25000, and a
                            // fourth response ends the stage.
                            if (offset < total) {
                                offset += responseList.getInstallment();
                                // Traced with total 25000: after the second page, 5000 items
                                // remain, which is fewer than 10000, so pageSize becomes this
                                // page's installment, still 10000. After the third page, 0 remain
                                // and pageSize becomes 5000.
                                if ((total - offset) < pageSize) {
                                    pageSize = responseList.getInstallment();
                                }
                                // An empty page leaves the cursor unchanged, so the next request
                                // uses the same starting point.
                                if (!poleList.isEmpty()) {
                                    nextCursor = poleList.get(poleList.size() - 1).getId();
                                }
                                savedOffset = offset;
                                setOffsetNotify(offset);
                                taskRunner.refreshIfNeeded(status -> {
                                    this.retry(areas, execute, callback, status);
                                });
                            } else {
                                // On completion the persisted base cursor is cleared, so
                                // resetState reloads null and zeroes the base counters before
                                // SUCCESS is reported.
                                offlineStore.markAreasForUpdate(areas);
                                syncPrefs.setUltimoPosteSincBase(null, null);
                                clearCountA();
                                resetState();
                                callback.onComplete(SyncResult.SUCCESS);
                            }
                        } else {
                            syncPrefs.setUltimoPosteSincBase(nextCursor, offset);
                            rollbackFirst();
                            showError(null, -1, context.getString(R.string.failed_save_pole_data));
                            callback.onComplete(SyncResult.FAILURE);
                        }
                    } else {
                        // Covers HTTP errors and empty bodies. The cursor reached so far is
                        // persisted for resume, and the error body is turned into a message by
                        // showError.
                        syncPrefs.setUltimoPosteSincBase(nextCursor, offset);
                        rollbackFirst();
                        showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_postes_info));
                        callback.onComplete(SyncResult.FAILURE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse<Budget>> call,
                                      @NonNull Throwable t) {
                    // Network failure: the progress is persisted the same way, and the message
                    // combines the no-connection text with the stage error.
                    syncPrefs.setUltimoPosteSincBase(nextCursor, offset);
                    rollbackFirst();
                    showError(null, -1, context.getString(R.string.no_connection)
                            + " " + context.getString(R.string.erro_obter_postes_info));
                    callback.onComplete(SyncResult.FAILURE);
                }
            });
        } else {
            // The skip path still finishes pole sync and resets state, so the next stage starts
            // from clean counters.
            clearCountA();
            resetState();
            callback.onComplete(SyncResult.SUCCESS);
        }
    }

    /**
     * Update stage: pages through poles changed since syncToken, using prevCursor, offsetSecond,
     * pageSizeRetry and firstFetchSecond in the same way syncList uses the base counters. It sends
     * no area filter.
     */
    public void syncRemote(final SyncCallback callback) {
        // With no stored token, one is created from the current time and persisted before the
        // first request. The first update run therefore asks for changes since that moment.
        if (syncToken == null) {
            syncToken = new DateUtils().buildDateTime().getContact();
            syncPrefs.setLastUpdateDate(syncToken);
        }
        ApiClient.anonClient.listSiipPoles(new Budget.Filter(String.valueOf(accountId), prevCursor, pageSizeRetry, syncToken, null)).enqueue(new Callback<>() {

            // Same continuation rule as in syncList, but a stop marks the update stage as failed.
            private void retry(SyncCallback callback, SyncManager.SyncResult status) {
                    if (status == SyncManager.SyncResult.SUCCESS) {
                        if (!store.isComplete()) {
                            syncRemote(callback);
                        }
                        else {
                            rollbackTertiary();
                            errorMessage = ApiClient.lastMessage;
                            callback.onComplete(SyncResult.FAILURE);
                        }
                    }
                    else {
                        rollbackTertiary();
                        errorMessage = ApiClient.lastMessage;
                        callback.onComplete(SyncResult.FAILURE);
                    }
            }

            @Override
            public void onResponse(@NonNull Call<ApiResponse<Budget>> call, @NonNull Response<ApiResponse<Budget>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Budget responseList = response.body().getData();
                    List<PoleComponents> poleList = new ArrayList<>(responseList.getPoles());
                    total = responseList.getTotal();
                    if (firstFetchSecond) {
                        firstFetchSecond = false;
                        setCountB(total);
                        setCountA(savedOffsetSecond);
                    }
                    if (pageDao.insertPostesBasico(poleList, accountId, true)) {
                        if (offsetSecond < total) {
                            offsetSecond += responseList.getInstallment();
                            if ((total - offsetSecond) < pageSizeRetry) {
                                pageSizeRetry = responseList.getInstallment();
                            }
                            if (!poleList.isEmpty()) {
                                prevCursor = poleList.get(poleList.size() - 1).getId();
                            }
                            savedOffsetSecond = offsetSecond;
                            setCountA(offsetSecond);
                            taskRunner.refreshIfNeeded(status -> {
                                this.retry(callback, status);
                            });
                        } else {
                            // A fresh timestamp is stored as the next sync token, and resetState
                            // reads it back for later runs.
                            String newSyncToken = new DateUtils().buildDateTime().getContact();
                            syncPrefs.setLastUpdateDate(newSyncToken);
                            clearStoreAndNotify();
                            resetState();
                            callback.onComplete(SyncResult.SUCCESS);
                        }
                    } else {
                        // On an insert failure, prevCursor and offsetSecond are persisted so that
                        // the constructor can resume the update stage from this page.
                        syncPrefs.setUltimoPosteAtualizado(prevCursor, offsetSecond);
                        rollbackTertiary();
                        showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_postes_info));
                        callback.onComplete(SyncResult.FAILURE);
                    }
                } else {
                    syncPrefs.setUltimoPosteAtualizado(prevCursor, offsetSecond);
                    rollbackTertiary();
                    showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_postes_info));
                    callback.onComplete(SyncResult.FAILURE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<Budget>> call, @NonNull Throwable t) {
                syncPrefs.setUltimoPosteAtualizado(prevCursor, offsetSecond);
                rollbackTertiary();
                showError(null, -1, context.getString(R.string.no_connection)
                        + " " + context.getString(R.string.erro_obter_postes_info));
                callback.onComplete(SyncResult.FAILURE);
            }
        });
    }

    /**
     * Fetches the transformer list for the account outside the startSync chain. It has no
     * callback, and a failure only sets errorMessage. A successful response with no body is
     * treated as an empty list.
     */
    public void refreshDataSet() {
        TransformerDao dao = TransformerDao.getInstance(context);
        ApiClient.anonClient.listTransformers(new MunicipalityEntity(accountId)).enqueue(new Callback<>() {

            @Override
            public void onResponse(@NonNull Call<ApiResponse<List<BaseSession>>> call,
                                   @NonNull Response<ApiResponse<List<BaseSession>>> response) {
                if (response.isSuccessful()) {
                    List<BaseSession> responseList = new ArrayList<>();
                    if (response.body() != null) {
                        responseList = response.body().getData();
                    }
                    // The total is published before the local rows are replaced, so observers see
                    // the count even if the insert fails.
                    setCountF(responseList.size());
                    // deleteAll runs before the insert, so the local table ends up holding only
                    // this response's rows.
                    dao.deleteAll();
                    try {
                        dao.insertAll(responseList);
                    } catch (RuntimeException e) {
                        showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_equipes_info));
                    }
                } else {
                    showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_equipes_info));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<List<BaseSession>>> call,
                                  @NonNull Throwable t) {
                showError(null, -1, context.getString(R.string.no_connection)
                        + " " + context.getString(R.string.erro_obter_equipes_info));
            }
        });
    }

    /**
     * Receives the outcome of one stage, or of the whole chain when passed to startSync.
     */
    public interface SyncCallback {
        void onComplete(SyncResult result);
    }

    /**
     * This class only ever produces SUCCESS and FAILURE.
     */
    public enum SyncResult {
        SUCCESS(0),
        NO_CONNECTION(1),
        FAILURE(2),
        INCORRECT_ARGUMENTS(3),
        APARELHO_EXCLUIDO(4);

        /**
         * Numeric code fixed by each constant's constructor. It is never read in this class.
         */
        final int code;
        SyncResult(int intCode) {
            this.code = intCode;
        }
    }

    /**
     * Each helper below changes one PoleSyncStatus field and then notifies every observer
     * synchronously on the calling thread.
     */
    private void setOffsetNotify(int value) {
        store.setBaseSyncProgress(value);
        notifyObservers();
    }

    private void setLimitNotify(int value) {
        store.setBaseSyncTotal(value);
        notifyObservers();
    }

    private void setCountA(int value) {
        store.setUpdateSyncProgress(value);
        notifyObservers();
    }

    /**
     * Shared by the base-list completion path and the base and update rollbacks, so all of them
     * finish pole sync in the store.
     */
    private void clearCountA() {
        store.finishPoleSync();
        notifyObservers();
    }

    private void setCountB(int value) {
        store.setUpdateSyncTotal(value);
        notifyObservers();
    }

    private void setCountC(int value) {
        store.setEvaluationProgress(value);
        notifyObservers();
    }

    private void setCountD(int value) {
        store.setWorkProgress(value);
        notifyObservers();
    }

    /**
     * Called only when the update stage completes successfully.
     */
    private void clearStoreAndNotify() {
        store.finishUpdateSync();
        notifyObservers();
    }

    private void clearCountB() {
        store.finishDataSetSync();
        notifyObservers();
    }

    private void setCountE(int value) {
        store.setDataSetProgress(value);
        notifyObservers();
    }

    private void setCountF(int value) {
        store.setDataSetTotal(value);
        notifyObservers();
    }

    private void setPrimaryCount(int value) {
        store.setEvaluationTotal(value);
        notifyObservers();
    }

    /**
     * Finishes the evaluation stage and then marks it failed, which notifies observers twice. The
     * finished state comes before the failed flag.
     */
    private void rollbackPrimary() {
        resetStoreAndNotify();
        store.markEvaluationSyncFailed();
        notifyObservers();
    }

    private void resetStoreAndNotify() {
        store.finishEvaluationSync();
        notifyObservers();
    }

    private void setTertiaryCount(int value) {
        store.setWorkTotal(value);
        notifyObservers();
    }

    /**
     * Work-stage counterpart of rollbackPrimary: it finishes the work stage, then marks it failed.
     */
    private void rollbackSecondary() {
        clearSecondaryCount();
        store.markWorkSyncFailed();
        notifyObservers();
    }

    private void clearSecondaryCount() {
        store.finishWorkSync();
        notifyObservers();
    }

    /**
     * Finishes pole sync through clearCountA and then flags the update stage as failed.
     */
    private void rollbackTertiary() {
        clearCountA();
        store.markUpdateSyncFailed();
        notifyObservers();
    }

    /**
     * Finishes pole sync like rollbackTertiary, but flags the base stage as failed.
     */
    private void rollbackFirst() {
        clearCountA();
        store.markBaseSyncFailed();
        notifyObservers();
    }

    /**
     * Finishes the data-set stage, then marks it failed.
     */
    private void rollbackLast() {
        clearCountB();
        store.markDataSetSyncFailed();
        notifyObservers();
    }

    /**
     * Observers are called in the order they were added, once per store change.
     */
    private void notifyObservers() {
        for (SyncObserver observer : observers) {
            observer.onChanged();
        }
    }

    /**
     * When there is an error body and a real HTTP code, the body is parsed as an ApiResponse. If
     * parsing works, the server's own code and message are used; otherwise the HTTP code and the
     * fallback message are used. For example, a 500 with an unparseable body gives the erro
     * string, then 500, then message. A code of -1 or a null body stores message alone.
     */
    private void showError(ResponseBody errorBody, int code, String message) {
        if (errorBody != null && code != -1) {
            ApiResponse errorResponse;
            try {
                errorResponse = new Gson().fromJson(errorBody.charStream(), ApiResponse.class);
            } catch (JsonParseException e) {
                errorResponse = null;
            }
            String errorMessageAux = context.getString(R.string.erro);
            if (errorResponse != null) {
                errorMessageAux += (" " + errorResponse.getResponseCode() + " " + errorResponse.getErrorMessage());
            } else {
                errorMessageAux += (" " + code + " " + message);
            }
            errorMessage = errorMessageAux;
        }
        else {
            errorMessage = message;
        }

    }

    /**
     * Evaluation stage: a single request with no paging. The list is stored first, then the total
     * and progress are both set to its size, the stage is finished, and the counters are reset
     * before SUCCESS.
     */
    private void fetchItemsPage(final int estrutura, SyncCallback callback) {
        ApiClient.anonClient.listPoleEvaluations(accountId, estrutura)
                .enqueue(new Callback<>() {

                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<List<PolePosteProducts>>>
                                                   call, @NonNull Response<ApiResponse<List<PolePosteProducts>>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<PolePosteProducts> responseList = response.body().getData();
                            total = responseList.size();
                            pageDao.insertOrReplacePostes(responseList);
                            setPrimaryCount(total);
                            setCountC(total);
                            resetStoreAndNotify();
                            resetState();
                            callback.onComplete(SyncResult.SUCCESS);
                        } else {
                            // The error message is built before rollbackPrimary notifies
                            // observers, so they can read errorMessage on that change.
                            showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_postes_avaliacao_info));
                            rollbackPrimary();
                            callback.onComplete(SyncResult.FAILURE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<List<PolePosteProducts>>>
                                                  call, @NonNull Throwable t) {
                        showError(null, -1, context.getString(R.string.no_connection) + " "
                                + context.getString(R.string.erro_obter_postes_avaliacao_info));
                        rollbackPrimary();
                        callback.onComplete(SyncResult.FAILURE);
                    }
                });
    }

    /**
     * Work stage: a single request like fetchItemsPage. Here the total is published before the
     * insert, and progress after it.
     */
    private void fetchRemoteItems(final int estrutura, SyncCallback callback) {
        ApiClient.anonClient.listPolesForWork(accountId, estrutura)
                .enqueue(new Callback<>() {

                    @Override
                    public void onResponse( @NonNull Call<ApiResponse<List<PolePosteProducts>>>
                                                    call, @NonNull Response<ApiResponse<List<PolePosteProducts>>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<PolePosteProducts> responseList = response.body().getData();
                            total = responseList.size();
                            setTertiaryCount(total);
                            pageDao.insertOrReplaceObra(responseList);
                            setCountD(total);
                            clearSecondaryCount();
                            resetState();
                            callback.onComplete(SyncResult.SUCCESS);
                        } else {
                            // The message is set before rollbackSecondary notifies observers, as
                            // in fetchItemsPage.
                            showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_postes_obra_info));
                            rollbackSecondary();
                            callback.onComplete(SyncResult.FAILURE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<List<PolePosteProducts>>>
                                                  call, @NonNull Throwable t) {
                        showError(null, -1, context.getString(R.string.no_connection) + " "
                                + context.getString(R.string.erro_obter_postes_obra_info));
                        rollbackSecondary();
                        callback.onComplete(SyncResult.FAILURE);
                    }
                });
    }

    /**
     * Final stage of startSync. The api parameter selects the client, and startSync passes
     * anonClient. It replaces all local transformer rows, treating a successful response with no
     * body as an empty list.
     */
    private void fetchDataSet(ApiService api, SyncCallback callback) {
        TransformerDao dao = TransformerDao.getInstance(context);
        MunicipalityEntity municipio = new MunicipalityEntity(accountId);
        api.listTransformers(municipio)
                .enqueue(new Callback<>() {

                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<List<BaseSession>>> call,
                                           @NonNull Response<ApiResponse<List<BaseSession>>> response) {
                        if (response.isSuccessful()) {
                            List<BaseSession> responseList = new ArrayList<>();
                            if (response.body() != null) {
                                responseList = response.body().getData();
                            }
                            setCountF(responseList.size());
                            dao.deleteAll();
                            try {
                                dao.insertAll(responseList);
                            } catch (RuntimeException e) {
                                showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_equipes_info));
                                rollbackLast();
                                callback.onComplete(SyncResult.FAILURE);
                                // The early return stops a SUCCESS from being reported after the
                                // FAILURE already sent.
                                return;
                            }
                            // Progress is set equal to the total only after the insert succeeds,
                            // then the stage is finished and the counters reset.
                            setCountE(responseList.size());
                            clearCountB();
                            resetState();
                            callback.onComplete(SyncResult.SUCCESS);
                        } else {
                            showError(response.errorBody(), response.code(), context.getString(R.string.erro_obter_equipes_info));
                            rollbackLast();
                            callback.onComplete(SyncResult.FAILURE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<List<BaseSession>>> call,
                                          @NonNull Throwable t) {
                        showError(null, -1, context.getString(R.string.no_connection) + " "
                                + context.getString(R.string.erro_obter_equipes_info));
                        rollbackLast();
                        callback.onComplete(SyncResult.FAILURE);
                    }
                });
    }

}
