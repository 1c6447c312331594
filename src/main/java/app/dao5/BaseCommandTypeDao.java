/*
 * Replaces and reads nothing but the tbTipoComandoBase table. deleteAll empties it, and insertAll
 * writes a list of CodeDescription rows inside one transaction. One lazily created instance holds
 * the writable database from DatabaseHelper, so all callers share that connection.
 */
package app.dao5;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.List;

import app.model6.CodeDescription;
import app.db.DatabaseHelper;

/**
 * Data access for tbTipoComandoBase
 */
public class BaseCommandTypeDao {

    private static final String TAG = "tbTipoComandoBase";
    /**
     * Created on the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    private static BaseCommandTypeDao instance;
    private final SQLiteDatabase database;

    private BaseCommandTypeDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static BaseCommandTypeDao getInstance(Context context) {
        if (instance == null) {
            instance = new BaseCommandTypeDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTipoComandoBase");
    }

    public void insertAll(List<CodeDescription> list) {
        SQLiteStatement statement = null;
        database.beginTransaction();
        try {

            statement = database.compileStatement("INSERT INTO tbTipoComandoBase(id,descricao) VALUES (?, ?);");
            for (CodeDescription item : list) {
                if (item.getId() != null)
                    statement.bindLong(1, item.getId());
                if (item.getDescription() != null)
                    statement.bindString(2, item.getDescription());

                statement.executeInsert();
                // Resets both parameters after each row, so a null id or description leaves that
                // column NULL instead of reusing the previous row's value.
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            } else {
                Log.e(TAG, "Ocorreu um erro");
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
            database.endTransaction();
        }
    }
}
