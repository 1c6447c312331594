/*
 * Reads and rewrites the tbBairro table of the SQLite database that DatabaseHelper opens, turning
 * rows of id and ac_bairro into AutoCompleteItem objects or plain name strings. One lazily created
 * instance holds the writable database for the life of the process. Every query method logs any
 * exception under the tag tbBairro and returns what it had gathered, an empty list or null,
 * instead of throwing. A full reload is clear followed by insertAll, which writes the whole batch
 * inside one transaction.
 */
package app.database;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.model6.AutoCompleteItem;

public class BairroDao {

    /**
     * Created on the first getInstance call and reused afterwards, so the Context passed to later
     * calls is ignored.
     */
    private static BairroDao instance;

    private final SQLiteDatabase database;

    private BairroDao(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        database = databaseHelper.getWritableDatabase();
    }

    public static BairroDao getInstance(Context context) {
        if (instance == null) {
            instance = new BairroDao(context);
        }

        return instance;
    }

    public void clear() {
        database.execSQL("DELETE FROM tbBairro");
    }

    public List<AutoCompleteItem> getAll() {
        Cursor cursor = null;
        List<AutoCompleteItem> list = new ArrayList<>();
        // Android's UNICODE collation orders names by Unicode rules rather than raw byte values,
        // so accented names sort among their plain letters.
        String selectQuery = "SELECT * FROM tbBairro ORDER BY ac_bairro COLLATE UNICODE";
        try {
            cursor = database.rawQuery(selectQuery, null);
            // An empty table leaves moveToFirst false, so the list comes back empty rather than
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AutoCompleteItem autoCompleteItem = new AutoCompleteItem();
                    autoCompleteItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    autoCompleteItem.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("ac_bairro")));
                    list.add(autoCompleteItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // A fixed text stands in when the exception carries no message.
            if (ex.getMessage() != null) {
                Log.e("tbBairro", ex.getMessage());
            } else {
                Log.e("tbBairro", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public ArrayList<String> getAllNames() {
        Cursor cursor = null;
        ArrayList<String> list = new ArrayList<>();
        String selectQuery = "SELECT ac_bairro FROM tbBairro ORDER BY ac_bairro COLLATE UNICODE";
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndexOrThrow("ac_bairro")));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbBairro", ex.getMessage());
            } else {
                Log.e("tbBairro", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public Integer findIdByName(String bairroName) {
        // Only the first matching row is read; null comes back when no name matches or when the
        // query fails.
        String selectQuery = "SELECT id FROM tbBairro WHERE ac_bairro = " + DatabaseHelper.quoteSql(bairroName);
        Cursor cursor = null;
        Integer id = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbBairro", ex.getMessage());
            } else {
                Log.e("tbBairro", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return id;
    }

    public void insertAll(List<AutoCompleteItem> list) {
        String sql = "INSERT INTO tbBairro(id,ac_bairro) VALUES (?, ?)";
        // The batch commits as a whole: an exception skips setTransactionSuccessful, so
        // endTransaction rolls back every row already inserted, and the caller sees only the log
        // entry.
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            stmt = database.compileStatement(sql);
            for (AutoCompleteItem autoCompleteItem : list) {
                // A null id or description leaves that parameter unbound, and after clearBindings
                // an unbound parameter is inserted as NULL rather than as the previous item's
                // value.
                if (autoCompleteItem.getId() != null) {
                    stmt.bindLong(1, autoCompleteItem.getId());
                }
                if (autoCompleteItem.getDescription() != null) {
                    stmt.bindString(2, autoCompleteItem.getDescription());
                }
                stmt.executeInsert();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbBairro", ex.getMessage());
            } else {
                Log.e("tbBairro", "Ocorreu um erro");
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            database.endTransaction();
        }
    }

}
