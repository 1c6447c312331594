/*
 * Fills and reads tbEnderecoAutocomplete, a flat list of display strings derived from tbLogradouro
 * in the same database. insertFromLogradouros copies one formatted line per street row with a
 * single SQL statement, and getAllDescriptions returns those lines. Both methods log failures
 * under the table name instead of throwing.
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

public class EnderecoAutocompleteDao {

    private static EnderecoAutocompleteDao instance;

    private final SQLiteDatabase database;

    private EnderecoAutocompleteDao(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        database = databaseHelper.getWritableDatabase();
    }

    public static EnderecoAutocompleteDao getInstance(Context context) {
        if (instance == null) {
            instance = new EnderecoAutocompleteDao(context);
        }

        return instance;
    }

    public void clear() {
        database.execSQL("DELETE FROM tbEnderecoAutocomplete");
    }

    public List<String> getAllDescriptions() {
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        // There is no ORDER BY, so the strings come back in whatever order SQLite scans the table.
        String selectQuery = "SELECT descricao FROM tbEnderecoAutocomplete";
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbEnderecoAutocomplete", ex.getMessage());
            } else {
                Log.e("tbEnderecoAutocomplete", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void insertFromLogradouros() {
        // Each row becomes type, a space, the street, ' - ' and the neighborhood, so type 'AV',
        // street 'CENTRAL' and a null bairroDescricao give 'AV CENTRAL - '. A null type or street
        // makes the whole concatenation NULL. Existing rows are kept, so a second run without
        // clear adds every address again.
        String sql = " INSERT INTO tbEnderecoAutocomplete( descricao ) SELECT l.tipoDescricao || ' '|| l.endereco || ' - ' ||  (CASE WHEN l.bairroDescricao IS NULL THEN '' ELSE l.bairroDescricao END) AS descricao FROM tbLogradouro l";
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            stmt = database.compileStatement(sql);
            stmt.execute();
            stmt.clearBindings();
            // This is reached only when the insert succeeded; otherwise endTransaction discards
            // the insert.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbEnderecoAutocomplete", ex.getMessage());
            } else {
                Log.e("tbEnderecoAutocomplete", "Ocorreu um erro");
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            database.endTransaction();
        }
    }

}
