/*
 * Stores and looks up occurrence types in a table whose ids are handled as strings here. insertAll
 * loads rows in one transaction and clear empties the table. listAll, findDescriptionById and
 * findIdByDescription read the rows back, translating between id and description. All methods
 * share the writable handle opened once by the lazily created singleton. Read errors are logged
 * and replaced by default return values.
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
import app.model6.TextEntry;

public class TipoOcorrenciaDao {

    private final SQLiteDatabase database;
    private static final String TAG_TB = "tbTipoOcorrencia";
    /**
     * Created on the first getInstance call with that call's Context; later contexts are ignored.
     */
    private static TipoOcorrenciaDao instance;

    private TipoOcorrenciaDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Menhodo para obter instancia unica da classe
     *
     * @param context Contexto atual
     * @return instancia unica
     */
    public static TipoOcorrenciaDao getInstance(Context context) {
        if (instance == null) {
            instance = new TipoOcorrenciaDao(context);
        }

        return instance;
    }

    /**
     * Método para limpar tabela de tipos de ocorrencia
     */
    public void clear() {
        String sqlDelete = "DELETE FROM " + TAG_TB;
        // Deletes every row; this is not inside a try, so a SQL error reaches the caller.
        database.execSQL(sqlDelete);
    }

    /**
     * Método para obter informãção de tipos de ocorrencia
     *
     * @return lista com informação de tipos de ocorrencia
     */
    public ArrayList<TaggedValue> listAll() {
        ArrayList<TaggedValue> list = new ArrayList<>();
        // No collation is named, so descriptions sort in SQLite's default byte order.
        String sql = "SELECT id,descricao FROM " + TAG_TB + " ORDER BY descricao";

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    // Only id and description are read; the third argument is always null.
                    TaggedValue text = new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                            null
                    );

                    list.add(text);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TAG_TB, ex.getMessage());
            } else {
                Log.e(TAG_TB, "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The list is empty both for an empty table and after a failed query.
        return list;
    }

    /**
     * Método para obter descrição de tipo de ocorrencia
     *
     * @param id representa o identificador
     * @return descrição de tipo de ocorrencia
     */
    public String findDescriptionById(String id) {

        // When no row matches, the result is an empty string, not null, unlike
        // findIdByDescription, so callers must test for "" here.
        String result = "";

        String sql = "SELECT descricao FROM " + TAG_TB + " WHERE id = ?";

        Cursor cursor = null;

        try {
            // The id is bound as a text parameter rather than concatenated into the SQL.
            cursor = database.rawQuery(sql, new String[]{id});

            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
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
     * Método para obter id de tipo de ocorrencia
     *
     * @param description representa a descrição
     * @return identificador de tipo de ocorrencia
     */
    public String findIdByDescription(String description) {
        // Stays null when no description matches or the query fails.
        String result = null;

        String sql = "SELECT id FROM " + TAG_TB + " WHERE descricao = ?";

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{description});

            if (cursor != null && cursor.moveToFirst()) {
                // getString returns the id column as text whatever its stored type; for example,
                // an integer 7 comes back as "7".
                result = cursor.getString(cursor.getColumnIndexOrThrow("id"));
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
     * Método para inserir varios tipos de ocorrencia
     *
     * @param occurrences representa a lista de ocorrencias
     */
    public void insertAll(List<TextEntry> occurrences) {
        // All rows go in one transaction. An exception skips setTransactionSuccessful, so
        // endTransaction rolls back the batch and the error is only logged.
        database.beginTransaction();
        SQLiteStatement stmt = null;

        try {
            String sqlInsert = "INSERT INTO " + TAG_TB + " (id,descricao) VALUES (?, ?);";
            stmt = database.compileStatement(sqlInsert);

            for (TextEntry entry : occurrences) {
                // The identifier is bound as a string, matching the string ids the finders use; a
                // null identifier stays unbound and is stored as NULL.
                if (entry.getIdentifier() != null) {
                    stmt.bindString(1, entry.getIdentifier());
                }

                if (entry.getDescription() != null) {
                    stmt.bindString(2, entry.getDescription());
                }

                stmt.executeInsert();
                // Resets both parameters to NULL so no value leaks into the next entry.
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
