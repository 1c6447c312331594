package app.database3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;
import app.model5.ItemDetails;
import app.model5.ItemPricing;
import app.product.ProductUsage;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Kit stock: download, the add/subtract SQL the closure, inspection and pole saves run, and the balance rule. */
@RunWith(RobolectricTestRunner.class)
public class KitStockTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;
    private KitProductDao kit;

    @Before
    public void clearTables() {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
        for (String table : new String[] {"rlKitProduto", "tbProduto", "tbFabricante", "tbTipoProduto", "tbOrdemServico",
                "tbObras", "tbPoste", "rlProdutoFechamentoOrdem", "rlProdutoInspecao", "rlProdutoPoste"}) {
            db.delete(table, null, null);
        }
        kit = KitProductDao.getInstance(context);
    }

    /** A stock line as the server's JSON gives it (api/estoque/buscar). */
    private static ProductUsage stock(int product, String name, double quantity) {
        return new Gson().fromJson("{produtoId:" + product + ",fabricanteId:10,quantidade:" + quantity + ",produtoNome:'" + name
                + "',produtoCodigo:'C" + product + "',fabricanteNome:'Philips',tipoProdutoId:'LAMP',tipoProdutoDescricao:'Lampada',"
                + "unidadeMedidaId:1}", ProductUsage.class);
    }

    /** A used product as the closure, inspection and pole screens hold it; the quantity is kept in price. */
    private static ItemDetails usage(int product, double quantity, boolean removed, Boolean onPole) {
        ItemDetails item = new ItemDetails();
        item.setProductId(product);
        item.setManufacturerId(10);
        item.setQuantity(quantity);
        item.setActive(removed);
        item.setRecurring(true);
        item.setConfirmed(onPole);
        return item;
    }

    @Test
    public void downloadedStockReadsBackWithItsCatalogue() {
        kit.clearKitProducts();
        kit.syncKitProducts(List.of(stock(2, "Rele", 3.5), stock(1, "Lampada LED", 5.0), stock(3, "Braco", 0.0)));

        List<ItemPricing> items = kit.getKitProducts();
        assertEquals(2, items.size());
        ItemPricing first = items.get(0);
        assertEquals("Lampada LED", first.getProductName());
        assertEquals(Integer.valueOf(1), first.getProductId());
        assertEquals("C1", first.getProductCode());
        assertEquals(Integer.valueOf(10), first.getManufacturerId());
        assertEquals("Philips", first.getManufacturerName());
        assertEquals(5.0, first.getTotalQuantity(), 0.0);
        assertEquals("Rele", items.get(1).getProductName());
        assertEquals(3.5, kit.getQuantity(2, 10), 0.0);
        assertEquals(0.0, kit.getQuantity(9, 10), 0.0);
        List<TaggedValue> lamps = kit.getProductsByType("LAMP");
        assertEquals(2, lamps.size());
        assertEquals(1, lamps.get(0).getCode());
        assertEquals("Philips", lamps.get(0).getNote());
        assertTrue(kit.hasStock());
    }

    @Test
    public void savedUsageLowersStockAndUndoRestoresIt() {
        kit.syncKitProducts(List.of(stock(1, "Lampada LED", 5.0)));

        db.execSQL(KitProductDao.buildSubtractQuantityQuery(usage(1, 2.5, false, false)));
        assertEquals(2.5, kit.getQuantity(1, 10), 0.0);
        db.execSQL(KitProductDao.buildAddQuantityQuery(usage(1, 2.5, false, false)));
        assertEquals(5.0, kit.getQuantity(1, 10), 0.0);

        // Used up: the pair leaves the lists the screens offer and the kit counts as empty.
        db.execSQL(KitProductDao.buildSubtractQuantityQuery(usage(1, 5.0, false, false)));
        assertTrue(kit.getKitProducts().isEmpty());
        assertTrue(kit.getProductsByType("LAMP").isEmpty());
        assertFalse(kit.hasStock());
    }

    /** DatabaseHelper.updateBalances after a stock download: every pending usage that counts against the kit is taken off. */
    @Test
    public void balancesSubtractPendingUsagesOfClosuresInspectionsAndNewPoles() {
        kit.syncKitProducts(List.of(stock(1, "Lampada LED", 10.0), stock(2, "Rele", 1.0)));
        db.execSQL("INSERT INTO tbObras (id, descricao, permitir_usar_kit) VALUES (7, 'Kit', 1), (8, 'Sem kit', 0)");
        db.execSQL("INSERT INTO tbOrdemServico (u_id, obra_id) VALUES (100, NULL), (101, 7), (102, 8)");
        db.execSQL("INSERT INTO tbPoste (poste_uid, obra_inicial_id, is_recem_criado) VALUES (500, 7, 1)");
        db.execSQL(ClosureProductDao.buildInsertQuery(usage(1, 3.333, false, false), 100));
        db.execSQL(ClosureProductDao.buildInsertQuery(usage(1, 50.0, true, false), 100));  // removed
        db.execSQL(ClosureProductDao.buildInsertQuery(usage(1, 2.0, false, false), 101));
        db.execSQL(ClosureProductDao.buildInsertQuery(usage(1, 50.0, false, false), 102)); // work without kit
        db.execSQL(InspectionProductDao.buildInsertSql(usage(1, 1.0, false, false), 1));
        db.execSQL(InspectionProductDao.buildInsertSql(usage(1, 50.0, false, true), 1));   // already on the pole
        ItemDetails onNewPole = usage(2, 5.0, false, false);
        onNewPole.setPosteId(500);
        db.execSQL(RlProdutoPosteDao.toInsertSql(onNewPole));

        DatabaseHelper.updateBalances(context);

        // 10 - 3.333 = 6.667 -> 6.67, - 2.0 -> 4.67, - 1.0 -> 3.67; 1 - 5 stops at zero.
        assertEquals(3.67, kit.getQuantity(1, 10), 1e-9);
        assertEquals(0.0, kit.getQuantity(2, 10), 0.0);
    }
}
