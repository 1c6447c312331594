package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitec.administrador.siipmobile.R;

import app.dao.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the launcher logs a user in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void startServer() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    private static Intent login(String user, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_usuario)).setText(user);
        ((EditText) activity.findViewById(R.id.input_senha)).setText(password);
        activity.findViewById(R.id.entrar_button).performClick();
        return AppStart.next(activity);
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

    @Test
    public void offlineOnlyTheStoredUserGetsIn() throws Exception {
        login("tecnico", "senha123");
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_usuario)).setText("outro");
        ((EditText) activity.findViewById(R.id.input_senha)).setText("senha123");
        activity.findViewById(R.id.entrar_button).performClick();
        assertTrue(AppStart.await(activity, () -> ShadowDialog.getLatestDialog() != null && activity.getString(R.string.no_connection)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString())));
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOnTheLauncherAsksWhetherToLeave() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Tutoriais", activity.findViewById(R.id.all_tutorials_image_button).getContentDescription().toString());
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Deseja sair do aplicativo?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
    }
}
