package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;

import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.sync.ApiClient;
import app.sync.LoginHelper;
import app.sync.SyncManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test plumbing for the screens: the stand-in server, granted permissions and bounded waits. */
final class AppStart {

    private AppStart() {
    }

    /** Starts the stand-in server and grants the permissions the screens ask for. */
    static void prepare() throws Exception {
        stub.StubServer.start(443, "stubs/data/seed.json", "target/stub/server.p12");
        if (stub.StubServer.reseedForTestClass()) {
            // A new test class also finds the device as the logout leaves it (no orders, closings,
            // inspections or notifications of other walks), once the database exists.
            UserDao.getInstance(RuntimeEnvironment.getApplication());
            new app.db.BackgroundTask().run();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /**
     * Runs the main looper, answering the network checks that the screen (context) opens with
     * "available", until done holds (30 s at most); returns whether it held.
     */
    static boolean await(Context context, BooleanSupplier done) throws InterruptedException {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        long end = System.currentTimeMillis() + 30_000;
        boolean held = done.getAsBoolean();
        while (!held && System.currentTimeMillis() < end) {
            for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                cb.onAvailable(cm.getActiveNetwork());
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            held = done.getAsBoolean();
        }
        return held;
    }

    /** The next activity the given one starts, waiting for it as above; null if none. */
    static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(activity, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Logs the seed user in and runs the general download for the team of municipality 1, as the
     * login, choice and download screens do (the team's providers 1 and 2, a plate).
     */
    static void loginAndSync(Context context, int team) throws InterruptedException {
        SyncManager.resetError();
        new ApiClient(context);
        AtomicReference<SyncManager.SyncResult> login = new AtomicReference<>();
        new LoginHelper(context).login("tecnico", "senha123", login::set);
        assertTrue(await(context, () -> login.get() != null));
        assertEquals(SyncManager.SyncResult.SUCCESS, login.get());
        UserChoicesDao choices = UserChoicesDao.getInstance(context);
        Integer old = choices.getUserChoice() == null ? null : choices.getUserChoice().getImpressions();
        assertTrue(choices.updateChoice(1, old, team, 2, 1, "FJK4E21", UserDao.getInstance(context).getId()));
        SyncManager sync = new SyncManager(context);
        sync.checkConnectionThenSync(new ApiClient(context), r -> sync.startSession(1, team, false, true));
        assertTrue(await(context, () -> sync.getProgress().item33()));
    }

    /** Ticks the area labelled label in the pole download's area dialog and confirms it. */
    static void chooseArea(AppCompatActivity poles, String label) {
        poles.getSupportFragmentManager().executePendingTransactions();
        View areas = ((DialogFragment) poles.getSupportFragmentManager().findFragmentByTag("Dialog Fragment Areas")).requireView();
        RecyclerView list = areas.findViewById(R.id.areas_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int n = 0; n < list.getChildCount(); n++) {
            TextView area = list.getChildAt(n).findViewById(R.id.area_item_checkbox);
            if (label.contentEquals(area.getText())) area.performClick();
        }
        areas.findViewById(R.id.btn_confirmar_selecao_areas).performClick();
    }

    /** The device stands here: its location provider reports this fix, now and as the last known one. */
    static void locate(Context context, double latitude, double longitude) {
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).simulateLocation(here);
    }

    /**
     * The device has a camera app. FileProvider keeps each authority's roots in a static cache,
     * which would still point at an earlier test's files directory, so it is emptied.
     */
    static void camera(Context context) throws ReflectiveOperationException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shot";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Notes each snack bar the screen shows as it is added. Read later, it might be gone: the
     * finished screens stay alive here (no system destroys them), and a late snack bar of theirs
     * takes its place through the shared SnackbarManager.
     */
    static List<String> snacks(Activity a) {
        List<String> seen = new ArrayList<>();
        ((android.view.ViewGroup) a.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                TextView t = child.findViewById(com.google.android.material.R.id.snackbar_text);
                if (t != null) seen.add(t.getText().toString());
            }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });
        return seen;
    }

    /** Waits for the screen to show the text as a snack bar (noted by {@link #snacks}) and takes it off the notes. */
    static void assertSnack(Activity a, List<String> seen, String text) throws InterruptedException {
        boolean shown = await(a, () -> seen.remove(text));
        assertTrue(text + " not among " + seen, shown);
    }

    /** The text of the view with that id, after its label (the shown view just above it) and ": ". */
    static String labelled(View root, int id) {
        TextView value = root.findViewById(id);
        android.view.ViewGroup box = (android.view.ViewGroup) value.getParent();
        View label = box.getChildAt(box.indexOfChild(value) - 1);
        return (label instanceof TextView && label.getVisibility() == View.VISIBLE ? ((TextView) label).getText() + ": " : "") + value.getText();
    }
}
