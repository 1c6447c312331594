/*
 * Stores and reads per-area sync flags in tbControleSincArea. It uses the writable database from
 * DatabaseHelper, held by one lazily created instance. getPendingAreaIds narrows a caller's ids to
 * those still flagged with is_atualizacao false, and getPreSelectedAreaIds lists the areas to show
 * as chosen. markAreasForUpdate and setUserAreaSelect rewrite the is_user_select and
 * is_atualizacao flags. Every method that catches an error only logs it, so a caller sees a short
 * or empty list, or an unchanged table, instead of an exception.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AreaSyncControl {
	private static AreaSyncControl instance;
	private final SQLiteDatabase database;

	private AreaSyncControl(Context context) {
		database = DatabaseHelper.getInstance(context).getWritableDatabase();
	}
	/**
	 * The context of the first call opens the database; contexts passed on later calls are
	 * ignored.
	 */
	public static AreaSyncControl getInstance(Context context){
		if (instance==null){
			instance = new AreaSyncControl(context);
		}
		return instance;
	}
	public void clear() {
		database.execSQL("DELETE FROM tbControleSincArea ");
	}

	/**
	 * Runs one query per id and keeps input order. Ids without a row, or whose row has
	 * is_atualizacao true, are dropped, and an id with several matching rows is added once per
	 * row. Example: for input [3, 7] where only 7 has a row with is_atualizacao false, the result
	 * is [7]. A null list throws at the loop, outside any try.
	 */
	public ArrayList<Integer> getPendingAreaIds(ArrayList<Integer> areaIds) {
		ArrayList<Integer> areaIdsSync = new ArrayList<>();
		for (Integer areaId:areaIds) {
			String query = "SELECT area_id FROM tbControleSincArea WHERE is_atualizacao = " + DatabaseHelper.boolToInt(false) + " AND area_id = " + areaId;
			Cursor cursor = null;
			// A failed query for one id is logged, and the loop goes on with the next id.
			try {
				cursor = database.rawQuery(query, null);
				if (cursor != null && cursor.moveToFirst()) {
					do{
						areaIdsSync.add( cursor.getInt(cursor.getColumnIndexOrThrow("area_id")));
					}while (cursor.moveToNext());
				}
			} catch (Exception e) {
				String errorMessage = ".getAreasPreSelecionadasParaSincronizar ";
				if (e.getMessage() == null) {
					errorMessage += "Ocorreu um erro";

				} else {
					errorMessage += e.getMessage();
				}
				Log.e("tbControleSincArea", errorMessage);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return areaIdsSync;
	}

	/**
	 * Picks areas whose control row has is_atualizacao false and at least one tbOrdemServico row,
	 * or whose row has is_user_select or is_atualizacao true. DISTINCT removes the repeats that
	 * several order rows for one area would produce.
	 */
	public ArrayList<Integer> getPreSelectedAreaIds() {
		String query = "SELECT DISTINCT a.id FROM tbAreas AS a INNER JOIN tbControleSincArea AS ca ON a.id= ca.area_id LEFT JOIN tbOrdemServico AS os ON os.area_id = a.id WHERE (os.area_id = ca.area_id AND ca.is_atualizacao = " + DatabaseHelper.boolToInt(false) + ")" +
				" OR ca.is_user_select = " + DatabaseHelper.boolToInt(true) +
				" OR ca.is_atualizacao = " + DatabaseHelper.boolToInt(true);

		// Lista de area ids selecionados...
		ArrayList<Integer> areaIds = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, null);

			// No match gives an empty list; on an error the list holds whatever was read before
			// it.
			if (cursor != null && cursor.moveToFirst()) {
				do{
					areaIds.add( cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			String errorMessage = ".getPreSelecionarTodasAreas ";
			if (e.getMessage() == null) {
				errorMessage += "Ocorreu um erro";

			} else {
				errorMessage += e.getMessage();
			}
			Log.e("tbControleSincArea", errorMessage);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return areaIds;
	}

	/**
	 * All updates share one transaction, so one failure is logged and endTransaction rolls back
	 * every row. An empty list commits nothing.
	 */
	public void markAreasForUpdate(List<Integer> areaIds) {
		String updQuery = "UPDATE tbControleSincArea SET is_user_select = "+DatabaseHelper.boolToInt(false)+",is_atualizacao = "+DatabaseHelper.boolToInt(true)+" WHERE area_id = ";
		database.beginTransaction();
		try{
			for (Integer id : areaIds) {
				database.execSQL(updQuery + id);
			}
			database.setTransactionSuccessful();
		}catch (Exception e){
			String errorMessage = ".updateIdsParaAtualizacao ";
			if (e.getMessage()==null){
				errorMessage+="Ocorreu um erro";
			}else {
				errorMessage+=e.getMessage();
			}
			Log.e("tbControleSincArea",errorMessage);
		}finally {
			database.endTransaction();
		}

	}
	/**
	 * A single update outside a transaction; an area with no control row is left unchanged.
	 */
	public void setUserAreaSelect(Integer areaId, boolean isUserSelect) {
		String query = "UPDATE tbControleSincArea SET is_user_select = "+DatabaseHelper.boolToInt(isUserSelect)+" WHERE area_id = "+areaId;
		try{
			database.execSQL(query);
		}catch (Exception e){
			String errorMessage = ".updateUserAreaSelect ";
			if (e.getMessage()==null){
				errorMessage+="Ocorreu um erro";
			}else {
				errorMessage+=e.getMessage();
			}
			Log.e("tbControleSincArea",errorMessage);
		}

	}
}
