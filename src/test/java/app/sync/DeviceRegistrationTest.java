package app.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.dao.DeviceDataDao;
import app.dao.UserDao;
import app.model6.DeviceInfo;
import app.model6.DeviceUser;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DeviceDataDao devices = DeviceDataDao.getInstance(context);

    @Before
    public void setUp() throws Exception {
        UserDao.getInstance(context).clear();
        devices.clear();
        StubNet.start();
        StubNet.login(context, "tecnico", "senha123");
        new ApiClient(context);
    }

    @Test
    public void approvedAndBlockedDevicesGetTheirServerStatus() throws Exception {
        assertEquals(SyncManager.SyncResult.SUCCESS, check("358240051111110"));
        assertEquals("APROVADO", devices.getStatus()); // DeviceKind.APPROVED
        assertEquals(SyncManager.SyncResult.SUCCESS, check("358240052222220"));
        assertEquals("BLOQUEADO", devices.getStatus()); // DeviceKind.BLOCKED
    }

    @Test
    public void deviceUnknownToTheServerIsReportedRemoved() throws Exception {
        assertEquals(SyncManager.SyncResult.APARELHO_EXCLUIDO, check("000000000000000"));
        assertEquals("000000000000000", devices.getDeviceIdentity().getImei());
    }

    /** As TripViewModel: the stored identity with the chosen municipality, then the server's record. */
    private SyncManager.SyncResult check(String imei) throws InterruptedException {
        DeviceUser stored = new DeviceUser();
        stored.setImei(imei);
        stored.setUsername("tecnico");
        devices.replace(stored);
        DeviceInfo device = devices.getDeviceIdentity();
        device.setCityId(1);
        AtomicReference<SyncManager.SyncResult> result = new AtomicReference<>();
        new SyncManager(context).checkDeviceRegistration(ApiClient.anonClient, device, result::set);
        StubNet.await(context, () -> result.get() != null);
        return result.get();
    }
}
