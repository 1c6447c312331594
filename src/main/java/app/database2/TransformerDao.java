/*
 * Reads and writes transformer rows in the local SQLite table tbTransformador through one shared
 * writable database handle. Some statements this class runs itself: the bulk insert, the deletes,
 * the existence and count queries, and a joined listing. Others are returned as SQL strings by the
 * static helpers for callers to run. The bulk insert also writes each transformer's pole links in
 * the same transaction, using SQL built by PoleTransformerDao. The listing joins the type, phase
 * and power lookup tables and maps each row back into a SessionInfo.
 */
package app.database2;

import app.dao4.PoleTransformerDao;
import app.db.DatabaseHelper;
import app.model4.SessionInfo;
import app.base.BaseSession;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TransformerDao {

    /**
     * Single instance per process, created on the first getInstance call and reused afterwards, so
     * the context passed on later calls is ignored.
     */
    private static TransformerDao instance;
    private final SQLiteDatabase database;

    private TransformerDao(Context context) {
        // The writable database is opened once here and kept for the object's lifetime, and every
        // instance method uses it.
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static TransformerDao getInstance(Context context) {
        if (instance == null) {
            instance = new TransformerDao(context);
        }
        return instance;
    }

    /**
     * Builds a literal INSERT OR REPLACE statement instead of binding parameters, so a row with
     * the same key is replaced. Single quotes in text fields are doubled, so O'Brien becomes
     * 'O''Brien'. Null text and null numbers are concatenated as the word null, which SQL reads as
     * NULL. The recem_criado column takes the value of getActive.
     */
    public static String insertSql(SessionInfo t) {
        return "INSERT OR REPLACE INTO tbTransformador (" +
                "transformador_uid,tipo_transformador_id,numero_transformador,chave," +
                "fase_id,potencia_id,municipio_id,data_criacao,data_alteracao,recem_criado" +
                ") VALUES (" +
                t.getTransformerUid() + "," +
                t.getTypeId() + "," +
                (t.getTransformerNumber() != null ? "'" + t.getTransformerNumber().replace("'", "''") + "'" : null) + "," +
                (t.getKey() != null ? "'" + t.getKey().replace("'", "''") + "'" : null) + "," +
                t.getPhaseId() + "," +
                t.getPowerId() + "," +
                t.getMunicipalityId() + "," +
                (t.getCreatedAt() != null ? "'" + t.getCreatedAt().replace("'", "''") + "'" : null) + "," +
                (t.getUpdatedAt() != null ? "'" + t.getUpdatedAt().replace("'", "''") + "'" : null) + "," +
                DatabaseHelper.boolToInt(t.getActive()) + ")";
    }

    /**
     * Returns SQL that removes the row with this uid only while it is flagged recem_criado =
     * boolToInt(true). A null uid is written as null, and = null matches no row.
     */
    public static String deleteSql(Integer transformadorUid) {
        return "DELETE FROM tbTransformador " +
                " WHERE transformador_uid = " + transformadorUid + " " +
                "AND recem_criado = " + DatabaseHelper.boolToInt(true);
    }

    public void deleteAll() {
        database.execSQL("DELETE FROM tbTransformador ");
    }

    // ── Existência ──────────────────────────────────────────────────────────────
    public boolean existsByNumber(String numeroTransformador) {
        String sql = "SELECT numero_transformador FROM tbTransformador" +
                " WHERE numero_transformador = ?";

        // The number is bound as a parameter; only whether any row matches matters, not how many.
        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(numeroTransformador)});
        try {
            return c.getCount() > 0;
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg != null) Log.e("tbTransformador", msg);
            else Log.e("tbTransformador", "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        // Reached only when counting the cursor threw; the error has been logged and the method
        // reports no match.
        return false;
    }

    /**
     * Deletes a transformer created on the device (recem_criado = 1) that no pole links to.
     * Returns false when the row was not deleted: synced transformers, linked ones, or an error.
     */
    public boolean deleteRecemCriado(Integer transformadorUid) {
        if (transformadorUid == null) return false;
        try {
            // delete returns the number of rows removed, so zero means the row was absent, synced,
            // or still referenced in rlPosteTransformador.
            return database.delete("tbTransformador",
                    "transformador_uid = ? AND recem_criado = 1 AND transformador_uid NOT IN " +
                            "(SELECT transformador_id FROM rlPosteTransformador)",
                    new String[]{String.valueOf(transformadorUid)}) > 0;
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.e("tbTransformador", msg != null ? msg : "Ocorreu um erro");
            return false;
        }
    }

    // ── Listagem completa ────────────────────────────────────────────────────────
    public List<SessionInfo> listAll() {

        // The LEFT JOINs keep transformers whose type, phase or power id has no lookup row, and
        // the description columns are then NULL. Rows come back sorted by number.
        String sql = "SELECT t.transformador_uid, t.numero_transformador, " +
                "t.tipo_transformador_id, tp.descricao_tipo, " +
                "t.chave, t.fase_id, f.descricao_fase, " +
                "t.potencia_id, p.descricao_potencia, " +
                "t.municipio_id, t.data_criacao, t.data_alteracao, t.recem_criado " +
                "FROM tbTransformador t " +
                "LEFT JOIN tbTipoTransformador tp ON t.tipo_transformador_id = tp.id " +
                "LEFT JOIN tbFaseTransformador f ON t.fase_id = f.id " +
                "LEFT JOIN tbPotenciaTransformador p ON t.potencia_id = p.id " +
                "ORDER BY t.numero_transformador";

        List<SessionInfo> list = new ArrayList<>();

        Cursor c = database.rawQuery(sql, null);
        try {
            // moveToFirst returns false for an empty result, which leaves the list empty.
            if (c != null && c.moveToFirst()) {
                do {
                    list.add(readTransformer(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // A failure while reading is logged, and the rows read before it are still returned.
            String msg = e.getMessage();
            if (msg != null) Log.e("tbTransformador", msg);
            else Log.e("tbTransformador", "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    // ── Inserção em lote ─────────────────────────────────────────────────────────
    public void insertAll(List<BaseSession> list) {
        // All rows and their pole links are written in one transaction, so the batch is stored
        // entirely or not at all.
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT INTO tbTransformador (" +
                    "transformador_uid,tipo_transformador_id,numero_transformador,chave," +
                    "fase_id,potencia_id,municipio_id,data_criacao,data_alteracao,recem_criado" +
                    ") VALUES (?,?,?,?,?,?,?,?,?,?)";
            // Compiled once and reused for every row.
            stmt = database.compileStatement(sql);
            for (BaseSession t : list) {
                bindValues(stmt, t);
                stmt.executeInsert();
                // Needed because bindValues skips null fields. Without clearing, a skipped slot
                // would keep the previous row's value instead of becoming NULL.
                stmt.clearBindings();
                if (t.getPoleLinks() != null) {
                    // Links are inserted after their transformer row and inside the same
                    // transaction, so a failure here also rolls back the transformers.
                    database.execSQL(PoleTransformerDao.insertInitialLinkSql(t.getPoleLinks(), t.getTransformerUid(), true));
                }
            }
            // Skipped on any exception, so endTransaction rolls the whole batch back. The error is
            // logged and rethrown to the caller.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg != null) Log.e("tbTransformador", msg);
            else Log.e("tbTransformador", "Ocorreu um erro");
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) stmt.close();
            // Closes the statement, then ends the transaction, which commits only if
            // setTransactionSuccessful was reached.
            database.endTransaction();
        }
    }

    // ── Contagem de UIDs distintos ────────────────────────────────────────────────
    public int countDistinctUids() {
        // The cursor has one row per distinct uid, so its row count is the result; an empty table
        // gives 0.
        String sql = "SELECT DISTINCT transformador_uid FROM tbTransformador";
        int count = 0;

        Cursor c = database.rawQuery(sql, null);
        try {
            if (c != null) count = c.getCount();
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg != null) Log.e("tbTransformador", msg);
            else Log.e("tbTransformador", "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        return count;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────
    private SessionInfo readTransformer(Cursor cursor) {
        SessionInfo t = new SessionInfo();
        // Columns are looked up by name, so their order in the listAll SELECT doesn't matter.
        // Every name must be present, though, or getColumnIndexOrThrow throws.
        t.setTransformerUid(cursor.getInt(cursor.getColumnIndexOrThrow("transformador_uid")));
        t.setTransformerNumber(cursor.getString(cursor.getColumnIndexOrThrow("numero_transformador")));
        t.setTypeId(readNullableInt(cursor, cursor.getColumnIndexOrThrow("tipo_transformador_id")));
        // The type, phase and power descriptions from the joins are stored in nickname, region and
        // platform respectively.
        t.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("descricao_tipo")));
        t.setKey(cursor.getString(cursor.getColumnIndexOrThrow("chave")));
        t.setPhaseId(readNullableInt(cursor, cursor.getColumnIndexOrThrow("fase_id")));
        t.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("descricao_fase")));
        t.setPowerId(readNullableInt(cursor, cursor.getColumnIndexOrThrow("potencia_id")));
        t.setPlatform(cursor.getString(cursor.getColumnIndexOrThrow("descricao_potencia")));
        t.setMunicipalityId(readNullableInt(cursor, cursor.getColumnIndexOrThrow("municipio_id")));
        t.setCreatedAt(cursor.getString(cursor.getColumnIndexOrThrow("data_criacao")));
        t.setUpdatedAt(cursor.getString(cursor.getColumnIndexOrThrow("data_alteracao")));
        // recem_criado goes back into the active field, mirroring how insertSql and bindValues
        // write it.
        t.setActive(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("recem_criado"))));
        return t;
    }

    private Integer readNullableInt(Cursor cursor, Integer columnIndex) {
        // Checks isNull first because getInt cannot signal a NULL column; this way a NULL id comes
        // back as null instead of a number.
        return (!cursor.isNull(columnIndex)) ? cursor.getInt(columnIndex) : null;
    }

    /**
     * Positions 1 to 10 match the column list of the insertAll statement. Null fields are skipped,
     * so they stay NULL after clearBindings.
     */
    private void bindValues(SQLiteStatement stmt, BaseSession t) {
        if (t.getTransformerUid() != null) stmt.bindLong(1, t.getTransformerUid());
        if (t.getTypeId() != null) stmt.bindLong(2, t.getTypeId());
        if (t.getTransformerNumber() != null) stmt.bindString(3, t.getTransformerNumber());
        if (t.getKey() != null) stmt.bindString(4, t.getKey());
        if (t.getPhaseId() != null) stmt.bindLong(5, t.getPhaseId());
        if (t.getPowerId() != null) stmt.bindLong(6, t.getPowerId());
        if (t.getMunicipalityId() != null) stmt.bindLong(7, t.getMunicipalityId());
        if (t.getCreatedAt() != null) stmt.bindString(8, t.getCreatedAt());
        if (t.getUpdatedAt() != null) stmt.bindString(9, t.getUpdatedAt());
        // Only SessionInfo carries the active flag. A SessionInfo with a null flag leaves position
        // 10 NULL, while any other BaseSession is stored as boolToInt(false).
        if (t instanceof SessionInfo) {
            SessionInfo et = (SessionInfo) t;
            if (et.getActive() != null)
                stmt.bindLong(10, DatabaseHelper.boolToInt(et.getActive()));
        }
        else stmt.bindLong(10, DatabaseHelper.boolToInt(false));
    }
}
