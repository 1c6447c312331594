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

import app.dao.EquipeDao;
import app.dao.MunicipioDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.entity.ConfigValues;
import app.entity.TaggedValue;
import app.files.DirectoryController;
import app.model6.ApiResponse;
import app.model6.PoleSettings;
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
 * First step after login: choice of the municipality and of one of its teams. Online, the lists
 * come from the server (POST api/Municipio/listar, POST api/equipe/listar) and are kept in
 * tbMunicipio/tbEquipe; offline, the stored tables are used (the teams only for the municipality
 * they were read for). Confirm hands both ids on to the provider and plate choice.
 */
public class MunicipioEquipeViewModel extends AndroidViewModel {

    private final MunicipioDao municipioDao;
    private final EquipeDao equipeDao;
    private final UserDao userDao;

    private final SingleEventLiveData<ConfigValues> snackbar = new SingleEventLiveData<>();
    private final SingleEventLiveData<Integer> loading = new SingleEventLiveData<>();
    private final SingleEventLiveData<Boolean> loaded = new SingleEventLiveData<>();
    private final SingleEventLiveData<Map.Entry<Integer, ArrayList<TaggedValue>>> items = new SingleEventLiveData<>();
    private final SingleEventLiveData<String[]> selection = new SingleEventLiveData<>();
    private final SingleEventLiveData<Integer[]> confirmed = new SingleEventLiveData<>();

    public LiveData<ConfigValues> snackbarMessage = snackbar;
    public LiveData<Integer> loadingState = loading;
    public LiveData<Boolean> loadedState = loaded;
    public LiveData<Map.Entry<Integer, ArrayList<TaggedValue>>> itemsState = items;
    /** {municipality name, team name}: the texts of the two fields. */
    public LiveData<String[]> selectionState = selection;
    /** {municipio_id, equipe_id} once both are chosen. */
    public LiveData<Integer[]> confirmedState = confirmed;

    private ArrayList<TaggedValue> municipios = new ArrayList<>();
    private ArrayList<TaggedValue> equipes = new ArrayList<>();
    private TaggedValue municipio;
    private TaggedValue equipe;
    /** The municipality whose teams tbEquipe holds: the session's until another one's are read. */
    private Integer equipesMunicipioId;

    public MunicipioEquipeViewModel(@NonNull Application application) {
        super(application);
        municipioDao = MunicipioDao.getInstance(application.getApplicationContext());
        equipeDao = EquipeDao.getInstance(application.getApplicationContext());
        userDao = UserDao.getInstance(application.getApplicationContext());
        equipesMunicipioId = UserChoicesDao.getInstance(application.getApplicationContext()).getMunicipalityId();
    }

    /**
     * Reads the municipalities the user may work in; offline, or when the server fails, the
     * stored list is offered (with the error, if any).
     */
    public void loadMunicipios(SyncManager syncManager, ApiClient apiClient) {
        loading.setValue(R.string.carregando);
        new NetworkMonitor(getApplication().getApplicationContext(), state -> {
            if (state != NetworkMonitor.ConnectionState.ISCONNECTED) {
                finishMunicipios(null);
                return;
            }
            SyncManager.resetError();
            syncManager.checkConnectionThenSync(apiClient, result -> {
                if (result != SyncManager.SyncResult.SUCCESS) {
                    finishMunicipios(SyncManager.errorMessage);
                    return;
                }
                ApiClient.anonClient.listMunicipalities(new PoleSettings()).enqueue(
                        new Answer<>(list -> {
                            municipioDao.deleteAll();
                            municipioDao.insertAll(list);
                        }, this::finishMunicipios));
            });
        });
    }

    private void finishMunicipios(String error) {
        municipios = municipioDao.listAll();
        finish(error);
    }

    private void loadEquipes(Integer municipioId) {
        loading.setValue(R.string.carregando);
        new NetworkMonitor(getApplication().getApplicationContext(), state -> {
            if (state != NetworkMonitor.ConnectionState.ISCONNECTED) {
                finishEquipes(null);
                return;
            }
            ApiClient.anonClient.listTeams(new TeamFilter(municipioId, null, false)).enqueue(
                    new Answer<List<Team>>(list -> {
                        equipeDao.deleteAll();
                        equipeDao.insertAll(list);
                        equipesMunicipioId = municipioId;
                    }, this::finishEquipes));
        });
    }

    private void finishEquipes(String error) {
        // Stored teams of another municipality are not offered.
        equipes = municipio != null && Integer.valueOf(municipio.getCode()).equals(equipesMunicipioId)
                ? equipeDao.findAll() : new ArrayList<>();
        finish(error);
    }

    private void finish(String error) {
        loaded.postValue(true);
        if (error != null) {
            snackbar.postValue(new ConfigValues(false, error, R.color.colorAccent));
        }
    }

    /**
     * The list of the field with that id: municipalities, or the teams of the chosen one.
     */
    public void requestItems(int viewId) {
        if (viewId == R.id.text_equipe_municipio && municipio == null) {
            snackbar.setValue(new ConfigValues(false, R.string.municipio_equipe_escolha_municipio, R.color.colorAccent));
            return;
        }
        ArrayList<TaggedValue> list = viewId == R.id.text_equipe_municipio ? equipes : municipios;
        if (list == null || list.isEmpty()) {
            snackbar.setValue(new ConfigValues(false, R.string.no_data_available, R.color.colorAccent));
            return;
        }
        items.setValue(new AbstractMap.SimpleEntry<>(viewId, list));
    }

    /**
     * A new municipality empties the team and reads its teams.
     */
    public void selectItem(TaggedValue item, int viewId) {
        if (viewId == R.id.text_municipio) {
            boolean changed = municipio == null || municipio.getCode() != item.getCode();
            municipio = item;
            if (changed) {
                equipe = null;
                equipes = new ArrayList<>();
                loadEquipes(item.getCode());
            }
        } else if (viewId == R.id.text_equipe_municipio) {
            equipe = item;
        }
        selection.setValue(new String[]{municipio == null ? "" : municipio.getLabel(),
                equipe == null ? "" : equipe.getLabel()});
    }

    public void confirm() {
        if (municipio == null) {
            snackbar.setValue(new ConfigValues(false, R.string.municipio_equipe_escolha_municipio, R.color.colorAccent));
        } else if (equipe == null) {
            snackbar.setValue(new ConfigValues(false, R.string.municipio_equipe_escolha_equipe, R.color.colorAccent));
        } else {
            confirmed.setValue(new Integer[]{municipio.getCode(), equipe.getCode()});
        }
    }

    /**
     * Same logout as the provider and plate screen.
     */
    public void logout(DirectoryController directoryController) {
        TripViewModel.logoutWipe(userDao, directoryController);
    }

    /**
     * Stores the data of a successful answer, then goes on; a failed answer goes on with the
     * stored list and the server's or the connection error.
     */
    private final class Answer<T> implements Callback<ApiResponse<T>> {
        private final Store<T> store;
        private final Next next;

        Answer(Store<T> store, Next next) {
            this.store = store;
            this.next = next;
        }

        @Override
        public void onResponse(@NonNull Call<ApiResponse<T>> call, @NonNull Response<ApiResponse<T>> response) {
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                store.save(response.body().getData());
                next.run(null);
            } else {
                next.run(getApplication().getString(R.string.error_title) + " " + response.code()
                        + " " + getApplication().getString(R.string.sync_failed));
            }
        }

        @Override
        public void onFailure(@NonNull Call<ApiResponse<T>> call, @NonNull Throwable t) {
            next.run(getApplication().getString(R.string.no_connection));
        }
    }

    private interface Store<T> {
        void save(T data);
    }

    private interface Next {
        void run(String error);
    }
}
