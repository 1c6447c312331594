/*
 * Tracks pole sync progress in tbControleSincPostes as a single control row. The getters read only
 * the first row and return null when it is missing or a read fails. The setters run UPDATEs with
 * no WHERE clause, so they touch every row and store nothing until saveSyncControl has inserted
 * one. Two progress pairs are kept, a last pole id with a partial count for the base sync and for
 * the update pass. setLastUpdateDate resets the update-pass id, and isEmpty reports whether either
 * last id is set.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.DatabaseHelper;

import java.util.Objects;

public class PosteSyncControl {
	private static PosteSyncControl instance;
	private final SQLiteDatabase database;

	private PosteSyncControl(Context context){
		this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static PosteSyncControl getInstance(Context context){
		if (instance==null){
			instance = new PosteSyncControl(context);
		}
		return instance;
	}

	public void clear() {
		database.execSQL("DELETE FROM tbControleSincPostes ");
	}

	/**
	 * Returns null for no row, a NULL column or an empty string; any other text is returned as
	 * stored. rawQuery runs before the try, so an error there reaches the caller instead of being
	 * logged.
	 */
	public String getLastUpdateDate() {
		// Nome da coluna na tabela SQLite que armazena a data da última atualização
		String columnName = "data_ultima_atualizacao";
		String dataUltimaAtualizacao =null;
		Cursor cursor = database.rawQuery("SELECT " + columnName + " FROM tbControleSincPostes", null);
		try {
			// Verificar se o cursor não é nulo e se pode mover-se para a primeira linha
			if (cursor != null && cursor.moveToFirst()) {
				dataUltimaAtualizacao = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
			}
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}
		finally {
			if (cursor!=null){
				cursor.close();

			}
		}
		return !Objects.equals(dataUltimaAtualizacao, "") ? dataUltimaAtualizacao : null;
	}


	/**
	 * Retorna o id da última poste_id que foi atualizado
	 */

	public Integer getUltimoPosteIdAtualizado() {
		// Null when there is no row or the column is NULL. As in getLastUpdateDate, rawQuery sits
		// outside the try.
		String columnName = "ultimo_poste_id_atualizado";
		Integer posteId =null;
		Cursor cursor = database.rawQuery("SELECT " + columnName + " FROM tbControleSincPostes", null);
		try {
			// Verificar se o cursor não é nulo e se pode mover-se para a primeira linha
			if (cursor != null && cursor.moveToFirst()) {
				// The isNull check makes a NULL column give null rather than whatever number
				// getInt returns.
				if (!cursor.isNull(cursor.getColumnIndexOrThrow(columnName))) {
					posteId = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
				}
			}
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}
		finally {
			if (cursor!=null){
				cursor.close();

			}
		}
		return posteId;
	}

	/**
	 * Retorna o id da última poste_id que foi sincronizado da base
	 */

	public Integer getUltimoPosteIdSincBase() {
		// Here rawQuery is inside the try, so a query error is logged and null is returned.
		String columnName = "ultimo_poste_id_sinc_base";
		Integer posteIdSincBase =null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT " + columnName + " FROM tbControleSincPostes", null);
			if (cursor != null && cursor.moveToFirst()) {
				if (!cursor.isNull(cursor.getColumnIndexOrThrow(columnName))) {
					posteIdSincBase = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
				}
			}
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}
		finally {
			if (cursor!=null){
				cursor.close();

			}
		}
		return posteIdSincBase;
	}

	/**
	 * Atualiza a data da última atualização em todos os dados insridos na tabela "tbControleSincPostes".
	 */
	public void setLastUpdateDate(String dataUltimaAtualizacao) {
		// Query para atualizar o valor da coluna na tabela SQLite
		String query = "UPDATE tbControleSincPostes SET data_ultima_atualizacao = " + DatabaseHelper.quoteSql(dataUltimaAtualizacao)+",ultimo_poste_id_atualizado = NULL";
		// Every row gets the new date, and ultimo_poste_id_atualizado becomes NULL, so the next
		// update pass starts without a last id; the date goes through DatabaseHelper.quoteSql
		// before it joins the SQL text.
		try {
			database.execSQL(query);
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}

	}
	/**
	 * The values are joined as text, so a null Integer becomes the SQL keyword NULL and clears its
	 * column. Example: (120, 5) sets ultimo_poste_id_atualizado to 120 and qtd_parcial_atualizada
	 * to 5 in every row.
	 */
	public void setUltimoPosteAtualizado(Integer posteId,Integer qtdParcial) {
		// Query para atualizar o valor da coluna na tabela SQLite
		String query = "UPDATE tbControleSincPostes SET ultimo_poste_id_atualizado = " + posteId+ ",qtd_parcial_atualizada = "+qtdParcial;
		try {
			database.execSQL(query);
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}
	}

	/**
	 * Atualiza o id do úlltimo poste sincronizado da base
	 */
	public void setUltimoPosteSincBase(Integer posteId,Integer qtdParcial) {
		// Query para atualizar o valor da coluna na tabela SQLite
		String query = "UPDATE tbControleSincPostes SET ultimo_poste_id_sinc_base = " + posteId+ ",qtd_parcial_sinc_base = "+qtdParcial;
		// Same as setUltimoPosteAtualizado but for the base-sync pair; an empty table is left
		// unchanged.
		try {
			database.execSQL(query);
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}
	}

	/**
	 * Null for no row or a NULL column; rawQuery is outside the try, so a query error is not
	 * caught here.
	 */
	public Integer getMunicipioId() {
		String columnName = "municipio_id";
		Integer municipioId =null;
		Cursor cursor = database.rawQuery("SELECT " + columnName + " FROM tbControleSincPostes", null);
		try {
			// Verificar se o cursor não é nulo e se pode mover-se para a primeira linha
			if (cursor != null && cursor.moveToFirst()) {
				if (!cursor.isNull(cursor.getColumnIndexOrThrow(columnName))) {
					municipioId = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
				}
			}
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}
		finally {
			if (cursor!=null){
				cursor.close();

			}
		}
		return municipioId;
	}


	/**
	 * True when there is no row, when both last-id columns are NULL, or on an error. Example: a
	 * row with ultimo_poste_id_sinc_base NULL gives true right after setLastUpdateDate, because
	 * that call nulls the other id.
	 */
	public boolean isEmpty() {
		boolean isEmpty = true;
		Cursor cursor = null;
		String query = "SELECT ultimo_poste_id_sinc_base,ultimo_poste_id_atualizado FROM tbControleSincPostes";
		try {
			cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Verificar se a coluna 'ultimo_poste_id_sinc_base' ou 'ultimo_poste_id_atualizado' não é nula
				if (!cursor.isNull(cursor.getColumnIndexOrThrow("ultimo_poste_id_sinc_base")) || !cursor.isNull(cursor.getColumnIndexOrThrow("ultimo_poste_id_atualizado"))) {
					isEmpty = false;
				}
			}
		} catch (Exception e) {
			Log.e("tbControleSincPostes", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isEmpty;
	}

	/**
	 * Without an isNull check, a NULL count comes back as whatever getInt returns, not null; null
	 * means no row or an error.
	 */
	public Integer getQtdParcialAtualizada() {
		Integer qtdParcialAtualizada =null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT qtd_parcial_atualizada FROM tbControleSincPostes", null);
			if (cursor != null && cursor.moveToFirst()) {
				qtdParcialAtualizada = cursor.getInt(cursor.getColumnIndexOrThrow("qtd_parcial_atualizada"));
			}
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}
		finally {
			if (cursor!=null){
				cursor.close();
			}
		}
		return qtdParcialAtualizada;
	}

	/**
	 * Same rules as getQtdParcialAtualizada, for the base-sync count.
	 */
	public Integer getQtdParcialSincBase() {
		Integer qtdParcialSincBase =null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT qtd_parcial_sinc_base FROM tbControleSincPostes", null);

			if (cursor != null && cursor.moveToFirst()) {
				qtdParcialSincBase = cursor.getInt(cursor.getColumnIndexOrThrow("qtd_parcial_sinc_base"));
			}
		} catch (Exception e) {
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}
		finally {
			if (cursor!=null){
				cursor.close();

			}
		}
		return qtdParcialSincBase;
	}

	/**
	 * Null arguments stay unbound and are stored as NULL. Whether an existing row is replaced or a
	 * new one is added depends on the table's keys. A failure is logged and the transaction rolls
	 * back, leaving the table unchanged.
	 */
	public void saveSyncControl(Integer municipio_id, Integer ultimo_poste_id_sinc_base, Integer ultimo_poste_id_atualizado, String data_ultima_atualizacao,Integer qtd_parcial_sinc_base,Integer qtd_parcial_atualizada  ) {
		database.beginTransaction();
		SQLiteStatement statement = null;
		try{
			String query = "INSERT OR REPLACE INTO tbControleSincPostes(municipio_id,ultimo_poste_id_sinc_base,ultimo_poste_id_atualizado,data_ultima_atualizacao,qtd_parcial_sinc_base,qtd_parcial_atualizada ) VALUES (?, ?, ?, ?, ?, ?)";
			statement = database.compileStatement(query);

			if (municipio_id!=null){
				statement.bindLong(1,municipio_id);
			}
			if (ultimo_poste_id_sinc_base!=null){
				statement.bindLong(2,ultimo_poste_id_sinc_base);
			}
			if (ultimo_poste_id_atualizado!=null){
				statement.bindLong(3,ultimo_poste_id_atualizado);
			}
			if (data_ultima_atualizacao!=null){
				statement.bindString(4,data_ultima_atualizacao);
			}
			if (qtd_parcial_sinc_base!=null){
				statement.bindLong(5,qtd_parcial_sinc_base);
			}
			if (qtd_parcial_atualizada!=null){
				statement.bindLong(6,qtd_parcial_atualizada);
			}

			statement.executeInsert();
			statement.clearBindings();
			database.setTransactionSuccessful();
		}catch (Exception e){
			Log.e("tbControleSincPostes",e.getMessage()==null?"Ocorreu um erro":e.getMessage());
		}finally {
			if (statement!=null){
				statement.close();
			}
			database.endTransaction();
		}
	}

}
