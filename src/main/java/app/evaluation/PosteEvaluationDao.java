/*
 * Reads and deletes rows of rlPostesAvaliacao through one shared writable database taken from
 * DatabaseHelper. Lookups concatenate any given ids into SQL, walk the cursor row by row into
 * model objects and close it in finally. Apart from clear and getInstance, every method catches
 * and logs its own exceptions, so callers get an empty or partial list, false, or an unchanged
 * table rather than an error. findEvaluations joins in plaqueta and poste location from tbPoste,
 * while findPendingEvaluations turns records with atende 1 or 2 into submission objects.
 */
package app.evaluation;

import app.db.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.model.Evaluation2;
import geo.GeoPoint;
import submission.EvaluationSubmission;

public class PosteEvaluationDao {
    private static PosteEvaluationDao instance;
    private final SQLiteDatabase database;

    private PosteEvaluationDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        database = helper.getWritableDatabase();
    }

    /**
     * The first context passed is the one kept, and later calls return the same object whatever
     * their argument.
     */
    public static PosteEvaluationDao getInstance(Context context) {
        if (instance == null) { instance = new PosteEvaluationDao(context); }
        return instance;
    }

    /**
     * Unlike the other data methods, a failure here is not caught and reaches the caller.
     */
    public void clear() {
        database.execSQL("DELETE FROM rlPostesAvaliacao");
    }

    public void deleteEvaluation(Integer evaluationID, Integer posteID) {
        // A null id becomes the text null, and a comparison with NULL is never true in SQL, so
        // deleteEvaluation(5, null) deletes nothing.
        String script = "DELETE FROM rlPostesAvaliacao WHERE avaliacao_id == " + evaluationID + " AND poste_id == " + posteID;
        // The single DELETE runs in its own transaction. On failure setTransactionSuccessful is
        // skipped, and endTransaction rolls the DELETE back.
        database.beginTransaction();
        try {
            database.execSQL(script);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("rlPostesAvaliacao", e.getMessage());
            } else {
                Log.e("rlPostesAvaliacao", "Ocorreu um erro");
            }
        } finally {
            database.endTransaction();
        }
    }

    public List<Evaluation2> findEvaluations(Integer evaluationID, Integer prestadorServicoId) {
        // The inner join drops evaluation rows whose poste_id has no matching poste_uid in
        // tbPoste, so such records never appear in the result.
        String query = "SELECT rl.avaliacao_id, rl.poste_id, p.plaqueta, rl.latitude_pessoa, rl.longitude_pessoa, "
                + "p.latitude, p.longitude, rl.data_avaliacao, rl.equipe_id, rl.nome_usuario, rl.prestador_servico_id,"
                + " rl.tipo_nivel_de_acesso_id, rl.atende, rl.observacao FROM rlPostesAvaliacao rl "
                + " INNER JOIN tbPoste p ON rl.poste_id = p.poste_uid WHERE rl.avaliacao_id = " + evaluationID;
        List<Evaluation2> evaluations = new ArrayList<>();
        // Declared outside the try so that finally can close it even when rawQuery or a mapping
        // step throws.
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Evaluation2 evaluation = new Evaluation2();
                    evaluation.setEvaluationId(cursor.getInt(cursor.getColumnIndexOrThrow("avaliacao_id")));
                    evaluation.setPosteId(cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    evaluation.setPlaqueta(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
                    evaluation.setPersonLocation(new GeoPoint(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude_pessoa")), cursor.getDouble(cursor.getColumnIndexOrThrow("longitude_pessoa"))));
                    evaluation.setPosteLocation(new GeoPoint(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")), cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"))));
                    evaluation.setDataAvaliacao(cursor.getString(cursor.getColumnIndexOrThrow("data_avaliacao")));
                    evaluation.setEquipeId(cursor.getInt(cursor.getColumnIndexOrThrow("equipe_id")));
                    evaluation.setNomeUsuario(cursor.getString(cursor.getColumnIndexOrThrow("nome_usuario")));
                    // The service provider comes from the caller, not from the stored column.
                    evaluation.setPrestadorServicoId(prestadorServicoId);
                    // isNull is checked first so that a missing access level stays null instead of
                    // being read as a number.
                    evaluation.setTipoNivelDeAcessoId(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_nivel_de_acesso_id")) ? null :
                            cursor.getInt(cursor.getColumnIndexOrThrow("tipo_nivel_de_acesso_id")));
                    evaluation.setAtende(cursor.getInt(cursor.getColumnIndexOrThrow("atende")));
                    evaluation.setObservacao(cursor.getString(cursor.getColumnIndexOrThrow("observacao")));
                    evaluations.add(evaluation);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("rlPostesAvaliacao", e.getMessage());
            } else {
                Log.e("rlPostesAvaliacao", "Ocorreu um erro");
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If a row fails to map, the rows already added are still returned, so the list may be
        // partial.
        return evaluations;
    }

    public List<Integer> findPosteIdsByEvaluation(Integer evaluationId) {
        // Returns the poste ids in whatever order SQLite yields them. An empty list means either
        // no rows or an error.
        String query = "SELECT poste_id FROM rlPostesAvaliacao WHERE avaliacao_id == " + evaluationId;
        List<Integer> postes = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    postes.add(cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("rlPostesAvaliacao", e.getMessage());
            } else {
                Log.e("rlPostesAvaliacao", "Ocorreu um erro");
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return postes;
    }

    public List<EvaluationSubmission> findPendingEvaluations() {
        List<EvaluationSubmission> evaluations = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows whose atende is 1 or 2 are pending, and any other value, including NULL,
            // is skipped. Ordering by avaliacao_id keeps all postes of one evaluation next to each
            // other.
            cursor = database.rawQuery("SELECT * FROM rlPostesAvaliacao WHERE (atende = 2 OR atende = 1) ORDER BY avaliacao_id", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EvaluationSubmission evaluation = new EvaluationSubmission();
                    evaluation.setEvaluationId(cursor.getInt(cursor.getColumnIndexOrThrow("avaliacao_id")));
                    evaluation.setPosteId(cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    evaluation.setLatitudePessoa(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude_pessoa")));
                    evaluation.setLongitudePessoa(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude_pessoa")));
                    evaluation.setDataAvaliacao(cursor.getString(cursor.getColumnIndexOrThrow("data_avaliacao")));
                    evaluation.setEquipeId(cursor.getInt(cursor.getColumnIndexOrThrow("equipe_id")));
                    evaluation.setNomeUsuario(cursor.getString(cursor.getColumnIndexOrThrow("nome_usuario")));
                    // Unlike findEvaluations, the service provider here is read from the stored
                    // column.
                    evaluation.setPrestadorServicoId(cursor.getInt(cursor.getColumnIndexOrThrow("prestador_servico_id")));
                    evaluation.setTipoNivelDeAcessoId(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_nivel_de_acesso_id")) ? null :
                            cursor.getInt(cursor.getColumnIndexOrThrow("tipo_nivel_de_acesso_id")));
                    // The raw atende integer is passed to DatabaseHelper.intToNullableBool, so the
                    // submission carries its converted value rather than the number.
                    evaluation.setAtende(DatabaseHelper.intToNullableBool(cursor.getInt(cursor.getColumnIndexOrThrow("atende"))));
                    evaluation.setObservacao(cursor.getString(cursor.getColumnIndexOrThrow("observacao")));
                    evaluations.add(evaluation);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("rlPostesAvaliacao", e.getMessage());
            } else {
                Log.e("rlPostesAvaliacao", "Ocorreu um erro");
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return evaluations;
    }

    public boolean hasPosteEvaluation(Integer posteId) {
        // Selects a single column only to count matching rows, and the values themselves are never
        // read.
        String sql = "SELECT id FROM rlPostesAvaliacao WHERE poste_id = " + posteId;
        boolean has = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            // getCount runs the query and counts its rows, and any count above zero means the
            // poste has at least one evaluation.
            has = cursor.getCount() > 0;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("rlPostesAvaliacao", e.getMessage());
            } else {
                Log.e("rlPostesAvaliacao", "Ocorreu um erro");
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An exception leaves has at false, so a failed lookup reads the same as a poste with no
        // evaluation.
        return has;
    }
}
