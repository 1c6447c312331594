/*
 * Stores service providers (id and descricao) in tbPrestadorServico and looks them up. findAll
 * lists the providers linked to a team through rlEquipePrestador. The other lookups map between id
 * and description, and insert loads a list inside one transaction. Every query logs and swallows
 * its exceptions, returning an empty list, an empty string or null instead.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;
import app.model6.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class ServiceProviderDao {

    private static ServiceProviderDao instance;
    private final SQLiteDatabase database;

    private ServiceProviderDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The first caller's context fixes the database; later calls return the same instance.
     */
    public static ServiceProviderDao getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceProviderDao(context);
        }
        return instance;
    }

    /**
     * Clears only the provider table; links in rlEquipePrestador are left in place.
     */
    public void delete() {
        database.execSQL("DELETE FROM tbPrestadorServico");
    }

    /**
     * The inner join to tbEquipe means providers are listed only when the team itself also has a
     * row in tbEquipe. Results are ordered by description with Android's UNICODE collation, and
     * the list is empty on no match or on error.
     */
    public ArrayList<TaggedValue> findAll(Integer teamID) {

        String sql = "SELECT p.id, p.descricao FROM tbPrestadorServico p " +
                " INNER JOIN rlEquipePrestador rl ON rl.prestador_id = p.id" +
                " INNER JOIN tbEquipe e ON rl.equipe_id = e.id" +
                " WHERE rl.equipe_id = " + teamID + " ORDER BY p.descricao COLLATE UNICODE";

        ArrayList<TaggedValue> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaggedValue prestador = new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                            null);
                    list.add(prestador);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPrestadorServico", e.getMessage());
            else
                Log.e("tbPrestadorServico", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns an empty string both when the id is not found and when the query fails. A NULL
     * descricao in a matching row is returned as whatever getString gives for NULL.
     */
    public String getDescricaoById(int id) {
        String retorno = "";
        String sql = "SELECT descricao FROM tbPrestadorServico WHERE id = " + id;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                retorno = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPrestadorServico", e.getMessage());
            else
                Log.e("tbPrestadorServico", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retorno;
    }

    /**
     * Returns the id of the first row with this exact description, or null when there is none or
     * the query throws. String.valueOf turns a null argument into the text "null", which is then
     * searched for literally.
     */
    public Integer findIdByDescricao(String descricao) {
        Integer retorno = null;
        String sql = "SELECT id FROM tbPrestadorServico WHERE descricao = ?";
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(descricao)});
            if (cursor != null && cursor.moveToFirst()) {
                retorno = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPrestadorServico", e.getMessage());
            else
                Log.e("tbPrestadorServico", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retorno;
    }

    /**
     * Inserts every provider in one transaction. A null id or description leaves that parameter
     * unbound, so the column is stored as NULL.
     */
    public void insert(List<ServiceProvider> list) {
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT INTO tbPrestadorServico(id,descricao )" +
                    " VALUES (?, ?)";

            stmt = database.compileStatement(sql);
            for (ServiceProvider prestador : list) {
                if (prestador.getProviderId() != null)
                    stmt.bindLong(1, prestador.getProviderId());

                if (prestador.getDescription() != null)
                    stmt.bindString(2, prestador.getDescription());

                stmt.executeInsert();
                // Without this, a provider with a null field would be stored with the previous
                // provider's value.
                stmt.clearBindings();
            }
            // If any insert throws, this is skipped and endTransaction discards every row of the
            // batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPrestadorServico", e.getMessage());
            else
                Log.e("tbPrestadorServico", "Ocorreu um erro");
        } finally {
            if (stmt != null)
                stmt.close();
            database.endTransaction();
        }
    }
}
