/*
 * Reads and writes service-order closure records in tbFechamentoOrdem through one shared writable
 * SQLiteDatabase taken from DatabaseHelper, with every statement built as a concatenated SQL
 * string and no bound arguments. The read paths fill three kinds of result: a list of
 * ExecucaoServicoDetalhada for pending closures, a single FechamentoOrdem row, or a
 * FechamentoDetalhe with pole data and photos added. For the list, link ids and products come from
 * the companion link and product DAOs. save and delete run many statements inside one transaction,
 * so the closure, its links, products, photos and pole or transformer rows change together or not
 * at all. Most query methods catch exceptions, log them under the tag tbFechamentoOrdem and return
 * a default value instead of throwing.
 */
package app.dao3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.closure.FechamentoDetalhe;
import app.closure.FechamentoOrdem;
import app.order.ItemStatus;
import app.dao2.BaseDao;
import app.dao2.OrderPhotoDao;
import app.dao4.PoleTransformerDao;
import app.dao4.PosteEditadoDao;
import app.dao4.PosteRepository;
import app.database2.TransformerDao;
import app.database3.ClosureProductDao;
import app.database3.KitProductDao;
import app.db.DatabaseHelper;
import app.model.FlaggedItem;
import model2.Installation;
import app.model4.ItemDetails;
import app.model4.SessionInfo;
import servico.ordem.ExecucaoServicoDetalhada;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Singleton DAO: callers reach it only through getInstance, and every method works on the same db
 * field.
 */
public class OrdemFechamentoDao {

    /**
     * Shared prefix for listAll and listByObra. It selects every closure column plus the order's
     * obra_id and the pole-sync date of the order's municipality, limited to pending closures. The
     * LEFT JOINs keep a closure even when its order row or its municipality's sync row is missing;
     * obra_id and data_ultima_atualizacao then come back NULL. The string ends inside a WHERE
     * clause, so callers may append more conditions that start with AND.
     */
    private static final String BASE_QUERY =
            "SELECT fo.*, c.data_ultima_atualizacao, os.obra_id FROM tbFechamentoOrdem fo "
            + "LEFT JOIN tbOrdemServico os ON os.u_id = fo.u_id "
            + "LEFT JOIN tbControleSincPostes c ON c.municipio_id = os.municipio_id "
            + "WHERE fo.status = " + DatabaseHelper.quoteSql(ItemStatus.STATUS_PENDENTE);

    /**
     * Created lazily. The first getInstance call builds it and later calls return the same object,
     * so the Context given to later calls is not used.
     */
    private static OrdemFechamentoDao instance;

    /**
     * Writable handle obtained once in the constructor and reused by every query and transaction
     * in this class.
     */
    private final SQLiteDatabase db;

    private OrdemFechamentoDao(Context ctx) {
        this.db = DatabaseHelper.getInstance(ctx).getWritableDatabase();
    }

    public static OrdemFechamentoDao getInstance(Context ctx) {
        if (instance == null) {
            instance = new OrdemFechamentoDao(ctx);
        }
        return instance;
    }

    /**
     * Runs the given SELECT and maps each row into an ExecucaoServicoDetalhada, then attaches the
     * per-order link ids and product lists. The SQL must return the tbFechamentoOrdem columns plus
     * data_ultima_atualizacao and obra_id, as BASE_QUERY does. If a column is missing,
     * getColumnIndexOrThrow throws, the catch logs it, and the rows already added are still
     * returned. The row being built at that moment is dropped.
     */
    private List<ExecucaoServicoDetalhada> queryList(String sql) {
        // The collaborating DAOs are looked up once, before the loop, and reused for every row.
        ClosureProductDao closureProductDao = ClosureProductDao.getInstance(null);
        PosteEditadoDao posteEditadoDao = PosteEditadoDao.getInstance(null);
        CauseDefectLinkDao causeDefectLinkDao = CauseDefectLinkDao.getInstance(null);
        FoundDefectLinkDao foundDefectLinkDao = FoundDefectLinkDao.getInstance(null);
        NoAttendanceLinkDao noAttendanceLinkDao = NoAttendanceLinkDao.getInstance(null);
        ExecutedServiceLinkDao executedServiceLinkDao = ExecutedServiceLinkDao.getInstance(null);
        List<ExecucaoServicoDetalhada> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            // moveToFirst is false on an empty result, so no pending closures yields an empty
            // list, never null.
            if (c != null && c.moveToFirst()) {
                do {
                    ExecucaoServicoDetalhada item = new ExecucaoServicoDetalhada();
                    item.setOrdemServicoId(c.getInt(c.getColumnIndexOrThrow("u_id")));
                    item.setEquipeId(c.getInt(c.getColumnIndexOrThrow("equipe_id")));
                    item.setResponsavelPeloServicoId(c.getInt(c.getColumnIndexOrThrow("responsavel_pelo_servico_id")));
                    item.setExecutanteId(c.getInt(c.getColumnIndexOrThrow("executante_id")));
                    item.setOcorrenciaId(c.getInt(c.getColumnIndexOrThrow("ocorrencia_id")));
                    item.setDataInicioExecucao(c.getString(c.getColumnIndexOrThrow("data_inicio")));
                    item.setHoraInicioExecucao(c.getString(c.getColumnIndexOrThrow("hora_inicio")));
                    item.setDataFechamento(c.getString(c.getColumnIndexOrThrow("data_fechamento")));
                    item.setHoraFechamento(c.getString(c.getColumnIndexOrThrow("hora_fechamento")));
                    item.setNumeroPlacaCaminhao(c.getString(c.getColumnIndexOrThrow("numero_placa_veiculo")));
                    item.setNumeroPoste(c.getString(c.getColumnIndexOrThrow("plaqueta")));
                    item.setLatitudeGPS(c.getDouble(c.getColumnIndexOrThrow("Latitude_GPS")));
                    item.setLongitudeGPS(c.getDouble(c.getColumnIndexOrThrow("Longitude_GPS")));
                    item.setObservacao(c.getString(c.getColumnIndexOrThrow("observacao")));
                    // Each of these six calls runs its own lookup keyed by the order id. Listing n
                    // closures therefore issues the four link lookups and the two product lookups
                    // n times each.
                    item.setIdsTiposCausasDefeito(causeDefectLinkDao.getDefectIds(item.getOrdemServicoId()));
                    item.setIdsTiposDefeito(foundDefectLinkDao.getDefectIds(item.getOrdemServicoId()));
                    item.setIdsTiposImpedimento(noAttendanceLinkDao.getReasonIds(item.getOrdemServicoId()));
                    item.setIdsTiposServicoExecutado(executedServiceLinkDao.getServiceIds(item.getOrdemServicoId()));
                    // The boolean chooses the product set: false feeds setProdutosIncluidos and
                    // true feeds setProdutosRetirados.
                    item.setProdutosIncluidos(closureProductDao.getClosureItems(item.getOrdemServicoId(), false));
                    item.setProdutosRetirados(closureProductDao.getClosureItems(item.getOrdemServicoId(), true));
                    item.setDataUltimaSincronizacaoPostesSiipMobile(c.getString(c.getColumnIndexOrThrow("data_ultima_atualizacao")));
                    // Only occurrence id 1 gets a pole, and only when the joined order has an
                    // obra_id. Example: ocorrencia_id 1 with obra_id 7 loads
                    // findByPlaqueta(plaqueta); ocorrencia_id 1 with obra_id NULL sets the pole to
                    // null explicitly; ocorrencia_id 3 never calls setPoste.
                    if (item.getOcorrenciaId().intValue() == 1) {
                        item.setPoste(c.isNull(c.getColumnIndexOrThrow("obra_id"))
                                ? null : posteEditadoDao.findByPlaqueta(item.getNumeroPoste()));
                    }
                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // The error is only logged, and the list built so far is still returned after the
            // cursor closes.
            Log.e("tbFechamentoOrdem",
                    e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /**
     * Builds, without running it, an INSERT OR REPLACE for one closure keyed by u_id; the caller
     * executes it, as save does. Numeric getters are concatenated directly, so a null object
     * becomes the literal text null, which SQLite stores as NULL. Text values go through
     * DatabaseHelper.quoteSql. The column list and the value list must stay aligned position by
     * position; for example, Longitude_GPS comes before Latitude_GPS in both.
     */
    public static String getInsertQuery(FechamentoOrdem f) {
        return "INSERT OR REPLACE INTO tbFechamentoOrdem("
                + "u_id,"
                + "equipe_id,"
                + "data_inicio,"
                + "hora_inicio,"
                + "data_fechamento,"
                + "hora_fechamento,"
                + "responsavel_pelo_servico_id,"
                + "executante_id,"
                + "numero_placa_veiculo,"
                + "ocorrencia_id,"
                + " observacao,"
                + "plaqueta,"
                + "Longitude_GPS,"
                + "Latitude_GPS,"
                + "status) VALUES ("
                + f.getUId() + ","
                + f.getEquipeId() + ","
                + DatabaseHelper.quoteSql(f.getDataInicio()) + ","
                + DatabaseHelper.quoteSql(f.getHoraInicio()) + ","
                + DatabaseHelper.quoteSql(f.getDataFechamento()) + ","
                + DatabaseHelper.quoteSql(f.getHoraFechamento()) + ","
                + f.getResponsavelId() + ","
                + f.getExecutanteId() + ","
                + DatabaseHelper.quoteSql(f.getNumeroPlacaVeiculo()) + ","
                + f.getOcorrenciaId() + ","
                + DatabaseHelper.quoteSql(f.getObservacao()) + ","
                + DatabaseHelper.quoteSql(f.getPlaqueta()) + ","
                + f.getLongitude() + ","
                + f.getLatitude() + ","
                + DatabaseHelper.quoteSql(f.getStatus()) + ")";
    }

    /**
     * Builds an UPDATE that sets the finalized status on every closure with this plaqueta whose
     * status is pending or in progress; rows in any other status are untouched. The status
     * constants are wrapped in single quotes by hand here, while the plaqueta goes through
     * quoteSql. The caller must execute the returned string.
     */
    public static String getUpdateStatusQuery(String plaqueta) {
        return "UPDATE tbFechamentoOrdem"
                + " SET status = '" + ItemStatus.STATUS_FINALIZADO + "'"
                + " WHERE plaqueta = " + DatabaseHelper.quoteSql(plaqueta)
                + " AND (status = '" + ItemStatus.STATUS_PENDENTE + "'"
                + " OR status = '" + ItemStatus.STATUS_EM_ANDAMENTO + "')";
    }

    /**
     * Clears every closure row but leaves the order, link, product and photo tables as they are,
     * unlike delete.
     */
    public void deleteAll() {
        db.execSQL("DELETE FROM tbFechamentoOrdem ");
    }

    /**
     * True as soon as the cursor holds one pending closure. An empty table or a query error gives
     * false.
     */
    public boolean hasPendingOrders() {
        String sql = "SELECT u_id"
                + " FROM tbFechamentoOrdem"
                + " WHERE status = '" + ItemStatus.STATUS_PENDENTE + "'";
        Cursor c = null;
        boolean found = false;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst() && c.getCount() > 0) found = true;
        } catch (Exception e) {
            Log.e("tbFechamentoOrdem",
                    e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        return found;
    }

    /**
     * True only when a closure row exists and both executante_id and responsavel_pelo_servico_id
     * are non-NULL. A missing row or a logged error gives false. A null ordemId is concatenated as
     * the text null, and u_id = null matches no row, so it also gives false.
     */
    public boolean hasResponsibleAndExecutor(Integer ordemId) {
        String sql = "SELECT responsavel_pelo_servico_id"
                + ", executante_id"
                + " FROM tbFechamentoOrdem"
                + " WHERE u_id = " + ordemId;
        Cursor c = null;
        boolean found = false;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                found = !c.isNull(c.getColumnIndexOrThrow("executante_id"))
                        && !c.isNull(c.getColumnIndexOrThrow("responsavel_pelo_servico_id"));
            }
        } catch (Exception e) {
            Log.e("tbFechamentoOrdem",
                    e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        return found;
    }

    /**
     * Removes one order and what hangs off it: the order row, its closure, the closure products,
     * the products of the edited pole with the same plaqueta, and the four link tables. When
     * execucao carries a pole, it also removes that pole's edited row and, if a transformer is
     * attached, the pole-transformer link. Any throwing statement skips setTransactionSuccessful,
     * so endTransaction rolls all of them back. The exception is only logged, and the caller gets
     * no sign of success or failure.
     */
    public void delete(ExecucaoServicoDetalhada execucao) {
        String sqlOrdem = "DELETE FROM tbOrdemServico"
                + "  WHERE u_id = " + execucao.getOrdemServicoId();
        String sqlFechamento = "DELETE FROM tbFechamentoOrdem"
                + "  WHERE u_id = " + execucao.getOrdemServicoId();
        String sqlProdutos = "DELETE FROM rlProdutoFechamentoOrdem"
                + "  WHERE ordem_fechada_id = " + execucao.getOrdemServicoId();
        // As a scalar subquery, the inner SELECT yields the first poste_uid found among edited
        // poles carrying the closure's plaqueta.
        String sqlProdutoPoste = "DELETE FROM rlProdutoPoste"
                + "  WHERE poste_id LIKE (SELECT poste_uid"
                + " FROM rlOrdemObraPosteEditado p WHERE p.plaqueta ="
                + DatabaseHelper.quoteSql(execucao.getNumeroPoste()) + ")";
        // All statements below share one transaction. Order matters for sqlProdutoPoste: its
        // subquery reads rlOrdemObraPosteEditado, so it must run before the edited pole row is
        // deleted further down.
        db.beginTransaction();
        try {
            db.execSQL(sqlOrdem);
            db.execSQL(sqlFechamento);
            db.execSQL(sqlProdutos);
            db.execSQL(sqlProdutoPoste);
            db.execSQL(CauseDefectLinkDao.buildDeleteSql(execucao.getOrdemServicoId()));
            db.execSQL(FoundDefectLinkDao.buildDeleteSql(execucao.getOrdemServicoId()));
            db.execSQL(NoAttendanceLinkDao.buildDeleteSql(execucao.getOrdemServicoId()));
            db.execSQL(ExecutedServiceLinkDao.buildDeleteSql(execucao.getOrdemServicoId()));
            // When execucao came from queryList, the pole is set only for occurrence 1 with an
            // obra. For other items the edited pole row and the transformer link are kept.
            if (execucao.getPoste() != null) {
                Installation poste = execucao.getPoste();
                db.execSQL("DELETE FROM rlOrdemObraPosteEditado"
                        + " WHERE poste_uid = " + poste.getId());
                // The Boolean may be null. Checking for null first keeps auto-unboxing from
                // throwing and treats null like false.
                if (poste.getHasAttachedTransformer() != null && poste.getHasAttachedTransformer()) {
                    db.execSQL(PoleTransformerDao.deleteByPosteSql(poste.getId()));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbFechamentoOrdem",
                    e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns a FechamentoOrdem filled from the row with u_id equal to ordemId. When no row exists
     * or the query fails, the freshly constructed object comes back unfilled rather than null, so
     * a null check cannot detect absence.
     */
    public FechamentoOrdem findByUId(Integer ordemId) {
        String sql = "SELECT * FROM tbFechamentoOrdem"
                + " WHERE u_id = " + ordemId;
        FechamentoOrdem ordem = new FechamentoOrdem();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                ordem.setUId(c.getInt(c.getColumnIndexOrThrow("u_id")));
                ordem.setDataInicio(c.getString(c.getColumnIndexOrThrow("data_inicio")));
                ordem.setHoraInicio(c.getString(c.getColumnIndexOrThrow("hora_inicio")));
                ordem.setDataFechamento(c.getString(c.getColumnIndexOrThrow("data_fechamento")));
                ordem.setHoraFechamento(c.getString(c.getColumnIndexOrThrow("hora_fechamento")));
                ordem.setResponsavelId(c.getInt(c.getColumnIndexOrThrow("responsavel_pelo_servico_id")));
                ordem.setExecutanteId(c.getInt(c.getColumnIndexOrThrow("executante_id")));
                ordem.setEquipeId(c.getInt(c.getColumnIndexOrThrow("equipe_id")));
                ordem.setNumeroPlacaVeiculo(c.getString(c.getColumnIndexOrThrow("numero_placa_veiculo")));
                ordem.setOcorrenciaId(c.getInt(c.getColumnIndexOrThrow("ocorrencia_id")));
                ordem.setObservacao(c.getString(c.getColumnIndexOrThrow("observacao")));
                ordem.setPlaqueta(c.getString(c.getColumnIndexOrThrow("plaqueta")));
                ordem.setLongitude(c.getDouble(c.getColumnIndexOrThrow("Longitude_GPS")));
                ordem.setLatitude(c.getDouble(c.getColumnIndexOrThrow("Latitude_GPS")));
                ordem.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
            }
        } catch (Exception e) {
            Log.e("tbFechamentoOrdem",
                    e.getMessage() != null ? e.getMessage() : "Ocorreu un erro".replace("un ", "um "));
        } finally {
            if (c != null) c.close();
        }
        return ordem;
    }

    /**
     * Returns -1 when no closure has this u_id or when the query fails; otherwise it returns the
     * stored ocorrencia_id.
     */
    public int getOcorrenciaId(Integer ordemId) {
        String sql = " SELECT "
                + "ocorrencia_id"
                + " FROM "
                + "tbFechamentoOrdem"
                + " WHERE "
                + "u_id"
                + " = "
                + ordemId;
        Cursor c = null;
        int ocorrenciaId = -1;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                ocorrenciaId = c.getInt(c.getColumnIndexOrThrow("ocorrencia_id"));
            }
        } catch (Exception e) {
            Log.e("tbFechamentoOrdem",
                    e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        return ocorrenciaId;
    }

    /**
     * Fills the caller-supplied FechamentoDetalhe with the closure, its occurrence description and
     * the whole edited-pole record joined on plaqueta, then adds the photos. Both the pole join
     * and the occurrence-type join are INNER. A closure without an edited pole of the same
     * plaqueta, or with an ocorrencia_id absent from tbTipoOcorrenciaFechamento, returns no row,
     * and the object comes back unchanged. Only the first joined row is read.
     */
    public FechamentoDetalhe loadDetails(Integer ordemServicoUId, FechamentoDetalhe fechamentoDetalhe) {
        // The lookup descriptions are aliased d0 to d16 and the occurrence description is aliased
        // Des, and the mapping below reads those aliases by name. Any alias changed here must
        // change there too. The closure's plaqueta is not selected, so plaqueta below comes from
        // p.*.
        String sql = "SELECT p.*,o.u_id,o.equipe_id,o.responsavel_pelo_servico_id,"
                + "o.executante_id,o.status,o.data_fechamento,o.hora_fechamento,"
                + "o.numero_placa_veiculo,o.observacao,o.ocorrencia_id,o.Latitude_GPS,"
                + "o.Longitude_GPS,o.data_inicio,o.hora_inicio,tpO.descricao Des,"
                + "tecpr.descricao d0,tpl.descricao d1,cvia.descricao d2,"
                + "cir.descricao d3,undIl.descricao d4,bs.descricao d5,mt.descricao d6,"
                + "bi.descricao d7,iso.descricao d8,eq.descricao d9,po.descricao d10,"
                + "al.descricao d11,ca.descricao d12,pos.descricao d13,com.descricao d14,"
                + "me.descricao d15,ni.descricao d16 ";

        sql += "FROM tbFechamentoOrdem o ";
        sql += "INNER JOIN rlOrdemObraPosteEditado p ON o."
                + "plaqueta = p.plaqueta ";
        sql += "INNER JOIN tbTipoOcorrenciaFechamento tpO ON o."
                + "ocorrencia_id = tpO.id ";
        sql += "LEFT JOIN tbTipoEstadoConservacaoPlaqueta tecpr ON p."
                + "estado_conservacao_placa_id = tecpr.id ";
        sql += "LEFT JOIN tbTipoLogradouro tpl ON p."
                + "tipo_logradouro_id = tpl.id ";
        sql += "LEFT JOIN tbClassificaoVia cvia ON p."
                + "classificacao_via_id = cvia.id ";
        sql += "LEFT JOIN tbTipoCircuito cir ON p."
                + "circuito_id = cir.id ";
        sql += "LEFT JOIN tbTipoUnidadeIluminacao undIl ON p."
                + "unidade_iluminacao_id = undIl.id ";
        sql += "LEFT JOIN tbTipoBase bs ON p."
                + "base_id = bs.id ";
        sql += "LEFT JOIN tbMaterialCondutor mt ON p."
                + "material_condutor_id = mt.id ";
        sql += "LEFT JOIN tbTipoBitalaCondutora bi ON p."
                + "bitola_condutor_id = bi.id ";
        sql += "LEFT JOIN tbTipoIsolamentoCondutor iso ON p."
                + "isolamento_condutor_id = iso.id ";
        sql += "LEFT JOIN tbTipoEquipamento eq ON p."
                + "equipamento_id = eq.id ";
        // Unlike the other lookups, this join matches against tbPosicaoPoste.id_posicaoPoste
        // instead of an id column.
        sql += "LEFT JOIN tbPosicaoPoste po ON p."
                + "posicao_id = po.id_posicaoPoste ";
        sql += "LEFT JOIN tbTipoAlimentacao al ON p."
                + "alimentacao_id = al.id ";
        sql += "LEFT JOIN tbCalcamento ca ON p."
                + "calcamento_id = ca.id ";
        sql += "LEFT JOIN tbTipoPoste pos ON p."
                + "tipo_poste_id = pos.id ";
        sql += "LEFT JOIN tbTipoComando com ON p."
                + "comando_id = com.id ";
        sql += "LEFT JOIN tbTipoMedicao me ON p."
                + "tipo_medicao_id = me.id ";
        sql += "LEFT JOIN tbNivelAcesso ni ON p."
                + "nivel_acesso_id = ni.id ";

        // The order id is concatenated directly, so a null ordemServicoUId becomes u_id= null and
        // matches nothing.
        sql += "WHERE o.u_id= " + ordemServicoUId;

        OrderPhotoDao orderPhotoDao = OrderPhotoDao.getInstance(null);
        ItemDetails localPoste = new ItemDetails();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                fechamentoDetalhe.setOrdemServicoId(c.getInt(c.getColumnIndexOrThrow("u_id")));
                // By the join condition this pole plaqueta equals the closure's plaqueta, so the
                // same value feeds both objects.
                fechamentoDetalhe.setPlaqueta(c.getString(c.getColumnIndexOrThrow("plaqueta")));
                fechamentoDetalhe.setEquipeId(c.getInt(c.getColumnIndexOrThrow("equipe_id")));
                fechamentoDetalhe.setNumeroPlacaVeiculo(c.getString(c.getColumnIndexOrThrow("numero_placa_veiculo")));
                fechamentoDetalhe.setExecutanteId(c.getInt(c.getColumnIndexOrThrow("executante_id")));
                fechamentoDetalhe.setResponsavelId(c.getInt(c.getColumnIndexOrThrow("responsavel_pelo_servico_id")));
                fechamentoDetalhe.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
                fechamentoDetalhe.setOcorrenciaId(c.getInt(c.getColumnIndexOrThrow("ocorrencia_id")));
                fechamentoDetalhe.setDescricaoOcorrencia(c.getString(c.getColumnIndexOrThrow("Des")));
                fechamentoDetalhe.setObservacao(c.getString(c.getColumnIndexOrThrow("observacao")));
                fechamentoDetalhe.setDataInicio(c.getString(c.getColumnIndexOrThrow("data_inicio")));
                fechamentoDetalhe.setHoraInicio(c.getString(c.getColumnIndexOrThrow("hora_inicio")));
                fechamentoDetalhe.setLatitude(c.getDouble(c.getColumnIndexOrThrow("Latitude_GPS")));
                fechamentoDetalhe.setLongitude(c.getDouble(c.getColumnIndexOrThrow("Longitude_GPS")));
                // The pole fields are collected in localPoste and attached only after all of them
                // are read.
                localPoste.setPosteUid(c.getInt(c.getColumnIndexOrThrow("poste_uid")));
                localPoste.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
                localPoste.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
                localPoste.setPlaqueta(c.getString(c.getColumnIndexOrThrow("plaqueta")));
                localPoste.setAuthor(c.getString(c.getColumnIndexOrThrow("d0")));
                localPoste.setBrand(c.getString(c.getColumnIndexOrThrow("d1")));
                localPoste.setLogradouro(c.getString(c.getColumnIndexOrThrow("logradouro")));
                localPoste.setNumero(c.getString(c.getColumnIndexOrThrow("numero")));
                localPoste.setCep(c.getString(c.getColumnIndexOrThrow("cep")));
                localPoste.setBairro(c.getString(c.getColumnIndexOrThrow("bairro")));
                localPoste.setReferencia(c.getString(c.getColumnIndexOrThrow("referencia")));
                localPoste.setSize(c.getString(c.getColumnIndexOrThrow("d2")));
                localPoste.setMaterial(c.getString(c.getColumnIndexOrThrow("d3")));
                localPoste.setDescription(c.getString(c.getColumnIndexOrThrow("d4")));
                localPoste.setSku(c.getString(c.getColumnIndexOrThrow("d5")));
                localPoste.setMunicipioId(c.getInt(c.getColumnIndexOrThrow("municipio_id")));
                // When the foreign key (posicao_id here, and later calcamento_id,
                // material_condutor_id, comando_id and tipo_medicao_id) is NULL, the description
                // is stored as an empty string. The other lookup descriptions are read directly
                // and can be null.
                localPoste.setModel(c.isNull(c.getColumnIndexOrThrow("posicao_id")) ? "" : c.getString(c.getColumnIndexOrThrow("d10")));
                localPoste.setCategory(c.getString(c.getColumnIndexOrThrow("d11")));
                localPoste.setTitle(c.isNull(c.getColumnIndexOrThrow("calcamento_id")) ? "" : c.getString(c.getColumnIndexOrThrow("d12")));
                localPoste.setThumbnailUrl(c.isNull(c.getColumnIndexOrThrow("material_condutor_id")) ? "" : c.getString(c.getColumnIndexOrThrow("d6")));
                localPoste.setSubtitle(c.getString(c.getColumnIndexOrThrow("d7")));
                localPoste.setNotes(c.getString(c.getColumnIndexOrThrow("d8")));
                localPoste.setCode(c.getString(c.getColumnIndexOrThrow("d9")));
                localPoste.setTag(c.getString(c.getColumnIndexOrThrow("d16")));
                // Nullable numeric columns are checked with isNull first, so a NULL stays null in
                // the boxed Double or Integer instead of becoming a number.
                localPoste.setLarguraVia(c.isNull(c.getColumnIndexOrThrow("largura_via")) ? null : Double.valueOf(c.getDouble(c.getColumnIndexOrThrow("largura_via"))));
                localPoste.setImageUrl(c.getString(c.getColumnIndexOrThrow("d13")));
                localPoste.setAltura(c.getDouble(c.getColumnIndexOrThrow("altura")));
                localPoste.setLabel(c.isNull(c.getColumnIndexOrThrow("comando_id")) ? "" : c.getString(c.getColumnIndexOrThrow("d14")));
                localPoste.setLink(c.isNull(c.getColumnIndexOrThrow("tipo_medicao_id")) ? "" : c.getString(c.getColumnIndexOrThrow("d15")));
                localPoste.setMedicaoDescricao(c.getString(c.getColumnIndexOrThrow("medicao_descricao")));
                localPoste.setDataCriacao(c.getString(c.getColumnIndexOrThrow("data_criacao")));
                localPoste.setModel(!c.isNull(c.getColumnIndexOrThrow("posicao_id")) ? c.getString(c.getColumnIndexOrThrow("d10")) : "");
                // The integer flag columns are turned into booleans through
                // DatabaseHelper.intToBool.
                localPoste.setInStock(DatabaseHelper.intToBool(c.getInt(c.getColumnIndexOrThrow("is_recem_criado"))));
                localPoste.setObraInicialId(c.getInt(c.getColumnIndexOrThrow("obra_inicial_id")));
                localPoste.setSemIluminacao(DatabaseHelper.intToBool(c.getInt(c.getColumnIndexOrThrow("is_sem_iluminacao"))));
                localPoste.setDesinstalado(DatabaseHelper.intToBool(c.getInt(c.getColumnIndexOrThrow("is_desinstalado"))));
                localPoste.setCaption(c.getString(c.getColumnIndexOrThrow("historico_plaqueta")));
                localPoste.setEstadoConservacaoPlacaId(c.isNull(c.getColumnIndexOrThrow("estado_conservacao_placa_id")) ? null : Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("estado_conservacao_placa_id"))));
                localPoste.setPlaquetaPosteEmCampo(c.getString(c.getColumnIndexOrThrow("plaqueta_poste_em_campo")));
                localPoste.setQuantidadeFaixaRolamento(c.isNull(c.getColumnIndexOrThrow("quantidade_faixa_rolamento")) ? null : Integer.valueOf(c.getInt(c.getColumnIndexOrThrow("quantidade_faixa_rolamento"))));
                localPoste.setLarguraCalcada(c.isNull(c.getColumnIndexOrThrow("largura_calcada")) ? null : Double.valueOf(c.getDouble(c.getColumnIndexOrThrow("largura_calcada"))));
                localPoste.setDistanciaEntrePoste(c.isNull(c.getColumnIndexOrThrow("distancia_entre_poste")) ? null : Double.valueOf(c.getDouble(c.getColumnIndexOrThrow("distancia_entre_poste"))));
                localPoste.setRecuoPosteCalcada(c.isNull(c.getColumnIndexOrThrow("recuo_poste_calcada")) ? null : Double.valueOf(c.getDouble(c.getColumnIndexOrThrow("recuo_poste_calcada"))));
                // Photos are loaded only when the row was found. The non-initial ones are appended
                // to the list returned by getFotos rather than replacing it.
                fechamentoDetalhe.setFotoInicial(orderPhotoDao.findInitialByOrdem(fechamentoDetalhe.getOrdemServicoId()));
                fechamentoDetalhe.getFotos().addAll(orderPhotoDao.findNotInitialByOrdem(fechamentoDetalhe.getOrdemServicoId()));
                // The pole is attached last. If a column read throws earlier, the detail keeps the
                // closure fields set so far but no pole.
                fechamentoDetalhe.setPoste(localPoste);
            }
        } catch (Exception e) {
            Log.e("tbFechamentoOrdem",
                    e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
        } finally {
            if (c != null) c.close();
        }
        return fechamentoDetalhe;
    }

    /**
     * Variant for closures tied to an obra. It reads only the closure fields and the occurrence
     * description, and takes the pole from PosteRepository by obraPosteUid instead of joining on
     * plaqueta. It has no catch, so query or mapping exceptions reach the caller after the finally
     * block closes the cursor. The INNER JOIN means an ocorrencia_id without a type row leaves the
     * detail untouched.
     */
    public FechamentoDetalhe loadWithObra(Integer ordemId,
                                          FechamentoDetalhe fechamentoDetalhe,
                                          Integer obraPosteUid) {
        String sql = "SELECT o.u_id,o.plaqueta, o.equipe_id,o.responsavel_pelo_servico_id,"
                + "o.executante_id,o.status,o.data_fechamento,o.hora_fechamento,"
                + "o.numero_placa_veiculo,o.observacao,o.ocorrencia_id,o.Latitude_GPS,"
                + "o.Longitude_GPS,o.data_inicio,o.hora_inicio,tpO.descricao Des "
                + "FROM tbFechamentoOrdem o "
                + "INNER JOIN tbTipoOcorrenciaFechamento tpO ON o."
                + "ocorrencia_id = tpO.id "
                + "WHERE o.u_id = " + ordemId;
        Cursor c = null;
        OrderPhotoDao orderPhotoDao = OrderPhotoDao.getInstance(null);
        PosteRepository posteRepository = PosteRepository.getInstance(null);
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                fechamentoDetalhe.setOrdemServicoId(c.getInt(c.getColumnIndexOrThrow("u_id")));
                fechamentoDetalhe.setPlaqueta(c.getString(c.getColumnIndexOrThrow("plaqueta")));
                fechamentoDetalhe.setEquipeId(c.getInt(c.getColumnIndexOrThrow("equipe_id")));
                fechamentoDetalhe.setResponsavelId(c.getInt(c.getColumnIndexOrThrow("responsavel_pelo_servico_id")));
                fechamentoDetalhe.setExecutanteId(c.getInt(c.getColumnIndexOrThrow("executante_id")));
                fechamentoDetalhe.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
                fechamentoDetalhe.setDataInicio(c.getString(c.getColumnIndexOrThrow("data_inicio")));
                fechamentoDetalhe.setHoraInicio(c.getString(c.getColumnIndexOrThrow("hora_inicio")));
                fechamentoDetalhe.setDataFechamento(c.getString(c.getColumnIndexOrThrow("data_fechamento")));
                fechamentoDetalhe.setHoraFechamento(c.getString(c.getColumnIndexOrThrow("hora_fechamento")));
                fechamentoDetalhe.setNumeroPlacaVeiculo(c.getString(c.getColumnIndexOrThrow("numero_placa_veiculo")));
                fechamentoDetalhe.setObservacao(c.getString(c.getColumnIndexOrThrow("observacao")));
                fechamentoDetalhe.setOcorrenciaId(c.getInt(c.getColumnIndexOrThrow("ocorrencia_id")));
                fechamentoDetalhe.setLatitude(c.getDouble(c.getColumnIndexOrThrow("Latitude_GPS")));
                fechamentoDetalhe.setLongitude(c.getDouble(c.getColumnIndexOrThrow("Longitude_GPS")));
                fechamentoDetalhe.setDescricaoOcorrencia(c.getString(c.getColumnIndexOrThrow("Des")));
                fechamentoDetalhe.setFotoInicial(orderPhotoDao.findInitialByOrdem(fechamentoDetalhe.getOrdemServicoId()));
                fechamentoDetalhe.getFotos().addAll(orderPhotoDao.findNotInitialByOrdem(fechamentoDetalhe.getOrdemServicoId()));
                fechamentoDetalhe.setPoste(posteRepository.getPosteByUid(obraPosteUid));
            }
        } finally {
            if (c != null) c.close();
        }
        return fechamentoDetalhe;
    }

    /**
     * All pending closures, whatever obra their order belongs to.
     */
    public List<ExecucaoServicoDetalhada> listAll() {
        return queryList(BASE_QUERY);
    }

    /**
     * Adds an obra filter to BASE_QUERY. Example: obraId 12 appends AND os.obra_id = 12. A null
     * obraId uses IS NULL, because = NULL matches nothing in SQL. That case also picks up closures
     * with no matching order row, since the LEFT JOIN leaves obra_id NULL for them.
     */
    public List<ExecucaoServicoDetalhada> listByObra(Integer obraId) {
        return queryList(BASE_QUERY
                + " AND os."
                + "obra_id"
                + (obraId == null ? " IS NULL" : " = " + obraId));
    }

    /**
     * Persists a closure and everything edited with it in one transaction. It returns true only
     * when every statement ran; on any exception it rolls back, logs and returns false. Sequence:
     * upsert the closure, write the plate to rlUsuarioEscolhas, copy the status to the order, drop
     * the pending photos, rewrite the link tables, then branch on the occurrence id. Above 1,
     * products and non-initial photos are cleared; otherwise the product list is reconciled and
     * the pole and transformer link written. Finally the photos on f are inserted.
     */
    public boolean save(FechamentoOrdem f,
                        List<FlaggedItem> pendingPhotos,
                        ItemDetails poste,
                        String originalPlaqueta,
                        SessionInfo transformer,
                        Boolean isCreate,
                        Boolean adjustKitQty,
                        List<app.model5.ItemDetails> kitProducts,
                        List<Integer> removedIds) {
        ClosureProductDao closureProductDao = ClosureProductDao.getInstance(null);
        // A copy of f's items, taken before the transaction, is what the reconciliation loop
        // iterates and searches.
        List<app.model5.ItemDetails> productsCopy = new ArrayList<>(f.getItens());
        db.beginTransaction();
        try {
            db.execSQL(getInsertQuery(f));
            // This UPDATE has no WHERE clause, so the plate goes into every rlUsuarioEscolhas row.
            db.execSQL("UPDATE rlUsuarioEscolhas"
                    + " SET "
                    + "placa"
                    + " = "
                    + DatabaseHelper.quoteSql(f.getNumeroPlacaVeiculo()));
            // The order gets the same status as the closure. The value is wrapped in single quotes
            // by hand, not through quoteSql.
            db.execSQL("UPDATE "
                    + "tbOrdemServico"
                    + " SET "
                    + "status"
                    + " = '"
                    + f.getStatus()
                    + "' WHERE "
                    + "u_id"
                    + " = "
                    + f.getUId());

            // Each photo in pendingPhotos is removed by id from both tbFoto and rlFotoOrdem.
            for (FlaggedItem photo : pendingPhotos) {
                db.execSQL("DELETE FROM "
                        + "tbFoto"
                        + " WHERE "
                        + "id"
                        + " = "
                        + photo.getId());
                db.execSQL("DELETE FROM "
                        + "rlFotoOrdem"
                        + " WHERE "
                        + "foto_id"
                        + " = "
                        + photo.getId());
            }

            // The cause, found-defect and executed-service links are rewritten only when no pole
            // is passed. The order's existing rows are deleted, then one row is inserted per id on
            // f. With a pole, those link rows stay as they were.
            if (poste == null) {
                db.execSQL(CauseDefectLinkDao.buildDeleteSql(f.getUId()));
                db.execSQL(FoundDefectLinkDao.buildDeleteSql(f.getUId()));
                db.execSQL(ExecutedServiceLinkDao.buildDeleteSql(f.getUId()));
                for (Integer causeId : f.getCausasDefeitoIds()) {
                    db.execSQL(CauseDefectLinkDao.buildInsertSql(f.getUId(), causeId));
                }
                for (Integer defectId : f.getDefeitoIds()) {
                    db.execSQL(FoundDefectLinkDao.buildInsertSql(f.getUId(), defectId));
                }
                for (Integer serviceId : f.getServicoExecutadoIds()) {
                    db.execSQL(ExecutedServiceLinkDao.buildInsertSql(f.getUId(), serviceId));
                }
            }

            // Impediment links are rewritten on every save. Deleting first leaves exactly the ids
            // currently on f, with no duplicates from earlier saves.
            db.execSQL(NoAttendanceLinkDao.buildDeleteSql(f.getUId()));
            for (Integer impedimentId : f.getImpedimentoIds()) {
                db.execSQL(NoAttendanceLinkDao.buildInsertSql(f.getUId(), impedimentId));
            }

            // Occurrence ids above 1 take this branch. Id 1, and any lower value such as 0, take
            // the product and pole branch. intValue() throws on a null occurrence id, which rolls
            // back and returns false.
            if (f.getOcorrenciaId().intValue() > 1) {
                if (adjustKitQty) {
                    for (app.model5.ItemDetails kit : kitProducts) {
                        // For each kit product, quantidade_total of the rlKitProduto row with the
                        // same produto_id and fabricante_id grows by kit.getPrice(). Example: a
                        // stored 10 with getPrice() 3 becomes 13. The subquery reads the current
                        // value of that same row.
                        db.execSQL("UPDATE rlKitProduto"
                                + " SET "
                                + "quantidade_total"
                                + " = (  SELECT "
                                + "quantidade_total"
                                + " FROM "
                                + "rlKitProduto"
                                + " WHERE "
                                + "produto_id"
                                + " = "
                                + kit.getProdutoId()
                                + " AND "
                                + "fabricante_id"
                                + " = "
                                + kit.getFabricanteId()
                                + " ) + "
                                + kit.getPrice()
                                + " WHERE "
                                + "produto_id"
                                + "=" +
                                kit.getProdutoId()
                                + " AND "
                                + "fabricante_id"
                                + "="
                                + kit.getFabricanteId());
                    }
                }
                // In this branch every stored product of this closure is dropped, with nothing
                // re-inserted.
                db.execSQL("DELETE FROM "
                        + "rlProdutoFechamentoOrdem"
                        + "  WHERE "
                        + "ordem_fechada_id"
                        + " = "
                        + f.getUId());
                // The non-initial tbFoto rows are found through rlFotoOrdem, so this must run
                // before the links are deleted on the next statement; reversing the two would
                // leave the subquery nothing to match. Initial photos are kept.
                db.execSQL("DELETE FROM tbFoto"
                        + " WHERE "
                        + "id"
                        + " IN (SELECT "
                        + "foto_id"
                        + " FROM "
                        + "rlFotoOrdem"
                        + " WHERE "
                        + "ordem_id"
                        + " = "
                        + f.getUId()
                        + " AND "
                        + "is_foto_inicial"
                        + " = "
                        + DatabaseHelper.boolToInt(false)
                        + ")");
                db.execSQL("DELETE FROM rlFotoOrdem"
                        + " WHERE "
                        + "ordem_id"
                        + " = "
                        + f.getUId()
                        + " AND "
                        + "is_foto_inicial"
                        + " = "
                        + DatabaseHelper.boolToInt(false)
                );
            } else {

                // When the plaqueta differs from originalPlaqueta, all stored products of this
                // closure are dropped before the list is applied again. Objects.equals treats two
                // nulls as equal, so it does not count them as a change.
                if (!Objects.equals(f.getPlaqueta(), originalPlaqueta)) {
                    String SQL = "DELETE FROM rlProdutoFechamentoOrdem"
                            + "  WHERE "
                            + "ordem_fechada_id"
                            + " = "
                            + f.getUId();
                    db.execSQL(SQL);
                }

                for (app.model5.ItemDetails item : productsCopy) {

                    // Items that are both active and recurring are deleted by row id instead of
                    // being saved, and the loop then skips to the next item.
                    if (item.isActive() && item.isRecurring()) {
                        String SQL = "DELETE FROM rlProdutoFechamentoOrdem"
                                + "  WHERE "
                                + "id"
                                + "="
                                + item.getId();
                        db.execSQL(SQL);

                        if (item.getParentRowId() != null) {
                            // true while no other product shares the same parent row
                            boolean otherChild = true;
                            // The search stops at the first sibling and skips the item itself by
                            // identity. Example: if A and B share parent 5, processing A finds B,
                            // otherChild turns false and row 5 is kept. If A were alone, row 5
                            // would be deleted too.
                            for (int i = 0; i < productsCopy.size() && otherChild; i++) {
                                if (productsCopy.get(i) != item && Objects.equals(
                                        (productsCopy.get(i)).getParentRowId(),
                                        item.getParentRowId())
                                ) {
                                    otherChild = false;
                                }
                            }
                            if (otherChild) {
                                String deleteParentSql = "DELETE FROM rlProdutoFechamentoOrdem"
                                        + "  WHERE "
                                        + "id"
                                        + " = "
                                        + item.getParentRowId();
                                db.execSQL(deleteParentSql);
                            }
                        }

                        // For a deleted item that is flagged and not confirmed,
                        // KitProductDao.buildAddQuantityQuery is also executed.
                        if (item.isFlagged() && !item.getConfirmed()) {
                            db.execSQL(KitProductDao.buildAddQuantityQuery(item));
                        }
                        continue;
                    }

                    // Remaining items are inserted only when isNewProduct returns false for their
                    // id. For flagged, unconfirmed items, KitProductDao.buildSubtractQuantityQuery
                    // is then executed, the counterpart of the add done for deleted items.
                    if (!closureProductDao.isNewProduct(item.getId())) {
                        String SQL = ClosureProductDao.buildInsertQuery(item, f.getUId());
                        db.execSQL(SQL);
                        if (item.isFlagged() && !item.getConfirmed()) {
                            db.execSQL(KitProductDao.buildSubtractQuantityQuery(item));
                        }
                    }
                }

                // Deletes rows whose is_produto_herdado equals boolToInt(true) while
                // is_posicao_inativa, is_produto_removido, is_retirado_inconsistente and
                // is_retirado_inexistente all equal boolToInt(false). There is no ordem_fechada_id
                // condition, so it applies to matching rows of every closure, not only f.
                String SQL = "DELETE FROM rlProdutoFechamentoOrdem"
                        + "  WHERE "
                        + "is_produto_herdado"
                        + " = "
                        + DatabaseHelper.boolToInt(true)
                        + " AND "
                        + "is_posicao_inativa"
                        + " = "
                        + DatabaseHelper.boolToInt(false)
                        + " AND " + "is_produto_removido"
                        + " = "
                        + DatabaseHelper.boolToInt(false)
                        + " AND " + "is_retirado_inconsistente"
                        + " = "
                        + DatabaseHelper.boolToInt(false)
                        + " AND " + "is_retirado_inexistente"
                        + " = "
                        + DatabaseHelper.boolToInt(false);
                db.execSQL(SQL);

                // removedIds may be null. Each id listed deletes one product row by its id.
                if (removedIds != null) {
                    for (Integer id : removedIds) {
                        String SQLRemoved = "DELETE FROM rlProdutoFechamentoOrdem"
                                + "  WHERE "
                                + "id" + " = " + id;
                        db.execSQL(SQLRemoved);
                    }
                }

                // A pole's edited row is written first, then its transformer link. isCreate
                // chooses updateTransformerSql over insertLinkSql, and both receive the pole's
                // visibility. A visible pole also gets the transformer row inserted. Without a
                // transformer, any link for the pole is deleted. isCreate and getVisible() are
                // unboxed, so a null there rolls back and returns false.
                if (poste != null) {
                    db.execSQL(PosteEditadoDao.buildInsertSql(poste));
                    if (transformer != null) {
                        if (isCreate) {
                            db.execSQL(PoleTransformerDao.updateTransformerSql(
                                    poste.getPosteUid(),
                                    transformer.getTransformerId(),
                                    poste.getVisible().booleanValue()));
                        } else {
                            db.execSQL(PoleTransformerDao.insertLinkSql(
                                    poste.getPosteUid(),
                                    transformer.getTransformerId(),
                                    poste.getVisible().booleanValue()));
                        }
                        if (poste.getVisible()) {
                            db.execSQL(TransformerDao.insertSql(transformer));
                        }
                    } else {
                        db.execSQL(PoleTransformerDao.deleteByPosteSql(poste.getPosteUid()));
                    }
                }
            }

            // Runs in both branches. Each photo on f produces one statement from BaseDao.insertSql
            // and one from OrderPhotoDao.insertSql; above occurrence 1 this follows the clearing
            // of non-initial photos.
            for (FlaggedItem photo : f.getFotos()) {
                db.execSQL(BaseDao.insertSql(photo));
                db.execSQL(OrderPhotoDao.insertSql(photo));
            }

            // The return happens inside try, but finally still runs endTransaction, which commits
            // because the transaction was marked successful first.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e("tbFechamentoOrdem",
                    e.getMessage() != null ? e.getMessage() : "Ocorreu um erro");
            // Reached after endTransaction rolls back every statement of this save. The caller
            // only sees false, and the detail is in the log.
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
