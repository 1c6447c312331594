/*
 * Keeps the tbTipoCircuito table of id/descricao pairs in the shared SQLite database. insertAll
 * writes a list in one transaction, deleteAll empties the table, listAll reads back every row as
 * TaggedValue items ordered by description, and findIdByDescricao resolves a description to its
 * id. A single lazily created instance holds the writable database from DatabaseHelper. Exceptions
 * are logged under the table name and swallowed, so callers see an empty or partial list, a null
 * id or a rolled-back batch.
 */
package app.dao5;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;
import app.model6.CodeDescription;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TipoCircuitoDao {
    /**
     * Assigned on the first getInstance call, whose Context selects the database for every later
     * call.
     */
    private static TipoCircuitoDao instance = null;
    private final SQLiteDatabase database;

    private TipoCircuitoDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static TipoCircuitoDao getInstance(Context context){
        if (instance == null) {
            instance = new TipoCircuitoDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoCircuito");
    }

    public ArrayList<TaggedValue> listAll() {
        Cursor cursor = null;
        ArrayList<TaggedValue> values = new ArrayList<>();
        try {
            // The UNICODE collation sorts descriptions by Unicode rules; each row becomes a
            // TaggedValue of id and descricao with a null third field.
            final String allQuery = "SELECT id,descricao FROM tbTipoCircuito ORDER BY descricao COLLATE UNICODE";
            cursor = database.rawQuery(allQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    values.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("descricao")), null));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoCircuito", e.getMessage());
            else Log.e("tbTipoCircuito", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return values;
    }

    /**
     * Gives the id of the first row whose descricao equals value, or null if none match or the
     * query fails; a null value is bound as the text "null".
     */
    public Integer findIdByDescricao(final String value) {
        Cursor cursor = null;
        Integer id = null;
        try {
            final String allTipoCircuitoQuery = "SELECT id FROM tbTipoCircuito WHERE descricao = ?";
            cursor = database.rawQuery(allTipoCircuitoQuery, new String[]{String.valueOf(value)});
            if (cursor != null && cursor.moveToFirst()) id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoCircuito", e.getMessage());
            else Log.e("tbTipoCircuito", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }

    /**
     * All inserts run inside one transaction, so either the whole list is stored or, after any
     * exception, none of it.
     */
    public void insertAll(final List<CodeDescription> codeDescriptionList){
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            final String sql = "INSERT INTO tbTipoCircuito(id,descricao) VALUES (?, ?)";
            statement = database.compileStatement(sql);
            for (final CodeDescription object : codeDescriptionList) {
                // An element with a null id or description leaves that parameter unbound; since
                // clearBindings ran after the previous insert, it is stored as NULL.
                if (object.getId() != null) statement.bindLong(1, object.getId());
                if (object.getDescription() != null) statement.bindString(2, object.getDescription());
                statement.executeInsert();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoCircuito", e.getMessage());
            else Log.e("tbTipoCircuito", "Ocorreu um erro");
        } finally {
            if (statement != null) statement.close();
            // Runs after the statement is closed, committing only if setTransactionSuccessful was
            // reached, otherwise rolling back.
            database.endTransaction();
        }
    }
}
