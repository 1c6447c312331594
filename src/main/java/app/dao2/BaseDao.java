/*
 * Shared base for the photo DAOs. It holds the writable SQLite database from the DatabaseHelper
 * singleton, builds upsert SQL for a photo-table row, and maps that table's six columns to and
 * from a BaseItem. queryList calls the subclass's fromCursor once per row, and fillFromCursor is
 * the common first step of those mappings. Each method here catches and logs its own exceptions,
 * so callers get an empty or partial result rather than an exception.
 */
package app.dao2;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import app.model.BaseItem;

public abstract class BaseDao<T extends BaseItem,I> {

    protected final SQLiteDatabase database;
    /**
     * Subclasses declare their own TABLE, which hides this one, and refer to this one as
     * BaseDao.TABLE. Code in this class, including the log tag in queryList, resolves to this
     * plain table name.
     */
    protected static final String TABLE = "tbFoto";

    protected BaseDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }
    /**
     * INSERT OR REPLACE makes this an upsert on the table's key. The mapping mirrors
     * fillFromCursor: code to nome, description to diretorio, weight to latitude, price to
     * longitude and notes to data. Numbers are concatenated as they are and strings go through
     * quoteSql. The SQL text is only returned, not executed.
     */
    public static String insertSql(BaseItem object) {
        return "INSERT OR REPLACE INTO " + TABLE +
                "( id,nome,diretorio,latitude,longitude,data) " +
                "VALUES (" +
                object.getId() + "," +
                DatabaseHelper.quoteSql(object.getCode()) + "," +
                DatabaseHelper.quoteSql(object.getDescription()) + "," +
                object.getWeight() + "," +
                object.getPrice() + "," +
                DatabaseHelper.quoteSql(object.getNotes()) +
                ")";
    }

    protected abstract T fromCursor(Cursor cursor);
    /**
     * Maps rows through fromCursor in cursor order. If an exception is thrown, the rows already
     * added are still returned: a partial list when it happens midway, an empty one when it
     * happens before the first row.
     */
    protected List<T> queryList(String query) {
        Cursor cursor = null;
        List<T> resultList = new LinkedList<>();
        try {
            cursor = database.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    resultList.add(fromCursor(cursor));

                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            if(ex.getMessage() != null) {
                Log.e(TABLE, ex.getMessage());
            }else{
                Log.e(TABLE, "Ocorreu um erro");
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    protected void fillFromCursor(T result, Cursor resultCursor) {
        result.setId(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("id")));
        result.setCode(resultCursor.getString(resultCursor.getColumnIndexOrThrow("nome")));
        result.setDescription(resultCursor.getString(resultCursor.getColumnIndexOrThrow("diretorio")));
        result.setWeight(resultCursor.getDouble(resultCursor.getColumnIndexOrThrow("latitude")));
        result.setPrice(resultCursor.getDouble(resultCursor.getColumnIndexOrThrow("longitude")));
        result.setNotes(resultCursor.getString(resultCursor.getColumnIndexOrThrow("data")));
        // Every item read back starts inactive, whatever its state was when saved.
        result.setActive(false);
    }

    public void updateDirectory(int id, String _diretorio){
        String updateSql = "UPDATE " + TABLE + " SET diretorio = " + DatabaseHelper.quoteSql(_diretorio) + " WHERE id = " + id;

        SQLiteStatement statement = null;
        // If any step throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls back. An id with no matching row updates nothing and raises no error.
        database.beginTransaction();
        try {
            statement = database.compileStatement(updateSql);
            statement.executeUpdateDelete();
            statement.clearBindings();
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if(ex.getMessage() != null) {
                Log.e(TABLE, ex.getMessage());
            }else{
                Log.e(TABLE, "Ocorreu um erro");
            }
        }finally {
            if (statement != null) {
                statement.close();
            }
            database.endTransaction();
        }
    }
}
