/*
 * Reads and changes the links between poles and transformers stored in the SQLite table
 * rlPosteTransformador, and loads transformer rows joined with their type, phase and power
 * descriptions. The static methods only build SQL text for the caller to run. The instance methods
 * run their statements at once on one writable database, shared through a lazily created single
 * instance. Joined rows become SessionInfo objects through fromCursor, and raw link rows become
 * RangeSettings. Each query method closes its cursor in finally, logs any exception under the tag
 * "rlPosteTransformador" and returns null, false or an empty list instead of throwing.
 */
package app.dao4;

import app.db.DatabaseHelper;
import app.model4.RangeSettings;
import app.model4.SessionInfo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PoleTransformerDao {
    /**
     * Created on the first getInstance call and reused after that, so the Context passed on that
     * first call decides which database every later caller uses.
     */
    private static PoleTransformerDao instance;
    /**
     * Obtained once in the constructor and shared by deleteAll and all query methods for the life
     * of the instance.
     */
    private final SQLiteDatabase db;

    // Utilizado para retornar um objeto completo de transformador a partir
    // de uma consulta feita com JOIN.
    private SessionInfo fromCursor(Cursor cursor) {
        // The cursor must already sit on a row that has every column named here, or
        // getColumnIndexOrThrow throws. The three joined queries select exactly these names. The
        // description columns come from LEFT JOINs, so they arrive as null when the id has no
        // match. Note the field mapping: descricao_tipo goes to nickname, descricao_fase to
        // region, descricao_potencia to platform, and recem_criado to active.
        SessionInfo transformador = new SessionInfo();
        transformador.setTransformerUid(cursor.getInt(cursor.getColumnIndexOrThrow("transformador_uid")));
        transformador.setNumero(cursor.getString(cursor.getColumnIndexOrThrow("numero_transformador")));
        int tipoId = cursor.getColumnIndexOrThrow("tipo_transformador_id");
        transformador.setTipoId(readNullableInt(cursor, tipoId));
        transformador.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("descricao_tipo")));
        transformador.setChave(cursor.getString(cursor.getColumnIndexOrThrow("chave")));
        int faseId = cursor.getColumnIndexOrThrow("fase_id");
        transformador.setFaseId(readNullableInt(cursor, faseId));
        transformador.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("descricao_fase")));
        int potenciaId = cursor.getColumnIndexOrThrow("potencia_id");
        transformador.setPotenciaId(readNullableInt(cursor, potenciaId));
        transformador.setPlatform(cursor.getString(cursor.getColumnIndexOrThrow("descricao_potencia")));
        int municipioId = cursor.getColumnIndexOrThrow("municipio_id");
        transformador.setMunicipioId(readNullableInt(cursor, municipioId));
        transformador.setDataCriacao(cursor.getString(cursor.getColumnIndexOrThrow("data_criacao")));
        transformador.setDataAlteracao(cursor.getString(cursor.getColumnIndexOrThrow("data_alteracao")));
        int isRecemCriado = cursor.getColumnIndexOrThrow("recem_criado");
        // getInt returns 0 for a NULL recem_criado, so a missing value is converted the same way
        // as a stored 0.
        transformador.setActive(DatabaseHelper.intToBool(cursor.getInt(isRecemCriado)));
        return transformador;
    }

    private PoleTransformerDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }

    public static PoleTransformerDao getInstance(Context context) {
        if (instance == null) {
            instance = new PoleTransformerDao(context);
        }
        return instance;
    }

    /**
     * Removes every link row of the pole. A null posteUid is concatenated as the text null, giving
     * "poste_id = null", which matches no row in SQL.
     */
    public static String deleteByPosteSql(Integer posteUid) {
        return "DELETE FROM rlPosteTransformador" +
                " WHERE poste_id = " + posteUid;
    }

    /**
     * The Java nulls are concatenated as the SQL literal null, so both initial columns are stored
     * as NULL. For example, (5, 9, isAnexo) yields "VALUES (5, 9, null, X, null)", where X is
     * boolToInt(isAnexo). INSERT OR REPLACE replaces the old row if the table has a unique or
     * primary key that conflicts.
     */
    public static String insertLinkSql(Integer posteUid, Integer transformadorUid, boolean isAnexo) {
        return "INSERT OR REPLACE INTO rlPosteTransformador (" +
                "poste_id, " +
                "transformador_id, " +
                "transformador_id_inicial, " +
                "is_transformador_anexo, " +
                "is_transformador_anexo_inicial) VALUES (" +
                posteUid + ", " + transformadorUid + ", " + null + ", " + DatabaseHelper.boolToInt(isAnexo) + ", " + null + ")";
    }

    /**
     * Copies the transformer and the anexo flag into both the current columns and the initial
     * columns. Later updateTransformerSql calls change only the current pair, so the initial
     * values stay as they were first written.
     */
    public static String insertInitialLinkSql(Integer posteUid, Integer transformadorUid, boolean isAnexo) {
        return "INSERT OR REPLACE INTO rlPosteTransformador (" +
                "poste_id, " +
                "transformador_id, " +
                "transformador_id_inicial, " +
                "is_transformador_anexo, " +
                "is_transformador_anexo_inicial) VALUES (" +
                posteUid + ", " + transformadorUid + ", " + transformadorUid + ", " + DatabaseHelper.boolToInt(isAnexo) + ", " + DatabaseHelper.boolToInt(isAnexo) + ")";
    }

    /**
     * Changes every link row of the pole, not only one. transformador_id_inicial and
     * is_transformador_anexo_inicial are left untouched.
     */
    public static String updateTransformerSql(Integer posteUid, Integer newTransformadorUid, boolean isAnexo) {
        return "UPDATE rlPosteTransformador" +
                " SET transformador_id = " + newTransformadorUid +
                ", is_transformador_anexo = " + DatabaseHelper.boolToInt(isAnexo) +
                " WHERE poste_id = " + posteUid;
    }

    /**
     * Moves all links from one pole id to another. For example, (3, 7) rewrites every row with
     * poste_id 3 so that it reads poste_id 7.
     */
    public static String updatePosteSql(Integer oldPosteUid, Integer newPosteUid) {
        return "UPDATE rlPosteTransformador" +
                " SET poste_id = " + newPosteUid +
                " WHERE poste_id = " + oldPosteUid;
    }

    /**
     * indice must be a valid column of a cursor that is already on a row. Returning Integer lets
     * callers tell a stored NULL apart from a stored 0.
     */
    private Integer readNullableInt(Cursor cursor, Integer indice) {
        // Essa checagem é necessária, pois Cursor.getInt() retorna 0 mesmo
        // que o valor seja null.
        if (!cursor.isNull(indice)) {
            return cursor.getInt(indice);
        }
        return null;
    }

    /**
     * Unlike the static builders, this runs at once and empties the whole link table.
     */
    public void deleteAll() {
        String query = "DELETE FROM rlPosteTransformador";
        db.execSQL(query);
    }

    public boolean existsForPoste(Integer posteUid) {
        String sql = "SELECT poste_id" +
                " FROM rlPosteTransformador" +
                " WHERE poste_id" +
                " = " + posteUid;
        // Any number of matching link rows gives true. An exception during getCount is logged and
        // falls through to the false at the end.
        Cursor cursor = db.rawQuery(sql, null);
        try {
            return cursor.getCount() > 0;
        }
        catch (Exception e){
            if (e.getMessage() != null) Log.e("rlPosteTransformador", e.getMessage());
            else Log.e("rlPosteTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Maps link columns onto the generic RangeSettings fields: id goes to startValue, poste_id to
     * endValue, transformador_id to stepValue, transformador_id_inicial to offsetValue,
     * is_transformador_anexo to enabled, and is_transformador_anexo_inicial to active. Only the
     * first matching row is read. The result is null when there is no link or an error occurs.
     */
    public RangeSettings findLinkByPoste(Integer posteUid) {
        String sql = "SELECT * FROM rlPosteTransformador" +
                " WHERE poste_id = " + posteUid;
        Cursor cursor = db.rawQuery(sql, null);
        RangeSettings rs = null;
        try {
            if (cursor != null && cursor.moveToFirst()){
                rs = new RangeSettings();
                rs.setStartValue(readNullableInt(cursor, cursor.getColumnIndexOrThrow("id")));
                rs.setEndValue(readNullableInt(cursor, cursor.getColumnIndexOrThrow("poste_id")));
                rs.setStepValue(readNullableInt(cursor, cursor.getColumnIndexOrThrow("transformador_id")));
                rs.setOffsetValue(readNullableInt(cursor, cursor.getColumnIndexOrThrow("transformador_id_inicial")));
                int isTransformadorAnexo = cursor.getColumnIndexOrThrow("is_transformador_anexo");
                rs.setEnabled(DatabaseHelper.intToBool(cursor.getInt(isTransformadorAnexo)));
                int isTransformadorAnexoInicial = cursor.getColumnIndexOrThrow("is_transformador_anexo_inicial");
                // Rows written by insertLinkSql hold NULL here, and getInt reads NULL as 0 before
                // it is converted.
                rs.setActive(DatabaseHelper.intToBool(cursor.getInt(isTransformadorAnexoInicial)));
            }
        }
        catch (Exception e){
            if (e.getMessage() != null) Log.e("rlPosteTransformador", e.getMessage());
            else Log.e("rlPosteTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return rs;
    }

    // Pega o transformador vinculado ao poste, com todos os campos auxiliares (descrições de tipo,
    // fase e potência).
    public SessionInfo findTransformerByPoste(Integer posteUid) {
        // Filtering on pt.poste_id in WHERE makes the last LEFT JOIN act like an inner join, so
        // transformers with no link to this pole never appear. If several transformers are linked
        // to the pole, only the first row is mapped, and the query gives that row no order.
        String sql = "SELECT " +
                "t.transformador_uid, " +
                    "t.numero_transformador, " +
                    "t.tipo_transformador_id, " +
                    "tp.descricao_tipo, " +
                    "t.chave, " +
                    "t.fase_id, " +
                    "f.descricao_fase, " +
                    "t.potencia_id, " +
                    "p.descricao_potencia, " +
                    "t.municipio_id, " +
                    "t.data_criacao, " +
                    "t.data_alteracao, " +
                    "t.recem_criado, " +
                    "pt.poste_id" +
                " FROM tbTransformador t" +
                " LEFT JOIN tbTipoTransformador tp" +
                    " ON t.tipo_transformador_id" +
                        " = tp.id" +
                " LEFT JOIN tbFaseTransformador f" +
                    " ON t.fase_id" +
                        " = f.id" +
                " LEFT JOIN tbPotenciaTransformador p" +
                    " ON t.potencia_id" +
                        " = p.id" +
                " LEFT JOIN rlPosteTransformador pt" +
                    " ON t.transformador_uid" +
                        " = pt.transformador_id" +
                " WHERE pt.poste_id" +
                " = " + posteUid;
        Cursor cursor = db.rawQuery(sql, null);
        SessionInfo transformador = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                transformador = fromCursor(cursor);
            }
        }
        catch (Exception e){
            if (e.getMessage() != null) Log.e("rlPosteTransformador", e.getMessage());
            else Log.e("rlPosteTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return transformador;
    }

    /**
     * Same query as findTransformerByPoste, plus a filter on is_transformador_anexo. A pole whose
     * link is not marked anexo therefore yields null even when a transformer is linked to it.
     */
    public SessionInfo findAnexoTransformerByPoste(Integer posteUid) {
        String sql = "SELECT " +
                "t.transformador_uid, " +
                "t.numero_transformador, " +
                "t.tipo_transformador_id, " +
                "tp.descricao_tipo, " +
                "t.chave, " +
                "t.fase_id, " +
                "f.descricao_fase, " +
                "t.potencia_id, " +
                "p.descricao_potencia, " +
                "t.municipio_id, " +
                "t.data_criacao, " +
                "t.data_alteracao, " +
                "t.recem_criado, " +
                "pt.poste_id" +
                " FROM tbTransformador t" +
                " LEFT JOIN tbTipoTransformador tp" +
                " ON t.tipo_transformador_id" +
                    " = tp.id" +
                " LEFT JOIN tbFaseTransformador f" +
                    " ON t.fase_id" +
                        " = f.id" +
                " LEFT JOIN tbPotenciaTransformador p" +
                    " ON t.potencia_id" +
                        " = p.id" +
                " LEFT JOIN rlPosteTransformador pt" +
                    " ON t.transformador_uid" +
                        " = pt.transformador_id" +
                " WHERE pt.poste_id" +
                " = " + posteUid +
                " AND pt.is_transformador_anexo" +
                " = " + DatabaseHelper.boolToInt(true);
        Cursor cursor = db.rawQuery(sql, null);
        SessionInfo transformador = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                transformador = fromCursor(cursor);
            }
        }
        catch (Exception e){
            if (e.getMessage() != null) Log.e("rlPosteTransformador", e.getMessage());
            else Log.e("rlPosteTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return transformador;
    }

    /**
     * Reads only the link table. It returns null when there is no link, when transformador_id is
     * NULL, or when an error was logged, and the caller cannot tell these cases apart.
     */
    public Integer findTransformerIdByPoste(Integer posteUid) {
        String sql = "SELECT transformador_id" +
                " FROM rlPosteTransformador" +
                " WHERE poste_id" +
                " = " + posteUid;
        Cursor cursor = db.rawQuery(sql, null);
        Integer uid = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                uid = readNullableInt(cursor, cursor.getColumnIndexOrThrow("transformador_id"));
            }
        }
        catch (Exception e){
            if (e.getMessage() != null) Log.e("rlPosteTransformador", e.getMessage());
            else Log.e("rlPosteTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return uid;
    }

    public List<SessionInfo> listUnassignedTransformers() {
        // The subquery collects the ids of every transformer that is linked as anexo to any pole.
        // The outer query keeps all the other transformers, including those linked only without
        // the anexo flag. Because of the join to rlPosteTransformador, a transformer with several
        // link rows appears several times. GROUP BY folds those rows into one per transformer, and
        // SQLite then takes poste_id from one of the grouped rows without saying which.
        String sql = "SELECT " +
                "t.transformador_uid, " +
                "t.numero_transformador, " +
                "t.tipo_transformador_id, " +
                "tp.descricao_tipo, " +
                "t.chave, " +
                "t.fase_id, " +
                "f.descricao_fase, " +
                "t.potencia_id, " +
                "p.descricao_potencia, " +
                "t.municipio_id, " +
                "t.data_criacao, " +
                "t.data_alteracao, " +
                "t.recem_criado, " +
                "pt.poste_id" +
                " FROM tbTransformador t" +
                " LEFT JOIN tbTipoTransformador tp" +
                " ON t.tipo_transformador_id" +
                    " = tp.id" +
                " LEFT JOIN tbFaseTransformador f" +
                    " ON t.fase_id" +
                        " = f.id" +
                " LEFT JOIN tbPotenciaTransformador p" +
                    " ON t.potencia_id" +
                        " = p.id" +
                " LEFT JOIN rlPosteTransformador pt" +
                    " ON t.transformador_uid" +
                    " = pt.transformador_id" +
                " WHERE transformador_uid NOT IN " +
                "(SELECT pt.transformador_id" +
                " FROM tbTransformador t" +
                " LEFT JOIN rlPosteTransformador pt" +
                    " ON t.transformador_uid" +
                        " = pt.transformador_id" +
                " WHERE pt.is_transformador_anexo" +
                " = " + DatabaseHelper.boolToInt(true) + ") GROUP BY t.transformador_uid";
        Cursor cursor = db.rawQuery(sql, null);
        List<SessionInfo> transformadores = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst has already placed the cursor on the first row, so the loop body
                // runs before each moveToNext check.
                do {
                    transformadores.add(fromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            if (e.getMessage() != null) Log.e("rlPosteTransformador", e.getMessage());
            else Log.e("rlPosteTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return transformadores;
    }

    /**
     * When isAnexo is false, it returns null without querying. A null isAnexo throws
     * NullPointerException while unboxing, before the try. The scalar subquery looks for a
     * different pole that holds the same transformer as anexo. If there are several, SQLite uses
     * the first row the subquery produces. It returns that pole's plaqueta, or null when no such
     * pole exists.
     */
    public String findOtherPosteCode(Boolean isAnexo, Integer transformadorUid, Integer posteUid) {
        if (isAnexo) {
            String sql = "SELECT plaqueta" +
                    " FROM tbPoste" +
                    " WHERE poste_uid" +
                    " = (SELECT poste_id" +
                        " FROM rlPosteTransformador" +
                        " WHERE transformador_id = " + transformadorUid +
                        " AND is_transformador_anexo = " + DatabaseHelper.boolToInt(true) +
                        " AND poste_id != " + posteUid + ")";
            Cursor cursor = db.rawQuery(sql, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("plaqueta"));
                }
            }
            catch (Exception e){
                if (e.getMessage() != null) Log.e("rlPosteTransformador", e.getMessage());
                else Log.e("rlPosteTransformador", "Ocorreu um erro");
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return null;
    }

    /**
     * The null return marks a pole with no link, which keeps that case apart from a stored false.
     * With several link rows, only the first row read decides the result.
     */
    public Boolean findIsAnexoByPoste(Integer posteUid) {
        String sql = "SELECT is_transformador_anexo" +
                " FROM rlPosteTransformador" +
                " WHERE poste_id" +
                " = " + posteUid;
        Cursor cursor = db.rawQuery(sql, null);
        Boolean isAnexo = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int isTransformadorAnexo = cursor.getColumnIndexOrThrow("is_transformador_anexo");
                isAnexo = DatabaseHelper.intToBool(cursor.getInt(isTransformadorAnexo));
            }
        }
        catch (Exception e){
            if (e.getMessage() != null) Log.e("rlPosteTransformador", e.getMessage());
            else Log.e("rlPosteTransformador", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isAnexo;
    }
}
