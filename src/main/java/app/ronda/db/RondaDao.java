/*
 * Reads and writes ronda rows in tbRonda along with their street rows in tbRondaLogradouro, using
 * one writable database taken from the DatabaseHelper singleton. The read methods build each Ronda
 * from a cursor, then fill its logradouro list by passing the row id to
 * RondaLogradouroDao.findByRonda. insertAll and updateStatus write the parent row and its child
 * rows inside one transaction, so a batch is either fully written or rolled back. Read failures
 * are logged and give an empty list or null, insertAll rethrows its failures, and updateStatus
 * only logs them after the rollback.
 */
package app.ronda.db;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.ronda.model.RondaLogradouro;
import app.ronda.model.Ronda;

public class RondaDao {

    /**
     * Created by the first getInstance call; later calls return this object and do not use their
     * Context argument.
     */
    private static RondaDao instance;
    /**
     * Opened once in the constructor and shared by every method; no method here closes it.
     */
    private final SQLiteDatabase database;

    private RondaDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        this.database = helper.getWritableDatabase();
    }

    public static RondaDao getInstance(Context context) {
        if(instance == null) {
            instance = new RondaDao(context);
        }
        return instance;
    }

    /**
     * Touches only tbRonda; the tbRondaLogradouro rows are cleared separately by
     * RondaLogradouroDao.deleteAll.
     */
    public void deleteAll() {
        String query = "DELETE FROM tbRonda ";
        database.execSQL(query);
    }

    /**
     * Returns every tbRonda row, each with its logradouros loaded by one extra query per row; if
     * an exception occurs midway, the rows already added are still returned.
     */
    public List<Ronda> findAll() {
        List<Ronda> items = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM tbRonda", null);

            // moveToFirst is false on an empty table, so the do-while body runs only when at least
            // one row exists and an empty list is returned otherwise.
            if(cursor != null && cursor.moveToFirst())
                do {
                    Ronda table = new Ronda();
                    table.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    table.setMunicipioId(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
                    table.setObservacao(cursor.getString(cursor.getColumnIndexOrThrow("observacao")));
                    table.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                    // data_ronda is stored as text, the form insertAll writes through
                    // DatabaseHelper.formatDateTime, and is parsed back into a date here.
                    table.setDataRonda(DatabaseHelper.parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("data_ronda"))));
                    // Passes null as the Context; getInstance uses that argument only if no
                    // RondaLogradouroDao has been created yet.
                    table.setLogradouros(RondaLogradouroDao.getInstance(null).findByRonda(table.getId()));

                    items.add(table);
                }
                while (cursor.moveToNext());
        }
        catch (Exception e) {
            if(e.getMessage() != null)
                Log.e("tbRonda", e.getMessage());
            else
                Log.e("tbRonda","Ocorreu um erro" );
        }
        finally {
            // Closing in finally releases the cursor on both the normal path and the error path.
            if(cursor != null)
                cursor.close();
        }

        return items;
    }

    /**
     * Inserts all rondas and their logradouros in one transaction. Any exception, including a null
     * logradouro list, stops the loop, rolls back the whole batch and is rethrown after logging.
     */
    public void insertAll(List<Ronda> items) {
        database.beginTransaction();

        try {
            for(Ronda item : items) {
                SQLiteStatement statement;
                // A new statement is compiled for each item and closed after use; any column whose
                // getter returns null is left unbound, which SQLite stores as NULL.
                statement = database.compileStatement("INSERT INTO tbRonda(id, municipio_id, observacao, status, data_ronda) VALUES (?, ?, ?, ?, ?)");
                if(item.getId() != null){
                    statement.bindLong(1, item.getId());
                }
                if(item.getMunicipioId() != null) {
                    statement.bindLong(2, item.getMunicipioId());
                }
                if(item.getObservacao() != null) {
                    statement.bindString(3, item.getObservacao());
                }
                if(item.getStatus() != null) {
                    statement.bindString(4, item.getStatus());
                }
                if(item.getDataRonda() != null) {
                    statement.bindString(5, DatabaseHelper.formatDateTime(item.getDataRonda()));
                }
                statement.executeInsert();
                statement.clearBindings();
                statement.close();

                // The id is the server's street id. ronda_id comes from the
                // parent item's id, not from the value executeInsert returned.
                for (RondaLogradouro itemLogradouro : item.getLogradouros()) {
                    statement = database.compileStatement("INSERT INTO tbRondaLogradouro(logradouro_id, ronda_id, bairro_descricao, status, data_fechamento, data_andamento, quantidade_inspecao, quantidade_notificacao, descricao, id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    if(itemLogradouro.getLogradouroId() != null) statement.bindLong(1, itemLogradouro.getLogradouroId());
                    // If the parent id is null, ronda_id stays NULL for every child of that item.
                    if(item.getId() != null) statement.bindLong(2, item.getId());
                    if(itemLogradouro.getBairroDescricao() != null) statement.bindString(3, itemLogradouro.getBairroDescricao());
                    if(itemLogradouro.getStatus() != null) statement.bindString(4, itemLogradouro.getStatus());
                    if(itemLogradouro.getDataFechamento() != null) statement.bindString(5, itemLogradouro.getDataFechamento());
                    if(itemLogradouro.getDataAndamento() != null) statement.bindString(6, itemLogradouro.getDataAndamento());
                    if(itemLogradouro.getQuantidadeInspecao() != null) statement.bindLong(7, itemLogradouro.getQuantidadeInspecao());
                    if(itemLogradouro.getQuantidadeNotificacao() != null) statement.bindLong(8, itemLogradouro.getQuantidadeNotificacao());
                    if(itemLogradouro.getDescricao() != null) statement.bindString(9, itemLogradouro.getDescricao());
                    if(itemLogradouro.getId() != null) statement.bindLong(10, itemLogradouro.getId());


                    // A -1 result is only logged and the loop continues, whereas an exception
                    // aborts and rolls back the whole batch.
                    if (statement.executeInsert() == -1)
                        Log.e("ERRO: ", statement.toString());

                    statement.clearBindings();
                    statement.close();
                }
            }

            // Reached only when every insert ran without an exception; without this call,
            // endTransaction discards all the inserts.
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            if(e.getMessage() != null)
                Log.e("tbRonda", e.getMessage());
            else
                Log.e("tbRonda", "Ocorreu um erro");
            // The finally block runs endTransaction, which rolls the batch back before this
            // wrapped exception reaches the caller.
            throw new RuntimeException(e);
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the tbRonda row with this id plus its logradouros, or null when no row matches or
     * the read throws; a null id becomes "WHERE id = null", which matches no row.
     */
    public Ronda findById(Integer id) {
        String sql = "SELECT * FROM tbRonda "
                +  "WHERE id = " + id;

        Cursor cursor = null;
        Ronda table = null;

        try {
            cursor = database.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()) {
                table = new Ronda();
                table.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                table.setMunicipioId(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
                table.setObservacao(cursor.getString(cursor.getColumnIndexOrThrow("observacao")));
                table.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                table.setDataRonda(DatabaseHelper.parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("data_ronda"))));
                table.setLogradouros(RondaLogradouroDao.getInstance(null).findByRonda(table.getId()));

            }
        }
        catch(Exception e) {
            if(e.getMessage() != null)
                Log.e("tbRonda", e.getMessage());
            else
                Log.e("tbRonda", "Ocorreu um erro");
        }
        finally {
            if(cursor != null)
                cursor.close();
        }

        return table;
    }

    /**
     * Updates the ronda's status and, for each of its logradouros, status and data_fechamento in
     * one transaction; any exception rolls back every update and is only logged, so the caller
     * gets no exception.
     */
    public void updateStatus(Ronda table) {

        database.beginTransaction();
        try {
            // The ronda id is concatenated into the SQL, while status is bound as parameter 1.
            SQLiteStatement statement = database.compileStatement("UPDATE tbRonda SET status = ? WHERE id = " + table.getId());
            // A null status is bound as SQL NULL rather than passing null to bindString.
            if (table.getStatus() != null) statement.bindString(1, table.getStatus()); else statement.bindNull(1);
            if (statement.executeUpdateDelete() == -1)
                Log.e("ERRO: ", statement.toString());
            statement.clearBindings();
            statement.close();

            for(RondaLogradouro item : table.getLogradouros()) {
                // data_fechamento is written into the SQL text through DatabaseHelper.quoteSql
                // instead of being bound, and each row is matched by the logradouro item's own id,
                // not by ronda_id.
                String sql = "UPDATE tbRondaLogradouro SET status = ?"
                        + ", data_fechamento = " + DatabaseHelper.quoteSql(item.getDataFechamento())
                        + " WHERE id = " + item.getId();
                statement = database.compileStatement(sql);
                if (item.getStatus() != null) statement.bindString(1, item.getStatus()); else statement.bindNull(1);
                // executeUpdateDelete returns the number of changed rows, so an item id with no
                // matching row gives 0 and is not logged.
                if( statement.executeUpdateDelete() == -1)
                    Log.e("ERRO: ", statement.toString());

                statement.clearBindings();
                statement.close();
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e) {

            if(e.getMessage() != null)
                Log.e("tbRonda", e.getMessage());
            else
                Log.e("tbRonda", "Ocorreu um erro");
        }
        finally {
            database.endTransaction();
        }
    }


}
