package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import org.robolectric.shadows.ShadowDialog;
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

    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps a field, waits for its search dialog, taps the row showing label and returns the list's title. */
    private static String pick(AppCompatActivity a, int field, String label) throws Exception {
        DialogFragment[] d = new DialogFragment[1];
        assertTrue("list still open", AppStart.await(a, () -> a.getSupportFragmentManager().executePendingTransactions()
                | a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") == null));
        // Looked up before tapping: show() adds the dialog only on the next looper turn, so a tap
        // while it is pending would open a second list, which stays open after the pick.
        assertTrue("no list for " + label, AppStart.await(a, () -> {
            d[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
            if (d[0] == null && a.findViewById(field).isEnabled()) {
                a.findViewById(field).performClick();
            }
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
        String title = String.valueOf(((Toolbar) d[0].requireView().findViewById(R.id.toolbar_seletor_item)).getTitle());
        row.performClick();
        ShadowLooper.idleMainLooper();
        return title;
    }

    /** Logs in from the launcher and chooses Itapira and its team (read from the server), not yet confirmed. */
    private static EscolherMunicipioEquipeActivity toTeamChosen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_usuario)).setText("tecnico");
        ((EditText) login.findViewById(R.id.input_senha)).setText("senha123");
        login.findViewById(R.id.entrar_button).performClick();

        EscolherMunicipioEquipeActivity me = open(EscolherMunicipioEquipeActivity.class, AppStart.next(login));
        pick(me, R.id.text_municipio, "Itapira");
        pick(me, R.id.text_equipe_municipio, "Equipe Norte");
        return me;
    }

    /** Logs in from the launcher, chooses Itapira and its team and opens the provider and plate choice. */
    private static EscolherPrestadorPlacaActivity toProviderChoice() throws Exception {
        EscolherMunicipioEquipeActivity me = toTeamChosen();
        me.findViewById(R.id.button_confirmar_municipio).performClick();
        return open(EscolherPrestadorPlacaActivity.class, AppStart.next(me));
    }

    /** Chooses both providers and a plate, each through its titled list, and confirms. */
    private static Intent chooseProvidersAndPlate(EscolherPrestadorPlacaActivity pp) throws Exception {
        assertEquals("Escolha o prestador", ((TextView) pp.findViewById(R.id.text_prestador)).getHint().toString());
        assertEquals("Escolha o prestador responsável", ((TextView) pp.findViewById(R.id.text_equipe_prestador)).getHint().toString());
        assertEquals("Escolha o prestador", pick(pp, R.id.text_prestador, "Carlos Eduardo Ramos"));
        pp.findViewById(R.id.button_confirmar_prestador).performClick(); // the responsible one left out is refused by its name
        assertTrue(AppStart.await(pp, () -> "Escolha o prestador responsável".equals(snackbar(pp))));
        assertEquals("Escolha o prestador responsável", pick(pp, R.id.text_equipe_prestador, "Antônio Ferreira da Silva"));
        assertEquals("Escolha a placa", pick(pp, R.id.image_buscar_placa, "FJK4E21"));
        assertEquals("FJK-4E21", text(pp, R.id.edit_placa));
        pp.findViewById(R.id.button_confirmar_prestador).performClick();
        return AppStart.next(pp);
    }

    @Test
    public void setupFromTheLauncherToTheMainScreen() throws Exception {
        // This device is the stand-in's approved one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "358240051111110");
        SincronizarActivity sync = open(SincronizarActivity.class, chooseProvidersAndPlate(toProviderChoice()));

        sync.findViewById(R.id.btnStart).performClick();
        // Back during the download stays on this screen and says so.
        sync.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog back = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Voltar desativado: O botão voltar não fecha esta tela.", text(back, R.id.alertTitle) + ": " + text(back, android.R.id.message));
        back.dismiss();
        assertTrue(AppStart.await(sync, () -> "Sincronização concluída.".equals(snackbar(sync))));
        View rows = sync.getWindow().getDecorView(); // each row under the name of what it downloads
        assertEquals("Município, equipe e usuário: 7 de 7|Tipos das ordens de serviço: 8 de 8|Produtos, fabricantes e lâmpadas: 6 de 6|Bairros e logradouros: 2 de 2",
                AppStart.labelled(rows, R.id.txtPoste) + "|" + AppStart.labelled(rows, R.id.txtEquipe) + "|" + AppStart.labelled(rows, R.id.txtInspecao) + "|" + AppStart.labelled(rows, R.id.txtEquipes));
        // The steps that end with one count keep it once done.
        assertEquals("Rondas da equipe: 1|Estoque do kit da equipe: 3|Postes excluídos no servidor: 1",
                AppStart.labelled(rows, R.id.txtMunicipio) + "|" + AppStart.labelled(rows, R.id.txtTrechos) + "|" + AppStart.labelled(rows, R.id.txtVao));
        CheckBox confirm = sync.findViewById(R.id.chkSincronizar);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja mesmo marcar esta opção da sincronização?", text(ask, android.R.id.message));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Baixar postes", text(sync, R.id.btnCancel));
        sync.findViewById(R.id.btnCancel).performClick();

        SincronizarPostesActivity poles = open(SincronizarPostesActivity.class, AppStart.next(sync));
        assertEquals("Aguardando", text(poles, R.id.atualizacao_menu_status_textview_5));
        AppStart.chooseArea(poles, "Área Central");
        // Started offline, it says so; online again, the same button starts it.
        android.net.ConnectivityManager cm = poles.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        poles.findViewById(R.id.atualizacao_menu_next_button).performClick();
        assertTrue(AppStart.await(poles, () -> "Sem conexão com a internet. Conecte-se e tente de novo.".equals(snackbar(poles))));
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        downloadPoles(poles);
        View stages = poles.getWindow().getDecorView();
        assertEquals("Postes das áreas: 2 de 2|Postes alterados: 0 de 0|Transformadores: 1 de 1", AppStart.labelled(stages, R.id.atualizacao_menu_status_textview_1)
                + "|" + AppStart.labelled(stages, R.id.atualizacao_menu_status_textview_5) + "|" + AppStart.labelled(stages, R.id.atualizacao_menu_status_textview_3));
        poles.findViewById(R.id.atualizacao_menu_back_button).performClick();

        MainActivity main = open(MainActivity.class, AppStart.next(poles));
        assertEquals("Equipe Norte", text(main, R.id.equipe));
        // A second pole download from the main screen: its sync button, confirmed, the general download, then the poles.
        main.findViewById(R.id.fab_sync).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppStart.await(main, () -> {
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            return (next[0] = shadowOf(main).getNextStartedActivity()) != null;
        }));
        SincronizarActivity again = open(SincronizarActivity.class, next[0]);
        again.findViewById(R.id.btnStart).performClick();
        assertTrue(AppStart.await(again, () -> "Sincronização concluída.".equals(snackbar(again))));
        again.findViewById(R.id.btnCancel).performClick();
        SincronizarPostesActivity second = open(SincronizarPostesActivity.class, AppStart.next(again));
        AppStart.chooseArea(second, "Área Central");
        downloadPoles(second);
    }

    /** Job 6 on the chosen area: every stage runs, the last one (transformers, row 3) ends with its done icon. */
    private static void downloadPoles(SincronizarPostesActivity poles) throws Exception {
        poles.findViewById(R.id.atualizacao_menu_next_button).performClick();
        assertTrue(AppStart.await(poles, () -> "Postes sincronizados.".equals(snackbar(poles))));
        ImageView transformers = poles.findViewById(R.id.atualizacao_menu_icon_imageview_3);
        assertEquals(R.drawable.ic_verified, shadowOf(transformers.getDrawable()).getCreatedFromResId());
    }

    /** Offline, the teams read for Itapira are not offered for Mogi Mirim. */
    @Test
    public void offlineTheStoredTeamsStayWithTheirMunicipality() throws Exception {
        EscolherMunicipioEquipeActivity me = toTeamChosen(); // Itapira's teams read and stored
        android.net.ConnectivityManager cm = me.getSystemService(android.net.ConnectivityManager.class);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        pick(me, R.id.text_municipio, "Mogi Mirim");
        assertTrue(AppStart.await(me, () -> !ShadowDialog.getLatestDialog().isShowing())); // its teams looked for
        me.findViewById(R.id.text_equipe_municipio).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(me.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")); // no list of Itapira's teams
    }

    @Test
    public void anUnknownDeviceAsksForApproval() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "358240059999990");
        PermissaoAparelhoActivity approval = open(PermissaoAparelhoActivity.class, chooseProvidersAndPlate(toProviderChoice()));
        approval.findViewById(R.id.btn_solicitar_liberacao).performClick();
        String waiting = approval.getString(R.string.warning_msg_permission_analise);
        assertTrue(AppStart.await(approval, () -> waiting.equals(text(approval, R.id.mensagem_permissao))));
    }

    private static String snackbar(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }
}
