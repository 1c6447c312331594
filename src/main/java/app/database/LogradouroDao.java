/*
 * Stores and looks up street records in tbLogradouro, each with id, endereco, tipoDescricao, cep
 * and bairroDescricao. insertAll writes Address objects and upper-cases the street and type, while
 * the readers map rows back into PersonName objects with the same fields. The lookups match by
 * exact text, so callers pass strings in the stored form. One lazily created instance shares
 * DatabaseHelper's writable database. Read failures are logged and swallowed, whereas insertAll
 * rethrows them.
 */
package app.database;

import app.db.DatabaseHelper;

import app.entity.PersonName;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.model6.Address;

public class LogradouroDao {

    /**
     * Reused for every later getInstance call, whatever Context that call passes.
     */
    private static LogradouroDao instance;

    private final SQLiteDatabase database;

    private LogradouroDao(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        database = databaseHelper.getWritableDatabase();
    }

    public static LogradouroDao getInstance(Context context) {
        if (instance == null) {
            instance = new LogradouroDao(context);
        }

        return instance;
    }

    /**
     * Deletes every street row; the tbEnderecoAutocomplete lines built from them are left in
     * place.
     */
    public void clear() {
        database.execSQL("DELETE FROM tbLogradouro");
    }

    public PersonName getById(int id) {
        String selectQuery = "SELECT * FROM tbLogradouro WHERE id = " + id;
        Cursor cursor = null;
        // The object is created before the query, so a missing id or a failed query yields an
        // empty PersonName with unset fields, never null.
        PersonName personName = new PersonName();
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                personName.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                personName.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("endereco")));
                personName.setType(cursor.getString(cursor.getColumnIndexOrThrow("tipoDescricao")));
                personName.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
                personName.setNeighborhoodDescription(cursor.getString(cursor.getColumnIndexOrThrow("bairroDescricao")));
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbLogradouro", ex.getMessage());
            } else {
                Log.e("tbLogradouro", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return personName;
    }

    /**
     * Every row is loaded into memory, with no ordering applied.
     */
    public List<PersonName> getAll() {
        Cursor cursor = null;
        List<PersonName> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbLogradouro";
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PersonName address = new PersonName();
                    address.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    address.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("endereco")));
                    address.setType(cursor.getString(cursor.getColumnIndexOrThrow("tipoDescricao")));
                    address.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
                    address.setNeighborhoodDescription(cursor.getString(cursor.getColumnIndexOrThrow("bairroDescricao")));
                    list.add(address);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbLogradouro", ex.getMessage());
            } else {
                Log.e("tbLogradouro", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public Integer findIdByAddress(String address, String type, String neighborhood) {
        // This runs before the try block, so a null address throws NullPointerException to the
        // caller instead of being logged. Only the street is trimmed; type and neighborhood must
        // already match exactly.
        address = address.trim();
        // The arguments are compared against text that insertAll stored with the street and type
        // upper-cased.
        String selectQuery = "SELECT id FROM tbLogradouro WHERE endereco = " + DatabaseHelper.quoteSql(address) + " AND tipoDescricao = " + DatabaseHelper.quoteSql(type) + " AND bairroDescricao = " + DatabaseHelper.quoteSql(neighborhood);
        Cursor cursor = null;
        Integer id = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbLogradouro", ex.getMessage());
            } else {
                Log.e("tbLogradouro", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    public String findTipoDescricao(String address, String bairro) {
        // Unlike findIdByAddress, the address is not trimmed here, and when several rows share a
        // street and neighborhood only the first row's type is returned.
        String selectQuery = "SELECT tipoDescricao FROM tbLogradouro WHERE endereco = " + DatabaseHelper.quoteSql(address) + " AND bairroDescricao = " + DatabaseHelper.quoteSql(bairro);
        Cursor cursor = null;
        String tipoDescricao = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                tipoDescricao = cursor.getString(cursor.getColumnIndexOrThrow("tipoDescricao"));
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbLogradouro", ex.getMessage());
            } else {
                Log.e("tbLogradouro", "Ocorreu um erro");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tipoDescricao;
    }

    public void insertAll(List<Address> list) {
        database.beginTransaction();
        try {
            for (Address address : list) {
                // Values are spliced into the SQL text rather than bound. toUpperCase is applied
                // to the quoted result, so the street and type are stored upper-cased while cep
                // and bairroDescricao keep their case as given.
                String sql = "INSERT INTO tbLogradouro(id,endereco,tipoDescricao,cep,bairroDescricao) VALUES ("
                        + address.getId() + "," +
                        DatabaseHelper.quoteSql(address.getDescription()).toUpperCase() + "," +
                        DatabaseHelper.quoteSql(address.getType()).toUpperCase() + "," +
                        DatabaseHelper.quoteSql(address.getZipCode()) + "," +
                        DatabaseHelper.quoteSql(address.getNeighborhoodDescription()) + ")";
                database.execSQL(sql);
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("tbLogradouro", ex.getMessage());
            } else {
                Log.e("tbLogradouro", "Ocorreu um erro");
            }
            // Unlike the other write methods, the failure is rethrown wrapped in RuntimeException
            // after logging. endTransaction still runs and rolls back every row of the batch,
            // since setTransactionSuccessful was skipped.
            throw new RuntimeException(ex);
        } finally {
            database.endTransaction();
        }
    }
}
