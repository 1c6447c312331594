/*
 * Reads and writes evaluation rows in the SQLite table tbAvaliacao and their poste links in
 * rlPostesAvaliacao, through one writable database held by a singleton created on first use. The
 * query methods turn cursor rows into Evaluation or EvaluationRecord objects and fill each
 * evaluation's poste id list through PosteEvaluationDao. The two modality-base queries share
 * readEvaluations, which also needs the joined columns tmBId and descricao. Writes run inside
 * transactions: saveAll inserts new rows with a zero evaluated count plus their links,
 * updateEvaluation sets a count and upserts per-poste details, and recountEvaluated rebuilds
 * counts from the links. Most failures are logged under the tag tbAvaliacao and swallowed, but
 * saveAll rethrows and deleteAll lets errors propagate.
 */
package app.evaluation;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.dto.EvaluationRecord;
import app.model.Evaluation;
import app.model.Evaluation2;
import app.model6.CodeDescription;

public class EvaluationDao  {

    /**
     * Obtained once in the constructor and shared by every method, so each transaction begins and
     * ends on this same handle.
     */
    private final SQLiteDatabase database;
    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static EvaluationDao instance;

    /**
     * Private, so getInstance is the only way in; the helper is itself obtained through its own
     * getInstance.
     */
    private EvaluationDao(Context context){
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Only the first caller's context is used to open the database; later calls return the
     * existing object whatever context they pass.
     */
    public static EvaluationDao getInstance(Context context){
        if(instance == null){

            instance = new EvaluationDao(context);
        }

        return instance;
    }

    /**
     * Walks the cursor from its first row; a null or empty cursor gives an empty list.
     * getColumnIndexOrThrow throws if a column is absent, so this suits only queries that select
     * av.* together with the tmBId and descricao aliases. The caller keeps ownership of the cursor
     * and closes it.
     */
    private List<Evaluation> readEvaluations(Cursor cursor){

        List<Evaluation> evaluations = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {

            do {
                Evaluation evaluation = new Evaluation();
                evaluation.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                evaluation.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_avaliacao")));
                evaluation.setModalityTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("tipo_modalidade_id")));
                evaluation.setCategoryTypeDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_tipo_categoria")));
                evaluation.setMaterialDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_material")));
                evaluation.setEvaluatedCount(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_avaliados")));
                evaluation.setTotalPosteCount(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_total_postes")));
                evaluation.setRadius(cursor.getInt(cursor.getColumnIndexOrThrow("raio")));
                // Runs one more query per row to load the linked poste ids, so a result of n rows
                // costs n extra lookups.
                evaluation.setPosteIds(PosteEvaluationDao.getInstance(null).findPosteIdsByEvaluation(evaluation.getId()));

                // The base id is read from the alias tmBId because av.* already supplies a column
                // named id.
                CodeDescription modalidadeBase = new CodeDescription();
                modalidadeBase.setId(cursor.getInt(cursor.getColumnIndexOrThrow("tmBId")));
                modalidadeBase.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

                evaluation.setModalityBase(modalidadeBase);

                evaluations.add(evaluation);

            } while (cursor.moveToNext());
        }

        return evaluations;
    }

    /**
     * Removes every evaluation row but leaves rlPostesAvaliacao untouched; there is no catch here,
     * so an SQL error reaches the caller.
     */
    public void deleteAll(){
        database.execSQL("DELETE FROM tbAvaliacao");
    }

    /**
     * Returns true when at least one row has quantidade_avaliados above zero; the loop still reads
     * every row after a match. An empty table or a failed query gives false.
     */
    public boolean hasEvaluated(){

        boolean hasEvaluated = false;

        Cursor cursor = null;

        String query =  "SELECT quantidade_avaliados FROM tbAvaliacao";

        try{
            cursor = database.rawQuery(query,null);


            if(cursor != null && cursor.moveToFirst()){
                do{
                    int quantidadeAvaliados = cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_avaliados"));

                    if(quantidadeAvaliados > 0){
                        hasEvaluated = true;
                    }

                }while (cursor.moveToNext());
            }


        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
        }finally {
            if(cursor != null){
               cursor.close();
            }
        }

        return hasEvaluated;
    }

    /**
     * Always returns an object: when no row matches or the query fails, the fields keep their
     * defaults and no modality base is set. The id is placed in the SQL text, so a null id
     * produces id == null, which SQL never treats as true.
     */
    public Evaluation findById(Integer id){
        String query = "SELECT * FROM tbAvaliacao WHERE id == " + id;

        Cursor cursor = null;

        Evaluation evaluation = new Evaluation();

        try{
            cursor = database.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst()){

                evaluation.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                evaluation.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_avaliacao")));
                evaluation.setModalityTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("tipo_modalidade_id")));
                evaluation.setCategoryTypeDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_tipo_categoria")));
                evaluation.setMaterialDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao_material")));
                evaluation.setEvaluatedCount(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_avaliados")));
                evaluation.setTotalPosteCount(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_total_postes")));
                evaluation.setRadius(cursor.getInt(cursor.getColumnIndexOrThrow("raio")));
                evaluation.setPosteIds(PosteEvaluationDao.getInstance(null).findPosteIdsByEvaluation(evaluation.getId()));

                cursor.close();
            }

        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        // Runs after the cursor is closed and uses the requested id, so even an unmatched id gets
        // whatever links exist for it.
        evaluation.setPosteIds(PosteEvaluationDao.getInstance(null).findPosteIdsByEvaluation(id));

        return evaluation;
    }

    /**
     * Keeps only evaluations whose modality type points at base 2, ordered by id. If
     * readEvaluations throws, the initial empty list is returned.
     */
    public List<Evaluation> findModalityBaseTwo(){

        List<Evaluation> evaluations = new ArrayList<>();

        Cursor cursor = null;

        String query = "SELECT av.*, tmB.id tmBId, tmB.descricao FROM tbAvaliacao av " +
                " INNER JOIN tbTipoModalidade tm ON tm.id = av.tipo_modalidade_id" +
                " INNER JOIN tbTipoModalidadeBase tmB ON tmB.id = tm.modalidade_base_id" +
                " WHERE tm.modalidade_base_id = 2" +
                " ORDER BY id" ;

        try{
            cursor = database.rawQuery(query,null);
            evaluations = readEvaluations(cursor);

        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return evaluations;
    }

    /**
     * Filters on tmB.id, which the join makes equal to tm.modalidade_base_id, so this selects base
     * 1 just as findModalityBaseTwo selects base 2.
     */
    public List<Evaluation> findModalityBaseOne(){

        List<Evaluation> evaluations = new ArrayList<>();

        Cursor cursor = null;

        String query = "SELECT av.*, tmB.id tmBId, tmB.descricao FROM tbAvaliacao av" +
                " INNER JOIN tbTipoModalidade tm ON tm.id = av.tipo_modalidade_id" +
                " INNER JOIN tbTipoModalidadeBase tmB ON tmB.id = tm.modalidade_base_id" +
                " WHERE tmB.id = 1 ORDER BY id";

        try{
            cursor = database.rawQuery(query,null);
            evaluations = readEvaluations(cursor);

        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return evaluations;
    }

    /**
     * Each record carries only its id; with no ORDER BY the order is whatever SQLite returns.
     */
    public List<EvaluationRecord> listIds(){

        List<EvaluationRecord> recordHolders = new ArrayList<>();

        String query = "SELECT id FROM tbAvaliacao";

        Cursor cursor = null;

        try{
            cursor = database.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst()){
                do{

                    EvaluationRecord recordHolder = new EvaluationRecord();

                    recordHolder.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));

                    recordHolders.add(recordHolder);


                }while (cursor.moveToNext());
            }


        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return recordHolders;
    }

    /**
     * Returns null when no row has this id or the query fails, so callers must tell null apart
     * from a real radius.
     */
    public Integer findRadius(Integer id){

        String query = "SELECT raio FROM tbAvaliacao WHERE id == " + id;
        Integer radius = null;

        Cursor cursor = null;

        try{
            cursor = database.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst()){
                radius = cursor.getInt(cursor.getColumnIndexOrThrow("raio"));
            }

        } catch(Exception e){
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return radius;
    }


    /**
     * All records and their links are written in a single transaction: the first loop inserts
     * every evaluation row, the second adds the links. Any failure rolls back the whole batch and
     * is rethrown as a RuntimeException.
     */
    public void saveAll(List<EvaluationRecord> recordHolders, Integer teamId, String usuario){

        SQLiteStatement stmt = null;
        database.beginTransaction();
        try{

            String querySql="INSERT INTO tbAvaliacao(id,descricao_avaliacao,tipo_modalidade_id,descricao_tipo_categoria,descricao_material,quantidade_avaliados,quantidade_total_postes,raio ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
            stmt=database.compileStatement(querySql);

            for (EvaluationRecord recordHolder: recordHolders){
                // A null field is skipped, leaving its parameter unbound, which SQLite stores as
                // NULL.
                if (recordHolder.getId()!=null){
                    stmt.bindLong(1,recordHolder.getId());
                }

                if (recordHolder.getDescription()!=null){
                    stmt.bindString(2,recordHolder.getDescription());
                }

                if (recordHolder.getModalityTypeId()!=null){
                    stmt.bindLong(3,recordHolder.getModalityTypeId());
                }

                if (recordHolder.getCategoryTypeDescription()!=null){
                    stmt.bindString(4,recordHolder.getCategoryTypeDescription());
                }

                if (recordHolder.getMaterialDescription()!=null){
                    stmt.bindString(5,recordHolder.getMaterialDescription());
                }

                // A newly saved evaluation always starts with zero evaluated postes.
                stmt.bindLong(6,0);

                if (recordHolder.getPosteIds()!=null){
                    // The total is the list size, e.g. poste ids [10, 11, 12] store 3; a null list
                    // leaves the column NULL.
                    stmt.bindLong(7,recordHolder.getPosteIds().size());
                }

                if (recordHolder.getRadius()!=null){
                    stmt.bindLong(8,recordHolder.getRadius());
                }

                stmt.executeInsert();
                // Clearing after each insert keeps one record's values from carrying into the next
                // record's skipped parameters.
                stmt.clearBindings();
            }

            // Links are added only after every evaluation row has been inserted.
            for(EvaluationRecord recordHolder: recordHolders){
                // A record whose poste id list is null keeps its evaluation row, without links.
                if(recordHolder.getPosteIds() == null) continue;
                for(Integer posteId : recordHolder.getPosteIds()){
                   // Records without an id get no links. INSERT OR IGNORE leaves in place any link
                   // that would break the table's constraints, so saving the same pair twice is
                   // not an error.
                   if(recordHolder.getId() != null){
                       String queryD =  " INSERT OR IGNORE INTO rlPostesAvaliacao(avaliacao_id,poste_id,equipe_id,nome_usuario) " +
                               " VALUES (" + recordHolder.getId() + ", " + posteId +
                               ", " + teamId  + ", " + DatabaseHelper.quoteSql(usuario) +")";

                       database.execSQL(queryD);

                   }

                }
            }
            // Reached only when both loops finish; without it endTransaction rolls everything
            // back.
            database.setTransactionSuccessful();

        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
            // Rethrown after logging, so the caller learns the batch was not saved; the finally
            // block still ends the transaction.
            throw new RuntimeException(e);
        }finally {
            if(stmt != null){
                stmt.close();
            }
            // Commits only if setTransactionSuccessful was reached, otherwise rolls back.
            database.endTransaction();
        }

    }

    /**Update and insert data from an evaluation and avaliacoes*/
    public void updateEvaluation(Integer avaliacaoId, Integer quantidadeAvaliado, List<Evaluation2> avaliacoes){
        // Built before the transaction starts; the count update and all upserts then commit or
        // roll back together.
        String queryFirst = "UPDATE tbAvaliacao SET quantidade_avaliados = " + quantidadeAvaliado + " WHERE id = " + avaliacaoId;

        database.beginTransaction();
        try{

            database.execSQL(queryFirst);

            // A null person or poste location throws here, which rolls back the count update as
            // well; the error is only logged, so the caller is not told.
            for (Evaluation2 avaliacao: avaliacoes){

                // INSERT OR REPLACE deletes any row that conflicts with a unique key and inserts
                // this one, so a repeat evaluation of the same poste overwrites the earlier
                // details.
                String query =  " INSERT OR REPLACE INTO rlPostesAvaliacao(avaliacao_id,poste_id,plaqueta,latitude_pessoa,longitude_pessoa," +
                        "latitude_poste,longitude_poste,data_avaliacao,equipe_id,nome_usuario,prestador_servico_id,tipo_nivel_de_acesso_id,atende,observacao) " +
                        "VALUES (" + avaliacao.getEvaluationId() + "," + avaliacao.getPosteId() + "," + DatabaseHelper.quoteSql(avaliacao.getPlaqueta()) + "," + avaliacao.getPersonLocation().latitude + ","
                        + avaliacao.getPersonLocation().longitude + "," + avaliacao.getPosteLocation().latitude + "," + avaliacao.getPosteLocation().longitude + "," + DatabaseHelper.quoteSql(avaliacao.getEvaluationDate())
                        + "," + avaliacao.getTeamId() + "," + DatabaseHelper.quoteSql(avaliacao.getUserName()) + "," + avaliacao.getServiceProviderId()  + "," + avaliacao.getAccessLevelTypeId()
                        + "," + avaliacao.getAttends() + "," + DatabaseHelper.quoteSql(avaliacao.getObservation()) +")";

                database.execSQL(query);
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
        }finally {
            database.endTransaction();
        }
    }

    /**
     * Sets each record's quantidade_avaliados to the number of its links whose atende is non-zero.
     * NULL != 0 is not true in SQL, so a NULL atende is not counted: links with atende 1, 0, 1 and
     * NULL give a count of 2.
     */
    public void recountEvaluated(List<EvaluationRecord> evaluations){
        database.beginTransaction();
        try{
            for(EvaluationRecord recordHolder : evaluations){
                // COUNT(*) always returns exactly one row, so an evaluation with no links still
                // gets its count written as 0.
                Cursor cursor = database.rawQuery(
                                "SELECT COUNT(*) FROM rlPostesAvaliacao " +
                                "WHERE atende != 0 AND avaliacao_id = ?",
                        new String[]{ String.valueOf(recordHolder.getId()) });

                if(cursor.moveToFirst()){
                    int count = cursor.getInt(0);

                    database.execSQL("UPDATE tbAvaliacao SET quantidade_avaliados = ? WHERE id = ?",
                            new Object[]{ count, recordHolder.getId() });
                }
                cursor.close();
            }

            // All recounts commit together; an exception in any record rolls back every update
            // made in this call and is only logged.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e("tbAvaliacao", e.getMessage());
            }else{
                Log.e("tbAvaliacao", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

}
