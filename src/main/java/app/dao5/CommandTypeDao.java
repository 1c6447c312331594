/*
 * Reads and refills the tbTipoComando table through one shared instance bound to the writable
 * database from DatabaseHelper. listAll and findIdByDescription serve display and lookup.
 * deleteAll followed by insertAll replaces the contents with ConnectionType rows, each carrying an
 * id, a description and a tipo_comando_base_id. Read failures are logged and become an empty or
 * partial list or a null id rather than an exception.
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

import app.model6.ConnectionType;
import app.db.DatabaseHelper;

/**
 * Data access for tbTipoComando
 */
public class CommandTypeDao {

    private static final String TAG = "tbTipoComando";
    private static CommandTypeDao instance;
    private final SQLiteDatabase database;

    private CommandTypeDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Lazily creates the single instance; a Context passed on later calls is not used.
     */
    public static CommandTypeDao getInstance(Context context) {
        if (instance == null) {
            instance = new CommandTypeDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoComando");
    }

    public ArrayList<TaggedValue> listAll() {
        ArrayList<TaggedValue> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // COLLATE UNICODE makes SQLite on Android sort with its Unicode collator instead of
            // raw byte order.
            cursor = database.rawQuery("SELECT id,descricao FROM tbTipoComando ORDER BY descricao COLLATE UNICODE", null);
            // moveToFirst returns false on an empty table, leaving the list empty. If an exception
            // stops the loop midway, the rows read so far are still returned.
            if (cursor.moveToFirst()) {
                do {
                    // The third TaggedValue argument is always null for these rows.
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
        String query = "SELECT id FROM tbTipoComando WHERE descricao= ?";
        Cursor cursor = null;
        Integer id = null;
        try {

            // The description goes in as a bound argument, so quotes inside it need no escaping.
            cursor = database.rawQuery(query, new String[]{description});
            // Only the first matching row is used; null comes back when nothing matches or the
            // query fails.
            if (cursor.moveToFirst()) {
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

    /**
     * One transaction covers the batch, so an exception rolls back every row already inserted and
     * is logged and rethrown.
     */
    public void insertAll(List<ConnectionType> list) {
        SQLiteStatement statement = null;
        database.beginTransaction();
        try {

            statement = database.compileStatement("INSERT INTO tbTipoComando(id,descricao,tipo_comando_base_id) VALUES (?, ?, ?);");
            for (ConnectionType item : list) {
                if (item.getId() != null)
                    statement.bindLong(1, item.getId());
                if (item.getDescription() != null)
                    statement.bindString(2, item.getDescription());
                // clearBindings below resets all three parameters, so a null here leaves column 3
                // NULL. For example, after a row bound with base id 4, a following row without one
                // would otherwise be inserted with 4 again.
                if (item.getPoleLinkTypeBaseId() != null)
                    statement.bindLong(3, item.getPoleLinkTypeBaseId());

                statement.executeInsert();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            } else {
                Log.e(TAG, "Ocorreu um erro");
            }
            throw new RuntimeException(ex);
        } finally {
            if (statement != null)
                statement.close();
            database.endTransaction();
        }
    }
}
