/*
 * Reads and refills the lookup table tbTipoBitalaCondutora, which holds id and description pairs,
 * using one writable SQLite handle shared by a lazily created singleton. loadAll returns every row
 * sorted by description, and findIdByDescription maps one description back to its id. deleteAll
 * and insertAll together replace the table's contents, and the whole batch is written in one
 * transaction. Read failures are logged under the table name and yield an empty list or null,
 * while insert failures are rethrown.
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

public class ConductorTypeDao {

    /**
     * Opened once from DatabaseHelper and reused by every method of the single instance.
     */
    private final SQLiteDatabase db;
    private static ConductorTypeDao instance;

    public static ConductorTypeDao getInstance(Context context) {

        // The first caller's context opens the database; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new ConductorTypeDao(context);
        }
        return instance;
    }

    private ConductorTypeDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void deleteAll() {
        // Deletes all rows in one statement with no transaction; pair it with insertAll to reload
        // the table.
        db.execSQL("DELETE FROM tbTipoBitalaCondutora");
    }

    public ArrayList<TaggedValue> loadAll() {

        ArrayList<TaggedValue> data = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Sorting uses Android's UNICODE collation, so the order follows the locale's alphabet
            // rather than character codes.
            cursor = db.rawQuery("SELECT id,descricao FROM tbTipoBitalaCondutora ORDER BY descricao COLLATE UNICODE" , null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws if the column is absent, which lands in the
                    // catch below and ends the read early.
                    data.add(new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                            null));

                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // Errors are logged, not thrown, so a failed query returns the partial or empty list
            // built so far.
            if (e.getMessage() != null) {
                Log.e("tbTipoBitalaCondutora",e.getMessage());
            }
            else {
                Log.e("tbTipoBitalaCondutora","Ocorreu um erro" );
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

        String query = "SELECT id FROM tbTipoBitalaCondutora WHERE descricao = ?";

        Integer id = null;
        Cursor cursor = null;
        try {
            // A null description becomes the string "null" through String.valueOf and is compared
            // as that text.
            cursor = db.rawQuery(query, new String[]{String.valueOf(description)});

            if (cursor != null && cursor.moveToFirst()) {
                // Reads just the first match; duplicate descriptions yield whichever row SQLite
                // returns first.
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("tbTipoBitalaCondutora",e.getMessage());
            }
            else {
                Log.e("tbTipoBitalaCondutora","Ocorreu um erro" );
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null covers both "not found" and "query failed", since the catch only logs.
        return id;
    }


    /**
     * All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped,
     * endTransaction rolls back the whole batch and the error is logged and rethrown.
     */
    public void insertAll(List<CodeDescription> listSource)  {

        SQLiteStatement ss = null;

        // Start the transaction
        db.beginTransaction();

        try{
            ss = db.compileStatement("INSERT INTO tbTipoBitalaCondutora(id,descricao) VALUES (?, ?)");

            for (CodeDescription modMax : listSource)
            {
                // When a getter returns null, the parameter stays unbound after the previous
                // clearBindings, so SQLite stores NULL in that column.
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
            if (e.getMessage() != null) {
                Log.e("tbTipoBitalaCondutora",e.getMessage());
            }
            else {
                Log.e("tbTipoBitalaCondutora","Ocorreu um erro" );
            }
            // Wrapped in RuntimeException with the original as its cause; the finally block still
            // ends the transaction and discards the batch first.
            throw new RuntimeException(e);
        }

        finally {
            // Null when compileStatement failed before assignment, so there is nothing to close.
            if (ss != null) {
                ss.close();
            }
            //end transaction
            db.endTransaction();
        }
    }
}
