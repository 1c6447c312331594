package app.database3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;

import java.util.ArrayList;

/**
 * Resolves a product type id (tbTipoProduto.id) to its description, which the product screens
 * show and UnitMeasureDao.getUnitByProductType takes to find the unit.
 */
public class ImageUrlResolver {

    private static ImageUrlResolver instance;
    private final SQLiteDatabase db;

    private ImageUrlResolver(Context context) {
        this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The context of the first call opens the database; later contexts are ignored.
     */
    public static ImageUrlResolver getInstance(Context context) {
        if (instance == null)
            instance = new ImageUrlResolver(context);
        return instance;
    }

    /**
     * Description of the product type, or null when the id is null, unknown or the query fails.
     */
    public String resolve(String typeId) {
        if (typeId == null) return null;
        String description = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT descricao FROM tbTipoProduto WHERE id = ?", new String[]{typeId});
            if (cursor != null && cursor.moveToFirst()) {
                description = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
            }
        } catch (Exception e) {
            Log.e("tbTipoProduto", e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return description;
    }

    /**
     * Same as resolve: the description of the product type id.
     */
    public String resolveUrl(String typeId) {
        return resolve(typeId);
    }

    /**
     * The product type id (tbTipoProduto.id) whose description is the given text, the reverse of
     * resolve. Empty, never null, when the description is null, unknown or the query fails (the
     * removed-product picker compares it right away); with several matches the first row wins.
     */
    public String resolveId(String description) {
        if (description == null) return "";
        String typeId = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT id FROM tbTipoProduto WHERE descricao = ?", new String[]{description});
            if (cursor != null && cursor.moveToFirst()) {
                typeId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception e) {
            Log.e("tbTipoProduto", e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return typeId;
    }

    /**
     * Every product type, for the type picker: the row id as code, the description as label and
     * no note, ordered by description. The picker hands the label back, and resolveId turns it
     * into the type id.
     */
    public ArrayList<TaggedValue> resolveFeeOptions() {
        return queryTypes("SELECT tp.rowid AS code, tp.descricao FROM tbTipoProduto tp"
                + " ORDER BY tp.descricao COLLATE UNICODE");
    }

    /**
     * The product types the product picker can offer. With the kit in use and the product not
     * marked principal, only types with a product in team stock (rlKitProduto, quantity above
     * zero), like KitProductDao.getProductsByType; otherwise every type, as resolveFeeOptions.
     */
    public ArrayList<TaggedValue> resolveFees(boolean kitEnabled, boolean principal) {
        if (kitEnabled && !principal) {
            return queryTypes("SELECT DISTINCT tp.rowid AS code, tp.descricao FROM tbTipoProduto tp"
                    + " INNER JOIN tbProduto p ON p.tipo_produto_id = tp.id"
                    + " INNER JOIN rlKitProduto rl ON rl.produto_id = p.u_id"
                    + " WHERE rl.quantidade_total > 0.0"
                    + " ORDER BY tp.descricao COLLATE UNICODE");
        }
        return resolveFeeOptions();
    }

    /**
     * Runs a type query selecting code and descricao; an empty list when nothing matches or the
     * query fails.
     */
    private ArrayList<TaggedValue> queryTypes(String sql, String... args) {
        ArrayList<TaggedValue> types = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    types.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("code")),
                            cursor.getString(cursor.getColumnIndexOrThrow("descricao")), null));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("tbTipoProduto", e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return types;
    }
}
