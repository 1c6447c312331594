/*
 * Stores and reads kit stock rows in rlKitProduto, where each row pairs a product id and a
 * manufacturer id with a running quantidade_total. One lazily created instance holds a writable
 * database from DatabaseHelper, and every method uses it. syncKitProducts writes kit rows and also
 * fills the product type, product and manufacturer lookup tables with INSERT OR IGNORE, so the
 * inner joins in getKitProducts and getProductsByType find matching names; a kit row without those
 * rows is dropped from both reads. Most methods catch and log errors under the table name and
 * return empty or default results, but clearKitProducts and updateQuantity let SQL errors reach
 * the caller.
 */
package app.database3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.model6.CodeDescription;
import app.model6.MeasureUnit;
import app.db.DatabaseHelper;
import app.entity.ExtendedItem;
import app.entity.TaggedValue;
import app.model5.ItemAttachment;
import app.model5.ItemDetails;
import app.model5.ItemPricing;
import app.product.ProductUsage;

public class KitProductDao
{
	/**
	 * Created on the first getInstance call and reused afterwards, so the Context passed on any
	 * later call is ignored.
	 */
	private static KitProductDao instance = null;
	private final SQLiteDatabase database;

	private KitProductDao(Context context)
	{
		this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static KitProductDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new KitProductDao(context);
		}

		return instance;
	}

	/**
	 * Only builds the statement; the caller runs it. The item's getPrice() value is added to
	 * quantidade_total of the one product and manufacturer pair. For example, price 2.5, product
	 * 10 and manufacturer 3 give "UPDATE rlKitProduto SET quantidade_total = (quantidade_total +
	 * 2.5 ) WHERE produto_id = 10 AND fabricante_id = 3". When no row matches, the statement
	 * changes nothing.
	 */
	public static String buildAddQuantityQuery(ItemDetails productTransfer)
	{
		StringBuilder sql = new StringBuilder();

		sql.append("UPDATE ").append("rlKitProduto").append(" ").append("SET ").append("quantidade_total").append(" ").append("= (quantidade_total + ").append(productTransfer.getPrice()).append(" ) ").append("WHERE ").append("produto_id").append(" = ").append(productTransfer.getProductId()).append(" ").append("AND ").append("fabricante_id").append(" = ").append(productTransfer.getManufacturerId());

		return sql.toString();
	}

	/**
	 * Mirrors buildAddQuantityQuery with subtraction and sets no floor, so the total can drop to
	 * zero or below. Such rows then no longer appear in getKitProducts, getProductsByType or
	 * hasStock, which keep only quantities above zero.
	 */
	public static String buildSubtractQuantityQuery(ItemDetails productTransfer)
	{
		StringBuilder sql = new StringBuilder();

		sql.append("UPDATE ").append("rlKitProduto").append(" ").append("SET ").append("quantidade_total").append(" ").append("= (quantidade_total - ").append(productTransfer.getPrice()).append(" ) ").append("WHERE ").append("produto_id").append(" = ").append(productTransfer.getProductId()).append(" ").append("AND ").append("fabricante_id").append(" = ").append(productTransfer.getManufacturerId());

		return sql.toString();
	}

	/**
	 * Runs outside a transaction with no catch, so a failure throws to the caller.
	 */
	public void clearKitProducts()
	{
		StringBuilder sql = new StringBuilder();

		sql.append("DELETE FROM ").append("rlKitProduto");

		database.execSQL(sql.toString());
	}

	/**
	 * Removes the product's rows for every manufacturer. When the delete fails,
	 * setTransactionSuccessful is skipped, so endTransaction rolls it back and only a log entry
	 * remains.
	 */
	public void deleteByProduct(Integer productId)
	{
		StringBuilder sql = new StringBuilder();

		sql.append("DELETE FROM ").append("rlKitProduto").append(" ").append("WHERE ").append("produto_id").append("=").append(productId);

		database.beginTransaction();

		try
		{
			database.execSQL(sql.toString());
			database.setTransactionSuccessful();

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlKitProduto", e.getMessage());
			}
			else
			{
				Log.e("rlKitProduto", "Ocorreu um erro");
			}
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Lists only stocked rows (quantity above 0.0), joined to product and manufacturer names and
	 * sorted by product name. When a read fails partway, the rows gathered so far are still
	 * returned.
	 */
	public List<ItemPricing> getKitProducts()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * ").append("FROM ").append("rlKitProduto").append(" rl ").append("INNER JOIN ").append("tbProduto").append(" p ").append("ON rl.produto_id = p.u_id").append(" ").append("INNER JOIN ").append("tbFabricante").append(" f ").append("ON rl.fabricante_id = f.id").append(" ").append("WHERE rl.quantidade_total > 0.0 ").append("ORDER BY p.produto_nome");

		List<ItemPricing> kitProducts = new ArrayList<ItemPricing>();
		Cursor cursor = null;

		try
		{
			cursor = database.rawQuery(sql.toString(), null);
			ItemPricing kitProduct;

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					kitProduct = new ItemPricing();
					kitProduct.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
					kitProduct.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
					kitProduct.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow("codigo_produto")));
					kitProduct.setManufacturerId(cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
					kitProduct.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
					kitProduct.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade_total")));
					// The minimum-price field receives the stock quantity, so callers reading
					// minPrice on these items get the quantity.
					kitProduct.setMinPrice(kitProduct.getQuantity());
					kitProducts.add(kitProduct);

				}
				while (cursor.moveToNext());
			}

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlKitProduto", e.getMessage());
			}
			else
			{
				Log.e("rlKitProduto", "Ocorreu um erro");
			}

		}

		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

		}

		return kitProducts;
	}

	/**
	 * Like getKitProducts, but filtered by product type and returning only id, product name and
	 * manufacturer name. The type id is bound as a parameter; String.valueOf turns a null argument
	 * into the text "null", which is bound as is. COLLATE UNICODE uses the Unicode collation that
	 * Android registers in SQLite.
	 */
	public ArrayList<TaggedValue> getProductsByType(String productTypeId)
	{
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT p.u_id, p.produto_nome, f.fabricante_nome ").append("FROM ").append("rlKitProduto").append(" rl ").append("INNER JOIN ").append("tbProduto").append(" p ").append("ON rl.produto_id= p.u_id ").append("INNER JOIN ").append("tbFabricante").append(" f ").append("ON rl.fabricante_id= f.id ").append("WHERE rl.quantidade_total>0.0 ").append("AND p.tipo_produto_id = ? ").append("ORDER BY p.produto_nome COLLATE UNICODE");

		Cursor cursor = null;

		ArrayList<TaggedValue> products = new ArrayList<TaggedValue>();

		try
		{
			cursor = database.rawQuery(sql.toString(), new String[] { String.valueOf(productTypeId) });

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					products.add(new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")), cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")), cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome"))));
				}
				while (cursor.moveToNext());
			}

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlKitProduto", e.getMessage());
			}
			else
			{
				Log.e("rlKitProduto", "Ocorreu um erro");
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
	 * Returns 0.0 when no row matches or the query fails, so "absent" and "zero stock" look the
	 * same. When several rows match, only the first is read.
	 */
	public Double getQuantity(Integer productId, Integer manufacturerId)
	{
		StringBuilder sql = new StringBuilder();
		Double quantity = 0.0;
		Cursor cursor = null;

		sql.append("SELECT ").append("quantidade_total").append(" ").append("FROM ").append("rlKitProduto").append(" ").append("WHERE ").append("produto_id").append("=").append(productId + " ").append("AND ").append("fabricante_id").append("=").append(manufacturerId);

		try
		{
			cursor = database.rawQuery(sql.toString(), null);

			if (cursor != null && cursor.moveToFirst())
			{
				quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade_total"));
			}

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlKitProduto", e.getMessage());
			}
			else
			{
				Log.e("rlKitProduto", "Ocorreu um erro");
			}

		}

		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

		}

		return quantity;
	}

	/**
	 * Inserts the whole list in one transaction with a single compiled statement. Any failure
	 * rolls back every row of the batch.
	 */
	public void insertKitProducts(List<ProductUsage> kitProducts)
	{
		SQLiteStatement sqlStatement = null;
		database.beginTransaction();

		try
		{
			StringBuilder sqlBuilder = new StringBuilder();

			sqlBuilder.append("INSERT INTO ").append("rlKitProduto").append("(").append("produto_id").append(",").append("codigo_produto").append(",").append("fabricante_id").append(",").append("quantidade_total").append(") ").append("VALUES (?, ?, ?, ?)");

			sqlStatement = database.compileStatement(sqlBuilder.toString());

			for (ProductUsage kitProduct : kitProducts)
			{
				// A null id or code leaves that slot unbound, which SQLite stores as NULL.
				if (kitProduct.getProductId() != null)
				{
					sqlStatement.bindLong(1, kitProduct.getProductId().intValue());
				}

				if (kitProduct.getProductCode() != null)
				{
					sqlStatement.bindString(2, kitProduct.getProductCode());
				}

				if (kitProduct.getManufacturerId() != null)
				{
					sqlStatement.bindLong(3, kitProduct.getManufacturerId().intValue());
				}

				sqlStatement.bindDouble(4, kitProduct.getQuantity());

				sqlStatement.executeInsert();
				// Clearing the bindings keeps the previous item's values out of slots the next
				// item leaves unbound.
				sqlStatement.clearBindings();
			}

			database.setTransactionSuccessful();

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlKitProduto", e.getMessage());
			}
			else
			{
				Log.e("rlKitProduto", "Ocorreu um erro");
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

	/**
	 * Inserts each kit row, then each distinct product type, product and manufacturer it
	 * references. The lists track what this call has already written so repeated entries are
	 * skipped, and that check depends on each type's equals. Any failure rolls back every insert
	 * made by the call, lookup rows included.
	 */
	public void syncKitProducts(List<ProductUsage> kitProducts)
	{
		List<ItemAttachment> syncedProducts = new ArrayList<ItemAttachment>();
		List<MeasureUnit> syncedProductTypes = new ArrayList<MeasureUnit>();
		List<CodeDescription> syncedManufacturers = new ArrayList<CodeDescription>();

		database.beginTransaction();

		try
		{
			for (ProductUsage kitProduct : kitProducts)
			{
				// Values go in as bind arguments. The plain INSERT, unlike the lookup inserts,
				// does not ignore conflicts.
				database.execSQL("INSERT INTO rlKitProduto(produto_id,codigo_produto,fabricante_id,quantidade_total ) VALUES (?, ?, ?, ?) ", new Object[] { kitProduct.getProductId(), kitProduct.getProductCode(), kitProduct.getManufacturerId(), kitProduct.getQuantity() });

				MeasureUnit productType = new MeasureUnit();
				productType.setId(kitProduct.getProductTypeId());
				productType.setDescription(kitProduct.getProductTypeDescription());
				productType.setMeasureUnitId(kitProduct.getUnitMeasureId());

				if (!syncedProductTypes.contains(productType))
				{
					// Text values are quoted with DatabaseHelper.quoteSql, and the measure unit id
					// is concatenated raw. OR IGNORE keeps an existing row with the same key
					// unchanged.
					database.execSQL(" INSERT OR IGNORE INTO tbTipoProduto (id,descricao, unidade_medida_id) " + " VALUES ( " + DatabaseHelper.quoteSql(productType.getId()) + ", " + DatabaseHelper.quoteSql(productType.getDescription()) + ", " + productType.getMeasureUnitId() + " ) ");
					syncedProductTypes.add(productType);

				}

				ItemAttachment product = new ItemAttachment();
				product.setProductId(kitProduct.getProductId());
				product.setProductName(kitProduct.getProductName());
				product.setAttachment(productType);

				if (!syncedProducts.contains(product))
				{
					// Links the product to the type id just collected. An existing product row
					// keeps its old name and type.
					database.execSQL(" INSERT OR IGNORE INTO tbProduto ( u_id, produto_nome, tipo_produto_id ) " + " VALUES ( " + product.getProductId() + ", " + DatabaseHelper.quoteSql(product.getProductName()) + ", " + (product.getAttachment() != null ? DatabaseHelper.quoteSql(product.getAttachment().getId()) : "") + " ) ");
					syncedProducts.add(product);
				}

				// Built as an ExtendedItem but only id and description are used. The manufacturer
				// id is concatenated unquoted.
				CodeDescription manufacturer = new ExtendedItem();
				manufacturer.setId(kitProduct.getManufacturerId());
				manufacturer.setDescription(kitProduct.getManufacturerName());

				if (!syncedManufacturers.contains(manufacturer))
				{
					database.execSQL("INSERT OR IGNORE INTO tbFabricante (id,fabricante_nome) " + " VALUES (" + manufacturer.getId() + ", " + DatabaseHelper.quoteSql(manufacturer.getDescription()) + " ) ");

					syncedManufacturers.add(manufacturer);
				}
			}

			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlKitProduto", e.getMessage());
			}
			else
			{
				Log.e("rlKitProduto", "Ocorreu um erro");
			}
		}

		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * True when at least one row holds a quantity above zero. Errors are logged and give false.
	 */
	public boolean hasStock()
	{
		Cursor cursor = null;

		boolean hasStock = false;

		try
		{
			StringBuilder sql = new StringBuilder();

			sql.append("SELECT ").append("id").append(" ").append("FROM ").append("rlKitProduto").append(" ").append("WHERE ").append("quantidade_total").append(" > 0");

			cursor = database.rawQuery(sql.toString(), null);

			if (cursor.getCount() > 0)
			{
				hasStock = true;
			}

		}
		catch (Exception e)
		{
			if (e.getMessage() != null)
			{
				Log.e("rlKitProduto", e.getMessage());
			}
			else
			{
				Log.e("rlKitProduto", "Ocorreu um erro");
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

		}

		return hasStock;
	}

	/**
	 * Sets an absolute value rather than a delta. A null quantity writes NULL, and such rows then
	 * fail every "> 0" filter. No catch, so errors reach the caller.
	 */
	public void updateQuantity(Double quantity, Integer productId, Integer manufacturerId)
	{
		StringBuilder sql = new StringBuilder();

		sql.append("UPDATE ").append("rlKitProduto").append(" ").append("SET ").append("quantidade_total").append("=").append(quantity).append(" ").append("WHERE ").append("produto_id").append("=").append(productId).append(" ").append("AND ").append("fabricante_id").append("=").append(manufacturerId);

		database.execSQL(sql.toString());
	}
}
