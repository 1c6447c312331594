/*
 * Keeps the tbTipoCadastro lookup table of id and description pairs in the app's SQLite database.
 * One shared instance holds a writable handle from DatabaseHelper that all of its methods use.
 * insertAll loads a list inside one transaction, clear empties the table, getAll reads every row
 * sorted by description, and findIdByDescricao maps a description back to its id. Each method
 * catches and logs its own exceptions, so callers get an empty or partial list, a null id or a
 * rolled-back load instead of an exception.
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
 * Tabela de Tipo de Cadastro
 * 
 */
public class TipoCadastroDao {

	/**
	 * Created on the first getInstance call and then reused for the rest of the process.
	 */
	private static TipoCadastroDao INSTANCE = null;
	private final SQLiteDatabase db;

	private TipoCadastroDao(Context context) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static TipoCadastroDao getInstance(Context context) {
		if (INSTANCE == null) {
			// Only the first caller's context is used to open the database; contexts passed later
			// are ignored.
			INSTANCE = new TipoCadastroDao(context);
		}

		return INSTANCE;
	}

	public void clear() {
		// Runs outside any transaction of its own, so the delete takes effect immediately unless a
		// caller already has a transaction open.
		db.execSQL("DELETE FROM tbTipoCadastro");
	}

	public ArrayList<TaggedValue> getAll() {

		Cursor c = null;
		ArrayList<TaggedValue> lst = new ArrayList<>();
		try {
			// COLLATE UNICODE is Android's Unicode-aware collation, so accented descriptions sort
			// near their base letters instead of by raw byte value.
			c = db.rawQuery("SELECT id, descricao FROM tbTipoCadastro ORDER BY descricao COLLATE UNICODE", null);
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
			// The error is only logged, so any rows already added before the failure are still
			// returned.
			if (e.getMessage() != null)
				Log.e("tbTipoCadastro", e.getMessage());
			else
				Log.e("tbTipoCadastro", "Ocorreu um erro");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lst;
	}

	/**
	 * Matches the description exactly and returns the id of the first matching row. Returns null
	 * when nothing matches or the query fails. A null argument makes argument binding throw, and
	 * that exception is caught here, so a null argument also yields null.
	 */
	public Integer findIdByDescricao(String descricao) {

		Cursor c = null;
		Integer id = null;
		String sql = "SELECT id FROM tbTipoCadastro WHERE descricao = ?";
		try {
			c = db.rawQuery(sql, new String[] { descricao });
			if (c != null) {
				if (c.moveToFirst()) {
					// Without this check, getInt would read a NULL id as 0 instead of leaving the
					// result null.
					if (!c.isNull(c.getColumnIndexOrThrow("id")))
						id = c.getInt(c.getColumnIndexOrThrow("id"));
				}
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoCadastro", e.getMessage());
			else
				Log.e("tbTipoCadastro", "Ocorreu um erro");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return id;
	}

	/**
	 * A single compiled statement is reused for every item inside one transaction. Either all rows
	 * are committed, or any exception leaves the transaction unmarked and endTransaction rolls
	 * back every insert.
	 */
	public void insertAll(List<CodeDescription> lst) {
		db.beginTransaction();
		SQLiteStatement stmt = null;
		try {
			String sql = "INSERT INTO tbTipoCadastro(id,descricao) VALUES (?, ?)";
			stmt = db.compileStatement(sql);
			for (CodeDescription item : lst) {
				// A null id or description leaves that parameter unbound, which SQLite inserts as
				// NULL. clearBindings below stops the previous item's value from filling that slot
				// instead.
				if (item.getId() != null)
					stmt.bindLong(1, item.getId());
				if (item.getDescription() != null)
					stmt.bindString(2, item.getDescription());
				stmt.executeInsert();
				stmt.clearBindings();
			}
			// Reached only when every insert succeeded; without this call, endTransaction would
			// undo the whole load.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoCadastro", e.getMessage());
			else
				Log.e("tbTipoCadastro", "Ocorreu um erro");
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			db.endTransaction();
		}
	}
}
