/*
 * Keeps the lamp type table tbTipoLampada (u_id, descricao, cor) through one lazily created
 * instance holding a writable database. clearLampTypes deletes all rows, and insertLampTypes
 * writes a list in one transaction.
 */
package app.database3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.List;

import app.model6.LampType;
import app.db.DatabaseHelper;

public class LampTypeDao
{
	private static LampTypeDao instance = null;
	private final SQLiteDatabase database;

	private LampTypeDao(Context context)
	{
		this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static LampTypeDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new LampTypeDao(context);
		}

		return instance;
	}

	/**
	 * Runs without a transaction or catch, so errors reach the caller.
	 */
	public void clearLampTypes()
	{
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("DELETE FROM ").append("tbTipoLampada");

		database.execSQL(sqlBuilder.toString());
	}

	/**
	 * Any failure rolls back the whole list and is only logged. Null fields leave their slot
	 * unbound, which stores NULL.
	 */
	public void insertLampTypes(List<LampType> lampTypes)
	{
		database.beginTransaction();

		SQLiteStatement sqlStatement = null;

		try
		{
			StringBuilder sqlBuilder = new StringBuilder();

			sqlBuilder.append("INSERT INTO ").append("tbTipoLampada").append(" ").append("(").append("u_id").append(", ").append("descricao").append(", ").append("cor").append(") ").append("VALUES (?, ?, ?)");

			sqlStatement = database.compileStatement(sqlBuilder.toString());

			for (LampType lampType : lampTypes)
			{
				if (lampType.getId() != null)
				{
					sqlStatement.bindLong(1, lampType.getId().intValue());
				}

				if (lampType.getDescription() != null)
				{
					sqlStatement.bindString(2, lampType.getDescription());
				}

				if (lampType.getColorPoint() != null)
				{
					sqlStatement.bindString(3, lampType.getColorPoint());
				}

				sqlStatement.executeInsert();
				// Clearing the bindings stops the previous lamp type's values from filling slots
				// the next one leaves unbound.
				sqlStatement.clearBindings();
			}

			database.setTransactionSuccessful();

		}
		catch (Exception e)
		{
			Log.e("tbTipoLampada", e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");

		}
		finally
		{
			if (sqlStatement != null)
			{
				sqlStatement.close();
			}

			database.endTransaction();
		}
	}
}
