/*
 * Reads and refills the lookup table tbTipoEquipamento, whose rows are id and description pairs,
 * through one writable SQLite handle held by a lazily built singleton. loadAll lists every row in
 * description order, and findIdByDescription returns the id of one description. deleteAll empties
 * the table, and insertAll then writes a list of rows in one transaction. Every method logs its
 * errors under the table name, and none of them throws, including insertAll.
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

public class EquipmentTypeDao {

    /**
     * Single writable connection from DatabaseHelper, assigned in the constructor and shared by
     * all methods.
     */
    private final SQLiteDatabase db;
    private static EquipmentTypeDao instance;

    public static EquipmentTypeDao getInstance(Context context) {

        // Builds the instance only on the first call, so later contexts are not used.
        if (instance == null) {
            instance = new EquipmentTypeDao(context);
        }
        return instance;
    }

    private EquipmentTypeDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void deleteAll() {
        // Removes every row immediately, outside any transaction.
        db.execSQL("DELETE FROM tbTipoEquipamento");
    }

    public ArrayList<TaggedValue> loadAll() {

        ArrayList<TaggedValue> data = new ArrayList<>();

        Cursor cursor = null;
        try {
            // UNICODE collation gives a locale-aware order, so accented and unaccented
            // descriptions sort together.
            cursor = db.rawQuery("SELECT id,descricao FROM tbTipoEquipamento ORDER BY descricao COLLATE UNICODE" , null);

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
            // Failures are logged and swallowed; the returned list holds whatever rows were read
            // before the error.
            if (e.getMessage() != null) {
                Log.e("tbTipoEquipamento",e.getMessage());
            }
            else {
                Log.e("tbTipoEquipamento","Ocorreu um erro" );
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

        String query = "SELECT id FROM tbTipoEquipamento WHERE descricao = ?";

        Integer id = null;
        Cursor cursor = null;
        try {
            // String.valueOf maps a null description to the text "null", which is then matched
            // literally.
            cursor = db.rawQuery(query, new String[]{String.valueOf(description)});

            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row's id is taken, even if several rows share the
                // description.
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("tbTipoEquipamento",e.getMessage());
            }
            else {
                Log.e("tbTipoEquipamento","Ocorreu um erro" );
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null when nothing matched or when the query failed.
        return id;
    }


    /**
     * All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back the whole list.
     */
    public void insertAll(List<CodeDescription> listSource)  {

        SQLiteStatement ss = null;

        // Start the transaction
        db.beginTransaction();

        try{
            ss = db.compileStatement("INSERT INTO tbTipoEquipamento(id,descricao) VALUES (?, ?)");

            for (CodeDescription modMax : listSource)
            {
                // A null id or description is left unbound after clearBindings, so SQLite inserts
                // NULL for that column.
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
            // The exception is logged but not rethrown, so after a rollback the method returns
            // normally, just as it does after a successful insert.
            if (e.getMessage() != null) {
                Log.e("tbTipoEquipamento",e.getMessage());
            }
            else {
                Log.e("tbTipoEquipamento","Ocorreu um erro" );
            }
        }

        finally {
            // ss is null if compileStatement threw, so it is closed only when it was created.
            if (ss != null) {
                ss.close();
            }
            //end transaction
            db.endTransaction();
        }
    }
}
