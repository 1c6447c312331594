/*
 * Keeps a list of order ids in tbOrdemReabrir: addOrderId appends one, getOrderIds reads them all
 * back, and clearReopenedOrders empties the table. All three share one writable database, obtained
 * once through the private constructor when getInstance first runs.
 */
package app.dao3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public  class ReopenOrderDao {
    private static ReopenOrderDao instance;
    private final SQLiteDatabase db;

    private ReopenOrderDao(Context context) {
        this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static ReopenOrderDao getInstance(Context context) {
        if(instance == null) {
            instance = new ReopenOrderDao(context);
        }
        return instance;
    }

    /**
     * Deletes every row with no filter, so ids added after this call start a fresh list.
     */
    public void clearReopenedOrders() {
      this.db.execSQL("DELETE FROM tbOrdemReabrir");
    }

    /**
     * Ids come back in cursor order; an empty table or a caught error yields an empty list.
     */
    public List<Integer> getOrderIds() {
        Cursor cursor = null;
        List<Integer> ordemIds = new ArrayList<>();
        try {
            cursor = this.db.rawQuery("SELECT ordemId FROM tbOrdemReabrir", null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    ordemIds.add(cursor.getInt(cursor.getColumnIndexOrThrow("ordemId")));
                } while(cursor.moveToNext());
            }
        } catch(Exception e) {
            if(e.getMessage() != null) {
                Log.e("tbOrdemReabrir", e.getMessage());
            } else {
                Log.e("tbOrdemReabrir", "Ocorreu um erro");
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return ordemIds;
    }

    /**
     * No duplicate check is made here, and the row id or failure value returned by insert is
     * discarded.
     */
    public  void addOrderId(Integer ordemId) {
        ContentValues values = new ContentValues();
        values.put("ordemId", ordemId);
        this.db.insert("tbOrdemReabrir", null, values);
    }
}
