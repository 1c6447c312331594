/*
 * Builds SQL for, and reads from, rlFecharOrdemTipoServicoExecutado, which links an order
 * (id_ordem) to executed-service type ids. The static builders return delete and insert text that
 * the caller executes. The instance methods query through the writable database fetched from
 * DatabaseHelper when the object is built. getDescriptions resolves the text of each service
 * through tbTipoServicoExecutado, while getServiceIds returns only the ids. Failures while reading
 * are logged under one tag rather than thrown.
 */
package app.dao3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;

public class ExecutedServiceLinkDao {

    private static ExecutedServiceLinkDao instance;
    private final SQLiteDatabase db;

    public ExecutedServiceLinkDao(Context context) {
        this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Lazy singleton: only the first call's Context is used to open the database.
     */
    public static ExecutedServiceLinkDao getInstance(Context context) {
        if(instance == null) {
            instance = new ExecutedServiceLinkDao(context);
        }
        return instance;
    }

    /**
     * The text is returned without being executed; a null order id turns into the literal null in
     * the WHERE clause.
     */
    public static String buildDeleteSql(Integer ordemId) {
        return "DELETE FROM rlFecharOrdemTipoServicoExecutado WHERE id_ordem = " + ordemId;
    }

    /**
     * Values are concatenated straight into the statement, so (12, 5) yields "VALUES ( 12, 5 );".
     */
    public static String buildInsertSql(Integer ordemId, Integer tipoServicoExecutadoId) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO rlFecharOrdemTipoServicoExecutado (");
        sb.append(" id_ordem, id_tipo_servico_executado) VALUES ( " + ordemId + ", " + tipoServicoExecutadoId + " );");
        return sb.toString();
    }

    /**
     * The result is a semicolon-terminated list such as "X;Y;", or empty when the order has no
     * links or an error was caught. Because of the LEFT JOIN, a link to a missing service type
     * still yields a row, with a null descricao.
     */
    public StringBuilder getDescriptions(Integer ordemId) {
        String query = "SELECT ts.descricao FROM rlFecharOrdemTipoServicoExecutado AS rl LEFT JOIN tbTipoServicoExecutado AS ts ON rl.id_tipo_servico_executado = ts.id WHERE id_ordem = " + ordemId;
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        try {
            cursor = this.db.rawQuery(query, null);

            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        sb.append(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                        sb.append(";");
                    } while(cursor.moveToNext());
                }
            }
        } catch(Exception e) {
            if(e.getMessage() != null) {
                Log.e("rlFecharOrdemServicoExe", e.getMessage());
            } else {
                Log.e("rlFecharOrdemServicoExe", "Ocorreu um erro");
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return sb;
    }

    /**
     * Allocates exactly getCount() slots and advances the cursor once per slot; an order with no
     * links gives an empty array. The rawQuery call sits before the try, so an error there
     * propagates. An error during the loop leaves later slots null in the returned array.
     */
    public Integer[] getServiceIds(int ordemId) {
        String query = " SELECT id_tipo_servico_executado FROM rlFecharOrdemTipoServicoExecutado WHERE id_ordem = " + ordemId;
        Cursor cursor = this.db.rawQuery(query, null);
        Integer[] ids = new Integer[0];

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ids = new Integer[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        ids[i] = cursor.getInt(cursor.getColumnIndexOrThrow("id_tipo_servico_executado"));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("rlFecharOrdemServicoExe", e.getMessage());
            } else {
                Log.e("rlFecharOrdemServicoExe", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }
}
