/*
 * Reads and writes tbTiposObra through one writable database, using the same lazy singleton and
 * cursor pattern as ObraDao. findDescricaoByObraId reaches a type through the obra that references
 * it, findById maps one row into StatusCodes, and insertAll bulk-loads TipoObraData rows in a
 * single transaction.
 */
package app.database.dao;

import app.db.DatabaseHelper;
import app.model3.StatusCodes;
import app.data.TipoObraData;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.List;

/**
 * Data access for tbTiposObra. Like ObraDao's reads, it logs read and write errors instead of
 * rethrowing them.
 */
public class TipoObraDao
{

  /**
   * As in ObraDao, only the Context from the first getInstance call is used.
   */
  private static TipoObraDao instance;
  private final SQLiteDatabase db;

  private TipoObraDao(Context context)
  {

    this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
  }

  public static TipoObraDao getInstance(Context context)
  {

    if (instance == null)
    {

      instance = new TipoObraDao(context);
    }

    return instance;
  }

  public void deleteAll()
  {

    String sql = "DELETE FROM tbTiposObra";

    db.execSQL(sql);
  }

  public String findDescricaoByObraId(int obraId)
  {

    Cursor cursor = null;
    // Starts as an empty string, so a missing obra, an obra with no type, a NULL description or an
    // exception all return an empty string instead of null.
    String descricao = "";
    final String sql = "SELECT" +
            " tipoO.descricao" +
            " FROM tbTiposObra AS tipoO " +
            " INNER JOIN tbObras AS obras ON tipoO.id = obras.tipo_obra_id" +
            " WHERE obras.id = " + obraId;

    try
    {
      cursor = db.rawQuery(sql, null);

      if (cursor != null && cursor.moveToFirst())
      {
        descricao = cursor.isNull(cursor.getColumnIndexOrThrow("descricao")) ?
                "" : cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
      }

    }
    catch (Exception e)
    {
      if (e.getMessage() != null)
        Log.e("tbTiposObra", e.getMessage());
      else
        Log.e("tbTiposObra", "Ocorreu um erro");

    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }

    return descricao;
  }

  public StatusCodes findById(Integer id)
  {
    Cursor cursor = null;

    // A null id turns the clause into "id = null", which matches no row, so the default
    // StatusCodes is returned.
    String sql = "SELECT * FROM tbTiposObra " +
            "WHERE id = " + id;

    // On error the item is returned as far as it was filled
    StatusCodes item = new StatusCodes();

    try
    {
      cursor = db.rawQuery(sql, null);

      if (cursor != null && cursor.moveToFirst())
      {
        item.setId(cursor.isNull(cursor.getColumnIndexOrThrow("id")) ?
                null : cursor.getInt(cursor.getColumnIndexOrThrow("id")));

        item.setDescricao(cursor.isNull(cursor.getColumnIndexOrThrow("descricao")) ?
                null : cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

        // permitir_criar_poste is read without an isNull check before it goes through
        // DatabaseHelper.intToBool.
        item.setPermitirCriarPoste(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("permitir_criar_poste"))));
      }

      return item;
    }
    catch (Exception e)
    {
      if (e.getMessage() != null)
        Log.e("tbTiposObra", e.getMessage());
      else
        Log.e("tbTiposObra", "Ocorreu um erro");

      return item;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  public void insertAll(final List<TipoObraData> items)
  {

    db.beginTransaction();
    SQLiteStatement insertStatement = null;

    try
    {

      insertStatement = db.compileStatement("INSERT INTO tbTiposObra(id,descricao,permitir_criar_poste) VALUES (?, ?, ?)");

      for (TipoObraData item : items)
      {
        // A null id or description stays unbound and is stored as NULL, and clearBindings below
        // stops one item's values from carrying over into the next.
        if (item.getId() != null)
          insertStatement.bindLong(1, item.getId());

        if (item.getDescricao() != null)
          insertStatement.bindString(2, item.getDescricao());

        insertStatement.bindLong(3, DatabaseHelper.boolToInt(item.isPermitirCriarPoste()));

        insertStatement.executeInsert();
        insertStatement.clearBindings();
      }

      db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      // The exception is only logged here. Because setTransactionSuccessful was skipped,
      // endTransaction rolls back every row of the batch, yet the method returns normally and the
      // caller gets no sign of it.
      if (e.getMessage() != null)
        Log.e("tbTiposObra", e.getMessage());
      else
        Log.e("tbTiposObra", "Ocorreu um erro");
    }
    finally
    {

      if (insertStatement != null)
        insertStatement.close();

      db.endTransaction();
    }
  }
}
