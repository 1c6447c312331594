/*
 * Reads and refills tbTipoMedicao, whose rows hold an id, a description and an is_solicitado_dados
 * integer flag. listAll, findIdByDescription and isDataRequested read from one shared instance
 * bound to DatabaseHelper's writable database. deleteAll then insertAll rewrites the table from
 * MeasureTypeEntry items. The two lookups place the description into the SQL text through
 * DatabaseHelper.quoteSql instead of binding it. Caught errors are logged with a fixed fallback
 * text when the exception carries no message.
 */
package app.dao5;

import app.entity.TaggedValue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.model6.MeasureTypeEntry;
import app.db.DatabaseHelper;

public class MeasureTypeDao {

    private static final String TAG = "tbTipoMedicao";
    private static MeasureTypeDao instance;
    private final SQLiteDatabase database;

    private MeasureTypeDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Lazily creates the shared instance; the Context only matters on the first call.
     */
    public static MeasureTypeDao getInstance(Context context) {
        if (instance == null) {
            instance = new MeasureTypeDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoMedicao");
    }

    public ArrayList<TaggedValue> listAll() {
        ArrayList<TaggedValue> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // COLLATE UNICODE gives locale-aware ordering of descriptions instead of byte order.
            cursor = database.rawQuery("SELECT id,descricao FROM tbTipoMedicao ORDER BY descricao COLLATE UNICODE", null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        TaggedValue entry = new TaggedValue(
                                cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                                null);
                        list.add(entry);
                    } while (cursor.moveToNext());
                }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null ? ex.getMessage() : "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public Integer findIdByDescription(String description) {
        // The description becomes part of the SQL string itself, so the query is only valid if
        // quoteSql turns it into a proper SQL literal.
        String query = "SELECT id FROM tbTipoMedicao WHERE descricao=" + DatabaseHelper.quoteSql(description);
        Cursor cursor = null;
        Integer id = null;
        try {

            cursor = database.rawQuery(query, null);
            // Takes the id of the first matching row; null remains when there is no match or the
            // query throws.
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null ? ex.getMessage() : "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return id;
    }

    /**
     * Looks up the flag of the first row with this description and converts the stored integer
     * with DatabaseHelper.intToBool. It returns false both when no row matches and when the query
     * fails, so callers cannot tell a missing description from an unset flag.
     */
    public boolean isDataRequested(String description) {
        String query = "SELECT is_solicitado_dados FROM tbTipoMedicao WHERE descricao=" + DatabaseHelper.quoteSql(description);
        Cursor cursor = null;
        boolean isScheduled = false;
        try {

            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst())
                isScheduled = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("is_solicitado_dados")));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null ? ex.getMessage() : "Ocorreu um erro");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isScheduled;
    }

    public void insertAll(List<MeasureTypeEntry> list) {
        SQLiteStatement statement = null;
        database.beginTransaction();
        try {
            statement = database.compileStatement("INSERT INTO tbTipoMedicao(id,descricao, is_solicitado_dados) VALUES (?, ?, ?);");
            for (MeasureTypeEntry entry : list) {
                if (entry.getId() != null)
                    statement.bindLong(1, entry.getId());
                if (entry.getDescription() != null)
                    statement.bindString(2, entry.getDescription());
                // Unlike columns 1 and 2, column 3 is bound on every row with the converted
                // getRequestData value, so it never relies on clearBindings.
                statement.bindLong(3, DatabaseHelper.boolToInt(entry.getRequestData()));

                statement.executeInsert();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            // Logged only. Since setTransactionSuccessful was not reached, endTransaction discards
            // every row inserted in this batch.
            Log.e(TAG, ex.getMessage() != null ? ex.getMessage() : "Ocorreu um erro");
        } finally {
            if (statement != null) {
                statement.close();
            }
            database.endTransaction();
        }
    }
}
