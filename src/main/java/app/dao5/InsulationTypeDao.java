/*
 * Reads and refills the lookup table tbTipoIsolamentoCondutor, which holds id and description
 * pairs, via one shared writable SQLite handle owned by a lazily created singleton. loadAll
 * returns all rows sorted by description, and findIdByDescription looks up one id by exact
 * description. To reload the table, call deleteAll before insertAll, which writes its list inside
 * a single transaction. Errors in every method are logged and swallowed, so callers see an empty
 * list, a null id or a rolled-back insert rather than an exception.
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

public class InsulationTypeDao {

    /**
     * Writable handle opened once from DatabaseHelper in the constructor.
     */
    private final SQLiteDatabase db;

    private static InsulationTypeDao instance;

    public static InsulationTypeDao getInstance(Context context) {

        // The context matters only on the first call, which creates and caches the instance.
        if (instance == null) {
            instance = new InsulationTypeDao(context);
        }
        return instance;
    }

    private InsulationTypeDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void deleteAll() {
        // Clears the whole table in one statement without a transaction.
        db.execSQL("DELETE FROM tbTipoIsolamentoCondutor");
    }

    public ArrayList<TaggedValue> loadAll() {

        ArrayList<TaggedValue> data = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Android's UNICODE collation sorts by the locale's alphabet instead of by character
            // code.
            cursor = db.rawQuery("SELECT id,descricao FROM tbTipoIsolamentoCondutor ORDER BY descricao COLLATE UNICODE" , null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    data.add(new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                            null));

                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // The error is logged and swallowed, so the caller gets only the rows read before the
            // failure.
            if (e.getMessage() != null) {
                Log.e("tbTipoIsolamentoConduto",e.getMessage());
            }
            else {
                Log.e("tbTipoIsolamentoConduto","Ocorreu um erro" );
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

        String query = "SELECT id FROM tbTipoIsolamentoCondutor WHERE descricao = ?";

        Integer id = null;
        Cursor cursor = null;
        try {
            // With a null description, String.valueOf supplies the literal text "null" as the
            // query argument.
            cursor = db.rawQuery(query, new String[]{String.valueOf(description)});

            if (cursor != null && cursor.moveToFirst()) {
                // Stops at the first match; duplicate descriptions return whichever id SQLite
                // yields first.
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("tbTipoIsolamentoConduto",e.getMessage());
            }
            else {
                Log.e("tbTipoIsolamentoConduto","Ocorreu um erro" );
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null when no row matched or when an error was logged.
        return id;
    }


    /**
     * One transaction covers the whole list. Any exception skips setTransactionSuccessful, so
     * endTransaction undoes every row inserted in this call.
     */
    public void insertAll(List<CodeDescription> listSource)  {

        SQLiteStatement ss = null;

        // Start the transaction
        db.beginTransaction();

        try{
            ss = db.compileStatement("INSERT INTO tbTipoIsolamentoCondutor(id,descricao) VALUES (?, ?)");

            for (CodeDescription modMax : listSource)
            {
                // Skipping the bind for a null value leaves that parameter cleared, so the column
                // is inserted as NULL.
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
            // Only logged, not rethrown, so the caller returns normally even after a full
            // rollback.
            if (e.getMessage() != null) {
                Log.e("tbTipoIsolamentoConduto",e.getMessage());
            }
            else {
                Log.e("tbTipoIsolamentoConduto","Ocorreu um erro" );
            }
        }

        finally {
            // Closed only if compileStatement succeeded, which is why the reference may still be
            // null.
            if (ss != null) {
                ss.close();
            }
            //end transaction
            db.endTransaction();
        }
    }

}
