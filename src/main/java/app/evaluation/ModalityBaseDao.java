/*
 * Replaces the rows of the tbTipoModalidadeBase lookup table through a shared writable database
 * from DatabaseHelper. The first getInstance call builds the object and keeps it, so later
 * contexts are ignored. clear deletes every row outside any transaction, and insertAll then writes
 * a list of id/description pairs in one transaction.
 */
package app.evaluation;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import app.model6.CodeDescription;

public class ModalityBaseDao {
    private static ModalityBaseDao instance;
    private final SQLiteDatabase database;

    public ModalityBaseDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        database = helper.getWritableDatabase();
    }

    public static ModalityBaseDao getInstance(Context context) {
            if (instance == null) { instance = new ModalityBaseDao(context); }
            return instance;
    }

    public void clear() {
        database.execSQL("DELETE FROM tbTipoModalidadeBase");
    }

    public void insertAll(List<CodeDescription> modalityList) {

        database.beginTransaction();
        try {
            for (CodeDescription modality : modalityList) {

                String script = "INSERT INTO tbTipoModalidadeBase(id, descricao)"
                        + " VALUES ( " + modality.getId() +  ", " + DatabaseHelper.quoteSql(modality.getDescription()) + " )";

                database.execSQL(script);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Reaching here skips setTransactionSuccessful, so endTransaction rolls back every row
            // of this call, and the caller is not told.
            Log.e("tbTipoModalidadeBase", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            database.endTransaction();
        }
    }
}
