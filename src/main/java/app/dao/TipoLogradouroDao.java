/*
 * Manages the tbTipoLogradouro table of id and description pairs through one shared instance
 * holding a writable database handle. insertAll loads rows in one transaction and stores
 * descriptions in upper case. clear empties the table, getAll lists rows by description, getById
 * fetches one row, and findIdByDescricao maps an exact description to its id. Because stored text
 * is upper case and matching is exact, lookups must pass upper-case descriptions to find a row.
 * Errors are logged and swallowed.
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
import app.entity.TaggedValue;
import app.model6.CodeDescription;

/**
 * 
 * Tabela de TipoLogradouro
 * 
 */
public class TipoLogradouroDao {

	/**
	 * Created on first use by getInstance and kept for later calls.
	 */
	private static TipoLogradouroDao INSTANCE = null;
	private final SQLiteDatabase db;

	private TipoLogradouroDao(Context context) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static TipoLogradouroDao getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new TipoLogradouroDao(context);
		}

		return INSTANCE;
	}

	public void clear() {
		// Removes all rows immediately, outside any transaction.
		db.execSQL("DELETE FROM tbTipoLogradouro");
	}

	public ArrayList<TaggedValue> getAll() {

		Cursor c = null;
		ArrayList<TaggedValue> lst = new ArrayList<>();
		try {
			// Results are ordered with the Unicode-aware collation and wrapped as TaggedValue
			// objects with a null third argument.
			c = db.rawQuery("SELECT id,descricao FROM tbTipoLogradouro ORDER BY descricao COLLATE UNICODE", null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						TaggedValue v = new TaggedValue(c.getInt(c.getColumnIndexOrThrow("id")),
								c.getString(c.getColumnIndexOrThrow("descricao")), null);
						lst.add(v);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoLogradouro", e.getMessage());
			else
				Log.e("tbTipoLogradouro", "Ocorreu um erro");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lst;
	}

	/**
	 * Never returns null. When no row has this id or the query fails, the caller gets the freshly
	 * constructed CodeDescription, untouched by any setter. Concatenating an int into the SQL
	 * cannot introduce quotes.
	 */
	public CodeDescription getById(int id) {

		Cursor c = null;
		CodeDescription item = new CodeDescription();
		// SELECT * returns every column, but only id and descricao are read from the row.
		String sql = "SELECT * FROM tbTipoLogradouro WHERE id = " + id;
		try {
			c = db.rawQuery(sql, null);
			if (c != null) {
				if (c.moveToFirst()) {
					item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
					item.setDescription(c.getString(c.getColumnIndexOrThrow("descricao")));
				}
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoLogradouro", e.getMessage());
			else
				Log.e("tbTipoLogradouro", "Ocorreu um erro");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return item;
	}

	/**
	 * Returns the first id whose description matches exactly, or null when there is no match or
	 * the query fails. Because insertAll stores descriptions in upper case, a lower-case argument
	 * finds nothing.
	 */
	public Integer findIdByDescricao(String descricao) {

		Cursor c = null;
		Integer id = null;
		String sql = "SELECT id FROM tbTipoLogradouro WHERE descricao = ?";
		try {
			c = db.rawQuery(sql, new String[] { descricao });
			if (c != null) {
				if (c.moveToFirst()) {
					// There is no isNull check here, so a NULL id column would come back from
					// getInt as 0 rather than null.
					id = c.getInt(c.getColumnIndexOrThrow("id"));
				}
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoLogradouro", e.getMessage());
			else
				Log.e("tbTipoLogradouro", "Ocorreu um erro");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return id;
	}

	/**
	 * Inserts every item with one compiled statement inside a single transaction; any exception
	 * leaves it unmarked, so endTransaction rolls back all rows.
	 */
	public void insertAll(List<CodeDescription> lst) {
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
			String sql = "INSERT INTO tbTipoLogradouro(id,descricao) VALUES (?, ?)";
			stmt = db.compileStatement(sql);
			for (CodeDescription item : lst) {
				if (item.getId() != null)
					stmt.bindLong(1, item.getId());
				if (item.getDescription() != null)
					stmt.bindString(2, item.getDescription().toUpperCase());
				stmt.executeInsert();
				// Resets the bindings so a null id or description on the next item is stored as
				// NULL instead of repeating this item's value.
				stmt.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoLogradouro", e.getMessage());
			else
				Log.e("tbTipoLogradouro", "Ocorreu um erro");
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			// Always ends the transaction, committing only if setTransactionSuccessful was
			// reached.
			db.endTransaction();
		}
	}

}
