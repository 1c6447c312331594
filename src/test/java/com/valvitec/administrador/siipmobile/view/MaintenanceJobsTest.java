package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.manutencao.ManutencaoActivity;

import app.dao.DeviceDataDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.dialog.OrdemDialogFragment;
import app.sync.ApiClient;
import app.sync.LoginHelper;
import app.sync.SyncManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Maintenance jobs walked from the maintenance screen after a real login and general download. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginSyncAndPosition() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        DeviceDataDao.getInstance(context).clear();
        SyncManager.resetError();
        new ApiClient(context);
        AtomicReference<SyncManager.SyncResult> login = new AtomicReference<>();
        new LoginHelper(context).login("tecnico", "senha123", login::set);
        assertTrue(AppStart.await(context, () -> login.get() != null));
        UserChoicesDao choices = UserChoicesDao.getInstance(context);
        Integer old = choices.getUserChoice() == null ? null : choices.getUserChoice().getImpressions();
        assertTrue(choices.updateChoice(1, old, 1, 2, 1, "FJK4E21", UserDao.getInstance(context).getId()));
        SyncManager sync = new SyncManager(context);
        sync.checkConnectionThenSync(new ApiClient(context), r -> sync.startSession(1, 1, false, true));
        assertTrue(AppStart.await(context, () -> sync.getProgress().item33()));
        // The device stands beside the first order's pole.
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-22.43655);
        here.setLongitude(-46.8218);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    static RecyclerView rows(FragmentActivity a) {
        SwipeRefreshLayout v = tab(a);
        RecyclerView r = null;
        for (int i = 0; i < v.getChildCount(); i++) if (v.getChildAt(i) instanceof RecyclerView) r = (RecyclerView) v.getChildAt(i);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 4000);
        return r;
    }

    static String row(RecyclerView r, int i) {
        return ((TextView) r.getChildAt(i).findViewById(android.R.id.text1)).getText().toString();
    }

    /** Pulls the list down as a finger does: the layout's own listener runs. */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    static String snackbar(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    static SwipeRefreshLayout tab(FragmentActivity a) {
        return (SwipeRefreshLayout) a.getSupportFragmentManager().findFragmentById(R.id.content_layout_manutencao).getView();
    }

    /** Job 14: the orders tab fetches the team's two orders, shows one in its dialog, sorts and refuses a mistake. */
    @Test
    public void ordersTabFetchesShowsSortsAndRefuses() throws Exception {
        Intent intent = new Intent(context, ManutencaoActivity.class).putExtra("is_inspecao", 1);
        ManutencaoActivity a = Robolectric.buildActivity(ManutencaoActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.tab_inspecoes), ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar_manutencao)).getTitle().toString());
        assertEquals(0, rows(a).getChildCount());
        pull(tab(a));
        assertTrue(AppStart.await(a, () -> context.getString(R.string.data_synced).equals(snackbar(a))));
        RecyclerView r = rows(a);
        assertEquals(2, r.getChildCount());
        assertTrue(row(r, 0), row(r, 0).startsWith("5001 - ITA00102"));
        assertTrue(row(r, 1), row(r, 1).startsWith("5005 - ITA00101"));

        r.getChildAt(0).performClick();
        androidx.fragment.app.FragmentManager fm = a.getSupportFragmentManager().findFragmentById(R.id.content_layout_manutencao).getChildFragmentManager();
        assertTrue(AppStart.await(a, () -> fm.findFragmentByTag(OrdemDialogFragment.dialogName) != null));
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(OrdemDialogFragment.dialogName);
        assertEquals("Maria Aparecida Santos", ((TextView) d.getView().findViewById(R.id.text_nome)).getText().toString());
        d.dismiss();

        shadowOf(a).clickMenuItem(R.id.item_sort_by_plate);
        r = rows(a);
        assertTrue(row(r, 0), row(r, 0).startsWith("5005 - ITA00101"));
        // A refused mistake: an open order can't be handed back.
        r.getChildAt(1).performLongClick();
        shadowOf(a).clickMenuItem(R.id.action_devolver_ordens);
        assertTrue(AppStart.await(a, () -> context.getString(R.string.msg_delete_offline_task).equals(snackbar(a))));
    }
}
