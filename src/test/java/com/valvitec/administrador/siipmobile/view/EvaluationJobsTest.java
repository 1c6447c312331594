package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.avaliacoes.AvaliacaoActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;

import app.dao.AreaDao;
import app.evaluation.EvaluationDao;
import app.evaluation.PosteEvaluationDao;
import app.sync.ApiClient;
import app.sync.SyncController;
import app.sync.SyncManager;
import app.sync.SyncObserver;
import app.viewmodel.SessionViewModel;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 31: evaluating the poles of a released evaluation on its map, after login, download and pole download. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginSyncPolesAndLocate() throws Exception {
        new NotificationJobsTest().loginSyncAndLocate();
        // The pole download, as SincronizarPostesActivity runs it for every area.
        SyncController.setRunning(false);
        SessionViewModel vm = new SessionViewModel((android.app.Application) context);
        vm.saveSelection(1);
        vm.loadSummary();
        SyncController poles = new SyncController(context, 1);
        poles.addObserver(new SyncObserver() {
            { controller = poles; }
            @Override public void onChanged() { vm.refreshValues(controller); }
        });
        vm.addSelected(new ArrayList<>(AreaDao.getInstance(context).getAreas()), new ArrayList<>());
        vm.startSync(poles, 1, 1, new SyncManager(context), new ApiClient(context));
        assertTrue(AppStart.await(context, () -> vm.progressVisibilityData.getValue() != null && vm.progressVisibilityData.getValue()[0] == 0));
        // Standing between poles ITA00101 and ITA00102, within the evaluation's radius of both.
        AppStart.locate(context, -22.436335, -46.822155);
    }

    /** Taps the map's latest marker numbered pos (the number its tap listener was made for). */
    static boolean tapMarker(MapaOnlineActivity map, int pos) throws ReflectiveOperationException {
        java.lang.reflect.Field f = MapaOnlineActivity.class.getDeclaredField("mapView");
        f.setAccessible(true);
        java.lang.reflect.Field g = ItemizedIconOverlay.class.getDeclaredField("mOnItemGestureListener");
        g.setAccessible(true);
        ItemizedIconOverlay<OverlayItem> last = null;
        for (Overlay o : ((MapView) f.get(map)).getOverlays()) {
            if (!(o instanceof ItemizedIconOverlay)) continue;
            Object listener = g.get(o);
            for (java.lang.reflect.Field c : listener.getClass().getDeclaredFields()) {
                c.setAccessible(true);
                if (c.getName().endsWith("marker_pos") && c.get(listener).equals(pos)) last = (ItemizedIconOverlay<OverlayItem>) o;
            }
        }
        if (last == null) return false;
        ((ItemizedIconOverlay.OnItemGestureListener<OverlayItem>) g.get(last)).onItemSingleTapUp(0, last.getItem(0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return map.getSupportFragmentManager().findFragmentByTag("Dialog Avaliacao Mapa") != null;
    }

    @Test
    public void job31_evaluateTwoPolesRefuseOneWithoutAccessLevelAndTheDownloadSendsThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoundJobsTest.tapRow(main.findViewById(R.id.recycler_list), RoundJobsTest.tile(main, R.string.avaliacao));
        AvaliacaoActivity evaluations = Robolectric.buildActivity(AvaliacaoActivity.class, AppStart.next(main)).setup().get();
        // The tabs list the evaluations of base modality 1 and 2, and say so.
        com.google.android.material.tabs.TabLayout tabs = evaluations.findViewById(R.id.tab_layout_avaliacao);
        assertEquals("Luminotécnica|Conservação", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        RecyclerView list = evaluations.findViewById(R.id.recycler_view);
        RoundJobsTest.tapRow(list, 0);
        Intent started = AppStart.next(evaluations);
        assertEquals(MapaOnlineActivity.class.getName(), started.getComponent().getClassName());
        AppStart.locate(context, -22.446335, -46.822155); // about 1 km south: no pole within reach yet
        MapaOnlineActivity map = Robolectric.buildActivity(MapaOnlineActivity.class, started).setup().get();
        // "Finalizar avaliação" with poles still to evaluate asks to save the evaluation; answered no, the map stays.
        map.findViewById(R.id.fab_sincronizar).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Salvar avaliação|Ainda há postes a avaliar. Deseja salvar a avaliação e sair do mapa?",
                ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + "|" + ((TextView) ask.findViewById(android.R.id.message)).getText());
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(map.isFinishing());
        AppStart.locate(context, -22.436335, -46.822155); // back between the poles

        for (int pole = 0; pole < 2; pole++) { // ITA00101 and ITA00102, both within reach
            int p = pole;
            assertTrue(AppStart.await(map, () -> {
                try { return tapMarker(map, p); } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
            }));
            DialogFragment dialog = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("Dialog Avaliacao Mapa");
            View form = dialog.requireView();
            if (pole == 0) { // the mistake: the access level cleared
                // The pole's values stand under their labels; the choice field is the access level.
                assertEquals("Plaqueta: ITA00101|Logradouro: Rua Marechal Deodoro|Bairro: Centro|Número: 120|CEP: 13970-070|Nível de acesso",
                        AppStart.labelled(form, R.id.text_codigo) + "|" + AppStart.labelled(form, R.id.text_nome) + "|" + AppStart.labelled(form, R.id.text_endereco)
                        + "|" + AppStart.labelled(form, R.id.text_descricao) + "|" + AppStart.labelled(form, R.id.text_bairro) + "|" + ((TextView) form.findViewById(R.id.edit_text_escolha)).getHint());
                ((TextView) form.findViewById(R.id.edit_text_escolha)).setText("");
                form.findViewById(R.id.button_confirmar).performClick();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                assertEquals(context.getString(R.string.msg_informe_nivel_acesso),
                        ((TextView) form.findViewById(R.id.edit_text_escolha)).getError().toString());
                ShadowDialog.getLatestDialog().dismiss();
            }
            ((TextView) form.findViewById(R.id.edit_text_escolha)).setText("Fácil");
            ((TextView) form.findViewById(R.id.edit_text_obs)).setText("Poste " + pole);
            form.findViewById(R.id.button_confirmar).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertFalse(dialog.isAdded());
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the tap debounce
        java.util.List<String> snacks = AppStart.snacks(map);
        map.findViewById(R.id.fab_concluir).performClick(); // complete
        AppStart.assertSnack(map, snacks, context.getString(R.string.msg_avaliacao_salva));
        java.util.List<submission.EvaluationSubmission> saved = PosteEvaluationDao.getInstance(context).findPendingEvaluations();
        assertEquals("Poste 0", saved.get(0).getObservacao());
        assertEquals("Poste 1", saved.get(1).getObservacao());
        assertEquals(Integer.valueOf(1), saved.get(1).getTipoNivelDeAcessoId()); // "Fácil" 
        assertTrue(EvaluationDao.getInstance(context).hasEvaluated()); // the full update waits for them

        // The second tab lists the base-2 evaluation (3); its pole ITA00102 is evaluated on its own map.
        ((com.google.android.material.tabs.TabLayout) evaluations.findViewById(R.id.tab_layout_avaliacao)).getTabAt(1).select();
        evaluations.getSupportFragmentManager().executePendingTransactions();
        RoundJobsTest.tapRow(evaluations.findViewById(R.id.recycler_view), 0);
        started = AppStart.next(evaluations);
        assertEquals(3, started.getIntExtra("avaliacao_id", 0));
        MapaOnlineActivity second = Robolectric.buildActivity(MapaOnlineActivity.class, started).setup().get();
        assertTrue(AppStart.await(second, () -> {
            try { return tapMarker(second, 0); } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
        }));
        View form = ((DialogFragment) second.getSupportFragmentManager().findFragmentByTag("Dialog Avaliacao Mapa")).requireView();
        ((TextView) form.findViewById(R.id.edit_text_escolha)).setText("Fácil");
        ((TextView) form.findViewById(R.id.edit_text_obs)).setText("Conservação");
        form.findViewById(R.id.button_confirmar).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        second.findViewById(R.id.fab_concluir).performClick();
        saved = PosteEvaluationDao.getInstance(context).findPendingEvaluations();
        assertEquals(Integer.valueOf(3), saved.get(2).getEvaluationId());
        assertEquals("Conservação", saved.get(2).getObservacao());

        // The next general download sends both; the server closes the evaluation and the full update is free.
        SyncManager sync = new SyncManager(context);
        sync.startSession(1, 1, false, true);
        assertTrue(AppStart.await(context, () -> sync.getProgress().item33()));
        assertTrue(PosteEvaluationDao.getInstance(context).findPendingEvaluations().isEmpty());
        assertFalse(EvaluationDao.getInstance(context).hasEvaluated());
        assertTrue(EvaluationDao.getInstance(context).findModalityBaseOne().isEmpty());
        assertTrue(EvaluationDao.getInstance(context).findModalityBaseTwo().isEmpty());
        // Both tabs, now empty, say there is no evaluation (not that data is loading).
        AvaliacaoActivity none = Robolectric.buildActivity(AvaliacaoActivity.class).setup().get();
        assertEquals("Nenhuma avaliação disponível.", ((TextView) none.findViewById(R.id.status_message)).getText().toString());
        ((com.google.android.material.tabs.TabLayout) none.findViewById(R.id.tab_layout_avaliacao)).getTabAt(1).select();
        none.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Nenhuma avaliação disponível.", ((TextView) none.findViewById(R.id.status_message)).getText().toString());
    }
}
