/*
 * Manages via classifications in tbClassificaoVia through one shared instance. It lists them
 * sorted by description, finds an id by its exact description, and bulk-inserts them in one
 * transaction. Every method logs and swallows errors: the list may come back partial or empty, the
 * lookup may return null, and a failed insert rolls back the whole batch without telling the
 * caller.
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
import app.entity.TaggedValue;
import app.model6.CodeDescription;

public class ViaClassificationDao {
    private final SQLiteDatabase db;
    private static ViaClassificationDao instance;

    private ViaClassificationDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static ViaClassificationDao getInstance(Context context) {
        if (instance == null) {
            instance = new ViaClassificationDao(context);
        }
        return instance;
    }

    // Clear the table
    public void clear() {
        db.execSQL("DELETE FROM tbClassificaoVia");
    }

    // Via classification
    public ArrayList<TaggedValue> getViaClassifications() {
        Cursor c = null;

        ArrayList<TaggedValue> viaClassifications = new ArrayList<>();

        try {
            // COLLATE UNICODE sorts the descriptions with Android's locale-aware collation.
            String sql = "SELECT id,descricao FROM tbClassificaoVia ORDER BY descricao COLLATE UNICODE";

            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // Each entry carries the id, the description, and null as the third
                        // constructor argument.
                        TaggedValue classification = new TaggedValue(c.getInt(c.getColumnIndexOrThrow("id")),
                                c.getString(c.getColumnIndexOrThrow("descricao")),
                                null);

                        viaClassifications.add(classification);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbClassificaoVia", e.getMessage());
            else
                Log.e("tbClassificaoVia", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        // If an error occurs partway through, this list still holds the rows read before the
        // failure.
        return (viaClassifications);
    }

    /**
     * Returns the id of the first row whose descricao equals the argument, or null when nothing
     * matches or the query fails.
     */
    public Integer getIdByDescription(String description) {
        Cursor c = null;

        Integer id = null;

        try {
            String sql = "SELECT id FROM tbClassificaoVia "
                    + "WHERE descricao = ?";

            c = db.rawQuery(sql, new String[]{description});

            if (c != null) {
                if (c.moveToFirst()) {
                    id = c.getInt(c.getColumnIndexOrThrow("id"));
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbClassificaoVia", e.getMessage());
            else
                Log.e("tbClassificaoVia", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return (id);
    }

    public void insertAll(List<CodeDescription> list) {
        SQLiteStatement stmt = null;
        db.beginTransaction();
        try {
            // Unlike the unit loader, descriptions are stored exactly as given, without changing
            // their case.
            stmt = db.compileStatement("INSERT INTO tbClassificaoVia"
                    + "(id,descricao)"
                    + " VALUES (?, ?)");

            for (int i = 0; i < list.size();i++) {
                // A null id leaves parameter 1 unbound, so NULL is inserted.
                if (list.get(i).getId() != null) {
                    stmt.bindLong(1, list.get(i).getId());
                }

                if (list.get(i).getDescription() != null) {
                    stmt.bindString(2, list.get(i).getDescription());
                }

                stmt.executeInsert();
                // Clearing the bindings prevents the previous element's values from leaking into a
                // later element whose field is null.
                stmt.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbClassificaoVia", e.getMessage());
            else
                Log.e("tbClassificaoVia", "Ocorreu um erro");
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            db.endTransaction();
        }
    }
}
