/*
 * Keeps the tbTipoAlimentacao table of id/descricao pairs in the shared SQLite database. insertAll
 * fills it in one transaction, deleteAll clears it, listAll returns all rows as TaggedValue items
 * sorted by description, and findIdByDescricao looks up an id by exact description. A single
 * lazily built instance holds the writable database from DatabaseHelper. Exceptions are logged
 * under the table name and not rethrown, so failures show up as an empty or partial list, a null
 * id or a rolled-back insert.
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

public class TipoAlimentacaoDao {
    /**
     * Set by the first getInstance call, whose Context chooses the database for all later calls.
     */
    private static TipoAlimentacaoDao instance = null;
    private final SQLiteDatabase database;

    private TipoAlimentacaoDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static TipoAlimentacaoDao getInstance(Context context){
        if (instance == null) instance = new TipoAlimentacaoDao(context);
        return instance;
    }

    public void deleteAll() { database.execSQL("DELETE FROM tbTipoAlimentacao"); }

    public ArrayList<TaggedValue> listAll() {
        Cursor cursor = null;
        ArrayList<TaggedValue> values = new ArrayList<>();
        try {
            // Sorted with SQLite's UNICODE collation; the third TaggedValue argument is always
            // null.
            final String allQuery = "SELECT id,descricao FROM tbTipoAlimentacao ORDER BY descricao COLLATE UNICODE";
            cursor = database.rawQuery(allQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    values.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("descricao")), null));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoAlimentacao", e.getMessage());
            else Log.e("tbTipoAlimentacao", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return values;
    }

    public Integer findIdByDescricao(final String value) {
        Cursor cursor = null;
        Integer id = null;
        try {
            final String allTipoAlimentacaoQuery = "SELECT id FROM tbTipoAlimentacao WHERE descricao= ?";
            cursor = database.rawQuery(allTipoAlimentacaoQuery, new String[]{String.valueOf(value)});
            // Only the first matching row is read; any exception here, including one from a null
            // cursor, is caught below and leaves id null.
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoAlimentacao", e.getMessage());
            else Log.e("tbTipoAlimentacao", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }

    /**
     * The transaction starts before the statement is compiled, so a failure while compiling is
     * also logged and the empty transaction is ended in finally.
     */
    public void insertAll(List<CodeDescription> codeDescriptionList){
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            final String sql = "INSERT INTO tbTipoAlimentacao(id,descricao) VALUES (?, ?);";
            statement = database.compileStatement(sql);

            for (final CodeDescription object : codeDescriptionList) {
                // A null field is left unbound and, after the previous clearBindings, inserted as
                // NULL.
                if (object.getId() != null) statement.bindLong(1, object.getId());
                if (object.getDescription() != null) statement.bindString(2, object.getDescription());
                statement.executeInsert();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoAlimentacao", e.getMessage());
            else Log.e("tbTipoAlimentacao", "Ocorreu um erro");
        } finally{
            if (statement != null) statement.close();
            // Runs even after an exception; without setTransactionSuccessful having been called,
            // this rolls back every insert of the batch.
            database.endTransaction();
        }
    }
}
