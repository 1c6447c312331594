/*
 * Reads and writes the access-level lookup table through one writable database handle, which the
 * private constructor obtains once. Callers get the shared instance through getInstance. They
 * reload rows with clear and insert, and read them with listAll, findByDescription and
 * findIdByDescription. Each read opens a cursor, maps the rows and closes the cursor in finally.
 * Any exception is logged under the table name and swallowed, so a failure reaches the caller as
 * an empty list or null, never as a thrown error.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;
import app.model6.CodeDescription;

public class NivelAcessoDao {

    private final SQLiteDatabase database;
    private static final String TAG_TB = "tbNivelAcesso";
    /**
     * Created lazily on the first getInstance call; the Context passed on that first call is the
     * one used to open the database, and later contexts are ignored.
     */
    private static NivelAcessoDao instance;

    private NivelAcessoDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Método para obter instancia unica da classe
     *
     * @param context Contexto atual
     * @return instancia unica
     */
    public static NivelAcessoDao getInstance(Context context) {
        if (instance == null) {
            instance = new NivelAcessoDao(context);
        }

        return instance;
    }

    /**
     * Método para limpar tabela de nivel acesso
     */
    public void clear() {
        String sqlDelete = "DELETE FROM " + TAG_TB;
        // Removes every row in one statement; this is not inside a try, so a SQL error propagates
        // to the caller.
        database.execSQL(sqlDelete);
    }

    /**
     * Método para obter todos os niveis de acesso
     *
     * @return lista de niveis de acesso
     */
    public ArrayList<TaggedValue> listAll() {
        ArrayList<TaggedValue> result = new ArrayList<>();
        // No collation is named, so descriptions sort in SQLite's default byte order.
        String sql = "SELECT id,descricao FROM " + TAG_TB + " ORDER BY descricao";
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Only id and description come from the table; the third constructor argument
                    // is always null here.
                    TaggedValue item = new TaggedValue(
                            cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")),
                            null
                    );
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The exception message can be null, so a fixed text is logged instead to keep Log.e
            // from receiving a null message.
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

        // The list is empty both when the table has no rows and when the query failed.
        return result;
    }

    /**
     * Método para obter nivel de acesso via descrição
     *
     * @param description representa a descrição
     * @return nivel de acesso
     */
    public CodeDescription findByDescription(String description) {
        // The description is passed as a bound parameter, so the match is exact and
        // case-sensitive; SELECT * is used but only id and descricao are read.
        String sql = "SELECT * FROM " + TAG_TB + " WHERE descricao = ?";
        CodeDescription result = null;

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{description});

            // If several rows share the description, only the first one is used; null is returned
            // when nothing matches or the query fails.
            if (cursor != null && cursor.moveToFirst()) {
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

        return result;
    }

    /**
     * Método para obter id de um nivel de acesso por descrição
     *
     * @param description representa a descrição
     * @return nivel de acesso id
     */
    public Integer findIdByDescription(String description) {
        // Stays null, not 0, when no row matches, so callers can tell a missing level from a real
        // id.
        Integer result = null;

        String sql = "SELECT id FROM " + TAG_TB + " WHERE descricao = ?";

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{description});

            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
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
     * Inserts a single row outside any transaction; SQLiteDatabase.insert returns -1 instead of
     * throwing on failure, and that value is not checked here.
     */
    public void insert(CodeDescription codeDescription) {
        ContentValues values = new ContentValues();

        // A null id from the entity is stored as SQL NULL in the column.
        values.put("id",codeDescription.getId());
        values.put("descricao", codeDescription.getDescription());

        database.insert(TAG_TB, null, values);
    }
}
