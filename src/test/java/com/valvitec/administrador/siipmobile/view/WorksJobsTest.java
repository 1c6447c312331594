package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoCriacaoPosteActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.FechamentoOrdemObraActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraInspecaoOrdemActivity;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraPosteActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.transformadores.AddTransformadorActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.transformadores.TransformadoresActivity;
import com.valvitec.administrador.siipmobile.view.obras.ObraActivity;

import app.dao.DeviceDataDao;
import app.dao.UserDao;
import app.database2.TransformerDao;
import app.dialog.ItemSearchFragment;
import app.dialog.OrdemDialogFragment;
import app.dialog.RevisaoProdutoDialogFragment;
import app.entity.TaggedValue;
import app.files.DirectoryController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        // Team 2 (Vila Ilze), whose works may create poles.
        AppStart.loginAndSync(context, 2);
        AppStart.locate(context, -22.4401, -46.8210);
        AppStart.camera(context);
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

    /** The names of the shown buttons under v that nothing answers a tap on. */
    private static List<String> deadButtons(View v, List<String> dead) {
        if (!v.isShown()) return dead;
        if ((v instanceof android.widget.Button || v instanceof android.widget.ImageButton) && !v.hasOnClickListeners()) {
            dead.add(v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) deadButtons(((ViewGroup) v).getChildAt(i), dead);
        return dead;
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

    private static final int[] PICKERS = {R.id.edit_observacao_equipamento, R.id.edit_rede, R.id.edit_valor_nominal, R.id.edit_situacao_equipamento,
            R.id.edit_material, R.id.edit_marca, R.id.edit_local_instalacao, R.id.edit_estado, R.id.edit_capacidade_cobre,
            R.id.edit_classe, R.id.edit_altitude};

    /** Fills the pole form as a user would, the lighting-unit type left to the caller; returns its picker's names. */
    private List<String> fill(PosteCriacaoActivity a, String plate) throws Exception {
        for (int id : PICKERS) choose(a, id, 0);
        type(a, R.id.autoComplete_tipo_obra, "Rua das Flores");
        type(a, R.id.edit_observacao, "120");
        type(a, R.id.autoCompleteNomeEquipamento, "Vila Ilze");
        type(a, R.id.edit_numero_patrimonio, "13974000");
        type(a, R.id.edit_descricao_produto, plate);
        type(a, R.id.edit_valor_referencia, "9");
        type(a, R.id.edit_quantidade_fases, "2");
        // A new pole of the network, without lighting: no lamp, arm or luminaire to add.
        tap(a.findViewById(R.id.switch_registro_novo));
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
    private static void choose(FragmentActivity a, int id, int n) throws InterruptedException {
        tap(a.findViewById(id));
        TaggedValue v = items(a).get(n);
        dismiss(a);
        ((ItemSearchFragment.OnItemChosenListener) a).onItemChosen(v, id);
    }

    /** The pole's photo: the form's photo button, its camera screen, and the device camera writing the picture. */
    private void photo(PosteCriacaoActivity form) throws Exception {
        tap(form.findViewById(R.id.salvarLocal));
        camera(form, CameraPosteActivity.class);
        assertTrue(AppStart.await(form, () -> ((TextView) form.findViewById(R.id.text)).getText().toString().startsWith("1 /")));
    }

    /** The camera screen the form just started, the device camera writing its picture, and the photo handed back. */
    private void camera(Activity form, Class<? extends Activity> screen) throws Exception {
        Intent camera = AppStart.next(form);
        assertEquals(screen.getName(), camera.getComponent().getClassName());
        Activity cam = Robolectric.buildActivity(screen, camera).setup().get();
        Intent capture = AppStart.next(cam);
        for (File f : new DirectoryController(context).getOrCreateDir("temp").listFiles()) {
            if (f.getName().startsWith("img_") && f.length() == 0) {
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            }
        }
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(AppStart.await(cam, cam::isFinishing));
        shadowOf(form).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
    }

    /** Saves the form and approves its review; the form closes. */
    private static void saveAndApprove(PosteCriacaoActivity a) throws InterruptedException {
        approve(a, R.id.salvarMapa);
    }

    /** Taps the form's button and approves the product review it opens; the form closes. */
    private static void approve(FragmentActivity a, int button) throws InterruptedException {
        tap(a.findViewById(button));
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
            assertEquals("Difícil (necessita cesto)", ((TextView) form.findViewById(R.id.edit_valor_nominal)).getText().toString());
            for (int id : plate.equals("NOVO-1") ? java.util.stream.IntStream.concat(java.util.Arrays.stream(PICKERS), java.util.stream.IntStream.of(R.id.edit_fabricante,
                    R.id.edit_latitude, R.id.edit_matricula, R.id.edit_modelo, R.id.edit_modelo_equipamento, R.id.edit_origem)).toArray() : new int[]{R.id.edit_valor_nominal}) {
                tap(form.findViewById(id)); // each list is titled by what it holds, as its field is
                items(form);
                assertEquals(((TextView) form.findViewById(id)).getHint().toString(), ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).requireArguments().getString("titulo"));
                dismiss(form);
            }
            assertEquals("Nível de acesso", ((TextView) form.findViewById(R.id.edit_valor_nominal)).getHint().toString());
            assertEquals("Dados da medição", String.valueOf(((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.layout_quantidade_fases)).getHint()));
            if (plate.equals("NOVO-2")) {
                // Lit (switch off): an arm, a luminaire and its lamp from the team's kit, each at the first free position.
                tap(form.findViewById(R.id.switch_registro_novo));
                for (int label : new int[]{R.id.text_label_fusivel, R.id.text_label_chave, R.id.text_label_trafo}) addProduct(form, label);
            }
            choose(form, R.id.edit_fabricante, 1);
            photo(form);
            saveAndApprove(form);
        }
        ObraActivity again = openWorks();
        RecyclerView list = again.findViewById(R.id.rv_postes);
        AppStart.await(again, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Stored: both poles' access level, and NOVO-2's arm (4), luminaire (2) and lamp (8) at three positions.
        android.database.sqlite.SQLiteDatabase db = app.db.DatabaseHelper.getInstance(context).getReadableDatabase();
        assertEquals(2, android.database.DatabaseUtils.longForQuery(db, "SELECT count(*) FROM tbPoste WHERE plaqueta LIKE 'NOVO-%' AND nivel_acesso_id = 2", null));
        String novo2 = "SELECT group_concat(produto_id || '@' || poste_produto_posicao_id) FROM (SELECT r.* FROM rlProdutoPoste r JOIN tbPoste p ON r.poste_id = p.poste_uid WHERE p.plaqueta = 'NOVO-2' ORDER BY r.produto_id)";
        assertEquals("2@2,4@1,8@3", android.database.DatabaseUtils.stringForQuery(db, novo2, null));
        // The lamp keeps the register type picked (the first, Cadastrada: 1) and its hours on (12).
        String lamp = "SELECT r.lampada_tipo_cadastro_id || ' ' || r.lampada_quantidade_horas_ligada"
                + " FROM rlProdutoPoste r JOIN tbPoste p ON r.poste_id = p.poste_uid WHERE p.plaqueta = 'NOVO-2' AND r.produto_id = 8";
        assertEquals("1 12", android.database.DatabaseUtils.stringForQuery(db, lamp, null));
        // The street number typed (120) is stored, and a pole's edit form (its row's info, "Editar poste") shows it.
        assertEquals(2, android.database.DatabaseUtils.longForQuery(db, "SELECT count(*) FROM tbPoste WHERE plaqueta LIKE 'NOVO-%' AND numero = '120'", null));
        layout(list);
        list.getChildAt(0).performClick();
        Fragment[] info = new Fragment[1];
        assertTrue(AppStart.await(again, () -> (info[0] = again.getSupportFragmentManager().findFragmentByTag(app.dialog.PosteInfoDialogFragment.TITLE)) != null
                && info[0].getView() != null));
        tap(info[0].requireView().findViewById(R.id.buttonPosteInfoEdit));
        PosteCriacaoActivity edit = Robolectric.buildActivity(PosteCriacaoActivity.class, AppStart.next(again)).setup().get();
        assertTrue(AppStart.await(edit, () -> "120".contentEquals(((TextView) edit.findViewById(R.id.edit_observacao)).getText())));
        // Sent: the pull uploads both poles; the pole download then brings NOVO-2 back from the server with its three products.
        pull(again);
        assertTrue(AppStart.await(again, () -> context.getString(R.string.msg_postes_enviados).equals(snackbar(again))));
        downloadPoles();
        assertEquals("2@2,4@1,8@3", android.database.DatabaseUtils.stringForQuery(db, novo2, null));
        assertEquals("1 12", android.database.DatabaseUtils.stringForQuery(db, lamp, null)); // the lamp's schedule came back too
    }

    /** The form's add button for a product type, its picker filled with the kit's first product, position and maker. */
    private void addProduct(PosteCriacaoActivity form, int button) throws Exception {
        tap(form.findViewById(button));
        Intent i = AppStart.next(form);
        EscolherProdutoCriacaoPosteActivity p = Robolectric.buildActivity(EscolherProdutoCriacaoPosteActivity.class, i).setup().get();
        for (int id : new int[]{R.id.campoB, R.id.campoC, R.id.campoD}) choose(p, id, 0);
        type(p, R.id.campoF, "SN-" + button); // the luminaire's serial is required
        if (p.findViewById(R.id.textInputLayoutA).getVisibility() == View.VISIBLE) { // a lamp: its register type and hours on
            choose(p, R.id.campoE, 0);
            tap(p.findViewById(R.id.radiobutton_sim));
        }
        tap(p.findViewById(R.id.submit_button));
        assertTrue(AppStart.await(p, p::isFinishing));
        shadowOf(form).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** Pulls the poles list down, as the swipe gesture does. */
    private static void pull(ObraActivity works) throws Exception {
        pull((SwipeRefreshLayout) works.findViewById(R.id.swiperefresh));
    }

    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    private static String snackbar(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private PosteCriacaoActivity savedPole(ObraActivity works, String plate) throws Exception {
        PosteCriacaoActivity form = newPoleForm(works);
        fill(form, plate);
        choose(form, R.id.edit_fabricante, 0);
        photo(form);
        saveAndApprove(form);
        return form;
    }

    @Test
    public void job19_deleteOneNewPoleAndSendTheOther() throws Exception {
        ObraActivity works = openWorks();
        // Refused: nothing new to send yet.
        pull(works);
        AppStart.await(works, () -> snackbar(works) != null);
        assertEquals(context.getString(R.string.msg_sem_postes_novos_enviar), snackbar(works));
        assertEquals(context.getString(R.string.err_empty_postes), ((TextView) works.findViewById(R.id.tv_empty_postes)).getText().toString());
        savedPole(works, "NOVO-1");
        savedPole(works, "NOVO-2");
        ObraActivity again = openWorks();
        RecyclerView list = again.findViewById(R.id.rv_postes);
        assertTrue(AppStart.await(again, () -> list.getAdapter().getItemCount() == 2));
        // Multi-select: a long press on the first row, then the action mode's remove, confirmed.
        layout(list);
        list.getChildAt(0).performLongClick();
        Fragment postes = again.getSupportFragmentManager().findFragmentById(R.id.obrasFragment);
        java.lang.reflect.Field mode = postes.getClass().getDeclaredField("actionMode");
        mode.setAccessible(true);
        ((android.view.ActionMode) mode.get(postes)).getMenu().performIdentifierAction(R.id.action_remove, 0);
        alert(again).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.await(again, () -> list.getAdapter().getItemCount() == 1));
        // Send the other one: POST api/poste, then the works' poles come back from the server.
        pull(again);
        assertTrue(AppStart.await(again, () -> context.getString(R.string.msg_postes_enviados).equals(snackbar(again))));
    }

    @Test
    public void job22_aNewTransformerComesBackToThePoleForm() throws Exception {
        PosteCriacaoActivity form = newPoleForm(openWorks());
        // Refused: the transformer field before choosing a new or an existing one.
        tap(form.findViewById(R.id.edit_numero_serie));
        AlertDialog refused = alert(form);
        assertEquals(context.getString(R.string.msg_escolha_opcao_transformador), message(refused));
        refused.dismiss();
        tap(form.findViewById(R.id.radio_sim));
        tap(form.findViewById(R.id.edit_numero_serie));
        Intent listIntent = AppStart.next(form);
        TransformadoresActivity list = Robolectric.buildActivity(TransformadoresActivity.class, listIntent).setup().get();
        // One row per stored transformer: none for the form's empty session.
        assertEquals(TransformerDao.getInstance(context).listAll().size(),
                ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Usar transformador", ((TextView) list.findViewById(R.id.button_criar)).getText().toString()); // hands the picked one back
        assertEquals("Não há transformadores cadastrados.", ((TextView) list.findViewById(R.id.text_sem_trafo)).getText().toString());
        java.lang.reflect.Field button = FloatingActionMenu.class.getDeclaredField("mMenuButton");
        button.setAccessible(true);
        tap((View) button.get(list.findViewById(R.id.menu_fab)));
        Intent addIntent = AppStart.next(list);
        AddTransformadorActivity add = Robolectric.buildActivity(AddTransformadorActivity.class, addIntent).setup().get();
        assertEquals("Número do transformador", ((TextView) add.findViewById(R.id.edit_codigo_campanha)).getHint().toString());
        type(add, R.id.edit_codigo_campanha, "TR-900");
        // The power typed as the list gives it; left, it is upper-cased and found.
        TextView power = add.findViewById(R.id.edit_potencia);
        assertTrue(power.requestFocus());
        power.setText("45 kVA");
        add.findViewById(R.id.edit_codigo_campanha).requestFocus();
        assertEquals("45 KVA", power.getText().toString());
        assertEquals(null, power.getError());
        List<String> shown = new ArrayList<>(List.of("Potência 45 KVA", "Chave ")); // the maker is no key code: a new transformer has none
        for (int id : new int[]{R.id.edit_fabricante, R.id.edit_nivel_tensao, R.id.edit_classe_tensao}) {
            tap(add.findViewById(id));
            TaggedValue v = items(add).get(0);
            String title = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).requireArguments().getString("titulo");
            assertEquals(title, ((TextView) add.findViewById(id)).getHint().toString());
            if (id != R.id.edit_fabricante) shown.add(title + " " + v.getLabel()); // phase and type: the pole form names them alike
            dismiss(add);
            ((ItemSearchFragment.OnItemChosenListener) add).onItemChosen(v, id);
        }
        tap(add.findViewById(R.id.button_salvar));
        assertTrue(AppStart.await(add, add::isFinishing));
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(AppStart.await(list, list::isFinishing));
        shadowOf(form).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(AppStart.await(form, () -> "TR-900".contentEquals(((TextView) form.findViewById(R.id.edit_numero_serie)).getText())));
        // Each transformer field of the pole form is labelled by what it shows.
        List<String> labelled = new ArrayList<>();
        for (int id : new int[]{R.id.layout_potencia_trafo, R.id.layout_corrente, R.id.layout_tensao_secundaria, R.id.layout_potencia_transformador}) {
            com.google.android.material.textfield.TextInputLayout field = form.findViewById(id);
            labelled.add(field.getHint() + " " + field.getEditText().getText());
        }
        assertEquals(shown, labelled);
        // Saved with the pole and sent with it: the server's transformers, read back after the send, hold it on that pole.
        fill(form, "NOVO-3");
        choose(form, R.id.edit_fabricante, 0);
        photo(form);
        saveAndApprove(form);
        ObraActivity works = openWorks();
        pull(works);
        assertTrue(AppStart.await(works, () -> context.getString(R.string.msg_postes_enviados).equals(snackbar(works))));
        android.database.sqlite.SQLiteDatabase db = app.db.DatabaseHelper.getInstance(context).getReadableDatabase();
        assertTrue(AppStart.await(works, () -> android.database.DatabaseUtils.longForQuery(db, "SELECT count(*) FROM tbTransformador t"
                + " JOIN rlPosteTransformador l ON l.transformador_id = t.transformador_uid JOIN tbPoste p ON p.poste_uid = l.poste_id"
                + " WHERE t.numero_transformador = 'TR-900' AND t.recem_criado = 0 AND p.plaqueta = 'NOVO-3'", null) == 1));
    }

    /** The pole download by area, as the setup's pole screen runs it for team 2. */
    private void downloadPoles() throws Exception {
        Intent i = new Intent(context, SincronizarPostesActivity.class).putExtra("equipe_id", 2).putExtra("municipio_id", 1);
        SincronizarPostesActivity poles = Robolectric.buildActivity(SincronizarPostesActivity.class, i).setup().get();
        AppStart.chooseArea(poles, "Área Leste"); // the area of the works order's pole
        poles.findViewById(R.id.atualizacao_menu_next_button).performClick();
        assertTrue(AppStart.await(poles, () -> "Postes sincronizados.".equals(snackbar(poles))));
    }

    @Test
    public void job21_closeAWorksOrderRefusingItWithoutThePhotoBeforeThenSendIt() throws Exception {
        downloadPoles();
        ObraActivity works = openWorks();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) works.findViewById(R.id.nav_view_obras)).setSelectedItemId(R.id.navigation_ordens);
        works.getSupportFragmentManager().executePendingTransactions();
        Fragment orders = works.getSupportFragmentManager().findFragmentById(R.id.obrasFragment);
        RecyclerView list = orders.requireView().findViewById(R.id.recycler_view);
        pull((SwipeRefreshLayout) orders.requireView().findViewById(R.id.swipe_container_ordens)); // the works' orders download
        assertTrue(AppStart.await(works, () -> list.getAdapter().getItemCount() == 1));
        layout(list);
        list.getChildAt(0).performClick();
        Fragment[] detail = new Fragment[1];
        assertTrue(AppStart.await(works, () -> (detail[0] = orders.getChildFragmentManager().findFragmentByTag(OrdemDialogFragment.dialogName)) != null
                && detail[0].getView() != null));
        tap(detail[0].requireView().findViewById(R.id.button_acao));
        Intent closing = AppStart.next(works);
        assertEquals(FechamentoOrdemObraActivity.class.getName(), closing.getComponent().getClassName());
        FechamentoOrdemObraActivity form = Robolectric.buildActivity(FechamentoOrdemObraActivity.class, closing).setup().get();
        shadowOf(works.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Its switches name the pole they mark, as the pole form's do (either one locks the products).
        assertEquals(context.getString(R.string.poste_form_sem_iluminacao), ((TextView) form.findViewById(R.id.switch_registro_novo)).getText().toString());
        assertEquals(context.getString(R.string.poste_form_desinstalado), ((TextView) form.findViewById(R.id.switch_registro_antigo)).getText().toString());
        // The stored transformer picked: its values stand under their labels, as on the pole form.
        tap(form.findViewById(R.id.radio_nao));
        tap(form.findViewById(R.id.edit_numero_serie));
        Intent trafos = AppStart.next(form);
        TransformadoresActivity pick = Robolectric.buildActivity(TransformadoresActivity.class, trafos).setup().get();
        layout(pick.findViewById(R.id.recyclerView));
        assertTrue(click(pick.findViewById(R.id.recyclerView), "TR-ITA-0001"));
        tap(pick.findViewById(R.id.button_criar));
        assertTrue(AppStart.await(pick, pick::isFinishing));
        shadowOf(form).receiveResult(trafos, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppStart.await(form, () -> "TR-ITA-0001".contentEquals(((TextView) form.findViewById(R.id.edit_numero_serie)).getText())));
        tap(form.findViewById(R.id.image_icone_transformador));
        List<String> labelled = new ArrayList<>();
        for (int id : new int[]{R.id.edit_capacidade_transformador, R.id.edit_codigo_transformador, R.id.edit_potencia, R.id.edit_tensao_transformador, R.id.edit_titulo_transformador,
                R.id.edit_descricao_produto, R.id.edit_numero_serie_produto, R.id.edit_serie}) {
            View v = form.findViewById(id);
            android.view.ViewParent box = v.getParent();
            while (box != null && !(box instanceof com.google.android.material.textfield.TextInputLayout)) box = box.getParent();
            if (v.isShown()) labelled.add((box == null ? "" : ((com.google.android.material.textfield.TextInputLayout) box).getHint() + " ") + ((TextView) v).getText());
        }
        // The municipality kept out of sight; the pole's plate, field plate and meter data in the boxes the pole form puts them in (the last
        // shown only for a measurement type that asks for it).
        assertEquals(List.of("Tipo Aéreo", "Chave CH-5521", "Potência 75 KVA", "Fase Trifásico", "Plaqueta ITA00104", "Placa de campo "), labelled);
        // Each counter under the name of what it counts; the start date as the pole form shows it; the help buttons named.
        List<String> counters = new ArrayList<>();
        for (int id : new int[]{R.id.textContadorPrimeiroOnda, R.id.textContadorSegundoOnda, R.id.textContadorTerceiroOnda, R.id.textContadorQuartaOnda,
                R.id.textContadorQuintaOnda, R.id.final_obra_editText_label_total_campos, R.id.final_obra_editText_label_total_campos_2,
                R.id.final_obra_editText_label_total_fotos_1, R.id.final_obra_editText_label_total_fotos_2}) {
            counters.add(AppStart.labelled(form.findViewById(R.id.scrollView), id).replaceAll(": .*", ""));
        }
        assertEquals(List.of("Endereço", "Poste", "Rede e iluminação", "Transformador", "Produtos do poste", "Tipo de fechamento",
                "Categoria e tipos de impedimento", "Fotos iniciais", "Fotos finais"), counters);
        assertTrue(((TextView) form.findViewById(R.id.final_obra_autoCompleteView_code)).getText().toString().matches("\\d{2}/\\d{2}/\\d{4}"));
        List<String> named = new ArrayList<>();
        for (int id : new int[]{R.id.image_indica_ajuda_fotoevidencia, R.id.btn_ajuda_ramal, R.id.image_icone_transformador, R.id.btnMostrarDialogoLimpar}) {
            named.add(String.valueOf(form.findViewById(id).getContentDescription()));
        }
        assertEquals(List.of("Ajuda sobre as fotos do serviço", "Ajuda", "Detalhes do transformador", "Limpar transformador"), named);
        tap(form.findViewById(R.id.image_indica_ajuda_fotoevidencia));
        assertEquals("Fotos do serviço", ((TextView) alert(form).findViewById(R.id.alertTitle)).getText().toString());
        alert(form).dismiss();
        // No control the closing doesn't handle: each button shown answers a tap; the pole form's own date, time and location are not there.
        assertEquals(List.of(), deadButtons(form.findViewById(R.id.scrollView), new ArrayList<>()));
        for (int id : new int[]{R.id.campoData, R.id.campoHora, R.id.localizacao}) assertNull(form.findViewById(id));
        tap(form.findViewById(R.id.final_obra_autoCompleteView_status));
        TaggedValue done = null;
        for (TaggedValue v : items(form)) if (v.getLabel().equals("EXECUTADO")) done = v;
        assertEquals("Tipo de fechamento", ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).requireArguments().getString("titulo"));
        dismiss(form);
        form.onItemChosen(done, R.id.final_obra_autoCompleteView_status);
        tap(form.findViewById(R.id.final_obra_autoCompleteView_type)); // the impediment types ask for their category first
        assertEquals("Escolha a categoria primeiro.", message(alert(form)));
        alert(form).dismiss();
        // Refused: saved without the photo before the work.
        tap(form.findViewById(R.id.final_obra_fab_salvar));
        TextView before = form.findViewById(R.id.final_obra_editText_label_total_fotos_1);
        assertNotNull(before.getError());
        assertEquals(before.getError().toString(), message(alert(form)));
        assertEquals("Tire ao menos 1 foto(s) inicial(is).", message(alert(form))); // the photo before the work, as its button names it
        alert(form).dismiss();
        tap(form.findViewById(R.id.button_final_obra_habilitar));
        camera(form, CameraInspecaoOrdemActivity.class);
        assertTrue(AppStart.await(form, () -> before.getText().toString().startsWith("1 /")));
        tap(form.findViewById(R.id.button_final_obra_desabilitar));
        camera(form, CameraInspecaoOrdemActivity.class);
        TextView after = form.findViewById(R.id.final_obra_editText_label_total_fotos_2);
        assertTrue(AppStart.await(form, () -> after.getText().toString().startsWith("1 /")));
        // The pole's type pickers the download left empty.
        for (int id : java.util.stream.IntStream.concat(java.util.Arrays.stream(PICKERS), java.util.stream.IntStream.of(R.id.edit_fabricante)).toArray()) {
            if (((TextView) form.findViewById(id)).getText().length() == 0) choose(form, id, 0);
        }
        type(form, R.id.edit_valor_referencia, "9");
        type(form, R.id.edit_quantidade_fases, "2");
        // Saved as a draft, then reopened from the orders tab with its photos, and sent.
        tap(form.findViewById(R.id.final_obra_fab_salvar));
        assertTrue(AppStart.await(form, form::isFinishing));
        list.getChildAt(0).performClick();
        assertTrue(AppStart.await(works, () -> (detail[0] = orders.getChildFragmentManager().findFragmentByTag(OrdemDialogFragment.dialogName)) != null
                && detail[0].getView() != null));
        tap(detail[0].requireView().findViewById(R.id.button_acao));
        FechamentoOrdemObraActivity draft = Robolectric.buildActivity(FechamentoOrdemObraActivity.class, AppStart.next(works)).setup().get();
        assertTrue(AppStart.await(draft, () -> ((TextView) draft.findViewById(R.id.final_obra_editText_label_total_fotos_1)).getText().toString().startsWith("1 /")
                && ((TextView) draft.findViewById(R.id.final_obra_editText_label_total_fotos_2)).getText().toString().startsWith("1 /")));
        approve(draft, R.id.button_enviar_formulario);
        assertEquals(1, app.dao3.OrdemFechamentoDao.getInstance(context).listAll().size());
        // The orders tab's pull sends the closing (POST …/OrdemServicoFechamento).
        pull((SwipeRefreshLayout) orders.requireView().findViewById(R.id.swipe_container_ordens));
        assertTrue(AppStart.await(works, () -> context.getString(R.string.msg_ordens_sincronizadas).equals(snackbar(works))));
        assertTrue(app.dao3.OrdemFechamentoDao.getInstance(context).listAll().isEmpty());
    }
}
