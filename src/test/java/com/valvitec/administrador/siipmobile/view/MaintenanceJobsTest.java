package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.manutencao.ManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.FechamentoOrdemManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.InspecaoActivity;

import app.dao.DeviceDataDao;
import app.dao.UserDao;
import app.dialog.OrdemDialogFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Maintenance jobs walked from the maintenance screen after a real login and general download. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the stand-in keeps what a job sends
public class MaintenanceJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The device as on a fresh install: no order, closing, inspection or photo left by another test. */
    @Before
    @org.junit.After
    public void freshDevice() {
        android.database.sqlite.SQLiteDatabase db = app.db.DatabaseHelper.getInstance(context).getWritableDatabase();
        for (String t : new String[]{"tbOrdemServico", "tbFechamentoOrdem", "rlProdutoFechamentoOrdem", "tbInspecao", "rlProdutoInspecao", "tbFoto", "rlFotoOrdem", "rlFotoInspecao"}) {
            db.delete(t, null, null);
        }
    }

    @Before
    public void loginSyncAndPosition() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        DeviceDataDao.getInstance(context).clear();
        AppStart.loginAndSync(context, 1);
        // The device stands beside the first order's pole.
        AppStart.locate(context, -22.43655, -46.8218);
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
    public void job14_ordersTabFetchesShowsSortsAndRefuses() throws Exception {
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
        assertEquals("-22.43655", ((TextView) d.getView().findViewById(R.id.text_latitude)).getText().toString());
        assertEquals("-46.8224", ((TextView) d.getView().findViewById(R.id.text_longitude)).getText().toString());
        assertEquals("ABERTO", ((TextView) d.getView().findViewById(R.id.text_status)).getText().toString());
        // No Excluir (the map's, for an order in progress) and no Obra row for an order without a works.
        assertTrue(!d.getView().findViewById(R.id.button_excluir).isShown() && !d.getView().findViewById(R.id.label_observacao).isShown());
        assertEquals("Ligar para o reclamante | Abrir no aplicativo de mapas", ((TextView) d.getView().findViewById(R.id.link_telefone)).getText() + " | " + ((TextView) d.getView().findViewById(R.id.ic_date_fechamento)).getText());
        d.dismiss();

        shadowOf(a).clickMenuItem(R.id.item_sort_by_distance); // the device stands nearer 5005's pole
        assertTrue(row(rows(a), 0), row(rows(a), 0).startsWith("5005 - ITA00101"));
        shadowOf(a).clickMenuItem(R.id.item_sort_by_plate);
        r = rows(a);
        assertTrue(row(r, 0), row(r, 0).startsWith("5005 - ITA00101"));
        // A refused mistake: an open order can't be handed back.
        r.getChildAt(1).performLongClick();
        shadowOf(a).clickMenuItem(R.id.action_devolver_ordens);
        assertTrue(AppStart.await(a, () -> context.getString(R.string.msg_delete_offline_task).equals(snackbar(a))));
    }

    /** The pole download by area, as its screen runs it after the general download. */
    void downloadPoles() throws Exception {
        Intent i = new Intent(context, SincronizarPostesActivity.class).putExtra("equipe_id", 1).putExtra("municipio_id", 1);
        SincronizarPostesActivity s = Robolectric.buildActivity(SincronizarPostesActivity.class, i).setup().get();
        AppStart.chooseArea(s, "Área Central");
        s.findViewById(R.id.atualizacao_menu_next_button).performClick();
        assertTrue(AppStart.await(s, () -> app.dao4.PosteRepository.getInstance(context).existsPlaqueta("ITA00102")
                && s.findViewById(R.id.atualizacao_menu_back_button).isEnabled()));
    }

    /** Picks the given labels in the latest list dialog (one, or several then OK). */
    static void pick(String... labels) {
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView l = d.getListView();
        for (String label : labels) {
            int i = 0;
            while (!label.equals(l.getAdapter().getItem(i).toString())) i++;
            l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        }
        if (d.isShowing() && d.getButton(android.content.DialogInterface.BUTTON_POSITIVE) != null) d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills the form as done (a burnt-out lamp, natural wear, the lamp changed); it is refused without its photos; then the initial photo is taken. */
    private void doneRefusedWithoutPhotosThenFirstPhoto(Activity f) throws Exception {
        f.findViewById(R.id.tab_pagina).performClick();
        pick("EXECUTADO");
        f.findViewById(R.id.edit_codigo_d).performClick();
        pick("Lâmpada queimada");
        f.findViewById(R.id.edit_codigo_e).performClick();
        pick("Queima natural");
        f.findViewById(R.id.edit_codigo_f).performClick();
        pick("Troca de lâmpada");
        // A refused mistake: saved without its photos.
        f.findViewById(R.id.botao_salvar_formulario).performClick();
        assertEquals(context.getString(R.string.mensagem_minimo_fotos_iniciais, 1), alertMessage());
        photo(f, R.id.botao_foto_inicial);
    }

    /** Back on the form asks whether to cancel it: its answers; answered no. */
    static String backAnswers(Activity form) {
        ((androidx.activity.ComponentActivity) form).getOnBackPressedDispatcher().onBackPressed();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String answers = d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText() + "|" + d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText();
        d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!form.isFinishing());
        return answers;
    }

    /** The latest dialog's message; the dialog is dismissed. */
    static String alertMessage() {
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        alert.dismiss();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The form's product button, for a product type, opens its picker; that is filled as the crew
     * does (a field id, then the label chosen in its list, the serial typed, or null to tick it)
     * and saved, confirming a new product; the product goes back to the form.
     */
    static void product(Activity form, int button, String type, Object... fields) throws Exception {
        form.findViewById(button).performClick();
        pick(type);
        Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;
        FragmentActivity p = (FragmentActivity) Robolectric.buildActivity(Class.forName(toPicker.getComponent().getClassName()).asSubclass(Activity.class), toPicker).setup().get();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] == null) p.findViewById((Integer) fields[i]).performClick();
            else if ((Integer) fields[i] == R.id.campoF || (Integer) fields[i] == R.id.campoQuantidade) {
                assertTrue("no field shown to type in", p.findViewById((Integer) fields[i]).isShown());
                ((TextView) p.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
            }
            else ProductPickerJobsTest.choose(p, (Integer) fields[i], (String) fields[i + 1]);
        }
        p.findViewById(R.id.submit_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (!p.isFinishing()) ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.await(p, p::isFinishing));
        shadowOf(form).receiveResult(toPicker, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** Opens the closing form of the order in the orders tab, as its dialog's action button does. */
    private Activity closingForm(ManutencaoActivity m, String order) throws Exception {
        RecyclerView r = rows(m);
        int i = 0;
        while (!row(r, i).startsWith(order + " - ")) i++;
        r.getChildAt(i).performClick();
        androidx.fragment.app.FragmentManager fm = m.getSupportFragmentManager().findFragmentById(R.id.content_layout_manutencao).getChildFragmentManager();
        assertTrue(AppStart.await(m, () -> fm.findFragmentByTag(OrdemDialogFragment.dialogName) != null));
        ((DialogFragment) fm.findFragmentByTag(OrdemDialogFragment.dialogName)).getView().findViewById(R.id.button_acao).performClick();
        Intent intent = AppStart.next(m);
        assertTrue(snackbar(m), intent != null);
        assertEquals(FechamentoOrdemManutencaoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Integer.parseInt(order), intent.getIntExtra("ordemServicoId", 0));
        return Robolectric.buildActivity(FechamentoOrdemManutencaoActivity.class, intent).setup().get();
    }

    /** Takes a photo as the user does: the form's button, the app's camera screen, the system camera writing its file. */
    static void photo(Activity form, int button) throws Exception {
        AppStart.camera(form);
        form.findViewById(button).performClick();
        Intent toCamera = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(Class.forName(toCamera.getComponent().getClassName()).asSubclass(Activity.class), toCamera).setup().get();
        Intent shot;
        do shot = shadowOf(camera).getNextStartedActivityForResult().intent; while (!"android.media.action.IMAGE_CAPTURE".equals(shot.getAction()));
        android.net.Uri output = shot.getParcelableExtra("output");
        java.io.File file = new java.io.File(new app.files.DirectoryController(form).getOrCreateDir("temp"), output.getLastPathSegment());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        shadowOf(form).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Job 16: an order is closed from its dialog (done, the lamp changed), refused without photos and without the product its service asks, stored with the luminaire put on the pole; 5005, whose luminaire and relay share a position, is closed as executed after its status is changed, with a luminaire from the kit and 10 m of new cable (its length typed in the picker); the orders tab sends both. */
    @Test
    public void job16_closingIsRefusedWithoutPhotosThenStoredAndSent() throws Exception {
        downloadPoles();
        ManutencaoActivity m = Robolectric.buildActivity(ManutencaoActivity.class,
                new Intent(context, ManutencaoActivity.class).putExtra("is_inspecao", 1)).setup().get();
        pull(tab(m));
        assertTrue(AppStart.await(m, () -> rows(m).getChildCount() == 2));
        Activity f = closingForm(m, "5001"); // at the pole beside the device
        assertTrue(!f.findViewById(R.id.checkboxpossuirede).isShown() && !f.findViewById(R.id.tab_rota).isShown()); // no Vandalismo, no Rota: the inspection's
        assertTrue(!f.findViewById(R.id.campoextra).isShown() && !f.findViewById(R.id.autoCompletePosicao).isShown() && !f.findViewById(R.id.spinnerScanner).isShown()); // nor its observation, address or empty lists
        assertEquals("Plaqueta do poste (obrigatória)", ((TextView) f.findViewById(R.id.edit_codigo_principal)).getHint().toString()); // the plate, required in Itapira
        assertEquals("Sim|Não", backAnswers(f)); // Deseja cancelar o formulário? answered no: the form stays
        doneRefusedWithoutPhotosThenFirstPhoto(f);
        // The taken photo opens in its gallery; deleted there, the form's count drops; then retaken.
        RecyclerView fotos = f.findViewById(R.id.lista_fotos_inicial);
        fotos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        fotos.layout(0, 0, 1080, 400);
        fotos.getChildAt(0).findViewById(R.id.generic_item_image).performClick();
        Intent toGallery = shadowOf(f).getNextStartedActivityForResult().intent;
        Activity g = Robolectric.buildActivity(com.valvitec.administrador.siipmobile.view.fotos.galeria.GaleriaInspecaoOrdemActivity.class, toGallery).setup().get();
        g.findViewById(R.id.btn_Apagar).performClick();
        shadowOf(f).receiveResult(toGallery, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        assertEquals("0/1", ((TextView) f.findViewById(R.id.text_contador_online)).getText().toString());
        photo(f, R.id.botao_foto_inicial);
        photo(f, R.id.botao_foto_final);
        assertEquals("1/1", ((TextView) f.findViewById(R.id.text_contador_online)).getText().toString());
        // A refused mistake: the lamp change asks for a product put on the pole, and says so.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        f.findViewById(R.id.botao_salvar_formulario).performClick();
        assertTrue(alertMessage().endsWith("\nTroca de lâmpada: ao menos 1"));
        // A new luminaire, from the product button for its type, at the pole's free position.
        product(f, R.id.botao_adicionar_produto, "Luminária", R.id.checkbox, null, R.id.campoB, "Luminária LED 60W",
                R.id.campoC, "Secundária", R.id.campoD, "Philips Lighting", R.id.campoF, "PH60-0100");
        assertEquals("Confirma que o produto é novo, fora do kit da equipe?", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        f.findViewById(R.id.botao_salvar_formulario).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // the products reviewed
        assertTrue(AppStart.await(f, f::isFinishing));
        app.dao3.OrdemFechamentoDao closings = app.dao3.OrdemFechamentoDao.getInstance(context);
        assertEquals(1, closings.listAll().size());
        app.dao2.OrderPhotoDao photos = app.dao2.OrderPhotoDao.getInstance(context);
        assertEquals(2, photos.findInitialByOrdem(5001).size() + photos.findNotInitialByOrdem(5001).size());
        android.database.Cursor c = app.db.DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT produto_id, serial FROM rlProdutoFechamentoOrdem WHERE ordem_fechada_id = 5001", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals("PH60-0100", c.getString(1));
        assertEquals(1, c.getCount());
        c.close();

        // 5005: its pole's luminaire and relay share the main position. Its status is changed twice
        // (executed, not executed, executed), and the form keeps only the chosen one's fields; a
        // luminaire from the team's kit goes on.
        Activity h = closingForm(m, "5005");
        h.findViewById(R.id.tab_pagina).performClick();
        pick("EXECUTADO");
        h.findViewById(R.id.edit_codigo_f).performClick();
        pick("Troca de lâmpada");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        h.findViewById(R.id.tab_pagina).performClick();
        pick("NAO EXECUTADO");
        assertEquals("", ((TextView) h.findViewById(R.id.edit_codigo_f)).getText().toString()); // the service of the status left goes
        h.findViewById(R.id.tab_offline).performClick();
        pick("Condições do local");
        h.findViewById(R.id.edit_codigo_offline).performClick();
        pick("Acesso bloqueado");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        doneRefusedWithoutPhotosThenFirstPhoto(h);
        assertEquals(View.GONE, h.findViewById(R.id.edit_codigo_offline).getVisibility());
        photo(h, R.id.botao_foto_final);
        product(h, R.id.botao_adicionar_produto, "Luminária", R.id.campoB, "Luminária LED 60W", R.id.campoC, "Secundária", R.id.campoF, "PH60-0200");
        // 10 m of new cable: a type measured in metres is given its length in the picker.
        product(h, R.id.botao_adicionar_produto, "Cabo", R.id.checkbox, null, R.id.campoA, "Cabo", R.id.campoB, "Cabo de cobre 2,5 mm²",
                R.id.campoD, "Intral", R.id.campoQuantidade, "10");
        product(h, R.id.botao_produto_retirado, "Cabo", R.id.campoA, "Cabo", R.id.campoB, "Cabo de cobre 2,5 mm²",
                R.id.campoD, "Intral", R.id.campoQuantidade, "4"); // and 4 m taken off
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        h.findViewById(R.id.botao_salvar_formulario).performClick();
        // The review: each product by name and position; a cable, put on or taken off, has no position.
        assertEquals("Luminária LED 60W\t\tSecundária\nCabo de cobre 2,5 mm²\t\t\nCabo de cobre 2,5 mm²\t\t\n",
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // the products reviewed
        assertTrue(AppStart.await(h, h::isFinishing));
        c = app.db.DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT f.ocorrencia_id, p.produto_id, p.posicao_id, p.serial, p.quantidade"
                + " FROM tbFechamentoOrdem f JOIN rlProdutoFechamentoOrdem p ON p.ordem_fechada_id = f.u_id WHERE f.u_id = 5005 ORDER BY p.produto_id", null);
        assertTrue(c.moveToFirst());
        assertEquals("1 1 2 PH60-0200", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getString(3));
        assertTrue(c.moveToNext());
        assertEquals("5 10.0", c.getInt(1) + " " + c.getDouble(4)); // the cable, with its length
        c.close();
        // Executed after all: the reason of the status left is neither stored nor sent.
        for (servico.ordem.ExecucaoServicoDetalhada sent : closings.listAll()) {
            com.google.gson.JsonObject json = new com.google.gson.Gson().toJsonTree(sent).getAsJsonObject();
            assertEquals("[]", json.get("idsTiposImpedimento").toString());
            if (json.get("ordemServicoId").getAsInt() == 5005) { // what the pull sends: the new cable with its length
                com.google.gson.JsonObject cable = json.getAsJsonArray("produtosIncluidos").get(0).getAsJsonObject();
                assertEquals("5 10.0", cable.get("produtoId").getAsInt() + " " + cable.get("quantidade").getAsDouble());
            }
        }

        // Pulling the orders tab sends the stored closings; the server accepts them.
        java.util.List<String> snacks = AppStart.snacks(m);
        pull(tab(m));
        assertTrue(tab(m).isRefreshing());
        assertTrue(AppStart.await(m, () -> !tab(m).isRefreshing()));
        AppStart.assertSnack(m, snacks, context.getString(R.string.data_synced));
        assertTrue(closings.listAll().isEmpty());
        // The server took the luminaire sent as installed out of the team's kit, as the kit screen's pull shows.
        ProdutosKitActivity kit = Robolectric.buildActivity(ProdutosKitActivity.class).setup().get();
        pull(kit.findViewById(R.id.swiperefresh));
        assertTrue(AppStart.await(kit, () -> Double.valueOf(11.0).equals(app.database3.KitProductDao.getInstance(context).getQuantity(1, 1))));
        assertEquals(Double.valueOf(75.5), app.database3.KitProductDao.getInstance(context).getQuantity(5, 3)); // and the 10 m of cable sent
    }

    /** Job 15: a pole on the round's street is inspected (two photos, a relay put on it, a luminaire taken off), refused without photos, stored and sent by the inspections tab. */
    @Test
    public void job15_inspectionIsRefusedWithoutPhotosThenStoredAndSent() throws Exception {
        downloadPoles();
        // The main screen loads the address lists the form offers.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppStart.await(main, () -> ui.componentes.DataLoader.cachedNames != null));
        // As the round's street screen opens it.
        Intent intent = new Intent(context, InspecaoActivity.class)
                .putExtra("rondaLogradouro", app.ronda.db.RondaLogradouroDao.getInstance(context).findByRonda(1).get(0));
        Activity f = Robolectric.buildActivity(InspecaoActivity.class, intent).setup().get();
        assertTrue(f.findViewById(R.id.checkboxpossuirede).isShown()); // Vandalismo, which the inspection stores
        assertTrue(!f.findViewById(R.id.entradaEscaneada).isShown() && !f.findViewById(R.id.spinnerVehicle).isShown()); // not the closing's order number, no empty lists
        assertEquals("RUA MARECHAL DEODORO", ((TextView) f.findViewById(R.id.autoCompletePosicao)).getText().toString());
        assertEquals("Sim|Não", backAnswers(f));
        ((TextView) f.findViewById(R.id.edit_codigo_principal)).setText("ITA00102");
        ((TextView) f.findViewById(R.id.M0inspecao)).setText("Em frente à praça");
        ((TextView) f.findViewById(R.id.M1inspecao)).setText("180");
        ((TextView) f.findViewById(R.id.edit_observacao_formulario)).setText("Equipe Norte");
        ((TextView) f.findViewById(R.id.campoextra)).setText("Poste inclinado");
        doneRefusedWithoutPhotosThenFirstPhoto(f);
        photo(f, R.id.botao_foto_final);
        product(f, R.id.botao_adicionar_produto, "Relé", R.id.checkbox, null, R.id.campoB, "Relé fotoelétrico",
                R.id.campoC, "Secundária", R.id.campoD, "Intral");
        product(f, R.id.botao_produto_retirado, "Luminária", R.id.campoB, "Luminária LED 100W", R.id.campoC, "Secundária", R.id.campoD, "Schréder");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        f.findViewById(R.id.fab_salvar_rascunho).performClick(); // kept unfinished
        assertTrue(AppStart.await(f, f::isFinishing));
        app.inspection.InspecaoDao inspections = app.inspection.InspecaoDao.getInstance(context);
        assertEquals(1, inspections.listSummaries().size());
        android.database.Cursor c = app.db.DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT observacao, municipio FROM tbInspecao", null);
        assertTrue(c.moveToFirst());
        assertEquals("Poste inclinado", c.getString(0));
        assertEquals("Equipe Norte", c.getString(1));
        c.close();
        c = app.db.DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT produto_id, is_produto_removido FROM rlProdutoInspecao ORDER BY produto_id", null);
        assertEquals(2, c.getCount()); // the luminaire taken off, the relay put on
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(1));
        assertTrue(c.moveToNext());
        assertEquals(3, c.getInt(0));
        assertEquals(0, c.getInt(1));
        c.close();

        // The inspections tab lists it and, pulled, sends it.
        ManutencaoActivity m = Robolectric.buildActivity(ManutencaoActivity.class,
                new Intent(context, ManutencaoActivity.class).putExtra("is_inspecao", 0)).setup().get();
        assertEquals(1, rows(m).getChildCount());
        assertTrue(row(rows(m), 0), row(rows(m), 0).contains("ITA00102"));
        // A refused mistake: the unfinished inspection holds the sync back; it is finished from its summary.
        pull(tab(m));
        assertTrue(AppStart.await(context, () -> context.getString(R.string.msg_sync_pending).equals(snackbar(m))));
        rows(m).getChildAt(0).performClick(); // its summary dialog shows the whole reference
        androidx.fragment.app.FragmentManager fm = m.getSupportFragmentManager().findFragmentById(R.id.content_layout_manutencao).getChildFragmentManager();
        assertTrue(AppStart.await(m, () -> fm.findFragmentByTag("Dialog Inspecao") != null && fm.findFragmentByTag("Dialog Inspecao").getView() != null));
        TextView reference = fm.findFragmentByTag("Dialog Inspecao").getView().findViewById(R.id.text_view_inspecao_work);
        assertEquals("Em frente à praça", reference.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View summary = fm.findFragmentByTag("Dialog Inspecao").getView();
        // Its start shows once: the second row bound to the same start stays hidden.
        assertTrue(AppStart.labelled(summary, R.id.text_view_inspecao_name).matches("Início: \\d\\d/\\d\\d/20\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, summary.findViewById(R.id.text_view_inspecao_date).getVisibility());
        assertEquals("Ronda: 1", AppStart.labelled(summary, R.id.text_view_inspecao_observation));
        assertEquals("Fechamento: Não finalizada", AppStart.labelled(summary, R.id.text_view_inspecao_deadline));
        assertEquals("Finalizar inspeção", ((TextView) summary.findViewById(R.id.buttonFinalizarSchedule)).getText().toString());
        ((DialogFragment) fm.findFragmentByTag("Dialog Inspecao")).getView().findViewById(R.id.buttonFinalizarSchedule).performClick();
        Activity again = Robolectric.buildActivity(InspecaoActivity.class, AppStart.next(m)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        again.findViewById(R.id.botao_salvar_formulario).performClick();
        String review = ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals("Relé fotoelétrico\t\tSecundária\n", review); // the relay put on, by name and position
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // the products reviewed
        assertTrue(AppStart.await(again, again::isFinishing));
        // What the pull sends (as the app's JSON): the relay among the products put on the pole, the luminaire among those taken off.
        com.google.gson.JsonObject sent = new com.google.gson.Gson().toJsonTree(inspections.listAllWithDetails().get(0)).getAsJsonObject();
        assertEquals(3, sent.getAsJsonArray("produtosIncluidos").get(0).getAsJsonObject().get("produtoId").getAsInt());
        assertEquals(2, sent.getAsJsonArray("produtosRetirados").get(0).getAsJsonObject().get("produtoId").getAsInt());
        assertEquals("Equipe Norte", sent.get("municipio").getAsString()); // the responsible, restored on reopening
        pull(tab(m));
        assertTrue(AppStart.await(context, () -> context.getString(R.string.data_updated).equals(snackbar(m))));
        assertTrue(inspections.listAllWithDetails().isEmpty());
    }
}
