/*
 * Reads and writes rows of the tbObras table through one writable SQLiteDatabase, which
 * DatabaseHelper supplies when the single instance is first built. The read methods build SQL
 * text, walk a Cursor and copy each column into ParcelableSettings objects. When an exception
 * occurs they log it and return whatever was filled so far, and the cursor is closed on every
 * path. insertAll loads a list of Item objects inside one transaction and, unlike the reads,
 * rethrows failures.
 */
package app.database.dao;

import app.db.DatabaseHelper;
import app.model3.ParcelableSettings;
import app.data.Item;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ObraDao
{

  /**
   * Created lazily on the first getInstance call, so the Context passed then decides which
   * database is opened, and Context arguments on later calls are ignored.
   */
  private static ObraDao   instance;
  private final SQLiteDatabase db;

  private ObraDao(Context context)
  {

    // The database is opened once here and stays open for the life of the instance; no method in
    // this class closes it.
    this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
  }

  public static ObraDao getInstance(Context context)
  {

    if (instance == null)
    {

      instance = new ObraDao(context);
    }

    return instance;
  }

  public void deleteAll()
  {

    String sql = "DELETE FROM tbObras";

    // deleteAll has no try/catch, so an SQL error here reaches the caller, unlike in the find
    // methods.
    db.execSQL(sql);
  }

  public ParcelableSettings findById(Integer id)
  {
    Cursor cursor = null;

    // With a null id the clause becomes "id = null", which matches no row in SQL, so the default
    // item comes back.
    String sql = "SELECT * FROM tbObras " +
        "WHERE id = " + id;

    // On error the item is returned as far as it was filled
    ParcelableSettings item = new ParcelableSettings();

    try
    {
      cursor = db.rawQuery(sql, null);

      // moveToFirst is false for an empty result, which leaves item with its default field values;
      // only the first row is ever read.
      if (cursor != null && cursor.moveToFirst())
      {
        item.setId(cursor.isNull(cursor.getColumnIndexOrThrow("id")) ?
                null : cursor.getInt(cursor.getColumnIndexOrThrow("id")));

        item.setDescricao(cursor.isNull(cursor.getColumnIndexOrThrow("descricao")) ?
                null : cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

        // permitir_usar_kit is read with getInt and no isNull check, then turned into a boolean by
        // DatabaseHelper.intToBool, unlike the nullable columns around it.
        item.setPermitirUsarKit(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("permitir_usar_kit"))));

        item.setTipoObraId(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_obra_id")) ?
                null : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_obra_id")));

        item.setNumeroObra(cursor.isNull(cursor.getColumnIndexOrThrow("numero_obra")) ?
                null : cursor.getString(cursor.getColumnIndexOrThrow("numero_obra")));

        item.setStatusId(cursor.isNull(cursor.getColumnIndexOrThrow("status_id")) ?
                null : cursor.getInt(cursor.getColumnIndexOrThrow("status_id")));
      }

      return item;
    }
    catch (Exception e)
    {
      if (e.getMessage() != null)
        Log.e("tbObras", e.getMessage());
      else
        Log.e("tbObras", "Ocorreu um erro");

      return item;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  public Integer findIdByDescricao(String descricao)
  {

    Cursor cursor = null;

    // The description goes through DatabaseHelper.quoteSql before it is placed in the SQL text. If
    // several rows share it, the first row the query yields is used, and with no ORDER BY that row
    // is not fixed.
    String sql = "SELECT id FROM tbObras " +
            "WHERE descricao = " + DatabaseHelper.quoteSql(descricao);

    try
    {
      Integer id = null;

      cursor = db.rawQuery(sql, null);

      if (cursor != null && cursor.moveToFirst())
      {
        if (!cursor.isNull(cursor.getColumnIndexOrThrow("id")))
        {
          id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        }
      }

      // null means either no matching row or a NULL id, and the catch block also returns null, so
      // callers cannot tell these cases apart.
      return id;
    }
    catch (Exception e)
    {
      if (e.getMessage() != null)
        Log.e("tbObras", e.getMessage());
      else
        Log.e("tbObras", "Ocorreu um erro");

      return null;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  public List<ParcelableSettings> findAll()
  {
    Cursor cursor = null;

    // UNICODE is a collation registered by Android's SQLite, so descricao is ordered by
    // locale-aware rules rather than by byte order.
    final String sql = "SELECT * FROM tbObras ORDER BY descricao COLLATE UNICODE";

    // On error the rows read so far are returned
    List<ParcelableSettings> items = new ArrayList<>();

    try
    {

      cursor = db.rawQuery(sql, null);

      if (cursor != null && cursor.moveToFirst())
      {
        // A do/while after moveToFirst reads the first row before moveToNext advances. If row
        // three fails, the two items already added are returned.
        do
        {

          ParcelableSettings item = new ParcelableSettings();

          item.setId(cursor.isNull(cursor.getColumnIndexOrThrow("id")) ?
                  null : cursor.getInt(cursor.getColumnIndexOrThrow("id")));

          item.setDescricao(cursor.isNull(cursor.getColumnIndexOrThrow("descricao")) ?
                  null : cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

          item.setPermitirUsarKit(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("permitir_usar_kit"))));

          item.setTipoObraId(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_obra_id")) ?
                  null : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_obra_id")));

          item.setNumeroObra(cursor.isNull(cursor.getColumnIndexOrThrow("numero_obra")) ?
                  null : cursor.getString(cursor.getColumnIndexOrThrow("numero_obra")));

          item.setStatusId(cursor.isNull(cursor.getColumnIndexOrThrow("status_id")) ?
                  null : cursor.getInt(cursor.getColumnIndexOrThrow("status_id")));

          items.add(item);
        }
        while (cursor.moveToNext());
      }

      return items;
    }
    catch (Exception e)
    {
      if (e.getMessage() != null)
        Log.e("tbObras", e.getMessage());
      else
        Log.e("tbObras", "Ocorreu um erro");

      return items;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  public List<ParcelableSettings> findAllPosteAllowed()
  {
    Cursor cursor = null;

    // The INNER JOIN drops obras whose tipo_obra_id is NULL or has no tbTiposObra row. For
    // example, an obra with tipo_obra_id 4 is listed only if type 4 exists and its
    // permitir_criar_poste equals DatabaseHelper.boolToInt(true). The selected
    // permitir_criar_poste column is not copied into the items.
    final String sql = "SELECT" +
        " o.id," +
        "o.descricao," +
        "o.permitir_usar_kit," +
        "o.tipo_obra_id," +
        "o.numero_obra," +
        "o.status_id," +
        "t.permitir_criar_poste" +
        " FROM tbObras AS o" +
        " INNER JOIN tbTiposObra t ON t.id = o.tipo_obra_id" +
        " WHERE permitir_criar_poste = " + DatabaseHelper.boolToInt(true);

    // On error the rows read so far are returned
    List<ParcelableSettings> items = new ArrayList<>();

    try
    {

      cursor = db.rawQuery(sql, null);

      if (cursor != null && cursor.moveToFirst())
      {
        do
        {

          ParcelableSettings item = new ParcelableSettings();

          item.setId(cursor.isNull(cursor.getColumnIndexOrThrow("id")) ?
                  null : cursor.getInt(cursor.getColumnIndexOrThrow("id")));

          item.setDescricao(cursor.isNull(cursor.getColumnIndexOrThrow("descricao")) ?
                  null : cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

          item.setPermitirUsarKit(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("permitir_usar_kit"))));

          item.setTipoObraId(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_obra_id")) ?
                  null : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_obra_id")));

          item.setNumeroObra(cursor.isNull(cursor.getColumnIndexOrThrow("numero_obra")) ?
                  null : cursor.getString(cursor.getColumnIndexOrThrow("numero_obra")));

          item.setStatusId(cursor.isNull(cursor.getColumnIndexOrThrow("status_id")) ?
                  null : cursor.getInt(cursor.getColumnIndexOrThrow("status_id")));

          items.add(item);
        }
        while (cursor.moveToNext());
      }

      return items;
    }
    catch (Exception e)
    {
      if (e.getMessage() != null)
        Log.e("tbObras", e.getMessage());
      else
        Log.e("tbObras", "Ocorreu um erro");

      return items;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  public void insertAll(final List<Item> items)
  {

    // All inserts share one transaction. If setTransactionSuccessful is never reached,
    // endTransaction rolls back every row of the batch.
    db.beginTransaction();

    SQLiteStatement insertStatement = null;

    try
    {

      insertStatement = db.compileStatement("INSERT INTO tbObras(id, descricao, permitir_usar_kit, tipo_obra_id, numero_obra, status_id) VALUES (?,?,?,?,?,?)");

      for (Item item : items)
      {
        // Null fields are left unbound, and SQLite treats an unbound parameter as NULL.
        if (item.getId() != null)
          insertStatement.bindLong(1, item.getId());

        if (item.getDescricao() != null)
          insertStatement.bindString(2, item.getDescricao());

        insertStatement.bindLong(3, DatabaseHelper.boolToInt(item.isPermitirUsarKit()));

        if (item.getTipoObraId() != null)
          insertStatement.bindLong(4, item.getTipoObraId());

        if (item.getNumeroObra() != null)
          insertStatement.bindString(5, item.getNumeroObra());

        if (item.getStatusId() != null)
          insertStatement.bindLong(6, item.getStatusId());

        insertStatement.executeInsert();
        // Clearing after each insert is required; without it, a null field on one item would keep
        // the value bound for the previous item.
        insertStatement.clearBindings();
      }

      db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      if (e.getMessage() != null)
        Log.e("tbObras", e.getMessage());
      else
        Log.e("tbObras", "Ocorreu um erro");
      // The exception is wrapped and rethrown after logging, and the finally block still closes
      // the statement and rolls the transaction back.
      throw new RuntimeException(e);
    }
    finally
    {
      if (insertStatement != null)
        insertStatement.close();

      db.endTransaction();
    }
  }
}
