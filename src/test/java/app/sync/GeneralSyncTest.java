package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.dao.EquipeDao;
import app.dao.MunicipioDao;
import app.dao.PermissionDao;
import app.dao.PlateDao;
import app.dao.PriorityTypeDao;
import app.dao.ServiceProviderDao;
import app.dao.UserDao;
import app.database3.KitProductDao;
import app.database3.ProductDao;
import app.entity.RatingHolder;
import app.entity.TaggedValue;
import app.evaluation.EvaluationDao;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneralSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        UserDao.getInstance(context).clear();
        MunicipioDao.getInstance(context).deleteAll();
        EquipeDao.getInstance(context).deleteAll();
        ServiceProviderDao.getInstance(context).delete();
        PlateDao.getInstance(context).delete();
        PermissionDao.getInstance(context).delete();
        PriorityTypeDao.getInstance(context).deleteAll();
        ProductDao.getInstance(context).deleteAll();
        KitProductDao.getInstance(context).clearKitProducts();
        SyncManager.resetError();
        StubNet.start();
        StubNet.login(context, "tecnico", "senha123");
    }

    @Test
    public void sessionWritesTheServerListsIntoTheLocalTables() throws Exception {
        SyncManager sync = new SyncManager(context);
        // As DeviceStatusViewModel: connection and token first, then the session of municipality 1, team 1.
        sync.checkConnectionThenSync(new ApiClient(context), result -> sync.startSession(1, 1, false, true));
        StubNet.await(context, () -> sync.getProgress().item33());

        assertNull(SyncManager.errorMessage);
        assertTrue(sync.getProgress().isComplete());
        assertEquals("Itapira", MunicipioDao.getInstance(context).findById(1).getDescription());
        RatingHolder team = EquipeDao.getInstance(context).findById(1);
        assertEquals(Integer.valueOf(2), team.getKitCenterId());
        assertEquals(Integer.valueOf(1), team.getRating()); // centre the team's kit returns to
        assertEquals(List.of("Antônio Ferreira da Silva", "Carlos Eduardo Ramos"),
                labels(ServiceProviderDao.getInstance(context).findAll(1)));
        assertEquals(List.of("DQN-7315", "FJK4E21"), labels(PlateDao.getInstance(context).findPlates()));
        assertEquals(Integer.valueOf(48), PriorityTypeDao.getInstance(context).findById(1).getHours());
        assertEquals(List.of("Luminária LED 100W", "Luminária LED 60W"),
                labels(ProductDao.getInstance(context).findProductsByType("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")));
        KitProductDao kit = KitProductDao.getInstance(context);
        assertEquals(12.0, kit.getQuantity(1, 1), 0.0);
        assertEquals(85.5, kit.getQuantity(5, 3), 0.0);
        assertEquals(3, kit.getKitProducts().size());
    }

    @Test
    public void refusedListKeepsTheServerMessageAndTheSessionGoesOn() throws Exception {
        StubNet.login(context, "supervisor", "super456"); // no access to municipality 2
        SyncManager sync = new SyncManager(context);
        new ApiClient(context);
        sync.startSession(2, 3, false, false);
        StubNet.await(context, () -> sync.getProgress().item33());

        assertTrue(SyncManager.errorMessage.contains("Usuário sem acesso ao município 2"));
        assertFalse(PermissionDao.getInstance(context).hasPermissions());
        assertEquals(List.of("GHT2B90"), labels(PlateDao.getInstance(context).findPlates()));
    }

    @Test
    public void evaluationWithoutPolesIsStoredWithTheRestOfItsList() throws Exception {
        SyncManager sync = new SyncManager(context);
        new ApiClient(context);
        sync.startSession(2, 4, false, false); // team 4's list: evaluation 4 on pole 201, evaluation 5 with no poles
        StubNet.await(context, () -> sync.getProgress().item33());

        assertNull(SyncManager.errorMessage);
        EvaluationDao evaluations = EvaluationDao.getInstance(context);
        assertEquals(List.of(201), evaluations.findById(4).getPosteIds());
        assertEquals("Avaliação de conservação - sem postes", evaluations.findById(5).getDescription());
    }

    @Test
    public void offlineCheckReportsNoConnectionAndStartsNothing() throws Exception {
        StubNet.dropWhen = () -> true;
        AtomicReference<SyncManager.SyncResult> result = new AtomicReference<>();
        new SyncManager(context).checkConnectionThenSync(new ApiClient(context), result::set);
        StubNet.await(context, () -> result.get() != null);

        assertEquals(SyncManager.SyncResult.NO_CONNECTION, result.get());
        assertEquals(ApiClient.lastMessage, SyncManager.errorMessage);
        assertFalse(SyncManager.errorMessage.isEmpty());
    }

    private static List<String> labels(List<TaggedValue> values) {
        return values.stream().map(TaggedValue::getLabel).collect(Collectors.toList());
    }
}
