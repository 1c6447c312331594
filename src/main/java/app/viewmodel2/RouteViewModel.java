/*
 * Runs one service order's screen: loadRoute fetches the order into selected and its municipality
 * into details, then fills LiveData, splits devices and loads photos. It must run before the other
 * public methods, nearly all of which read selected. Fifteen data sources and the user id in
 * profileId are fetched once in the constructor. MutableLiveData holds screen state, while
 * SingleEventLiveData carries one-shot errors, messages, navigation arguments and URIs. Opening
 * the route goes from openMap through a NetworkMonitor callback into onNetworkState, which posts
 * route arguments or map choices; saveRoute then stores a choice and posts the arguments.
 */
package app.viewmodel2;

import com.valvitec.administrador.siipmobile.R;
import app.closure.FechamentoDetalhe;
import app.order.ItemStatus;

import app.dao.EquipeDao;
import app.dao.MunicipioDao;
import app.dao.PermissionDao;
import app.dao.TipoOcorrenciaDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.dao2.OrderPhotoDao;
import app.dao3.OrdemFechamentoDao;
import app.dao3.ServiceOrderDao;
import app.dao4.PoleTransformerDao;
import app.dao4.PosteRepository;
import app.database.dao.ObraDao;
import app.database.dao.TipoObraDao;
import app.database3.ClosureProductDao;
import app.database3.KitProductDao;
import app.database3.RlProdutoPosteDao;
import app.entity.ConfigValues;
import app.entity.TaggedValue;
import app.files.DirectoryController;
import app.model.FlaggedItem;
import app.model4.RangeSettings;
import app.model5.Group;
import app.model6.PoleSettings;
import app.model6.Team;

import android.app.Application;
import android.location.Location;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ui.componentes.DateUtils;
import ui.componentes.DistanceCalculator;
import ui.componentes.LocationTracker;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

public class RouteViewModel extends AndroidViewModel {

    private final ServiceOrderDao routeRepository;
    private final PosteRepository dataSource;
    private final EquipeDao deviceRepository;
    private final TipoOcorrenciaDao timeRepository;
    private final MunicipioDao locationRepository;
    private final KitProductDao connectivity;
    private final PermissionDao ownerRepository;
    private final OrdemFechamentoDao tripRepository;
    private final ObraDao alarmRepository;
    private final TipoObraDao geoRepository;
    private final RlProdutoPosteDao stopRepository;
    private final OrderPhotoDao itemRepository;
    private final ClosureProductDao listRepository;
    private final PoleTransformerDao settingsRepository;
    private final UserChoicesDao localRepository;
    /**
     * Id of the user from UserDao, read once; it keys the permission set and the stored map
     * choice.
     */
    private final Integer profileId;
    /**
     * Set by loadRoute from the order's obra and passed to closeOrder in submitRoute; it stays as
     * it was when the order has no obra.
     */
    private boolean flagged;
    /**
     * Obra type description for the order, sent by checkRouteReady as the second update argument.
     */
    private String label;
    private final SingleEventLiveData<Map.Entry<Boolean, String>> pairEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<Uri> uriEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<ConfigValues> errorEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<ConfigValues> successEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<Integer[]> routeArgsEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<String[]> createArgsEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<String[]> updateArgsEvent = new SingleEventLiveData<>();
    private final SingleEventLiveData<ArrayList<TaggedValue>> mapOptionsEvent = new SingleEventLiveData<>();
    private final MutableLiveData<Integer[]> alertData = new MutableLiveData<>();
    private final MutableLiveData<String[]> shareData = new MutableLiveData<>();
    private final MutableLiveData<String> addressData = new MutableLiveData<>();
    private final MutableLiveData<String> labelData = new MutableLiveData<>();
    private final MutableLiveData<String> nameData = new MutableLiveData<>();
    private final MutableLiveData<Double> distanceData = new MutableLiveData<>();
    private final MutableLiveData<ItemStatus> selectedData = new MutableLiveData<>();
    private final MutableLiveData<Integer> shortTitleData = new MutableLiveData<>();
    private final MutableLiveData<String> routeLabelData = new MutableLiveData<>();
    private final MutableLiveData<List<Group>> relayList = new MutableLiveData<>();
    private final MutableLiveData<List<Group>> reactorList = new MutableLiveData<>();
    private final MutableLiveData<List<Group>> lampList = new MutableLiveData<>();
    private final MutableLiveData<List<Group>> armList = new MutableLiveData<>();
    private final MutableLiveData<List<Group>> bulbList = new MutableLiveData<>();
    private final MutableLiveData<List<FlaggedItem>> itemsData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> flagData = new MutableLiveData<>();
    private final MutableLiveData<Integer> completedId = new MutableLiveData<>();
    /**
     * The order loaded by loadRoute; it is null until then, and nearly every method dereferences
     * it.
     */
    private ItemStatus selected;
    /**
     * Municipality record for selected; it supplies the map file name, the screen name, the create
     * description and the phone visibility flag.
     */
    private PoleSettings details;

    public LiveData<Integer[]> alertState = alertData;
    public LiveData<String[]> shareState = shareData;
    public LiveData<String> addressState = addressData;
    public LiveData<String> labelState = labelData;
    public LiveData<Map.Entry<Boolean, String>> pairState = pairEvent;
    public LiveData<String> nameState = nameData;
    public LiveData<Double> distanceState = distanceData;
    public LiveData<Uri> uriState = uriEvent;
    public LiveData<ConfigValues> errorState = errorEvent;
    public LiveData<ConfigValues> successState = successEvent;
    public LiveData<Integer[]> routeArgsState = routeArgsEvent;
    public LiveData<ArrayList<TaggedValue>> mapOptionsState = mapOptionsEvent;
    public LiveData<String[]> createArgsState = createArgsEvent;
    public LiveData<String[]> updateArgsState = updateArgsEvent;
    public LiveData<ItemStatus> selectedState = selectedData;
    public LiveData<Integer> shortTitleState = shortTitleData;
    public LiveData<String> routeLabelState = routeLabelData;
    public LiveData<List<Group>> relayState = relayList;
    public LiveData<List<Group>> reactorState = reactorList;
    public LiveData<List<Group>> lampState = lampList;
    public LiveData<List<Group>> armState = armList;
    public LiveData<List<Group>> bulbState = bulbList;
    public LiveData<List<FlaggedItem>> itemsState = itemsData;
    public LiveData<Boolean> flagState = flagData;
    public LiveData<Integer> completedState = completedId;

    /**
     * profileId is read here only once, so this instance does not see a later change of user.
     */
    public RouteViewModel(@NonNull Application application) {
        super(application);
        routeRepository = ServiceOrderDao.getInstance(application.getApplicationContext());
        dataSource = PosteRepository.getInstance(application.getApplicationContext());
        deviceRepository = EquipeDao.getInstance(application.getApplicationContext());
        timeRepository = TipoOcorrenciaDao.getInstance(application.getApplicationContext());
        locationRepository = MunicipioDao.getInstance(application.getApplicationContext());
        connectivity = KitProductDao.getInstance(application.getApplicationContext());
        ownerRepository = PermissionDao.getInstance(application.getApplicationContext());
        tripRepository = OrdemFechamentoDao.getInstance(application.getApplicationContext());
        alarmRepository = ObraDao.getInstance(application.getApplicationContext());
        geoRepository = TipoObraDao.getInstance(application.getApplicationContext());
        stopRepository = RlProdutoPosteDao.getInstance(application.getApplicationContext());
        itemRepository = OrderPhotoDao.getInstance(application.getApplicationContext());
        listRepository = ClosureProductDao.getInstance(application.getApplicationContext());
        settingsRepository = PoleTransformerDao.getInstance(application.getApplicationContext());
        localRepository = UserChoicesDao.getInstance(application.getApplicationContext());
        profileId = UserDao.getInstance(application.getApplicationContext()).getId();
    }


    /**
     * An empty photo list posts nothing and leaves itemsState at its earlier value.
     */
    private void refreshItems() {
        List<FlaggedItem> list = itemRepository.findByOrdem(selected.getId());
        if (!list.isEmpty()) itemsData.setValue(list);
    }

    /**
     * Chooses the map mode from connectivity and from whether a map file exists at
     * location/<municipalityId>.map; for location /maps and municipality 12 that path is
     * /maps/12.map.
     */
    private void onNetworkState(@NonNull String location, @Nullable Integer entry, @NonNull NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {
            File dir = new File(location + "/" + details.getMunicipalityId() + ".map");
            if (dir.exists()) {
                // With no stored choice, two options, both with id -1, go out through
                // mapOptionsState for the user to pick; otherwise the stored entry goes straight
                // out.
                if (entry == null) {
                    ArrayList<TaggedValue> list = new ArrayList<>();
                    list.add(new TaggedValue(-1, "Mapa Online", null));
                    list.add(new TaggedValue(-1, "Mapa Offline", null));
                    mapOptionsEvent.setValue(list);
                } else {
                    postRouteArgs(entry);
                }
            } else {
                // Connected but without a map file, the route arguments go out with entry 0.
                postRouteArgs(0);
            }
        } else {
            File dir = new File(location + "/" + details.getMunicipalityId() + ".map");
            if (dir.exists()) {
                // Offline with a map file, the entry is 1; offline without one ends in a yellow
                // no-internet warning.
                postRouteArgs(1);
            } else {
                errorEvent.setValue(new ConfigValues(false, R.string.msg_sem_internet, R.color.alerta_amarelo));
            }
        }
    }

    /**
     * Does nothing when either coordinate or the location fix is missing; unlike openMap, it does
     * not skip 0.0 coordinates.
     */
    private void updateDistance(@Nullable Location location) {
        if (selected.getLatitude() == null || selected.getLongitude() == null || location == null) return;
        DistanceCalculator calculator = new DistanceCalculator(location);
        distanceData.setValue(calculator.distanceFromLocation(selected.getLatitude(), selected.getLongitude()));
    }

    /**
     * Checks run in order: location services first, then usable coordinates (null or exactly 0.0
     * counts as none), then the network; each failure posts one error and stops.
     */
    public void openMap(@NonNull LocationTracker tracker, @NonNull String location) {
        if (tracker.isLocationEnabled()) {
            if (selected.getLatitude() == null || selected.getLongitude() == null
                    || selected.getLatitude() == 0.0d || selected.getLongitude() == 0.0d) {
                errorEvent.setValue(new ConfigValues(false, R.string.erro_ordem_sem_rota, R.color.colorError));
            } else {
                // The stored choice is read before the monitor starts, so the callback can hand it
                // to onNetworkState; null there makes onNetworkState offer the choices.
                Integer entry = localRepository.getMapOnOff(profileId);
                // The monitor is not kept in a field, so only its callback carries the result on
                // to onNetworkState.
                new NetworkMonitor(this.getApplication().getApplicationContext(), state -> onNetworkState(location, entry, state));
            }
        } else {
            errorEvent.setValue(new ConfigValues(false, R.string.msg_localizacao_desativada, R.color.colorError));
        }
    }

    /**
     * Publishes only the products that differ between the pole's registered products and the
     * order's closure products, both keyed by the same Integer id, then buckets them by device
     * type. Example: pole keys {1, 2} and closure keys {2, 3} give the products for 1 and 3, and
     * key 2 is dropped.
     */
    public void splitDevicesByType(){
        List<Group> relay = new ArrayList<>();
        List<Group> reactor = new ArrayList<>();
        List<Group> lamp = new ArrayList<>();
        List<Group> arm = new ArrayList<>();
        List<Group> bulb = new ArrayList<>();

        List<Group> list = new ArrayList<>();
        Map<Integer, Group> devicesCadastrados = stopRepository.findDetailsByPoste(selected.getPosteId());
        Map<Integer, Group> devicesFechamentos = listRepository.getSummariesByOrder(selected.getId());
        //Produtos cadastrados no poste e não lançados no fechamento
        for (Map.Entry<Integer, Group> entry : devicesCadastrados.entrySet()) {
            if (!devicesFechamentos.containsKey(entry.getKey())) {
                list.add(entry.getValue());
            }
        }
        //Produtos lançados no fechamento e não cadastrados no poste
        for (Map.Entry<Integer, Group> entry : devicesFechamentos.entrySet()) {
            if (!devicesCadastrados.containsKey(entry.getKey())) {
                list.add(entry.getValue());
            }
        }

        // Types other than the five strings checked below fall into no bucket and are not shown.
        for (Group item : list) {
            if (Objects.equals(item.getDeviceType(),"RELE")){
                relay.add(item);
            }

            if (Objects.equals(item.getDeviceType(),"REATOR")){
                reactor.add(item);
            }

            if (Objects.equals(item.getDeviceType(),"LUMINARIA")){
                lamp.add(item);
            }
            if (Objects.equals(item.getDeviceType(),"BRACO")){
                arm.add(item);
            }

            if (Objects.equals(item.getDeviceType(),"LAMPADA")){
                bulb.add(item);
            }
        }

        // Every bucket is posted, empty or not, so observers also learn when a type has nothing.
        relayList.setValue(relay);
        reactorList.setValue(reactor);
        lampList.setValue(lamp);
        armList.setValue(arm);
        bulbList.setValue(bulb);
    }

    /**
     * Gates starting work on the order, and every path ends in exactly one posted error or
     * argument set. A team must exist for the equipe id, since getProviders is called on it.
     */
    public void checkRouteReady(@NonNull LocationTracker tracker) {

        Team team = deviceRepository.findById(selected.getEquipeId());
        boolean providers = team.getProviders() != null;
        // Both a non-null provider set and available stock are needed; the else branch tells the
        // two failures apart.
        if (providers && connectivity.hasStock()) {
            if (ownerRepository.findPermissionSet(profileId).getCloseOrderPermission()) {
                boolean vinculado = tripRepository.hasResponsibleAndExecutor(selected.getId());
                // Without the link, it proceeds only when the local user choices hold both a
                // responsible and an executor (hasAssignments).
                if (!vinculado && !localRepository.hasAssignments()) {
                    errorEvent.setValue(new ConfigValues(false, R.string.erro_rota_vazia, R.color.colorError));
                    return;
                }
                if (tracker.isLocationEnabled()) {
                    // The error fires only for a non-null plaqueta that dataSource reports as
                    // desinstalado; a null plaqueta goes on to the create or update branch.
                    if (selected.getPlaqueta() != null && (selected.getPlaqueta() == null || dataSource.isDesinstalado(selected.getPlaqueta()))) {
                        errorEvent.setValue(new ConfigValues(false, R.string.erro_rota_indisponivel, R.color.colorError));
                    } else {
                        // Orders without an obra post create arguments (order id, status,
                        // municipality description, equipe id); orders with one post update
                        // arguments (order id, obra label, obra id).
                        if (selected.getObraId() == null) {
                            createArgsEvent.setValue(new String[]{String.valueOf(selected.getId()), selected.getStatus(), details.getDescription(), String.valueOf(selected.getEquipeId())});
                        } else {
                            updateArgsEvent.setValue(new String[]{selected.getId().toString(), label, selected.getObraId().toString()});
                        }
                    }
                } else {
                    errorEvent.setValue(new ConfigValues(false, R.string.msg_localizacao_desativada, R.color.colorError));
                }
            } else {
                errorEvent.setValue(new ConfigValues(false, R.string.msg_sem_permissao, R.color.colorError));
            }
        } else {
            if (!providers) {
                errorEvent.setValue(new ConfigValues(false, R.string.erro_rota, R.color.colorError));
            } else {
                errorEvent.setValue(new ConfigValues(false, R.string.aviso_rota_offline, R.color.alerta_amarelo));
            }
        }

    }

    /**
     * Builds a fresh LiveData on each call, holding the getTime millis of what DateUtils.addHours
     * returns for the order date and numeroHoras.
     */
    public LiveData<Long> getDeadline(){
        return new MutableLiveData<>(DateUtils.addHours(selected.getNumeroHoras(), selected.getDataOrdemServico()).getTime());
    }

    public void requestLocation(@NonNull LocationTracker tracker) {
        tracker.requestCurrentLocation(this::updateDistance);
    }

    /**
     * Observers read the array by position: order id, municipio id, equipe id, then the map entry.
     */
    public void postRouteArgs(@NonNull Integer entry) {
        routeArgsEvent.setValue(new Integer[]{selected.getId(), selected.getMunicipioId(), selected.getEquipeId(), entry});
    }

    /**
     * Closes the order locally; on success it removes the photo files and posts the order id to
     * completedState, and on failure it posts one error.
     */
    public void submitRoute() {

        FechamentoDetalhe data;

        // An ocorrencia id of 2 loads the closure details together with the order's poste id, and
        // any other value loads them without it.
        if (tripRepository.getOcorrenciaId(selected.getId()) == 2) {
            data = tripRepository.loadWithObra(selected.getId(), new FechamentoDetalhe(), routeRepository.findPosteId(selected.getId()));
        } else {
            data = tripRepository.loadDetails(selected.getId(), new FechamentoDetalhe());
        }

        if (data.getPoste() != null) {
            // The photos are fetched before closing because their file paths are needed to delete
            // the files after closeOrder succeeds.
            List<FlaggedItem> photos = itemRepository.findByOrdem(selected.getId());
            Integer posteIdAtivo = data.getPoste().getId();

            //check existing entity
            RangeSettings entity = settingsRepository.findLinkByPoste(posteIdAtivo);
            if(settingsRepository.existsForPoste(posteIdAtivo)) {
                // When another pole holds the same active, offset and end values, its code is
                // appended to a success message, and closing still goes ahead.
                String code = settingsRepository.findOtherPosteCode(entity.getActive(), entity.getOffsetValue(), entity.getEndValue());
                if (code != null) {
                    successEvent.setValue(new ConfigValues(true, getApplication().getString(R.string.msg_transformador_outro_poste) + " " + code));
                }
            }

            // flagged comes from loadRoute's obra lookup, so an order without an obra passes false
            // unless an earlier loadRoute on this instance set it.
            boolean results = routeRepository.closeOrder(selected.getId(), posteIdAtivo, entity, flagged);
            if (results) {
                for (FlaggedItem photo : photos) {
                    DirectoryController.deleteFile(photo.getDescription());
                }
                completedId.setValue(selected.getId());
            } else {
                errorEvent.setValue(new ConfigValues(false, R.string.erro_finalizar_ordem, R.color.colorError));
            }
        } else {
            //Fecha a ordem sem vínculo poste
            boolean results = routeRepository.closeOrder(selected.getId(), null, null, true);
            if (results) {
                completedId.setValue(selected.getId());
            } else {
                errorEvent.setValue(new ConfigValues(false, R.string.erro_finalizar_ordem, R.color.colorError));
            }
        }

    }

    public void showAlert() {
        // Only the three deadline colors below produce an alert; any other color from
        // DateUtils.statusColor posts nothing.
        int color = DateUtils.statusColor(selected.getDataOrdemServico().getTime(), selected.getNumeroHoras());
        if (color == R.color.prazo_vencido) {
            alertData.setValue(new Integer[]{R.string.alerta_prazo_vencido, color});
        } else if (color == R.color.prazo_uma_hora) {
            alertData.setValue(new Integer[]{R.string.alerta_prazo_uma_hora, color});
        } else if (color == R.color.prazo_tres_horas) {
            alertData.setValue(new Integer[]{R.string.alerta_prazo_tres_horas, color});
        }
    }

    public void loadAddress() {
        // A missing team posts nothing here, unlike checkRouteReady, which needs a team.
        Team team = deviceRepository.findById(selected.getEquipeId());
        if (team != null) {
            addressData.setValue(team.getDescription());
        }
    }

    public void updateTitle() {
        // Any status other than STATUS_IN_PROGRESS, including null, gets the first short title.
        if (!Objects.equals(selected.getStatus(), ItemStatus.STATUS_IN_PROGRESS)) {
            shortTitleData.setValue(R.string.titulo_curto_ordem);
        } else {
            shortTitleData.setValue(R.string.titulo_curto_ordem_estatica);
        }
    }

    public void loadDistanceLabel() {
        labelData.setValue(timeRepository.findDescriptionById(selected.getOcorrenciaId()));
    }

    public void loadShare() {
        String url = selected.getPriorityType().getDescription();
        Integer codigo = selected.getPriorityType().getHours();

        // Shares only when the description is non-empty and hours is above zero, so hours 0 or a
        // null description posts nothing; the array is [hours label, description].
        if (url != null && !url.isEmpty() && codigo != null && codigo > 0) {
            shareData.setValue(new String[]{selected.getPriorityType().getHoursLabel(), url});
        }
    }


    /**
     * Only a flag of exactly TRUE saves the entry as the user's map choice, which openMap reads
     * later; null or false still posts route arguments for this one time.
     */
    public void saveRoute(@NonNull Integer entry, @Nullable Boolean flag) {
        if (flag != null) {
            if (flag) {
                localRepository.setMapOnOff(profileId, entry);
            }
        }
        postRouteArgs(entry);
    }

    public void emitFirstPair() {
        // A one-entry HashMap turns the pair into a Map.Entry; with a single entry,
        // iterator().next() always returns it, and a HashMap accepts a null key or value.
        Map<Boolean, String> entry = new HashMap<>();
        entry.put(details.getPhoneClaimantVisible(), selected.getTelefoneFormatado());
        pairEvent.setValue(entry.entrySet().iterator().next());
    }

    /**
     * Must run before the rest of the class, because it sets selected and details, which the later
     * calls here and most public methods read.
     */
    public void loadRoute(@NonNull final Integer id, @NonNull Boolean flag) {

        this.selected = routeRepository.findOrder(id);
        this.details = locationRepository.findById(selected.getMunicipioId());
        nameData.setValue(details.getDescription());

        // Without an obra, flagged, label and routeLabelState keep whatever an earlier call set.
        if (selected.getObraId() != null) {
            this.flagged = alarmRepository.findById(selected.getObraId()).isPermitirUsarKit();
            this.label = geoRepository.findDescricaoByObraId(selected.getObraId());
            routeLabelData.setValue(label);
        }

        // Requires a non-null status, since equals is called on it. flagState is only ever set to
        // true here, never reset.
        if(selected.getStatus().equals(ItemStatus.STATUS_IN_PROGRESS) && flag){
            flagData.setValue(true);
        }

        // selectedState is posted first, then the device lists, then the photos.
        selectedData.setValue(selected);
        splitDevicesByType();
        refreshItems();
    }

    public void openInMaps() {

        // The URI is built before the coordinate check. For latitude -23.5, longitude -46.6,
        // street Rua A and bairro Centro it reads
        // geo:-23.5,-46.6?q=-23.5,-46.6(Rua%20A%2C%20Centro), since Uri.encode escapes spaces and
        // commas.
        String streetInfo = selected.getLogradouro() + ", " + selected.getBairro();
        String label = Uri.encode(streetInfo);
        Uri uri = Uri.parse("geo:" + selected.getLatitude() + "," + selected.getLongitude() + "?q=" + selected.getLatitude() + "," + selected.getLongitude() + "(" + label + ")");

        // Same rule as openMap: a null or exactly 0.0 coordinate yields the no-route error instead
        // of the URI.
        if ((selected.getLatitude() == null || selected.getLongitude() == null) || (selected.getLatitude() == 0.0d || selected.getLongitude() == 0.0d)) {
            errorEvent.setValue(new ConfigValues(false, R.string.erro_ordem_sem_rota, R.color.colorError));
        } else {
            uriEvent.setValue(uri);
        }

    }

}
