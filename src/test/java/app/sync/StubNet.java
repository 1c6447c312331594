package app.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test plumbing: the stand-in server, the connectivity the app waits for, and bounded waits. */
final class StubNet {
    /** When true, the next connectivity check the app opens is answered "lost" instead of "available". */
    static BooleanSupplier dropWhen = () -> false;

    private StubNet() {
    }

    static void start() throws Exception {
        stub.StubServer.start(443, "stubs/data/seed.json", "target/stub/server.p12");
        stub.StubServer.reseedForTestClass();
        dropWhen = () -> false;
    }

    /** Runs the main looper and answers the app's connectivity checks until done holds (10 s at most). */
    static void await(Context context, BooleanSupplier done) throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                if (dropWhen.getAsBoolean()) {
                    cb.onLost(cm.getActiveNetwork());
                } else {
                    cb.onAvailable(cm.getActiveNetwork());
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Logs in through LoginHelper as the login screen does and returns its result. */
    static SyncManager.SyncResult login(Context context, String user, String password) throws InterruptedException {
        new ApiClient(context);
        AtomicReference<SyncManager.SyncResult> result = new AtomicReference<>();
        new LoginHelper(context).login(user, password, result::set);
        await(context, () -> result.get() != null);
        return result.get();
    }
}
