package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database3.ReturnDao;
import app.database3.TransferProductDao;
import app.db.DatabaseHelper;
import app.model5.ItemFlags;
import app.transfer.Transfer;
import app.transfer.TransferDetails;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import transfer.TransferInput;
import transfer.model.TransferDetail;

/** Transfers and returns as SyncManager.readTransfers stores them, read the way the transfer screens do. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearTables() {
        TransferDao.getInstance(context).deleteAll();
        TransferProductDao.getInstance(context).clearTransfers();
        ReturnDao.getInstance(context).deleteAll();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete("tbProduto", null, null);
        db.delete("tbFabricante", null, null);
        db.execSQL("INSERT INTO tbProduto (u_id, produto_nome) VALUES (1, 'Lampada LED'), (2, 'Rele')");
        db.execSQL("INSERT INTO tbFabricante (id, fabricante_nome) VALUES (10, 'Philips')");
    }

    /** GET api/transferencia/{id} as the server answers it. */
    private static TransferDetail detail(int id, String date) {
        return new Gson().fromJson("{id:" + id + ",dataAlteracao:'" + date + "',destinoDescricao:'Kit 3',origemId:1,destinoId:3,"
                + "status:{id:2,descricao:'Enviada'},itens:[{produtoId:1,fabricanteId:10,quantidade:4.0,produtoCodigo:'C1'},"
                + "{produtoId:2,fabricanteId:10,quantidade:1.5,produtoCodigo:'C2'}]}", TransferDetail.class);
    }

    @Test
    public void receivedTransferReadsBackWithItsItems() {
        TransferDetail received = detail(70, "2026-03-04 09:00:00");
        TransferDao.getInstance(context).insert(received, false);
        TransferProductDao.getInstance(context).insertTransfer(new TransferInput(false, received));

        Transfer read = TransferProductDao.getInstance(context).getTransfer(70);
        assertEquals(Integer.valueOf(70), read.getId());
        assertEquals("2026-03-04 09:00:00", read.getChangeDate());
        assertEquals(Integer.valueOf(3), read.getDestinationCenterId());
        assertEquals("Kit 3", read.getDescription());
        assertEquals(Integer.valueOf(2), read.getStatus());
        assertEquals(2, read.getItems().size());
        ItemFlags item = read.getItems().get(0);
        assertEquals(Integer.valueOf(1), item.getProductId());
        assertEquals("Lampada LED", item.getProductName());
        assertEquals("Philips", item.getManufacturerName());
        assertEquals("C1", item.getProductCode());
        assertEquals(4.0, item.getWeight(), 0.0);
        assertFalse(item.getRequired());
        Transfer listed = TransferDao.getInstance(context).findAll().get(0);
        assertEquals(Integer.valueOf(0), listed.getReturned());
        assertEquals(2, listed.getProducts().size());
        assertEquals(1, TransferProductDao.getInstance(context).getTransfers().size());
    }

    @Test
    public void returnReadsBackAndOnlyTransfersWithReturnsAreListed() {
        TransferDetail returned = detail(71, "2026-03-05 09:00:00");
        TransferDao.getInstance(context).insert(returned, true);
        ReturnDao.getInstance(context).insertReturns(new TransferDetails(returned));
        TransferDao.getInstance(context).insert(detail(72, "2026-03-01 09:00:00"), true); // no items read

        List<ItemFlags> items = ReturnDao.getInstance(context).findReturnProductsByTransfer(71);
        assertEquals(2, items.size());
        assertEquals("Lampada LED", items.get(0).getProductName());
        assertEquals(4.0, items.get(0).getWeight(), 0.0);
        List<Transfer> listed = ReturnDao.getInstance(context).findTransfers();
        assertEquals(1, listed.size());
        assertEquals(Integer.valueOf(71), listed.get(0).getId());
        assertEquals("Kit 3", listed.get(0).getKitName());
        assertEquals(Integer.valueOf(1), TransferDao.getInstance(context).findAll().get(0).getReturned());
        assertTrue(TransferProductDao.getInstance(context).getTransfers().isEmpty());
    }
}
