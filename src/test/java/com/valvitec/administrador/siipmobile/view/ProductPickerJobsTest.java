package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoCriacaoPosteActivity;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoFechamentoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoInconsistenteActivity;
import com.valvitec.administrador.siipmobile.view.formularios.escolherproduto.EscolherProdutoRetiradoActivity;

import app.dao.DeviceDataDao;
import app.dao.UserDao;
import app.model5.ItemDetails;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.device.ShadowCodeScanner;

/** Jobs 17 and 18: the product pickers, opened as their callers open them, and the serial scan. */
@RunWith(RobolectricTestRunner.class)
public class ProductPickerJobsTest {

    private static final String RELE = "64389fe2-74de-401e-8531-38c265884735";
    private static final String LUMINARIA = "3d3dfdd3-4297-4085-bda5-d49d51b63ff9";
    private static final String CABO = "5b0e8c2a-7d41-4f3e-9c6a-2e8f1d4b7a90";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginAndSync() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        DeviceDataDao.getInstance(context).clear();
        AppStart.loginAndSync(context, 1);
    }

    /** Taps a picker field and chooses the row with that label in the list it opens. */
    static void choose(FragmentActivity a, int field, String label) throws InterruptedException {
        a.findViewById(field).performClick();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("no list for " + label + " (type " + ((TextView) a.findViewById(R.id.campoA)).getText() + ")", AppStart.await(a, () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
            return f != null && f.getView() != null && (list[0] = f.getView().findViewById(R.id.itens_lista)) != null;
        }));
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 4000);
        for (int i = 0; i < list[0].getChildCount(); i++) {
            if (has(list[0].getChildAt(i), label)) {
                list[0].getChildAt(i).performClick();
                AppStart.await(a, () -> a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") == null);
                assertEquals(label, ((TextView) a.findViewById(field)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Saves the form and returns the product handed back to the caller under the given extra. */
    private static ItemDetails save(Activity a, String extra) throws InterruptedException {
        a.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (!a.isFinishing()) ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // a new product confirmed
        assertTrue(AppStart.await(a, a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ItemDetails chosen = shadowOf(a).getResultIntent().getParcelableExtra(extra);
        assertNotNull(chosen);
        return chosen;
    }

    /** The substitution row (button2, checkBox2 and their help) and these other controls are not on screen. */
    private static void hidden(Activity a, int... ids) {
        for (int id : new int[]{R.id.button2, R.id.imageButton2, R.id.checkBox2, R.id.imageButton3}) assertFalse(a.findViewById(id).isShown());
        for (int id : ids) assertFalse(a.findViewById(id).isShown());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A relay at a chosen position of a new pole, as PosteCriacaoActivity.openProdutoCriacaoScreen asks for it. */
    private Intent poleCreation() {
        Intent creation = new Intent(context, EscolherProdutoCriacaoPosteActivity.class);
        creation.putExtra("is_poste", true);
        creation.putExtra("tipo_produto_id", RELE);
        creation.putExtra("posteId", (Integer) null);
        creation.putIntegerArrayListExtra("posicoes_indisponiveis", new ArrayList<>());
        creation.putExtra("usar_kit", false);
        creation.putIntegerArrayListExtra("posicoes_ja_presentes", new ArrayList<>());
        creation.putExtra("POSICAO", "Principal");
        creation.putParcelableArrayListExtra("produtos_relacionados", new ArrayList<>());
        return creation;
    }

    @Test
    public void everyPickerKindHandsItsProductBack() throws Exception {
        // Closing a maintenance order: a new product from the team's kit (openProdutoFechamento).
        Intent closing = new Intent(context, EscolherProdutoFechamentoActivity.class);
        closing.putExtra("posteId", 101);
        closing.putExtra("produto", (ItemDetails) null);
        closing.putExtra("is_produto_descotado_kit", false);
        closing.putExtra("is_substituir", false);
        closing.putIntegerArrayListExtra("posicoes_indisponiveis", new ArrayList<>(List.of(1)));
        closing.putIntegerArrayListExtra("posicoes_ja_presentes", new ArrayList<>(List.of(1)));
        closing.putExtra("usar_kit", true);
        closing.putExtra("tipo_produto_id", (String) null);
        closing.putParcelableArrayListExtra("produtos_relacionados", new ArrayList<>());
        closing.putExtra("isOS", true);
        EscolherProdutoFechamentoActivity fechamento = open(EscolherProdutoFechamentoActivity.class, closing);
        hidden(fechamento, R.id.info_button, R.id.botaolimpar); // a new product substitutes none: no "Informar produto inconsistente"; no Limpar, which no code answers
        // The help button beside the new-product switch says what the switch does.
        assertEquals("Ajuda: produto novo, fora do kit", fechamento.findViewById(R.id.btnTask).getContentDescription().toString());
        fechamento.findViewById(R.id.btnTask).performClick();
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.ajuda_btn_first)));
        choose(fechamento, R.id.campoA, "Cabo");
        choose(fechamento, R.id.campoB, "Cabo de cobre 2,5 mm²");
        assertEquals("Intral", ((TextView) fechamento.findViewById(R.id.campoD)).getText().toString());
        // The team's kit holds 85.5 m of it: more is refused.
        ((EditText) fechamento.findViewById(R.id.campoQuantidade)).setText("90");
        fechamento.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes taps again after a second
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(has(refused.getWindow().getDecorView(), context.getString(R.string.erro_quantidade_acima_kit)));
        refused.dismiss();
        ((EditText) fechamento.findViewById(R.id.campoQuantidade)).setText("10");
        ItemDetails cabo = save(fechamento, "result_produto");
        assertEquals(10.0, cabo.getQuantity(), 0.0);
        assertEquals(Integer.valueOf(3), cabo.getManufacturerId());

        // Pole creation: a new relay, out of the kit (asked to confirm), at the position the pole screen chose.
        EscolherProdutoCriacaoPosteActivity criacao = open(EscolherProdutoCriacaoPosteActivity.class, poleCreation());
        hidden(criacao, R.id.btnTask, R.id.info_button);
        assertEquals("Relé", ((TextView) criacao.findViewById(R.id.campoA)).getText().toString());
        criacao.findViewById(R.id.checkbox).performClick();
        choose(criacao, R.id.campoB, "Relé fotoelétrico");
        choose(criacao, R.id.campoD, "Intral");
        ItemDetails rele = save(criacao, "result_produto");
        assertEquals("Confirma que o produto é novo, fora do kit da equipe?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(RELE, rele.getTypeId());
        assertEquals("Principal", rele.getPositionDescription());

        // A product removed from the pole (openProdutoRetirado).
        Intent removed = new Intent(context, EscolherProdutoRetiradoActivity.class);
        removed.putExtra("isOS", true);
        removed.putExtra("tipo_produto_id", LUMINARIA);
        removed.putExtra("posteId", Integer.valueOf(101));
        removed.putExtra("posicoes_indisponiveis", new ArrayList<>(List.of(1)));
        EscolherProdutoRetiradoActivity retirado = open(EscolherProdutoRetiradoActivity.class, removed);
        hidden(retirado, R.id.btnTask, R.id.info_button);
        choose(retirado, R.id.campoB, "Luminária LED 100W");
        choose(retirado, R.id.campoC, "Secundária");
        choose(retirado, R.id.campoD, "Intral");
        ItemDetails removida = save(retirado, "result_produto");
        assertEquals("Secundária", removida.getPositionDescription());

        // An inconsistent product, as the closing picker opens it for a substituted luminaire.
        Intent inconsistent = new Intent(context, EscolherProdutoInconsistenteActivity.class);
        inconsistent.putExtra("RLIDPRODUTO", Integer.valueOf(1001));
        inconsistent.putExtra("tipo_produto_id", LUMINARIA);
        inconsistent.putExtra("POSICAO", "Principal");
        inconsistent.putExtra("tipo_cadastro", "Cadastrada");
        EscolherProdutoInconsistenteActivity inconsistente = open(EscolherProdutoInconsistenteActivity.class, inconsistent);
        hidden(inconsistente, R.id.btnTask);
        assertTrue(inconsistente.findViewById(R.id.info_button).isShown());
        choose(inconsistente, R.id.campoB, "Luminária LED 60W");
        choose(inconsistente, R.id.campoD, "Philips Lighting");
        ItemDetails luminaria = save(inconsistente, "isInconsistente");
        assertEquals(Integer.valueOf(1), luminaria.getProductId());
        // A cable, a type the view model does not list by code, opens the same way and shows its type.
        inconsistent.putExtra("tipo_produto_id", CABO);
        inconsistente = open(EscolherProdutoInconsistenteActivity.class, inconsistent);
        assertEquals("Cabo", ((TextView) inconsistente.findViewById(R.id.campoA)).getText().toString());
        choose(inconsistente, R.id.campoB, "Cabo de cobre 2,5 mm²");
        // System back asks before dropping the form, which stays open.
        inconsistente.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("back closed the form without asking", inconsistente.isFinishing());
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.titulo_cancelar)));
    }

    @Test
    public void scannedSerialReachesThePicker() throws Exception {
        EscolherProdutoCriacaoPosteActivity picker = open(EscolherProdutoCriacaoPosteActivity.class, poleCreation());
        picker.findViewById(R.id.botaoqr).performClick();
        Intent scan = shadowOf(picker).getNextStartedActivityForResult().intent;
        QrCodeActivity qr = open(QrCodeActivity.class, scan);
        ShadowCodeScanner.scan("RF-2025-0042");
        qr.findViewById(R.id.btn_start_scan).performClick();
        assertTrue(AppStart.await(qr, qr::isFinishing));
        shadowOf(picker).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals("RF-2025-0042", ((TextView) picker.findViewById(R.id.campoF)).getText().toString());
    }
}
