/*
 * Keeps the local user-choice record in SQLite and offers one accessor per stored setting. Every
 * method works on the rlUsuarioEscolhas table through one shared writable database handle. Most
 * writes build an UPDATE string, run it in its own transaction, log any exception and swallow it.
 * Reads take the first row of a query and fall back to null, an empty string or the first
 * SortOrder constant when no row matches. replaceChoice rewrites the whole table from a
 * NumericStats object and getUserChoice reads it back the same way. updateChoice also wipes
 * several other local tables when the municipality changes.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.Objects;

import app.db.DatabaseHelper;
import app.entity.NumericStats;
import app.enums.SortOrder;

/**
 * Singleton accessor over the choices table. Callers get it through getInstance and never
 * construct it directly.
 */
public class UserChoicesDao {

    /**
     * Writable handle opened once in the constructor and reused by every query. Read methods use
     * it too, so reads and writes go through one connection.
     */
    private final SQLiteDatabase database;
    /**
     * Lazily created shared instance. It is set only by getInstance and never reset.
     */
    private static UserChoicesDao instance;
    /**
     * Private so that getInstance controls creation. The handle comes from the DatabaseHelper
     * singleton for the given context.
     */
    private UserChoicesDao(Context context){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * The first call builds the instance from its context. Later calls return that same object and
     * ignore the context they pass in.
     */
    public static UserChoicesDao getInstance(final Context context)
    {
        if(instance == null)
            instance = new UserChoicesDao(context);

        return instance;
    }

    /**
     * A null value is written as SQL NULL, because Java string concatenation turns a null Integer
     * into the text null. For example, userId 7 and value null give "SET preferencia_mapa_onoff =
     * null WHERE usuario_id = 7". Only rows for that user change.
     */
    public void setMapOnOff(final int userId, final Integer value){
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET preferencia_mapa_onoff = " + value +
                " WHERE usuario_id = " + userId;
        // The transaction is marked successful only after execSQL returns. If execSQL throws,
        // endTransaction in finally rolls the update back, and the caller sees only a log entry.
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            // getMessage may be null, so a fixed text stands in. This keeps Log.e from receiving a
            // null message.
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Works like setMapOnOff: a null value clears the column, rows for other users stay as they
     * are, and failures are only logged.
     */
    public void setPreferredWorkId(final int userId, final Integer value){
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET preferencia_obra_id = " + value +
                " WHERE usuario_id = " + userId;
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Writes preferencia_tipo_mapa for the given user with the same null-to-NULL handling and the
     * same log-only failure path as the other setters.
     */
    public void setMapType(final int userId, final Integer value) {
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET preferencia_tipo_mapa = " + value +
                " WHERE usuario_id = " + userId;
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Writes preferencia_tipo_obra for the given user. This is one of the columns that
     * updateChoice resets to NULL when the municipality changes.
     */
    public void setWorkType(final int userId, final Integer workType) {
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET preferencia_tipo_obra = " + workType +
                " WHERE usuario_id = " + userId;
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * The UPDATE has no WHERE clause, so every row in the table receives this responsible id,
     * whichever user it belongs to.
     */
    public void setResponsibleId(final Integer value) {
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET responsavel_id = " + value;
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Unlike the setters, this runs outside an explicit transaction and catches nothing, so any
     * SQLite exception reaches the caller.
     */
    public void clearAll(){
        final String query = " DELETE FROM rlUsuarioEscolhas";
        database.execSQL(query);
    }

    /**
     * Returns true only when the first row has both executante_id and responsavel_id set. An empty
     * table, a single null column or a query error all give false.
     */
    public boolean hasAssignments() {
        final String query = " SELECT responsavel_id, executante_id" +
                             " FROM rlUsuarioEscolhas";
        boolean hasAssignments = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                int indexExecutor = cursor.getColumnIndexOrThrow("executante_id");
                int indexResponsible = cursor.getColumnIndexOrThrow("responsavel_id");
                // Both ids must be non-null. A row with a responsible but no executor counts as
                // unassigned.
                if (!cursor.isNull(indexExecutor) && !cursor.isNull(indexResponsible)){
                    hasAssignments = true;
                }
            }
        }catch (Exception ex) {
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hasAssignments;
    }


    /**
     * Maps each column of the first row onto a NumericStats setter. replaceChoice binds the
     * matching getters to the same columns, so the two methods must keep the same pairing, for
     * example usuario_id with Total and placa with Tag. Returns null when the table is empty or
     * reading fails.
     */
    public NumericStats getUserChoice() {
        final String query = " SELECT *" +
                " FROM rlUsuarioEscolhas";
        Cursor cursor = null;
        NumericStats stats = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                stats = new NumericStats();
                stats.setTotal(cursor.getInt(cursor.getColumnIndexOrThrow("usuario_id")));
                // Nullable columns are tested with isNull first, so an empty database value
                // reaches the object as null rather than a number.
                stats.setImpressions(cursor.isNull(cursor.getColumnIndexOrThrow("municipio_id")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
                stats.setClicks(cursor.isNull(cursor.getColumnIndexOrThrow("equipe_id")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("equipe_id")));
                stats.setShares(cursor.isNull(cursor.getColumnIndexOrThrow("responsavel_id")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("responsavel_id")));
                stats.setLikes(cursor.isNull(cursor.getColumnIndexOrThrow("executante_id")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("executante_id")));
                stats.setSaves(cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_tipo_mapa")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_tipo_mapa")));
                stats.setComments(cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_mapa_onoff")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_mapa_onoff")));
                stats.setFollows(cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_tipo_obra")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_tipo_obra")));
                stats.setReplies(cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_obra_id")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_obra_id")));
                stats.setReposts(cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_manutencao")) ? null: cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_manutencao")));
                // Read with getString and no isNull check, so the tag follows whatever the cursor
                // returns for a stored NULL.
                stats.setTag(cursor.getString(cursor.getColumnIndexOrThrow("placa")));
            }
        }catch (Exception ex) {
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return stats;
    }

    /**
     * The INNER JOIN with its WHERE condition keeps only rows whose usuario_id matches a
     * tbUsuario.id. If no user matches, the cursor is empty and the empty-string default is
     * returned.
     */
    public String getUserEmail() {
        final String query = " SELECT email" +
                             " FROM rlUsuarioEscolhas" +
                             " INNER JOIN tbUsuario" +
                             " WHERE rlUsuarioEscolhas.usuario_id == tbUsuario.id";
        Cursor cursor = null;

        String result = "";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndexOrThrow("email"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * LIMIT 1 reads a single row. When the table is empty the result stays null.
     */
    public Integer getTeamId() {
        final String query = " SELECT equipe_id" +
                " FROM rlUsuarioEscolhas" +
                " LIMIT 1";
        Cursor cursor = null;

        Integer result = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                result = cursor.getInt(cursor.getColumnIndexOrThrow("equipe_id"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Looks up the team's descricao through equipe_id. An unset or unmatched team gives no joined
     * row, so the result is an empty string.
     */
    public String getTeamDescription() {
        final String query = " SELECT descricao" +
                " FROM rlUsuarioEscolhas" +
                " INNER JOIN tbEquipe" +
                " WHERE rlUsuarioEscolhas.equipe_id == tbEquipe.id";
        Cursor cursor = null;

        String result = "";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Same single-row pattern as getTeamId. updateChoice callers can compare this value with the
     * new municipality to decide whether local data is wiped.
     */
    public Integer getMunicipalityId() {
        final String query = " SELECT municipio_id" +
                " FROM rlUsuarioEscolhas" +
                " LIMIT 1";
        Cursor cursor = null;

        Integer result = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                result = cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Joins on tbMunicipio.u_id, not id as the other lookups do. An unmatched municipality yields
     * an empty string.
     */
    public String getMunicipalityName() {
        final String query = " SELECT nome_municipio" +
                " FROM rlUsuarioEscolhas" +
                " INNER JOIN tbMunicipio" +
                " WHERE rlUsuarioEscolhas.municipio_id == tbMunicipio.u_id";
        Cursor cursor = null;

        String result = "";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndexOrThrow("nome_municipio"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Resolves executante_id against tbPrestadorServico. getResponsibleDescription uses the same
     * table for responsavel_id.
     */
    public String getExecutorDescription() {
        final String query = " SELECT descricao" +
                " FROM rlUsuarioEscolhas" +
                " INNER JOIN tbPrestadorServico" +
                " WHERE rlUsuarioEscolhas.executante_id == tbPrestadorServico.id";
        Cursor cursor = null;

        String result = "";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Same join as getExecutorDescription but keyed on responsavel_id, so the two descriptions can
     * differ even though they come from one table.
     */
    public String getResponsibleDescription() {
        final String query = " SELECT descricao" +
                " FROM rlUsuarioEscolhas" +
                " INNER JOIN tbPrestadorServico" +
                " WHERE rlUsuarioEscolhas.responsavel_id == tbPrestadorServico.id";
        Cursor cursor = null;

        String result = "";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * The stored integer is used as the position of a SortOrder constant. A missing row, a NULL
     * column or a read error leaves result at 0, which selects the first constant. setOrderSort
     * must therefore store positions in that enum's declared order.
     */
    public SortOrder getOrderSort() {
        final String query = " SELECT ordenar_lista_ordens" +
                " FROM rlUsuarioEscolhas";
        Cursor cursor = null;

        int result = 0;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("ordenar_lista_ordens"))) {
                result = cursor.getInt(cursor.getColumnIndexOrThrow("ordenar_lista_ordens"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // A stored 2 returns the third declared constant, so reordering the enum changes the
        // meaning of values already saved.
        return SortOrder.values()[result];
    }

    /**
     * Same ordinal mapping as getOrderSort but for the column that setWorkOrderSort writes, with 0
     * as the default when nothing is stored.
     */
    public SortOrder getWorkOrderSort() {
        final String query = " SELECT ordenar_lista_ordens_obras" +
                " FROM rlUsuarioEscolhas";
        Cursor cursor = null;

        int result = 0;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("ordenar_lista_ordens_obras"))) {
                result = cursor.getInt(cursor.getColumnIndexOrThrow("ordenar_lista_ordens_obras"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return SortOrder.values()[result];
    }

    /**
     * Filters by userId, unlike the LIMIT 1 getters, and checks isNull so a cleared preference
     * comes back as null instead of a number.
     */
    public Integer getMaintenancePreference(int userId) {
        final String query = " SELECT preferencia_manutencao" +
                " FROM rlUsuarioEscolhas" +
                " WHERE usuario_id = " + userId;
        Cursor cursor = null;

        Integer result = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_manutencao"))){
                result = cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_manutencao"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Per-user read of the map on/off flag. A missing row and a NULL value both give null.
     */
    public Integer getMapOnOff(int userId) {
        final String query = " SELECT preferencia_mapa_onoff" +
                " FROM rlUsuarioEscolhas" +
                " WHERE usuario_id = " + userId;
        Cursor cursor = null;

        Integer result = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_mapa_onoff"))){
                result = cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_mapa_onoff"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Per-user read of the preferred work id. It returns null after updateChoice clears
     * preferences on a municipality change.
     */
    public Integer getPreferredWorkId(int userId) {
        final String query = " SELECT preferencia_obra_id" +
                " FROM rlUsuarioEscolhas" +
                " WHERE usuario_id = " + userId;
        Cursor cursor = null;

        Integer result = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_obra_id"))){
                result = cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_obra_id"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Per-user read of the map type, paired with setMapType. It returns null when the value is
     * unset.
     */
    public Integer getMapType(int userId) {
        final String query = " SELECT preferencia_tipo_mapa" +
                " FROM rlUsuarioEscolhas" +
                " WHERE usuario_id = " + userId;
        Cursor cursor = null;

        Integer result = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_tipo_mapa"))){
                result = cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_tipo_mapa"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Per-user read of the work type, paired with setWorkType. It returns null when the value is
     * unset.
     */
    public Integer getWorkType(int userId) {
        final String query = " SELECT preferencia_tipo_obra" +
                " FROM rlUsuarioEscolhas" +
                " WHERE usuario_id = " + userId;
        Cursor cursor = null;

        Integer result = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("preferencia_tipo_obra"))){
                result = cursor.getInt(cursor.getColumnIndexOrThrow("preferencia_tipo_obra"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Returns the usuario_id of the first row, or null for an empty table or an error.
     */
    public Integer getUserId() {
        final String query = " SELECT usuario_id" +
                " FROM rlUsuarioEscolhas" +
                " LIMIT 1";
        Cursor cursor = null;

        Integer result = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()){
                result = cursor.getInt(cursor.getColumnIndexOrThrow("usuario_id"));
            }
        }catch (Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }


    /**
     * Deletes every row and inserts one row built from stats, all inside one transaction, so a
     * failing insert also rolls back the delete and the old row survives.
     */
    public void replaceChoice(final NumericStats stats) {
        SQLiteStatement statement = null;
        database.beginTransaction();

        try {
            // delete with a null where-clause removes all rows and returns how many it removed,
            // for example 1 for a single stored choice or 0 for an empty table.
            final int result = database.delete("rlUsuarioEscolhas", null, null);

            if(result >= 0){
                final String sql = "INSERT INTO rlUsuarioEscolhas" +
                        "(" +
                        "usuario_id," +
                        "municipio_id," +
                        "equipe_id," +
                        "responsavel_id," +
                        "executante_id," +
                        "placa," +
                        "preferencia_tipo_mapa," +
                        "preferencia_mapa_onoff," +
                        "preferencia_tipo_obra," +
                        "preferencia_obra_id," +
                        "preferencia_manutencao" +
                        " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                // Parameters left unbound stay NULL in SQLite, so each null getter below simply
                // skips its bind and leaves that column empty.
                statement = database.compileStatement(sql);
                // Positions follow the column list of the INSERT: 1 is usuario_id and 6 is placa,
                // which is why the tag binds as a string between long values.
                if(stats.getTotal() != null)
                    statement.bindLong(1, stats.getTotal());
                if(stats.getImpressions() != null)
                    statement.bindLong(2, stats.getImpressions());
                if(stats.getClicks() != null)
                    statement.bindLong(3, stats.getClicks());
                if(stats.getShares() != null)
                    statement.bindLong(4, stats.getShares());
                if(stats.getLikes() != null)
                    statement.bindLong(5, stats.getLikes());
                if(stats.getTag() != null)
                    statement.bindString(6, stats.getTag());
                if(stats.getSaves() != null)
                    statement.bindLong(7, stats.getSaves());
                if(stats.getComments() != null)
                    statement.bindLong(8, stats.getComments());
                if(stats.getFollows() != null)
                    statement.bindLong(9, stats.getFollows());
                if(stats.getReplies() != null)
                    statement.bindLong(10, stats.getReplies());
                if(stats.getReposts() != null)
                    statement.bindLong(11, stats.getReposts());

                statement.executeInsert();
                statement.clearBindings();
            }

            // Reached only if the delete and insert did not throw. Otherwise the catch logs the
            // error and the transaction ends unsuccessful.
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        } finally {
            // The compiled statement is closed before endTransaction, including on the error path
            // where it may never have been created.
            if (statement != null)
                statement.close();
            database.endTransaction();
        }
    }

    /**
     * Returns true only when the whole transaction commits. Every id is concatenated into SQL, so
     * a null argument becomes NULL in its column, and the plate goes through
     * DatabaseHelper.quoteSql.
     */
    public Boolean updateChoice(final Integer municipalityId, final Integer oldMunicipalityId, final Integer teamId, final Integer responsibleId, final Integer executorId, final String plate, final Integer userId) {
        final String queryUserChoices = " UPDATE rlUsuarioEscolhas" +
                " SET municipio_id = " + municipalityId + ", equipe_id = " + teamId +
                ", responsavel_id = " + responsibleId + ", executante_id = " + executorId +
                ", placa = " + DatabaseHelper.quoteSql(plate) +
                " WHERE usuario_id = " + userId;

        // Concatenating null gives literal NULL assignments, and with no WHERE clause all rows
        // lose these five preferences.
        final String queryUserChoicesClean = " UPDATE rlUsuarioEscolhas" +
                " SET preferencia_obra_id = " + null +
                ", preferencia_tipo_obra = " + null +
                ", preferencia_manutencao = " + null +
                ", preferencia_mapa_onoff = " + null +
                ", preferencia_tipo_mapa = " + null;

        // Each of these statements empties a whole table. They run only inside the
        // municipality-change branch below.
        final String queryPost = " DELETE FROM tbPoste ";
        final String queryPostStatusControl = " DELETE FROM tbControleSincPostes ";
        final String queryAreaSincStatusControl = " DELETE FROM tbControleSincArea ";
        final String queryPatrol = " DELETE FROM tbRonda ";
        final String queryPostProduct = " DELETE FROM rlProdutoPoste ";
        final String queryRoute = " DELETE FROM tbRondaLogradouro ";
        final String queryTransfer = " DELETE FROM tbTransferencia ";

        database.beginTransaction();
        boolean success = false;

        try{
            // The new choice values are written first and then the cleanup runs in the same
            // transaction, so a failure in any DELETE also undoes this UPDATE.
            database.execSQL(queryUserChoices);

            // A different municipality invalidates the stored preferences and the local data
            if(!Objects.equals(municipalityId, oldMunicipalityId)) {
                database.execSQL(queryUserChoicesClean);
                database.execSQL(queryPost);
                database.execSQL(queryPostStatusControl);
                database.execSQL(queryAreaSincStatusControl);
                database.execSQL(queryPatrol);
                database.execSQL(queryPostProduct);
                database.execSQL(queryRoute);
                database.execSQL(queryTransfer);
            }

            // success becomes true only after setTransactionSuccessful, so any exception leaves it
            // false and the caller can detect the rollback.
            database.setTransactionSuccessful();
            success = true;

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }

        // For example, oldMunicipalityId 3 and municipalityId 5 clear preferences and the listed
        // tables, while null and null count as equal under Objects.equals and skip the cleanup.
        return success;
    }

    /**
     * No WHERE clause here either, so the executor id is set on every row, and a null value clears
     * it everywhere.
     */
    public void setExecutorId(final Integer value) {
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET executante_id = " + value;
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Stores a SortOrder position that getOrderSort reads back as an array index. The value
     * applies to all rows.
     */
    public void setOrderSort(final Integer value) {
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET ordenar_lista_ordens = " + value;
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Counterpart of getWorkOrderSort. The integer must be a valid position in SortOrder for that
     * read to succeed.
     */
    public void setWorkOrderSort(final Integer value) {
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET ordenar_lista_ordens_obras = " + value;
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Quotes the plate with DatabaseHelper.quoteSql before splicing it in, and updates every row
     * because there is no WHERE clause.
     */
    public void setPlate(final String plate) {
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET placa = " + DatabaseHelper.quoteSql(plate);
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Scoped to one user like the other per-user setters. A null preference clears the value, and
     * getMaintenancePreference then returns null.
     */
    public void setMaintenancePreference(final int userId, final Integer preference) {
        final String query = " UPDATE rlUsuarioEscolhas" +
                " SET preferencia_manutencao = " + preference +
                " WHERE usuario_id = " + userId;
        database.beginTransaction();
        try{
            database.execSQL(query);
            database.setTransactionSuccessful();

        }catch(Exception ex){
            final String error = (ex.getMessage() == null) ? "Ocorreu um erro" : ex.getMessage();
            Log.e("rlUsuarioEscolhas", error);
        }finally{
            database.endTransaction();
        }
    }
}
