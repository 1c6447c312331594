/*
 * Manages tbTipoDefeitoEncontrado, the table of found-defect types stored as id and description
 * pairs, through one shared instance that owns a writable database handle. insertAll stores, in a
 * single transaction, only the defects whose getRelatedToWork is false. getAll returns every row
 * sorted by description, and findIdsByDescricoes maps a semicolon-separated list of descriptions
 * to ids position by position. Exceptions are logged and swallowed in each method, leaving empty
 * lists, null entries or a rolled-back load.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import app.model6.CodeDescription;
import app.model6.FoundDefect;

/**
 * 
 * Tabela de Tipo de Defeito Encontrado
 * 
 */
public class TipoDefeitoEncontradoDao {

	/**
	 * Lazily created by getInstance and shared by every caller afterwards.
	 */
	private static TipoDefeitoEncontradoDao INSTANCE = null;
	private final SQLiteDatabase db;

	private TipoDefeitoEncontradoDao(Context context) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static TipoDefeitoEncontradoDao getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new TipoDefeitoEncontradoDao(context);
		}

		return INSTANCE;
	}

	public void clear() {
		// Deletes every row immediately; it has no transaction of its own.
		db.execSQL("DELETE FROM tbTipoDefeitoEncontrado");
	}

	public ArrayList<CodeDescription> getAll() {

		Cursor c = null;
		ArrayList<CodeDescription> lst = new ArrayList<>();
		try {
			// Unicode-aware collation keeps accented descriptions next to their unaccented forms
			// in the sorted list.
			c = db.rawQuery("SELECT id,descricao FROM tbTipoDefeitoEncontrado ORDER BY descricao COLLATE UNICODE", null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						CodeDescription item = new CodeDescription();
						item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
						item.setDescription((c.getString(c.getColumnIndexOrThrow("descricao"))));
						lst.add(item);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoDefeitoEncontrado", e.getMessage());
			else
				Log.e("tbTipoDefeitoEncontrado", "Ocorreu um erro");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lst;
	}

	/**
	 * Returns one id per ';'-separated piece, in input order, with null wherever a piece matches
	 * no row or its lookup fails. For example, "X;Y;Z" with only Y present gives [null, idY,
	 * null].
	 */
	public Integer[] findIdsByDescricoes(String descricoes) {
		
		Cursor c = null;
		Integer[] ids = new Integer[0];
		// An empty string short-circuits to a zero-length array; a null argument throws
		// NullPointerException before any try.
		if(!descricoes.equals("")){
			// split removes trailing empty strings, so "X;;" has length 1. Inner empty pieces are
			// kept and looked up as empty descriptions.
			String[] singlSplit = descricoes.split(";");
			ids = new Integer[singlSplit.length];
			for (int i = 0; i < singlSplit.length; i++) {
				try {
					c = db.rawQuery("SELECT id FROM tbTipoDefeitoEncontrado WHERE descricao = ?", new String[] { singlSplit[i] });
					if (c != null) {
						if (c.moveToFirst()) {
							// If several rows share a description, the first returned row's id is
							// used.
							ids[i] = c.getInt(c.getColumnIndexOrThrow("id"));
						}
					}
				} catch (Exception e) {
					if (e.getMessage() != null)
						Log.e("tbTipoDefeitoEncontrado", e.getMessage());
					else
						Log.e("tbTipoDefeitoEncontrado", "Ocorreu um erro");
				} finally {
					// Each iteration opens its own cursor, so it must be closed before the
					// variable is overwritten.
					if (c != null) {
						c.close();
					}
				}
			}			
		}
		return ids;
	}

	public void insertAll(List<FoundDefect> lst) {
		db.beginTransaction();
		SQLiteStatement stmt = null;
		try {
			String sql = "INSERT INTO tbTipoDefeitoEncontrado(id,descricao) VALUES (?, ?);";
			stmt = db.compileStatement(sql);
			for (FoundDefect item : lst) {
				// Defects related to work are skipped entirely and never reach the table.
				if (!item.getRelatedToWork()) {
					if (item.getId() != null)
						stmt.bindLong(1, item.getId());
					if (item.getDescription() != null)
						stmt.bindString(2, item.getDescription());
					stmt.executeInsert();
					// Clears this item's values so the next item's null fields become NULL instead
					// of inheriting these values.
					stmt.clearBindings();					
				}
			}
			// Only reached when every insert succeeded; otherwise endTransaction rolls back the
			// whole list.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoDefeitoEncontrado", e.getMessage());
			else
				Log.e("tbTipoDefeitoEncontrado", "Ocorreu um erro");
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			db.endTransaction();
		}
	}
	
}
