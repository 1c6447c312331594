/*
 * Stores id/description pairs in the tbFaseTransformador SQLite table through one lazily created
 * instance that holds DatabaseHelper's writable database. Callers can clear the table, list all
 * rows sorted by description, look one row up by exact description, or bulk-insert a list in one
 * transaction. Errors from queries and inserts are logged under the table name and not thrown.
 */
package app.database2;

import app.db.DatabaseHelper;

import app.entity.TaggedValue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.model6.CodeDescription;

public class PhaseDao {

    /**
     * Created on the first getInstance call; the Context passed to any later call is ignored.
     */
    private static PhaseDao instance = null;
    private final SQLiteDatabase database;

    private PhaseDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static PhaseDao getInstance(Context context) {
        if (null == instance) {
            instance = new PhaseDao(context);
        }
        return instance;
    }

    /**
     * Not wrapped in try/catch, so an SQL error reaches the caller.
     */
    public void deleteAll() {
        String insertSql = "DELETE FROM tbFaseTransformador";
        database.execSQL(insertSql);
    }

    /**
     * An empty table gives an empty list; an exception part way through the read returns the rows
     * read so far.
     */
    public ArrayList<TaggedValue> getAll() {
        Cursor cursor = null;
        ArrayList<TaggedValue> values = new ArrayList<>();
        try {
            String sql = "SELECT id,descricao_fase FROM tbFaseTransformador ORDER BY descricao_fase";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaggedValue value = new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao_fase")),
                            null);
                    values.add(value);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Fallback text for exceptions that carry no message.
            if (null != ex.getMessage())
                Log.e("tbFaseTransformador", ex.getMessage());
            else
                Log.e("tbFaseTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Only the first matching row is used. A miss or an error returns an empty CodeDescription,
     * never null. A null desc is searched as the text "null".
     */
    public CodeDescription findByDescription(String desc) {
        CodeDescription value = new CodeDescription();
        String sql = "SELECT * FROM tbFaseTransformador WHERE descricao_fase = ?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(desc)});
            if (cursor != null && cursor.moveToFirst()) {
                value = new CodeDescription();
                value.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                value.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_fase")));
            }
        } catch (Exception ex) {
            if (null != ex.getMessage())
                Log.e("tbFaseTransformador", ex.getMessage());
            else
                Log.e("tbFaseTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public void insertAll(List<CodeDescription> codeDescriptionList) {
        String sql = "INSERT INTO tbFaseTransformador(id,descricao_fase) VALUES(?, ?);";
        SQLiteStatement stmt = null;
        database.beginTransaction();
        try {
            stmt = database.compileStatement(sql);
            for (CodeDescription value : codeDescriptionList) {
                // A null field leaves its parameter unbound. Because clearBindings resets both
                // parameters after each row, that column is stored as NULL and not as the previous
                // row's value.
                if (null != value.getId())
                    stmt.bindLong(1, value.getId());
                if (null != value.getDescription())
                    stmt.bindString(2, value.getDescription());
                stmt.executeInsert();
                stmt.clearBindings();
            }
            // Any exception skips this line, and endTransaction in finally then rolls back every
            // row of the batch.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (null != ex.getMessage())
                Log.e("tbFaseTransformador", ex.getMessage());
            else
                Log.e("tbFaseTransformador", "Ocorreu um erro");
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            // Runs on every path, including a failed compileStatement, so beginTransaction is
            // always balanced.
            database.endTransaction();
        }
    }
}
