/*
 * Manages photos linked to service orders through the rlFotoOrdem link table, joined to the photo
 * table as ft and fo. Reads select COLUMNS, so fromCursor fills the photo fields through
 * fillFromCursor, puts the order id in position and puts the initial-photo marker in flag. Deletes
 * run in transactions that remove links together with their photos. The orphan queries look for
 * order ids missing from u_id in tbOrdemServico. A single instance is cached in a static field.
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

public class OrderPhotoDao extends BaseDao<FlaggedItem, Integer> {

    /**
     * Join expression that hides BaseDao.TABLE; statements on the bare photo table name
     * BaseDao.TABLE explicitly.
     */
    private static final String TABLE = BaseDao.TABLE + " ft INNER JOIN rlFotoOrdem fo ON ft.id = fo.foto_id";
    private static final String COLUMNS[] = new String[]{
            "ft.id",
            "ft.nome",
            "ft.diretorio",
            "ft.latitude",
            "ft.longitude",
            "ft.data",
            "fo.ordem_id",
            "fo.is_foto_inicial"
    };
    /**
     * Returns one row per link whose order id is absent from tbOrdemServico.u_id and whose photo
     * row still exists.
     */
    private static final String ORPHANS = "SELECT fo.ordem_id FROM rlFotoOrdem fo INNER JOIN " + BaseDao.TABLE + " ft ON fo.foto_id = ft.id WHERE fo.ordem_id NOT IN (SELECT u_id FROM tbOrdemServico)";
    private static OrderPhotoDao instance;

    private OrderPhotoDao(Context context) {
        super(context);
    }

    /**
     * The first call's context creates the instance; later arguments are ignored.
     */
    public static OrderPhotoDao getInstance(Context context) {
        if (instance == null) {
            instance = new OrderPhotoDao(context);
        }

        return instance;
    }
    /**
     * Returns, without running it, an upsert of the link row: the photo id, the order id from
     * position, and the flag converted to an integer. The photo row needs BaseDao.insertSql
     * separately.
     */
    public static String insertSql(FlaggedItem object) {
        return "INSERT OR REPLACE INTO rlFotoOrdem ( " +
                "foto_id," +
                "ordem_id," +
                "is_foto_inicial" +
                ") " +
                "VALUES (" +
                object.getId() + "," +
                object.getPosition() + "," +
                DatabaseHelper.boolToInt(object.getFlag()) +
                ")";
    }

    public void deleteAll() {
        String all = "DELETE FROM rlFotoOrdem";

        database.beginTransaction();

        try {
            // The linked photos must be removed while the links still exist
            String fotosOrfas = "DELETE FROM " + BaseDao.TABLE + " WHERE id IN (SELECT foto_id FROM rlFotoOrdem)";

            database.execSQL(fotosOrfas);

            // Because both statements share one transaction, a failure in either rolls back both,
            // keeping links and photos in step.
            database.execSQL(all);

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoOrdem", ex.getMessage());
            } else {
                Log.e("rlFotoOrdem", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Each statement filters on the photo id itself, so the order of the two does not matter. A
     * null id makes both statements match nothing.
     */
    public void deleteByPhotoId(Integer photoId) {
        String pivot = "DELETE FROM rlFotoOrdem WHERE foto_id = " + photoId;
        String photo = "DELETE FROM " + BaseDao.TABLE + " WHERE id = " + photoId;

        database.beginTransaction();

        try {
            database.execSQL(pivot);
            database.execSQL(photo);

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoOrdem", ex.getMessage());
            } else {
                Log.e("rlFotoOrdem", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes one order's photos and then its links in one transaction. Example: with links (photo
     * 10, order 7) and (photo 11, order 7) and ordemId 7, photos 10 and 11 are deleted, then both
     * links. If either statement throws, both are rolled back.
     */
    public void deleteByOrdemId(Integer ordemId) {
        String pivot = "DELETE FROM rlFotoOrdem WHERE ordem_id = " + ordemId;
        String photo = "DELETE FROM " + BaseDao.TABLE + " WHERE id IN (SELECT foto_id FROM rlFotoOrdem WHERE ordem_id = " + ordemId + ")";

        database.beginTransaction();

        try {
            // The photo query needs the links, so they are removed last
            database.execSQL(photo);
            database.execSQL(pivot);

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoOrdem", ex.getMessage());
            } else {
                Log.e("rlFotoOrdem", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns all photos of one order, initial or not. findNotInitialByOrdem and
     * findInitialByOrdem add an is_foto_inicial test to this same query.
     */
    public List<FlaggedItem> findByOrdem(Integer ordemId) {
        StringBuilder query = new StringBuilder();

        query
                .append("SELECT ")
                .append(TextUtils.join(", ", COLUMNS))
                .append(" FROM ")
                .append(TABLE)
                .append(" WHERE fo.ordem_id = ")
                .append(ordemId);

        return queryList(query.toString());
    }

    public List<FlaggedItem> findNotInitialByOrdem(Integer ordemId) {
        StringBuilder query = new StringBuilder();

        query
                .append("SELECT ")
                .append(TextUtils.join(", ", COLUMNS))
                .append(" FROM ")
                .append(TABLE)
                .append(" WHERE fo.ordem_id = ")
                .append(ordemId)
                .append(" AND fo.is_foto_inicial = ")
                .append(DatabaseHelper.boolToInt(false));

        return queryList(query.toString());
    }

    public List<FlaggedItem> findInitialByOrdem(Integer ordemId) {
        StringBuilder query = new StringBuilder();

        query
                .append("SELECT ")
                .append(TextUtils.join(", ", COLUMNS))
                .append(" FROM ")
                .append(TABLE)
                .append(" WHERE fo.ordem_id = ")
                .append(ordemId)
                .append(" AND fo.is_foto_inicial = ")
                .append(DatabaseHelper.boolToInt(true));

        return queryList(query.toString());
    }

    /**
     * Buckets every linked photo by order id through fromCursor. Each list is in cursor order and
     * key order is undefined. For links to orders 4, 9 and 4 the result is {4: [first, third], 9:
     * [second]}. On an exception, the partly built map is returned.
     */
    public HashMap<Integer, List<FlaggedItem>> findAllGroupedByOrdem() {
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
                    FlaggedItem foto = fromCursor(cursor);

                    if (!resultList.containsKey(foto.getPosition())) {
                        resultList.put(foto.getPosition(), new LinkedList<FlaggedItem>());
                    }

                    resultList.get(foto.getPosition()).add(foto);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoOrdem", ex.getMessage());
            } else {
                Log.e("rlFotoOrdem", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    /**
     * Uses the same condition as ORPHANS but with DISTINCT, so each order id that has photos but
     * no row in tbOrdemServico appears once. Two photos of missing order 12 give [12] here and a
     * count of 2 from countOrphans.
     */
    public List<Integer> getOrdemIds() {
        String query = "SELECT DISTINCT fo.ordem_id FROM rlFotoOrdem fo INNER JOIN tbFoto ft ON fo.foto_id = ft.id WHERE fo.ordem_id NOT IN (SELECT u_id FROM tbOrdemServico)";

        Cursor cursor = null;
        List<Integer> resultList = new ArrayList<>();
        try {
            cursor = database.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    resultList.add(cursor.getInt(cursor.getColumnIndexOrThrow("ordem_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoOrdem", ex.getMessage());
            } else {
                Log.e("rlFotoOrdem", "Ocorreu um erro");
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

            // getCount forces the whole result to be read. The value is a row count, and it stays
            // 0 if the query throws.
            resultado = cursor.getCount();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoOrdem", ex.getMessage());
            } else {
                Log.e("rlFotoOrdem", "Ocorreu um erro");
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

        result.setPosition(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("ordem_id")));
        result.setFlag(DatabaseHelper.intToBool(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("is_foto_inicial"))));

        return result;
    }
}
