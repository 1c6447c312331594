/*
 * Manages photos linked to poles through the rlFotoPoste link table, joined to the photo table as
 * ft and fp. Besides the shared photo fields, a NamedItem carries the pole id in position, the
 * pole API id in amount, the main-photo marker in enabled and, where it is read, the plaqueta text
 * in label. Deletes remove links and photos together in a transaction. The API-id and count
 * queries consider only links with a non-null poste_api_id whose photo row exists.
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

import app.model.NamedItem;

public class PolePhotoDao extends BaseDao<NamedItem, Integer> {

    /**
     * Join expression that hides BaseDao.TABLE; statements on the bare photo table use
     * BaseDao.TABLE.
     */
    private static final String TABLE = BaseDao.TABLE + " ft INNER JOIN rlFotoPoste fp ON ft.id = fp.foto_id";
    /**
     * The trailing comma after the last entry is allowed in a Java array initializer and adds no
     * element. TextUtils.join therefore produces ten names with no trailing separator.
     */
    private static final String COLUMNS[] = new String[]{
            "ft.id",
            "ft.nome",
            "ft.diretorio",
            "ft.latitude",
            "ft.longitude",
            "ft.data",
            "fp.poste_id",
            "fp.poste_api_id",
            "fp.plaqueta",
            "fp.is_foto_principal",
    };
    private static PolePhotoDao instance;

    /**
     * Protected, so subclasses can construct through it without going through the cached instance.
     */
    protected PolePhotoDao(Context context) {
        super(context);
    }

    public static PolePhotoDao getInstance(Context context) {
        if (instance == null) {
            instance = new PolePhotoDao(context);
        }

        return instance;
    }

    /**
     * Builds an upsert of the link row: the photo id, the pole id from position, enabled as the
     * is_foto_principal integer, and label quoted as plaqueta. poste_api_id is not written, and
     * nothing is executed here.
     */
    public static String insertSql(NamedItem object) {
        return "INSERT OR REPLACE INTO rlFotoPoste (" +
                " foto_id," +
                " poste_id," +
                " is_foto_principal," +
                "plaqueta)" +
                " VALUES (" +
                object.getId() + ", " +
                object.getPosition() + ", " +
                DatabaseHelper.boolToInt(object.getEnabled()) + ", " +
                DatabaseHelper.quoteSql(object.getLabel()) +
                ")";
    }

    public void deleteAll() {
        String all = "DELETE FROM rlFotoPoste";

        database.beginTransaction();

        try {
            // The linked photos must be removed while the links still exist
            String fotosOrfas = "DELETE FROM " + BaseDao.TABLE + " WHERE id IN ( SELECT foto_id FROM rlFotoPoste)";

            database.execSQL(fotosOrfas);

            database.execSQL(all);

            // A failure in either delete skips this call, so endTransaction rolls both back.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoPoste", ex.getMessage());
            } else {
                Log.e("rlFotoPoste", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Both statements use the photo id directly, so their order does not matter; a null id matches
     * nothing.
     */
    public void deleteByPhotoId(Integer photoId) {
        String pivot = "DELETE FROM rlFotoPoste WHERE foto_id = " + photoId;
        String photo = "DELETE FROM " + BaseDao.TABLE + " WHERE id = " + photoId;

        database.beginTransaction();

        try {
            database.execSQL(pivot);
            database.execSQL(photo);

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoPoste", ex.getMessage());
            } else {
                Log.e("rlFotoPoste", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns all photos of one pole, mapped by fromCursor, which leaves label unread.
     */
    public List<NamedItem> findByPoste(Integer posteId) {
        StringBuilder query = new StringBuilder();

        query
                .append("SELECT ")
                .append(TextUtils.join(", ", COLUMNS))
                .append(" FROM ")
                .append(TABLE)
                .append(" WHERE fp.poste_id = ")
                .append(posteId);

        return queryList(query.toString());
    }

    /**
     * Adds a LEFT JOIN to tbPoste on poste_uid and sorts by pole id. Only COLUMNS are selected, so
     * no tbPoste value reaches the items. Each photo is grouped under its pole id; for example,
     * rows for poles 2, 2 and 8 give {2: [first, second], 8: [third]}. Unlike fromCursor, this
     * path also fills label from plaqueta.
     */
    public HashMap<Integer, List<NamedItem>> findAllGroupedByPoste() {
        StringBuilder query = new StringBuilder();

        query
                .append("SELECT ")
                .append(TextUtils.join(", ", COLUMNS))
                .append(" FROM ")
                .append(TABLE)
                .append(" LEFT JOIN tbPoste p ON p.poste_uid = fp.poste_id")
                .append(" ORDER BY fp.poste_id");

        Cursor cursor = null;
        HashMap<Integer, List<NamedItem>> resultList = new HashMap<>();
        try {
            cursor = database.rawQuery(query.toString(), null);

            if (cursor.moveToFirst()) {
                do {
                    NamedItem foto = new NamedItem();
                    fillFromCursor(foto, cursor);
                    foto.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    foto.setAmount(cursor.getInt(cursor.getColumnIndexOrThrow("poste_api_id")));
                    foto.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
                    foto.setEnabled(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_foto_principal"))));

                    if (!resultList.containsKey(foto.getPosition())) {
                        resultList.put(foto.getPosition(), new LinkedList<NamedItem>());
                    }

                    resultList.get(foto.getPosition()).add(foto);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoPoste", ex.getMessage());
            } else {
                Log.e("rlFotoPoste", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    /**
     * Returns distinct, non-null pole API ids that still have an existing photo, in the order
     * SQLite returns them.
     */
    public List<Integer> getPosteApiIds() {
        String query = "SELECT DISTINCT fp.poste_api_id FROM rlFotoPoste fp INNER JOIN tbFoto ft ON fp.foto_id = ft.id WHERE fp.poste_api_id IS NOT NULL";

        Cursor cursor = null;
        List<Integer> resultList = new ArrayList<>();
        try {
            cursor = database.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    resultList.add(cursor.getInt(cursor.getColumnIndexOrThrow("poste_api_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoPoste", ex.getMessage());
            } else {
                Log.e("rlFotoPoste", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    public Integer countPostes() {
        // Counts link rows, not poles: one pole with three photos and an API id counts 3, and rows
        // with a null poste_api_id are left out. Returns 0 if the query throws.
        String query = "SELECT fp.poste_id FROM rlFotoPoste fp INNER JOIN tbFoto ft ON fp.foto_id = ft.id WHERE fp.poste_api_id IS NOT NULL";

        Cursor cursor = null;
        Integer resultado = 0;
        try {
            cursor = database.rawQuery(query, null);

            resultado = cursor.getCount();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("rlFotoPoste", ex.getMessage());
            } else {
                Log.e("rlFotoPoste", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultado;
    }

    @Override
    protected NamedItem fromCursor(Cursor resultCursor) {
        NamedItem result = new NamedItem();

        fillFromCursor(result, resultCursor);

        result.setPosition(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("poste_id")));
        result.setAmount(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("poste_api_id")));
        result.setEnabled(DatabaseHelper.intToBool(resultCursor.getInt(resultCursor.getColumnIndexOrThrow("is_foto_principal"))));

        return result;
    }



}
