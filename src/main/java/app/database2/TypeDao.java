/*
 * Manages the tbTipoTransformador lookup table (id plus descricao_tipo) in the SQLite database
 * held by one lazily created instance. It can clear the table, bulk-insert a list in one
 * transaction, list all rows sorted by description, and find one row by exact description. That
 * lookup returns null when nothing matches or the query fails. Exceptions are logged and not
 * rethrown, except those from deleteAll.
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

public class TypeDao {

    /**
     * Assigned lazily by getInstance; once it is set, the Contexts passed later are never used.
     */
    private static TypeDao instance = null;
    private final SQLiteDatabase database;

    private TypeDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static TypeDao getInstance(Context context) {
        if (null == instance) {
            instance = new TypeDao(context);
        }
        return instance;
    }

    /**
     * Runs without a catch, so its errors propagate, unlike those of the other methods.
     */
    public void deleteAll() {
        String insertSql = "DELETE FROM tbTipoTransformador";
        database.execSQL(insertSql);
    }

    /**
     * Builds TaggedValue items with a null third argument. An empty table yields an empty list,
     * and a failure during the read keeps the rows already added.
     */
    public ArrayList<TaggedValue> getAll() {
        Cursor cursor = null;
        ArrayList<TaggedValue> values = new ArrayList<>();
        try {
            String sql = "SELECT id,descricao_tipo FROM tbTipoTransformador ORDER BY descricao_tipo";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaggedValue value = new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao_tipo")),
                            null);
                    values.add(value);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (null != ex.getMessage())
                Log.e("tbTipoTransformador", ex.getMessage());
            else
                Log.e("tbTipoTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Returns null, not an empty object, when no row matches or when an exception is logged. Only
     * the first matching row is read.
     */
    public CodeDescription findByDescription(String desc) {
        CodeDescription value;
        String sql = "SELECT * FROM tbTipoTransformador WHERE descricao_tipo= ?";
        Cursor cursor = null;
        value = null;
        try {
            // String.valueOf turns a null desc into the string "null".
            cursor = database.rawQuery(sql, new String[]{String.valueOf(desc)});
            if (cursor != null && cursor.moveToFirst()) {
                value = new CodeDescription();
                value.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                value.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_tipo")));
            }

        } catch (Exception ex) {
            if (null != ex.getMessage())
                Log.e("tbTipoTransformador", ex.getMessage());
            else
                Log.e("tbTipoTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public void insertAll(List<CodeDescription> codeDescriptionList) {
        String sql = "INSERT INTO tbTipoTransformador(id,descricao_tipo) VALUES (?, ?);";
        // All inserts share one transaction and one statement, which is compiled once and rebound
        // for each row.
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            stmt = database.compileStatement(sql);
            for (CodeDescription value : codeDescriptionList) {
                // A null getId or getDescription skips its bind. clearBindings below makes sure
                // that column is NULL and not left over from the previous item.
                if (null != value.getId())
                    stmt.bindLong(1, value.getId());
                if (null != value.getDescription())
                    stmt.bindString(2, value.getDescription());
                stmt.executeInsert();
                stmt.clearBindings();
            }
            // Without this call endTransaction rolls back, which is what happens when any insert
            // throws.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (null != ex.getMessage())
                Log.e("tbTipoTransformador", ex.getMessage());
            else
                Log.e("tbTipoTransformador", "Ocorreu um erro");
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            database.endTransaction();
        }
    }
}
