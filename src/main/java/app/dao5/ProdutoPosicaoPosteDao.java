/*
 * Keeps the tbProdutoPosicaoPoste table of id/descricao pairs in the shared SQLite database.
 * insertAll bulk-loads rows in one transaction, deleteAll empties the table, listExcept returns
 * the rows whose id is not in a given list, and findIdByDescricao maps a description to its id. A
 * single lazily created instance holds the writable database from DatabaseHelper. Failures in the
 * query and insert methods are logged under the table name and swallowed, giving an empty or
 * partial list, a null id, or a rolled-back batch.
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

public class ProdutoPosicaoPosteDao {
    /**
     * Built on the first getInstance call; the Context passed then fixes the database for all
     * later calls.
     */
    private static ProdutoPosicaoPosteDao instance = null;
    private final SQLiteDatabase database;

    private ProdutoPosicaoPosteDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static ProdutoPosicaoPosteDao getInstance(Context context){
        if (instance == null) instance = new ProdutoPosicaoPosteDao(context);
        return instance;
    }

    public void deleteAll() { database.execSQL("DELETE FROM tbProdutoPosicaoPoste"); }

    /**
     * Builds the filter by concatenating one "id != n" test per excluded id, joined with AND. For
     * [3, 7] the query becomes SELECT * FROM tbProdutoPosicaoPoste WHERE id != 3 AND id != 7, and
     * an empty list adds no WHERE, so every row is returned. No ORDER BY is given, so row order is
     * not fixed.
     */
    public ArrayList<TaggedValue> listExcept(List<Integer> exceptionIdList) {
        StringBuilder query = new StringBuilder("SELECT * FROM tbProdutoPosicaoPoste");
        for (int index = 0; index < exceptionIdList.size(); ) {
            if (index == 0) query.append(" WHERE ");
            query.append("id != ").append(exceptionIdList.get(index));
            // The index is advanced before the check so that AND goes only between terms, never
            // after the last one.
            index++;
            if (index < exceptionIdList.size()) query.append(" AND ");
        }
        Cursor cursor = null;
        ArrayList<TaggedValue> values = new ArrayList<>();
        try {
            cursor = database.rawQuery(query.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // SELECT * is used, so the id and descricao columns are found by name; a
                    // missing column throws, is logged below, and the list gathered so far is
                    // returned.
                    values.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("descricao")), null));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbProdutoPosicaoPoste", e.getMessage());
            else Log.e("tbProdutoPosicaoPoste", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return values;
    }

    /**
     * Returns the id of the first row whose descricao matches value, or null; a null value is
     * bound as the text "null".
     */
    public Integer findIdByDescricao(final String value) {
        Cursor cursor = null;
        Integer id = null;
        try {
            final String allEmployeeQuery = "SELECT * FROM tbProdutoPosicaoPoste WHERE descricao = ?";
            cursor = database.rawQuery(allEmployeeQuery, new String[]{String.valueOf(value)});
            // The isNull test makes a matching row whose id is NULL yield null, the same as no
            // match, instead of whatever getInt returns for NULL.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("id"))) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbProdutoPosicaoPoste", e.getMessage());
            else Log.e("tbProdutoPosicaoPoste", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }

    /**
     * The whole list goes in one transaction; if any insert throws, setTransactionSuccessful is
     * skipped and endTransaction discards every row of the batch.
     */
    public void insertAll(final List<CodeDescription> codeDescriptionList){
        SQLiteStatement statement = null;
        database.beginTransaction();
        try {
            final String InsertIntoQuery = "INSERT INTO tbProdutoPosicaoPoste(id,descricao) VALUES (?, ?)";
            statement = database.compileStatement(InsertIntoQuery);
            for (final CodeDescription object : codeDescriptionList) {
                // Unbound parameters are NULL after clearBindings, so a missing id or description
                // is stored as NULL rather than carrying over the previous element's value.
                if (object.getId() != null) statement.bindLong(1, object.getId());
                if (object.getDescription() != null) statement.bindString(2, object.getDescription());
                statement.executeInsert();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbProdutoPosicaoPoste", e.getMessage());
            else Log.e("tbProdutoPosicaoPoste", "Ocorreu um erro");
        } finally{
            if (statement != null) statement.close();
            database.endTransaction();
        }
    }
}
