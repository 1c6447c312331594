/*
 * Reads and writes transfers. tbTransferencia holds transfer headers, and rlProdutoTransferencia
 * holds one line per product, carrying the transfer id, a per-product status and the transfer's
 * status id. getTransfers lists headers that have at least one line, and getTransfer loads one
 * header and then fills its items through getTransferProducts. insertTransfer writes only lines;
 * no method here writes tbTransferencia, and clearTransfers empties the lines table alone. A
 * single lazily created instance holds the writable database.
 */
package app.database3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import transfer.model.DetailedItem;
import transfer.model.TransferDetail;
import app.model5.ItemFlags;
import app.transfer.Transfer;
import transfer.TransferInput;

public class TransferProductDao
{

	private static TransferProductDao instance = null;
	private final SQLiteDatabase database;

	private TransferProductDao(Context context)
	{
		this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static TransferProductDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new TransferProductDao(context);
		}

		return instance;
	}

	public void clearTransfers()
	{
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append(" DELETE FROM ").append("rlProdutoTransferencia");

		database.execSQL(sqlBuilder.toString());
	}

	/**
	 * Builds one item per line of the transfer, with product and manufacturer names from inner
	 * joins. A line whose product or manufacturer row is missing is left out.
	 */
	public List<ItemFlags> getTransferProducts(Integer transferId)
	{
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("SELECT p.produto_nome, f.fabricante_nome, rl.produto_id, rl.fabricante_id, rl.produto_codigo, rl.quantidade, rl.produto_status").append(" FROM ").append("rlProdutoTransferencia").append(" rl ").append("INNER JOIN ").append("tbProduto").append(" p ").append("ON rl.produto_id = p.u_id").append(" ").append("INNER JOIN ").append("tbFabricante").append(" f ").append("ON rl.fabricante_id = f.id").append(" ").append("WHERE rl.transferencia_id = ").append(transferId);

		List<ItemFlags> products = new ArrayList<ItemFlags>();
		Cursor cursor = null;

		try
		{
			cursor = database.rawQuery(sqlBuilder.toString(), null);

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					ItemFlags item = new ItemFlags();
					item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
					item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
					item.setManufacturerId(cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
					item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
					item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow("produto_codigo")));
					// The line quantity is stored in the item's weight field.
					item.setWeight(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));

					// A NULL produto_status maps to a null required flag rather than false, so
					// "unknown" stays distinct from "no".
					if (cursor.isNull(cursor.getColumnIndexOrThrow("produto_status")))
					{
						item.setRequired(null);
					}
					else
					{
						item.setRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("produto_status"))));
					}

					// Items loaded here are always non-optional.
					item.setOptional(false);
					products.add(item);

				}
				while (cursor.moveToNext());
			}

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlProdutoTransferencia", e.getMessage());
			}
			else
			{
				Log.e("rlProdutoTransferencia", "Ocorreu um erro");
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

		}

		return products;
	}

	/**
	 * Returns a new, empty Transfer rather than null when no line matches or the query fails.
	 * DISTINCT folds the lines together, but lines with different transferencia_status_id values
	 * give several rows, and only the first is used.
	 */
	public Transfer getTransfer(Integer transferId)
	{
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("SELECT DISTINCT t.id, t.data_alteracao, t.cdd_kit_id, t.cdd_kit_nome, rl.transferencia_status_id").append(" FROM ").append("tbTransferencia").append(" t ").append("INNER JOIN ").append("rlProdutoTransferencia").append(" rl ").append("ON t.id = rl.transferencia_id").append(" ").append("WHERE rl.transferencia_id = ").append(transferId);

		Cursor cursor = null;
		Transfer transfer = new Transfer();

		try
		{
			cursor = database.rawQuery(sqlBuilder.toString(), null);

			if (cursor != null && cursor.moveToFirst())
			{
				int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				transfer.setId(id);
				transfer.setChangeDate(cursor.getString(cursor.getColumnIndexOrThrow("data_alteracao")));
				transfer.setOriginId(cursor.getInt(cursor.getColumnIndexOrThrow("cdd_kit_id")));
				transfer.setDestinationDescription(cursor.getString(cursor.getColumnIndexOrThrow("cdd_kit_nome")));
				transfer.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("transferencia_status_id")));
				// Items are loaded only here; getTransfers leaves them unset.
				transfer.setItems(getTransferProducts(id));
			}

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlProdutoTransferencia", e.getMessage());
			}
			else
			{
				Log.e("rlProdutoTransferencia", "Ocorreu um erro");
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

		}

		return transfer;
	}

	/**
	 * Lists headers without items, ordered by the stored data_alteracao text. A transfer whose
	 * lines carry different status ids appears once per status id.
	 */
	public List<Transfer> getTransfers()
	{
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("SELECT DISTINCT t.id, t.data_alteracao, t.cdd_kit_id, t.cdd_kit_nome, rl.transferencia_status_id").append(" FROM ").append("tbTransferencia").append(" t ").append("INNER JOIN ").append("rlProdutoTransferencia").append(" rl ").append("ON t.id = rl.transferencia_id").append(" ").append("WHERE transferencia_id IS NOT NULL ").append("ORDER BY data_alteracao");

		Cursor cursor = null;
		List<Transfer> transfers = new ArrayList<Transfer>();

		try
		{
			cursor = database.rawQuery(sqlBuilder.toString(), null);
			Transfer transfer;

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					transfer = new Transfer();
					transfer.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					transfer.setChangeDate(cursor.getString(cursor.getColumnIndexOrThrow("data_alteracao")));
					transfer.setOriginId(cursor.getInt(cursor.getColumnIndexOrThrow("cdd_kit_id")));
					transfer.setDestinationDescription(cursor.getString(cursor.getColumnIndexOrThrow("cdd_kit_nome")));
					transfer.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("transferencia_status_id")));
					transfers.add(transfer);

				}
				while (cursor.moveToNext());
			}

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlProdutoTransferencia", e.getMessage());
			}
			else
			{
				Log.e("rlProdutoTransferencia", "Ocorreu um erro");
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

		}

		return transfers;
	}

	/**
	 * Writes one line per item inside one transaction. The transfer id, confirmed flag and status
	 * id are repeated on every line. Any slot left unbound, for a null value or a negative
	 * quantity, is stored as NULL. A failure, including a status whose id is null, rolls back all
	 * lines and is only logged.
	 */
	public void insertTransfer(TransferInput transferInput)
	{
		SQLiteStatement sqlStatement = null;
		database.beginTransaction();

		try
		{
			StringBuilder sql = new StringBuilder();

			sql.append("INSERT INTO ").append("rlProdutoTransferencia").append("(").append("produto_id").append(",").append("fabricante_id").append(",").append("transferencia_id").append(",").append("produto_status").append(", ").append("transferencia_status_id").append(", ").append("produto_codigo").append(", ").append("quantidade").append(") ").append("VALUES (?, ?, ?, ?, ?, ?, ?)");

			sqlStatement = database.compileStatement(sql.toString());

			TransferDetail transfer = transferInput.getTransferDetail();

			for (DetailedItem item : transfer.getItems())
			{
				if (item.getProductId() != null)
				{
					sqlStatement.bindLong(1, item.getProductId().intValue());
				}

				if (item.getManufacturerId() != null)
				{
					sqlStatement.bindLong(2, item.getManufacturerId().intValue());
				}

				if (transfer.getId() != null)
				{
					sqlStatement.bindLong(3, transfer.getId().intValue());
				}

				if (transferInput.getConfirmed() != null)
				{
					sqlStatement.bindLong(4, DatabaseHelper.boolToInt(transferInput.getConfirmed()));
				}

				if (transfer.getStatus() != null)
				{
					sqlStatement.bindLong(5, transfer.getStatus().getId().intValue());
				}

				if (item.getProductCode() != null)
				{
					sqlStatement.bindString(6, item.getProductCode());
				}

				if (item.getQuantity() >= 0)
				{
					sqlStatement.bindDouble(7, item.getQuantity());
				}

				sqlStatement.executeInsert();
				// Clearing the bindings keeps values from the previous item out of slots this item
				// leaves unbound.
				sqlStatement.clearBindings();
			}

			database.setTransactionSuccessful();

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlProdutoTransferencia", e.getMessage());
			}
			else
			{
				Log.e("rlProdutoTransferencia", "Ocorreu um erro");
			}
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
