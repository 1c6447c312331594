/*
 * Reads and writes the tbTipoPrioridade table through the shared writable database taken from
 * DatabaseHelper. Callers get the single instance with getInstance, then clear the table with
 * deleteAll, bulk-load it with insertAll, or read one row back with findById. The cor_grid flag is
 * stored as an integer and converted through DatabaseHelper's boolean helpers in both directions.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.List;

import app.db.DatabaseHelper;
import app.model6.PriorityType;

public class PriorityTypeDao {

    private static PriorityTypeDao instance = null;

    private final SQLiteDatabase database;

    private PriorityTypeDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Only the first call's context is used to open the database; later calls return the existing
     * instance and ignore their argument.
     */
    public static PriorityTypeDao getInstance(Context context) {
        if (instance == null)
            instance = new PriorityTypeDao(context);
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoPrioridade");
    }

    /**
     * Always returns an object, never null: when no row matches or the query fails, the result is
     * a PriorityType whose fields were never set. If several rows had the same id, each pass would
     * overwrite the fields and the last row would win.
     */
    public PriorityType findById(int id) {
        String query = "SELECT * FROM tbTipoPrioridade WHERE id = " + id;
        PriorityType priorityType = new PriorityType();
        Cursor c = null;

        try {
            c = database.rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                do {
                    priorityType.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                    priorityType.setHours(c.getInt(c.getColumnIndexOrThrow("horas")));
                    priorityType.setMunicipalityId(c.getInt(c.getColumnIndexOrThrow("municipio_id")));
                    priorityType.setDescription(c.getString(c.getColumnIndexOrThrow("descricao")));
                    priorityType.setColor(c.getString(c.getColumnIndexOrThrow("cor")));
                    priorityType.setColorGrid(DatabaseHelper.intToBool(c.getInt(c.getColumnIndexOrThrow("cor_grid"))));
                } while (c.moveToNext());
            }
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTipoPrioridade", exc.getMessage());
            else
                Log.e("tbTipoPrioridade", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return priorityType;
    }

    public void insertAll(List<PriorityType> list) {
        SQLiteStatement stmt = null;
        // All inserts run in one transaction. If any item throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch, so a list of three with a failing
        // second item stores none.
        database.beginTransaction();
        try {
            String query = ("INSERT INTO tbTipoPrioridade(id,horas,municipio_id,descricao,cor,cor_grid) VALUES (?, ?, ?, ?, ?, ?);");
            stmt = database.compileStatement(query);
            for (PriorityType item : list) {
                // Each column is bound only when its value is non-null; an unbound parameter stays
                // NULL because of the clearBindings call after each row.
                if (item.getId() != null)
                    stmt.bindLong(1, item.getId());
                if (item.getHours() != null)
                    stmt.bindLong(2, item.getHours());
                if (item.getMunicipalityId() != null)
                    stmt.bindLong(3, item.getMunicipalityId());
                if (item.getDescription() != null)
                    stmt.bindString(4, item.getDescription());
                if (item.getColor() != null)
                    stmt.bindString(5, item.getColor());
                if (item.getColorGrid() != null)
                    stmt.bindLong(6, DatabaseHelper.boolToInt(item.getColorGrid()));

                stmt.executeInsert();
                // Resets all six parameters to NULL, so a null field in the next item is not
                // filled with this item's value.
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception exc) {
            if (exc.getMessage() != null)
                Log.e("tbTipoPrioridade", exc.getMessage());
            else
                Log.e("tbTipoPrioridade", "Ocorreu um erro");

        } finally {
            if (stmt != null)
                stmt.close();
            database.endTransaction();
        }
    }
}
