package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;
import com.valvitec.administrador.siipmobile.view.obras.ObraActivity;

import app.dao.DeviceDataDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.dialog.ItemSearchFragment;
import app.dialog.RevisaoProdutoDialogFragment;
import app.entity.TaggedValue;
import app.sync.ApiClient;
import app.sync.LoginHelper;
import app.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The works jobs (19 to 22), from the main screen's works tile, logged in and synced as the setup screens do. */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginSyncAndLocate() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        DeviceDataDao.getInstance(context).clear();
        SyncManager.resetError();
        new ApiClient(context);
        AtomicReference<SyncManager.SyncResult> login = new AtomicReference<>();
        new LoginHelper(context).login("tecnico", "senha123", login::set);
        assertTrue(AppStart.await(context, () -> login.get() != null));
        // Team 2 (Vila Ilze), whose works may create poles.
        UserChoicesDao choices = UserChoicesDao.getInstance(context);
        Integer old = choices.getUserChoice() == null ? null : choices.getUserChoice().getImpressions();
        assertTrue(choices.updateChoice(1, old, 2, 2, 1, "FJK4E21", UserDao.getInstance(context).getId()));
        SyncManager sync = new SyncManager(context);
        sync.checkConnectionThenSync(new ApiClient(context), r -> sync.startSession(1, 2, false, true));
        assertTrue(AppStart.await(context, () -> sync.getProgress().item33()));
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-22.4401);
        here.setLongitude(-46.8210);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).simulateLocation(here);
    }

    /** The main screen's works tile, its work chosen in the dialog: the works screen on its poles tab. */
    private ObraActivity openWorks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.recycler_list);
        layout(tiles);
        click(tiles, main.getString(R.string.obra));
        Intent[] next = new Intent[1];
        assertTrue(AppStart.await(main, () -> {
            if ((next[0] = shadowOf(main).getNextStartedActivity()) != null) return true;
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
            if (f != null && f.getView() != null) {
                ((RadioGroup) f.getView().findViewById(R.id.radioGroup)).check(0);
                f.getView().findViewById(R.id.radioDialogConfirmButton).performClick();
            }
            return false;
        }));
        assertEquals(ObraActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ObraActivity.class, next[0]).setup().get();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick() || true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) return ((ViewGroup) v).getChildAt(i).performClick() || true;
            }
        }
        return false;
    }

    private static AlertDialog alert(Activity a) throws InterruptedException {
        assertTrue(AppStart.await(a, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a view once its debounce (one second) has passed. */
    private static void tap(View v) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The new-pole question's "Sim" on the works screen: the pole form, started with its caller's intent. */
    private PosteCriacaoActivity newPoleForm(ObraActivity works) throws Exception {
        tap(works.findViewById(R.id.fab));
        AlertDialog question = alert(works);
        assertEquals(context.getString(R.string.msg_user_cant_treat_map), message(question));
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent form = AppStart.next(works);
        assertEquals(PosteCriacaoActivity.class.getName(), form.getComponent().getClassName());
        PosteCriacaoActivity a = Robolectric.buildActivity(PosteCriacaoActivity.class, form).setup().get();
        assertTrue(AppStart.await(a, () -> ((TextView) a.findViewById(R.id.localizacao)).getText().toString().contains("-22.4401")));
        return a;
    }

    /** Fills the pole form as a user would, the lighting-unit type left to the caller; returns its picker's names. */
    private List<String> fill(PosteCriacaoActivity a, String plate) throws Exception {
        int[] pickers = {R.id.edit_observacao_equipamento, R.id.edit_rede, R.id.edit_valor_nominal, R.id.edit_situacao_equipamento,
                R.id.edit_material, R.id.edit_marca, R.id.edit_local_instalacao, R.id.edit_estado, R.id.edit_capacidade_cobre,
                R.id.edit_classe, R.id.edit_altitude};
        for (int id : pickers) choose(a, id, 0);
        type(a, R.id.autoComplete_tipo_obra, "Rua das Flores");
        type(a, R.id.edit_observacao, "120");
        type(a, R.id.autoCompleteNomeEquipamento, "Vila Ilze");
        type(a, R.id.edit_numero_patrimonio, "13974000");
        type(a, R.id.edit_descricao_produto, plate);
        type(a, R.id.edit_valor_referencia, "9");
        type(a, R.id.edit_quantidade_fases, "2");
        tap(a.findViewById(R.id.edit_fabricante));
        List<String> names = new ArrayList<>();
        for (TaggedValue v : items(a)) names.add(v.getLabel());
        dismiss(a);
        return names;
    }

    private static ArrayList<TaggedValue> items(FragmentActivity a) throws InterruptedException {
        DialogFragment[] d = new DialogFragment[1];
        assertTrue(AppStart.await(a, () -> (d[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")) != null));
        return d[0].requireArguments().getParcelableArrayList("itens");
    }

    private static void dismiss(FragmentActivity a) {
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).dismissNow();
    }

    /** Opens a picker field and picks its n-th entry, as the picker dialog hands it back. */
    private static void choose(PosteCriacaoActivity a, int id, int n) throws InterruptedException {
        tap(a.findViewById(id));
        TaggedValue v = items(a).get(n);
        dismiss(a);
        ((ItemSearchFragment.OnItemChosenListener) a).onItemChosen(v, id);
    }

    /** Saves the form and approves its review; the form closes. */
    private static void saveAndApprove(PosteCriacaoActivity a) throws InterruptedException {
        tap(a.findViewById(R.id.salvarMapa));
        Fragment[] review = new Fragment[1];
        assertTrue(AppStart.await(a, () -> (review[0] = a.getSupportFragmentManager().findFragmentByTag(RevisaoProdutoDialogFragment.TITLE)) != null
                && review[0].getView() != null));
        review[0].requireView().findViewById(R.id.revisao_confirmar).performClick();
        assertTrue(AppStart.await(a, a::isFinishing));
    }

    @Test
    public void job20_createTwoPolesRefusingOneWithoutLightingUnit() throws Exception {
        ObraActivity works = openWorks();
        for (String plate : new String[]{"NOVO-1", "NOVO-2"}) {
            PosteCriacaoActivity form = newPoleForm(works);
            assertEquals(List.of("Dupla", "Simples"), fill(form, plate));
            if (plate.equals("NOVO-1")) {
                // Refused: no lighting-unit type; the error sits on the field the user picks it in.
                tap(form.findViewById(R.id.salvarMapa));
                AppStart.await(form, () -> ((TextView) form.findViewById(R.id.edit_fabricante)).getError() != null);
                assertEquals(context.getString(R.string.erro_campo_unidade_iluminacao),
                        ((TextView) form.findViewById(R.id.edit_fabricante)).getError().toString());
                alert(form).dismiss();
            }
            choose(form, R.id.edit_fabricante, 1);
            saveAndApprove(form);
        }
        ObraActivity again = openWorks();
        RecyclerView list = again.findViewById(R.id.rv_postes);
        AppStart.await(again, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
