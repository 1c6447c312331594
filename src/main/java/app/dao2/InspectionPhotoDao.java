/*
 * Manages photos linked to inspections through the rlFotoInspecao link table, joined to the photo
 * table under the aliases ft and fi. Reads select the nine COLUMNS, so the shared fillFromCursor
 * reads the photo fields and the link columns go into position (inspection id), amount (inspection
 * API id) and flag (initial-photo marker). Deletes run inside a transaction and remove links
 * together with the photos they point to. A single instance is cached in a static field.
 */
package app.dao2;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.model.FlaggedItem;

public class InspectionPhotoDao extends BaseDao<FlaggedItem, String> {

    /**
     * Join expression used after FROM in place of a table name. It hides BaseDao.TABLE, so
     * statements on the bare photo table here name BaseDao.TABLE explicitly.
     */
    private static final String TABLE = BaseDao.TABLE + " ft INNER JOIN rlFotoInspecao fi ON ft.id = fi.foto_id";
    /**
     * Returns one row per link whose inspecao_id has no matching id in tbInspecao, and only where
     * the linked photo row still exists.
     */
    private static final String ORPHANS = "SELECT fi.inspecao_id FROM rlFotoInspecao fi INNER JOIN " + BaseDao.TABLE + " ft ON fi.foto_id = ft.id WHERE fi.inspecao_id NOT IN (SELECT id FROM tbInspecao)";

    private static final String COLUMNS[] = new String[]{
            "ft.id",
            "ft.nome",
            "ft.diretorio",
            "ft.latitude",
            "ft.longitude",
            "ft.data",
            "fi.inspecao_id",
            "fi.inspecao_api_id",
            "fi.is_foto_inicial"
    };
    private static InspectionPhotoDao instance;

    private InspectionPhotoDao(Context context) {
        super(context);
    }



    /**
     * Only the first call's context creates the instance; later calls ignore their argument and
     * return the same object.
     */
    public static InspectionPhotoDao getInstance(Context context) {
        if (instance == null) {
            instance = new InspectionPhotoDao(context);
        }

        return instance;
    }


    /**
     * Builds, without executing, an upsert of the link row only: the photo id, the inspection id
     * taken from position, and the flag as an integer. inspecao_api_id is not among the written
     * columns, and the photo row itself comes from BaseDao.insertSql.
     */
    public static String insertSql(FlaggedItem object) {
        return "INSERT OR REPLACE INTO rlFotoInspecao (" +
                "foto_id," +
                "inspecao_id," +
                "is_foto_inicial" +
                ") " +
                "VALUES (" +
                object.getId() + "," +
                object.getPosition() + "," +
                DatabaseHelper.boolToInt(object.getFlag()) +
                ")";
    }

    public void deleteAll() {
        String all = "DELETE FROM rlFotoInspecao";

        database.beginTransaction();

        try {
            // The linked photos must be removed while the links still exist
            String fotosOrfas = "DELETE FROM " + BaseDao.TABLE + " WHERE id IN (SELECT foto_id FROM rlFotoInspecao)";

            database.execSQL(fotosOrfas);

            database.execSQL(all);

            // Reached only if both deletes succeed; otherwise endTransaction rolls both back, so
            // photos and links are removed together or not at all.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoInspecao", ex.getMessage());
            } else {
                Log.e("rlFotoInspecao", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

    public void deleteByPhotoId(Integer photoId) {
        // Both statements key on the photo id directly, so, unlike in deleteAll, their order does
        // not matter. A null photoId becomes the text null, and "= null" matches no row, so
        // nothing is deleted.
        String pivot = "DELETE FROM rlFotoInspecao WHERE foto_id = " + photoId;
        String photo = "DELETE FROM " + BaseDao.TABLE + " WHERE id = " + photoId;

        database.beginTransaction();

        try {
            database.execSQL(pivot);
            database.execSQL(photo);

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoInspecao", ex.getMessage());
            } else {
                Log.e("rlFotoInspecao", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns only the non-initial photos of one inspection: rows whose is_foto_inicial equals the
     * integer that boolToInt gives for false.
     */
    public List<FlaggedItem> findByInspecao(Integer inspecaoId) {
        StringBuilder query = new StringBuilder();

        query
                .append("SELECT ")
                .append(TextUtils.join(", ", COLUMNS))
                .append(" FROM ")
                .append(TABLE)
                .append(" WHERE fi.inspecao_id = ")
                .append(inspecaoId)
                .append(" AND fi.is_foto_inicial = ")
                .append(DatabaseHelper.boolToInt(false));

        return queryList(query.toString());
    }

    /**
     * Same query as findByInspecao with the flag test inverted, so only the initial photos are
     * returned.
     */
    public List<FlaggedItem> findInitialByInspecao(Integer inspecaoId) {
        StringBuilder query = new StringBuilder();

        query
                .append("SELECT ")
                .append(TextUtils.join(", ", COLUMNS))
                .append(" FROM ")
                .append(TABLE)
                .append(" WHERE fi.inspecao_id = ")
                .append(inspecaoId)
                .append(" AND fi.is_foto_inicial = ")
                .append(DatabaseHelper.boolToInt(true));

        return queryList(query.toString());
    }

    /**
     * Returns distinct, non-null inspection API ids that still have at least one existing photo,
     * because of the inner join. The order is whatever SQLite returns.
     */
    public List<Integer> getInspecaoApiIds() {
        String query = "SELECT DISTINCT fi.inspecao_api_id FROM rlFotoInspecao fi INNER JOIN tbFoto ft ON fi.foto_id = ft.id WHERE fi.inspecao_api_id IS NOT NULL";

        Cursor cursor = null;
        List<Integer> resultList = new ArrayList<>();
        try {
            cursor = database.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    resultList.add(cursor.getInt(cursor.getColumnIndexOrThrow("inspecao_api_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoInspecao", ex.getMessage());
            } else {
                Log.e("rlFotoInspecao", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    /**
     * Reads every linked photo and buckets it by inspection id. For rows with inspecao_id 3, 3 and
     * 5 the result is {3: [first, second], 5: [third]}. Each list keeps cursor order, while
     * HashMap key order is undefined. On an exception, the map holds whatever was grouped so far.
     */
    public HashMap<Integer, List<FlaggedItem>> findAllGroupedByInspecao() {
        StringBuilder query = new StringBuilder();

        query
                .append("SELECT ")
                .append(TextUtils.join(", ", COLUMNS))
                .append(" FROM ")
                .append(TABLE);

        Cursor cursor = null;
        HashMap<Integer, List<FlaggedItem>> resultList = new HashMap<>();
        try {
            cursor = database.rawQuery(query.toString(), null);

            if (cursor.moveToFirst()) {
                do {
                    FlaggedItem foto = new FlaggedItem();
                    // Same per-row mapping as fromCursor, written out inline.
                    fillFromCursor(foto, cursor);
                    foto.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("inspecao_id")));
                    foto.setAmount(cursor.getInt(cursor.getColumnIndexOrThrow("inspecao_api_id")));
                    foto.setFlag(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_foto_inicial"))));

                    if (!resultList.containsKey(foto.getPosition())) {
                        resultList.put(foto.getPosition(), new LinkedList<FlaggedItem>());
                    }

                    resultList.get(foto.getPosition()).add(foto);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoInspecao", ex.getMessage());
            } else {
                Log.e("rlFotoInspecao", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    public Integer countOrphans() {
        String query = ORPHANS;

        Cursor cursor = null;
        Integer resultado = 0;
        try {
            cursor = database.rawQuery(query, null);

            // Counts rows, not distinct inspections: two photos linked to one missing inspection
            // give 2. The result stays 0 if the query throws.
            resultado = cursor.getCount();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoInspecao", ex.getMessage());
            } else {
                Log.e("rlFotoInspecao", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultado;
    }

    @Override
    protected FlaggedItem fromCursor(Cursor resultCursor) {
        FlaggedItem result = new FlaggedItem();

        fillFromCursor(result, resultCursor);

        result.setPosition(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("inspecao_id")));
        result.setAmount(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("inspecao_api_id")));
        result.setFlag(DatabaseHelper.intToBool(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("is_foto_inicial"))));

        return result;
    }
}
