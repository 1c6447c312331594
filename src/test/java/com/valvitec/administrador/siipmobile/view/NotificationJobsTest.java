package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.NotificacaoActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;

import app.dao.DeviceDataDao;
import app.dao.NotificationDao;
import app.dao.UserDao;
import app.notification.Notification;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 12 and 13: the notification list and its form, after login and download, with a device position. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginSyncAndLocate() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        DeviceDataDao.getInstance(context).clear();
        NotificationDao.getInstance(context).deleteAll();
        AppStart.loginAndSync(context, 1);
        // The main screen, the list's caller, loads the street names the form offers.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppStart.await(context, () -> ui.componentes.DataLoader.cachedNames != null));
        AppStart.locate(context, -22.4357, -46.8225);
    }

    static NotificacoesActivity list() {
        // As MainActivity.openNotificacoes builds it.
        return Robolectric.buildActivity(NotificacoesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificacoesActivity.class)).setup().get();
    }

    /** Opens the form the list (or its dialog) started, as a user would see it. */
    static NotificacaoActivity form(Activity caller) throws InterruptedException {
        Intent started = AppStart.next(caller);
        assertNotNull(started);
        assertEquals(NotificacaoActivity.class.getName(), started.getComponent().getClassName());
        NotificacaoActivity form = Robolectric.buildActivity(NotificacaoActivity.class, started).setup().get();
        AppStart.await(form, () -> false == form.isFinishing() && ((TextView) form.findViewById(R.id.edit_protocolo_notificacao)).length() > 0);
        return form;
    }

    static void type(Activity a, int id, String text) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the tap debounce
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Hands the form's result back to the screen that launched it. */
    static void back(Activity caller, NotificacaoActivity form) {
        ShadowActivity f = shadowOf(form);
        shadowOf(caller).receiveResult(form.getIntent(), f.getResultCode(), f.getResultIntent());
    }

    static String shown() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "no dialog" : String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    static void fill(NotificacaoActivity f, String plate, String number) {
        type(f, R.id.etl_plate, plate);
        // The street, its type and neighbourhood as the autocomplete lists offer them.
        type(f, R.id.etl_street, "RUA MARECHAL DEODORO");
        type(f, R.id.etl_streetType, "RUA");
        type(f, R.id.etl_neighborhood, "Centro");
        type(f, R.id.etl_number, number);
        type(f, R.id.edit_descricao_notificacao, "4471");
        type(f, R.id.etl_section, plate.equals("ITA00101") ? "" : "Lâmpada apagada");
        type(f, R.id.etl_mark, "Fácil");
        type(f, R.id.edit_observacao_notificacao, "Apagada há dois dias");
    }

    @Test
    public void job13_formSavesTwoNotificationsRefusesOneWithoutNeighbourhoodAndTheyReachTheServer() throws Exception {
        new MaintenanceJobsTest().downloadPoles(); // the poles of Área Central, for the plate lookup
        NotificacoesActivity list = list();
        TextView empty = list.findViewById(R.id.lista_vazia);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.lista_vazia_notificacoes), empty.getText().toString());

        List<String> snacks = AppStart.snacks(list);
        for (String[] item : new String[][]{{"ITA00101", "120"}, {"ITA00102", "140"}}) {
            list.findViewById(R.id.add_button).performClick();
            NotificacaoActivity f = form(list);
            if (item[0].equals("ITA00101")) { // its pole picked by the typed plate fills the address, not the reference
                type(f, R.id.edit_descricao_notificacao, "8802"); // the internal number typed first
                type(f, R.id.etl_plate, item[0]);
                f.findViewById(R.id.etl_plate).getOnFocusChangeListener().onFocusChange(f.findViewById(R.id.etl_plate), false);
                assertEquals("Rua Marechal Deodoro", ((TextView) f.findViewById(R.id.etl_street)).getText().toString());
                assertEquals("8802", ((TextView) f.findViewById(R.id.edit_descricao_notificacao)).getText().toString()); // kept
                assertEquals("", ((TextView) f.findViewById(R.id.etl_reference)).getText().toString()); // the pole's, none downloaded
                assertTrue(((TextView) f.findViewById(R.id.edit_data_notificacao)).getText().toString().matches("\\d{2}/\\d{2}/\\d{4}")); // as the list and detail show it
                assertEquals("Nº interno da prefeitura", ((TextView) f.findViewById(R.id.edit_descricao_notificacao)).getHint().toString());
                assertEquals("Salvar notificação", ((TextView) f.findViewById(R.id.button_enviar_notificacao)).getText().toString()); // it saves on the device; the swipe sends
                type(f, R.id.etl_reference, "Padaria");
            }
            fill(f, item[0], item[1]);
            if (item[0].equals("ITA00102")) { // its pole picked on the map, standing by it, keeps the internal number typed
                AppStart.locate(context, -22.43655, -46.82240);
                f.findViewById(R.id.button_mapa_notificacao).performClick();
                Intent toMap = AppStart.next(f);
                assertEquals(MapaOnlineActivity.class.getName(), toMap.getComponent().getClassName());
                MapaOnlineActivity map = Robolectric.buildActivity(MapaOnlineActivity.class, toMap).setup().get();
                assertTrue(AppStart.await(map, () -> {
                    try { EvaluationJobsTest.tapMarker(map, 0); EvaluationJobsTest.tapMarker(map, 1); } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
                    return map.isFinishing();
                }));
                shadowOf(f).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                assertEquals("ITA00102|Rua Marechal Deodoro|4471", ((TextView) f.findViewById(R.id.etl_plate)).getText() + "|"
                        + ((TextView) f.findViewById(R.id.etl_street)).getText() + "|" + ((TextView) f.findViewById(R.id.edit_descricao_notificacao)).getText());
                AppStart.locate(context, -22.4357, -46.8225);
            }
            if (item[0].equals("ITA00101")) { // the mistake: no occurrence type, refused on its field
                f.findViewById(R.id.button_enviar_notificacao).performClick();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                assertEquals(context.getString(R.string.notification_checkSection),
                        ((TextView) f.findViewById(R.id.etl_section)).getError().toString());
                assertTrue(!f.isFinishing() && NotificationDao.getInstance(context).findAll().isEmpty());
                ShadowDialog.getLatestDialog().dismiss();
                type(f, R.id.etl_section, "Lâmpada apagada");
                type(f, R.id.etl_mark, ""); // nor an access level: its label, list and refusal name it
                f.findViewById(R.id.etl_mark).performClick();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                androidx.fragment.app.DialogFragment levels = (androidx.fragment.app.DialogFragment) f.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
                assertEquals("Nível de acesso", String.valueOf(((androidx.appcompat.widget.Toolbar) levels.requireView().findViewById(R.id.toolbar_seletor_item)).getTitle()));
                levels.dismiss();
                f.findViewById(R.id.button_enviar_notificacao).performClick();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                assertEquals("Nível de acesso|Informe o nível de acesso.", ((TextView) f.findViewById(R.id.etl_mark)).getHint()
                        + "|" + ((TextView) f.findViewById(R.id.etl_mark)).getError());
                ShadowDialog.getLatestDialog().dismiss();
                type(f, R.id.etl_mark, "Fácil");
            }
            f.findViewById(R.id.button_enviar_notificacao).performClick();
            assertTrue(shown(), AppStart.await(f, f::isFinishing));
            back(list, f);
            AppStart.assertSnack(list, snacks, context.getString(R.string.sucesso_menssagem_sync_cadastro));
        }

        List<Notification> stored = NotificationDao.getInstance(context).findAll();
        assertEquals(2, stored.size());
        Notification first = stored.get(0);
        assertEquals("ITA00101", first.getPlaquetaPoste());
        assertEquals("RUA MARECHAL DEODORO", first.getLogradouro());
        assertEquals("120", first.getNumeroLocal());
        assertEquals("Centro", first.getBairro());
        assertEquals(Integer.valueOf(1), first.getLogradouroId());
        assertEquals(Integer.valueOf(1), first.getBairroId());
        assertEquals("Ronda (tecnico)", first.getReclamante()); // the round's complainant mark, not a field's text
        assertEquals("Padaria", first.getReferencia());
        assertEquals("4471", first.getNumeroInternoPrefeitura());
        assertEquals("4471", stored.get(1).getNumeroInternoPrefeitura()); // kept through the map's pick
        assertEquals("Apagada há dois dias", first.getObservacao());
        assertEquals(-22.4357, first.getLatitude(), 1e-6);

        // Swipe to send: the server takes both, and each one it takes leaves the device.
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        assertTrue(AppStart.await(list, () -> NotificationDao.getInstance(context).findAll().isEmpty()));
        AppStart.assertSnack(list, snacks, context.getString(R.string.data_synced));
    }

    @Test
    public void job12_detailDialogShowsTheRowAndItsButtonEditsIt() throws Exception {
        NotificacoesActivity list = list();
        list.findViewById(R.id.add_button).performClick();
        NotificacaoActivity f = form(list);
        fill(f, "ITA00103", "12");
        f.findViewById(R.id.button_enviar_notificacao).performClick();
        assertTrue(AppStart.await(f, f::isFinishing));
        back(list, f);

        RecyclerView rows = list.findViewById(R.id.list_backup);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        String rowDate = ((TextView) rows.getChildAt(0).findViewById(R.id.notificacao_item_data)).getText().toString();
        rows.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The row's date reads as the dialog's: dd/MM/yyyy and the time.
        assertTrue(rowDate, rowDate.matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(((TextView) dialog.findViewById(R.id.text_data_notificacao)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.text_hora_notificacao)).getText(), rowDate);
        assertEquals("ITA00103", ((TextView) dialog.findViewById(R.id.text_titulo_notificacao)).getText().toString());
        assertEquals("Lâmpada apagada", ((TextView) dialog.findViewById(R.id.text_tipo)).getText().toString());
        // The complainant, municipality, street, occurrence, access level, neighbourhood and observation lines are labelled by what they show.
        android.view.ViewGroup lines = (android.view.ViewGroup) dialog.findViewById(R.id.text_status).getParent();
        StringBuilder labelled = new StringBuilder();
        for (int v : new int[]{R.id.text_nome_interessado, R.id.text_contato_interessado, R.id.text_endereco, R.id.text_tipo, R.id.text_status, R.id.text_categorias, R.id.text_extra})
            labelled.append(((TextView) lines.getChildAt(lines.indexOfChild(dialog.findViewById(v)) - 1)).getText()).append('=').append(((TextView) dialog.findViewById(v)).getText()).append(';');
        assertEquals("Reclamante=Ronda (tecnico);Município=Itapira;Logradouro=RUA MARECHAL DEODORO;Ocorrência=Lâmpada apagada;Nível de acesso=Fácil;Bairro=Centro;Observação=Apagada há dois dias;", labelled.toString());
        TextView button = dialog.findViewById(R.id.btn_fechar_dialog_detalhes);
        assertEquals("Editar", button.getText().toString());
        button.performClick();

        NotificacaoActivity edit = form(list);
        assertEquals("ITA00103", ((TextView) edit.findViewById(R.id.etl_plate)).getText().toString());
        assertEquals("12", ((TextView) edit.findViewById(R.id.etl_number)).getText().toString());
        assertEquals("4471", ((TextView) edit.findViewById(R.id.edit_descricao_notificacao)).getText().toString());
        assertEquals(rowDate.split(" ")[0], ((TextView) edit.findViewById(R.id.edit_data_notificacao)).getText().toString());
        type(edit, R.id.etl_number, ""); // the mistake: a required number left out
        assertEquals("RUA", ((TextView) edit.findViewById(R.id.etl_streetType)).getText().toString());
        edit.findViewById(R.id.button_enviar_notificacao).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.notification_addressStreetNumberRequired),
                ((TextView) edit.findViewById(R.id.etl_number)).getError().toString());
        ShadowDialog.getLatestDialog().dismiss();
        type(edit, R.id.etl_number, "14");
        edit.findViewById(R.id.button_enviar_notificacao).performClick();
        assertTrue(AppStart.await(edit, edit::isFinishing));
        List<String> snacks = AppStart.snacks(list);
        back(list, edit);
        AppStart.assertSnack(list, snacks, context.getString(R.string.sucesso_menssagem_sync_edicao));
        assertEquals("14", NotificationDao.getInstance(context).findAll().get(0).getNumeroLocal());
    }
}
