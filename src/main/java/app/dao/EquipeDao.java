/*
 * Reads and writes team rows in the tbEquipe SQLite table through one writable database handle
 * taken from DatabaseHelper when the singleton is first built. insertAll stores each team and its
 * provider links in rlEquipePrestador inside one transaction. updateCddRelacionado later fills the
 * cdd_relacionado_id column per team. findById rebuilds a team from its row plus the provider list
 * fetched through TeamProviderDao. The finder methods log any exception under the table name and
 * return a default (empty object, null or empty list) instead of throwing.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;
import app.entity.RatingHolder;
import app.entity.TaggedValue;
import app.model6.CenterTeamLink;
import app.model6.ServiceProvider;
import app.model6.Team;

import java.util.ArrayList;
import java.util.List;

public class EquipeDao {

    private static EquipeDao instance;
    private final SQLiteDatabase db;
    private final static String TABELA = "tbEquipe";

    private EquipeDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }

    /**
     * The instance is created lazily on the first call, so the Context of that first call decides
     * the database and later Contexts are ignored.
     */
    public static EquipeDao getInstance(Context context) {
        if (instance == null) {
            instance = new EquipeDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        String sql = "DELETE FROM tbEquipe";
        db.execSQL(sql);
    }

    /**
     * Never returns null: if no row matches or the query fails, the RatingHolder keeps its default
     * field values, so a missing team cannot be told apart by a null check.
     */
    public RatingHolder findById(Integer equipeId) {
        Cursor cursor = null;
        String sql = "SELECT * FROM tbEquipe WHERE id = " + equipeId;
        TeamProviderDao equipePrestadorDao = TeamProviderDao.getInstance(null);
        RatingHolder equipe = new RatingHolder();

        try {
            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {

                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                equipe.setId(id);
                equipe.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                int kitIdIndex = cursor.getColumnIndexOrThrow("kit_id");
                // kit_id may be NULL, and getInt on a NULL column yields 0, so this check keeps
                // "no kit" distinct from a kit with id 0.
                if (cursor.isNull(kitIdIndex)) {
                    equipe.setKitId(null);
                } else {
                    equipe.setKitId(cursor.getInt(cursor.getColumnIndexOrThrow("kit_id")));
                }
                Integer cddRelacionado = null;
                int cddRelacionadoIndex = cursor.getColumnIndexOrThrow("cdd_relacionado_id");
                if (!cursor.isNull(cddRelacionadoIndex)) {
                    cddRelacionado = cursor.getInt(cddRelacionadoIndex);
                }
                equipe.setRating(cddRelacionado);
                // The providers come from a second query keyed by the id just read, so they are
                // only loaded when the team row exists.
                List<ServiceProvider> prestadores = equipePrestadorDao.findAll(id);
                equipe.setProviders(prestadores);
            }

        } catch (Exception ex) {
            // Errors are logged with the table name as tag and swallowed; an exception without a
            // message gets a fixed text so the log call always receives a non-null message.
            if (ex.getMessage() != null)
                Log.e(TABELA, ex.getMessage());
            else Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return equipe;
    }

    /**
     * The description is passed as a bound argument, so quotes in it need no escaping; with
     * several equal descriptions the first row returned wins, and null means no match or an error.
     */
    public Integer findIdByDescricao(String descricao) {
        Cursor cursor = null;
        Integer id = null;
        String sql = "SELECT id FROM tbEquipe WHERE descricao = ?";

        try{
            cursor = db.rawQuery(sql, new String[]{descricao});
            if (cursor!=null && cursor.moveToFirst()) {

                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        }catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e(TABELA, ex.getMessage());
            else Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }

        return id;
    }

    /**
     * Returns null when the team is missing, its kit_id is NULL, or the query fails.
     */
    public Integer findKitIdById (Integer id) {
        Cursor cursor = null;
        Integer kitId = null;
        String sql = "SELECT kit_id FROM tbEquipe WHERE id = " + id;

        try{
            cursor = db.rawQuery(sql, null);
            if (cursor!=null && cursor.moveToFirst()
                    && !cursor.isNull(cursor.getColumnIndexOrThrow("kit_id"))) {

                kitId = cursor.getInt(cursor.getColumnIndexOrThrow("kit_id"));

            }
        }catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e(TABELA, ex.getMessage());
            else Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }

        return kitId;
    }

    public ArrayList<TaggedValue> findAll() {
        Cursor cursor = null;
        // COLLATE UNICODE is Android's locale-aware SQLite collator, so names with accents sort
        // beside their base letters rather than after Z.
        String sql = "SELECT id,descricao FROM tbEquipe ORDER BY descricao COLLATE UNICODE";
        ArrayList<TaggedValue> list = new ArrayList<>();

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {

                // do/while because moveToFirst already placed the cursor on the first row; an
                // empty result skips the loop and returns an empty list.
                do {
                    list.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("descricao")), null));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e(TABELA, ex.getMessage());
            else Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Any exception leaves the transaction unmarked, so endTransaction rolls back every team and
     * link written in this call. INSERT OR REPLACE deletes and re-inserts an existing id, so a
     * replaced team loses its previous cdd_relacionado_id, which is not in the column list;
     * updateCddRelacionado sets it afterwards.
     */
    public void insertAll(List<Team> teamList) {
        db.beginTransaction();
        try {
            for (Team team : teamList) {
                // The numbers are concatenated as text and only the description goes through
                // DatabaseHelper.quoteSql. For example, id 5 with a null kit center id yields
                // VALUES (5, <quoted description>, null ), which SQLite stores as NULL.
                String eSql = " INSERT OR REPLACE INTO tbEquipe(id,descricao,kit_id) " +
                        "VALUES (" + team.getId() + ", " + DatabaseHelper.quoteSql(team.getDescription()) + ", " + team.getKitCenterId() + " ) ";
                db.execSQL(eSql);

                for (ServiceProvider provider : team.getProviders()) {
                    String rlSql = " INSERT OR REPLACE INTO rlEquipePrestador( equipe_id, prestador_id) " +
                            " VALUES ( " + team.getId() + ", " + provider.getProviderId() + ")";
                    db.execSQL(rlSql);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e(TABELA, ex.getMessage());
            else Log.e(TABELA, "Ocorreu um erro");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs outside a transaction and without a catch, so a SQL failure reaches the caller. A team
     * id with no row updates nothing.
     */
    public void updateCddRelacionado(CenterTeamLink centerTeamLink) {
        String sql = "UPDATE tbEquipe SET cdd_relacionado_id = " + centerTeamLink.getDistributionCenterId() +
                " WHERE id = " + centerTeamLink.getTeamId();
        db.execSQL(sql);
    }
}
