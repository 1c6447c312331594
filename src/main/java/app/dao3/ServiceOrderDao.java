/*
 * Reads and writes service orders in tbOrdemServico through one writable SQLite handle that
 * DatabaseHelper supplies to a lazily created singleton. Read methods build SQL by joining ids and
 * quoted strings into the text, run it with rawQuery, map rows into ItemStatus, FechamentoDetalhe,
 * ServiceOrder, GeoPoint, ids or Pair2 values, and close the cursor in a finally block. Most of
 * them catch exceptions, log them under the tag "tbOrdemServico" and return a default such as an
 * empty string, null, false, 0 or an empty list. Changes that span several tables (cascade delete,
 * discarding a closing, restoring kit stock, reopening) run inside one transaction, so a failing
 * statement rolls back the ones before it. Paged listing goes through buildListQuery, which picks
 * one SELECT per SortOrder.
 */
package app.dao3;

import app.enums.SortOrder;
import app.closure.FechamentoDetalhe;
import app.order.ItemStatus;
import app.order.ServiceOrder;
import app.model4.ItemDetails;
import app.model4.RangeSettings;
import app.dao.PriorityTypeDao;
import app.dao4.PoleTransformerDao;
import app.database2.TransformerDao;
import app.db.DatabaseHelper;
import app.entity.GeoPoint;
import app.model6.PriorityType;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.Pair2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import servico.ordem.Ocorrencia;

/**
 * Data access for the tbOrdemServico table.
 */
public class ServiceOrderDao {

    /**
     * Single shared instance, created on the first getInstance call and reused after that, so the
     * Context given on later calls is never consulted.
     */
    private static ServiceOrderDao instance;
    /**
     * Writable handle that every query, insert and transaction in this class runs on; it is fixed
     * when the singleton is built.
     */
    private final SQLiteDatabase db;

    /**
     * Private so that getInstance is the only way to build the object, which keeps one database
     * handle for the whole class.
     */
    private ServiceOrderDao(Context context) {
        this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The first caller must pass a Context that DatabaseHelper can open the database with; every
     * later call returns the existing object whatever Context it passes.
     */
    public static ServiceOrderDao getInstance(Context context) {
        if (instance == null) instance = new ServiceOrderDao(context);
        return instance;
    }

    // -------------------------------------------------------------------------
    // SQL builders
    // -------------------------------------------------------------------------

    /**
     * Returns the UPDATE SQL that sets the closed status on the in-progress or pending orders
     * that have a closing (tbFechamentoOrdem) for the given plate.
     */
    public static String statusUpdateSql(String plate) {
        // Only builds the statement text and does not run it; the caller executes it. The subquery
        // collects the u_id of every closing whose plaqueta equals the quoted plate, and the outer
        // WHERE limits the change to in-progress or pending rows. Example: order 5 is pending and
        // has a closing with plate P, order 6 is open and has a closing with plate P; only order 5
        // moves to the closed status.
        return "UPDATE tbOrdemServico SET status = '" + ItemStatus.STATUS_CLOSED + "' " +
               "WHERE u_id IN ( " +
               "SELECT f.u_id " +
               "FROM tbOrdemServico AS o " +
               "JOIN tbFechamentoOrdem AS f ON o. u_id = f. u_id " +
               "WHERE f.plaqueta = " + DatabaseHelper.quoteSql(plate) +
               ") " +
               "AND (status = '" + ItemStatus.STATUS_IN_PROGRESS + "' OR status = '" + ItemStatus.STATUS_PENDING + "')";
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    private ItemStatus cursorToOrder(Cursor cursor) {
        // Maps the row the cursor is already on and never moves the cursor, so the caller must
        // position it first. The row must hold every column named here, including horas and
        // descricao from tbTipoPrioridade, or getColumnIndexOrThrow throws; findOrder's join
        // supplies them.
        ItemStatus order = new ItemStatus();
        order.setId(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
        // nullable
        order.setObraId(cursor.isNull(cursor.getColumnIndexOrThrow("obra_id")) ? null
                : Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("obra_id"))));

        // Unlike obra_id, the remaining columns get no null check and are read straight into the
        // setters.
        order.setReclamante(cursor.getString(cursor.getColumnIndexOrThrow("reclamante")));
        order.setTipoTelefone1(cursor.getInt(cursor.getColumnIndexOrThrow("tipo_telefone1")));
        order.setDddTelefone1(cursor.getString(cursor.getColumnIndexOrThrow("ddd_telefone1")));
        order.setTelefone1(cursor.getString(cursor.getColumnIndexOrThrow("telefone1")));
        order.setTipoTelefone2(cursor.getInt(cursor.getColumnIndexOrThrow("tipo_telefone2")));
        order.setDddTelefone2(cursor.getString(cursor.getColumnIndexOrThrow("ddd_telefone2")));
        order.setTelefone2(cursor.getString(cursor.getColumnIndexOrThrow("telefone2")));
        order.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
        order.setPosteId(cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
        order.setPlaqueta(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
        order.setLogradouroId(cursor.getInt(cursor.getColumnIndexOrThrow("logradouro_id")));
        order.setLogradouro(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
        order.setTipoLogradouroId(cursor.getInt(cursor.getColumnIndexOrThrow("tipo_logradouro_id")));
        order.setNumero(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
        order.setBairroId(cursor.getInt(cursor.getColumnIndexOrThrow("bairro_id")));
        order.setBairro(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
        order.setReferencia(cursor.getString(cursor.getColumnIndexOrThrow("referencia")));
        order.setCep(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
        order.setMunicipioId(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
        order.setObservacao(cursor.getString(cursor.getColumnIndexOrThrow("observacao")));
        order.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
        order.setPrioridadeId(cursor.getInt(cursor.getColumnIndexOrThrow("prioridade_id")));
        order.setNumeroHoras(cursor.getInt(cursor.getColumnIndexOrThrow("numero_horas")));
        order.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
        order.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
        order.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
        order.setOcorrenciaId(cursor.getString(cursor.getColumnIndexOrThrow("ocorrencia_id")));
        // Flags are stored as integers and only exactly 1 becomes true; 0, 2 or any other value
        // reads as false.
        order.setVandalismo(cursor.getInt(cursor.getColumnIndexOrThrow("vandalismo")) == 1);
        order.setReincidencia(cursor.getInt(cursor.getColumnIndexOrThrow("reincidencia")) == 1);
        order.setEquipeId(cursor.getInt(cursor.getColumnIndexOrThrow("equipe_id")));
        // Dates are stored as text and parsed with DatabaseHelper.parseDateTime; saveOrder writes
        // them with DatabaseHelper.formatDateTime, so both helpers must agree on the format.
        order.setDataOrdemServico(DatabaseHelper.parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("data_ordem_servico"))));
        order.setDataInclusao(DatabaseHelper.parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("data_inclusao"))));
        order.setDataAlteracao(DatabaseHelper.parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("data_alteracao"))));

        // The priority type comes from the joined tbTipoPrioridade columns; only hours and
        // description are filled, and no id is set on it here.
        PriorityType pt = new PriorityType();
        pt.setHours(cursor.getInt(cursor.getColumnIndexOrThrow("horas")));
        pt.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
        order.setPriorityType(pt);

        return order;
    }

    // -------------------------------------------------------------------------
    // Public query methods
    // -------------------------------------------------------------------------

    // Loads a single order; the plate of its closing takes precedence over the order's own plate
    public ItemStatus findOrder(Integer ordemId) {
        // The LEFT JOIN keeps orders that have no closing (p2 is then NULL), while the INNER JOIN
        // drops an order whose prioridade_id matches no tbTipoPrioridade row, so such an order
        // comes back as an empty ItemStatus. The closing's plate is aliased p2 so it does not
        // clash with the order's own plaqueta column from o.*.
        String sql = "SELECT o.*, f.plaqueta p2, tp.horas, tp.descricao FROM tbOrdemServico o " +
                "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                "INNER JOIN tbTipoPrioridade tp ON o.prioridade_id = tp.id " +
                "WHERE o.u_id = " + ordemId;
        // The query runs before the try block, so an error raised by rawQuery itself reaches the
        // caller instead of being logged.
        Cursor cursor = db.rawQuery(sql, null);
        // Empty default, returned as is when no row matches or when mapping fails inside
        // cursorToOrder.
        ItemStatus order = new ItemStatus();
        try {
            // Only the first row is read; if several closing rows shared this u_id, the LEFT JOIN
            // would produce one row per closing and the rest are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                order = cursorToOrder(cursor);
                // Picks p2 when the closing has a plate and falls back to the order's plaqueta
                // otherwise. Example: order plate X1 with a closing plate X2 gives X2; the same
                // order without a closing gives X1.
                int colP2 = cursor.isNull(cursor.getColumnIndexOrThrow("p2"))
                        ? cursor.getColumnIndexOrThrow("plaqueta")
                        : cursor.getColumnIndexOrThrow("p2");
                order.setPlaqueta(cursor.getString(colP2));
            }
        } catch (Exception e) {
            // If cursorToOrder throws, order is still the empty default; if only the plate step
            // throws, the already mapped order is returned with its own plaqueta.
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            // Closing in finally releases the cursor on every path, including after a logged
            // exception.
            if (cursor != null) cursor.close();
        }
        return order;
    }

    // Fills the given closing with the order's team data and the details of its pole
    public FechamentoDetalhe loadOrderDetail(Integer ordemId, FechamentoDetalhe closing) {
        // Joins the order to its pole by plate rather than by poste_id, and to rlUsuarioEscolhas
        // by team; both are INNER JOINs, so an order without a matching pole or team row yields no
        // row and the closing comes back unchanged. Every lookup table's descricao is aliased d1
        // to d17 in the order the tables appear in the SELECT, so the reads below depend on that
        // order. Unlike most methods here, the id is bound as a parameter.
        String sql = "SELECT o.u_id,o.equipe_id,p.*," +
                "rlU.placa,rlU.executante_id,rlU.responsavel_id," +
                "tpl.descricao d1,cvia.descricao d2,cir.descricao d3,undIl.descricao d4," +
                "bs.descricao d5,mt.descricao d6,bi.descricao d7,iso.descricao d8," +
                "eq.descricao d9,po.descricao d10,al.descricao d11,ca.descricao d12," +
                "pos.descricao d13,com.descricao d14,me.descricao d15,ni.descricao d16," +
                "ecp.descricao d17 " +
                "FROM tbOrdemServico o " +
                "INNER JOIN tbPoste p ON o.plaqueta = p.plaqueta " +
                "INNER JOIN rlUsuarioEscolhas rlU ON o.equipe_id=rlU.equipe_id " +
                "LEFT JOIN tbTipoLogradouro tpl ON p.tipo_logradouro_id = tpl.id " +
                "LEFT JOIN tbClassificaoVia cvia ON p.classificacao_via_id = cvia.id " +
                "LEFT JOIN tbTipoCircuito cir ON p.circuito_id = cir.id " +
                "LEFT JOIN tbTipoUnidadeIluminacao  undIl ON p.unidade_iluminacao_id = undIl.id " +
                "LEFT JOIN tbTipoBase bs ON p.base_id = bs.id " +
                "LEFT JOIN tbMaterialCondutor mt ON p.material_condutor_id = mt.id " +
                "LEFT JOIN tbTipoBitalaCondutora bi ON p.bitola_condutor_id = bi.id " +
                "LEFT JOIN tbTipoIsolamentoCondutor iso ON p.isolamento_condutor_id = iso.id " +
                "LEFT JOIN tbTipoEquipamento eq ON p.equipamento_id = eq.id " +
                "LEFT JOIN tbPosicaoPoste po ON p.posicao_id = po.id_posicaoPoste " +
                "LEFT JOIN tbTipoAlimentacao al ON p.alimentacao_id = al.id " +
                "LEFT JOIN tbCalcamento ca ON p.calcamento_id = ca.id " +
                "LEFT JOIN tbTipoPoste pos ON p.tipo_poste_id = pos.id " +
                "LEFT JOIN tbTipoComando com ON p.comando_id = com.id " +
                "LEFT JOIN tbTipoMedicao me ON p.tipo_medicao_id = me.id " +
                "LEFT JOIN tbNivelAcesso ni ON p.nivel_acesso_id = ni.id " +
                "LEFT JOIN tbTipoEstadoConservacaoPlaqueta ecp ON p.estado_conservacao_placa_id = ecp.id " +
                "WHERE o.u_id = ?";

        // The id is converted to text for the bound argument; a null Integer becomes the string
        // "null", which matches no u_id.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ordemId)});
        try {
            // Only the first row is read; if rlUsuarioEscolhas has several rows for the team, the
            // values of the first one are used.
            if (cursor != null && cursor.moveToFirst()) {
                // Fields are written into the caller's object one by one, so a failure partway
                // leaves it partly updated.
                closing.setId(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
                // The plaqueta column comes from p.* because o.plaqueta is not selected; the join
                // condition makes it equal to the order's plate.
                closing.setPlaqueta(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
                closing.setEquipeId(cursor.getInt(cursor.getColumnIndexOrThrow("equipe_id")));
                closing.setPlaca(cursor.getString(cursor.getColumnIndexOrThrow("placa")));
                closing.setExecutanteId(cursor.getInt(cursor.getColumnIndexOrThrow("executante_id")));
                closing.setResponsavelId(cursor.getInt(cursor.getColumnIndexOrThrow("responsavel_id")));

                // Pole data goes into a fresh ItemDetails; each dN alias is the descricao of one
                // lookup table, for example d1 from tbTipoLogradouro and d10 from tbPosicaoPoste.
                ItemDetails itemDetails = new ItemDetails();
                itemDetails.setPosteUid(cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid")));
                itemDetails.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                itemDetails.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                itemDetails.setPlaqueta(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
                itemDetails.setBrand(cursor.getString(cursor.getColumnIndexOrThrow("d1")));
                itemDetails.setLogradouro(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
                itemDetails.setNumero(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                itemDetails.setCep(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
                itemDetails.setBairro(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
                itemDetails.setReferencia(cursor.getString(cursor.getColumnIndexOrThrow("referencia")));
                itemDetails.setSize(cursor.getString(cursor.getColumnIndexOrThrow("d2")));
                itemDetails.setMaterial(cursor.getString(cursor.getColumnIndexOrThrow("d3")));
                itemDetails.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("d4")));
                itemDetails.setSku(cursor.getString(cursor.getColumnIndexOrThrow("d5")));
                itemDetails.setMunicipioId(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
                // For some lookups the pole's foreign key is checked first: a NULL posicao_id
                // means the LEFT JOIN matched nothing, and an empty string is stored instead of
                // the null description. Other lookups such as d7 or d16 keep whatever the cursor
                // returns.
                itemDetails.setModel(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? "" :
                        cursor.getString(cursor.getColumnIndexOrThrow("d10")));
                itemDetails.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("d11")));
                itemDetails.setTitle(cursor.isNull(cursor.getColumnIndexOrThrow("calcamento_id")) ? "" :
                        cursor.getString(cursor.getColumnIndexOrThrow("d12")));
                itemDetails.setThumbnailUrl(cursor.isNull(cursor.getColumnIndexOrThrow("material_condutor_id")) ? "" :
                        cursor.getString(cursor.getColumnIndexOrThrow("d6")));
                itemDetails.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("d7")));
                itemDetails.setNotes(cursor.getString(cursor.getColumnIndexOrThrow("d8")));
                itemDetails.setCode(cursor.getString(cursor.getColumnIndexOrThrow("d9")));
                itemDetails.setTag(cursor.getString(cursor.getColumnIndexOrThrow("d16")));
                // Optional measures keep NULL as a null value instead of 0.0. Example: largura_via
                // NULL gives null, while 7.5 gives 7.5.
                itemDetails.setStreetWidth(cursor.isNull(cursor.getColumnIndexOrThrow("largura_via")) ? null :
                        cursor.getDouble(cursor.getColumnIndexOrThrow("largura_via")));
                itemDetails.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("d13")));
                // altura gets no null check, unlike the other pole measures.
                itemDetails.setHeight(cursor.getDouble(cursor.getColumnIndexOrThrow("altura")));
                itemDetails.setLabel(cursor.isNull(cursor.getColumnIndexOrThrow("comando_id")) ? "" :
                        cursor.getString(cursor.getColumnIndexOrThrow("d14")));
                itemDetails.setLink(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_medicao_id")) ? "" :
                        cursor.getString(cursor.getColumnIndexOrThrow("d15")));
                itemDetails.setMeasurementDescription(cursor.getString(cursor.getColumnIndexOrThrow("medicao_descricao")));
                itemDetails.setCreationDate(cursor.getString(cursor.getColumnIndexOrThrow("data_criacao")));
                // Boolean flags are stored as integers and converted with
                // DatabaseHelper.intToBool.
                itemDetails.setInStock(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_recem_criado"))));
                itemDetails.setInitialWorkId(cursor.getInt(cursor.getColumnIndexOrThrow("obra_inicial_id")));
                itemDetails.setUnlit(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_sem_iluminacao"))));
                itemDetails.setUninstalled(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_desinstalado"))));
                itemDetails.setCaption(cursor.getString(cursor.getColumnIndexOrThrow("historico_plaqueta")));
                itemDetails.setAuthor(cursor.isNull(cursor.getColumnIndexOrThrow("estado_conservacao_placa_id")) ? "" :
                        cursor.getString(cursor.getColumnIndexOrThrow("d17")));
                itemDetails.setPlaquetaPosteEmCampo(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta_poste_em_campo")));
                // Lane count is boxed as an Integer so that a NULL column stays null.
                itemDetails.setLaneCount(cursor.isNull(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")) ? null :
                        cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")));
                itemDetails.setSidewalkWidth(cursor.isNull(cursor.getColumnIndexOrThrow("largura_calcada")) ? null :
                        cursor.getDouble(cursor.getColumnIndexOrThrow("largura_calcada")));
                itemDetails.setPoleSpacing(cursor.isNull(cursor.getColumnIndexOrThrow("distancia_entre_poste")) ? null :
                        cursor.getDouble(cursor.getColumnIndexOrThrow("distancia_entre_poste")));
                itemDetails.setSetback(cursor.isNull(cursor.getColumnIndexOrThrow("recuo_poste_calcada")) ? null :
                        cursor.getDouble(cursor.getColumnIndexOrThrow("recuo_poste_calcada")));

                // The details are attached only after every column was read; if any read throws,
                // the closing keeps its earlier details.
                closing.setItemDetails(itemDetails);
            }
        } catch (Exception e) {
            // After a logged error the caller still gets the same object, possibly with only the
            // first few fields updated.
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        // Returns the object that was passed in, not a copy.
        return closing;
    }

    // Ids of all orders whose status is not the open status
    public List<Integer> listActiveIds() {
        // Rows whose status is NULL are excluded too, because the != comparison with NULL does not
        // yield true in SQL.
        String sql = "SELECT u_id FROM tbOrdemServico WHERE status != " +
                DatabaseHelper.quoteSql(ItemStatus.STATUS_OPEN);
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Here rawQuery runs inside the try, so a failing query is logged and an empty list is
            // returned.
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The do-while after moveToFirst reads the first row before advancing, and an
                // empty result skips the loop entirely.
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return ids;
    }

    // Plate of a given order (empty string when not found)
    public String findPlaqueta(Integer ordemId) {
        // The id is concatenated into the SQL; a null id gives "u_id = null", which matches
        // nothing, so the empty default is returned.
        String sql = "SELECT plaqueta FROM tbOrdemServico WHERE u_id = " + ordemId;
        Cursor cursor = db.rawQuery(sql, null);
        // Empty default, so the caller cannot tell a missing order from one whose stored plate is
        // an empty string.
        String plaqueta = "";
        try {
            if (cursor != null && cursor.moveToFirst()) {
                plaqueta = cursor.getString(cursor.getColumnIndexOrThrow("plaqueta"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu un erro".equals("") ? "" : "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return plaqueta;
    }

    // poste_id for a given order — null when not found
    public Integer findPosteId(Integer ordemId) {
        // Same lookup as findPlaqueta but for poste_id; the null default distinguishes a missing
        // order from a found one.
        String sql = "SELECT poste_id FROM tbOrdemServico WHERE u_id = " + ordemId;
        Cursor cursor = db.rawQuery(sql, null);
        Integer posteId = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // When the row exists the int is boxed, so a found order always yields a non-null
                // value here.
                posteId = cursor.getInt(cursor.getColumnIndexOrThrow("poste_id"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return posteId;
    }

    // Status of a single order (empty string when not found)
    public String findStatus(Integer ordemId) {
        // Empty-string default, as in findPlaqueta; a missing order and an error both give "".
        String sql = "SELECT status FROM tbOrdemServico WHERE u_id = " + ordemId;
        Cursor cursor = db.rawQuery(sql, null);
        String status = "";
        try {
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return status;
    }

    // Inserts an order; an existing row with the same key is left untouched.
    // When status is null the occurrence's own status (upper-cased) is stored.
    public void saveOrder(Ocorrencia ocorrencia, String status) {
        // Copies every field of the occurrence into one insert.
        ContentValues cv = new ContentValues();
        cv.put("u_id", ocorrencia.getId());
        cv.put("obra_id", ocorrencia.getObraId());
        // Dates are written with DatabaseHelper.formatDateTime so that cursorToOrder can parse
        // them back with DatabaseHelper.parseDateTime.
        cv.put("data_ordem_servico", DatabaseHelper.formatDateTime(ocorrencia.getDataOrdemServico()));
        cv.put("reclamante", ocorrencia.getReclamante());
        cv.put("tipo_telefone1", ocorrencia.getTipoTelefone1());
        cv.put("ddd_telefone1", ocorrencia.getDddTelefone1());
        cv.put("telefone1", ocorrencia.getTelefone1());
        cv.put("tipo_telefone2", ocorrencia.getTipoTelefone2());
        cv.put("ddd_telefone2", ocorrencia.getDddTelefone2());
        cv.put("telefone2", ocorrencia.getTelefone2());
        cv.put("email", ocorrencia.getEmail());
        cv.put("poste_id", ocorrencia.getPosteId());
        // The plate is upper-cased on the way in, which is what lets existsPlaqueta match after it
        // upper-cases its argument; a null plate stays null.
        cv.put("plaqueta", ocorrencia.getNumeroPoste() == null ? null : ocorrencia.getNumeroPoste().toUpperCase());
        cv.put("logradouro_id", ocorrencia.getLogradouroId());
        cv.put("logradouro", ocorrencia.getEndereco());
        cv.put("tipo_logradouro_id", ocorrencia.getLogradouroTipoId());
        cv.put("numero", ocorrencia.getNumero());
        cv.put("bairro_id", ocorrencia.getBairroId());
        cv.put("bairro", ocorrencia.getBairro());
        cv.put("referencia", ocorrencia.getReferencia());
        cv.put("cep", ocorrencia.getCep());
        cv.put("municipio_id", ocorrencia.getMunicipioId());
        cv.put("observacao", ocorrencia.getObservacao());
        cv.put("data_inclusao", DatabaseHelper.formatDateTime(ocorrencia.getDataInclusao()));
        cv.put("data_alteracao", DatabaseHelper.formatDateTime(ocorrencia.getDataAlteracao()));
        // A status given by the caller is stored unchanged, while the fallback occurrence status
        // is upper-cased. Example: status null with an occurrence status "abc" stores "ABC". If
        // both are null, toUpperCase throws a NullPointerException before anything is inserted.
        cv.put("status", status == null ? ocorrencia.getStatus().toUpperCase() : status);
        cv.put("prioridade_id", ocorrencia.getPrioridadeId());
        cv.put("numero_horas", ocorrencia.getNumeroHoras());
        cv.put("user_name", ocorrencia.getUserName());
        cv.put("latitude", ocorrencia.getLatitude());
        cv.put("longitude", ocorrencia.getLongitude());
        cv.put("ocorrencia_id", ocorrencia.getOcorrenciaId());
        cv.put("vandalismo", ocorrencia.getVandalismo());
        cv.put("reincidencia", ocorrencia.getReincidencia());
        cv.put("equipe_id", ocorrencia.getEquipeId());
        // area_id is written here but cursorToOrder never reads it back.
        cv.put("area_id", ocorrencia.getAreaId());
        // The row id returned by insertWithOnConflict is discarded, so the caller cannot tell
        // whether the row was inserted or ignored because of a conflict.
        db.insertWithOnConflict("tbOrdemServico", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    // Checks whether a given order belongs to a work (obra_id != 0)
    public boolean hasObra(Integer ordemId) {
        // Starts at 0 so that a missing order reads as having no obra, the same as an obra_id of
        // 0.
        int obraId = 0;
        String sql = "SELECT obra_id FROM tbOrdemServico WHERE u_id = " + ordemId;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                obraId = cursor.getInt(cursor.getColumnIndexOrThrow("obra_id"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        // Any non-zero obra_id counts as belonging to an obra; a missing row and an error both
        // give false.
        return obraId != 0;
    }

    // Checks whether an order with the open status exists for a given poste_id
    public boolean existsOpenForPoste(Integer posteId) {
        // A null posteId produces "poste_id = null", which matches no row, so the result is false.
        String sql = "SELECT u_id FROM tbOrdemServico WHERE poste_id = " + posteId +
                " AND status=" + DatabaseHelper.quoteSql(ItemStatus.STATUS_OPEN);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // Returning from inside try still runs the finally block, so the cursor is closed
            // before the value reaches the caller.
            return cursor != null && cursor.moveToFirst() && cursor.getCount() > 0;
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        // Reached only when the query or cursor threw.
        return false;
    }

    // Deletes an order together with its photos, closing, closing products, edited pole links
    // and newly created transformers, in one transaction
    public void deleteOrderCascade(Integer ordemId) {
        // Statement order matters: tbFoto rows are found through rlFotoOrdem, so they are deleted
        // before the link rows; otherwise the subquery would find nothing and leave the photos
        // behind.
        String queryDeletePhotos = "DELETE FROM tbFoto WHERE id IN " +
                "(SELECT foto_id FROM rlFotoOrdem WHERE ordem_id = " + ordemId + ")";
        // setTransactionSuccessful is called only after the last statement, so any failure rolls
        // back all of them; the method is void and reports the failure only through the log.
        db.beginTransaction();
        try {
            db.execSQL(queryDeletePhotos);
            String queryDeleteFotosOrdem = "DELETE FROM rlFotoOrdem WHERE ordem_id = " + ordemId;
            db.execSQL(queryDeleteFotosOrdem);
            // Subquery giving the order's pole uid, but only when that pole is listed in
            // rlOrdemObraPosteEditado; for an order whose pole was never edited the set is empty
            // and the two link deletions that use it change nothing.
            String sqlPosteUid =
                    "( SELECT p.poste_uid FROM rlOrdemObraPosteEditado p " +
                            "INNER JOIN tbOrdemServico os ON os.poste_id = p.poste_uid " +
                            "WHERE os.u_id = " + ordemId + ")";
            // The transformer subquery needs the pole links, the edited-pole rows and the order
            // row to still exist, so tbTransformador is cleared before any of those are deleted.
            String sqlTransformadores =
                    "( SELECT pt.transformador_id FROM rlPosteTransformador pt " +
                            "INNER JOIN rlOrdemObraPosteEditado p ON pt.poste_id = p.poste_uid " +
                            "INNER JOIN tbOrdemServico os ON os.poste_id = p.poste_uid " +
                            "WHERE os.u_id = " + ordemId + " )";
            // Only transformers flagged recem_criado are removed; transformers that already
            // existed stay in tbTransformador and only lose their link to the pole in the next
            // step.
            String deleteTransformadores = "DELETE FROM tbTransformador " +
                    " WHERE transformador_uid IN " + sqlTransformadores +
                    " AND recem_criado = " + DatabaseHelper.boolToInt(true);
            db.execSQL(deleteTransformadores);
            // Removes every transformer link of the edited pole, whether or not the transformer
            // was newly created.
            String deletePosteTransformador = "DELETE FROM rlPosteTransformador WHERE poste_id IN " + sqlPosteUid;
            db.execSQL(deletePosteTransformador);
            String deleteFechamentoProdutos =
                    "DELETE FROM rlProdutoFechamentoOrdem " +
                            " WHERE ordem_fechada_id = " + ordemId;
            db.execSQL(deleteFechamentoProdutos);
            // Runs after the transformer deletions because they depend on these rows through the
            // join.
            String deleteRlOrdemObraPosteEditado = "DELETE FROM rlOrdemObraPosteEditado WHERE poste_uid IN " + sqlPosteUid;
            db.execSQL(deleteRlOrdemObraPosteEditado);
            String deleteFechamentoOrdem =
                    "DELETE FROM tbFechamentoOrdem " +
                            " WHERE u_id = " + ordemId;
            db.execSQL(deleteFechamentoOrdem);
            // The order row is deleted last because sqlPosteUid and sqlTransformadores both reach
            // the pole through it.
            String deleteOrdemServico = "DELETE FROM tbOrdemServico " +
                    " WHERE u_id = " + ordemId;
            db.execSQL(deleteOrdemServico);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            db.endTransaction();
        }
    }

    // Discards the closing of an order: restores the edited pole's transformer links,
    // sets the order back to the open status and removes closing data, optionally
    // returning newly created products to the kit stock. Returns false on error.
    public boolean closeOrder(Integer ordemId, Integer posteId, RangeSettings rangeSettings,
                               boolean updateStock) {
        // Becomes false only in the catch block; true means every statement committed.
        boolean success = true;
        // All statements are built up front; a null posteId would yield "= null" text, but that
        // statement runs only when posteId is non-null.
        String queryDeleteEditados = "DELETE FROM rlOrdemObraPosteEditado WHERE poste_uid = " + posteId;
        String queryUpdateStatus = "UPDATE tbOrdemServico SET status = " + DatabaseHelper.quoteSql(ItemStatus.STATUS_OPEN) + " WHERE u_id = " + ordemId;
        String deleteFechamentoOrdem = "DELETE FROM tbFechamentoOrdem  WHERE u_id = " + ordemId;
        String deleteClosingProducts = "DELETE FROM rlProdutoFechamentoOrdem  WHERE ordem_fechada_id = " + ordemId;
        String queryDeletePhotos = "DELETE FROM tbFoto WHERE id IN (SELECT foto_id FROM rlFotoOrdem WHERE ordem_id = " + ordemId + ")";
        String queryDeleteFotosOrdem = "DELETE FROM rlFotoOrdem WHERE ordem_id = " + ordemId;

        db.beginTransaction();
        try {
            // With no pole the transformer restore is skipped entirely, and with a pole but null
            // rangeSettings only the edited-pole row is removed and the existing transformer links
            // stay as they are.
            if (posteId != null) {
                db.execSQL(queryDeleteEditados);
                if (rangeSettings != null) {
                    // A transformer created during the closing is deleted through the SQL from
                    // TransformerDao.deleteSql.
                    if (rangeSettings.isNewTransformer())
                        db.execSQL(TransformerDao.deleteSql(rangeSettings.getTransformerId()));

                    // If the closing recorded an original transformer, the pole is linked to it
                    // again with the saved link data; otherwise every transformer link of the pole
                    // is removed.
                    if (rangeSettings.getOriginalTransformerId() != null)
                        db.execSQL(PoleTransformerDao.insertLinkSql(posteId, rangeSettings.getOriginalTransformerId(),
                                rangeSettings.getOriginalLinkData()));
                    else
                        db.execSQL(PoleTransformerDao.deleteByPosteSql(posteId));
                }
            }

            // The order goes back to the open status before its closing row is removed; both run
            // in the same transaction, so neither is kept if a later statement fails.
            db.execSQL(queryUpdateStatus);
            db.execSQL(deleteFechamentoOrdem);

            // Each of these DAOs builds a delete for one table of links that the closing holds for
            // this order.
            db.execSQL(CauseDefectLinkDao.buildDeleteSql(ordemId));
            db.execSQL(FoundDefectLinkDao.buildDeleteSql(ordemId));
            db.execSQL(NoAttendanceLinkDao.buildDeleteSql(ordemId));
            db.execSQL(ExecutedServiceLinkDao.buildDeleteSql(ordemId));

            // The stock restore must run before deleteClosingProducts at the end, because its sums
            // read the closing-product rows that statement removes.
            if (updateStock) {
                // Correlated sum, for one kit row, of this order's closing quantities of the same
                // produto_id and fabricante_id, counting only products flagged newly created and
                // not flagged as removed-unregistered or as already on the pole.
                String queryKitProdutoStockSum =
                        "(SELECT SUM(quantidade)" +
                                " FROM rlProdutoFechamentoOrdem" +
                                " WHERE produto_id = rlKitProduto.produto_id" +
                                " AND fabricante_id = rlKitProduto.fabricante_id" +
                                " AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                                " AND is_retirado_nao_cadastrado = " + DatabaseHelper.boolToInt(false) +
                                " AND is_incluido_constava_no_poste = " + DatabaseHelper.boolToInt(false) +
                                " AND ordem_fechada_id = " + ordemId + ")";
                // Same filter without the sum; it limits the update to kit rows that have at least
                // one matching closing row, since for the others SUM would be NULL and
                // quantidade_total + NULL would set the total to NULL.
                String queryKitProdutoStockIds =
                        "(SELECT produto_id" +
                                " FROM rlProdutoFechamentoOrdem" +
                                " WHERE produto_id = rlKitProduto.produto_id" +
                                " AND fabricante_id = rlKitProduto.fabricante_id" +
                                " AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                                " AND is_retirado_nao_cadastrado = " + DatabaseHelper.boolToInt(false) +
                                " AND is_incluido_constava_no_poste = " + DatabaseHelper.boolToInt(false) +
                                " AND ordem_fechada_id = " + ordemId + ")";
                // Adds the sum and rounds to two decimals. Example: a kit row with produto 10,
                // fabricante 3 and total 4.5, and closing rows of 1.25 and 0.5 for that pair,
                // gives ROUND(6.25, 2) = 6.25; a kit row with produto 10 and fabricante 4 has no
                // matching rows and keeps its total.
                String queryUpdateKitStock =
                        "UPDATE rlKitProduto SET quantidade_total = " +
                                "ROUND(quantidade_total + " + queryKitProdutoStockSum + ", 2) WHERE produto_id IN " +
                                queryKitProdutoStockIds;
                db.execSQL(queryUpdateKitStock);
            }

            // Closing products are deleted only after the stock update has read them.
            db.execSQL(deleteClosingProducts);
            // Photos go before their rlFotoOrdem links, as in deleteOrderCascade, because they are
            // found through those links.
            db.execSQL(queryDeletePhotos);
            db.execSQL(queryDeleteFotosOrdem);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
            // A failure rolls back every statement above, including the stock update and the
            // status change.
            success = false;
        } finally {
            db.endTransaction();
        }
        return success;
    }

    /**
     * Deletes the closing products of an order in one transaction, first returning the newly
     * created products to rlKitProduto when restoreStock is true, using the same sum-and-filter
     * update as closeOrder. A null restoreStock throws a NullPointerException on unboxing inside
     * the try, which is logged and leaves everything unchanged.
     */
    public void deleteClosingProducts(Integer ordemId, Boolean restoreStock) {
        String deleteClosingProducts = "DELETE FROM rlProdutoFechamentoOrdem  WHERE ordem_fechada_id = " + ordemId;

        db.beginTransaction();
        try {
            // The stock update has to come first, because it sums the rows that the delete below
            // removes.
            if (restoreStock) {
                String queryKitProdutoStockSum =
                        "(SELECT SUM(quantidade)" +
                                " FROM rlProdutoFechamentoOrdem" +
                                " WHERE produto_id = rlKitProduto.produto_id" +
                                " AND fabricante_id = rlKitProduto.fabricante_id" +
                                " AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                                " AND is_retirado_nao_cadastrado = " + DatabaseHelper.boolToInt(false) +
                                " AND is_incluido_constava_no_poste = " + DatabaseHelper.boolToInt(false) +
                                " AND ordem_fechada_id = " + ordemId + ")";
                String queryKitProdutoStockIds =
                        "(SELECT produto_id" +
                                " FROM rlProdutoFechamentoOrdem" +
                                " WHERE produto_id = rlKitProduto.produto_id" +
                                " AND fabricante_id = rlKitProduto.fabricante_id" +
                                " AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                                " AND is_retirado_nao_cadastrado = " + DatabaseHelper.boolToInt(false) +
                                " AND is_incluido_constava_no_poste = " + DatabaseHelper.boolToInt(false) +
                                " AND ordem_fechada_id = " + ordemId + ")";
                // Only kit rows whose produto_id and fabricante_id appear in this order's
                // qualifying closing rows are changed, so no total is set to NULL.
                String queryUpdateKitStock =
                        "UPDATE rlKitProduto SET quantidade_total = " +
                                "ROUND(quantidade_total + " + queryKitProdutoStockSum + ", 2) WHERE produto_id IN " +
                                queryKitProdutoStockIds;
                db.execSQL(queryUpdateKitStock);
            }

            // Runs even when restoreStock is false, so the products are always removed once the
            // transaction commits.
            db.execSQL(deleteClosingProducts);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls back; the method is void and
            // reports failure only through the log.
            db.endTransaction();
        }
    }

    // Count of orders for a given obra (null matches orders without obra)
    public int countByObra(Integer obraId) {
        // A null obra needs IS NULL, because "= NULL" never matches in SQL. Example: null gives
        // "WHERE obra_id IS NULL", while 7 gives "WHERE obra_id = 7".
        String sql = "SELECT COUNT(u_id) FROM tbOrdemServico WHERE obra_id";
        sql += (obraId != null) ? " = " + obraId : " IS NULL";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // COUNT always returns one row, so 0 is returned below only after an error.
            if (cursor != null && cursor.moveToFirst()) return cursor.getInt(0);
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    // Sets the reopened status on an order and removes its tbOrdemReabrir entry
    public boolean reopenOrder(Integer ordemId) {
        // Becomes false only when a statement throws.
        boolean success = true;
        // The subquery blocks the update while the order still has a closing row: if one exists,
        // the status is left as it was, yet the tbOrdemReabrir entry is still deleted and true is
        // returned.
        String queryUpdate = "UPDATE tbOrdemServico SET status = " + DatabaseHelper.quoteSql(ItemStatus.STATUS_REOPENED) +
                " WHERE u_id = " + ordemId +
                " AND (SELECT COUNT(u_id) FROM  tbFechamentoOrdem WHERE u_id=" + ordemId + ") = 0";
        // This entry is removed in the same transaction as the status update.
        String queryDelete = "DELETE FROM tbOrdemReabrir WHERE ordemId = " + ordemId;
        db.beginTransaction();
        try {
            db.execSQL(queryUpdate);
            db.execSQL(queryDelete);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
            success = false;
        } finally {
            db.endTransaction();
        }
        return success;
    }

    // Delete all orders
    public void deleteAll() {
        // Removes only tbOrdemServico rows; photos, closings and links in the other tables remain,
        // unlike in deleteOrderCascade. Exceptions are not caught here and reach the caller.
        db.execSQL("DELETE FROM tbOrdemServico ");
    }

    // Delete a single order by u_id
    public void deleteById(Integer ordemId) {
        // Deletes only the order row, with no cascade and no transaction; compare
        // deleteOrderCascade.
        db.execSQL("DELETE FROM tbOrdemServico  WHERE u_id = " + ordemId);
    }

    // Delete orders with the open status
    public void deleteOpenOrders() {
        // SQLite accepts == as the same equality test as =.
        db.execSQL("DELETE FROM tbOrdemServico  WHERE status == " + DatabaseHelper.quoteSql(ItemStatus.STATUS_OPEN));
    }

    // Delete orders of a given obra (null deletes orders without obra)
    public void deleteByObra(Integer obraId) {
        // Same null handling as countByObra: null deletes rows with no obra, a number deletes that
        // obra's rows.
        String q = "DELETE FROM tbOrdemServico  WHERE obra_id";
        q += (obraId == null) ? " IS NULL" : " = " + obraId;
        db.execSQL(q);
    }

    // True when no order has the pending status
    public boolean hasNoPendingOrders() {
        // Counts pending rows; an error returns false, which the caller cannot tell apart from
        // pending orders existing.
        String sql = "SELECT COUNT(u_id) FROM tbOrdemServico WHERE status==" +
                DatabaseHelper.quoteSql(ItemStatus.STATUS_PENDING);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0;
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    // Checks whether any order exists at all
    public boolean hasAnyOrder() {
        // Fetches the id column only to test for the presence of a row; any single row makes the
        // result true.
        String sql = "SELECT u_id FROM tbOrdemServico";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            return cursor != null && cursor.moveToFirst() && cursor.getCount() > 0;
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    // Checks whether an order with the given plaqueta already exists
    public boolean existsPlaqueta(String plaqueta) {
        // The argument is upper-cased to match the upper-cased plates that saveOrder stores; a
        // null plate throws here, before the try, so the exception reaches the caller.
        String sql = "SELECT COUNT(u_id) FROM tbOrdemServico WHERE plaqueta = " +
                DatabaseHelper.quoteSql(plaqueta.toUpperCase());
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    // True when at least one order has the given status and obra_id
    public boolean countByStatusAndObra(String status, Integer obraId) {
        // Returns a boolean despite its name. "IS" with a null obraId becomes "IS null" and
        // matches orders without obra, while a number such as 5 becomes "IS 5", which SQLite
        // treats as equality for non-null values.
        String sql = "SELECT COUNT(u_id) FROM tbOrdemServico WHERE status==" +
                DatabaseHelper.quoteSql(status) + " AND obra_id IS " + obraId;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    // ---- Order listing queries, one per sort order ----

    private String orderByBairroQuery(Integer obraId, int offset, int limit) {
        // Every listing builder shares this SELECT and differs only in ORDER BY. The closing plate
        // is aliased p2 for listOrders, pri.descricao is the only descricao column, and the INNER
        // JOIN leaves out orders without a matching priority. LIMIT and OFFSET page the sorted
        // rows: offset 20 with limit 10 returns rows 21 to 30.
        return "SELECT o.u_id, o.data_ordem_servico, o.numero_horas, o.status, o.ocorrencia_id, o.plaqueta, " +
                "f.plaqueta p2, o.logradouro, o.numero, o.bairro, o.reclamante, o.telefone1, " +
                "o.latitude, o.longitude, o.numero_horas, " +
                "o.prioridade_id, o.municipio_id, pri.descricao " +
                "FROM tbOrdemServico o " +
                "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                "INNER JOIN tbTipoPrioridade pri ON o.prioridade_id = pri.id  " +
                "WHERE o.obra_id" + (obraId == null ? " IS NULL" : " = " + obraId) +
                " ORDER BY o." + "bairro" +
                " LIMIT " + limit + " OFFSET " + offset;
    }

    /**
     * Sorted by the order's logradouro text.
     */
    private String orderByLogradouroQuery(Integer obraId, int offset, int limit) {
        return "SELECT o.u_id, o.data_ordem_servico, o.numero_horas, o.status, o.ocorrencia_id, o.plaqueta, " +
                "f.plaqueta p2, o.logradouro, o.numero, o.bairro, o.reclamante, o.telefone1, " +
                "o.latitude, o.longitude, o.numero_horas, " +
                "o.prioridade_id, o.municipio_id, pri.descricao " +
                "FROM tbOrdemServico o " +
                "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                "INNER JOIN tbTipoPrioridade pri ON o.prioridade_id = pri.id  " +
                "WHERE o.obra_id" + (obraId == null ? " IS NULL" : " = " + obraId) +
                " ORDER BY o." + "logradouro" +
                " LIMIT " + limit + " OFFSET " + offset;
    }

    /**
     * Sorted by u_id, which gives a stable order for paging.
     */
    private String orderByIdQuery(Integer obraId, int offset, int limit) {
        return "SELECT o.u_id, o.data_ordem_servico, o.numero_horas, o.status, o.ocorrencia_id, o.plaqueta, " +
                "f.plaqueta p2, o.logradouro, o.numero, o.bairro, o.reclamante, o.telefone1, " +
                "o.latitude, o.longitude, o.numero_horas, " +
                "o.prioridade_id, o.municipio_id, pri.descricao " +
                "FROM tbOrdemServico o " +
                "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                "INNER JOIN tbTipoPrioridade pri ON o.prioridade_id = pri.id  " +
                "WHERE o.obra_id" + (obraId == null ? " IS NULL" : " = " + obraId) +
                " ORDER BY o." + "u_id" +
                " LIMIT " + limit + " OFFSET " + offset;
    }

    /**
     * Sorts on the order's own plaqueta, not on the closing plate p2 that listOrders displays.
     */
    private String orderByPlaquetaQuery(Integer obraId, int offset, int limit) {
        return "SELECT o.u_id, o.data_ordem_servico, o.numero_horas, o.status, o.ocorrencia_id, o.plaqueta, " +
                "f.plaqueta p2, o.logradouro, o.numero, o.bairro, o.reclamante, o.telefone1, " +
                "o.latitude, o.longitude, o.numero_horas, " +
                "o.prioridade_id, o.municipio_id, pri.descricao " +
                "FROM tbOrdemServico o " +
                "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                "INNER JOIN tbTipoPrioridade pri ON o.prioridade_id = pri.id  " +
                "WHERE o.obra_id" + (obraId == null ? " IS NULL" : " = " + obraId) +
                " ORDER BY o." + "plaqueta" +
                " LIMIT " + limit + " OFFSET " + offset;
    }

    /**
     * Sorts the priority description alphabetically as text, not by its hours.
     */
    private String orderByPrioridadeQuery(Integer obraId, int offset, int limit) {
        return "SELECT o.u_id, o.data_ordem_servico, o.numero_horas, o.status, o.ocorrencia_id, o.plaqueta, " +
                "f.plaqueta p2, o.logradouro, o.numero, o.bairro, o.reclamante, o.telefone1, " +
                "o.latitude, o.longitude, o.numero_horas, " +
                "o.prioridade_id, o.municipio_id, pri.descricao " +
                "FROM tbOrdemServico o " +
                "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                "INNER JOIN tbTipoPrioridade pri ON o.prioridade_id = pri.id  " +
                "WHERE o.obra_id" + (obraId == null ? " IS NULL" : " = " + obraId) +
                " ORDER BY pri." + "descricao" +
                " LIMIT " + limit + " OFFSET " + offset;
    }

    /**
     * Sorts by the closing's status and then the order's status, both descending; orders without a
     * closing have a NULL f.status, which SQLite ranks below every value, so in DESC order they
     * come after orders that have a closing.
     */
    private String orderByStatusQuery(Integer obraId, int offset, int limit) {
        return "SELECT o.u_id, o.data_ordem_servico, o.numero_horas, o.status, o.ocorrencia_id, o.plaqueta, " +
                "f.plaqueta p2, o.logradouro, o.numero, o.bairro, o.reclamante, o.telefone1, " +
                "o.latitude, o.longitude, o.numero_horas, " +
                "o.prioridade_id, o.municipio_id, pri.descricao " +
                "FROM tbOrdemServico o " +
                "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                "INNER JOIN tbTipoPrioridade pri ON o.prioridade_id = pri.id  " +
                "WHERE o.obra_id" + (obraId == null ? " IS NULL" : " = " + obraId) +
                " ORDER BY f." + "status" + " DESC, " + "o." + "status" + " DESC " +
                " LIMIT " + limit + " OFFSET " + offset;
    }

    // Sorted by due time: order date plus its hours plus the priority's hours
    private String orderByVencimentoQuery(Integer obraId, int offset, int limit) {
        // T is the Julian day of the order date moved forward by numero_horas hours, plus the
        // priority's hours as a fraction of a day. Dividing by 24.0 keeps that fraction: with
        // numero_horas 12 and pri.horas 36, T is the order date plus 0.5 plus 1.5 days, whereas
        // integer division would give 1 instead of 1.5.
        return "SELECT o.u_id, o.data_ordem_servico, o.numero_horas, o.status, o.ocorrencia_id, o.plaqueta, " +
                "f.plaqueta p2, o.logradouro, o.numero, o.bairro, o.reclamante, o.telefone1, " +
                "o.latitude, o.longitude, o.numero_horas, " +
                "o.prioridade_id, o.municipio_id, pri.descricao , " +
                "julianday(DATETIME(data_ordem_servico, '+' ||numero_horas|| ' hours')) + (pri.horas / 24.0) as T " +
                "FROM tbOrdemServico o " +
                "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                "INNER JOIN tbTipoPrioridade pri ON o.prioridade_id = pri.id  " +
                "WHERE o.obra_id" + (obraId == null ? " IS NULL" : " = " + obraId) +
                " ORDER BY T" +
                " LIMIT " + limit + " OFFSET " + offset;
    }

    /**
     * Dispatches on the sort order; a null SortOrder throws a NullPointerException from the
     * switch.
     */
    private String buildListQuery(Integer obraId, int offset, int limit, SortOrder order) {
        switch (order) {
            case LOGRADOURO: return orderByLogradouroQuery(obraId, offset, limit);
            case BAIRRO:     return orderByBairroQuery(obraId, offset, limit);
            case PRIORIDADE: return orderByPrioridadeQuery(obraId, offset, limit);
            case STATUS:     return orderByStatusQuery(obraId, offset, limit);
            case VENCIMENTO: return orderByVencimentoQuery(obraId, offset, limit);
            case PLAQUETA:   return orderByPlaquetaQuery(obraId, offset, limit);
            case ID:         return orderByIdQuery(obraId, offset, limit);
            // This branch has no ORDER BY and no LIMIT, so offset and limit are ignored and every
            // order of the obra is returned in unspecified order.
            default:
                return "SELECT o.u_id, o.data_ordem_servico, o.numero_horas, o.status, o.ocorrencia_id, o.plaqueta, " +
                        "f.plaqueta p2, o.logradouro, o.numero, o.bairro, o.reclamante, o.telefone1, " +
                        "o.latitude, o.longitude, o.numero_horas, " +
                        "o.prioridade_id, o.municipio_id, pri.descricao " +
                        "FROM tbOrdemServico o " +
                        "LEFT JOIN tbFechamentoOrdem f ON o.u_id = f.u_id " +
                        "INNER JOIN tbTipoPrioridade pri ON o.prioridade_id = pri.id  " +
                        "WHERE o.obra_id" + (obraId == null ? " IS NULL" : " = " + obraId);
        }
    }

    /**
     * Shared mapper for the marker queries; the SQL must provide latitude, longitude, u_id and
     * plaqueta, and the obra_id that callers also select is not read.
     */
    private List<GeoPoint> queryMarkers(String sql) {
        // The query runs outside the try, so an SQL error reaches the caller, while errors during
        // mapping are logged and the markers read so far are returned.
        Cursor cursor = db.rawQuery(sql, null);
        List<GeoPoint> markers = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GeoPoint geopoint = new GeoPoint(
                            cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                            cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("u_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
                    markers.add(geopoint);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return markers;
    }

    // -------------------------------------------------------------------------
    // Public high-level query methods
    // -------------------------------------------------------------------------

    // Lists service orders of an obra with pagination and the given sort order
    public List<ServiceOrder> listOrders(Integer obraId, int offset, int limit, SortOrder order) {
        // The query text, including the ORDER BY and the page bounds, comes entirely from
        // buildListQuery; this line runs outside the try, so its exceptions reach the caller.
        String sql = buildListQuery(obraId, offset, limit, order);
        Cursor cursor = db.rawQuery(sql, null);
        // Items are appended in cursor order, so the list keeps the sort order chosen by the
        // query.
        List<ServiceOrder> data = new LinkedList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ServiceOrder item = new ServiceOrder();
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
                    // numero_horas is read twice, once as text here and once as an int for
                    // setHours below.
                    item.setNumberOfHours(cursor.getString(cursor.getColumnIndexOrThrow("numero_horas")));
                    item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    item.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                    item.setOccurrenceId(cursor.getString(cursor.getColumnIndexOrThrow("ocorrencia_id")));
                    // Shows the closing's plate when there is one and the order's plate otherwise,
                    // as findOrder does.
                    int colP2 = cursor.isNull(cursor.getColumnIndexOrThrow("p2"))
                            ? cursor.getColumnIndexOrThrow("plaqueta")
                            : cursor.getColumnIndexOrThrow("p2");
                    item.setPlaqueta(cursor.getString(colP2));
                    item.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
                    item.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                    item.setNeighborhood(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
                    item.setComplainant(cursor.getString(cursor.getColumnIndexOrThrow("reclamante")));
                    item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("telefone1")));
                    item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                    item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                    item.setHours(cursor.getInt(cursor.getColumnIndexOrThrow("numero_horas")));
                    item.setPriorityId(cursor.getInt(cursor.getColumnIndexOrThrow("prioridade_id")));
                    item.setMunicipalityId(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
                    // The order date is parsed from text with the same helper cursorToOrder uses.
                    item.setOrderDate(DatabaseHelper.parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("data_ordem_servico"))));

                    // The priority type is looked up separately for every row, one extra lookup
                    // per listed order, rather than being taken from the joined pri columns.
                    PriorityTypeDao priorityTypeDao = PriorityTypeDao.getInstance(null);
                    item.setPriorityType(priorityTypeDao.findById(item.getPriorityId()));
                    data.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return data;
    }

    // Map marker for a single order
    public List<GeoPoint> listMarkersForOrder(Integer ordemId) {
        // Returns a list holding the order's marker, or an empty list when no row has that u_id.
        String sql = "SELECT os.u_id, os.obra_id, os.plaqueta, os.latitude, os.longitude FROM tbOrdemServico os WHERE os.u_id = " + ordemId;
        return queryMarkers(sql);
    }

    // Map markers for all orders, or only for orders without obra
    public List<GeoPoint> listMarkers(boolean includeAll) {
        // includeAll true selects every order; false keeps only orders whose obra_id is NULL.
        List<GeoPoint> result = new ArrayList<>();
        if (includeAll) {
            String sql = "SELECT os.u_id, os.obra_id, os.plaqueta, os.latitude, os.longitude FROM tbOrdemServico os ";
            result.addAll(queryMarkers(sql));
        } else {
            String sql = "SELECT os.u_id, os.obra_id, os.plaqueta, os.latitude, os.longitude FROM tbOrdemServico os " +
                    "WHERE os.obra_id iS NULL";
            result.addAll(queryMarkers(sql));
        }
        return result;
    }

    // Lists all service order IDs
    public List<Integer> listAllIds() {
        // Every u_id regardless of status or obra; an error returns the ids gathered so far.
        String sql = "SELECT u_id FROM tbOrdemServico";
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return ids;
    }

    // Lists service order IDs by exact status
    public List<Integer> listIdsByStatus(String status) {
        // Exact comparison, so the status must match the stored text, including its case.
        String sql = "SELECT u_id FROM tbOrdemServico WHERE status=" + DatabaseHelper.quoteSql(status);
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return ids;
    }

    // Lists service order IDs by status LIKE and obra_id
    public List<Integer> listIdsByStatusLike(String status, Integer obraId) {
        // LIKE treats % and _ in the status as wildcards, and in SQLite it ignores case for ASCII
        // letters. obraId is added with IS, so null matches orders without obra, as in
        // countByStatusAndObra.
        String sql = "SELECT u_id FROM tbOrdemServico WHERE status LIKE " +
                DatabaseHelper.quoteSql(status) + " AND obra_id IS " + obraId;
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return ids;
    }

    // Lists (ordemId, obraId) pairs for orders with the pending or closed status
    public List<Pair2<Integer, Integer>> listPendingPairs() {
        // Collects orders in either the pending or the closed status; no other condition applies
        // because the two tests are joined only by OR.
        String sql = "SELECT u_id, obra_id FROM tbOrdemServico WHERE status=" +
                DatabaseHelper.quoteSql(ItemStatus.STATUS_PENDING) + " OR status = " + DatabaseHelper.quoteSql(ItemStatus.STATUS_CLOSED);
        List<Pair2<Integer, Integer>> pairs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int ordemId = cursor.getInt(cursor.getColumnIndexOrThrow("u_id"));
                    // obra_id is null-checked so that an order without obra yields a null second
                    // value rather than a number.
                    Integer obraId = cursor.isNull(cursor.getColumnIndexOrThrow("obra_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("obra_id"));
                    pairs.add(new Pair2<>(ordemId, obraId));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e("tbOrdemServico", e.getMessage());
            else Log.e("tbOrdemServico", "Ocorreu um erro");
        } finally {
            if (cursor != null) cursor.close();
        }
        return pairs;
    }
}
