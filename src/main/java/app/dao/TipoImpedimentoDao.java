/*
 * Manages the impediment-type lookup table, linked to a category through categoria_id. insertAll
 * loads rows inside one transaction and clear wipes them. The read methods map rows to
 * CodeDescription or turn descriptions into ids, and listByCategory joins to the non-attendance
 * category table to filter by a category description. Every method uses the writable database
 * handle opened once by the lazily created singleton. Read errors are logged under the table name
 * and show up as empty or partly null results instead of exceptions.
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
import app.model6.CodeDescription;
import app.model6.ImpedimentoItem;

public class TipoImpedimentoDao {

    private final SQLiteDatabase database;
    private static final String TAG_TB = "tbTipoImpedimento";
    /**
     * Created lazily on the first getInstance call; the Context from that call opens the database,
     * and later contexts are ignored.
     */
    private static TipoImpedimentoDao instance;

    private TipoImpedimentoDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Menhodo para obter instancia unica da classe
     *
     * @param context Contexto atual
     * @return instancia unica
     */
    public static TipoImpedimentoDao getInstance(Context context) {
        if (instance == null) {
            instance = new TipoImpedimentoDao(context);
        }

        return instance;
    }

    /**
     * Método para limpar tabela de tipos de impedimentos
     */
    public void clear() {
        String sqlDelete = "DELETE FROM " + TAG_TB;
        // Deletes every row; this is not inside a try, so SQL errors reach the caller.
        database.execSQL(sqlDelete);
    }
    
    /**
     * Método para obter os ids de impedimentos a partir das descrições
     *
     * @param description descrições separadas por ';'
     * @return lista de ids [] de impedimentos
     */
    public Integer[] findIdsByDescription(String description) {
        // One cursor variable is reused across loop iterations; each iteration closes its own
        // cursor in finally before the next query runs.
        Cursor cursor = null;
        // An empty input gives a zero-length array; a null input throws NullPointerException at
        // the equals call, which is outside any try.
        Integer[] result = new Integer[0];
                
        if (!description.equals("")) {
            // split drops trailing empty pieces but keeps inner ones: "A;;B" gives three entries,
            // and the empty middle one is queried as is, while "A;B;" gives two.
            String[] fake = description.split(";");
            // The result is positional: slot i holds the id for the i-th description, or null if
            // it is absent or its query failed. For example, "A;X" with X missing gives [idA,
            // null].
            result = new Integer[fake.length];
            
            for (int i = 0; i < fake.length; i++) {
                try {
                    String sql = "SELECT id FROM " + TAG_TB + " WHERE descricao = ?";
                    cursor = database.rawQuery(sql, new String[]{fake[i]});

                    if (cursor != null && cursor.moveToFirst()) {
                        result[i] = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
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
            }
        }
        
        return result;
    }
    
    /**
     * Método para obter todos os tipos de impedimentos
     *
     * @return lista com todos os tipos de impedimentos
     */
    public ArrayList<CodeDescription> listAll() {
        ArrayList<CodeDescription> result = new ArrayList<>();
        // COLLATE UNICODE uses the collator Android registers with SQLite, so the order is not
        // plain byte order.
        String sql = "SELECT id,descricao FROM " + TAG_TB + " ORDER BY descricao COLLATE UNICODE";
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CodeDescription item = new CodeDescription();
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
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
     * Método para obter impedimentos por categoria de não atendimento
     *
     * @param category representa a categoria
     * @return lista com todos os itens filtrados
     */
    public ArrayList<CodeDescription> listByCategory(String category) {
        String aliasCategory = "c";
        String aliasImpediment = "i";

        // Although written as a LEFT JOIN, the WHERE on c.descricao drops impediments with no
        // matching category, so only rows whose category description equals the argument are
        // returned. The category text is embedded through DatabaseHelper.quoteSql rather than
        // bound as a parameter.
        String sql = "SELECT " + aliasImpediment + ".id, "
                + aliasImpediment + ".descricao "
                + "FROM " + TAG_TB + " " + aliasImpediment + " "
                + "LEFT JOIN tbTipoCategoiaNaoAtendimento " + aliasCategory + " ON " + aliasImpediment + ".categoria_id = " + aliasCategory + ".id "
                + "WHERE " + aliasCategory + ".descricao = " + DatabaseHelper.quoteSql(category) + " "
                + "ORDER BY " + aliasImpediment + ".descricao COLLATE UNICODE ";

        // The list is empty when no impediment belongs to the category or when the query fails.
        ArrayList<CodeDescription> list = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    CodeDescription item = new CodeDescription();
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

                    list.add(item);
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

        return list;
    }

    /**
     * Método para inserir vários impedimentos
     *
     * @param impediments representa a lista de impedimentos
     */
    public void insertAll(List<ImpedimentoItem> impediments) {
        // All inserts share one transaction. setTransactionSuccessful is reached only after every
        // row is inserted, so any exception rolls back the whole batch at endTransaction and is
        // only logged.
        database.beginTransaction();
        SQLiteStatement stmt = null;

        try {
            String sqlInsert = "INSERT INTO " + TAG_TB + "(id,descricao,categoria_id) VALUES (?, ?, ?);";
            // The statement is compiled once and rebound for each item, so the SQL is not parsed
            // again per row.
            stmt = database.compileStatement(sqlInsert);

            for (ImpedimentoItem item : impediments) {

                // A null field is left unbound, and SQLite treats an unbound parameter as NULL.
                // This depends on clearBindings after the previous row, so no stale value carries
                // over.
                if (item.getId() != null) {
                    stmt.bindLong(1, item.getId());
                }

                if (item.getDescription() != null) {
                    stmt.bindString(2, item.getDescription());
                }

                if (item.getCategoryId() != null) {
                    stmt.bindLong(3, item.getCategoryId());
                }

                stmt.executeInsert();
                // Resets all three parameters to NULL so the next item starts with no leftover
                // values.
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
            // Runs after the statement is closed; it commits only if the transaction was marked
            // successful, otherwise it rolls back.
            database.endTransaction();
        }
    }
}
