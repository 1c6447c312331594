/*
 * Maintains the tbTipoServicoExecutado table of service types, each with an id, a description and
 * a minimum product quantity, over the shared writable database from DatabaseHelper. After
 * getInstance, a caller can clear the table with deleteAll and refill it with insertAll, which
 * stores only items not linked to a construction. The other methods look rows up by description:
 * they map a semicolon-separated list to ids, return the minimum quantity for one or several
 * descriptions, or list all ids and descriptions in sorted order. Every query catches and logs its
 * own exceptions under the table name and returns whatever it has built so far.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import app.model6.CodeDescription;
import app.model6.ProductMinStock;
import app.util.Pair2;

public class ServiceTypeDao {

    private static ServiceTypeDao instance = null;

    private final SQLiteDatabase database;

    private ServiceTypeDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The first context passed opens the database; later calls reuse the instance and ignore their
     * argument.
     */
    public static ServiceTypeDao getInstance(Context context) {
        if (instance == null)
            instance = new ServiceTypeDao(context);
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoServicoExecutado");
    }

    /**
     * Splits the input on ';' and runs one parameterised lookup per part, so the result has one
     * slot per part, in the same order. For "A;B" where only B exists, the result is [null,
     * idOfB], because a part that is unmatched or fails stays null. An empty string returns a
     * zero-length array, and String.split drops trailing empty parts, so "A;" gives a one-slot
     * array.
     */
    public Integer[] findIdsByDescriptions(String productDescription) {
        Cursor c = null;
        Integer[] productId = new Integer[0];
        if (!productDescription.equals("")) {
            String[] descriptions = productDescription.split(";");
            productId = new Integer[descriptions.length];
            for (int i = 0; i < descriptions.length; i++) {
                String query = "SELECT id FROM tbTipoServicoExecutado WHERE descricao = ?";
                try {
                    c = database.rawQuery(query, new String[]{descriptions[i]});

                    if (c != null && c.moveToFirst()) {
                        productId[i] = c.getInt(c.getColumnIndexOrThrow("id"));
                    }
                } catch (Exception exc) {
                    if (exc.getMessage() != null)
                        Log.e("tbTipoServicoExecutado", exc.getMessage());
                    else
                        Log.e("tbTipoServicoExecutado", "Ocorreu um erro");
                } finally {
                    // Closing after every part keeps at most one cursor open while the loop runs.
                    if (c != null)
                        c.close();
                }
            }
        }
        return productId;
    }

    public ArrayList<CodeDescription> findAll() {
        Cursor c = null;
        // Sorts by description with the UNICODE collation that Android's SQLite provides, instead
        // of the default byte-wise BINARY order.
        String query = "SELECT id,descricao FROM tbTipoServicoExecutado ORDER BY descricao COLLATE UNICODE";
        ArrayList<CodeDescription> list = new ArrayList<>();

        try {
            c = database.rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                do {
                    CodeDescription serviceType = new CodeDescription();
                    serviceType.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                    serviceType.setDescription(c.getString(c.getColumnIndexOrThrow("descricao")));
                    list.add(serviceType);
                } while (c.moveToNext());
            }
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTipoServicoExecutado", exc.getMessage());
            else
                Log.e("tbTipoServicoExecutado", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * Items flagged as linked to a construction are skipped, so only the others reach the table.
     * One transaction covers the whole list, and any exception rolls back every row already
     * inserted in it.
     */
    public void insertAll(List<ProductMinStock> list) {
        database.beginTransaction();
        SQLiteStatement stmt = null;

        try {
            String query = ("INSERT INTO tbTipoServicoExecutado(id,descricao,produto_quantidade_minima) VALUES (?, ?, ?);");

            stmt = database.compileStatement(query);

            for (ProductMinStock item : list) {
                if (!item.getLinkedToConstruction()) {
                    if (item.getId() != null)
                        stmt.bindLong(1, item.getId());

                    if (item.getDescription() != null)
                        stmt.bindString(2, item.getDescription());

                    // The minimum quantity is bound as a double. Like the other columns, it stays
                    // NULL when absent because clearBindings resets the parameters after each row.
                    if (item.getMinimumQuantity() != null)
                        stmt.bindDouble(3, item.getMinimumQuantity());

                    stmt.executeInsert();
                    stmt.clearBindings();
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTipoServicoExecutado", exc.getMessage());
            else
                Log.e("tbTipoServicoExecutado", "Ocorreu um erro");

        } finally {
            if (stmt != null)
                stmt.close();
            database.endTransaction();
        }
    }

    /**
     * Reads only the first matching row. With no match, the returned ProductMinStock has no fields
     * set rather than being null.
     */
    public ProductMinStock findByDescription(String description) {
        String query = "SELECT * FROM tbTipoServicoExecutado WHERE descricao = " + DatabaseHelper.quoteSql(description);
        ProductMinStock productMinStock = new ProductMinStock();
        Cursor c = null;
        try {
            c = database.rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                productMinStock.setMinimumQuantity(c.getDouble(c.getColumnIndexOrThrow("produto_quantidade_minima")));
                productMinStock.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                productMinStock.setDescription(c.getString(c.getColumnIndexOrThrow("descricao")));
            }
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTipoServicoExecutado", exc.getMessage());
            else
                Log.e("tbTipoServicoExecutado", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return productMinStock;
    }

    /**
     * Looks up each description separately and adds a (description, minimum quantity) pair only
     * when a row is found. The list can therefore be shorter than the input, and its indexes need
     * not line up: for ["A","X","B"] with X missing, the result holds two pairs. An exception
     * stops the loop, and the pairs gathered so far are returned.
     */
    public List<Pair2<String, Double>> findMinimumQuantities(String[] descriptions) {
        Cursor c = null;
        List<Pair2<String, Double>> minimumQuantitiesList = new ArrayList<>();
        try {
            for (String description : descriptions) {
                String query = "SELECT descricao,produto_quantidade_minima FROM tbTipoServicoExecutado WHERE descricao = " + DatabaseHelper.quoteSql(description);
                c = database.rawQuery(query, null);
                if (c != null && c.moveToFirst()) {
                    String descriptionAux = c.getString(c.getColumnIndexOrThrow("descricao"));
                    Double minimumQuantity = c.getDouble(c.getColumnIndexOrThrow("produto_quantidade_minima"));
                    minimumQuantitiesList.add(new Pair2<>(descriptionAux, minimumQuantity));
                }
                // Releases each lookup's cursor before the variable is reassigned on the next
                // pass.
                if (c != null)
                    c.close();
            }
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTipoServicoExecutado", exc.getMessage());
            else
                Log.e("tbTipoServicoExecutado", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return minimumQuantitiesList;
    }
}
