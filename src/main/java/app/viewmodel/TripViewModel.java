package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dao.DeviceDataDao;
import app.dao.EquipeDao;
import app.dao.MunicipioDao;
import app.dao.PlateDao;
import app.dao.ServiceProviderDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.db.BackgroundTask;
import app.entity.ConfigValues;
import app.entity.DeviceKind;
import app.entity.NumericStats;
import app.entity.TaggedValue;
import app.files.DirectoryController;
import app.model6.ApiResponse;
import app.model6.DeviceInfo;
import app.model6.PoleSettings;
import app.model6.ServiceProvider;
import app.model6.Team;
import app.model6.TeamFilter;
import app.sync.ApiClient;
import app.sync.SyncManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

/**
 * Choice of the executing provider, the responsible provider and the truck plate for the
 * municipality and team picked on the previous screen. The lists come from the server when
 * online (and are kept in tbPrestadorServico/tbPlacas), else from those tables. Confirm validates
 * the three fields, stores them in rlUsuarioEscolhas and, if the device is approved, opens the
 * general sync; otherwise the device-permission screen.
 */
public class TripViewModel extends AndroidViewModel {

    private final UserChoicesDao userChoicesDao;
    private final ServiceProviderDao providerDao;
    private final PlateDao plateDao;
    private final DeviceDataDao deviceDataDao;
    private final MunicipioDao municipioDao;
    private final EquipeDao equipeDao;
    private final UserDao userDao;

    private final SingleEventLiveData<ConfigValues> snackbar;
    private final SingleEventLiveData<ConfigValues> dialog;
    private final SingleEventLiveData<Integer> loading;
    private final SingleEventLiveData<Boolean> loaded;
    private final SingleEventLiveData<Map.Entry<Integer, ArrayList<TaggedValue>>> items;
    private final SingleEventLiveData<Boolean> placaEditable;
    private final SingleEventLiveData<ConfigValues> placaValidation;
    private final SingleEventLiveData<Integer[]> resetField;
    private final SingleEventLiveData<Boolean> sincronizar;
    private final SingleEventLiveData<Integer[]> permissao;

    public LiveData<ConfigValues> snackbarMessage;
    public LiveData<ConfigValues> dialogMessage;
    public LiveData<Integer> loadingState;
    public LiveData<Boolean> loadedState;
    public LiveData<Map.Entry<Integer, ArrayList<TaggedValue>>> itemsState;
    public LiveData<Boolean> placaEditableState;
    public LiveData<ConfigValues> placaValidationState;
    public LiveData<Integer[]> resetFieldState;
    public LiveData<Boolean> sincronizarState;
    public LiveData<Integer[]> permissaoState;

    private Integer municipioId;
    private Integer equipeId;
    private ArrayList<TaggedValue> providers = new ArrayList<>();
    private ArrayList<TaggedValue> plates = new ArrayList<>();
    private String executor = "";
    private String responsible = "";

    public TripViewModel(@NonNull Application application) {
        super(application);
        userChoicesDao = UserChoicesDao.getInstance(application.getApplicationContext());
        providerDao = ServiceProviderDao.getInstance(application.getApplicationContext());
        plateDao = PlateDao.getInstance(application.getApplicationContext());
        deviceDataDao = DeviceDataDao.getInstance(application.getApplicationContext());
        municipioDao = MunicipioDao.getInstance(application.getApplicationContext());
        equipeDao = EquipeDao.getInstance(application.getApplicationContext());
        userDao = UserDao.getInstance(application.getApplicationContext());
        snackbar = new SingleEventLiveData<>();
        dialog = new SingleEventLiveData<>();
        loading = new SingleEventLiveData<>();
        loaded = new SingleEventLiveData<>();
        items = new SingleEventLiveData<>();
        placaEditable = new SingleEventLiveData<>();
        placaValidation = new SingleEventLiveData<>();
        resetField = new SingleEventLiveData<>();
        sincronizar = new SingleEventLiveData<>();
        permissao = new SingleEventLiveData<>();
        snackbarMessage = snackbar;
        dialogMessage = dialog;
        loadingState = loading;
        loadedState = loaded;
        itemsState = items;
        placaEditableState = placaEditable;
        placaValidationState = placaValidation;
        resetFieldState = resetField;
        sincronizarState = sincronizar;
        permissaoState = permissao;
    }

    /**
     * Ids from the intent; -1 (missing extra) is kept as null.
     */
    public void setMunicipioEquipe(int municipio, int equipe) {
        municipioId = municipio < 0 ? null : municipio;
        equipeId = equipe < 0 ? null : equipe;
    }

    /**
     * Empties the two provider fields (with their hints) and tells whether the plate may be typed:
     * only where the municipality allows it; otherwise it must be picked from the list.
     */
    public void initialize() {
        executor = "";
        responsible = "";
        resetField.setValue(new Integer[]{R.id.text_prestador, R.string.titulo_escolher_prestador});
        // Posted, so it reaches the screen after the first one, once its observers are active.
        resetField.postValue(new Integer[]{R.id.text_equipe_prestador, R.string.titulo_escolher_equipe});
        PoleSettings municipio = municipioId == null ? null : municipioDao.findById(municipioId);
        placaEditable.setValue(municipio == null || municipio.getPlateDigitable() == null
                || municipio.getPlateDigitable());
    }

    /**
     * Reads the team's active providers and the municipality's plates from the server into the
     * local tables (the team list too, which links providers to teams); offline, the stored lists
     * are used.
     */
    public void loadData(SyncManager syncManager, ApiClient apiClient) {
        loading.setValue(R.string.carregando);
        new NetworkMonitor(getApplication().getApplicationContext(), state -> {
            if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {
                SyncManager.resetError();
                syncManager.checkConnectionThenSync(apiClient, result -> {
                    if (result == SyncManager.SyncResult.SUCCESS) {
                        downloadTeams();
                    } else {
                        finishLoading(SyncManager.errorMessage);
                    }
                });
            } else {
                finishLoading(null);
            }
        });
    }

    private void downloadTeams() {
        ApiClient.anonClient.listTeams(new TeamFilter(municipioId, null, false)).enqueue(
                new Answer<List<Team>>(list -> {
                    equipeDao.deleteAll();
                    equipeDao.insertAll(list);
                }, this::downloadProviders));
    }

    private void downloadProviders() {
        ApiClient.anonClient.listActiveProviders(municipioId, equipeId).enqueue(
                new Answer<List<ServiceProvider>>(list -> {
                    providerDao.delete();
                    providerDao.insert(list);
                }, this::downloadPlates));
    }

    private void downloadPlates() {
        ApiClient.anonClient.listPlates(municipioId).enqueue(
                new Answer<List<String>>(list -> {
                    plateDao.delete();
                    plateDao.insert(list);
                }, () -> finishLoading(null)));
    }

    /**
     * Fills the lists from the tables and closes the progress; a message, when given, is shown.
     */
    private void finishLoading(String error) {
        providers = providerDao.findAll(equipeId);
        plates = plateDao.findPlates();
        loaded.postValue(true);
        if (error != null) {
            snackbar.postValue(new ConfigValues(false, error, R.color.colorAccent));
        }
    }

    /**
     * Both provider fields choose from the team's providers.
     */
    public void requestItems(int viewId) {
        if (providers == null || providers.isEmpty()) {
            snackbar.setValue(new ConfigValues(false, R.string.no_data_available, R.color.colorAccent));
            return;
        }
        items.setValue(new AbstractMap.SimpleEntry<>(viewId, providers));
    }

    public void searchPlacas(int viewId) {
        if (plates == null || plates.isEmpty()) {
            snackbar.setValue(new ConfigValues(false, R.string.no_data_available, R.color.colorAccent));
            return;
        }
        items.setValue(new AbstractMap.SimpleEntry<>(viewId, plates));
    }

    /**
     * Keeps the chosen provider names; a chosen plate is validated at once.
     */
    public void selectItem(String name, int viewId) {
        if (viewId == R.id.text_prestador) {
            executor = name == null ? "" : name;
        } else if (viewId == R.id.text_equipe_prestador) {
            responsible = name == null ? "" : name;
        } else if (viewId == R.id.edit_placa) {
            validatePlaca(name == null ? "" : name.toUpperCase());
        }
    }

    /**
     * 0 when the plate has one of the accepted shapes (ABC1234, ABC-1234, ABC1D23, ABC-1D23),
     * otherwise the string resource of the error.
     */
    public static int plateError(String placa) {
        if (placa == null || placa.isEmpty()) {
            return R.string.erro_placa_obrigatoria;
        }
        if (placa.matches("[A-Z]{3}[0-9]{4}") || placa.matches("[A-Z]{3}-[0-9]{4}")
                || placa.matches("[A-Z]{3}-?[0-9][A-Z][0-9]{2}")) {
            return 0;
        }
        return R.string.erro_placa_invalida;
    }

    private boolean validatePlaca(String placa) {
        int error = plateError(placa);
        placaValidation.setValue(new ConfigValues(error == 0, error));
        return error == 0;
    }

    /**
     * Refuses an empty provider or an invalid plate; otherwise stores the choices (a municipality
     * different from the stored one wipes its local data) and checks this device's approval on
     * the server: approved opens the general sync, anything else the device-permission screen.
     */
    public void confirm(SyncManager syncManager, ApiClient apiClient, String prestador, String equipe,
                        String placa) {
        if (prestador == null || prestador.trim().isEmpty()) {
            snackbar.setValue(new ConfigValues(false, R.string.titulo_escolher_prestador, R.color.colorAccent));
            return;
        }
        if (equipe == null || equipe.trim().isEmpty()) {
            snackbar.setValue(new ConfigValues(false, R.string.titulo_escolher_equipe, R.color.colorAccent));
            return;
        }
        if (!validatePlaca(placa == null ? "" : DataPlate.format(placa))) {
            return;
        }
        Integer executorId = providerDao.findIdByDescricao(prestador);
        Integer responsibleId = providerDao.findIdByDescricao(equipe);
        NumericStats choice = userChoicesDao.getUserChoice();
        Integer oldMunicipio = choice == null ? null : choice.getImpressions();
        boolean municipioAlterado = oldMunicipio == null || !oldMunicipio.equals(municipioId);
        Boolean saved = userChoicesDao.updateChoice(municipioId, oldMunicipio, equipeId, responsibleId,
                executorId, DataPlate.format(placa), userDao.getId());
        if (!Boolean.TRUE.equals(saved)) {
            dialog.setValue(new ConfigValues(false, R.string.UserChoicesErrorMessage, R.string.error_title));
            return;
        }
        loading.setValue(R.string.carregando);
        new NetworkMonitor(getApplication().getApplicationContext(), state -> {
            if (state != NetworkMonitor.ConnectionState.ISCONNECTED) {
                loaded.postValue(true);
                snackbar.postValue(new ConfigValues(false, R.string.no_connection, R.color.colorAccent));
                return;
            }
            SyncManager.resetError();
            DeviceInfo device = deviceDataDao.getDeviceIdentity();
            device.setCityId(municipioId);
            syncManager.checkDeviceRegistration(ApiClient.anonClient, device, result -> {
                loaded.postValue(true);
                if (result == SyncManager.SyncResult.SUCCESS
                        && DeviceKind.APPROVED.equals(deviceDataDao.getStatus())) {
                    sincronizar.postValue(municipioAlterado);
                } else if (result == SyncManager.SyncResult.SUCCESS
                        || result == SyncManager.SyncResult.APARELHO_EXCLUIDO) {
                    permissao.postValue(new Integer[]{municipioId});
                } else {
                    snackbar.postValue(new ConfigValues(false, SyncManager.errorMessage, R.color.colorAccent));
                }
            });
        });
    }

    /**
     * Leaves the account: forgets the stored login and wipes, on a worker thread, the local data
     * of the user's choices, then the downloaded maps and temporary photos.
     */
    public void logout(DirectoryController directoryController) {
        logoutWipe(userDao, directoryController);
    }

    /**
     * Shared by the screens that log out before the first sync.
     */
    static void logoutWipe(UserDao userDao, DirectoryController directoryController) {
        userDao.clear();
        new Thread(() -> {
            new BackgroundTask().run();
            directoryController.deleteRecursive(directoryController.getOrCreateDir("mapas"));
            directoryController.deleteRecursive(directoryController.getOrCreateDir("temp"));
        }).start();
    }

    /**
     * Stored plate text: upper case, as validated.
     */
    private static final class DataPlate {
        static String format(String placa) {
            return placa == null ? null : placa.trim().toUpperCase();
        }
    }

    /**
     * Stores the data of a successful answer, then goes on; a failed call also goes on, so the
     * lists fall back to the stored ones.
     */
    private final class Answer<T> implements Callback<ApiResponse<T>> {
        private final Store<T> store;
        private final Runnable next;

        Answer(Store<T> store, Runnable next) {
            this.store = store;
            this.next = next;
        }

        @Override
        public void onResponse(@NonNull Call<ApiResponse<T>> call, @NonNull Response<ApiResponse<T>> response) {
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                store.save(response.body().getData());
            }
            next.run();
        }

        @Override
        public void onFailure(@NonNull Call<ApiResponse<T>> call, @NonNull Throwable t) {
            next.run();
        }
    }

    private interface Store<T> {
        void save(T data);
    }
}
