/*
 * Reads and writes the id/description rows of the tbPotenciaTransformador table. One lazily built
 * instance holds the SQLite database it gets once from DatabaseHelper. deleteAll empties the
 * table, getAll returns every row as a TaggedValue sorted by descricao_potencia, findByDescription
 * returns the first exact match, and insertAll loads a list atomically. Every method except
 * deleteAll catches its exceptions and logs them under the table name.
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

public class PowerDao {

    /**
     * Set by the first getInstance call and reused afterwards, whatever Context is passed later.
     */
    private static PowerDao instance = null;
    private final SQLiteDatabase database;

    private PowerDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static PowerDao getInstance(Context context) {
        if (null == instance) {
            instance = new PowerDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        String insertSql = "DELETE FROM tbPotenciaTransformador";
        database.execSQL(insertSql);
    }

    public ArrayList<TaggedValue> getAll() {
        Cursor cursor = null;
        // Rows are appended as they are read, so a failure part way through still returns the
        // earlier rows.
        ArrayList<TaggedValue> values = new ArrayList<>();
        try {
            String sql = "SELECT id,descricao_potencia FROM tbPotenciaTransformador ORDER BY descricao_potencia";
            cursor = database.rawQuery(sql, null);
            // moveToFirst returns false when there are no rows, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaggedValue value = new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao_potencia")),
                            null);
                    values.add(value);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (null != ex.getMessage())
                Log.e("tbPotenciaTransformador", ex.getMessage());
            else
                Log.e("tbPotenciaTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    public CodeDescription findByDescription(String desc) {
        // Returned unchanged when nothing matches or the query fails, so callers receive an empty
        // object and not null.
        CodeDescription value = new CodeDescription();
        String sql = "SELECT * FROM tbPotenciaTransformador WHERE descricao_potencia = ?";
        Cursor cursor = null;
        try {
            // String.valueOf turns a null desc into the text "null", which is then matched
            // literally.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(desc)});
            if (cursor != null && cursor.moveToFirst()) {
                value = new CodeDescription();
                value.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                value.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_potencia")));
            }
        } catch (Exception ex) {
            if (null != ex.getMessage())
                Log.e("tbPotenciaTransformador", ex.getMessage());
            else
                Log.e("tbPotenciaTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public void insertAll(List<CodeDescription> codeDescriptionList) {
        String sql = "INSERT INTO tbPotenciaTransformador(id,descricao_potencia) VALUES (?,?)";
        // The transaction starts before the try, so finally can end it even when compileStatement
        // fails.
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            stmt = database.compileStatement(sql);
            for (CodeDescription value : codeDescriptionList) {
                // A null id or description stays unbound. clearBindings after each insert makes
                // sure it goes in as NULL and not as the previous row's value.
                if (null != value.getId())
                    stmt.bindLong(1, value.getId());
                if (null != value.getDescription())
                    stmt.bindString(2, value.getDescription());
                stmt.executeInsert();
                stmt.clearBindings();
            }
            // Marks the batch for commit only after all inserts have run. An exception jumps past
            // this line, and endTransaction then discards every row.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (null != ex.getMessage())
                Log.e("tbPotenciaTransformador", ex.getMessage());
            else
                Log.e("tbPotenciaTransformador", "Ocorreu um erro");
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            database.endTransaction();
        }
    }
}
