package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.valvitec.administrador.siipmobile.R;

import app.dao.UserDao;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: the launcher logs a user in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void startServer() throws Exception {
        stub.StubServer.start(443, "stubs/data/seed.json", "target/stub/server.p12");
        UserDao.getInstance(RuntimeEnvironment.getApplication()).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    private static Intent login(String user, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_usuario)).setText(user);
        ((EditText) activity.findViewById(R.id.input_senha)).setText(password);
        activity.findViewById(R.id.entrar_button).performClick();
        long end = System.currentTimeMillis() + 10_000;
        Intent next = null;
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        while (next == null && System.currentTimeMillis() < end) {
            // The app waits for the network monitor's answer: the network is there.
            for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                cb.onAvailable(cm.getActiveNetwork());
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void loginOpensTheMunicipalityAndTeamChoice() throws Exception {
        Intent next = login("tecnico", "senha123");
        assertEquals(EscolherMunicipioEquipeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserDao.getInstance(RuntimeEnvironment.getApplication()).getKey().length() > 0);
    }

    @Test
    public void wrongPasswordStaysOnTheLauncher() throws Exception {
        assertNull(login("tecnico", "errada"));
        assertNull(UserDao.getInstance(RuntimeEnvironment.getApplication()).getUser());
    }
}
