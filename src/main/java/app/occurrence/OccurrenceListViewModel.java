/*
 * Backs a screen listing the streets of one round. loadOccurrences reads them by processId.
 * openOccurrence and requestEdit turn user actions into events or messages after status,
 * permission, assignment and stock checks. closeOccurrence closes one street locally, recomputes
 * the round status, saves the round and sends the change to the server. setProcessId must come
 * before loadOccurrences and closeOccurrence, and setFilterId before closeOccurrence, because
 * those ids are read there. Results of the server call arrive later through errors.
 */
package app.occurrence;

import com.valvitec.administrador.siipmobile.R;
import app.dao.UserChoicesDao;
import app.dao.PermissionDao;
import app.dao.UserDao;
import app.database3.KitProductDao;
import app.entity.ConfigValues;
import app.ronda.model.RondaLogradouro;
import app.ronda.db.RondaDao;
import app.ronda.db.RondaLogradouroDao;
import app.ronda.model.Ronda;

import android.app.Application;

import androidx.annotation.NonNull;
import app.model6.ApiResponse;
import app.sync.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ronda.RoundStreetRequest;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.LinkedList;
import java.util.List;

import ui.componentes.DateUtils;
import ui.componentes.SingleEventLiveData;

public class OccurrenceListViewModel extends AndroidViewModel {

    private final RondaDao occurrenceStore;
    private final RondaLogradouroDao occurrenceRepository;
    private final UserChoicesDao connectivityChecker;
    private final UserDao userProvider;
    private final PermissionDao permissionChecker;
    private final KitProductDao sessionManager;
    private final SingleEventLiveData<RondaLogradouro> selectedOccurrenceEvent;
    private final SingleEventLiveData<RondaLogradouro> editOccurrenceEvent;
    private final SingleEventLiveData<ConfigValues> messageEvent;
    private final SingleEventLiveData<ConfigValues> errorEvent;
    private final MutableLiveData<List<RondaLogradouro>> occurrencesSource;
    public final LiveData<RondaLogradouro> selectedOccurrence;
    public final LiveData<List<RondaLogradouro>> occurrencesLiveData;
    public final LiveData<RondaLogradouro> editOccurrence;
    public final LiveData<ConfigValues> messages;
    public final LiveData<ConfigValues> errors;
    private List<RondaLogradouro> occurrences;
    private Integer selectedId;
    private Integer filterId;
    private Integer processId;

    public OccurrenceListViewModel(Application application) {
        super(application);
        occurrenceRepository = RondaLogradouroDao.getInstance(application.getApplicationContext());
        occurrenceStore = RondaDao.getInstance(application.getApplicationContext());
        connectivityChecker = UserChoicesDao.getInstance(application.getApplicationContext());
        sessionManager = KitProductDao.getInstance(application.getApplicationContext());
        permissionChecker = PermissionDao.getInstance(application.getApplicationContext());
        userProvider = UserDao.getInstance(application.getApplicationContext());
        selectedOccurrenceEvent = new SingleEventLiveData<>();
        editOccurrenceEvent = new SingleEventLiveData<>();
        messageEvent = new SingleEventLiveData<>();
        errorEvent = new SingleEventLiveData<>();
        occurrencesSource = new MutableLiveData<>();
        selectedOccurrence = selectedOccurrenceEvent;
        occurrencesLiveData = occurrencesSource;
        editOccurrence = editOccurrenceEvent;
        messages = messageEvent;
        errors = errorEvent;
        // Starting with an empty list means the closing loop sees no items before loadOccurrences
        // runs, instead of hitting null.
        occurrences = new LinkedList<>();
    }

    public void loadOccurrences() {
        occurrences = occurrenceRepository.findByRonda(processId);
        occurrencesSource.setValue(occurrences);
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    public void closeOccurrence(RondaLogradouro occurrence) {
        int i = 0;
        // A street with an open inspection is refused with a message, and nothing is changed
        // locally or on the server.
        if (occurrenceRepository.hasOpenInspecao(occurrence.getId())) {
            messageEvent.setValue(new ConfigValues(false, R.string.cannotCloseWithInspections));
        } else {
            DateUtils dateProvider = new DateUtils();
            Ronda result = occurrenceStore.findById(processId);
            // Only an "Aberta" street with no recorded occurrences becomes "Fechado sem
            // ocorrência". For example, an "Aberta" street with count 2, or an "Andamento" street
            // with count 0, becomes "Fechado".
            if (occurrence.getStatus().equalsIgnoreCase("Aberta") && occurrence.getOccurrenceCount() < 1) {
                occurrence.setStatus("Fechado sem ocorrência");
            } else {
                occurrence.setStatus("Fechado");
            }
            occurrence.setClosedAt(dateProvider.buildDateTime().getContact());
            // The round's status follows how many of its items are already closed
            for (RondaLogradouro item : occurrences) {
                if(item.getStatus().equalsIgnoreCase("Fechado sem ocorrência") || item.getStatus().equalsIgnoreCase("Fechado")) {
                    i++;
                }
            }
            // Example: with 4 streets of which 3 are closed, i is 3 and the round becomes
            // "Andamento". With all 4 closed it becomes "Fechado". With none closed the round
            // keeps its status. An empty list makes i equal size, which also yields "Fechado".
            if (i == occurrences.size()){
                result.setStatus("Fechado");
            } else if (i > 0) {
                result.setStatus("Andamento");
            }
            // The round's street list is replaced by the in-memory list before updateStatus stores
            // the round.
            result.setLogradouros(occurrences);
            occurrenceStore.updateStatus(result);
            // The closing reaches the server too, so the next download keeps it.
            new ApiClient(getApplication());
            // The new ApiClient instance is discarded; the call goes through the static
            // authClient. It carries filterId, processId and the street id along with the new
            // status and closing date.
            ApiClient.authClient.updateRoundStreet(filterId, processId, occurrence.getLogradouroId(),
                    new RoundStreetRequest(occurrence.getStatus(), occurrence.getDataFechamento())).enqueue(new Callback<ApiResponse<Integer>>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponse<Integer>> c, @NonNull Response<ApiResponse<Integer>> response) {
                    // postValue accepts calls from any thread. A non-successful reply only reports
                    // sync_failed, and the local close stays saved.
                    if (!response.isSuccessful()) errorEvent.postValue(new ConfigValues(false, R.string.sync_failed));
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse<Integer>> c, @NonNull Throwable t) {
                    // A network failure leaves the local change in place and reports
                    // no_connection.
                    errorEvent.postValue(new ConfigValues(false, R.string.no_connection));
                }
            });
            // This runs right after enqueue, before the server replies. Republishing the list lets
            // observers redraw the changed status.
            occurrencesSource.setValue(occurrences);
        }
    }

    public void setFilterId(Integer filterId) {
        this.filterId = filterId;
    }

    public void setProcessId(Integer processId) {
        this.processId = processId;
    }

    public void requestEdit(RondaLogradouro occurrence) {
        // The checks run in order: permission, then assignments, then stock. The first one that
        // fails picks the message, and no edit event is sent.
        if(permissionChecker.findPermissionSet(userProvider.getId()).getInspectionPermission()) {
            if (connectivityChecker.hasAssignments()) {
                if (sessionManager.hasStock()) {
                    editOccurrenceEvent.setValue(occurrence);
                } else {
                    messageEvent.setValue(new ConfigValues(false, R.string.noStockerror));
                }
            } else {
                messageEvent.setValue(new ConfigValues(false, R.string.UserChoicesErrorMessage));
            }
        } else {
            messageEvent.setValue(new ConfigValues(false, R.string.blockedPermission));
        }
    }

    public void openOccurrence(int position) {
        RondaLogradouro occurrence = occurrences.get(position);
        // Only "Aberta" or "Andamento" streets, in any letter case, can be opened; any other
        // status sends msg_logradouro_fechado on errors. position must fall within the loaded
        // list.
        if (!occurrence.getStatus().equalsIgnoreCase("Aberta") && !occurrence.getStatus().equalsIgnoreCase("Andamento")) {
            errorEvent.setValue(new ConfigValues(false, R.string.msg_logradouro_fechado));
        } else {
            selectedOccurrenceEvent.setValue(occurrence);
        }
    }

}
