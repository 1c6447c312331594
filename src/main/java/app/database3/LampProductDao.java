/*
 * Reads and writes the rlProdutoLampada table, which links a product to a lamp type and a power,
 * through one shared writable database. The two finder methods list products of a given product
 * type that match the lamp type and power of a reference product, and return TaggedValue entries
 * with an empty or filled third slot. insertAll loads rows in a single transaction, and deleteAll
 * empties the table.
 */
package app.database3;

import app.entity.TaggedValue;

import app.db.DatabaseHelper;
import app.product.LampInfo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LampProductDao {

    private final SQLiteDatabase database;
    private static LampProductDao instance;

    private LampProductDao(Context context) {
        this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The Context passed on the first call builds the single instance, and later calls ignore
     * their argument.
     */
    public static LampProductDao getInstance(Context context) {
        if (instance == null) {
            instance = new LampProductDao(context);
        }

        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM rlProdutoLampada");
    }

    /**
     * If productId is null or has no row in rlProdutoLampada, the subqueries yield NULL, so no row
     * matches and the list comes back empty.
     */
    public ArrayList<TaggedValue> findProductsByType (String productType, Integer productId) {
        // For example, if product 7 has lamp type 3 and power 60, this selects every product of
        // productType that is linked to lamp type 3 with power 60, including product 7 itself.
        String query = "SELECT " +
                "p.u_id, " +
                "p.produto_nome " +
                "FROM rlProdutoLampada rLamp " +
                "INNER JOIN tbProduto p " +
                "ON rLamp.produto_id = p.u_id " +
                "INNER JOIN tbTipoLampada tl " +
                "ON rLamp.tipo_lampada_id = tl.u_id " +
                "WHERE p.tipo_produto_id = " + DatabaseHelper.quoteSql(productType) + " " +
                "AND rLamp.tipo_lampada_id= (SELECT tipo_lampada_id FROM rlProdutoLampada WHERE produto_id=" + productId + ") " +
                "AND rLamp.potencia = (SELECT potencia FROM rlProdutoLampada WHERE produto_id = " + productId + ")";

        Cursor cursor = null;
        ArrayList<TaggedValue> products = new ArrayList<>();

        try {
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    products.add(new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("u_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")),
                            null));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // After an error, the method still returns the rows read before the failure, so
            // callers get a partial or empty list rather than an exception.
            Log.e("rlProdutoLampada", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return products;
    }

    /**
     * Same as findProductsByType but also returns the manufacturer name.
     */
    public ArrayList<TaggedValue> findProductsWithManufacturer (String productType, Integer productId) {
        // The inner join on rlKitProduto drops products that have no kit row, and it repeats a
        // product once for each manufacturer linked to it.
        String query = "SELECT " +
                "p.u_id, " +
                "p.produto_nome, " +
                "fab.fabricante_nome " +
                "FROM rlProdutoLampada rLamp " +
                "INNER JOIN tbProduto p " +
                "ON rLamp.produto_id = p.u_id " +
                "INNER JOIN rlKitProduto kit " +
                "ON rLamp.produto_id = kit.produto_id " +
                "INNER JOIN tbFabricante fab " +
                "ON kit.fabricante_id = fab.id " +
                "INNER JOIN tbTipoLampada tl " +
                "ON rLamp.tipo_lampada_id = tl.u_id " +
                "WHERE p.tipo_produto_id = " + DatabaseHelper.quoteSql(productType) + " " +
                "AND rLamp.tipo_lampada_id= (SELECT tipo_lampada_id FROM rlProdutoLampada WHERE produto_id=" + productId + ") " +
                "AND rLamp.potencia = (SELECT potencia FROM rlProdutoLampada WHERE produto_id = " + productId + ")";

        Cursor cursor = null;
        ArrayList<TaggedValue> products = new ArrayList<>();

        try {
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    products.add(new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("u_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")),
                            cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome"))));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlProdutoLampada", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return products;
    }

    /**
     * Binds each LampInfo to one reused statement; a null field is left unbound, so that column is
     * inserted as NULL.
     */
    public void insertAll(List<LampInfo> lamps) {
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            String sql = "INSERT INTO rlProdutoLampada (" +
                    "produto_id, "  +
                    "tipo_lampada_id, " +
                    "potencia) VALUES (?, ?, ?)";
            statement = database.compileStatement(sql);

            for (LampInfo lampInfo : lamps) {
                if (null != lampInfo.getId()) {
                    statement.bindLong(1, lampInfo.getId().intValue());
                }

                if (null != lampInfo.getLampTypeId()) {
                    statement.bindLong(2, lampInfo.getLampTypeId().intValue());
                }

                if (null != lampInfo.getPower()) {
                    statement.bindLong(3, lampInfo.getPower().intValue());
                }

                statement.executeInsert();
                // Clearing resets every parameter, so a null field in this item cannot keep the
                // previous item's value.
                statement.clearBindings();
            }
            // This is reached only if every insert succeeded; any exception skips it, and
            // endTransaction then rolls back all rows in the batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("rlProdutoLampada", e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (statement != null)
                statement.close();
            database.endTransaction();
        }
    }
}
