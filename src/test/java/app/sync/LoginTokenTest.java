package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.dao.UserChoicesDao;
import app.dao.UserDao;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTokenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final UserDao users = UserDao.getInstance(context);

    @Before
    public void setUp() throws Exception {
        users.clear();
        UserChoicesDao.getInstance(context).clearAll();
        StubNet.start();
    }

    @Test
    public void loginStoresTokenRefreshTokenAndExpiry() throws Exception {
        assertEquals(SyncManager.SyncResult.SUCCESS, StubNet.login(context, "tecnico", "senha123"));

        assertEquals("tecnico", users.getUser().getTitle());
        assertNotNull(users.getKey());
        assertNotNull(users.getRefreshToken());
        assertTrue(users.getExpires() > System.currentTimeMillis());
    }

    @Test
    public void wrongPasswordIsRefusedAndStoresNoToken() throws Exception {
        assertEquals(SyncManager.SyncResult.INCORRECT_ARGUMENTS, StubNet.login(context, "tecnico", "errada"));
        assertNull(users.getKey());
    }

    @Test
    public void tokenAboutToExpireIsReplacedAndAFreshOneKept() throws Exception {
        StubNet.login(context, "tecnico", "senha123");
        String oldKey = users.getKey();
        users.updateUser(oldKey, System.currentTimeMillis() + 5_000, users.getRefreshToken());

        assertEquals(SyncManager.SyncResult.SUCCESS, refresh());
        String newKey = users.getKey();
        assertNotEquals(oldKey, newKey);
        assertTrue(users.getExpires() > System.currentTimeMillis() + 60_000);

        assertEquals(SyncManager.SyncResult.SUCCESS, refresh());
        assertEquals(newKey, users.getKey());
    }

    @Test
    public void refusedRefreshKeepsTheTokenAndReportsFailure() throws Exception {
        StubNet.login(context, "tecnico", "senha123");
        String key = users.getKey();
        users.updateUser(key, System.currentTimeMillis() + 5_000, "revogado");

        assertEquals(SyncManager.SyncResult.FAILURE, refresh());
        assertEquals(key, users.getKey());
        assertTrue(ApiClient.lastMessage.contains("401"));
    }

    private SyncManager.SyncResult refresh() throws InterruptedException {
        AtomicReference<SyncManager.SyncResult> result = new AtomicReference<>();
        new ApiClient(context).refreshIfNeeded(result::set);
        StubNet.await(context, () -> result.get() != null);
        return result.get();
    }
}
