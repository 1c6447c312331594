package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.NotificacaoActivity;
import com.valvitec.administrador.siipmobile.view.rondas.RondaLogradourosActivity;
import com.valvitec.administrador.siipmobile.view.rondas.RondasActivity;

import app.dao.NotificationDao;
import app.ronda.model.RondaLogradouro;
import app.sync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 25: a round's streets from the main screen's tile, after login and download, with a device position. */
@RunWith(RobolectricTestRunner.class)
public class RoundJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginSyncAndLocate() throws Exception {
        new NotificationJobsTest().loginSyncAndLocate();
    }

    static void tapRow(RecyclerView rows, int i) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        rows.getChildAt(i).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The position of the main screen's tile with that label. */
    static int tile(MainActivity main, int label) {
        RecyclerView tiles = main.findViewById(R.id.recycler_list);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 4000);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        tiles.findViewsWithText(found, main.getString(label), View.FIND_VIEWS_WITH_TEXT);
        return tiles.indexOfChild(tiles.findContainingItemView(found.get(0)));
    }

    static void tapInDialog(int id) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the tap debounce
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void job25_notifyOnAStreetInspectItCloseTheOtherAndTheServerKeepsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapRow(main.findViewById(R.id.recycler_list), tile(main, R.string.patrolling));
        Intent started = AppStart.next(main);
        assertEquals(RondasActivity.class.getName(), started.getComponent().getClassName());
        RondasActivity rounds = Robolectric.buildActivity(RondasActivity.class, started).setup().get();
        tapRow(rounds.findViewById(R.id.recycler_view), 0);
        assertEquals("Logradouros: 2", AppStart.labelled(((RecyclerView) rounds.findViewById(R.id.recycler_view)).getChildAt(0), R.id.ronda_item_quantidade));
        RondaLogradourosActivity streets = Robolectric.buildActivity(RondaLogradourosActivity.class, AppStart.next(rounds)).setup().get();
        RecyclerView rows = streets.findViewById(R.id.recycler_view);

        // Notify on the first street: the form opens with the round's street and neighbourhood.
        tapRow(rows, 0);
        tapInDialog(R.id.iconNotificacao);
        NotificacaoActivity form = NotificationJobsTest.form(streets);
        assertEquals("Centro", ((TextView) form.findViewById(R.id.etl_neighborhood)).getText().toString());
        NotificationJobsTest.fill(form, "ITA00102", "88");
        form.findViewById(R.id.button_enviar_notificacao).performClick();
        assertTrue(NotificationJobsTest.shown(), AppStart.await(form, form::isFinishing));
        assertEquals(1, NotificationDao.getInstance(context).findAll().size());

        // Inspect it: the inspection form opens for that street.
        tapRow(rows, 0);
        View street = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RondaLogradouro first = app.ronda.db.RondaLogradouroDao.getInstance(context).findByRonda(1).get(0);
        assertEquals("Inspeções: " + first.getNumber(), AppStart.labelled(street, R.id.tvNumero));
        assertEquals("Notificações: " + first.getQuantity(), AppStart.labelled(street, R.id.tvQuantidade));
        // The rows label their counts as the dialog does.
        String counts = AppStart.labelled(rows.getChildAt(0), R.id.ronda_logradouro_item_inspecoes) + " " + AppStart.labelled(rows.getChildAt(0), R.id.ronda_logradouro_item_notificacoes);
        assertTrue(counts, counts.matches("Inspeções: \\d+ Notificações: \\d+"));
        tapInDialog(R.id.iconCheck);
        Intent inspection = AppStart.next(streets);
        assertNotNull(NotificationJobsTest.shown(), inspection);
        assertEquals(1, ((RondaLogradouro) inspection.getParcelableExtra("rondaLogradouro")).getLogradouroId().intValue());

        // Close the second street; the closing reaches the server, so the next download keeps it.
        tapRow(rows, 1);
        tapInDialog(R.id.iconDelete); // it closes the street, and says so
        assertEquals("Fechar logradouro|Deseja fechar o logradouro?", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText()
                + "|" + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SyncManager sync = new SyncManager(context);
        sync.startSession(1, 1, false, true);
        assertTrue(AppStart.await(context, () -> sync.getProgress().item33()));
        streets = Robolectric.buildActivity(RondaLogradourosActivity.class, streets.getIntent()).setup().get();
        assertEquals("Fechado sem ocorrência", app.ronda.db.RondaLogradouroDao.getInstance(context).findByRonda(1).get(1).getStatus());

        // The mistake: a closed street can't be opened again.
        java.util.List<String> snacks = AppStart.snacks(streets);
        tapRow(streets.findViewById(R.id.recycler_view), 1);
        AppStart.assertSnack(streets, snacks, "Logradouro fechado.");
        // After that download the round is listed again; once closed (as the server marks a round whose streets are all closed), it doesn't open.
        app.db.DatabaseHelper.getInstance(context).getWritableDatabase().execSQL("UPDATE tbRonda SET status = 'Fechado' WHERE id = 1");
        rounds = Robolectric.buildActivity(RondasActivity.class, started).setup().get();
        snacks = AppStart.snacks(rounds);
        tapRow(rounds.findViewById(R.id.recycler_view), 0);
        AppStart.assertSnack(rounds, snacks, "Ronda encerrada.");
    }
}
