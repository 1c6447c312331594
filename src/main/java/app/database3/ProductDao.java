/*
 * Gives access to the product table tbProduto through one lazily created instance that holds the
 * writable database from DatabaseHelper. It offers bulk insert, full delete, lookups by name, by
 * type and by name plus type, and a lookup of product type ids by serial number across three
 * relation tables. Every method except deleteAll catches any exception, logs it under the tag
 * "tbProduto" and returns whatever it built so far. Callers therefore see null, an empty list or a
 * partly filled object instead of an error.
 */
package app.database3;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;
import app.model5.ItemAttachment;
import app.model6.MeasureUnit;
import app.product.ProductType;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProductDao {

    /**
     * Created on the first getInstance call, and the context passed then is the only one ever used
     * to open the database.
     */
    private static ProductDao instance;

    private final SQLiteDatabase database;

    private ProductDao(Context context) {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        // The database handle is obtained once and kept for the life of the DAO, and every method
        // shares it.
        this.database = databaseHelper.getWritableDatabase();

    }

    public static ProductDao getInstance(Context context) {

        // Later calls ignore their context argument and return the cached instance.
        if (instance == null) {

            instance = new ProductDao(context);

        }

        return instance;

    }

    /**
     * Unlike the other methods, this one has no try/catch, so an SQLException from execSQL reaches
     * the caller.
     */
    public void deleteAll() {

        String sql = "DELETE FROM tbProduto";
        database.execSQL(sql);

    }

    public List<String> findProductTypeIdsBySerial(String serialNumber) {

        // The UNION gathers the product ids tied to the serial in rlProdutoPoste,
        // rlProdutoInspecao and rlProdutoFechamentoOrdem, keeping only rows not flagged as
        // removed. It also drops duplicates, so if product 7 matches in two tables, it yields one
        // row. The join then maps each id to its tipo_produto_id, and two different products of
        // the same type still give that type id twice.
        String sql = "" +
                "SELECT " +
                "produto.tipo_produto_id " +
                "FROM ( " +

                "SELECT p.produto_id " +
                "FROM rlProdutoPoste AS p " +
                " WHERE p.serial = ? " +
                "AND p.is_produto_removido = " + DatabaseHelper.boolToInt(false) + " " +

                "UNION " +

                "SELECT i.produto_id " +
                "FROM rlProdutoInspecao AS i " +
                " WHERE i.serial = ? " +
                "AND i.is_produto_removido = " + DatabaseHelper.boolToInt(false) + " " +

                "UNION " +

                "SELECT o.produto_id " +
                "FROM rlProdutoFechamentoOrdem AS o " +
                " WHERE o.serial = ? " +
                "AND o.is_produto_removido = " + DatabaseHelper.boolToInt(false) +
                ") AS subquery " +
                "INNER JOIN tbProduto AS produto " +
                "ON subquery.produto_id = produto.u_id";

        Cursor cursor = null;
        // Stays null, rather than becoming an empty list, when no row matches or the query fails,
        // so callers must check for null.
        List<String> values = null;

        try {

            String lookup = serialNumber;
            // The same serial fills all three ? placeholders, one per branch of the UNION, in
            // order.
            String[] parameters = new String[]{

                    lookup,
                    lookup,
                    lookup

            };

            cursor = this.database.rawQuery(sql, parameters);

            if ((cursor != null) && cursor.moveToFirst()) {

                values = new ArrayList<>();

                do {

                    String typeId = cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id"));

                    values.add(typeId);

                } while (cursor.moveToNext());

            }

        } catch (Exception exception) {
            if (exception.getMessage() != null) {

                Log.e("tbProduto", exception.getMessage());

            } else {

                Log.e("tbProduto", "Ocorreu um erro");

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return values;

    }

    /**
     * Always returns a new ItemAttachment. If no row matches or the query fails, its fields are
     * simply never set. If several products share the name, only the first row is read.
     */
    public ItemAttachment findProductByName(String name) {

        String sql = "SELECT * FROM tbProduto WHERE produto_nome = " + DatabaseHelper.quoteSql(name);
        ItemAttachment product = new ItemAttachment();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery(sql, null);

            if ((cursor != null) && cursor.moveToFirst()) {

                int id = cursor.getInt(cursor.getColumnIndexOrThrow("u_id"));
                product.setId(id);

                String productName = cursor.getString(cursor.getColumnIndexOrThrow("produto_nome"));
                product.setName(productName);

                String productType = cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id"));

                // The product's type id becomes the attachment's id, and its description is the
                // result of resolver.resolve for that id.
                ImageUrlResolver resolver = ImageUrlResolver.getInstance(null);
                MeasureUnit attachment = new MeasureUnit();
                attachment.setId(productType);
                attachment.setDescription(resolver.resolve(productType));
                product.setAttachment(attachment);

            }

        } catch (Exception exception) {
            if (exception.getMessage() != null) {

                Log.e("tbProduto", exception.getMessage());

            } else {

                Log.e("tbProduto", "Ocorreu um erro");

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return product;

    }

    /**
     * Rows are sorted by name with SQLite's UNICODE collation. The list is empty when no product
     * has the type or the query fails. Each TaggedValue gets the id and name, with null as its
     * third argument.
     */
    public ArrayList<TaggedValue> findProductsByType(String code) {

        String sql = "SELECT u_id, produto_nome FROM tbProduto WHERE tipo_produto_id = " + DatabaseHelper.quoteSql(code) + " ORDER BY produto_nome COLLATE UNICODE";

        ArrayList<TaggedValue> products = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery(sql, null);

            if ((cursor != null) && cursor.moveToFirst()) {

                do {

                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("u_id"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("produto_nome"));

                    products.add(new TaggedValue(id, name, null));

                } while (cursor.moveToNext());

            }

        } catch (Exception exception) {
            if (exception.getMessage() != null) {

                Log.e("tbProduto", exception.getMessage());

            } else {

                Log.e("tbProduto", "Ocorreu um erro");

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return products;

    }

    /**
     * Returns null in three cases: no row matches, u_id is NULL, or the query fails. If several
     * rows match, the first one's id is used.
     */
    public Integer findIdByNameAndType(String name, String type) {

        String sql = "SELECT u_id FROM tbProduto WHERE produto_nome = " + DatabaseHelper.quoteSql(name) + " AND tipo_produto_id = " + DatabaseHelper.quoteSql(type);
        Integer identifier = null;

        Cursor cursor = null;

        try {

            cursor = this.database.rawQuery(sql, null);

            if ((cursor != null) && cursor.moveToFirst()) {

                if (!cursor.isNull(cursor.getColumnIndexOrThrow("u_id"))) {

                    identifier = cursor.getInt(cursor.getColumnIndexOrThrow("u_id"));

                }

            }

        } catch (Exception exception) {
            if (exception.getMessage() != null) {

                Log.e("tbProduto", exception.getMessage());

            } else {

                Log.e("tbProduto", "Ocorreu um erro");

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return identifier;

    }

    /**
     * All rows go in as one transaction through a single compiled statement. A null field skips
     * its bind, and clearBindings after each insert resets every parameter to NULL, so the next
     * row never inherits the previous row's values.
     */
    public void insertAll(List<ProductType> values) {

        this.database.beginTransaction();

        SQLiteStatement statement = null;

        try {

            String sql = "INSERT INTO tbProduto(u_id,produto_nome,tipo_produto_id) VALUES (?, ?, ?)" + ";";

            statement = this.database.compileStatement(sql);

            for (ProductType value : values) {

                if (value.getId() != null) {

                    statement.bindLong(1, value.getId());

                }

                if (value.getName() != null) {

                    statement.bindString(2, value.getName());

                }

                if (value.getProductTypeId() != null) {

                    statement.bindString(3, value.getProductTypeId());

                }

                statement.executeInsert();
                statement.clearBindings();

            }

            // This line is reached only if every insert succeeded. If one fails (for example, the
            // 2nd of 3 values has a clashing u_id), the exception is logged and endTransaction
            // rolls back all 3 rows.
            this.database.setTransactionSuccessful();

        } catch (Exception exception) {
            if (exception.getMessage() != null) {

                Log.e("tbProduto", exception.getMessage());

            } else {

                Log.e("tbProduto", "Ocorreu um erro");

            }

        } finally {

            if (statement != null) {

                statement.close();

            }

            // Runs in finally so the transaction is always ended, after the statement is closed.
            this.database.endTransaction();

        }

    }

}
