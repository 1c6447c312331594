/*
 * Manages the closing-occurrence types table with a lazily created singleton that opens one
 * writable handle on the first getInstance call. insertAll loads rows in one transaction, clear
 * wipes them, and listAll, findById and findIdByDescription read them back. Every SQL statement
 * targets the TABLE constant, while TAG_TB serves only as the Log tag. Reads log and swallow
 * exceptions, returning an empty list or null instead.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;
import app.model6.CodeDescription;

public class TipoOcorrenciaFechamentoDao {
    
    private final SQLiteDatabase database;
    /**
     * Used only as the tag for Log calls; no statement in this class uses it as a table name.
     */
    private static final String TAG_TB = "tbTipoOcorrenciaFecham";
    /**
     * The table name used by every query and statement in this class.
     */
    private static final String TABLE = "tbTipoOcorrenciaFechamento";
    /**
     * Holds the instance built on the first getInstance call with that call's Context; later
     * contexts are ignored.
     */
    private static TipoOcorrenciaFechamentoDao instance;

    private TipoOcorrenciaFechamentoDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Menhodo para obter instancia unica da classe
     *
     * @param context Contexto atual
     * @return instancia unica
     */
    public static TipoOcorrenciaFechamentoDao getInstance(Context context) {
        if (instance == null) {
            instance = new TipoOcorrenciaFechamentoDao(context);
        }

        return instance;
    }

    /**
     * Método para limpar tabela de tipos de ocorrencias de fechamento
     */
    public void clear() {
        String sqlDelete = "DELETE FROM " + TABLE;
        // Deletes every row; this is not inside a try, so SQL errors propagate to the caller.
        database.execSQL(sqlDelete);
    }

    /**
     * Método para obter tipos de ocorrencia de fechamento
     * @return lista de tipos de ocorrencia de fechamento
     */
    public ArrayList<TaggedValue> listAll() {
        ArrayList<TaggedValue> result = new ArrayList<>();
        // Descriptions sort in SQLite's default byte order because no collation is named.
        String sql = "SELECT id,descricao FROM " + TABLE + " ORDER BY descricao";
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Only id and description come from the row; the third argument is always
                    // null.
                    TaggedValue item = new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                            null
                    );
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(TAG_TB, e.getMessage());
            } else {
                Log.e(TAG_TB, "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Método para obter obter registo de ocorrencia de fechamento
     *
     * @param id representa o id
     * @return tipo de ocorrencia de fechamento
     */
    public CodeDescription findById(int id) {
        CodeDescription result = null;

        // The int id is concatenated into the SQL; since it is a Java int, it can only produce a
        // numeric literal such as "WHERE id = 12".
        String sql = "SELECT * FROM " + TABLE + " WHERE id = " + id;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            // A fresh cursor sits before the first row, so moveToNext lands on the first row, the
            // same as moveToFirst; only that first match is used.
            if (cursor != null && cursor.moveToNext()) {
                result = new CodeDescription();
                result.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                result.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(TAG_TB, e.getMessage());
            } else {
                Log.e(TAG_TB, "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null when no row has the id or the query failed.
        return result;
    }

    /**
     * Método para obter id de ocorrencia de fechamento
     * @param description representa a descrição
     * @return identificador de ocorrencia de fechamento
     */
    public Integer findIdByDescription(String description) {
        Integer result = null;

        // The description is a bound parameter, so the match is exact.
        String sql = "SELECT id FROM " + TABLE + " WHERE descricao = ?";

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{description});

            if (cursor != null && cursor.moveToNext()) {
                // Skips a NULL id, which insertAll can store when an id is missing. Without this
                // check getInt would return 0, so null is returned instead.
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("id"))) {
                    result = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(TAG_TB, e.getMessage());
            } else {
                Log.e(TAG_TB, "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Método para inserir varios tipos de ocorrencia de fechamento
     * @param occurrences representa a lista de ocorrencia de fechamento
     */
    public void insertAll(List<CodeDescription> occurrences) {
        // All inserts share one transaction. Any exception skips setTransactionSuccessful, so
        // endTransaction rolls back every row and the error is only logged.
        database.beginTransaction();
        SQLiteStatement stmt = null;

        try {
            String sqlInsert = "INSERT INTO " + TABLE + "(id,descricao) VALUES (?, ?);";
            stmt = database.compileStatement(sqlInsert);

            for (CodeDescription occurrence : occurrences) {
                // A null id or description stays unbound and is stored as NULL, relying on
                // clearBindings from the previous row.
                if (occurrence.getId() != null) {
                    stmt.bindLong(1, occurrence.getId());
                }

                if (occurrence.getDescription() != null) {
                    stmt.bindString(2, occurrence.getDescription());
                }

                stmt.executeInsert();
                // Resets both parameters to NULL before the next occurrence is bound.
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TAG_TB, ex.getMessage());
            } else {
                Log.e(TAG_TB, "Ocorreu um erro");
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            // Runs after the statement is closed; it commits only when the transaction was marked
            // successful.
            database.endTransaction();
        }

    }
}
