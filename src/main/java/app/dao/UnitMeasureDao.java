/*
 * Looks up a unit-of-measure description by joining tbUnidadeMedida with tbTipoProduto, and in one
 * case also with tbProduto. It also bulk-loads units, and all of this goes through one shared
 * instance. Both lookups return the first matching descricao, or null when there is no match, the
 * column is NULL, or an error occurs. insertAll reuses one compiled statement inside a transaction
 * and stores descriptions in upper case. Every error is logged and swallowed, so callers never see
 * an exception.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.List;

import app.db.DatabaseHelper;
import app.model6.CodeDescription;

public class UnitMeasureDao {
    private final SQLiteDatabase db;
    private static UnitMeasureDao instance;
    private UnitMeasureDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }
    public static UnitMeasureDao getInstance(Context context) {
        if(instance == null)
            instance = new UnitMeasureDao(context);
        return instance;
    }
    public void clear() {
        db.execSQL("DELETE FROM tbUnidadeMedida");
    }
    public String getUnitByProductType(String type) {
        Cursor c = null;
        String unidade = null;
        try {
            String sql = "SELECT u.descricao FROM tbUnidadeMedida u " +
                    "INNER JOIN tbTipoProduto ON u.id = tbTipoProduto.unidade_medida_id " +
                    "WHERE tbTipoProduto.descricao = ?";
            // The type is bound as a parameter rather than concatenated into the text.
            c = db.rawQuery(sql, new String[]{type});
            if (c != null) {
                if (c.moveToFirst()) {
                    // The isNull check leaves the result null instead of reading a NULL column.
                    if (!c.isNull(c.getColumnIndexOrThrow("descricao")))
                        unidade = c.getString(c.getColumnIndexOrThrow("descricao"));
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUnidadeMedida", e.getMessage());
            else
                Log.e("tbUnidadeMedida", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }
        return unidade;
    }
    public String getUnitByProductId(Integer id) {
        Cursor c = null;
        String unidade = null;
        try {
            // id is appended as text; a null id yields "p.u_id = null", which SQLite never treats
            // as true, so the method returns null.
            String sql = "SELECT u.descricao FROM tbUnidadeMedida u " +
                "INNER JOIN tbTipoProduto tp ON u.id = tp.unidade_medida_id " +
                "INNER JOIN tbProduto p ON tp.id = p.tipo_produto_id " +
                "WHERE p.u_id = " +id;
            c = db.rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    if (!c.isNull(c.getColumnIndexOrThrow("descricao")))
                        unidade = c.getString(c.getColumnIndexOrThrow("descricao"));
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUnidadeMedida", e.getMessage());
            else
                Log.e("tbUnidadeMedida", " Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }
        return unidade;
    }
    public void insertAll(List<CodeDescription> list) {
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            // Compiled once and rebound for each element, which avoids parsing the SQL again on
            // every row.
            stmt = db.compileStatement("INSERT INTO tbUnidadeMedida(id,descricao) VALUES (?, ?)");
            for(int i=0; i<list.size();i++) {
                // A null id leaves parameter 1 unbound, so it is inserted as NULL.
                if(list.get(i).getId() != null)
                    stmt.bindLong(1, list.get(i).getId());

                if(list.get(i).getDescription() != null)
                    stmt.bindString(2, list.get(i).getDescription().toUpperCase());

                stmt.executeInsert();
                // Clearing the bindings stops a null field on the next element from reusing this
                // element's value.
                stmt.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUnidadeMedida", e.getMessage());
            else
                Log.e("tbUnidadeMedida", "Ocorreu um erro");
        } finally {
            // The statement is closed before the transaction ends, on both paths.
            if (stmt != null)
                stmt.close();
            db.endTransaction();
        }
    }
}
