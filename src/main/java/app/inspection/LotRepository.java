package app.inspection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;

/**
 * Links an inspection to its defect cause types through rlInspecaoTipoCausasDefeitos (id_tipo_causas_defeito to tbTipoCausaDefeito.id).
 * Same pattern as the closure link DAOs in app.dao3.
 */
public class LotRepository {

    private static LotRepository instance;
    private final SQLiteDatabase db;

    private LotRepository(Context context) {
        this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The context of the first call opens the database; later contexts are ignored.
     */
    public static LotRepository getInstance(Context context) {
        if (instance == null)
            instance = new LotRepository(context);
        return instance;
    }

    /**
     * Only builds the statement; the caller runs it.
     */
    public static String buildDeleteSql(Integer inspecaoId) {
        return "DELETE FROM rlInspecaoTipoCausasDefeitos WHERE id_inspecao = " + inspecaoId;
    }

    /**
     * Only builds the statement; the caller runs it.
     */
    public static String buildInsertSql(Integer inspecaoId, Integer typeId) {
        return "INSERT INTO rlInspecaoTipoCausasDefeitos (id_inspecao, id_tipo_causas_defeito) VALUES ( " + inspecaoId + ", " + typeId + " );";
    }

    /**
     * Ids linked to the inspection. No rows or an error give an empty list.
     */
    public List<Integer> findIdsByInspecao(Integer inspecaoId) {
        String query = "SELECT id_tipo_causas_defeito FROM rlInspecaoTipoCausasDefeitos WHERE id_inspecao = ?";
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(inspecaoId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id_tipo_causas_defeito")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlInspecaoCausaDef", e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }

    /**
     * Descriptions of the linked types, each followed by ';', e.g. "A;B;". No rows or an error
     * give an empty builder.
     */
    public StringBuilder findByRecord(Integer inspecaoId) {
        String query = "SELECT ts.descricao FROM rlInspecaoTipoCausasDefeitos AS rl LEFT JOIN tbTipoCausaDefeito AS ts ON rl.id_tipo_causas_defeito = ts.id WHERE rl.id_inspecao = ?";
        StringBuilder sb = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(inspecaoId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    sb.append(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    sb.append(";");
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlInspecaoCausaDef", e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return sb;
    }
}
