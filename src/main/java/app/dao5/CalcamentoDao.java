/*
 * Keeps the tbCalcamento table of id/descricao pairs in the shared SQLite database. insertAll
 * loads a list inside one transaction, deleteAll empties the table, listAll reads every row back
 * as TaggedValue items sorted by description, and findIdByDescricao maps a description to its id.
 * One lazily created instance holds the writable database from DatabaseHelper, so all calls share
 * that handle. Errors in reads and inserts are caught and logged under the table name, not thrown,
 * so callers get an empty list, a null id or a rolled-back batch.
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

public class CalcamentoDao {
    /**
     * Created on the first getInstance call; the Context passed then decides the database used by
     * every later call, and later Contexts are ignored.
     */
    private static CalcamentoDao instance = null;
    private final SQLiteDatabase database;

    private CalcamentoDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static CalcamentoDao getInstance(Context context){
        if (instance == null) {
            instance = new CalcamentoDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbCalcamento");
    }

    public ArrayList<TaggedValue> listAll() {
        Cursor cursor = null;
        ArrayList<TaggedValue> values = new ArrayList<>();
        try {
            // The UNICODE collation orders descriptions by Unicode text rules rather than raw byte
            // order.
            final String allCalcamentoQuery = "SELECT id,descricao FROM tbCalcamento ORDER BY descricao COLLATE UNICODE";
            cursor = database.rawQuery(allCalcamentoQuery, null) ;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each row becomes a TaggedValue of id and descricao with a null third field;
                    // if anything throws mid-loop, the rows already added are still returned after
                    // the catch.
                    values.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("descricao")), null));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbCalcamento", e.getMessage());
            else Log.e("tbCalcamento", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return values;
    }

    /**
     * Returns the id of the first row whose descricao equals value exactly, or null when nothing
     * matches or the query fails; a null value is bound as the text "null".
     */
    public Integer findIdByDescricao(final String value) {
        Cursor cursor = null;
        Integer id = null;
        try {
            final String allCalcamentoQuery = "SELECT id FROM tbCalcamento WHERE descricao= ?";
            cursor = database.rawQuery(allCalcamentoQuery, new String[]{String.valueOf(value)});
            if (cursor != null && cursor.moveToFirst()) id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbCalcamento", e.getMessage());
            else Log.e("tbCalcamento", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }

    /**
     * All inserts share one transaction: setTransactionSuccessful is reached only if every insert
     * succeeds, so any exception makes endTransaction roll back the whole batch.
     */
    public void insertAll(List<CodeDescription> codeDescriptionList){
        SQLiteStatement statement = null;
        database.beginTransaction();
        try {
            final String insertQuery = "INSERT INTO tbCalcamento(id,descricao) VALUES (?, ?);";
            statement = database.compileStatement(insertQuery);

            for (final CodeDescription object : codeDescriptionList) {
                // A null id or description is simply not bound; since clearBindings reset every
                // parameter after the previous row, that column is inserted as NULL instead of
                // repeating the last value.
                if (object.getId() != null) statement.bindLong(1, object.getId());
                if (object.getDescription() != null) statement.bindString(2, object.getDescription());
                statement.executeInsert();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbCalcamento", e.getMessage());
            else Log.e("tbCalcamento", "Ocorreu um erro");
        } finally{
            if (statement != null) statement.close();
            database.endTransaction();
        }
    }
}
