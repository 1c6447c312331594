/*
 * Backs a map screen whose markers and camera follow a selected mode: poles near the user, work
 * orders, a single order, recently created poles, pole selection, coordinate selection or a field
 * evaluation. initialize must run first, since it sets the mode, user, order id and permission set
 * that almost every other method reads. Loaders replace the shared poles list (or evaluationItems
 * in evaluation mode), and showMarkers then posts one marker request per entry, carrying its list
 * index. Marker clicks come back as that index and are resolved against the same list, so the list
 * must not be replaced between drawing and clicking. Location and sensor callbacks update the user
 * position and azimuth, and results reach the screen only through the LiveData fields.
 */
package app.map;

import com.valvitec.administrador.siipmobile.R;
import enums.TipoMapa;


import app.marker.MarkerAnchorHolder;

import app.model.Evaluation2;

import app.order.ItemStatus;


import app.entity.CameraPosition;
import app.entity.ConfigValues;
import app.entity.GeoPoint;
import app.entity.ItemDetalhe;
import app.entity.LocationRequest2;

import app.dao.NivelAcessoDao;
import app.dao.PermissionDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;

import app.evaluation.EvaluationDao;
import app.evaluation.PosteEvaluationDao;

import app.database.dao.ObraDao;

import app.dao3.ServiceOrderDao;

import app.dao4.PosteRepository;

import app.database3.LampTypeDao;

import app.model6.LampType;
import app.model6.PermissionSet;

import app.model3.ParcelableSettings;

import app.model4.Measurement;

import model2.Pole;

import ui.componentes.DateUtils;
import ui.componentes.DistanceCalculator;
import ui.componentes.LocationTracker;
import ui.componentes.SingleEventLiveData;

import app.util.Pair2;

import android.app.Application;
import android.hardware.SensorManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class PoleMapViewModel2 extends AndroidViewModel {

    /**
     * Current map mode, read by nearly every switch and branch; set in initialize and changed only
     * by toggleMode.
     */
    protected TipoMapa mode;
    protected Integer poleId;
    private Integer userId;
    private Integer orderId;
    /**
     * Evaluation entries for the current order in AVALIACAO mode, indexed by the same position
     * used as the marker index.
     */
    protected List<Evaluation2> evaluationItems;
    /**
     * Subset of poles inside the inner box of loadClosestPoles; stays null until that method runs,
     * so showDistances and containsNearbyPole need it loaded first.
     */
    private List<GeoPoint> nearbyPoles;
    /**
     * userLat and userLng both at zero mean no fix has been received yet; onLocationUpdate and
     * updateOrientation test for that pair.
     */
    protected double userLat, userLng, searchLat, searchLng;
    /**
     * Bounding box shared by loadClosestPoles and isWithinRange, so the box holds whichever of the
     * two ran last.
     */
    private double minLat, maxLat, minLng, maxLng;
    /**
     * Status codes compared with equals against Evaluation2 status; any status other than NONE
     * counts as evaluated.
     */
    protected final Integer STATUS_PENDING = 1;
    protected final Integer STATUS_DONE = 2;
    protected final Integer STATUS_NONE = 0;
    protected PermissionSet session;
    /**
     * Fixed three-element sensor buffers that setGravity and setGeomagnetic copy into and
     * updateOrientation reads.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Compass heading in degrees within [0, 360), set by updateOrientation.
     */
    protected float azimuth = 0f;
    /**
     * Radius fed into the isWithinRange box; starts at 100 and loadEvaluation replaces it with the
     * stored radius for the order.
     */
    protected Integer searchRadius = 100;
    protected DateUtils profile = new DateUtils();

    @NonNull
    private final EvaluationDao evaluationStore;
    @NonNull
    private final PosteEvaluationDao poleStore;
    @NonNull
    protected PosteRepository poleDatabase;
    @NonNull
    private final ServiceOrderDao orderDatabase;
    @NonNull
    private final PermissionDao sessionRepo;
    @NonNull
    protected final UserDao preferences;
    @NonNull
    private final UserChoicesDao userRepo;
    @NonNull
    private final ObraDao searchRepo;
    @NonNull
    private final LampTypeDao assetRepo;
    @NonNull
    protected final NivelAcessoDao syncRepo;

    /**
     * One-shot event for pole details, so the detail is shown once rather than replayed to a new
     * observer.
     */
    private final SingleEventLiveData<ItemDetalhe> detailEvent = new SingleEventLiveData<>();

    private final MutableLiveData<Boolean> modeChanged = new MutableLiveData<>();

    /**
     * A single LiveData reused for every marker; showMarkers sets it once per pole, and since
     * setValue dispatches to active observers at once, each value reaches an active observer while
     * an inactive one sees only the last.
     */
    protected final MutableLiveData<LocationRequest2> markers = new MutableLiveData<>();

    protected final MutableLiveData<List<LampType>> orders = new MutableLiveData<>();

    protected final MutableLiveData<ConfigValues> dialogs = new MutableLiveData<>();

    protected final MutableLiveData<ConfigValues> messages = new MutableLiveData<>();

    private final MutableLiveData<ArrayList<Measurement>> distances = new MutableLiveData<>();

    private final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    private final MutableLiveData<Integer[]> evaluationSelection = new MutableLiveData<>();

    private final MutableLiveData<String> selectedCode = new MutableLiveData<>();

    private final MutableLiveData<Boolean> evaluationDone = new MutableLiveData<>();

    private final MutableLiveData<Integer> evaluatedCount = new MutableLiveData<>();

    private final MutableLiveData<String> selectedPole = new MutableLiveData<>();

    protected final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    protected final MutableLiveData<CameraPosition> cameraPosition = new MutableLiveData<>();

    private final MutableLiveData<Integer> selectedOrder = new MutableLiveData<>();

    protected final MutableLiveData<Boolean> refreshed = new MutableLiveData<>();

    /**
     * Pairs each allowed setting with the last recently created pole for it, at the same index in
     * both parts.
     */
    private final MutableLiveData<Pair2<List<ParcelableSettings>,Integer[]>> filterData = new MutableLiveData<>();

    private final MutableLiveData<Integer[]> evaluationChoice = new MutableLiveData<>();

    private final MutableLiveData<Boolean> postesVisible = new MutableLiveData<>();

    /**
     * Read-only views of the mutable fields above, so the screen can observe but not post values.
     */
    public final LiveData<LocationRequest2> markersData = markers;
    public final LiveData<List<LampType>> ordersData = orders;
    public final LiveData<Boolean> modeChangedData = modeChanged;
    public final LiveData<ConfigValues> dialogsData = dialogs;
    public final LiveData<ConfigValues> messagesData = messages;
    public final LiveData<ArrayList<Measurement>> distancesData = distances;
    public final LiveData<ItemDetalhe> detailData = detailEvent;
    public final LiveData<Integer> selectedIndexData = selectedIndex;
    public final LiveData<Integer[]> evaluationSelectionData = evaluationSelection;
    public final LiveData<String> selectedCodeData = selectedCode;
    public final LiveData<Boolean> evaluationDoneData = evaluationDone;
    public final LiveData<Integer> evaluatedCountData = evaluatedCount;
    public final LiveData<String> selectedPoleData = selectedPole;
    public final LiveData<Boolean> loadingData = loading;
    public final LiveData<CameraPosition> cameraPositionData = cameraPosition;
    public final LiveData<Integer> selectedOrderData = selectedOrder;
    public final LiveData<Boolean> refreshedData = refreshed;
    public final LiveData<Pair2<List<ParcelableSettings>,Integer[]>> filterDataData = filterData;
    public final LiveData<Integer[]> evaluationChoiceData = evaluationChoice;
    public final LiveData<Boolean> postesVisibleData = postesVisible;

    private List<GeoPoint> poles;

    /**
     * Every data source is a singleton obtained with the application context, so the view model
     * holds no activity reference; poles starts empty so size and isEmpty checks work before any
     * load.
     */
    public PoleMapViewModel2(@NonNull Application application) {
        super(application);
        this.evaluationStore = EvaluationDao.getInstance(application.getApplicationContext());
        this.poleStore = PosteEvaluationDao.getInstance(application.getApplicationContext());
        this.poleDatabase = PosteRepository.getInstance(application.getApplicationContext());
        this.orderDatabase = ServiceOrderDao.getInstance(application.getApplicationContext());
        this.sessionRepo = PermissionDao.getInstance(application.getApplicationContext());
        this.preferences = UserDao.getInstance(application.getApplicationContext());
        this.userRepo = UserChoicesDao.getInstance(application.getApplicationContext());
        this.searchRepo = ObraDao.getInstance(application.getApplicationContext());
        this.assetRepo = LampTypeDao.getInstance(application.getApplicationContext());
        this.syncRepo = NivelAcessoDao.getInstance(application.getApplicationContext());
        this.poles = new ArrayList<>();
    }

    /**
     * Gets the mode.
     */
    public LiveData<TipoMapa> getModeData() {
        // Wraps the mode current at call time in a new LiveData, so a later change of mode is not
        // pushed to an observer of this object.
        return new MutableLiveData<>(this.mode);
    }

    /**
     * Reloads the list for the current mode and redraws; POSTES and SELECIONAR_COORDENADA have no
     * case here, so for them the current poles are just redrawn.
     */
    public void refreshForMode(Integer orderId) {
        switch (this.mode) {
            case ORDENS:
                this.loadOrders();
                break;
            case RECEM_CRIADOS:
                this.loadRecentOrders();
                break;
            case AVALIACAO:
                this.loadEvaluation();
                break;
            case SELECIONAR_POSTE:
                this.loadClosestPoles();
                break;
            case ORDEM_UNICA:
                // For a single order the first entry is taken as that order's marker, so the list
                // must not be empty; its visible flag carries whether the order has an obra.
                this.poles = this.orderDatabase.listMarkersForOrder(orderId);
                this.poles.get(0).setVisible(this.orderDatabase.hasObra(orderId));
                break;
        }
        this.showMarkers();
    }


    /**
     * Initializes the data needed for this operation.
     */
    public void initialize(Integer poleId, Integer mapMode, TipoMapa mode) {
        this.mode = mode;
        this.poleId = poleId;
        this.userId = this.userRepo.getUserId();
        this.orderId = mapMode;
        // The permission set is looked up by the id held in preferences, not by the userId read
        // the line before.
        this.session = sessionRepo.findPermissionSet(this.preferences.getId());
        this.postesVisible.setValue(this.mode.equals(TipoMapa.POSTES) || this.mode.equals(TipoMapa.ORDENS) || this.mode.equals(TipoMapa.ORDEM_UNICA));
    }

    /**
     * Queries a box of plus or minus 0.001 degrees around the user, both in latitude and in
     * longitude; with no fix yet that box sits at 0,0.
     */
    protected void loadNearbyPoles() {
        this.poles = this.poleDatabase.queryPostesInBounds(this.userLat - 0.001, this.userLat + 0.001, this.userLng - 0.001, this.userLng + 0.001);
    }

    protected void loadClosestPoles() {
        geo.GeoPoint center = new geo.GeoPoint(this.userLat, this.userLng);
        // Poles inside this inner box count as nearby; the query below uses a wider box.
        this.minLat = center.latitude - 0.00043949144561293357;
        this.maxLat = center.latitude + 0.00043949144561293357;
        this.minLng = center.longitude - 0.00043949144561293357;
        this.maxLng = 0.00043949144561293357 + center.longitude;

        // Wider than the inner box, so every pole in the inner box is among the results and the
        // rest are shown but not selectable.
        double padding = 0.0006278449223041908;

        this.poles = this.poleDatabase.queryPostesInBounds(
                center.latitude - padding, center.latitude + padding,
                center.longitude - padding, center.longitude + padding
        );

        this.nearbyPoles = new ArrayList<>();
        for (GeoPoint pole : poles) {
            double poleLat = pole.getLatitude();
            double poleLng = pole.getLongitude();
            // Strict comparisons, so a pole exactly on the inner box edge is not counted as
            // nearby.
            if (poleLat > this.minLat && poleLat < this.maxLat &&
                    poleLng > this.minLng && poleLng < this.maxLng) {
                this.nearbyPoles.add(pole);
            }
        }
    }

    /**
     * Builds a square box around the user and tests the evaluation location against it,
     * overwriting the shared min and max fields as it goes.
     */
    protected boolean isWithinRange(Evaluation2 evaluation) {
        geo.GeoPoint center = new geo.GeoPoint(this.userLat, this.userLng);
        // Half-width in degrees; with the default radius of 100 it is 100 * 0.88 = 88, / 20 = 4.4,
        // / 6371 ≈ 0.00069 degrees, and the same value is used for longitude.
        double latPadding = this.searchRadius * 0.88 / 20.0 / 6371.0;

        this.minLat = center.latitude - latPadding;
        this.maxLat = center.latitude + latPadding;
        this.minLng = center.longitude - latPadding;
        this.maxLng = center.longitude + latPadding;

        return evaluation.getLocation().latitude > this.minLat && evaluation.getLocation().latitude < this.maxLat &&
                evaluation.getLocation().longitude > this.minLng && evaluation.getLocation().longitude < this.maxLng;
    }

    /**
     * Loads the orders and either warns that none were found or draws them; loading is set before
     * the load starts.
     */
    public void showOrders() {
        this.loading.setValue(true);
        this.loadOrders();
        if (poles.isEmpty()) {
            this.dialogs.setValue(new ConfigValues(R.string.atencao,
                    R.string.nenhum_ordem_encontrada));
        } else {
            this.showMarkers();
        }
    }

    /**
     * Empty hook that onLocationUpdate calls after the first nearby poles are drawn in coordinate
     * selection mode.
     */
    protected void onPolesLoaded() {
    }

    /**
     * Replaces the poles with those found for the given id and redraws them.
     */
    public void loadOrderPoles(int orderId) {
        this.poles = this.poleDatabase.queryPostesByTransformador(orderId);
        this.showMarkers();
    }

    /**
     * Each marker carries its list index i, which onMarkerClick later uses to find the pole again.
     * Its color comes from the pole title treated as an order status, and the uninstalled flag is
     * only looked up when the pole has a label. An empty list posts no marker.
     */
    protected void showMarkers() {
        this.loading.setValue(true);
        for (int i = 0; i < poles.size(); i++) {
            GeoPoint marker = poles.get(i);
            LocationRequest2 request = new LocationRequest2(marker.getLatitude(),
                    marker.getLongitude(), R.drawable.poste_50, this.colorForStatus(marker.getTitle()),
                    marker.isVisible(), marker.getLabel() != null && this.poleDatabase.isDesinstalado(marker.getLabel()),
                    i, MarkerAnchorHolder.MarkerAnchor.CENTER);
            this.markers.setValue(request);
        }
    }

    /**
     * Looks up the full pole by the label of the clicked entry and posts its details once; a null
     * index, an empty list or a null entry shows an error message instead.
     */
    private void showPoleDetail(Integer index) {
        if (index != null && !this.poles.isEmpty() && this.poles.get(index) != null) {
            Pole pole = this.poleDatabase.getPosteByPlaqueta(
                    this.poles.get(index).getLabel());
            this.detailEvent.setValue(new ItemDetalhe(pole.getNumber(), pole.getAddress(),
                    pole.getNeighborhood(), pole.getZipCode(), pole.getStreetNumber(), pole.getId()));
        } else {
            this.messages.setValue(new ConfigValues(false, R.string.nenhum_item_encontrado,
                    R.color.colorError));
        }
    }

    /**
     * Builds order markers allowed by the worksite permission; each entry's altitude field carries
     * the order id passed to hasObra and findStatus.
     */
    private void loadOrders() {
        this.poles = this.orderDatabase.listMarkers(this.session.getWorksitePermission());
        for (GeoPoint poles : this.poles) {
            poles.setVisible(this.orderDatabase.hasObra(poles.getAltitude()));
            // The status stored as title is later turned into a marker color by colorForStatus.
            poles.setTitle(this.orderDatabase.findStatus(poles.getAltitude()));
        }
    }

    protected void loadRecentOrders() {
        // Passes null as the query argument and takes all recently created locations it returns.
        this.poles = this.poleDatabase.queryLocalizacoesRecemCriados(null);
    }

    /**
     * Like refreshForMode, but POSTES and SELECIONAR_COORDENADA reload the poles around the user
     * before redrawing.
     */
    public void refreshModeItems(Integer orderId) {
        switch (this.mode) {
            case ORDENS:
                this.loadOrders();
                break;
            case RECEM_CRIADOS:
                this.loadRecentOrders();
                break;
            case AVALIACAO:
                this.loadEvaluation();
                break;
            case SELECIONAR_POSTE:
                this.loadClosestPoles();
                break;
            case ORDEM_UNICA:
                this.poles = this.orderDatabase.listMarkersForOrder(orderId);
                this.poles.get(0).setVisible(this.orderDatabase.hasObra(orderId));
                break;
            case POSTES:
            case SELECIONAR_COORDENADA:
                this.loadNearbyPoles();
                break;
        }
        this.showMarkers();
    }

    /**
     * Linear search by label over nearbyPoles, stopping at the first match.
     */
    private boolean containsNearbyPole(String poleCode) {
        boolean contains = false;
        for (int j = 0; j < nearbyPoles.size(); j++) {
            if (nearbyPoles.get(j).getLabel().equals(poleCode)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Checks run in a fixed order, and the first failing one picks the dialog: the plate exchange
     * permission, then no open order for the pole, then no existing pole evaluation. Only when all
     * pass is the id posted as the selection.
     */
    private void selectPole(Integer orderId) {
        if (this.sessionRepo.getTrocaDePlaqueta()) {
            if (!this.orderDatabase.existsOpenForPoste(orderId)) {
                if (!this.poleStore.hasPosteEvaluation(orderId)) {
                    this.selectedIndex.setValue(orderId);
                } else {
                    this.dialogs.setValue(new ConfigValues(R.string.atencao, R.string.selec_poste_anvaliado));
                }
            } else {
                this.dialogs.setValue(new ConfigValues(R.string.atencao, R.string.selec_poste_aberto));
            }
        } else {
            this.dialogs.setValue(new ConfigValues(R.string.atencao, R.string.selec_poste_troca_perm));
        }
    }

    /**
     * Maps an evaluation status to a marker color: DONE is green, PENDING is the media color, and
     * any other status, NONE included, is yellow.
     */
    protected int colorForEvaluation(Integer index) {
        int backgroudColor = 0;
        if (this.evaluationItems.get(index).getStatus().equals(this.STATUS_DONE)) {
            backgroudColor = R.color.md_green_500;
        } else if (this.evaluationItems.get(index).getStatus().equals(this.STATUS_PENDING)) {
            backgroudColor = R.color.media;
        } else {
            backgroudColor = R.color.md_yellow_500;
        }
        return backgroudColor;
    }

    /**
     * Copies into the three-element buffer, so the source must hold at most three values; a longer
     * array throws instead of being cut short.
     */
    public void setGravity(float[] gravity) {
        System.arraycopy(gravity, 0, this.gravity, 0, gravity.length);
    }

    public void setGeomagnetic(float[] geomagnetic) {
        System.arraycopy(geomagnetic, 0, this.geomagnetic, 0, geomagnetic.length);
    }

    /**
     * Handles the action associated with this item.
     */
    public void selectItem(Integer index) {
        if (this.mode == TipoMapa.AVALIACAO && evaluationItems.get(index) != null) {
            this.selectedCode.setValue(evaluationItems.get(index).getCode());
        } else {
            if (this.mode != TipoMapa.AVALIACAO && poles.get(index) != null) {
                this.selectedCode.setValue(poles.get(index).getLabel());
            }
        }
    }

    public void onEvaluationSelected(Integer index) {
        if (this.mode == TipoMapa.AVALIACAO) {
            // Out-of-range indexes and a list not yet loaded are ignored silently; the posted pair
            // is the color followed by the index.
            if (index > -1 && evaluationItems != null && index < evaluationItems.size()) {
                this.evaluationChoice.setValue(new Integer[]{this.colorForEvaluation(index), index});
            }
        }
    }

    /**
     * Reads the radius, then the evaluations of this order for this user, and shows a dialog when
     * their count differs from the order's total items; the loaded list is kept either way.
     */
    private void loadEvaluation() {
        this.searchRadius = this.evaluationStore.findRadius(this.orderId);
        this.evaluationItems = new ArrayList<>();
        this.evaluationItems = this.poleStore.findEvaluations(this.orderId, this.userId);
        if (this.evaluationItems.size() != this.evaluationStore.findById(this.orderId).getTotalItems()) {
            this.dialogs.setValue(new ConfigValues(R.string.atencao,
                    R.string.err_nenuma_avaliacao));
        }
    }

    /**
     * Fills an array parallel to the settings list, so bomb[i] holds the last recently created
     * pole for settings.get(i).
     */
    public void loadFilters() {
        List<ParcelableSettings> settings = this.searchRepo.findAllPosteAllowed();
        Integer[] bomb = new Integer[settings.size()];
        int i = 0;
        for (ParcelableSettings item : settings) {
            bomb[i] = this.poleDatabase.getUltimoPosteRecemCriado(item.getId());
            i++;
        }
        Pair2<List<ParcelableSettings>, Integer[]> data = new Pair2<>(settings, bomb);
        this.filterData.setValue(data);
    }

    /**
     * Only switches between POSTES and ORDENS; in any other mode it just makes the poles visible.
     * modeChanged is false when moving to orders and true when moving to poles.
     */
    public void toggleMode() {
        this.postesVisible.setValue(true);
        if (this.mode == TipoMapa.POSTES) {
            if (!this.session.getServiceOrderPermission()) {
                this.dialogs.setValue(new ConfigValues(R.string.atencao,
                        R.string.selec_modo_ordens_perm));
            } else {
                this.mode = TipoMapa.ORDENS;
                this.modeChanged.setValue(false);
                this.showOrders();
                if (!this.poles.isEmpty()) {
                    // Centers on the first order after loading, with -1 as the zoom value.
                    this.cameraPosition.setValue(new CameraPosition(this.poles.get(0).getLatitude(), this.poles.get(0).getLongitude(), -1d));
                }
            }
        } else {
            if (this.mode == TipoMapa.ORDENS) {
                this.mode = TipoMapa.POSTES;
                this.modeChanged.setValue(true);
                this.loadNearbyOrders();
                if (!this.poles.isEmpty()) {
                    this.cameraPosition.setValue(new CameraPosition(this.poles.get(0).getLatitude(), this.poles.get(0).getLongitude(), -1d));
                }
            }
        }
    }

    /**
     * Stores the evaluation list of the current order along with the given count of evaluated
     * items.
     */
    public void saveEvaluation(Integer done) {
        this.evaluationStore.updateEvaluation(this.orderId, done, this.evaluationItems);
    }

    /**
     * Redraws the nearby poles whether or not the save worked; the success message is shown only
     * when it did.
     */
    public void onEvaluationSaved(boolean saved) {
        this.loadNearbyOrders();
        if (saved) {
            this.messages.setValue(new ConfigValues(true, R.string.item_atualizado_sucesso,
                    R.color.md_green_500));
        }
    }

    public void onLocationUpdate(Location loc) {
        // A fix with zero latitude or longitude is ignored outright.
        if (loc.getLatitude() != 0f && loc.getLongitude() != 0f) {
            // Both stored coordinates at zero means this is the first fix, so the map is set up
            // once; later fixes only update the position.
            if (this.userLat == 0f && this.userLng == 0f) {
                this.userLng = loc.getLongitude();
                this.userLat = loc.getLatitude();
                // Coordinate selection loads and draws the poles around the first fix, runs both
                // hooks, then centers with zoom 1.
                if (this.mode == TipoMapa.SELECIONAR_COORDENADA) {
                    this.loadNearbyPoles();
                    this.showMarkers();
                    this.onPolesLoaded();
                    this.onMapReady();
                    this.cameraPosition.setValue(new CameraPosition(loc.getLatitude(),
                            loc.getLongitude(), 1d));
                } else if ((this.mode == TipoMapa.ORDENS
                        || this.mode == TipoMapa.ORDEM_UNICA) || this.mode == TipoMapa.RECEM_CRIADOS) {
                    // Order and recent modes center on the user only when nothing was loaded, so a
                    // loaded list keeps its own framing.
                    if (this.poles.isEmpty()) {
                        this.cameraPosition.setValue(new CameraPosition(loc.getLatitude(),
                                loc.getLongitude(), 1d));
                    }
                } else {
                    this.cameraPosition.setValue(new CameraPosition(loc.getLatitude(),
                            loc.getLongitude(), 1d));
                }
            } else {
                this.userLng = loc.getLongitude();
                this.userLat = loc.getLatitude();
            }
        }
    }

    /**
     * Marks the entry as pending and records access level, orientation, evaluator position and
     * time. The status is set before the marker is posted, so colorForEvaluation already returns
     * the pending color; the access level id is looked up by the comment text, and the marker
     * passes false as its flag.
     */
    public void updateEvaluation(Integer pos, String comment, String orientation) {
        Evaluation2 evaluation = this.evaluationItems.get(pos);
        evaluation.setAccessLevelId(this.syncRepo.findByDescription(comment).getId());
        evaluation.setStatus(this.STATUS_PENDING);
        this.markers.setValue(new LocationRequest2(evaluation.getLocation().latitude, evaluation.getLocation().longitude,
                R.drawable.poste_50, this.colorForEvaluation(pos),
                false, pos, MarkerAnchorHolder.MarkerAnchor.CENTER));
        evaluation.setOrientation(orientation);
        evaluation.setEvaluatorLocation(new geo.GeoPoint(this.userLat, this.userLng));
        evaluation.setEvaluatedAt(this.profile.buildDateTime().getContact());
        this.evaluationItems.set(pos, evaluation);
    }

    protected void onOrientationChanged() {
    }

    /**
     * Needs a known user position; it builds the rotation matrix from the last gravity and
     * geomagnetic values, then takes the azimuth from the orientation angles.
     */
    public void updateOrientation() {
        if (this.userLat != 0f && this.userLng != 0f) {
            float[] R = new float[9];
            float[] orientation = new float[3];
            SensorManager.getRotationMatrix(R, null, this.gravity, this.geomagnetic);

            SensorManager.getOrientation(R, orientation);

            // Orientation gives the azimuth in radians within [-π, π]; in degrees, adding 360 and
            // taking the remainder maps it into [0, 360), so -90 becomes 270 and 90 stays 90.
            this.azimuth = (float) (Math.toDegrees(orientation[0]) + 360) % 360;

            this.onOrientationChanged();
        }
    }

    public void focusOnUser() {
        // The && terms bind first: outside the three order-like modes, or whenever no poles are
        // loaded, the camera goes to the first stored coordinates with no zoom; otherwise it goes
        // to the first loaded pole with zoom 1.
        if ((this.mode != TipoMapa.ORDENS
                && this.mode != TipoMapa.ORDEM_UNICA) && this.mode != TipoMapa.RECEM_CRIADOS
                || this.poles.isEmpty()) {
            geo.GeoPoint coordinate = this.poleDatabase.getFirstCoordinates();
            if (coordinate != null) {
                this.cameraPosition.setValue(new CameraPosition(coordinate.getLatitude(), coordinate.getLongitude(), null));
            }
        } else {
            this.cameraPosition.setValue(new CameraPosition(this.poles.get(0).getLatitude(),
                    this.poles.get(0).getLongitude(), 1d));
        }
    }

    /**
     * Warns when nothing is loaded, otherwise centers on the first pole; refreshed is set true in
     * both cases.
     */
    public void focusOnPole() {
        if (this.poles.isEmpty()) {
            this.dialogs.setValue(new ConfigValues(R.string.atencao,
                    R.string.nenhum_ordem_encontrada));
        } else {
            this.cameraPosition.setValue(new CameraPosition(this.poles.get(0).getLatitude(),
                    this.poles.get(0).getLongitude(), -1d));
        }
        this.refreshed.setValue(true);
    }

    /**
     * The result arrives later through onLocationResult, while refreshed is set true right away
     * without waiting for it.
     */
    public void requestLocation(LocationTracker tracker) {
        tracker.requestCurrentLocation(this::onLocationResult);
        this.refreshed.setValue(true);
    }

    /**
     * A null location shows a dialog; a valid one centers the camera with zoom -1 and runs the
     * orientation hook, and the map-ready hook runs only in evaluation, pole selection and pole
     * modes.
     */
    private void onLocationResult(Location location) {
        if (location != null) {
            this.cameraPosition.setValue(new CameraPosition(location.getLatitude(),
                    location.getLongitude(), -1d));
            this.onOrientationChanged();
            if (this.mode == TipoMapa.AVALIACAO || this.mode == TipoMapa.SELECIONAR_POSTE || this.mode == TipoMapa.POSTES) {
                this.onMapReady();
            }
        } else {
            this.dialogs.setValue(new ConfigValues(R.string.atencao,
                    R.string.nao_foi_possivel_obter_loc));
        }
    }

    public void onResume() {
    }

    protected void onMapReady() {
    }

    /**
     * Needs loadClosestPoles to have run, since nearbyPoles is null before that; an empty set
     * shows an error message.
     */
    public void showDistances() {
        if (!this.nearbyPoles.isEmpty()) {
            this.sortPolesByDistance();
        } else {
            this.messages.setValue(new ConfigValues(false, R.string.dist_err_indisponivel,
                    R.color.colorError));
        }
    }

    /**
     * Pairs each nearby pole label with its distance in kilometers from the user and sorts
     * ascending, so the closest pole comes first.
     */
    private void sortPolesByDistance() {
        ArrayList<Measurement> measurements = new ArrayList<>();
        for (int i = 0; i < this.nearbyPoles.size(); i++) {
            DistanceCalculator calculator = new DistanceCalculator(null);
            measurements.add(new Measurement(this.nearbyPoles.get(i).getLabel(),
                    calculator.distanceKm(this.userLat, this.userLng,
                            this.nearbyPoles.get(i).getLatitude(), this.nearbyPoles.get(i).getLongitude())));
        }
        measurements.sort(Comparator.comparing(Measurement::getWeight));
        this.distances.setValue(measurements);
    }

    /**
     * Loads all recently created poles, warns when there are none, otherwise draws them and
     * centers on the first; refreshed is set true in both cases.
     */
    public void loadRecentAndFocus() {
        this.loadRecentOrders();
        if (this.poles.isEmpty()) {
            this.dialogs.setValue(new ConfigValues(R.string.atencao,
                    R.string.nenhum_poste_num_cidade));
        } else {
            this.showMarkers();
            this.cameraPosition.setValue(new CameraPosition(this.poles.get(0).getLatitude(),
                    this.poles.get(0).getLongitude(), -1d));
        }
        this.refreshed.setValue(true);
    }

    /**
     * Replaces the poles with those that have an attached transformer, then warns or draws;
     * refreshed is set true in both cases.
     */
    public void loadClosest() {
        this.poles = this.poleDatabase.queryPostesComTransformadorAnexo();
        if (this.poles.isEmpty()) {
            this.dialogs.setValue(new ConfigValues(R.string.atencao,
                    R.string.nenhum_poste_cadastrad));
        } else {
            this.showMarkers();
        }
        this.refreshed.setValue(true);
    }

    /**
     * The index is the marker position given by showMarkers, so it is resolved against poles, or
     * against evaluationItems in evaluation mode.
     */
    public void onMarkerClick(int index) {
        if (this.mode == TipoMapa.RECEM_CRIADOS) {
            this.showPoleDetail(index);
        } else if (this.mode == TipoMapa.SELECIONAR_POSTE) {
            // Only poles inside the inner box of loadClosestPoles can be picked, and only when
            // they have no plate history.
            if (index < this.poles.size() && this.containsNearbyPole(this.poles.get(index).getLabel())) {
                if (this.poleDatabase.getHistoricoPlaqueta(this.poles.get(index).getLabel()) == null) {
                    this.selectedPole.setValue(this.poles.get(index).getLabel());
                } else {
                    this.dialogs.setValue(new ConfigValues(R.string.atencao, R.string.selec_poste_trocado));
                }
            }
        } else {
            if (this.mode == TipoMapa.AVALIACAO) {
                // An evaluation opens only when it is in the list, inside the radius box around
                // the user, and already marked DONE.
                if (index < this.evaluationItems.size() &&
                        this.isWithinRange(this.evaluationItems.get(index)) &&
                        this.evaluationItems.get(index).getStatus().equals(this.STATUS_DONE)) {
                    this.openEvaluation(index);
                }
            } else {
                if (this.mode == TipoMapa.POSTES) {
                    // A pole with a label that is marked uninstalled gives an error message; any
                    // other pole goes through the selectPole checks, using its altitude field as
                    // the id.
                    if (!this.poles.get(index).getLabel().isEmpty() && this.poleDatabase.isDesinstalado(this.poles.get(index).getLabel())) {
                        this.messages.setValue(new ConfigValues(false, R.string.selec_poste_desinstalado,
                                R.color.colorError));
                    } else {
                        this.selectPole(this.poles.get(index).getAltitude());
                    }
                } else {
                    if (this.mode == TipoMapa.ORDENS || this.mode == TipoMapa.ORDEM_UNICA) {
                        // For orders the altitude field holds the order id, so that value is what
                        // gets posted.
                        this.selectedOrder.setValue(this.poles.get(index).getAltitude());
                    }
                }
            }
        }
    }

    /**
     * Counts the entries whose status is not NONE and always stores that count with the list,
     * complete or not.
     */
    public void countEvaluations() {
        int done = 0;
        for (int i = 0; i < this.evaluationItems.size(); i++) {
            if (!this.evaluationItems.get(i).getStatus().equals(this.STATUS_NONE)) {
                done++;
            }
        }
        this.evaluationStore.updateEvaluation(this.orderId, done, this.evaluationItems);
    }

    /**
     * Saves and signals completion only when every entry is evaluated, otherwise posts the count.
     * An empty list counts as complete, since 0 equals 0.
     */
    public void checkAllEvaluated() {
        int done = 0;
        for (int i = 0; i < this.evaluationItems.size(); i++) {
            if (!this.evaluationItems.get(i).getStatus().equals(this.STATUS_NONE)) {
                done++;
            }
        }
        if (done == this.evaluationItems.size()) {
            this.saveEvaluation(done);
            this.evaluationDone.setValue(true);
        } else {
            this.evaluatedCount.setValue(done);
        }
    }

    /**
     * Loads the poles around the user and draws them, adding a dialog when none were found.
     */
    private void loadNearbyOrders() {
        this.loadNearbyPoles();
        if (this.poles.isEmpty()) {
            // Clears the markers of the earlier mode, so none is left without its pole.
            this.showMarkers();
            this.dialogs.setValue(new ConfigValues(R.string.atencao, R.string.nenhum_poste_num_cidade));
        } else {
            this.showMarkers();
        }
    }

    /**
     * Posts the evaluation id followed by the list index, or an error message for a null index or
     * entry.
     */
    private void openEvaluation(Integer index) {
        if (index != null && this.evaluationItems.get(index) != null) {
            this.evaluationSelection.setValue(new Integer[]{this.evaluationItems.get(index).getId(), index});
        } else {
            this.messages.setValue(new ConfigValues(false, R.string.nenhum_item_encontrado,
                    R.color.colorError));
        }
    }

    /**
     * Compares with Objects.equals, so a null status gets gray; open is blue, in progress purple,
     * reopened light red, and any other status gray.
     */
    private Integer colorForStatus(String status) {
        Integer color;
        if (Objects.equals(status, ItemStatus.STATUS_OPEN))
            color = R.color.status_azul;
        else {
            if (Objects.equals(status, ItemStatus.STATUS_IN_PROGRESS))
                color = R.color.purple_200;
            else {
                if (Objects.equals(status, ItemStatus.STATUS_REOPENED))
                    color = R.color.md_red_300;
                else color = R.color.status_cinza;
            }
        }
        return color;
    }

}
