/*
 * Stores user credentials in tbUsuario and reads them back through one shared instance. Each
 * getter runs a query without ORDER BY and reads only the first row returned. Errors are logged
 * and turned into a null result. The expires value is saved as text and parsed back with
 * Long.parseLong. saveUser inserts a row built from an AppListing, and updateUser overwrites
 * chave, expires and refreshToken on every row of the table.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;
import app.entity.AppListing;

public class UserDao {
    private static UserDao instance;
    private final SQLiteDatabase db;

    private UserDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static UserDao getInstance(Context context) {
        if (instance == null)
            instance = new UserDao(context);

        return instance;
    }

    public void clear() {
        db.execSQL("DELETE FROM tbUsuario");
    }

    /**
     * Builds an AppListing from email, chave, refreshToken and the parsed expires of the first
     * row. If expires is NULL or not numeric, parseLong throws, the error is caught, and the
     * method returns null.
     */
    public AppListing getUser() {
        Cursor c = null;

        AppListing user = null;
        String email, key, refreshToken;
        Long expires;

        try {
            String sql = "SELECT * FROM tbUsuario";

            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    email = c.getString(c.getColumnIndexOrThrow("email"));
                    key = c.getString(c.getColumnIndexOrThrow("chave"));
                    refreshToken = c.getString(c.getColumnIndexOrThrow("refreshToken"));
                    expires = Long.parseLong(c.getString(c.getColumnIndexOrThrow("expires")));

                    user = new AppListing(email, key, refreshToken, expires);
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUsuario", e.getMessage());
            else
                Log.e("tbUsuario", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return (user);
    }

    /**
     * Returns null when the table is empty or the query fails.
     */
    public String getKey() {
        Cursor c = null;

        String key = null;

        try {
            String sql = "SELECT chave FROM tbUsuario";

            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    key = c.getString(c.getColumnIndexOrThrow("chave"));
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUsuario", e.getMessage());
            else
                Log.e("tbUsuario", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return (key);
    }

    /**
     * For example, a stored "1700000000" becomes 1700000000L, while a stored "null" fails to parse
     * and the method returns null.
     */
    public Long getExpires() {
        Cursor c = null;

        Long expires = null;

        try {
            String sql = "SELECT expires FROM tbUsuario";

            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    expires = Long.parseLong(c.getString(c.getColumnIndexOrThrow("expires")));

                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUsuario", e.getMessage());
            else
                Log.e("tbUsuario", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return (expires);
    }

    /**
     * Returns null when the table has no row or the query fails.
     */
    public Integer getId() {
        Cursor c = null;

        Integer id = null;

        try {
            String sql = "SELECT id FROM tbUsuario";

            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    id = c.getInt(c.getColumnIndexOrThrow("id"));

                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUsuario", e.getMessage());
            else
                Log.e("tbUsuario", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return (id);
    }

    /**
     * Returns null when there is no row or an error occurs.
     */
    public String getRefreshToken() {
        Cursor c = null;

        String refreshToken = null;

        try {
            String sql = "SELECT refreshToken FROM tbUsuario";

            c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    refreshToken = c.getString(c.getColumnIndexOrThrow("refreshToken"));

                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUsuario", e.getMessage());
            else
                Log.e("tbUsuario", "Ocorreu um erro");
        } finally {
            if (c != null)
                c.close();
        }

        return (refreshToken);
    }

    /**
     * Fields are mapped as follows: getTitle goes to email, getPackageName to chave, getIconUrl to
     * refreshToken, and getSizeBytes to expires as text. insert returns -1 on failure, so true
     * means a row was added. Existing rows are not removed, and the getters read only the first
     * row.
     */
    public boolean saveUser(AppListing user) {
        ContentValues values = new ContentValues();
        values.put("email", user.getTitle());
        values.put("chave", user.getPackageName());
        values.put("refreshToken", user.getIconUrl());
        values.put("expires", String.valueOf(user.getSizeBytes()));

        long result = db.insert("tbUsuario", null, values);

        return (result >= 0);
    }

    public void updateUser(String chave, Long expires, String refreshToken) {
        // A null expires becomes the text "null" here, which getExpires later fails to parse and
        // reports as null.
        String expiresBD = String.valueOf(expires);

        // With no WHERE clause, every row in tbUsuario is updated.
        String sql = "UPDATE tbUsuario " +
                "SET chave = "+ DatabaseHelper.quoteSql(chave) +"," +
                    "expires = "+ DatabaseHelper.quoteSql(expiresBD) +"," +
                    "refreshToken = "+ DatabaseHelper.quoteSql(refreshToken);

        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbUsuario", e.getMessage());
            else
                Log.e("tbUsuario", "Ocorreu um erro");
        } finally {
            db.endTransaction();
        }
    }
}
