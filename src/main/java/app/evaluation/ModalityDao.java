/*
 * Fills the tbTipoModalidade table, which pairs each modality id with a base modality id, through
 * a shared writable database from DatabaseHelper. One instance is created on the first getInstance
 * call and reused after that. clear removes all rows, and insertAll adds a whole list in one
 * transaction.
 */
package app.evaluation;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import app.model6.EvaluationModality;

public class ModalityDao {
    private static ModalityDao instance;
    private final SQLiteDatabase database;

    private ModalityDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        database = helper.getWritableDatabase();
    }

    public static ModalityDao getInstance(Context context) {
        if (instance == null) { instance = new ModalityDao(context); }
        return instance;
    }

    public void clear() {
        database.execSQL("DELETE FROM tbTipoModalidade");
    }

    public void insertAll(List<EvaluationModality> modalityList) {

        database.beginTransaction();
        try {
            for (EvaluationModality modality : modalityList) {
                String script = "INSERT INTO tbTipoModalidade(id, modalidade_base_id)"
                        + "VALUES (" + modality.getIdentifier() + ", " + modality.getEvaluationModalityBaseId() + " )";

                database.execSQL(script);
            }
            // Only reached when every INSERT ran. An exception jumps past it, and endTransaction
            // then rolls back the whole list, leaving the table as it was before this call.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbTipoModalidade", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

}
