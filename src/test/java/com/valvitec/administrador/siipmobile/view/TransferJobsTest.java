package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.transferencias.AddDevolucaoActivity;
import com.valvitec.administrador.siipmobile.view.transferencias.ProdutosDevolucaoActivity;
import com.valvitec.administrador.siipmobile.view.transferencias.ProdutosRecebimentoActivity;
import com.valvitec.administrador.siipmobile.view.transferencias.TransferenciasActivity;

import app.dao.DeviceDataDao;
import app.dao.UserDao;
import app.database3.KitProductDao;
import app.db.DatabaseHelper;
import app.sync.ApiClient;
import transfer.model.TransferFilter;
import transfer.model.TransferSummary;

import java.lang.reflect.Field;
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

/** Stock transfers (jobs 23 and 24) from the transfers screen, once logged in and synced as team Norte (kit 2). */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginAndSync() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        DeviceDataDao.getInstance(context).clear();
        // As on a fresh install: no order, closing or inspection left to send by an earlier test.
        for (String table : new String[] {"tbOrdemServico", "tbFechamentoOrdem", "tbInspecao"}) {
            DatabaseHelper.getInstance(context).getWritableDatabase().delete(table, null, null);
        }
        AppStart.loginAndSync(context, 1);
    }

    /** The list's rows once laid out. */
    private static RecyclerView rows(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** Taps row i of the list with a finger (down, up). */
    private static void tap(Activity a, int list, int i) {
        View row = rows(a, list).getChildAt(i);
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        RecyclerView rv = a.findViewById(list);
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls the list down, as the swipe gesture does, and waits until it stops refreshing. */
    private static void pull(Activity a, int swipe) throws Exception {
        SwipeRefreshLayout s = a.findViewById(swipe);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        assertTrue("still refreshing", AppStart.await(a, () -> !s.isRefreshing()));
    }

    private static int count(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        return rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null ? rv.getAdapter().getItemCount() : 0;
    }

    /** Every snackbar text the screen shows (letting a second of screen time pass, so a queued one gets its turn). */
    private static String snackbars(Activity a) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StringBuilder s = new StringBuilder();
        collect(a.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        if (v.getId() == R.id.snackbar_text) s.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** The open alert's message, after tapping its positive button. */
    private static String confirm() {
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no question", d != null && d.isShowing());
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull("no screen opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private List<TransferSummary> onServer(int status) throws Exception {
        return ApiClient.anonClient.searchTransfers(new TransferFilter(List.of(status), null, 2)).execute().body().getData();
    }

    @Test
    public void gradeAReceivingItemByItemAndSendIt() throws Exception {
        TransferenciasActivity transfers = open(TransferenciasActivity.class, new Intent(context, TransferenciasActivity.class));
        pull(transfers, R.id.sr_receiving);
        assertEquals("the released transfer to the kit", 1, count(transfers, R.id.rv_receiving));
        assertEquals("its two items", "2", ((TextView) rows(transfers, R.id.rv_receiving).getChildAt(0).findViewById(R.id.status_item_text_count)).getText().toString());
        tap(transfers, R.id.rv_receiving, 0);
        ProdutosRecebimentoActivity products = open(ProdutosRecebimentoActivity.class, AppStart.next(transfers));
        assertEquals(2, rows(products, R.id.produtosRecebimentosRecycle).getChildCount());

        // Refused: sent before every item is graded.
        products.findViewById(R.id.produto_recebimento_bt_enviar).performClick();
        assertTrue(AppStart.await(products, () -> snackbars(products).contains(products.getString(R.string.error_items))));

        RecyclerView rv = rows(products, R.id.produtosRecebimentosRecycle);
        rv.getChildAt(0).findViewById(R.id.approve_btn_approve).performClick();
        rv.getChildAt(1).findViewById(R.id.approve_btn_reject).performClick();
        ((EditText) products.findViewById(R.id.search_input)).setText("Braço amassado");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        products.findViewById(R.id.produto_recebimento_bt_enviar).performClick();
        assertEquals(products.getString(R.string.msg_items_other), confirm());
        assertTrue("not sent: " + snackbars(products), AppStart.await(products, products::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(products).getResultCode());
        assertTrue(onServer(1).stream().anyMatch(t -> t.getId() == 1));
    }

    @Test
    public void listViewAndCreateAReturnFromTheKit() throws Exception {
        TransferenciasActivity transfers = open(TransferenciasActivity.class, new Intent(context, TransferenciasActivity.class));
        TabLayout tabs = transfers.findViewById(R.id.tabs);
        tabs.selectTab(tabs.getTabAt(1));
        ShadowLooper.idleMainLooper();
        pull(transfers, R.id.sr_returns);
        int listed = count(transfers, R.id.rv_returns);
        assertTrue("the seeded released return", listed >= 1);
        assertEquals("its two items", "2", ((TextView) rows(transfers, R.id.rv_returns).getChildAt(0).findViewById(R.id.summary_item_text_count)).getText().toString());

        tap(transfers, R.id.rv_returns, 0);
        ProdutosDevolucaoActivity seen = open(ProdutosDevolucaoActivity.class, AppStart.next(transfers));
        assertEquals(2, rows(seen, R.id.produtosDevolucoesRecycle).getChildCount());

        transfers.findViewById(R.id.fab_add_return).performClick();
        Intent addIntent = AppStart.next(transfers);
        AddDevolucaoActivity add = open(AddDevolucaoActivity.class, addIntent);
        RecyclerView rv = rows(add, R.id.addDevolucoesRecycle);
        assertEquals("kit 2 holds three products", 3, rv.getChildCount());
        // Refused: more than the kit holds; the row is cleared.
        type(rv.getChildAt(0), "999");
        assertTrue(AppStart.await(add, () -> snackbars(add).contains(add.getString(R.string.error_price))));
        assertEquals("", ((EditText) rv.getChildAt(0).findViewById(R.id.quantity_item_input_value)).getText().toString());
        double cable = Double.parseDouble(((TextView) rv.getChildAt(0).findViewById(R.id.quantity_item_text_value)).getText().toString());
        type(rv.getChildAt(0), "2");
        type(rv.getChildAt(1), "3");
        double luminaires = KitProductDao.getInstance(context).getQuantity(1, 1);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        add.findViewById(R.id.add_devolucoes_bt_adicionar).performClick();
        assertEquals(add.getString(R.string.msg_processing), confirm());
        assertTrue("not sent: " + snackbars(add), AppStart.await(add,
                () -> snackbars(add).contains(add.getString(R.string.msg_transfer_return_ok))));
        // The screen and rlKitProduto hold the kit as lowered on the server; 12 luminaires are now too many.
        rv = rows(add, R.id.addDevolucoesRecycle);
        assertEquals(String.format(java.util.Locale.US, "%.2f", cable - 2), ((TextView) rv.getChildAt(0).findViewById(R.id.quantity_item_text_value)).getText().toString());
        assertEquals(luminaires - 3, KitProductDao.getInstance(context).getQuantity(1, 1), 0.001);
        type(rv.getChildAt(1), "12");
        assertEquals("", ((EditText) rv.getChildAt(1).findViewById(R.id.quantity_item_input_value)).getText().toString());
        add.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(transfers).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(AppStart.await(transfers, () -> count(transfers, R.id.rv_returns) == listed + 1));
    }

    /** Types a quantity in the row's field and leaves it, as the keyboard's done key does. */
    private static void type(View row, String quantity) {
        EditText field = row.findViewById(R.id.quantity_item_input_value);
        field.requestFocus();
        field.setText(quantity);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }
}
