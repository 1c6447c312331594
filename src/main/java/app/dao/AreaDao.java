/*
 * Reads and rewrites the area list in tbAreas through one shared instance that holds the writable
 * database from DatabaseHelper. hasAreas and getAreas only read. insertAll adds each area together
 * with a matching row in tbControleSincArea, and both happen inside one transaction. When
 * something fails, hasAreas logs the error and returns null, while getAreas and insertAll log it
 * and rethrow it wrapped in RuntimeException.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import app.model6.CodeDescription;

public class AreaDao {
    private final SQLiteDatabase db;
    /**
     * Created lazily by the first getInstance call; the Context passed on any later call is
     * ignored.
     */
    private static AreaDao instance;

    private AreaDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static AreaDao getInstance(Context context) {
        if (instance == null)
            instance = new AreaDao(context);
        return instance;
    }

    // Clear the table
    public void clear() {
        db.execSQL("DELETE FROM tbAreas");
    }

    // Verifica se existe registros na tabela de áreas
    public Boolean hasAreas() {
        Cursor c = null;
        Boolean hasAreas = null;

        try {
            String sql = "SELECT COUNT(id) FROM tbAreas";

            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst())
                    hasAreas = (c.getInt(0) > 0);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbAreas", e.getMessage());
            else
                Log.e("tbAreas", "Ocorreu um erro");
        } finally {
            // Closing in finally releases the cursor on both the success path and the error path.
            if (c != null)
                c.close();
        }

        return (hasAreas);
    }

    public ArrayList<CodeDescription> getAreas() {
        Cursor c = null;

        ArrayList<CodeDescription> areas = new ArrayList<>();

        try {
            // COLLATE UNICODE is Android's locale-aware collation, so the order follows the
            // language's alphabet rather than raw byte order.
            String sql = "SELECT * FROM tbAreas ORDER BY descricao COLLATE UNICODE";

            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CodeDescription area = new CodeDescription();
                        // getColumnIndexOrThrow throws IllegalArgumentException if the column is
                        // missing, which reaches the catch below and is rethrown.
                        area.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                        area.setDescription(c.getString(c.getColumnIndexOrThrow("descricao")));

                        areas.add(area);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbAreas", e.getMessage());
            else
                Log.e("tbAreas", "Ocorreu um erro");
            // Unlike hasAreas, a failure here reaches the caller instead of turning into an empty
            // list.
            throw new RuntimeException(e);
        } finally {
            if (c != null)
                c.close();
        }

        return (areas);
    }

    public void insertAll(List<CodeDescription> list) {
        db.beginTransaction();
        try {
            CodeDescription value;

            for (int i = 0; i < list.size();i++) {
                value = list.get(i);

                db.execSQL("INSERT INTO tbAreas(id,descricao) VALUES (" +
                        value.getId() + ", " + DatabaseHelper.quoteSql(value.getDescription()) + ")");

                // INSERT OR IGNORE keeps any existing row that would conflict on a constraint, so
                // that row's flags survive a reload; new rows start with both flags false.
                db.execSQL("INSERT OR IGNORE INTO tbControleSincArea"
                        + "(area_id,is_user_select,is_atualizacao)"
                        + " VALUES (" +value.getId()+ ","
                        + DatabaseHelper.boolToInt(false) + ","
                        + DatabaseHelper.boolToInt(false) + ")");
            }

            // Reached only if every statement succeeded; otherwise endTransaction below rolls back
            // every row written in this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbAreas", e.getMessage());
            else
                Log.e("tbAreas", "Ocorreu um erro");
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }
}
