/*
 * Paged, sortable list of service orders for the selected site, with closing of single orders and
 * a multi-step sync with the server. setSelectedSite must run first: it counts the orders, sets
 * the page count and applies the stored sort. refreshPage is the one place that queries a page and
 * publishes it. Sort changes reset to page 1, and page moves stay within 1..pageCount. Sync runs
 * as a callback chain: connection check, readings upload, remote sync, pending upload. Each of its
 * ends calls reloadOrders, which recounts and shows page 1 again.
 */
package app.viewmodel4;

import com.valvitec.administrador.siipmobile.R;
import app.dao.MunicipioDao;
import app.dao.UserChoicesDao;
import app.dao2.OrderPhotoDao;
import app.dao3.OrdemFechamentoDao;
import app.dao3.ServiceOrderDao;
import app.dao4.PoleTransformerDao;
import app.entity.ConfigValues;
import app.enums.SortOrder;
import app.files.DirectoryController;
import app.model.FlaggedItem;
import app.model3.ParcelableSettings;
import app.model4.RangeSettings;
import app.closure.FechamentoDetalhe;
import app.order.ItemStatus;
import app.order.ServiceOrder;
import app.sync.ApiClient;
import app.sync.SyncController;
import app.sync.SyncManager;
import app.util.SortTitle;
import ui.componentes.DistanceCalculator;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import android.app.Application;
import android.location.Location;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OrderListViewModel extends AndroidViewModel {
    private final ServiceOrderDao orderRepository;
    private final OrderPhotoDao itemRepository;
    private final OrdemFechamentoDao statusRepository;
    private final MunicipioDao cityRepository;
    private final UserChoicesDao regionRepository;
    private final PoleTransformerDao searchRepository;
    /**
     * Holds the orders on the current page as last published. refreshPage replaces it each time.
     */
    private List<ServiceOrder> orders;
    private final SingleEventLiveData<Integer> sortRequests;
    private final SingleEventLiveData<ConfigValues> toastMessages;
    private final SingleEventLiveData<ConfigValues> messages;
    private final MutableLiveData<Boolean> connecting;
    private final MutableLiveData<List<ServiceOrder>> visibleOrders;
    private final MutableLiveData<Integer[]> pageInfo;
    private final MutableLiveData<Boolean> routeAvailable;
    private final MutableLiveData<List<ServiceOrder>> allOrders;
    private final MutableLiveData<Boolean> loadingFinished;
    private final MutableLiveData<SortTitle<Integer, String, SortOrder>> sortLabel;

    /**
     * selectedId is the id given to selectRoute and is used for the city lookup and the sync
     * calls. selectedRoute is the team id read when the route was selected. pageIndex is 1-based.
     */
    private int pageIndex, pageSize, pageCount, selectedId, selectedRoute;
    private ParcelableSettings selectedSite;
    private Location location;
    private SortOrder sortOrder;

    public LiveData<Integer> sortRequestsLive;
    public LiveData<List<ServiceOrder>> visibleOrdersLive;
    public LiveData<ConfigValues> messagesLive;
    public LiveData<Integer[]> pageInfoLive;
    public LiveData<Boolean> routeAvailableLive;
    public LiveData<ConfigValues> toastMessagesLive;
    public LiveData<List<ServiceOrder>> allOrdersLive;
    public LiveData<Boolean> connectingLive;
    public LiveData<SortTitle<Integer, String, SortOrder>> sortLabelLive;
    public LiveData<Boolean> loadingFinishedLive;

    public OrderListViewModel(Application application) {
        super(application);
        orderRepository = ServiceOrderDao.getInstance(application.getApplicationContext());
        itemRepository = OrderPhotoDao.getInstance(application.getApplicationContext());
        statusRepository = OrdemFechamentoDao.getInstance(application.getApplicationContext());
        cityRepository = MunicipioDao.getInstance(application.getApplicationContext());
        regionRepository = UserChoicesDao.getInstance(application.getApplicationContext());
        searchRepository = PoleTransformerDao.getInstance(application.getApplicationContext());
        orders = new LinkedList<>();
        sortRequests = new SingleEventLiveData<>();
        toastMessages = new SingleEventLiveData<>();
        messages = new SingleEventLiveData<>();
        connecting = new MutableLiveData<>();
        visibleOrders = new MutableLiveData<>();
        pageInfo = new MutableLiveData<>();
        routeAvailable = new MutableLiveData<>();
        allOrders = new MutableLiveData<>();
        loadingFinished = new MutableLiveData<>();
        sortLabel = new MutableLiveData<>();

        sortRequestsLive = sortRequests;
        visibleOrdersLive = visibleOrders;
        messagesLive = messages;
        pageInfoLive = pageInfo;
        routeAvailableLive = routeAvailable;
        toastMessagesLive = toastMessages;
        allOrdersLive = allOrders;
        connectingLive = connecting;
        sortLabelLive = sortLabel;
        loadingFinishedLive = loadingFinished;
    }

    /**
     * Emits whether the city with this id requires a pole number when an order is closed.
     */
    public void selectRoute(int id) {
        this.selectedId = id;
        this.selectedRoute = regionRepository.getTeamId();
        routeAvailable.setValue(cityRepository.findById(id).getPoleNumberOsClosureRequired());
    }

    /**
     * The order matters: resetPaging counts items for the new site before applySort refreshes the
     * first page with the stored sort.
     */
    public void setSelectedSite(ParcelableSettings site){
        this.selectedSite = site;
        resetPaging();
        applySort(regionRepository.getWorkOrderSort());
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Sync is refused while any order of the site is in progress or reopened, or when the city's
     * update interval is 0. connecting is set true before the network check, and every end of the
     * chain sets it back to false.
     */
    public void startSync(SyncManager sync, ApiClient api){
        if (orderRepository.countByStatusAndObra(ItemStatus.STATUS_IN_PROGRESS, selectedSite.getId()) || orderRepository.countByStatusAndObra(ItemStatus.STATUS_REOPENED, selectedSite.getId())) {
            toastMessages.setValue(new ConfigValues(false, R.string.msg_envie_ordens_pendentes, R.color.alerta_amarelo));
        }
        else if(cityRepository.getUpdateInterval(selectedId) == 0)
            toastMessages.setValue(new ConfigValues(false, R.string.msg_sincronizacao_desativada, R.color.alerta_amarelo));
        else {
            connecting.setValue(true);
            new NetworkMonitor(getApplication().getApplicationContext(), state -> onConnectionChecked(sync, api, state));
        }
    }

    /**
     * Maps each menu item id to a sort order; other ids are ignored.
     */
    public void onSortSelected(Integer id) {
        switch (id) {
            case R.id.sortId:
                applySort(SortOrder.ID);
                break;
            case R.id.sortVencimento:
                applySort(SortOrder.VENCIMENTO);
                break;
            case R.id.sortStatus:
                applySort(SortOrder.STATUS);
                break;
            case R.id.sortBairro:
                applySort(SortOrder.BAIRRO);
                break;
            case R.id.sortPlaqueta:
                applySort(SortOrder.PLAQUETA);
                break;
            case R.id.sortLogradouro:
                applySort(SortOrder.LOGRADOURO);
                break;
            case R.id.sortPrioridade:
                applySort(SortOrder.PRIORIDADE);
                break;
            case R.id.sortProximidade:
                applySort(SortOrder.PROXIMIDADE);
                break;
        }
    }

    /**
     * Occurrence id 2 loads the closure details together with the order's pole id; any other id
     * loads the plain details. Without a pole type nothing happens and no message is shown.
     */
    public void saveOrder(Integer orderId) {
        FechamentoDetalhe detal;
        if (statusRepository.getOcorrenciaId(orderId) == 2)
            detal = statusRepository.loadWithObra(orderId, new FechamentoDetalhe(), orderRepository.findPosteId(orderId));
        else detal = statusRepository.loadDetails(orderId, new FechamentoDetalhe());

        if (detal.getTipoPoste() != null) {
            // Photos are read before closeOrder; their files are deleted only if the close
            // succeeds.
            List<FlaggedItem> photos = itemRepository.findByOrdem(orderId);
            Integer typeId = detal.getTipoPoste().getId();
            RangeSettings link = searchRepository.findLinkByPoste(typeId);
            // If a transformer link exists for this pole and findOtherPosteCode returns a code, a
            // message with that code is shown. The close still goes ahead.
            if (searchRepository.existsForPoste(typeId)) {
                String c = searchRepository.findOtherPosteCode(link.getEnabled(), link.getTransformerId(), link.getPosteId());
                if (c != null)
                    messages.setValue(new ConfigValues(true, getApplication().getString(R.string.msg_transformador_outro_poste) + " " + c));
            }
            if (orderRepository.closeOrder(orderId, typeId, link, selectedSite.isPermitirUsarKit())) {
                for (FlaggedItem item : photos)
                    DirectoryController.deleteFile(item.getDescription());
                refreshPage();
            } else toastMessages.setValue(new ConfigValues(false, R.string.erro_finalizar_ordem, R.color.colorError));
        }
    }

    /**
     * Stops at pageCount. Example: 60 orders at 25 per page give pageCount 3, so page 3 is the
     * last. With no orders pageCount is 0, and the index stays at 1.
     */
    public void nextPage() {
        if (pageIndex < pageCount) {
            pageIndex++;
            refreshPage();
        }
    }

    public void previousPage() {
        if (pageIndex > 1) {
            pageIndex--;
            refreshPage();
        }
    }

    /**
     * Publishes every order of the site sorted by id, passing -1 as offset and limit. This list is
     * separate from the paged list.
     */
    public void loadPageInfo() {
        allOrders.setValue(orderRepository.listOrders(selectedSite.getId(), -1, -1, SortOrder.ID));
    }

    /**
     * Saves the current sort so it survives, then emits the requested index for the view.
     */
    public void requestPage(int index) {
        saveSortOrder();
        sortRequests.setValue(index);
    }

    /**
     * Orders without a distance come before orders with one. Two nulls count as equal. Example:
     * 2.0 against 5.0 gives -1, so the nearer order comes first.
     */
    private static int compareByDistance(ServiceOrder left, ServiceOrder right) {
        Double d1 = left.getDistance();
        Double d2 = right.getDistance();

        if (d1 == null && d2 == null) return 0;
        if (d1 == null) return -1;
        if (d2 == null) return 1;

        return d1 <= d2 ? d1.compareTo(d2) : 1;
    }

    private void onConnectionChecked(SyncManager sync, ApiClient api,
                                     NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED)
            syncOrders(sync, api);
        else {
            connecting.setValue(false);
            toastMessages.setValue(new ConfigValues(false, R.string.aviso_sem_conexao, R.color.alerta_amarelo));
        }
    }

    /**
     * loadingFinished goes false at the start and true in reloadOrders. The static error messages
     * are cleared so this run reports only its own errors.
     */
    public void syncOrders(SyncManager sync, ApiClient api) {
        loadingFinished.setValue(false);
        SyncController controller = new SyncController(getApplication().getApplicationContext(), selectedId);
        SyncManager.resetError();
        SyncController.clearErrorMessage();

        // Final step of every path. The message prefers SyncManager's error text and falls back to
        // SyncController's when it is null. Both outcomes reload the list.
        SyncManager.ResultCallback onCompleted = res -> {
            if (res == SyncManager.SyncResult.SUCCESS) {
                toastMessages.setValue(new ConfigValues(true, R.string.msg_ordens_sincronizadas, R.color.colorSuccess));
                reloadOrders();
            } else {
                toastMessages.setValue(new ConfigValues(false,
                        SyncManager.errorMessage == null ? SyncController.errorMessage : SyncManager.errorMessage, R.color.colorError));
                reloadOrders();
            }
        };

        // Runs after the connection check. Only success goes on to upload readings for selectedId
        // and the site; a failure ends the run here.
        SyncManager.ResultCallback onStartSync = res -> {
            if (res == SyncManager.SyncResult.SUCCESS)
                sync.syncReadings(ApiClient.anonClient, selectedId, selectedSite.getId(), readingResult ->
                        onStepResult(controller, sync, onCompleted, readingResult));

            else {
                toastMessages.setValue(new ConfigValues(false, SyncManager.errorMessage,
                        R.color.colorError));
                reloadOrders();
            }
        };

        sync.checkConnectionThenSync(api, onStartSync);
    }

    /**
     * The remote sync runs even after a failed readings step, and onDownloadResult then reports
     * that failure. Other results do not continue the chain.
     */
    private void onStepResult(SyncController controller, SyncManager sync, SyncManager.ResultCallback onCompleted,
                              SyncManager.SyncResult res) {
        if (res == SyncManager.SyncResult.SUCCESS || res == SyncManager.SyncResult.FAILURE) {
            controller.syncRemote(result ->
                    onDownloadResult(res, sync, onCompleted, controller, result));
        }
    }

    /**
     * syncPending, which finally calls onCompleted, runs only when both the readings step and the
     * remote sync succeeded. Any other combination reports FAILURE directly.
     */
    private void onDownloadResult(SyncManager.SyncResult res, SyncManager sync,
                                  SyncManager.ResultCallback onCompleted, SyncController controller,
                                  SyncController.SyncResult result) {
        if (result == SyncController.SyncResult.SUCCESS && res == SyncManager.SyncResult.SUCCESS) {
            sync.syncPending(ApiClient.anonClient, selectedId, selectedRoute, selectedSite.getId(), onCompleted);
            controller.refreshDataSet();
        } else onCompleted.onResult(SyncManager.SyncResult.FAILURE);
    }

    /**
     * Called from every end of the sync. Recounting before refreshPage keeps pageCount right after
     * the sync has added or removed orders.
     */
    private void reloadOrders() {
        loadPageInfo();
        resetPaging();
        refreshPage();
        loadingFinished.setValue(true);
        connecting.setValue(false);
    }

    private void applySort(SortOrder order) {
        sortOrder = order;
        pageIndex = 1;
        updateSortLabel();
        refreshPage();
    }

    /**
     * The page size is fixed at 25. Example: 51 orders give ceil(51 / 25.0) = 3 pages.
     */
    private void resetPaging() {
        pageIndex = 1;
        pageSize = 25;
        int totalItems = orderRepository.countByObra(selectedSite.getId());
        pageCount = (int) Math.ceil((double) totalItems / pageSize);
    }

    /**
     * Offset is (pageIndex - 1) * pageSize, so page 3 starts at 50. Distances are filled in only
     * when a location has been set. With PROXIMIDADE, the list is sorted with compareByDistance
     * and then sliced again by the same page offset.
     */
    public void refreshPage() {
        orders = orderRepository.listOrders(selectedSite.getId(), (pageIndex - 1) * pageSize,
                pageSize, sortOrder);

        if (location != null) {
            DistanceCalculator cal = new DistanceCalculator(location);
            for (ServiceOrder item : orders)
                item.setDistance(cal.distanceFromLocation(item.getLatitude(), item.getLongitude()));

            if (sortOrder.equals(SortOrder.PROXIMIDADE)) {
                Collections.sort(orders, (o1, o2) -> compareByDistance(o1, o2));
                orders = orders.subList((pageIndex - 1) * pageSize,
                        Math.min((pageIndex - 1) * pageSize + pageSize, orders.size()));
            }
        }

        // Sent as [pageIndex, pageCount].
        pageInfo.setValue(new Integer[]{pageIndex, pageCount});
        visibleOrders.setValue(orders);
    }

    /**
     * The first SortTitle value is 4 for ID, PRIORIDADE and PROXIMIDADE and 1 for the others.
     * sortOrder must already be set: switching on null throws.
     */
    public void updateSortLabel() {
        switch (sortOrder) {
            case ID:
                sortLabel.setValue(new SortTitle<>(4, getApplication().getString(R.string.ordenar_id), sortOrder));
                break;
            case VENCIMENTO:
                sortLabel.setValue(new SortTitle<>(1, getApplication().getString(R.string.ordenar_vencimento), sortOrder));
                break;
            case STATUS:
                sortLabel.setValue(new SortTitle<>(1, getApplication().getString(R.string.ordenar_status), sortOrder));
                break;
            case BAIRRO:
                sortLabel.setValue(new SortTitle<>(1, getApplication().getString(R.string.ordenar_bairro), sortOrder));
                break;
            case PLAQUETA:
                sortLabel.setValue(new SortTitle<>(1, getApplication().getString(R.string.ordenar_plaqueta), sortOrder));
                break;
            case LOGRADOURO:
                sortLabel.setValue(new SortTitle<>(1, getApplication().getString(R.string.ordenar_logradouro), sortOrder));
                break;
            case PRIORIDADE:
                sortLabel.setValue(new SortTitle<>(4, getApplication().getString(R.string.ordenar_prioridade), sortOrder));
                break;
            case PROXIMIDADE:
                sortLabel.setValue(new SortTitle<>(4, getApplication().getString(R.string.ordenar_proximidade), sortOrder));
                break;
        }
    }

    /**
     * Stores the enum ordinal, so reordering the SortOrder constants would change what stored
     * values mean.
     */
    public void saveSortOrder() {
        regionRepository.setWorkOrderSort(sortOrder.ordinal());
    }
}
