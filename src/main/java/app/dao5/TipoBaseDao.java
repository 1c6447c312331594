/*
 * Keeps the tbTipoBase table of id/descricao pairs in the shared SQLite database. insertAll
 * bulk-inserts a list inside one transaction, deleteAll removes every row, listAll returns all
 * rows as TaggedValue items in Unicode description order, and findIdByDescricao returns the id for
 * an exact description. One lazily created instance holds the writable database from
 * DatabaseHelper. Errors are caught and logged under the table name, so callers receive an empty
 * or partial list, a null id or an insert batch that is rolled back.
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

public class TipoBaseDao {
    /**
     * Created on the first getInstance call; the Context given then decides the database for all
     * later calls.
     */
    private static TipoBaseDao instance = null;
    private final SQLiteDatabase database;

    private TipoBaseDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static TipoBaseDao getInstance(Context context){
        if (instance == null) instance = new TipoBaseDao(context);
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoBase");
    }

    public ArrayList<TaggedValue> listAll() {
        Cursor cursor = null;
        ArrayList<TaggedValue> values = new ArrayList<>();
        try {
            final String allQuery = "SELECT id,descricao FROM tbTipoBase ORDER BY descricao COLLATE UNICODE";
            cursor = database.rawQuery(allQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each row maps to a TaggedValue of id and descricao with a null third field;
                    // a failure mid-loop still returns the rows already collected.
                    values.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("descricao")), null));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoBase", e.getMessage());
            else Log.e("tbTipoBase", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return values;
    }

    /**
     * Returns null both when no row has this exact descricao and when the query throws; with
     * several matches, the first row the cursor returns wins.
     */
    public Integer findIdByDescricao(final String value) {
        Cursor cursor = null;
        Integer id = null;
        try {
            final String allTipoBaseByDescricaoQuery = "SELECT id FROM tbTipoBase WHERE descricao = ?";
            cursor = database.rawQuery(allTipoBaseByDescricaoQuery, new String[]{String.valueOf(value)});
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoBase", e.getMessage());
            else Log.e("tbTipoBase", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }

    /**
     * All rows are inserted inside one transaction, committed only if the loop completes and
     * setTransactionSuccessful is reached.
     */
    public void insertAll(final List<CodeDescription> codeDescriptionList){
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            final String insertIntoAll = "INSERT INTO tbTipoBase(id,descricao) VALUES (?, ?)";
            statement = database.compileStatement(insertIntoAll);
            for (final CodeDescription object : codeDescriptionList) {
                // Null fields are skipped when binding; clearBindings after each insert leaves
                // them NULL rather than holding the previous row's values.
                if (object.getId() != null) statement.bindLong(1, object.getId());
                if (object.getDescription() != null) statement.bindString(2, object.getDescription());
                statement.executeInsert();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbTipoBase", e.getMessage());
            else Log.e("tbTipoBase", "Ocorreu um erro");
        } finally{
            if (statement != null) statement.close();
            // Always ends the transaction, rolling back the whole batch when an insert failed.
            database.endTransaction();
        }
    }
}
