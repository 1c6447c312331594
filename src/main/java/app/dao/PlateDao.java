/*
 * Keeps the list of plate numbers in tbPlacas. insert adds them in upper case inside one
 * transaction, findPlates returns them as TaggedValue entries sorted by number, and delete empties
 * the table. Errors are logged and swallowed.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;

import java.util.ArrayList;
import java.util.List;

public class PlateDao {

    private static PlateDao instance;
    private final SQLiteDatabase database;

    private PlateDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Lazily creates the shared instance; the context from the first call decides which database
     * is used.
     */
    public static PlateDao getInstance(Context context) {
        if (instance == null) {
            instance = new PlateDao(context);
        }
        return instance;
    }

    public void delete() {
        database.execSQL("DELETE FROM tbPlacas");
    }

    /**
     * Returns every plate as a TaggedValue of id and num_placa, with null as the third argument.
     * The list is empty when the table is empty or the query fails.
     */
    public ArrayList<TaggedValue> findPlates() {
        ArrayList<TaggedValue> list = new ArrayList<>();
        String sql = "SELECT id, num_placa FROM tbPlacas ORDER BY num_placa";

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaggedValue placa = new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("num_placa")),
                            null);
                    list.add(placa);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPlacas", e.getMessage());
            else
                Log.e("tbPlacas", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Inserts one row per string, converted with toUpperCase. A null item leaves the parameter
     * unbound, so that row gets NULL in num_placa.
     */
    public void insert(List<String> tags) {
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT INTO tbPlacas (num_placa) VALUES (?);";
            stmt = database.compileStatement(sql);
            for (String item : tags) {
                if (item != null)
                    stmt.bindString(1, item.toUpperCase());

                stmt.executeInsert();
                // Clearing after each row keeps a null item from reusing the previous item's
                // value.
                stmt.clearBindings();
            }
            // Reached only if every row inserted. A single failure rolls back the whole batch,
            // because endTransaction runs without this flag being set.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPlacas", e.getMessage());
            else
                Log.e("tbPlacas", "Ocorreu um erro");
        } finally {
            if (stmt != null)
                stmt.close();
            database.endTransaction();
        }
    }
}
