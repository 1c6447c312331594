/*
 * Reads and refills the lookup table tbPosicaoPoste, whose key column is id_posicaoPoste and whose
 * other column is descricao, through one writable SQLite handle held by a lazily built singleton.
 * loadAll returns every row as a TaggedValue in description order, and findIdByDescription maps a
 * description back to its key. deleteAll empties the table, and insertAll then writes a list of
 * rows in one transaction. All methods log errors and swallow them, insertAll included, so
 * failures show up only as empty or null results or a rolled-back batch.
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

import app.model6.CodeDescription;
import app.db.DatabaseHelper;

public class PolePositionDao {
    /**
     * Writable connection from DatabaseHelper, opened once and shared by every method.
     */
    private final SQLiteDatabase db;
    private static PolePositionDao instance;

    public static PolePositionDao getInstance(Context context) {

        // Created on the first call only; later contexts are ignored.
        if (instance == null) {
            instance = new PolePositionDao(context);
        }
        return instance;
    }

    private PolePositionDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void deleteAll() {
        // Removes all rows right away, outside any transaction.
        db.execSQL("DELETE FROM tbPosicaoPoste");
    }

    public ArrayList<TaggedValue> loadAll() {

        ArrayList<TaggedValue> data = new ArrayList<>();

        Cursor cursor = null;
        try {
            // The key column here is id_posicaoPoste, and it becomes the TaggedValue id; sorting
            // uses Android's locale-aware UNICODE collation.
            cursor = db.rawQuery("SELECT id_posicaoPoste,descricao FROM tbPosicaoPoste ORDER BY descricao COLLATE UNICODE" , null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The third TaggedValue argument is always null here.
                    data.add(new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id_posicaoPoste")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                            null));

                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // Logged and swallowed, so the caller receives the rows read before the error, or an
            // empty list.
            if (e.getMessage() != null) {
                Log.e("tbPosicaoPoste",e.getMessage());
            }
            else {
                Log.e("tbPosicaoPoste","Ocorreu um erro" );
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    public Integer findIdByDescription(String description) {

        String query = "SELECT id_posicaoPoste FROM tbPosicaoPoste WHERE descricao= ?";

        Integer id = null;
        Cursor cursor = null;
        try {
            // A null description is sent as the string "null" through String.valueOf.
            cursor = db.rawQuery(query, new String[]{String.valueOf(description)});

            if (cursor != null && cursor.moveToFirst()) {
                // Reads only the first match, so with duplicate descriptions the id depends on
                // SQLite's row order.
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id_posicaoPoste"));
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("tbPosicaoPoste",e.getMessage());
            }
            else {
                Log.e("tbPosicaoPoste","Ocorreu um erro" );
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null signals either no match or a logged failure.
        return id;
    }


    /**
     * A single transaction wraps the list. If any insert throws, setTransactionSuccessful never
     * runs and endTransaction rolls back every row.
     */
    public void insertAll(List<CodeDescription> listSource)  {

        SQLiteStatement ss = null;

        // Start the transaction
        db.beginTransaction();

        try{
            ss = db.compileStatement("INSERT INTO tbPosicaoPoste(id_posicaoPoste,descricao) VALUES (?, ?);");

            for (CodeDescription modMax : listSource)
            {
                // An unbound parameter stays NULL after clearBindings, so a null id or description
                // is stored as NULL, not as the previous row's value.
                if (modMax.getId() != null)
                    ss.bindLong(1, modMax.getId());

                if (modMax.getDescription() != null)
                    ss.bindString(2, modMax.getDescription());

                // Insert the data
                ss.executeInsert();
                // Clear bindings for the next insertion
                ss.clearBindings();
            }

            //signal database that transaction is successful
            db.setTransactionSuccessful();
        }

        catch (Exception e) {
            // The error is not rethrown, so after the rollback the method returns as if it had
            // succeeded.
            if (e.getMessage() != null) {
                Log.e("tbPosicaoPoste",e.getMessage());
            }
            else {
                Log.e("tbPosicaoPoste","Ocorreu um erro" );
            }
        }

        finally {
            // Skipped when compileStatement threw, since ss was never assigned.
            if (ss != null) {
                ss.close();
            }
            //end transaction
            db.endTransaction();
        }
    }

}
