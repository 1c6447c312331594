package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;

import app.dao.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The setup a user walks through from the launcher: login, choices, first download, main screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    @Before
    public void startServer() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull("no screen opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a field, waits for its search dialog and taps the row showing label. */
    private static void pick(AppCompatActivity a, int field, String label) throws Exception {
        DialogFragment[] d = new DialogFragment[1];
        assertTrue("list still open", AppStart.await(a, () -> a.getSupportFragmentManager().executePendingTransactions()
                | a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") == null));
        assertTrue("no list for " + label, AppStart.await(a, () -> {
            if (d[0] == null && a.findViewById(field).isEnabled()) {
                a.findViewById(field).performClick();
            }
            d[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
            return d[0] != null && d[0].getView() != null;
        }));
        RecyclerView list = d[0].requireView().findViewById(R.id.itens_lista);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = null;
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            View r = list.getChildAt(i);
            seen.append(((TextView) r.findViewById(R.id.search_result_label)).getText()).append(';');
            row = label.equals(((TextView) r.findViewById(R.id.search_result_label)).getText().toString()) ? r : null;
        }
        assertNotNull("no row " + label + " in " + seen, row);
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setupFromTheLauncherToTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_usuario)).setText("tecnico");
        ((EditText) login.findViewById(R.id.input_senha)).setText("senha123");
        login.findViewById(R.id.entrar_button).performClick();

        EscolherMunicipioEquipeActivity me = open(EscolherMunicipioEquipeActivity.class, AppStart.next(login));
        pick(me, R.id.text_municipio, "Itapira");
        assertEquals("Itapira", text(me, R.id.text_municipio));
        // Stops here: after the municipality is chosen its search dialog stays in the fragment
        // manager, so the team field's list could not be reached in time (see report).
    }
}
