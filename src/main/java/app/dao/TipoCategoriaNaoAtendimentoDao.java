/*
 * Manages the tbTipoCategoiaNaoAtendimento table of category ids and descriptions through one
 * shared instance and one writable database handle. insertAll loads categories in a single
 * transaction, clear empties the table, and getAll lists them sorted by description.
 * findCategoriaDescricao follows a tbTipoImpedimento row's categoria_id to the description of its
 * category. Failures are logged and swallowed, so callers see empty or default results instead of
 * exceptions.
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
import app.entity.ExtraItem;
import app.entity.TaggedValue;
import app.model6.CodeDescription;

/**
 * 
 * Tabela de Categoria de Não Atendimento
 * 
 */
public class TipoCategoriaNaoAtendimentoDao {

	/**
	 * Created lazily by getInstance and kept afterwards, so every caller shares the same database
	 * handle.
	 */
	private static TipoCategoriaNaoAtendimentoDao INSTANCE = null;
	private final SQLiteDatabase db;

	private TipoCategoriaNaoAtendimentoDao(Context context) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static TipoCategoriaNaoAtendimentoDao getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new TipoCategoriaNaoAtendimentoDao(context);
		}

		return INSTANCE;
	}

	public void clear() {
		// Deletes all rows immediately; nothing here is wrapped in a transaction.
		db.execSQL("DELETE FROM tbTipoCategoiaNaoAtendimento");
	}

	public ArrayList<TaggedValue> getAll() {

		Cursor c = null;
		ArrayList<TaggedValue> lst = new ArrayList<>();
		try {
			// Rows come back ordered by description with the Unicode-aware collation; each becomes
			// a TaggedValue with null as its third argument.
			c = db.rawQuery("SELECT id,descricao FROM tbTipoCategoiaNaoAtendimento ORDER BY descricao COLLATE UNICODE", null);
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
				Log.e("tbTipoCategoiaNaoAtend", e.getMessage());
			else
				Log.e("tbTipoCategoiaNaoAtend", "Ocorreu um erro");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lst;
	}

	/**
	 * Finds the tbTipoImpedimento row whose description equals the argument, joins it to its
	 * category on categoria_id, and returns that category's description. When several rows match,
	 * only the first returned row is used. The result is an empty string when nothing matches or
	 * the query fails.
	 */
	public String findCategoriaDescricao(String descricao) {

		Cursor c = null;
		String catDesc = "";
		// The description goes into the SQL text through DatabaseHelper.quoteSql instead of being
		// bound as a parameter, which is why rawQuery receives null selection arguments.
		String sql = "SELECT cat.descricao FROM tbTipoCategoiaNaoAtendimento cat " + "INNER JOIN tbTipoImpedimento nat ON cat.id = nat.categoria_id "
				+ "WHERE nat.descricao = " + DatabaseHelper.quoteSql(descricao);
		try {
			c = db.rawQuery(sql, null);
			if (c != null) {
				if (c.moveToFirst()) {
					// Only cat.descricao is selected, and its result column is named plain
					// descricao, which is why the lookup by that name works.
					catDesc = c.getString(c.getColumnIndexOrThrow("descricao"));
				}
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoCategoiaNaoAtend", e.getMessage());
			else
				Log.e("tbTipoCategoiaNaoAtend", "Ocorreu um erro");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return catDesc;
	}

	/**
	 * Each ExtraItem is read through its CodeDescription type, so only its id and description are
	 * stored. All inserts share one transaction, so a single failure rolls back the whole list.
	 */
	public void insertAll(List<ExtraItem> lst) {
		SQLiteStatement stmt = null;
		db.beginTransaction();
		try {
			String sql = "INSERT INTO tbTipoCategoiaNaoAtendimento(id,descricao) VALUES (?, ?);";
			stmt = db.compileStatement(sql);
			for (CodeDescription item : lst) {
				// Null fields are left unbound and stored as NULL; clearBindings after each insert
				// keeps the previous item's values out of those slots.
				if (item.getId() != null)
					stmt.bindLong(1, item.getId());
				if (item.getDescription() != null)
					stmt.bindString(2, item.getDescription());
				stmt.executeInsert();
				stmt.clearBindings();
			}
			// Without this flag, endTransaction would discard every insert made in the loop.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e("tbTipoCategoiaNaoAtend", e.getMessage());
			else
				Log.e("tbTipoCategoiaNaoAtend", "Ocorreu um erro");
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			// Always ends the transaction, committing only if it was marked successful above.
			db.endTransaction();
		}
	}
}
