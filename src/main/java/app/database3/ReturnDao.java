/*
 * Manages rlProdutoDevolucao, whose rows link a product, a manufacturer and a transfer to a
 * quantity. It reads the returned items of one transfer with product and manufacturer names joined
 * in, lists the transfers that have such rows, and bulk-inserts the items of a TransferDetails in
 * one transaction. All methods share the writable database from DatabaseHelper. Except deleteAll,
 * they log any exception under the tag "rlProdutoDevolucao" and return what they have, such as an
 * empty list.
 */
package app.database3;

import app.db.DatabaseHelper;
import app.model5.ItemFlags;

import transfer.model.ItemQuantity;
import transfer.model.TransferDetail;

import app.transfer.Transfer;
import app.transfer.TransferDetails;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReturnDao {

    private static ReturnDao instance;

    private final SQLiteDatabase database;

    /**
     * The constructor is public, so besides the instance cached by getInstance, callers can create
     * separate instances. Each one asks DatabaseHelper for the writable database.
     */
    public ReturnDao(Context context) {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        this.database = databaseHelper.getWritableDatabase();

    }

    public static ReturnDao getInstance(Context context) {

        if (instance == null) {

            instance = new ReturnDao(context);

        }

        return instance;

    }

    /**
     * No try/catch here, so a failing execSQL throws to the caller.
     */
    public void deleteAll() {

        String sql = "DELETE FROM rlProdutoDevolucao";
        this.database.execSQL(sql);

    }

    /**
     * transferId is concatenated into the SQL. A null id yields "= null", which matches no row, so
     * the result is an empty list. Inner joins drop any return row whose product or manufacturer
     * is missing from tbProduto or tbFabricante.
     */
    public List<ItemFlags> findReturnProductsByTransfer(Integer transferId) {

        String sql = "" +
                "SELECT " +
                "p.produto_nome, " +
                "f.fabricante_nome, " +
                "d.produto_id, " +
                "d.fabricante_id, " +
                "d.quantidade " +
                "FROM rlProdutoDevolucao d " +
                "INNER JOIN tbProduto p ON d.produto_id = p.u_id " +
                "INNER JOIN tbFabricante f ON d.fabricante_id = f.id " +
                "WHERE d.transferencia_id = " + transferId;

        List<ItemFlags> products = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery(sql, null);

            if ((cursor != null) && cursor.moveToFirst()) {

                do {

                    ItemFlags product = new ItemFlags();

                    int productId = cursor.getInt(cursor.getColumnIndexOrThrow("produto_id"));
                    product.setProductId(productId);

                    String productName = cursor.getString(cursor.getColumnIndexOrThrow("produto_nome"));
                    product.setProductName(productName);

                    int fabricatorId = cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id"));
                    product.setManufacturerId(fabricatorId);

                    String fabricatorName = cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome"));
                    product.setManufacturerName(fabricatorName);

                    double quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade"));
                    // The stored quantity is carried in the weight field, and every item is marked
                    // as not optional.
                    product.setWeight(quantity);

                    product.setOptional(Boolean.FALSE);

                    products.add(product);

                } while (cursor.moveToNext());

            }

        } catch (Exception exception) {
            if (exception.getMessage() != null) {

                Log.e("rlProdutoDevolucao", exception.getMessage());

            } else {

                Log.e("rlProdutoDevolucao", "Ocorreu um erro");

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return products;

    }

    /**
     * The inner join keeps only transfers with at least one return row, and DISTINCT gives one row
     * per transfer even when it has many items. The order follows data_alteracao as stored, which
     * is read back as text.
     */
    public List<Transfer> findTransfers() {

        String sql = "" +
                "SELECT " +
                "DISTINCT t.id, " +
                "t.data_alteracao, " +
                "t.cdd_kit_id, " +
                "t.cdd_kit_nome " +
                "FROM tbTransferencia t " +
                "INNER JOIN rlProdutoDevolucao rl ON t.id = rl.transferencia_id " +
                "WHERE transferencia_id IS NOT NULL " +
                "ORDER BY data_alteracao";

        List<Transfer> values = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery(sql, null);

            if ((cursor != null) && cursor.moveToFirst()) {

                do {

                    Transfer transfer = new Transfer();

                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    transfer.setId(id);

                    String changeAt = cursor.getString(cursor.getColumnIndexOrThrow("data_alteracao"));
                    transfer.setChangeDate(changeAt);

                    int kitId = cursor.getInt(cursor.getColumnIndexOrThrow("cdd_kit_id"));
                    transfer.setKitId(kitId);

                    String kitName = cursor.getString(cursor.getColumnIndexOrThrow("cdd_kit_nome"));
                    transfer.setKitName(kitName);

                    values.add(transfer);

                } while (cursor.moveToNext());

            }

        } catch (Exception exception) {
            if (exception.getMessage() != null) {

                Log.e("rlProdutoDevolucao", exception.getMessage());

            } else {

                Log.e("rlProdutoDevolucao", "Ocorreu um erro");

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return values;

    }

    /**
     * Every item of details.getDetail() becomes one row, all with the detail's id as
     * transferencia_id. If details, the detail or its items are null, the exception is caught and
     * logged, and the transaction ends without any rows.
     */
    public void insertReturns(TransferDetails details) {

        this.database.beginTransaction();

        SQLiteStatement statement = null;

        try {

            String sql = "INSERT INTO rlProdutoDevolucao(produto_id,fabricante_id,transferencia_id,quantidade) VALUES (?, ?, ?, ?)";

            statement = this.database.compileStatement(sql);

            TransferDetail detail = details.getDetail();

            for (ItemQuantity item : detail.getItems()) {

                if (item.getProductId() != null) {

                    statement.bindLong(1, item.getProductId());

                }

                if (item.getManufacturerId() != null) {

                    statement.bindLong(2, item.getManufacturerId());

                }

                if (detail.getId() != null) {

                    statement.bindLong(3, detail.getId());

                }

                // A negative quantity, or NaN (which fails >= 0.0), leaves parameter 4 unbound.
                // After clearBindings, that means the row gets NULL.
                if (item.getQuantity() >= 0.0) {

                    statement.bindDouble(4, item.getQuantity());

                }

                statement.executeInsert();
                statement.clearBindings();

            }

            // Reached only when every item was inserted. A failure on any item rolls back the
            // whole batch in endTransaction.
            this.database.setTransactionSuccessful();

        } catch (Exception exception) {
            if (exception.getMessage() != null) {

                Log.e("rlProdutoDevolucao", exception.getMessage());

            } else {

                Log.e("rlProdutoDevolucao", "Ocorreu um erro");

            }

        } finally {

            if (statement != null) {

                statement.close();

            }

            this.database.endTransaction();

        }

    }

}
