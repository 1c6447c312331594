/*
 * Reads and deletes tbRondaLogradouro rows, the streets attached to a ronda, and checks related
 * tbInspecao rows, using one writable database from the DatabaseHelper singleton. RondaDao calls
 * findByRonda to fill each ronda's street list and writes these rows itself in insertAll and
 * updateStatus. This class covers deletes, lookups by id and by ronda, a status filter, an
 * open-inspection check and the two stored counters. Queries that take arguments build their SQL
 * by concatenating them, and cursor columns are mapped to RondaLogradouro setters by column name.
 * Read failures are logged under the tbRondaLogradouro tag and give an empty list, null, false or
 * zero counts instead of an exception.
 */
package app.ronda.db;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import app.summary.AppConstants;
import app.ronda.model.RondaLogradouro;

public class RondaLogradouroDao {

    /**
     * Created by the first getInstance call; later calls, including RondaDao's calls with a null
     * Context, return this same object.
     */
    private static RondaLogradouroDao instance;
    private final SQLiteDatabase database;

    private RondaLogradouroDao(Context context){
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        this.database = helper.getWritableDatabase();
    }

    public static RondaLogradouroDao getInstance(Context context){
        if(instance == null){
            instance = new RondaLogradouroDao(context);
        }
        return instance;
    }

    /**
     * Clears every row for every ronda; unlike deleteByRondaAndLogradouro, it runs without an
     * explicit transaction and lets exceptions reach the caller.
     */
    public void deleteAll() {
        String query = "DELETE FROM tbRondaLogradouro ";
        database.execSQL(query);
    }

    /**
     * Matches on the pair ronda_id and logradouro_id, not on id, so every row for that street in
     * that ronda is removed; if either value is null, the "= null" test matches nothing. A failed
     * delete is logged and rolled back without an exception reaching the caller.
     */
    public void deleteByRondaAndLogradouro(RondaLogradouro item){
        String query = "DELETE FROM tbRondaLogradouro "
                     + "WHERE ronda_id = " + item.getRondaId()
                     + " AND logradouro_id = " + item.getLogradouroId();

        database.beginTransaction();
        try {
            database.execSQL(query);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbRondaLogradouro", e.getMessage());
            else
                Log.e("tbRondaLogradouro", "Ocorreu um erro");
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * Counts the tbInspecao rows for this street entry whose status equals
     * AppConstants.INSPECAO_STATUS, and returns true when the count is above zero.
     */
    public boolean hasOpenInspecao(Integer ronda_logradouro_id) {
        String query = "SELECT COUNT(id) "
                     + "FROM tbInspecao "
                     + "WHERE ronda_logradouro_id = " + ronda_logradouro_id
                     + " AND status = '" + AppConstants.INSPECAO_STATUS + "'";

        // Stays false when the count is zero, when no row is returned and when the query throws.
        boolean hasOpenInspecao = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);

            if (cursor.moveToFirst())
                hasOpenInspecao = cursor.getInt(0) > 0;
        }
        catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbRondaLogradouro", e.getMessage());
            else
                Log.e("tbRondaLogradouro", "Ocorreu um erro");
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        return hasOpenInspecao;
    }

    /**
     * Returns entries that have a status other than 'Aberta'. In SQLite, "NULL IS NOT 'Aberta'" is
     * true, so the second condition is what removes rows with no status. Example: rows with
     * statuses 'Aberta', NULL and any other text give only the last one. Unlike findByRonda and
     * findById, this mapping does not call setId.
     */
    public List<RondaLogradouro> findNotOpen(){
        List<RondaLogradouro> items = new LinkedList<>();

        String query = "SELECT * FROM tbRondaLogradouro "
                    + "WHERE status IS NOT 'Aberta' AND status IS NOT NULL";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst()){
                do{
                    RondaLogradouro table = new RondaLogradouro();
                    table.setLogradouroId(cursor.getInt(cursor.getColumnIndexOrThrow("logradouro_id")));
                    table.setRondaId(cursor.getInt(cursor.getColumnIndexOrThrow("ronda_id")));
                    table.setBairroDescricao(cursor.getString(cursor.getColumnIndexOrThrow("bairro_descricao")));
                    table.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                    table.setDataAndamento(cursor.getString(cursor.getColumnIndexOrThrow("data_andamento")));
                    table.setDataFechamento(cursor.getString(cursor.getColumnIndexOrThrow("data_fechamento")));
                    table.setQuantidadeInspecao(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_inspecao")));
                    table.setQuantidadeNotificacao(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_notificacao")));
                    table.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

                    items.add(table);
                }while (cursor.moveToNext());
            }
        }catch(Exception e){
            if(e.getMessage() != null )
                Log.e("tbRondaLogradouro", e.getMessage());
            else
                Log.e("tbRondaLogradouro","Ocorreu um erro");
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Loads every entry of one ronda; with no ORDER BY, the order is whatever SQLite returns.
     * RondaDao calls this for each ronda it reads, so an error here leaves that ronda with an
     * empty or partial list and does not fail the parent read.
     */
    public List<RondaLogradouro> findByRonda(Integer ronda_id){
        String sql = "SELECT * FROM tbRondaLogradouro "
                     + "WHERE ronda_id = " + ronda_id;

        List<RondaLogradouro> items = new LinkedList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,null);

            if(cursor != null && cursor.moveToFirst()){
                do{

                    RondaLogradouro item = new RondaLogradouro();
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    item.setLogradouroId(cursor.getInt(cursor.getColumnIndexOrThrow("logradouro_id")));
                    item.setRondaId(cursor.getInt(cursor.getColumnIndexOrThrow("ronda_id")));
                    item.setBairroDescricao(cursor.getString(cursor.getColumnIndexOrThrow("bairro_descricao")));
                    item.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                    item.setDataAndamento(cursor.getString(cursor.getColumnIndexOrThrow("data_andamento")));
                    item.setDataFechamento(cursor.getString(cursor.getColumnIndexOrThrow("data_fechamento")));
                    item.setQuantidadeInspecao(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_inspecao")));
                    item.setQuantidadeNotificacao(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_notificacao")));
                    item.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

                    items.add(item);
                }while (cursor.moveToNext());
            }
        }catch(Exception e){
            if(e.getMessage() != null )
                Log.e("tbRondaLogradouro", e.getMessage());
            else
                Log.e("tbRondaLogradouro","Ocorreu um erro");
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return items;

    }

    /**
     * Returns the entry with this primary key, or null when no row matches, when id is null or
     * when the read throws.
     */
    public RondaLogradouro findById(Integer id){
        String query = "SELECT * FROM tbRondaLogradouro "
                     + "WHERE id = " + id;

        RondaLogradouro table = null;
        
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst()){
                table = new RondaLogradouro();
                table.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                table.setLogradouroId(cursor.getInt(cursor.getColumnIndexOrThrow("logradouro_id")));
                table.setRondaId(cursor.getInt(cursor.getColumnIndexOrThrow("ronda_id")));
                table.setBairroDescricao(cursor.getString(cursor.getColumnIndexOrThrow("bairro_descricao")));
                table.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                table.setDataAndamento(cursor.getString(cursor.getColumnIndexOrThrow("data_andamento")));
                table.setDataFechamento(cursor.getString(cursor.getColumnIndexOrThrow("data_fechamento")));
                table.setQuantidadeInspecao(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_inspecao")));
                table.setQuantidadeNotificacao(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_notificacao")));
                table.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
            }
        }catch(Exception e){
            if(e.getMessage() != null )
                Log.e("tbRondaLogradouro", e.getMessage());
            else
                Log.e("tbRondaLogradouro","Ocorreu um erro");
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return table;
    }

    /**
     * Finds the entry that belongs to ronda_id and is referenced through
     * tbInspecao.ronda_logradouro_id by the inspection inspecao_id; returns null when the join
     * yields no row, and uses the first row when several match.
     */
    public Integer findIdByRondaAndInspecao(Integer ronda_id, Integer inspecao_id){
        String query = "SELECT rl.id "
                     + "FROM tbRondaLogradouro rl "
                     + " INNER JOIN tbInspecao i ON i.ronda_logradouro_id = rl.id"
                     + " WHERE rl.ronda_id = " + ronda_id
                     + " AND i.id = " + inspecao_id;

        Integer id = null;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst()){
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        }catch(Exception e){
            if(e.getMessage() != null )
                Log.e("tbRondaLogradouro", e.getMessage());
            else
                Log.e("tbRondaLogradouro","Ocorreu um erro");
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return id;
    }

    /**
     * Reads the two stored counters of one entry by primary key.
     */
    public Integer[] getQuantities(Integer id){

        String sql = "SELECT quantidade_inspecao, quantidade_notificacao "
                + "FROM tbRondaLogradouro "
                + "WHERE id = " + id;

        Cursor cursor = null;
        // [0] = quantidade_inspecao, [1] = quantidade_notificacao
        Integer[] quantities = new Integer[] {0,0};

        try {
            cursor = database.rawQuery( sql, null );

            // With no matching row or on an error, the array keeps its {0, 0} default, so callers
            // cannot tell a missing entry from real zero counts.
            if (cursor != null && cursor.moveToFirst()) {
                quantities[0] = cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_inspecao"));
                quantities[1] = cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_notificacao"));
            }
        }
        catch (Exception e) {
            Log.e("tbRondaLogradouro", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        return quantities;
    }

}
