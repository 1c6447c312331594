/*
 * Reads the team-to-provider links in rlEquipePrestador, joined to tbPrestadorServico, and returns
 * them as ServiceProvider objects. delete clears every link. A query error is logged and yields an
 * empty list.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model6.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class TeamProviderDao {

    private static TeamProviderDao instance;
    private final SQLiteDatabase database;

    private TeamProviderDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Lazily creates the single instance; only the first context passed is used.
     */
    public static TeamProviderDao getInstance(Context context) {
        if (instance == null) {
            instance = new TeamProviderDao(context);
        }
        return instance;
    }

    public void delete() {
        database.execSQL(" DELETE FROM rlEquipePrestador");
    }

    /**
     * Unlike ServiceProviderDao.findAll, this neither joins tbEquipe nor sorts, so rows come back
     * in whatever order SQLite returns them. A link whose provider has no row in
     * tbPrestadorServico is dropped by the inner join.
     */
    public List<ServiceProvider> findAll(int teamID) {

        String sql = "SELECT rl.prestador_id, p.descricao FROM rlEquipePrestador rl"
                + " INNER JOIN tbPrestadorServico p ON rl.prestador_id = p.id"
                + " WHERE equipe_id = " + teamID;

        List<ServiceProvider> list = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A fresh object per row, filled from prestador_id and descricao; any other
                    // ServiceProvider fields keep their defaults.
                    ServiceProvider prestador = new ServiceProvider();
                    prestador.setProviderId(
                            cursor.getInt(cursor.getColumnIndexOrThrow("prestador_id"))
                    );
                    prestador.setDescription(
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao"))
                    );
                    list.add(prestador);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("rlEquipePrestador", e.getMessage());
            else
                Log.e("rlEquipePrestador", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Empty when the team has no links or the query failed.
        return list;
    }
}
