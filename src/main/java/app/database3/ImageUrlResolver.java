package app.database3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;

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
}
