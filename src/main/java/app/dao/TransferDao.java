/*
 * Stores transfer records in tbTransferencia and rebuilds them as Transfer objects, using the
 * shared writable database from DatabaseHelper. insert saves a TransferSummary together with a
 * devolution flag. findAll reads every transfer back in id order and attaches its product list
 * through TransferProductDao. deleteById removes a transfer together with its rows in
 * rlProdutoTransferencia, and count reports how many transfers exist.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.transfer.Transfer;
import app.database3.TransferProductDao;
import app.db.DatabaseHelper;
import app.model5.ItemFlags;
import transfer.model.TransferSummary;

public class TransferDao {

    // Variáveis
    private final SQLiteDatabase database;
    private static TransferDao instance = null;

    private TransferDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Maps the row the caller has already positioned the cursor on. Each call also fetches that
     * transfer's products by id through TransferProductDao, so reading N transfers costs N extra
     * lookups. The cdd_kit_nome and cdd_relacionado_id columns written by insert are not read
     * here.
     */
    private Transfer fromCursor(Cursor c) {
        Transfer transfer = new Transfer();

        Integer id = c.getInt(c.getColumnIndexOrThrow("id"));
        List<ItemFlags> productList = TransferProductDao.getInstance(null).getTransferProducts(id);

        transfer.setId(id);
        transfer.setChangeDate(c.getString(c.getColumnIndexOrThrow("data_alteracao")));
        transfer.setKitId(c.getInt(c.getColumnIndexOrThrow("cdd_kit_id")));
        transfer.setReturned(c.getInt(c.getColumnIndexOrThrow("devolucao")));
        transfer.setProducts(productList);

        return transfer;
    }

    /**
     * The context from the first call opens the database; later arguments are ignored.
     */
    public static TransferDao getInstance(Context context) {
        if (instance == null)
            instance = new TransferDao(context);
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTransferencia ");
    }

    /**
     * Both deletes share one transaction. If either throws, setTransactionSuccessful is skipped
     * and the transfer and its product rows stay as they were, rather than only one of them being
     * removed.
     */
    public void deleteById(Integer transferId) {
        String query = "DELETE FROM tbTransferencia  WHERE id = " + transferId;
        String queryProductTransfer = " DELETE FROM rlProdutoTransferencia WHERE transferencia_id = " + transferId;
        database.beginTransaction();
        try {
            database.execSQL(query);
            database.execSQL(queryProductTransfer);
            database.setTransactionSuccessful();
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTransferencia", exc.getMessage());
            else
                Log.e("tbTransferencia", "Ocorreu um erro");
        } finally {
            database.endTransaction();
        }
    }

    public List<Transfer> findAll() {
        String query = "SELECT * FROM tbTransferencia ORDER BY id";
        List<Transfer> list = new ArrayList<>();

        Cursor c = null;
        try {
            c = database.rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                do {

                    Transfer transfer = fromCursor(c);
                    list.add(transfer);

                } while (c.moveToNext());
            }
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTransferencia", exc.getMessage());
            else
                Log.e("tbTransferencia", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * The devolution flag is stored as an integer through boolToInt, and fromCursor reads it back
     * as that integer. SQLiteDatabase.insert signals failure by returning -1 instead of throwing.
     */
    public void insert(TransferSummary transferSummary, boolean devolution) {
        ContentValues values = new ContentValues();

        values.put("id", transferSummary.getId());
        values.put("data_alteracao", transferSummary.getChangeDate());
        values.put("cdd_kit_nome", transferSummary.getDestinationDescription());
        values.put("cdd_relacionado_id", transferSummary.getOriginId());
        values.put("cdd_kit_id", transferSummary.getDestinationId());
        values.put("devolucao", DatabaseHelper.boolToInt(devolution));

        database.insert("tbTransferencia", null, values);
    }

    /**
     * Returns the number of rows in the cursor, which equals the table's row count; the ORDER BY
     * does not change it. The return inside try still runs the finally block, so the cursor is
     * closed, and any exception yields 0.
     */
    public int count() {
        String query = "SELECT id FROM tbTransferencia ORDER BY id";

        Cursor c = null;
        try {
            c = database.rawQuery(query, null);
            int len = c.getCount();
            return len;
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTransferencia", exc.getMessage());
            else
                Log.e("tbTransferencia", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return 0;
    }

}
