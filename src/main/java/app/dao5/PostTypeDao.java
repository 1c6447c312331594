/*
 * Reads and refills tbTipoPoste through one shared instance that holds the writable database from
 * DatabaseHelper. listAll returns id and description pairs ordered by description for callers to
 * show, and findIdByDescription turns a description back into its id. deleteAll followed by
 * insertAll replaces the table from CodeDescription items in one transaction. Errors in the three
 * non-delete methods are logged and end in an empty or partial list, a null id or a silent
 * rollback.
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

public class PostTypeDao {

    private static final String TAG = "tbTipoPoste";
    private static PostTypeDao instance;
    private final SQLiteDatabase database;

    private PostTypeDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The first call creates the instance; later calls reuse it and ignore their Context.
     */
    public static PostTypeDao getInstance(Context context) {
        if (instance == null) {
            instance = new PostTypeDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoPoste");
    }

    public ArrayList<TaggedValue> listAll() {
        ArrayList<TaggedValue> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows are ordered with the Unicode collator Android provides to SQLite rather than by
            // raw bytes.
            cursor = database.rawQuery("SELECT id,descricao FROM tbTipoPoste ORDER BY descricao COLLATE UNICODE", null);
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
        String query = "SELECT id FROM tbTipoPoste WHERE descricao= ?";
        Cursor cursor = null;
        Integer id = null;
        try {

            // Passing the description as a selection argument binds it rather than splicing it
            // into the SQL.
            cursor = database.rawQuery(query, new String[]{description});
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    // Only the first row's id is read; the method yields null when nothing matches
                    // or an exception is caught.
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

            statement = database.compileStatement("INSERT INTO tbTipoPoste(id,descricao) VALUES(?, ?)");
            for (CodeDescription entry : list) {
                if (entry.getId() != null)
                    statement.bindLong(1, entry.getId());
                if (entry.getDescription() != null)
                    statement.bindString(2, entry.getDescription());

                statement.executeInsert();
                // Clearing between rows means a null id or description in one item inserts NULL
                // instead of repeating the value bound for the item before it.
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
