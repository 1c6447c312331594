/*
 * Stores field inspections in the local SQLite database and keeps the rows that depend on them
 * consistent. Those rows are the lot, type, stage and status links, the inspection product rows in
 * rlProdutoInspecao, the photos, the kit stock in rlKitProduto, and the round tables tbRonda and
 * tbRondaLogradouro. One shared instance holds the writable database from DatabaseHelper. Every
 * multi-statement write runs inside one transaction, so an exception that reaches its catch leaves
 * setTransactionSuccessful uncalled and endTransaction rolls back. saveInspecao creates an
 * inspection, updateInspecao rewrites it, and markSynced or deleteInspecaoCascade remove it with
 * its dependents. Reads build raw SQL, walk a Cursor and close it in finally, logging errors under
 * "tbInspecao" and returning a default instead of throwing.
 */
package app.inspection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.database3.InspectionProductDao;
import app.database3.KitProductDao;
import app.dao2.BaseDao;
import app.dao2.InspectionPhotoDao;
import app.db.DatabaseHelper;
import app.inspection.detail.InspecaoDetalhe;
import app.model.FlaggedItem;
import app.model5.ItemDetails;
import app.ronda.model.Ronda;
import app.ronda.db.RondaLogradouroDao;
import app.ronda.model.RondaLogradouro;
import app.summary.AppConstants;
import app.summary.InspecaoResumo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every query is built by string concatenation. Text values pass through DatabaseHelper.quoteSql,
 * while numbers and ids are appended as they are.
 */
public class InspecaoDao {

    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * database handle.
     */
    private static InspecaoDao instance;

    /**
     * Only the Context from the first call is used to open the database; contexts passed on later
     * calls are ignored.
     */
    public static InspecaoDao getInstance(Context context) {
        if (instance == null) {
            instance = new InspecaoDao(context);
        }
        return instance;
    }

    /**
     * Opened once in the constructor and used by every method, including the transactions and the
     * cursor reads.
     */
    private final SQLiteDatabase db;

    /**
     * Ends with a space so that a WHERE clause can be appended directly, as markSynced and
     * deleteInspecaoCascade do to delete a single inspection.
     */
    public static String DELETE_ALL_SQL = "DELETE FROM tbInspecao ";

    private InspecaoDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Clears only tbInspecao; the product, photo and lookup link rows are left in place.
     */
    public void deleteAll() {
        db.execSQL(DELETE_ALL_SQL);
    }

    /**
     * Inserts a new inspection with all its link rows, products and photos in one transaction. It
     * returns true when every statement ran and false when any exception was caught, in which case
     * nothing is kept. When both rondaLogradouro and ronda are given, their status and counters
     * are written in the same transaction.
     */
    public boolean saveInspecao(
            AppConstants inspecao,
            RondaLogradouro rondaLogradouro,
            Ronda ronda
    ) {
        // Has no WHERE clause, so every row of rlUsuarioEscolhas gets this vehicle plate.
        String updateUserChoicesPlaqueta = "UPDATE rlUsuarioEscolhas SET placa=" + DatabaseHelper.quoteSql(inspecao.getPlacaVeiculo());
        boolean saveInspecaoSuccess = true;
        // Not limited to this inspection: it removes every inherited product row, in any
        // inspection, that is not marked as an inactive position, removed, or withdrawn as
        // inconsistent or nonexistent.
        String delInheritedProducts = "DELETE FROM rlProdutoInspecao " +
                " WHERE is_produto_herdado = " + DatabaseHelper.boolToInt(true) +
                " AND is_posicao_inativa = " + DatabaseHelper.boolToInt(false) +
                " AND is_produto_removido = " + DatabaseHelper.boolToInt(false) +
                " AND is_retirado_inconsistente = " + DatabaseHelper.boolToInt(false) +
                " AND is_retirado_inexistente = " + DatabaseHelper.boolToInt(false);

        // Left empty when there is no round. They are only executed under the same null check
        // below, where the row id is appended.
        String updateRondaLogradouro = "";
        String updateRonda = "";
        if (rondaLogradouro != null && ronda != null) {
            updateRondaLogradouro = "UPDATE tbRondaLogradouro SET " +
                    "quantidade_inspecao = " + rondaLogradouro.getInspectionQuantity() +
                    ",status = " + DatabaseHelper.quoteSql(rondaLogradouro.getStatus()) +
                    ",data_andamento = " + DatabaseHelper.quoteSql(rondaLogradouro.getDataAndamento()) +
                    " WHERE id = ";
            updateRonda = "UPDATE tbRonda SET status = " + DatabaseHelper.quoteSql(ronda.getStatus()) +
                    " WHERE id = ";
        }
        // Works on a copy of the model's list, so the loop below sees a fixed snapshot of the
        // products.
        List<ItemDetails> products = new ArrayList<>(inspecao.getProducts());

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // The id comes from the model rather than from an autoincrement, so the link rows
            // below can be written with the same value.
            values.put("id", inspecao.getId());
            values.put("data_inicio", inspecao.getDataInicio());
            values.put("data_fechamento", inspecao.getDataFechamento());
            values.put("municipio", inspecao.getMunicipio());
            values.put("municipio_id", inspecao.getMunicipioId());
            // Plates are stored uppercase so that existsPlaqueta and getPosteByPlaqueta, which
            // uppercase their argument, find them. For example "ab12c" is stored as "AB12C", and a
            // null or empty plate is stored as NULL.
            values.put("plaqueta", inspecao.getPlaqueta() != null && !inspecao.getPlaqueta().isEmpty() ? inspecao.getPlaqueta().toUpperCase() : null);
            // Empty text is stored as NULL. A null getter result here throws NullPointerException,
            // which the catch below turns into a false result with a rollback.
            values.put("logradouro", inspecao.getLogradouro().isEmpty() ? null : inspecao.getLogradouro());
            values.put("numero", inspecao.getNumero().isEmpty() ? null : inspecao.getNumero());
            values.put("cep", inspecao.getCep().isEmpty() ? null : inspecao.getCep());
            values.put("bairro_id", inspecao.getBairroId());
            values.put("bairro", inspecao.getBairro().isEmpty() ? null : inspecao.getBairro());
            values.put("referencia", inspecao.getReferencia().isEmpty() ? null : inspecao.getReferencia());
            values.put("vandalismo", DatabaseHelper.boolToInt(inspecao.getVandalismo()));
            values.put("RESPONSAVEL_PELO_SERVICO_ID", inspecao.getResponsavelPeloServicoId());
            values.put("equipe_id", inspecao.getEquipeId());
            values.put("executante_id", inspecao.getExecutanteId());
            values.put("ocorrencia_id", inspecao.getOcorrenciaId());
            values.put("observacao", inspecao.getObservacao().isEmpty() ? null : inspecao.getObservacao());
            values.put("placa_veiculo", inspecao.getPlacaVeiculo());
            values.put("Longitude_GPS", inspecao.getLongitudeGps());
            values.put("Latitude_GPS", inspecao.getLatitudeGps());
            values.put("ronda_id", inspecao.getRondaId());
            values.put("ronda_logradouro_id", inspecao.getRondaLogradouroId());
            values.put("logradouro_id", inspecao.getLogradouroId());
            values.put("tipo_logradouro_id", inspecao.getTipoLogradouroId());
            values.put("status", inspecao.getStatus());
            db.insert("tbInspecao", null, values);
            // One link row is written per id in each of the four lists; an empty list writes none.
            for (Integer lotId : inspecao.getLotIds()) {
                db.execSQL(LotRepository.buildInsertSql(inspecao.getId(), lotId));
            }
            for (Integer typeId : inspecao.getTypeIds()) {
                db.execSQL(TypeLookup.buildInsertSql(inspecao.getId(), typeId));
            }
            for (Integer stageId : inspecao.getStageIds()) {
                db.execSQL(StageLookup.buildInsertSql(inspecao.getId(), stageId));
            }
            for (Integer statusId : inspecao.getStatusIds()) {
                db.execSQL(StatusLookup.buildInsertSql(inspecao.getId(), statusId));
            }

            db.execSQL(updateUserChoicesPlaqueta);

            // Active recurring products are removed from rlProdutoInspecao, and if flagged and not
            // confirmed their quantity is added back to the kit. All other products are inserted
            // for this inspection, and if flagged and not confirmed their quantity is subtracted
            // from the kit.
            for (ItemDetails ip : products) {
                if (ip.isActive() && ip.isRecurring()) {
                    db.execSQL("DELETE FROM rlProdutoInspecao  WHERE id=" + ip.getId());
                    if (ip.isFlagged() && !ip.getConfirmed())
                        db.execSQL(KitProductDao.buildAddQuantityQuery(ip));
                } else {
                    db.execSQL(InspectionProductDao.buildInsertSql(ip, inspecao.getId()));
                    if (ip.isFlagged() && !ip.getConfirmed())
                        db.execSQL(KitProductDao.buildSubtractQuantityQuery(ip));
                }
            }
            // Runs after the product loop, so inherited rows inserted by that loop are also
            // removed when they match the flags.
            db.execSQL(delInheritedProducts);

            if (rondaLogradouro != null && ronda != null) {
                // The round row ids are appended here to the statements prepared before the
                // transaction.
                db.execSQL(updateRondaLogradouro + rondaLogradouro.getId());
                db.execSQL(updateRonda + ronda.getId());
            }

            List<FlaggedItem> photos = inspecao.getPhotos();
            // Each photo needs two statements: BaseDao writes the photo row, then
            // InspectionPhotoDao writes its link to the inspection.
            for (FlaggedItem photo : photos) {
                db.execSQL(BaseDao.insertSql(photo));
                db.execSQL(InspectionPhotoDao.insertSql(photo));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            saveInspecaoSuccess = false;
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            db.endTransaction();
        }
        return saveInspecaoSuccess;
    }

    /**
     * Removes an inspection that has been sent to the server. It deletes the tbInspecao row, its
     * product rows, its four kinds of link rows, and the rlProdutoPoste rows of the pole with this
     * plate. Photo links are kept and stamped with the server's id. Failures are only logged, and
     * the caller gets no result.
     */
    public void markSynced(Integer inspecaoId, String plaqueta, Integer inspecaoIdNaAPI) {
        String inspecaoSyncSql = DELETE_ALL_SQL + " WHERE id = " + inspecaoId;
        String delRlprodutoSql = "DELETE FROM rlProdutoInspecao  WHERE inspecao_id = " + inspecaoId;
        // The scalar subquery yields the poste_uid of the first pole with this plate. When no pole
        // matches it yields NULL, and the LIKE then deletes nothing.
        String delRlProdutoPosteSql = "DELETE FROM rlProdutoPoste WHERE poste_id LIKE " +
                "(SELECT poste_uid FROM tbPoste p WHERE p.plaqueta=" + DatabaseHelper.quoteSql(plaqueta) + ")";
        String delLotsSql = LotRepository.buildDeleteSql(inspecaoId);
        String statusDeleteSql = StatusLookup.buildDeleteSql(inspecaoId);
        String typeDeleteSql = TypeLookup.buildDeleteSql(inspecaoId);
        String stageDeleteSql = StageLookup.buildDeleteSql(inspecaoId);
        // Photo link rows are updated rather than deleted, so they still refer to this inspection
        // id after its row is gone.
        String inspecaoFotoSql = "UPDATE rlFotoInspecao SET inspecao_api_id = " + inspecaoIdNaAPI + " WHERE inspecao_id = " + inspecaoId;

        db.beginTransaction();
        try {
            db.execSQL(inspecaoSyncSql);
            db.execSQL(delRlprodutoSql);
            db.execSQL(delRlProdutoPosteSql);
            db.execSQL(delLotsSql);
            db.execSQL(statusDeleteSql);
            db.execSQL(typeDeleteSql);
            db.execSQL(stageDeleteSql);
            db.execSQL(inspecaoFotoSql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the inspection with this id, or null when no row matches or the query fails.
     * readInspecao also loads the inspection's photos.
     */
    public AppConstants getById(Integer id) {
        AppConstants inspecao = null;
        String sql = "SELECT * FROM tbInspecao WHERE id=" + id;
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                inspecao = new AppConstants();
                inspecao = readInspecao(c);
            }
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return inspecao;
    }

    /**
     * Builds a light summary for each tbInspecao row. An empty table or an error gives an empty
     * list; an error during iteration gives the rows read so far. A NULL ronda_id is kept as null
     * rather than read as a number.
     */
    public List<InspecaoResumo> listSummaries() {
        List<InspecaoResumo> list = new ArrayList<>();
        String sql = "SELECT id, plaqueta, logradouro, numero, bairro, ronda_id, status FROM tbInspecao";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    InspecaoResumo resumo = new InspecaoResumo(
                            c.getString(c.getColumnIndexOrThrow("status")),
                            c.getInt(c.getColumnIndexOrThrow("id")),
                            c.getString(c.getColumnIndexOrThrow("plaqueta")),
                            c.getString(c.getColumnIndexOrThrow("logradouro")),
                            c.getString(c.getColumnIndexOrThrow("numero")),
                            c.getString(c.getColumnIndexOrThrow("bairro")),
                            c.isNull(c.getColumnIndexOrThrow("ronda_id")) ? null : c.getInt(c.getColumnIndexOrThrow("ronda_id"))
                    );
                    list.add(resumo);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /**
     * Builds a full detail object for every inspection. The lookup objects are fetched once before
     * the loop, and for each row they run separate queries for stage, type, lot and status ids and
     * for two product lists. The only difference between the two product calls is the boolean:
     * rows selected with true become the new products and rows selected with false the other
     * products.
     */
    public List<InspecaoDetalhe> listAllWithDetails() {
        List<InspecaoDetalhe> list = new ArrayList<>();
        Cursor c = null;
        InspectionProductDao productDao = InspectionProductDao.getInstance(null);
        TypeLookup typeLookup = TypeLookup.getInstance(null);
        StageLookup stageLookup = StageLookup.getInstance(null);
        StatusLookup statusLookup = StatusLookup.getInstance(null);
        LotRepository lotRepository = LotRepository.getInstance(null);
        // Each inspection is paired with the sync control row of its municipality;
        // data_ultima_atualizacao is null when that municipality has no row.
        String sql = "SELECT i.*, c.data_ultima_atualizacao FROM tbInspecao i " +
                "LEFT JOIN tbControleSincPostes c ON c.municipio_id = i.municipio_id";
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    InspecaoDetalhe detalhe = new InspecaoDetalhe();
                    // Only ronda_id and logradouro_id are checked with isNull below; the other
                    // numeric columns are read directly with getInt or getDouble.
                    detalhe.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                    detalhe.setDataInicio(c.getString(c.getColumnIndexOrThrow("data_inicio")));
                    detalhe.setDataFechamento(c.getString(c.getColumnIndexOrThrow("data_fechamento")));
                    detalhe.setMunicipio(c.getString(c.getColumnIndexOrThrow("municipio")));
                    detalhe.setMunicipioId(c.getInt(c.getColumnIndexOrThrow("municipio_id")));
                    detalhe.setPlaqueta(c.getString(c.getColumnIndexOrThrow("plaqueta")));
                    detalhe.setLogradouro(c.getString(c.getColumnIndexOrThrow("logradouro")));
                    detalhe.setNumero(c.getString(c.getColumnIndexOrThrow("numero")));
                    detalhe.setCep(c.getString(c.getColumnIndexOrThrow("cep")));
                    detalhe.setBairroId(c.getInt(c.getColumnIndexOrThrow("bairro_id")));
                    detalhe.setBairro(c.getString(c.getColumnIndexOrThrow("bairro")));
                    detalhe.setReferencia(c.getString(c.getColumnIndexOrThrow("referencia")));
                    detalhe.setVandalismo(DatabaseHelper.intToBool(c.getInt(c.getColumnIndexOrThrow("vandalismo"))));
                    detalhe.setObservacao(c.getString(c.getColumnIndexOrThrow("observacao")));
                    detalhe.setResponsavelPeloServicoId(c.getInt(c.getColumnIndexOrThrow("RESPONSAVEL_PELO_SERVICO_ID")));
                    detalhe.setEquipeId(c.getInt(c.getColumnIndexOrThrow("equipe_id")));
                    detalhe.setExecutanteId(c.getInt(c.getColumnIndexOrThrow("executante_id")));
                    detalhe.setPlacaVeiculo(c.getString(c.getColumnIndexOrThrow("placa_veiculo")));
                    detalhe.setOcorrenciaId(c.getInt(c.getColumnIndexOrThrow("ocorrencia_id")));
                    detalhe.setLongitudeGps(c.getDouble(c.getColumnIndexOrThrow("Longitude_GPS")));
                    detalhe.setLatitudeGps(c.getDouble(c.getColumnIndexOrThrow("Latitude_GPS")));
                    detalhe.setTipoLogradouroId(c.getInt(c.getColumnIndexOrThrow("tipo_logradouro_id")));
                    // Comes from the LEFT JOIN, so it is null for inspections whose municipality
                    // has no sync control row.
                    detalhe.setUltimaAtualizacao(c.getString(c.getColumnIndexOrThrow("data_ultima_atualizacao")));
                    detalhe.setStageIds(stageLookup.findIdsByInspecao(detalhe.getId()));
                    detalhe.setTypeIds(typeLookup.findIdsByInspecao(detalhe.getId()));
                    detalhe.setLotIds(lotRepository.findIdsByInspecao(detalhe.getId()));
                    detalhe.setStatusIds(statusLookup.findIdsByInspecao(detalhe.getId()));
                    detalhe.setNewProducts(productDao.getInspectionProducts(detalhe.getId(), true));
                    detalhe.setOtherProducts(productDao.getInspectionProducts(detalhe.getId(), false));
                    detalhe.setRondaId(c.isNull(c.getColumnIndexOrThrow("ronda_id")) ? null : c.getInt(c.getColumnIndexOrThrow("ronda_id")));
                    detalhe.setLogradouroId(c.isNull(c.getColumnIndexOrThrow("logradouro_id")) ? null : c.getInt(c.getColumnIndexOrThrow("logradouro_id")));
                    list.add(detalhe);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /**
     * Tells whether any stored inspection already uses this plate. The comparison uppercases the
     * argument to match how plates are stored. toUpperCase runs before the try, so a null plate
     * throws to the caller instead of being logged.
     */
    public boolean existsPlaqueta(String plaqueta) {
        boolean existe = false;
        String sql = "SELECT COUNT(id) FROM tbInspecao WHERE plaqueta = " + DatabaseHelper.quoteSql(plaqueta.toUpperCase());
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                existe = c.getInt(0) > 0;
            }
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return existe;
    }

    /**
     * Looks up a pole by plate, uppercased as in existsPlaqueta. It returns the filled object when
     * a pole is found and null when none matches. Because of the LEFT JOIN, a pole without a
     * matching street type is still returned, with a null descricao passed to setBrand.
     */
    public app.model4.ItemDetails getPosteByPlaqueta(String plaqueta) {
        app.model4.ItemDetails poste = new app.model4.ItemDetails();
        String sql = "SELECT p.plaqueta,p.logradouro,p.bairro,p.numero,p.cep,p.referencia," +
                "p.poste_uid,p.tipo_logradouro_id,tl.descricao FROM tbPoste p " +
                "LEFT JOIN tbTipoLogradouro tl ON p.tipo_logradouro_id = tl.id " +
                "WHERE p.plaqueta = " + DatabaseHelper.quoteSql(plaqueta.toUpperCase());
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                poste.setPosteUid(c.getInt(c.getColumnIndexOrThrow("poste_uid")));
                poste.setTipoLogradouroId(c.getInt(c.getColumnIndexOrThrow("tipo_logradouro_id")));
                poste.setPlaqueta(c.getString(c.getColumnIndexOrThrow("plaqueta")));
                poste.setLogradouro(c.getString(c.getColumnIndexOrThrow("logradouro")));
                poste.setBairro(c.getString(c.getColumnIndexOrThrow("bairro")));
                poste.setNumero(c.getString(c.getColumnIndexOrThrow("numero")));
                poste.setCep(c.getString(c.getColumnIndexOrThrow("cep")));
                poste.setBrand(c.getString(c.getColumnIndexOrThrow("descricao")));
            } else
                poste = null;
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return poste;
    }

    /**
     * True when tbInspecao holds at least one row. It relies on the cursor's row count rather than
     * on fetching a row.
     */
    public boolean hasAny() {
        boolean retorno = false;
        String sql = "SELECT id FROM tbInspecao";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c.getCount() > 0) retorno = true;
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return retorno;
    }

    /**
     * The query returns a single 0 or 1 from COUNT(id) > 0, which intToBool turns into the result.
     * An inspection counts as outstanding when its status is either the pending or the submitted
     * constant.
     */
    public boolean hasPendingStatus() {
        boolean retorno = false;
        String sql = "SELECT COUNT(id) > 0 FROM tbInspecao WHERE status = " + DatabaseHelper.quoteSql(AppConstants.STATUS_PENDING) +
                " OR status = " + DatabaseHelper.quoteSql(AppConstants.STATUS_SUBMITTED);
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c.moveToNext()) {
                retorno = DatabaseHelper.intToBool(c.getInt(0));
            }
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return retorno;
    }

    /**
     * Uses the same two-status filter as hasPendingStatus, so it returns the ids of exactly the
     * inspections that make that method true.
     */
    public List<Integer> listPendingIds() {
        List<Integer> ids = new ArrayList<>();
        String sql = "SELECT id FROM tbInspecao WHERE status = " + DatabaseHelper.quoteSql(AppConstants.STATUS_PENDING) +
                " OR status = " + DatabaseHelper.quoteSql(AppConstants.STATUS_SUBMITTED);
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    ids.add(c.getInt(c.getColumnIndexOrThrow("id")));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbInspecao", e.getMessage());
            else Log.e("tbInspecao", "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        return ids;
    }

    /**
     * Returns the stored status, or an empty string when no row matches or the query fails; a NULL
     * status column comes back as null.
     */
    public String getStatus(Integer inspecaoId) {
        String status = "";
        String sql = " SELECT status FROM tbInspecao WHERE id=" + inspecaoId;
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                status = c.getString(c.getColumnIndexOrThrow("status"));
            }
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return status;
    }

    /**
     * Gives kit stock back for the inspection's products, then deletes its product rows. The
     * products counted must be newly created, must not be flagged as withdrawn unregistered, and
     * must not be flagged as included-already-on-pole. Their quantities are summed per product and
     * manufacturer and added to the matching kit row, rounded to two decimals.
     */
    public void revertKitQuantities(Integer inspecaoId) {
        String kitProductQuery = "(SELECT SUM(quantidade) FROM rlProdutoInspecao " +
                "WHERE produto_id = rlKitProduto.produto_id " +
                "AND fabricante_id = rlKitProduto.fabricante_id " +
                "AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                " AND is_retirado_nao_cadastrado = " + DatabaseHelper.boolToInt(false) +
                " AND is_incluido_constava_no_poste = " + DatabaseHelper.boolToInt(false) +
                " AND inspecao_id = " + inspecaoId + ")";
        String prodList = "(SELECT produto_id FROM rlProdutoInspecao " +
                "WHERE produto_id = rlKitProduto.produto_id " +
                "AND fabricante_id = rlKitProduto.fabricante_id " +
                "AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                " AND is_retirado_nao_cadastrado = " + DatabaseHelper.boolToInt(false) +
                " AND is_incluido_constava_no_poste = " + DatabaseHelper.boolToInt(false) +
                " AND inspecao_id = " + inspecaoId + ")";
        // The IN filter limits the update to kit rows that have a matching product. Without it,
        // SUM over no rows would be NULL and the total would become NULL. Example: a kit total of
        // 10.5 with matching quantities of 1.25 and 2 becomes 13.75.
        String revertKitQuantities = "UPDATE rlKitProduto SET quantidade_total = ROUND(quantidade_total + " + kitProductQuery + ", 2) WHERE produto_id IN " + prodList;
        String delProdutoInspecao = "DELETE FROM rlProdutoInspecao  WHERE inspecao_id = " + inspecaoId;

        db.beginTransaction();
        try {
            // Must run before the delete below, because both subqueries read the product rows that
            // the delete removes.
            db.execSQL(revertKitQuantities);
            db.execSQL(delProdutoInspecao);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes an inspection and all its dependents. When isCancelamento is true, flagged products
     * are also returned to the kit. The round's street row and the round itself are then reopened
     * as needed. Products and street counters are read before the transaction starts, so they
     * reflect the state before any deletion.
     */
    public void deleteInspecaoCascade(Integer inspecaoId, Integer rondaId, boolean isCancelamento) {
        InspectionProductDao inspectionProductDao = InspectionProductDao.getInstance(null);
        RondaLogradouroDao rondaLogradouroDao = RondaLogradouroDao.getInstance(null);

        List<ItemDetails> products = new ArrayList<>(inspectionProductDao.getProductsByInspection(inspecaoId));
        Integer rondaLogradouroId = rondaLogradouroDao.findIdByRondaAndInspecao(rondaId, inspecaoId);
        Integer[] quantidades = rondaLogradouroDao.getQuantities(rondaLogradouroId);

        // The inspection counter is decremented but never below zero. For example, 3 becomes 2,
        // and both 1 and 0 become 0.
        int qtdAtualizadaInspecao = 0;
        if (quantidades[0] > 0) {
            qtdAtualizadaInspecao = quantidades[0] - 1;
        }
        int qtdAtualizadaFiscalizacao = quantidades[1];

        // Concatenating this null writes the SQL text null, so the reopening statement clears
        // data_andamento.
        String varDataAndamento = null;

        // Used only when both counters have reached zero: the street row then goes back to
        // "Aberta" with no progress date. Otherwise only the counter is rewritten.
        String updateRondaLogradouroQueryQrt = "UPDATE tbRondaLogradouro SET quantidade_inspecao = " + qtdAtualizadaInspecao +
                ", status = " + DatabaseHelper.quoteSql("Aberta") +
                ", data_andamento = " + varDataAndamento +
                " WHERE id = " + rondaLogradouroId;
        // No leading space is needed here, because DELETE_ALL_SQL already ends with one.
        String delInspecao = DELETE_ALL_SQL + "WHERE id = " + inspecaoId;
        String delProdutoInspecao = "DELETE FROM rlProdutoInspecao  WHERE inspecao_id = " + inspecaoId;
        String delFotosInspecao = "DELETE FROM tbFoto WHERE id IN (SELECT foto_id FROM rlFotoInspecao WHERE inspecao_id = " + inspecaoId + ")";
        String delFotosRelacionadas = "DELETE FROM rlFotoInspecao WHERE inspecao_id = " + inspecaoId;
        // Reopens the round only when none of its street rows has a status other than "Aberta".
        // Example: if one street was just reopened but another is still in another status, the NOT
        // IN subquery matches and the round stays unchanged.
        String updateRondaStatus = "UPDATE tbRonda SET status = " + DatabaseHelper.quoteSql("Aberta") + " WHERE id = " + rondaId +
                " AND id NOT IN ( SELECT r.id FROM tbRonda AS r INNER JOIN tbRondaLogradouro AS rl ON rl.ronda_id = r.id WHERE r.id = " + rondaId + " " +
                "AND rl.status != " + DatabaseHelper.quoteSql("Aberta") + ")";
        String updateRondaLogradouroQuerySql = "UPDATE tbRondaLogradouro SET quantidade_inspecao = " + qtdAtualizadaInspecao +
                " WHERE id = " + rondaLogradouroId;

        db.beginTransaction();
        try {
            db.execSQL(delInspecao);
            if (isCancelamento) {
                // Uses the product list read before the transaction, so the kit quantities can
                // still be restored even though the rows are deleted just below.
                for (ItemDetails product : products)
                    if (product.isFlagged())
                        db.execSQL(KitProductDao.buildAddQuantityQuery(product));
            }
            db.execSQL(delProdutoInspecao);
            db.execSQL(delFotosInspecao);
            db.execSQL(delFotosRelacionadas);

            db.execSQL(LotRepository.buildDeleteSql(inspecaoId));
            db.execSQL(StatusLookup.buildDeleteSql(inspecaoId));
            db.execSQL(TypeLookup.buildDeleteSql(inspecaoId));
            db.execSQL(StageLookup.buildDeleteSql(inspecaoId));

            // With no street row for this round and inspection, the counters and statuses are not
            // touched.
            if (rondaLogradouroId != null) {
                if (qtdAtualizadaInspecao < 1 && qtdAtualizadaFiscalizacao < 1) {
                    db.execSQL(updateRondaLogradouroQueryQrt);
                } else {
                    db.execSQL(updateRondaLogradouroQuerySql);
                }
                // Runs after the street update, so a street row reopened just above already counts
                // as "Aberta" in the round check.
                db.execSQL(updateRondaStatus);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Maps the row the cursor is currently on, so the caller must position it first; the cursor is
     * neither moved nor closed here. Each call also runs two photo queries through
     * InspectionPhotoDao: one for the initial photo and one for the full list.
     */
    public AppConstants readInspecao(Cursor c) {
        InspectionPhotoDao inspectionPhotoDao = InspectionPhotoDao.getInstance(null);

        AppConstants inspecao = new AppConstants();
        inspecao.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        inspecao.setDataInicio(c.getString(c.getColumnIndexOrThrow("data_inicio")));
        inspecao.setDataFechamento(c.getString(c.getColumnIndexOrThrow("data_fechamento")));
        inspecao.setMunicipio(c.getString(c.getColumnIndexOrThrow("municipio")));
        inspecao.setMunicipioId(c.getInt(c.getColumnIndexOrThrow("municipio_id")));
        inspecao.setPlaqueta(c.getString(c.getColumnIndexOrThrow("plaqueta")));
        inspecao.setLogradouro(c.getString(c.getColumnIndexOrThrow("logradouro")));
        inspecao.setNumero(c.getString(c.getColumnIndexOrThrow("numero")));
        inspecao.setCep(c.getString(c.getColumnIndexOrThrow("cep")));
        inspecao.setBairroId(c.getInt(c.getColumnIndexOrThrow("bairro_id")));
        inspecao.setBairro(c.getString(c.getColumnIndexOrThrow("bairro")));
        inspecao.setReferencia(c.getString(c.getColumnIndexOrThrow("referencia")));
        inspecao.setVandalismo(DatabaseHelper.intToBool(c.getInt(c.getColumnIndexOrThrow("vandalismo"))));
        inspecao.setObservacao(c.getString(c.getColumnIndexOrThrow("observacao")));
        inspecao.setResponsavelPeloServicoId(c.getInt(c.getColumnIndexOrThrow("RESPONSAVEL_PELO_SERVICO_ID")));
        inspecao.setEquipeId(c.getInt(c.getColumnIndexOrThrow("equipe_id")));
        inspecao.setExecutanteId(c.getInt(c.getColumnIndexOrThrow("executante_id")));
        inspecao.setPlacaVeiculo(c.getString(c.getColumnIndexOrThrow("placa_veiculo")));
        inspecao.setOcorrenciaId(c.getInt(c.getColumnIndexOrThrow("ocorrencia_id")));
        inspecao.setLongitudeGps(c.getDouble(c.getColumnIndexOrThrow("Longitude_GPS")));
        inspecao.setLatitudeGps(c.getDouble(c.getColumnIndexOrThrow("Latitude_GPS")));
        inspecao.setTipoLogradouroId(c.getInt(c.getColumnIndexOrThrow("tipo_logradouro_id")));
        inspecao.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
        inspecao.setInitialPhoto(inspectionPhotoDao.findInitialByInspecao(inspecao.getId()));
        inspecao.getPhotos().addAll(inspectionPhotoDao.findByInspecao(inspecao.getId()));
        inspecao.setRondaId(c.isNull(c.getColumnIndexOrThrow("ronda_id")) ? null : c.getInt(c.getColumnIndexOrThrow("ronda_id")));
        inspecao.setRondaLogradouroId(c.isNull(c.getColumnIndexOrThrow("ronda_logradouro_id")) ? null : c.getInt(c.getColumnIndexOrThrow("ronda_logradouro_id")));
        inspecao.setLogradouroId(!c.isNull(c.getColumnIndexOrThrow("logradouro_id")) ? c.getInt(c.getColumnIndexOrThrow("logradouro_id")) : null);
        return inspecao;
    }

    /**
     * Rewrites an existing inspection inside one transaction and returns false if any exception
     * reached the catch. The row is updated in place, the four link sets are replaced, products
     * are handled according to the occurrence, and photos are added and removed. plaqueta is
     * compared with the model's plate to decide whether all product rows must be cleared first.
     */
    public boolean updateInspecao(
            AppConstants inspecao,
            List<FlaggedItem> photosToDelete,
            String plaqueta,
            List<Integer> deletedInspectionProductsId
    ) {
        InspectionProductDao inspectionProductDao = InspectionProductDao.getInstance(null);
        boolean updateSuccess = true;
        List<ItemDetails> products = new ArrayList<>(inspecao.getProducts());

        // Unlike saveInspecao, empty text is written as a quoted value rather than NULL, except
        // for the plate. A null Integer is concatenated as the text null, which SQLite stores as
        // NULL.
        String updateInspecao = "UPDATE tbInspecao SET " +
                "data_fechamento=" + DatabaseHelper.quoteSql(inspecao.getDataFechamento()) +
                ",municipio=" + DatabaseHelper.quoteSql(inspecao.getMunicipio()) +
                ",municipio_id=" + inspecao.getMunicipioId() +
                ",plaqueta=" + (inspecao.getPlaqueta() != null && !inspecao.getPlaqueta().isEmpty() ? DatabaseHelper.quoteSql(inspecao.getPlaqueta().toUpperCase()) : "NULL") +
                ",logradouro=" + DatabaseHelper.quoteSql(inspecao.getLogradouro()) +
                ",numero=" + DatabaseHelper.quoteSql(inspecao.getNumero()) +
                ",cep=" + DatabaseHelper.quoteSql(inspecao.getCep()) +
                ",bairro=" + DatabaseHelper.quoteSql(inspecao.getBairro()) +
                ",bairro_id=" + inspecao.getBairroId() +
                ",referencia=" + DatabaseHelper.quoteSql(inspecao.getReferencia()) +
                ",vandalismo=" + DatabaseHelper.boolToInt(inspecao.getVandalismo()) +
                ",RESPONSAVEL_PELO_SERVICO_ID=" + inspecao.getResponsavelPeloServicoId() +
                ",equipe_id=" + inspecao.getEquipeId() +
                ",executante_id=" + inspecao.getExecutanteId() +
                ",ocorrencia_id=" + inspecao.getOcorrenciaId() +
                ",observacao=" + DatabaseHelper.quoteSql(inspecao.getObservacao()) +
                ",placa_veiculo=" + DatabaseHelper.quoteSql(inspecao.getPlacaVeiculo()) +
                ",Longitude_GPS=" + inspecao.getLongitudeGps() +
                ",Latitude_GPS=" + inspecao.getLatitudeGps() +
                ",ronda_id=" + inspecao.getRondaId() +
                ",ronda_logradouro_id=" + inspecao.getRondaLogradouroId() +
                ",logradouro_id=" + inspecao.getLogradouroId() +
                ",tipo_logradouro_id=" + inspecao.getTipoLogradouroId() +
                ",status=" + DatabaseHelper.quoteSql(inspecao.getStatus()) +
                " WHERE id=" + inspecao.getId();
        String delLots = LotRepository.buildDeleteSql(inspecao.getId());
        String delType = TypeLookup.buildDeleteSql(inspecao.getId());
        String delStatus = StatusLookup.buildDeleteSql(inspecao.getId());
        String delStage = StageLookup.buildDeleteSql(inspecao.getId());
        String delProdutoInspecao = "DELETE FROM rlProdutoInspecao  WHERE inspecao_id = " + inspecao.getId();
        String delFotos = "DELETE FROM tbFoto WHERE id IN (SELECT foto_id FROM rlFotoInspecao WHERE inspecao_id = " + inspecao.getId() + ")";
        String delFotosRelacionadas = "DELETE FROM rlFotoInspecao WHERE inspecao_id = " + inspecao.getId();
        String delProdutoInspecaoByInspecaoId = "DELETE FROM rlProdutoInspecao  WHERE inspecao_id = " + inspecao.getId();
        String delInheritedProducts = "DELETE FROM rlProdutoInspecao " +
                " WHERE is_produto_herdado = " + DatabaseHelper.boolToInt(true) +
                " AND is_posicao_inativa = " + DatabaseHelper.boolToInt(false) +
                " AND is_produto_removido = " + DatabaseHelper.boolToInt(false) +
                " AND is_retirado_inconsistente = " + DatabaseHelper.boolToInt(false) +
                " AND is_retirado_inexistente = " + DatabaseHelper.boolToInt(false);

        db.beginTransaction();
        try {
            db.execSQL(updateInspecao);
            // Link rows are deleted before the inserts below, so afterwards each link set matches
            // the model's lists exactly, with no stale ids.
            db.execSQL(delLots);
            db.execSQL(delStatus);
            db.execSQL(delType);
            db.execSQL(delStage);

            for (Integer lotId : inspecao.getLotIds())
                db.execSQL(LotRepository.buildInsertSql(inspecao.getId(), lotId));
            for (Integer typeId : inspecao.getTypeIds())
                db.execSQL(TypeLookup.buildInsertSql(inspecao.getId(), typeId));
            for (Integer stageId : inspecao.getStageIds())
                db.execSQL(StageLookup.buildInsertSql(inspecao.getId(), stageId));
            for (Integer statusId : inspecao.getStatusIds())
                db.execSQL(StatusLookup.buildInsertSql(inspecao.getId(), statusId));

            // occurrence 2: new products go back to the kit, products and photos of the inspection are removed
            if (inspecao.getOcorrenciaId() == 2) {
                // Runs before delProdutoInspecao, because it reads the newly created product rows
                // that the delete removes.
                updateKitQuantities(inspecao.getId());
                db.execSQL(delProdutoInspecao);
                db.execSQL(delFotos);
                db.execSQL(delFotosRelacionadas);
            } else {
                // Objects.equals treats two null plates as equal, so clearing happens only when
                // exactly one plate is null or the two texts differ.
                if (!Objects.equals(inspecao.getPlaqueta(), plaqueta)) {
                    db.execSQL(delProdutoInspecaoByInspecaoId);
                }

                for (ItemDetails ip : products) {
                    // Uses the same kit rule as saveInspecao: a removed recurring product returns
                    // its quantity to the kit when it is flagged and not confirmed.
                    if (ip.isActive() && ip.isRecurring()) {
                        db.execSQL("DELETE FROM rlProdutoInspecao  WHERE id=" + ip.getId());
                        if(ip.getParentId() != null){
                            // the parent row goes only when no other product still points to it
                            boolean delParent = true;
                            // Entries are compared by reference to skip ip itself. The list is not
                            // shortened as rows are removed, so when two entries share parent 7,
                            // neither removal deletes row 7.
                            for (int i = 0; i < products.size() && delParent; i++) {
                                if (products.get(i) != ip && Objects.equals(products.get(i).getParentId(), ip.getParentId())) {
                                    delParent = false;
                                }
                            }
                            if (delParent) db.execSQL("DELETE FROM rlProdutoInspecao  WHERE id=" + ip.getParentId());
                        }
                        if (ip.isFlagged() && !ip.getConfirmed())
                            db.execSQL(KitProductDao.buildAddQuantityQuery(ip));
                    } else {
                        // Products that isNewProduct reports true for get no insert and no kit
                        // change; only the others are written and, when flagged and not confirmed,
                        // subtracted from the kit.
                        if (!inspectionProductDao.isNewProduct(ip.getId())) {
                            db.execSQL(InspectionProductDao.buildInsertSql(ip, inspecao.getId()));
                            if (ip.isFlagged() && !ip.getConfirmed())
                                db.execSQL(KitProductDao.buildSubtractQuantityQuery(ip));
                        }
                    }
                }
                db.execSQL(delInheritedProducts);

                // Runs last in the product branch, so ids the caller asked to remove are gone even
                // if the loop above re-inserted them; a null list is skipped.
                if (deletedInspectionProductsId != null) {
                    for (Integer id : deletedInspectionProductsId) {
                        db.execSQL("DELETE FROM rlProdutoInspecao  WHERE id = " + id);
                    }
                }
            }

            // Every photo in the model is written with the same two statements as in saveInspecao.
            for (FlaggedItem photo : inspecao.getPhotos()) {
                db.execSQL(BaseDao.insertSql(photo));
                db.execSQL(InspectionPhotoDao.insertSql(photo));
            }

            // The link row is deleted before the photo row. A null list throws, which the catch
            // turns into a false result with a rollback.
            for (FlaggedItem photoToDelete : photosToDelete) {
                db.execSQL("DELETE FROM rlFotoInspecao WHERE foto_id = " + photoToDelete.getId());
                db.execSQL("DELETE FROM tbFoto WHERE id = " + photoToDelete.getId());
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            updateSuccess = false;
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            db.endTransaction();
        }
        return updateSuccess;
    }

    /**
     * For each newly created product row of the inspection, adds its quantity to the kit row with
     * the same product and manufacturer. For example, a row with quantity 3 for product 5 from
     * manufacturer 2 raises that kit total from 10 to 13. Unlike revertKitQuantities there is no
     * rounding and no filter on the other flags, and one UPDATE runs per row, so repeated rows add
     * up. Exceptions are caught here and do not reach updateInspecao's catch.
     */
    private void updateKitQuantities(Integer inspecaoId) {
        String rlQuantitiesQuery = "SELECT quantidade,produto_id,fabricante_id FROM rlProdutoInspecao WHERE is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                " AND inspecao_id = " + inspecaoId;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(rlQuantitiesQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemDetails item = new ItemDetails();
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setManufacturerId(cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    // The quantity is carried in the item's price field and read back when the
                    // update text is built.
                    item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));

                    String selectQuery = "SELECT quantidade_total FROM rlKitProduto WHERE produto_id = " + item.getProductId() +
                            " AND fabricante_id = " + item.getManufacturerId();
                    // The subquery reads the kit total as it is before this statement. When no kit
                    // row matches, the UPDATE changes nothing.
                    String query = "UPDATE rlKitProduto SET quantidade_total = " +
                            "(" + selectQuery  + ") + " +
                            item.getPrice() +
                            " WHERE produto_id=" + item.getProductId() +
                            " AND fabricante_id=" + item.getManufacturerId();

                    db.execSQL(query);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("tbInspecao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Only builds the statement; the caller runs it. It sets the submitted status on every
     * inspection with this exact plate, which is compared as given and not uppercased here.
     */
    public static String buildStatusUpdateSql(String plaqueta) {
        return "UPDATE tbInspecao SET status = '" + AppConstants.STATUS_SUBMITTED + "' WHERE plaqueta =" + DatabaseHelper.quoteSql(plaqueta);
    }
}
