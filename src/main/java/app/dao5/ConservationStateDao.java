/*
 * Reads and refills tbTipoEstadoConservacaoPlaqueta through one shared instance bound to the
 * writable database from DatabaseHelper. listAll gives callers id and description pairs sorted by
 * description, and findIdByDescription maps a description back to its id. deleteAll then insertAll
 * replaces the whole table from CodeDescription items. listAll, findIdByDescription and insertAll
 * log their exceptions under TAG and return a fallback instead of propagating them.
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

import app.model6.CodeDescription;
import app.db.DatabaseHelper;

public class ConservationStateDao {

    /**
     * Serves only as the log tag; the queries name the full table.
     */
    private static final String TAG = "tbTipoEstadoConsPlaquet";
    private static ConservationStateDao instance;
    private final SQLiteDatabase database;

    private ConservationStateDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Built on first use; every later call returns the same object whatever Context it passes.
     */
    public static ConservationStateDao getInstance(Context context) {
        if (instance == null) {
            instance = new ConservationStateDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoEstadoConservacaoPlaqueta ");
    }

    public ArrayList<TaggedValue> listAll() {
        ArrayList<TaggedValue> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorting uses the Unicode collator that Android registers with SQLite, not plain byte
            // comparison.
            cursor = database.rawQuery("SELECT id,descricao FROM tbTipoEstadoConservacaoPlaqueta ORDER BY descricao COLLATE UNICODE", null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        TaggedValue baseCommandEntry = new TaggedValue(
                                cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                                null);
                        list.add(baseCommandEntry);
                    } while (cursor.moveToNext());
                }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            } else {
                Log.e(TAG, "Ocorreu um erro");
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public Integer findIdByDescription(String description) {
        String query = "SELECT id FROM tbTipoEstadoConservacaoPlaqueta WHERE descricao = ?";
        Cursor cursor = null;
        Integer id = null;
        try {

            // Binding the description as an argument keeps quotes or other SQL characters in it
            // from altering the statement.
            cursor = database.rawQuery(query, new String[]{description});
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    // If several rows share the description, the id of the first row returned
                    // wins. With no match the result stays null.
                    id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            } else {
                Log.e(TAG, "Ocorreu um erro");
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return id;
    }

    public void insertAll(List<CodeDescription> list) {
        SQLiteStatement statement = null;
        database.beginTransaction();
        try {

            statement = database.compileStatement("INSERT INTO tbTipoEstadoConservacaoPlaqueta(id,descricao) VALUES (?, ?)");
            for (CodeDescription item : list) {
                if (item.getId() != null)
                    statement.bindLong(1, item.getId());
                if (item.getDescription() != null)
                    statement.bindString(2, item.getDescription());

                statement.executeInsert();
                // Clearing after every insert makes an unset field land as NULL rather than
                // carrying over the last row's id or description.
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            } else {
                Log.e(TAG, "Ocorreu um erro");
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
            database.endTransaction();
        }
    }
}
