/*
 * Reads and refills the lookup table tbMaterialCondutor, whose rows pair an id with a description,
 * through one shared writable SQLite handle. getInstance creates a single object lazily and reuses
 * it, so every caller shares the same connection. loadAll and findIdByDescription only read. To
 * refill the table, call deleteAll and then insertAll, because insertAll adds rows without
 * clearing the old ones. Read errors are logged under the table name and come back as an empty
 * list or a null id instead of being thrown.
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

public class ConductorMaterialDao {

    /**
     * Writable handle taken from DatabaseHelper once, in the constructor, and kept for the life of
     * the singleton.
     */
    private final SQLiteDatabase db;
    private static ConductorMaterialDao instance;

    public static ConductorMaterialDao getInstance(Context context) {

        // Only the first call builds the instance, so the context passed to later calls is never
        // used.
        if (instance == null) {
            instance = new ConductorMaterialDao(context);
        }
        return instance;
    }

    private ConductorMaterialDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void deleteAll() {
        // Runs outside any transaction and removes every row, so a following insertAll starts from
        // an empty table.
        db.execSQL("DELETE FROM tbMaterialCondutor");
    }

    public ArrayList<TaggedValue> loadAll() {

        ArrayList<TaggedValue> data = new ArrayList<>();

        Cursor cursor = null;
        try {
            // COLLATE UNICODE sorts with Android's locale-aware collator rather than raw byte
            // order, so accented descriptions sort near their base letters.
            cursor = db.rawQuery("SELECT id,descricao FROM tbMaterialCondutor ORDER BY descricao COLLATE UNICODE" , null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Only id and description come from the row; the third TaggedValue argument is
                    // always null here.
                    data.add(new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                            null));

                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // Any failure, including a missing column from getColumnIndexOrThrow, is logged and
            // swallowed, so the caller receives the rows read before it, often an empty list.
            if (e.getMessage() != null) {
                Log.e("tbMaterialCondutor",e.getMessage());
            }
            else {
                Log.e("tbMaterialCondutor","Ocorreu um erro" );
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

        String query = "SELECT id FROM tbMaterialCondutor WHERE descricao= ?";

        Integer id = null;
        Cursor cursor = null;
        try {
            // String.valueOf turns a null description into the text "null", so that call matches
            // only a row whose description is literally that word.
            cursor = db.rawQuery(query, new String[]{String.valueOf(description)});

            // Only the first row is read; if two rows share a description, the id returned depends
            // on SQLite's row order.
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("tbMaterialCondutor",e.getMessage());
            }
            else {
                Log.e("tbMaterialCondutor","Ocorreu um erro" );
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null here means either no matching row or a logged error, and the caller cannot tell
        // which.
        return id;
    }


    /**
     * Single transaction for the list. If any insert throws, setTransactionSuccessful is never
     * called, endTransaction rolls back all rows, and the exception is logged and rethrown.
     */
    public void insertAll(List<CodeDescription> listSource)  {

        SQLiteStatement ss = null;

        // Start the transaction
        db.beginTransaction();

        try{
            ss = db.compileStatement("INSERT INTO tbMaterialCondutor(id,descricao) VALUES (?, ?);");

            for (CodeDescription modMax : listSource)
            {
                // A null id or description skips its bind. Because clearBindings resets every
                // parameter after each row, that column goes in as NULL rather than keeping the
                // previous row's value.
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
                Log.e("tbMaterialCondutor",e.getMessage());
            }
            else {
                Log.e("tbMaterialCondutor","Ocorreu um erro" );
            }
            // The original exception is kept as the cause, so the caller sees the real SQLite
            // error after the rollback in finally.
            throw new RuntimeException(e);
        }

        finally {
            // ss is still null if compileStatement itself threw, hence the check before closing.
            if (ss != null) {
                ss.close();
            }
            //end transaction
            db.endTransaction();
        }
    }

}
