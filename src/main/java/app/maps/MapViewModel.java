/*
 * Lets the user choose an item from a list and decide whether its map opens online or offline,
 * delivering the decision as one-shot events. loadItems or loadCachedItems must fill items first.
 * downloadMap checks permission and location, then hands the connection state from a
 * NetworkMonitor to handleConnection. That method either asks the user to pick between two
 * options, publishes a stored or forced choice, or reports no connection. confirmSelection
 * publishes the user's pick. Every published result is {userId, selectedId, type}.
 */
package app.maps;

import com.valvitec.administrador.siipmobile.R;
import app.entity.TaggedValue;

import app.dao.UserDao;
import app.dao.PermissionDao;
import app.dao.UserChoicesDao;
import app.evaluation.EvaluationDao;

import app.model.Evaluation;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.componentes.LocationTracker;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

public class MapViewModel extends AndroidViewModel {

  private final Integer userId;
  private final Integer mapId;
  private final PermissionDao prefs;
  private final UserDao mapStore;
  private final UserChoicesDao offlineRepo;
  private final EvaluationDao mapSource;
  /**
   * Set only while handling a connection and reset to -1 after each publish.
   */
  private Integer selectedId;
  public LiveData<List<Evaluation>> items;
  private final MutableLiveData<List<Evaluation>> itemsData;
  private final SingleEventLiveData<Integer[]> resultData;
  public LiveData<ArrayList<TaggedValue>> options;
  public LiveData<Integer> statusMessage;
  public LiveData<Integer[]> result;
  public LiveData<Integer> errorMessage;
  private final SingleEventLiveData<ArrayList<TaggedValue>> optionsData;
  private final SingleEventLiveData<Integer> statusMessageData;
  private final SingleEventLiveData<Integer> errorMessageData;

  /**
   * userId and mapId are read once here, so later changes in the stores are not seen by this
   * instance.
   */
  public MapViewModel(Application application) {
    super(application);
    prefs = PermissionDao.getInstance(application.getApplicationContext());
    mapStore = UserDao.getInstance(application.getApplicationContext());
    offlineRepo = UserChoicesDao.getInstance(application.getApplicationContext());
    mapSource = EvaluationDao.getInstance(application.getApplicationContext());
    userId = offlineRepo.getMunicipalityId();
    mapId = mapStore.getId();
    errorMessageData = new SingleEventLiveData<>();
    optionsData = new SingleEventLiveData<>();
    statusMessageData = new SingleEventLiveData<>();
    resultData = new SingleEventLiveData<>();
    itemsData = new MutableLiveData<>();
    items = itemsData;
    errorMessage = errorMessageData;
    options = optionsData;
    result = resultData;
    statusMessage = statusMessageData;
  }

  /**
   * Offline file check, e.g. path "/data" with userId 7 looks for "/data/7.map". When connected, a
   * missing file forces type 0. An existing file with no stored type shows the two options;
   * otherwise the stored type is used. When offline, an existing file forces type 1.
   */
  private void handleConnection(
      int i, String path, Integer type, NetworkMonitor.ConnectionState connectionState) {

    if (connectionState == NetworkMonitor.ConnectionState.ISCONNECTED) {
      // items must already hold a list containing index i, or this throws.
      selectedId = items.getValue().get(i).getId();
      if (new File(path + "/" + userId + ".map").exists()) {
        if (type == null) {
          ArrayList<TaggedValue> options = new ArrayList<>();
          options.add(new TaggedValue(-1, "Mapa Online", null));
          options.add(new TaggedValue(-1, "Mapa Offline", null));
          optionsData.setValue(options);
        } else {
          publishResult(type);
        }
      } else {
        publishResult(0);
      }
    } else {
      if (new File(path + "/" + userId + ".map").exists()) {
        selectedId = items.getValue().get(i).getId();
        // When offline with no file, selectedId is left unchanged and only a status message is
        // sent.
        publishResult(1);
      } else statusMessageData.setValue(R.string.msg_sem_internet);
    }
  }

  public void downloadMap(LocationTracker locationTracker, int i, String path) {
    // Read before the callback and captured by the lambda, so the stored choice at call time is
    // what handleConnection uses.
    Integer type = offlineRepo.getMapOnOff(mapId);

    if (prefs.findPermissionSet(mapStore.getId()).getEvaluationPermission()) {
      if (locationTracker.isLocationEnabled())
        new NetworkMonitor(
            getApplication().getApplicationContext(), c -> handleConnection(i, path, type, c));
      else statusMessageData.setValue(R.string.msg_localizacao_desativada);

    } else errorMessageData.setValue(R.string.msg_sem_permissao);
  }

  public void loadItems() {
    itemsData.setValue(mapSource.findModalityBaseTwo());
  }

  public void loadCachedItems() {
    itemsData.setValue(mapSource.findModalityBaseOne());
  }

  /**
   * Example: userId 7, selectedId 12, type 1 publishes {7, 12, 1}, after which a publish with no
   * new selection carries -1.
   */
  public void publishResult(Integer type) {
    resultData.setValue(new Integer[] {userId, selectedId, type});
    selectedId = -1;
  }

  public void confirmSelection(Integer i, Boolean checked) {
    // A null checked counts as false. Only a true value saves i as the stored choice for mapId,
    // and i is published either way.
    if (checked != null && checked) offlineRepo.setMapOnOff(mapId, i);
    publishResult(i);
  }
}
