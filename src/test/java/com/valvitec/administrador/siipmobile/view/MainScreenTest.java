package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.FechamentoOrdemManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.InspecaoActivity;
import com.valvitec.administrador.siipmobile.view.fotos.sincronizacao.SyncFotosActivity;
import com.valvitec.administrador.siipmobile.view.mapas.DownloadMapaActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;
import com.valvitec.administrador.siipmobile.view.transferencias.TransferenciasActivity;

import app.dao.DeviceDataDao;
import app.dao.UserDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Every screen the main screen opens starts, once logged in and synced as the setup screens do. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginAndSync() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        // The device as on a fresh install: no row left by an earlier test, nothing left to send.
        DeviceDataDao.getInstance(context).clear();
        android.database.sqlite.SQLiteDatabase db = app.db.DatabaseHelper.getInstance(context).getWritableDatabase();
        for (String t : new String[]{"tbInspecao", "tbFechamentoOrdem", "tbNotificacao", "tbAvaliacao", "tbFoto"}) {
            db.delete(t, null, null);
        }
        db.delete("tbPoste", "is_recem_criado = 1", null);
        // The stand-in's approved device, whose id the login screen stores.
        app.model6.DeviceUser device = new app.model6.DeviceUser();
        device.setImei("358240051111110");
        DeviceDataDao.getInstance(context).replace(device);
        // As the provider and plate choice: municipality 1, team 1, its providers 1 and 2, a plate.
        AppStart.loginAndSync(context, 1);
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tile(MainActivity a, int label) {
        RecyclerView list = a.findViewById(R.id.recycler_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String text = a.getString(label);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + text);
    }

    private static boolean find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks, confirms any choice or alert dialog with its first option, and returns the started screen. */
    private static Intent open(MainActivity a, Consumer<MainActivity> click, int option) throws InterruptedException {
        click.accept(a);
        Intent[] next = new Intent[1];
        AppStart.await(a, () -> {
            if ((next[0] = shadowOf(a).getNextStartedActivity()) != null) return true;
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
            if (f != null && f.getView() != null) {
                assertEquals("Escolha uma opção|Lembrar esta escolha|Confirmar", ((androidx.appcompat.widget.Toolbar) f.getView().findViewById(R.id.toolbar)).getTitle()
                        + "|" + ((TextView) f.getView().findViewById(R.id.radioCheckBox)).getText() + "|" + ((TextView) f.getView().findViewById(R.id.radioDialogConfirmButton)).getText());
                ((RadioGroup) f.getView().findViewById(R.id.radioGroup)).check(option);
                f.getView().findViewById(R.id.radioDialogConfirmButton).performClick();
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
                ((androidx.appcompat.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            return false;
        });
        return next[0];
    }

    private static String snackbar(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void everyEntryOfTheMainScreenStartsItsScreen() throws Exception {
        MainActivity first = main();
        assertEquals("Itapira", ((TextView) first.findViewById(R.id.nome)).getText().toString());
        assertEquals("Equipe Norte", ((TextView) first.findViewById(R.id.equipe)).getText().toString());
        // The pole lookup asks for the plate; changing municipality and team says what is erased.
        first.findViewById(R.id.fab_observacao).performClick();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Plaqueta do poste|Localizar", ((TextView) d.findViewById(R.id.edit_obs)).getHint() + "|" + d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        ((TextView) d.findViewById(R.id.edit_obs)).setText("ZZZ999"); // a plate this device does not hold
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.await(first, () -> "Poste não encontrado neste aparelho ou sem localização.".equals(snackbar(first))));
        shadowOf(first).clickMenuItem(R.id.action_municipio_equipe);
        d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Earlier walks in the same run may have left orders in the shared database.
        assertEquals(first.getString(app.dao3.ServiceOrderDao.getInstance(context).hasAnyOrder() ? R.string.msg_trocar_municipio_equipe_ordens
                : R.string.msg_trocar_municipio_equipe), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.dismiss();
        // With an order on the device the message says the orders go too.
        android.database.sqlite.SQLiteDatabase db = app.db.DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("INSERT INTO tbOrdemServico (u_id) VALUES (5005)");
        shadowOf(first).clickMenuItem(R.id.action_municipio_equipe);
        d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.sync_alert) + "|As ordens de serviço baixadas neste aparelho serão apagadas com os demais dados locais, fotos e mapas baixados; o que já foi enviado fica no servidor. O app volta ao login para escolher outro município e equipe.",
                ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + "|" + ((TextView) d.findViewById(android.R.id.message)).getText());
        d.dismiss();
        db.delete("tbOrdemServico", null, null);
        // A draft closing, then a draft inspection, hold the sync back: the question names it, and Confirmar opens it.
        db.execSQL("INSERT INTO tbOrdemServico (u_id, status) VALUES (5005, 'PENDENTE')");
        first.findViewById(R.id.fab_sync).performClick();
        d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Há ordens com fechamento pendente (5005). Conclua o fechamento primeiro. Deseja abrir o fechamento da ordem 5005?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent draft = AppStart.next(first);
        assertEquals(FechamentoOrdemManutencaoActivity.class.getName() + " 5005", draft.getComponent().getClassName() + " " + draft.getIntExtra("ordemServicoId", 0));
        db.delete("tbOrdemServico", null, null);
        db.execSQL("INSERT INTO tbInspecao (id, status) VALUES (17, 'EM ANDAMENTO')");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the tap debounce
        first.findViewById(R.id.fab_sync).performClick();
        d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Há inspeções não finalizadas (17). Finalize-as primeiro. Deseja abrir a inspeção 17?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        draft = AppStart.next(first);
        assertEquals(InspecaoActivity.class.getName() + " 17", draft.getComponent().getClassName() + " " + draft.getIntExtra("inspecaoid", 0));
        db.delete("tbInspecao", null, null);

        Map<String, Consumer<MainActivity>> entries = new LinkedHashMap<>();
        int[] tiles = {R.string.manutencao, R.string.obra, R.string.contrato_fotos_project, R.string.map,
                R.string.avaliacao, R.string.patrolling, R.string.notificacoes};
        for (int t : tiles) entries.put("tile " + context.getString(t), a -> tile(a, t));
        entries.put("tile Manutenção, Ordens de Serviço", a -> tile(a, R.string.manutencao));
        int[] fabs = {R.id.fab_fotos, R.id.fab_manutencao, R.id.fab_obra, R.id.fab_sync};
        for (int f : fabs) entries.put("fab " + ((FloatingActionButton) first.findViewById(f)).getLabelText(), a -> a.findViewById(f).performClick());
        int[] menu = {R.id.action_documentacao, R.id.action_sobre, R.id.action_tutoriais, R.id.action_sincronizar};
        android.view.Menu titles = new androidx.appcompat.view.menu.MenuBuilder(first);
        first.getMenuInflater().inflate(R.menu.menu_main, titles);
        for (int m : menu) entries.put("menu " + titles.findItem(m).getTitle(), a -> shadowOf(a).clickMenuItem(m));
        // Each entry's label names the screen it opens.
        Map<String, Class<?>> screens = Map.of("tile Transferências", TransferenciasActivity.class,
                "tile Mapa", MapaOnlineActivity.class, "tile Notificações", NotificacoesActivity.class,
                "fab Estoque do kit", ProdutosKitActivity.class, "fab Baixar mapa", DownloadMapaActivity.class,
                "fab Fotos", SyncFotosActivity.class, "menu Escolhas do usuário", UsuarioEscolhasActivity.class,
                "menu Sobre", SobreActivity.class, "menu Tutoriais", TutoriaisActivity.class);

        // Refused by real rules: no offline map and no poles are downloaded by the general sync.
        Map<String, Integer> refused = Map.of("tile " + context.getString(R.string.manutencao), R.string.synchronize_maps_before_use_app,
                "tile " + context.getString(R.string.avaliacao), R.string.err_empty_postes);
        List<String> failures = new ArrayList<>();
        for (Map.Entry<String, Consumer<MainActivity>> e : entries.entrySet()) {
            try {
                MainActivity a = main();
                List<String> snacks = AppStart.snacks(a);
                Intent intent = open(a, e.getValue(), e.getKey().endsWith("Serviço") ? 1 : 0);
                if (refused.containsKey(e.getKey())) {
                    AppStart.assertSnack(a, snacks, context.getString(refused.get(e.getKey())));
                    continue;
                }
                assertNotNull(e.getKey() + " started nothing: " + snackbar(a), intent);
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (screens.containsKey(e.getKey())) assertEquals(e.getKey(), screens.get(e.getKey()), cls);
                Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
                ViewGroup content = screen.findViewById(android.R.id.content);
                if (screen instanceof SobreActivity) {
                    assertEquals("Política de privacidade", ((TextView) screen.findViewById(R.id.sobre_pdf_link)).getText().toString());
                    assertEquals("Compilação: 48|Versão: 3.9.2.0", AppStart.labelled(content, R.id.sobre_version_textview) + "|" + AppStart.labelled(content, R.id.sobre_build_number_textview));
                    screen.findViewById(R.id.sobre_pdf_link).performClick();
                    assertEquals("https://privacidade.app.example/siip-3.9.2.0/privacy.htm", String.valueOf(shadowOf(screen).getNextStartedActivity().getData()));
                    assertTrue(((SobreActivity) screen).onSupportNavigateUp()); // the up arrow goes back to the main screen
                    assertEquals(MainActivity.class.getName(), ((SobreActivity) screen).getSupportParentActivityIntent().getComponent().getClassName());
                }
                assertTrue(e.getKey() + " shows nothing", content.getChildCount() > 0);
                System.out.println("OK " + e.getKey() + " -> " + cls.getSimpleName());
            } catch (Throwable t) {
                t.printStackTrace();
                failures.add(e.getKey() + ": " + t);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** Jobs 8 and 9: the user choices from the main menu, and from them the permissions list. */
    @Test
    public void userChoicesOpenThePermissionsList() throws Exception {
        Intent choices = open(main(), m -> shadowOf(m).clickMenuItem(R.id.action_documentacao), 0);
        UsuarioEscolhasActivity u = Robolectric.buildActivity(UsuarioEscolhasActivity.class, choices).setup().get();
        View form = u.findViewById(android.R.id.content); // the user, municipality and team stand under their labels
        assertTrue(AppStart.await(u, () -> "Usuário: tecnico|Município: Itapira|Equipe: Equipe Norte".equals(AppStart.labelled(form, R.id.municipio_edittext_primary)
                + "|" + AppStart.labelled(form, R.id.municipio_edittext_secondary) + "|" + AppStart.labelled(form, R.id.municipio_edittext_tertiary))));
        // Shown values, not inputs; the button below opens the municipality's rules and says so.
        for (int id : new int[]{R.id.municipio_edittext_primary, R.id.municipio_edittext_secondary, R.id.municipio_edittext_tertiary}) {
            assertFalse(u.findViewById(id).isFocusable() || u.findViewById(id).onCheckIsTextEditor());
        }
        assertEquals("Regras do município", ((TextView) u.findViewById(R.id.botao_municipio)).getText().toString());
        u.findViewById(R.id.botao_municipio).performClick();
        assertTrue(AppStart.next(u).getBooleanExtra("municipio", false));
        // Nothing chosen for maintenance yet: its default stays checked (not the responsible provider's id).
        assertEquals(R.id.manutencao_radio_button_default, ((RadioGroup) u.findViewById(R.id.manutencao_radiogroup)).getCheckedRadioButtonId());
        // The responsible and executor fields open lists titled so; the default online map stands in its group.
        StringBuilder titles = new StringBuilder();
        for (int field : new int[]{R.id.municipio_textview, R.id.regiao_textview}) {
            u.findViewById(field).performClick();
            androidx.fragment.app.DialogFragment[] list = new androidx.fragment.app.DialogFragment[1];
            assertTrue(AppStart.await(u, () -> (list[0] = (androidx.fragment.app.DialogFragment) u.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")) != null && list[0].getView() != null));
            titles.append(((androidx.appcompat.widget.Toolbar) list[0].requireView().findViewById(R.id.toolbar_seletor_item)).getTitle()).append(';');
            list[0].dismissNow();
        }
        assertEquals("Prestador responsável;Prestador executante;", titles.toString());
        assertEquals("Escolha o prestador responsável|Escolha o prestador executante", ((TextView) u.findViewById(R.id.municipio_textview)).getHint()
                + "|" + ((TextView) u.findViewById(R.id.regiao_textview)).getHint());
        assertEquals(R.id.mapa_online_offline_radiogroup, ((View) u.findViewById(R.id.mapa_online_radio_button_default).getParent()).getId());
        u.findViewById(R.id.botao_permissoes).performClick();
        PermissoesActivity p = Robolectric.buildActivity(PermissoesActivity.class, AppStart.next(u)).setup().get();
        RecyclerView list = p.findViewById(R.id.recycler_checklist);
        assertTrue(AppStart.await(p, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // A row's button shows that row's detail and says so; the up arrow goes back to the choices.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View details = list.getChildAt(0).findViewById(R.id.btn_Remover);
        details.performClick();
        assertEquals("Ver detalhes|Avaliação Permitido", details.getContentDescription() + "|" + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        assertTrue(p.onSupportNavigateUp());
        assertEquals(UsuarioEscolhasActivity.class.getName(), p.getSupportParentActivityIntent().getComponent().getClassName());
        // The switch labelled Modo escuro, tapped on, turns dark mode on.
        androidx.appcompat.widget.SwitchCompat dark = u.findViewById("Modo escuro".contentEquals(((TextView) u.findViewById(R.id.lightmode_switch_compat)).getText()) ? R.id.lightmode_switch_compat : R.id.darkmode_switch_compat);
        dark.setChecked(false);
        dark.performClick();
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Job 11: the kit stock button lists the team's kit. */
    @Test
    public void kitStockListsTheTeamsKit() throws Exception {
        Intent kit = open(main(), m -> m.findViewById(R.id.fab_obra).performClick(), 0);
        ProdutosKitActivity k = Robolectric.buildActivity(ProdutosKitActivity.class, kit).setup().get();
        RecyclerView list = k.findViewById(R.id.recycler_produtos_kit);
        assertTrue(AppStart.await(k, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
    }
}
