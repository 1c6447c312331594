/*
 * Keeps the manufacturer list in tbFabricante. insertAll bulk-loads id/name pairs with one
 * precompiled statement inside a transaction. findAll returns the rows sorted by name as
 * TaggedValue entries, and findIdByNome maps a name back to its id. The singleton holds the
 * writable database from DatabaseHelper, and the read and insert methods log failures under the
 * table name rather than throwing.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.DatabaseHelper;
import app.entity.ExtendedItem;
import app.entity.TaggedValue;

import java.util.ArrayList;
import java.util.List;

public class FabricanteDao {

    private static FabricanteDao instance;
    private final SQLiteDatabase db;
    private final static String TABELA = "tbFabricante";

    private FabricanteDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }

    /**
     * The first call's Context decides which DatabaseHelper is used; later Contexts are ignored.
     */
    public static FabricanteDao getInstance(Context context) {
        if (instance == null) {
            instance = new FabricanteDao(context);
        }
        return instance;
    }

    public void deleteAll() {
        String sql = "DELETE FROM tbFabricante";
        db.execSQL(sql);
    }

    /**
     * The name is embedded as a literal through DatabaseHelper.quoteSql. Returns null for no match
     * or an error, and the first row's id when several rows share a name.
     */
    public Integer findIdByNome(String nome) {
        Cursor cursor = null;
        Integer id = null;
        String sql = "SELECT id FROM tbFabricante WHERE fabricante_nome=" + DatabaseHelper.quoteSql(nome);

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {

                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e(TABELA, ex.getMessage());
            else Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }

    public ArrayList<TaggedValue> findAll() {
        Cursor cursor = null;
        // Only id and fabricante_nome are read from the SELECT * result.
        String sql = "SELECT * FROM tbFabricante ORDER BY fabricante_nome COLLATE UNICODE";
        ArrayList<TaggedValue> list = new ArrayList<>();

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    list.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")), null));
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
     * A plain INSERT, unlike the team upsert: an id that already exists makes executeInsert throw.
     * The transaction is then left unmarked and endTransaction rolls back all rows of this call,
     * so the ids must not already be in the table, as after deleteAll.
     */
    public void insertAll(List<ExtendedItem> fabricanteList) {

        db.beginTransaction();

        String sql = "INSERT INTO tbFabricante (id,fabricante_nome)" +
                " VALUES (?, ?)";
        SQLiteStatement stmt = null;

        try {
            // Compiled once and reused for every row, with only the bindings changing per
            // iteration.
            stmt = db.compileStatement(sql);

            for (ExtendedItem fabricante: fabricanteList) {
                // A null id or description is not bound. Because clearBindings resets every
                // parameter to NULL after each row, that column receives NULL instead of the
                // previous manufacturer's value.
                if (fabricante.getId()!=null)
                    stmt.bindLong(1,fabricante.getId());
                if (fabricante.getDescription()!=null)
                    stmt.bindString(2,fabricante.getDescription());

                stmt.executeInsert();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e(TABELA, ex.getMessage());
            else Log.e(TABELA, "Ocorreu um erro");
        } finally {
            // The statement is released even when the loop throws, before the transaction is
            // ended.
            if (stmt != null) stmt.close();
            db.endTransaction();
        }
    }

}
