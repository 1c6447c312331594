/*
 * Reads and writes pole rows in the SQLite tbPoste table and their dependent rows: products in
 * rlProdutoPoste, transformer links built by PoleTransformerDao, photos in rlFotoPoste and tbFoto,
 * and kit stock in rlKitProduto. Queries are built as SQL strings. The readers map cursor rows
 * into model objects, close the cursor in finally, log failures under the tag tbPoste and fall
 * back to null, false, zero or an empty list. Writers that run several statements share one
 * transaction that is marked successful only after the last statement, so a pole and its
 * dependents commit or roll back together. The three full upserts write is_recem_criado as false,
 * and replacePosteUid clears it when a pole gets its new id.
 */
package app.dao4;

import app.db.DatabaseHelper;
import app.database2.TransformerDao;
import app.database3.KitProductDao;
import app.database3.RlProdutoPosteDao;
import app.dao2.BaseDao;
import app.dao2.PolePhotoDao;
import app.dao3.OrdemFechamentoDao;
import app.dao3.ServiceOrderDao;
import app.entity.ContactDetails;
import app.entity.GeoPoint;
import app.inspection.InspecaoDao;
import app.model.NamedItem;
import app.model4.ItemDetails;
import app.model4.RangeSettings;
import app.model4.SessionInfo;
import app.model6.PoleTagReplacement;
import app.product.PosteAssignment;
import model2.LightingPole;
import model2.PoleComponents;
import model2.PolePosteProducts;
import model2.WorkOrder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Unqualified calls such as queryList and queryOne, and the database handle used by every method,
 * come from BasePosteRepository. The static toInsertValues and toKeyValueString are also called
 * through that class. This class adds the tbPoste-specific SQL and the coordination with the other
 * DAOs' SQL builders.
 */
public class PosteRepository extends BasePosteRepository {
    /**
     * Lazily created on the first getInstance call and then shared by every caller for as long as
     * the class stays loaded.
     */
    private static PosteRepository instance;

    private PosteRepository(Context ctx) {
        super(ctx);
    }

    /**
     * Only the context passed on the first call reaches the constructor. Once instance is set,
     * later ctx arguments are ignored, so a different context passed later has no effect.
     */
    public static PosteRepository getInstance(Context ctx) {
        if (instance == null) {
            instance = new PosteRepository(ctx);
        }
        return instance;
    }

    // ─────────────── GET PLAQUETA ───────────────
    public String getPlaqueta(Integer poste_uid) {
        // poste_uid is concatenated into the SQL. A null argument produces "poste_uid = null",
        // which SQLite evaluates as NULL for every row. The query then matches nothing and the
        // method returns null.
        String query = "SELECT plaqueta FROM tbPoste WHERE poste_uid = " + poste_uid;
        String plaqueta = null;
        Cursor cursor = database.rawQuery(query, null);

        // Only the first matching row is read. If no row matches, or an exception is logged,
        // plaqueta stays null.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                plaqueta = cursor.getString(cursor.getColumnIndexOrThrow("plaqueta"));
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return plaqueta;
    }

    // ─────────────── GET POSTE UID ───────────────
    public Integer getPosteUidByPlaqueta(String plaqueta) {
        // The argument is uppercased before it is quoted, so a lookup for "ab12" finds a row
        // stored as "AB12". The writers in this class also uppercase plaqueta. A null argument
        // throws NullPointerException here, before the try block, so that exception reaches the
        // caller instead of being logged.
        String query = "SELECT poste_uid FROM tbPoste WHERE plaqueta = " + DatabaseHelper.quoteSql(plaqueta.toUpperCase());
        Integer poste_uid = null;
        Cursor cursor = database.rawQuery(query, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The isNull check is needed because Cursor.getInt returns 0 for a SQL NULL.
                // Without it, a NULL poste_uid would come back as the id 0 instead of null.
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("poste_uid"))) {
                    poste_uid = cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid"));
                }
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return poste_uid;
    }

    // ─────────────── GET POSTES COM HISTÓRICO ───────────────
    public List<PoleTagReplacement> getPostesComHistorico() {
        // Selects the poles whose historico_plaqueta has been set by updateHistoricoPlaqueta and
        // not yet reset by clearHistorico. Each result pairs the pole id with its current plaqueta
        // as the new plaque code. The returned list is never null; it is empty when no row matches
        // or the query fails.
        Cursor cursor = database.rawQuery("SELECT poste_uid ,plaqueta FROM tbPoste WHERE historico_plaqueta IS NOT NULL", null);
        List<PoleTagReplacement> items = new ArrayList<>();

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PoleTagReplacement item = new PoleTagReplacement();
                    item.setPoleId(cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid")));
                    item.setNewPlaqueCode(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
                    items.add(item);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    // ─────────────── GET POSTES RECEM CRIADOS ───────────────
    public List<WorkOrder> getPostesRecemCriados(Integer obraId) {
        // The INNER JOIN on rlUsuarioEscolhas drops any recently created pole whose municipio_id
        // has no row there, and repeats a pole once for each matching row. The LEFT JOIN on
        // rlPosteTransformador keeps poles without a link, with transformador_id and
        // is_transformador_anexo as NULL. With a null obraId there is no obra filter and every
        // recently created pole is read.
        String query = "SELECT p.poste_uid,p.longitude,p.latitude,p.plaqueta,p.tipo_logradouro_id" +
                ",p.classificacao_via_id,p.circuito_id,p.unidade_iluminacao_id,p.base_id,p.material_condutor_id" +
                ",p.bitola_condutor_id,p.isolamento_condutor_id,p.equipamento_id,p.logradouro_id" +
                ",p.logradouro,p.numero,p.cep,p.bairro_id,p.bairro,p.referencia,p.municipio_id" +
                ",p.posicao_id,p.alimentacao_id,p.calcamento_id,p.largura_via,p.tipo_poste_id" +
                ",p.altura,p.comando_id,p.tipo_medicao_id,p.medicao_descricao,p.nivel_acesso_id" +
                ",p.data_criacao,p.is_recem_criado,p.obra_inicial_id,p.is_sem_iluminacao" +
                ",p.is_desinstalado,p.historico_plaqueta,p.plaqueta_poste_em_campo,p.quantidade_faixa_rolamento" +
                ",p.largura_calcada,p.distancia_entre_poste,p.recuo_poste_calcada,p.estado_conservacao_placa_id" +
                ",rl.responsavel_id,rl.equipe_id,rl.executante_id" +
                ",pt.transformador_id,pt.is_transformador_anexo" +
                " FROM tbPoste p" +
                " INNER JOIN rlUsuarioEscolhas rl ON rl.municipio_id = p.municipio_id" +
                " LEFT JOIN rlPosteTransformador pt ON  p.poste_uid = pt.poste_id" +
                " WHERE is_recem_criado = " + DatabaseHelper.boolToInt(true) +
                (obraId != null ? " AND p.obra_inicial_id = " + obraId : "");

        List<WorkOrder> items = new ArrayList<>();
        // The two DAO instances are fetched once before the loop and reused for the per-pole
        // lookups of products and the attached transformer.
        RlProdutoPosteDao rlProdutoPosteDao_instace = RlProdutoPosteDao.getInstance(null);
        PoleTransformerDao poleTransformerDao_instace = PoleTransformerDao.getInstance(null);

        Cursor cursor = null;
        try {
            // Unlike the simpler readers, rawQuery is called inside the try here. A failing query
            // is therefore logged and yields an empty list instead of propagating to the caller.
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // This id keys both per-row lookups below, findSplitByPoste and
                    // findAnexoTransformerByPoste. Each output WorkOrder therefore costs two extra
                    // DAO calls.
                    Integer poste_id = cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid"));
                    WorkOrder item = new WorkOrder();

                    // Busca os produtos incluídos e removidos para este poste
                    Pair splitResponse = rlProdutoPosteDao_instace.findSplitByPoste(poste_id);

                    item.setAppId(poste_id);
                    item.setCreationDate(cursor.getString(cursor.getColumnIndexOrThrow("data_criacao")));
                    item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                    item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                    item.setPlaqueta((cursor.isNull(cursor.getColumnIndexOrThrow("plaqueta")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("plaqueta"))));
                    // is_transformador_anexo is NULL when the LEFT JOIN found no link row. In that
                    // case hasAttachedTransformer stays null rather than being converted through
                    // intToBool, and that null decides the transformer id branch further down.
                    item.setHasAttachedTransformer((cursor.isNull(cursor.getColumnIndexOrThrow("is_transformador_anexo")) ? null : DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_transformador_anexo")))));
                    item.setLogradouro((cursor.isNull(cursor.getColumnIndexOrThrow("logradouro")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("logradouro"))));
                    item.setLogradouroId((cursor.isNull(cursor.getColumnIndexOrThrow("logradouro_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("logradouro_id"))));
                    item.setNumero((cursor.isNull(cursor.getColumnIndexOrThrow("numero")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("numero"))));
                    item.setCep((cursor.isNull(cursor.getColumnIndexOrThrow("cep")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("cep"))));
                    item.setBairroId((cursor.isNull(cursor.getColumnIndexOrThrow("bairro_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("bairro_id"))));
                    item.setBairro((cursor.isNull(cursor.getColumnIndexOrThrow("bairro")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("bairro"))));
                    item.setReferencia((cursor.isNull(cursor.getColumnIndexOrThrow("referencia")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("referencia"))));
                    item.setMunicipioId((cursor.isNull(cursor.getColumnIndexOrThrow("municipio_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id"))));
                    item.setPosicaoId((cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id"))));
                    item.setBaseId((cursor.isNull(cursor.getColumnIndexOrThrow("base_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("base_id"))));
                    // altura is read without an isNull check, so a NULL height reaches the
                    // WorkOrder as 0.0. largura_via and the other measurements below map NULL to
                    // null instead.
                    item.setAltura(cursor.getDouble(cursor.getColumnIndexOrThrow("altura")));
                    item.setComandoId((cursor.isNull(cursor.getColumnIndexOrThrow("comando_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("comando_id"))));
                    item.setTipoMedicaoId((cursor.isNull(cursor.getColumnIndexOrThrow("tipo_medicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_medicao_id"))));
                    item.setMedicaoDescricao(cursor.getString(cursor.getColumnIndexOrThrow("medicao_descricao")));
                    // This second setCreationDate call replaces the value set right after
                    // setAppId. A NULL data_criacao therefore ends up as null on the WorkOrder.
                    item.setCreationDate((cursor.isNull(cursor.getColumnIndexOrThrow("data_criacao")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("data_criacao"))));
                    item.setLarguraVia((cursor.isNull(cursor.getColumnIndexOrThrow("largura_via")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("largura_via"))));
                    item.setObraInicialId((cursor.isNull(cursor.getColumnIndexOrThrow("obra_inicial_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("obra_inicial_id"))));
                    item.setTipoLogradouroId((cursor.isNull(cursor.getColumnIndexOrThrow("tipo_logradouro_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_logradouro_id"))));
                    item.setClassificacaoViaId((cursor.isNull(cursor.getColumnIndexOrThrow("classificacao_via_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("classificacao_via_id"))));
                    item.setCircuitoId((cursor.isNull(cursor.getColumnIndexOrThrow("circuito_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("circuito_id"))));
                    item.setUnidadeIluminacaoId((cursor.isNull(cursor.getColumnIndexOrThrow("unidade_iluminacao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("unidade_iluminacao_id"))));
                    item.setAlimentacaoId((cursor.isNull(cursor.getColumnIndexOrThrow("alimentacao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("alimentacao_id"))));
                    item.setCalcamentoId((cursor.isNull(cursor.getColumnIndexOrThrow("calcamento_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("calcamento_id"))));
                    item.setMaterialCondutorId((cursor.isNull(cursor.getColumnIndexOrThrow("material_condutor_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("material_condutor_id"))));
                    item.setBitolaCondutorId((cursor.isNull(cursor.getColumnIndexOrThrow("bitola_condutor_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("bitola_condutor_id"))));
                    item.setTipoPosteId((cursor.isNull(cursor.getColumnIndexOrThrow("tipo_poste_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_poste_id"))));
                    item.setIsolamentoCondutorId((cursor.isNull(cursor.getColumnIndexOrThrow("isolamento_condutor_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("isolamento_condutor_id"))));
                    item.setEquipamentoId((cursor.isNull(cursor.getColumnIndexOrThrow("equipamento_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("equipamento_id"))));
                    // is_sem_iluminacao and is_desinstalado have no isNull check. A NULL flag is
                    // read as 0 by getInt before it is passed to intToBool.
                    item.setSemIluminacao(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_sem_iluminacao"))));
                    item.setDesinstalado(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_desinstalado"))));
                    item.setResponsibleId((cursor.isNull(cursor.getColumnIndexOrThrow("responsavel_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("responsavel_id"))));
                    item.setExecutorId((cursor.isNull(cursor.getColumnIndexOrThrow("executante_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("executante_id"))));
                    // equipe_id comes from the inner-joined rlUsuarioEscolhas row and is read with
                    // getInt, so a NULL team becomes 0. The same holds for nivel_acesso_id further
                    // down.
                    item.setTeamId(cursor.getInt(cursor.getColumnIndexOrThrow("equipe_id")));
                    // The raw Pair from findSplitByPoste carries the included products in first
                    // and the removed products in second. Both are cast to raw List and passed on
                    // unchecked.
                    item.setIncludedProducts((List) splitResponse.first);
                    item.setRemovedProducts((List) splitResponse.second);
                    item.setNivelAcessoId(cursor.getInt(cursor.getColumnIndexOrThrow("nivel_acesso_id")));
                    item.setEstadoConservacaoPlacaId((cursor.isNull(cursor.getColumnIndexOrThrow("estado_conservacao_placa_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("estado_conservacao_placa_id"))));
                    item.setPlaquetaPosteEmCampo(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta_poste_em_campo")));
                    item.setQuantidadeFaixaRolamento((cursor.isNull(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento"))));
                    item.setLarguraCalcada((cursor.isNull(cursor.getColumnIndexOrThrow("largura_calcada")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("largura_calcada"))));
                    item.setDistanciaEntrePoste((cursor.isNull(cursor.getColumnIndexOrThrow("distancia_entre_poste")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("distancia_entre_poste"))));
                    item.setRecuoPosteCalcada((cursor.isNull(cursor.getColumnIndexOrThrow("recuo_poste_calcada")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("recuo_poste_calcada"))));
                    // A transformer id is copied only when hasAttachedTransformer is
                    // Boolean.FALSE. For example, a link row with is_transformador_anexo mapped to
                    // false and transformador_id 7 gives transformerId 7. A null or true flag
                    // gives null, and in that case the attached transformer object set next is the
                    // source of transformer data.
                    item.setTransformerId(
                            item.getHasAttachedTransformer() == null || item.getHasAttachedTransformer() ?
                                    null : cursor.getInt(cursor.getColumnIndexOrThrow("transformador_id")));
                    // This lookup runs for every pole, whatever the flag, so a WorkOrder can carry
                    // both a transformer id and a transformer object when both exist.
                    item.setTransformer(
                            poleTransformerDao_instace.findAnexoTransformerByPoste(poste_id)
                    );
                    items.add(item);

                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception while mapping a row ends the loop. The poles already added are still
            // returned, so a failure mid-way gives a partial list, not an empty one.
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    // ─────────────── GET POSTES RECEM CRIADOS DETALHADOS ───────────────
    public List<ItemDetails> getPostesRecemCriadosDetalhados(Integer obraId) {
        // Applies the same recently-created and optional obra filter as getPostesRecemCriados, but
        // without the rlUsuarioEscolhas join, so poles are not limited by municipality. Each coded
        // column is LEFT JOINed to its lookup table, and the descriptions come back as the aliases
        // d1 to d17. tbPosicaoPoste is matched on id_posicaoPoste rather than id. The tl and br
        // joins add no selected column.
        String query = "SELECT p.poste_uid,p.longitude,p.latitude,p.plaqueta,p.tipo_logradouro_id" +
                ",p.classificacao_via_id,p.circuito_id,p.unidade_iluminacao_id,p.base_id,p.material_condutor_id" +
                ",p.bitola_condutor_id,p.isolamento_condutor_id,p.equipamento_id,p.logradouro_id" +
                ",p.logradouro,p.numero,p.cep,p.bairro_id,p.bairro,p.referencia,p.municipio_id" +
                ",p.posicao_id,p.alimentacao_id,p.calcamento_id,p.largura_via,p.tipo_poste_id" +
                ",p.altura,p.comando_id,p.tipo_medicao_id,p.medicao_descricao,p.nivel_acesso_id" +
                ",p.data_criacao,p.is_recem_criado,p.obra_inicial_id,p.is_sem_iluminacao" +
                ",p.is_desinstalado,p.historico_plaqueta,p.plaqueta_poste_em_campo,p.quantidade_faixa_rolamento" +
                ",p.largura_calcada,p.distancia_entre_poste,p.recuo_poste_calcada,p.estado_conservacao_placa_id" +
                ",tpl.descricao d1,cvia.descricao d2,cir.descricao d3" +
                ",undIl.descricao d4,bs.descricao d5,mt.descricao d6,bi.descricao d7" +
                ",iso.descricao d8,eq.descricao d9,po.descricao d10,al.descricao d11" +
                ",ca.descricao d12,pos.descricao d13,com.descricao d14,me.descricao d15" +
                ",ni.descricao d16,tecpr.descricao d17" +
                " FROM tbPoste p" +
                " LEFT JOIN tbLogradouro tl ON p.logradouro_id = tl.id" +
                " LEFT JOIN tbTipoEstadoConservacaoPlaqueta tecpr ON p.estado_conservacao_placa_id = tecpr.id" +
                " LEFT JOIN tbTipoLogradouro tpl ON p.tipo_logradouro_id = tpl.id" +
                " LEFT JOIN tbBairro br ON p.bairro_id = br.id" +
                " LEFT JOIN tbClassificaoVia cvia ON p.classificacao_via_id = cvia.id" +
                " LEFT JOIN tbTipoCircuito cir ON p.circuito_id = cir.id" +
                " LEFT JOIN tbTipoUnidadeIluminacao  undIl ON p.unidade_iluminacao_id = undIl.id" +
                " LEFT JOIN tbTipoBase bs ON p.base_id = bs.id" +
                " LEFT JOIN tbMaterialCondutor mt ON p.material_condutor_id = mt.id" +
                " LEFT JOIN tbTipoBitalaCondutora bi ON p.bitola_condutor_id = bi.id" +
                " LEFT JOIN tbTipoIsolamentoCondutor iso ON p.isolamento_condutor_id = iso.id" +
                " LEFT JOIN tbTipoEquipamento eq ON p.equipamento_id = eq.id" +
                " LEFT JOIN tbPosicaoPoste po ON p.posicao_id = po.id_posicaoPoste" +
                " LEFT JOIN tbTipoAlimentacao al ON p.alimentacao_id = al.id" +
                " LEFT JOIN tbCalcamento ca ON p.calcamento_id = ca.id" +
                " LEFT JOIN tbTipoPoste pos ON p.tipo_poste_id = pos.id" +
                " LEFT JOIN tbTipoComando com ON p.comando_id = com.id" +
                " LEFT JOIN tbTipoMedicao me ON p.tipo_medicao_id = me.id" +
                " LEFT JOIN tbNivelAcesso ni ON p.nivel_acesso_id = ni.id" +
                " WHERE p.is_recem_criado = " + DatabaseHelper.boolToInt(true) +
                (obraId != null ? " AND p.obra_inicial_id = " + obraId : "");
        // Row mapping is left to queryList, which reads the columns and the d1 to d17 aliases by
        // name. Renaming an alias here requires the same change there.
        return queryList(query);
    }

    // ─────────────── COUNT RECEM CRIADOS ───────────────
    public int countRecemCriados() {
        // Counts rows by stepping through the cursor one at a time. It returns 0 when there are no
        // recently created poles and also when the query fails.
        String query = "SELECT poste_uid FROM tbPoste WHERE is_recem_criado=" + DatabaseHelper.boolToInt(true);
        int count = 0;
        Cursor cursor = database.rawQuery(query, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    count++;
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    // ─────────────── GET POSTE DETALHES ───────────────
    public ItemDetails getPosteDetalhes(Integer poste_uid) {
        // The alias numbering here differs from the other detail queries. d1 is the
        // tbClassificaoVia description and d15 the tbNivelAcesso one, while in getPosteByUid d1 is
        // tbTipoLogradouro. The reads below depend on this numbering.
        String query = "SELECT p.classificacao_via_id" +
                ", p.circuito_id, p.unidade_iluminacao_id, p.base_id, p.material_condutor_id" +
                ", p.bitola_condutor_id, p.isolamento_condutor_id, p.equipamento_id, p.posicao_id" +
                ", p.alimentacao_id, p.calcamento_id, p.largura_via, p.tipo_poste_id" +
                ", p.altura, p.comando_id, p.tipo_medicao_id, p.nivel_acesso_id" +
                ", p.quantidade_faixa_rolamento, p.largura_calcada, p.distancia_entre_poste" +
                ", p.recuo_poste_calcada" +
                ",cvia.descricao d1,cir.descricao d2,undIl.descricao d3" +
                ",bs.descricao d4,mt.descricao d5,bi.descricao d6" +
                ",iso.descricao d7,eq.descricao d8,po.descricao d9,al.descricao d10" +
                ",ca.descricao d11,pos.descricao d12,com.descricao d13,me.descricao d14" +
                ",ni.descricao d15 " +
                " FROM tbPoste p" +
                " LEFT JOIN tbClassificaoVia cvia ON p.classificacao_via_id = cvia.id" +
                " LEFT JOIN tbTipoCircuito cir ON p.circuito_id = cir.id" +
                " LEFT JOIN tbTipoUnidadeIluminacao  undIl ON p.unidade_iluminacao_id = undIl.id" +
                " LEFT JOIN tbTipoBase bs ON p.base_id = bs.id" +
                " LEFT JOIN tbMaterialCondutor mt ON p.material_condutor_id= mt.id" +
                " LEFT JOIN tbTipoBitalaCondutora bi ON p.bitola_condutor_id = bi.id" +
                " LEFT JOIN tbTipoIsolamentoCondutor iso ON p.isolamento_condutor_id = iso.id" +
                " LEFT JOIN tbTipoEquipamento eq ON p.equipamento_id = eq.id" +
                " LEFT JOIN tbPosicaoPoste po ON p.posicao_id = po.id_posicaoPoste" +
                " LEFT JOIN tbTipoAlimentacao al ON p.alimentacao_id = al.id" +
                " LEFT JOIN tbCalcamento ca ON p.calcamento_id = ca.id" +
                " LEFT JOIN tbTipoPoste pos ON p.tipo_poste_id = pos.id" +
                " LEFT JOIN tbTipoComando com ON p.comando_id = com.id" +
                " LEFT JOIN tbTipoMedicao me ON p.tipo_medicao_id = me.id" +
                " LEFT JOIN tbNivelAcesso ni ON p.nivel_acesso_id = ni.id" +
                " WHERE p.poste_uid = " + poste_uid;

        ItemDetails item = null;
        Cursor cursor = database.rawQuery(query, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                item = new ItemDetails();
                // The generic ItemDetails setters carry the lookup descriptions. For example, size
                // gets the via classification text from d1, tag gets the access level from d15,
                // imageUrl gets the tipo poste text from d12, and code gets the equipment text
                // from d8.
                item.setSize(cursor.getString(cursor.getColumnIndexOrThrow("d1")));
                // Five fields, those for posicao_id, calcamento_id, comando_id,
                // material_condutor_id and tipo_medicao_id, become "" when the foreign key is
                // NULL. The other descriptions pass a failed LEFT JOIN through as null. For
                // example, a pole with no comando_id gets label "" while a pole with no base_id
                // gets sku null.
                item.setModel((cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d9"))));
                item.setTitle((cursor.isNull(cursor.getColumnIndexOrThrow("calcamento_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d11"))));
                item.setTag(cursor.getString(cursor.getColumnIndexOrThrow("d15")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("d12")));
                item.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("d10")));
                item.setMaterial(cursor.getString(cursor.getColumnIndexOrThrow("d2")));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("d3")));
                item.setSku(cursor.getString(cursor.getColumnIndexOrThrow("d4")));
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow("d8")));
                item.setLabel(cursor.isNull(cursor.getColumnIndexOrThrow("comando_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d13")));
                item.setThumbnailUrl(cursor.isNull(cursor.getColumnIndexOrThrow("material_condutor_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d5")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("d6")));
                item.setNotes(cursor.getString(cursor.getColumnIndexOrThrow("d7")));
                item.setLink((cursor.isNull(cursor.getColumnIndexOrThrow("tipo_medicao_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d14"))));
                // altura becomes 0.0 when NULL, while the four measurements and
                // quantidade_faixa_rolamento that follow keep NULL as null.
                item.setAltura(cursor.getDouble(cursor.getColumnIndexOrThrow("altura")));
                item.setLarguraVia(cursor.isNull(cursor.getColumnIndexOrThrow("largura_via")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("largura_via")));
                item.setDistanciaEntrePoste(cursor.isNull(cursor.getColumnIndexOrThrow("distancia_entre_poste")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("distancia_entre_poste")));
                item.setLarguraCalcada(cursor.isNull(cursor.getColumnIndexOrThrow("largura_calcada")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("largura_calcada")));
                item.setRecuoPosteCalcada(cursor.isNull(cursor.getColumnIndexOrThrow("recuo_poste_calcada")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("recuo_poste_calcada")));
                item.setQuantidadeFaixaRolamento(cursor.isNull(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")));
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    // ─────────────── GET ÚLTIMO POSTE RECEM CRIADO ───────────────
    public Integer getUltimoPosteRecemCriado(int obraId) {
        // Picks one recently created pole of the given obra by sorting data_criacao descending.
        // The pick follows SQLite's comparison of the stored values, so it is the newest pole only
        // if those values sort chronologically. Because obraId is a primitive int, the obra filter
        // always applies.
        String query = "SELECT poste_uid FROM tbPoste WHERE is_recem_criado="
                + DatabaseHelper.boolToInt(true)
                + " AND obra_inicial_id = "
                + obraId
                + " ORDER BY data_criacao DESC LIMIT 1";

        Integer poste_uid = null;
        Cursor cursor = database.rawQuery(query, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                poste_uid = cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid"));
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return poste_uid;
    }

    // ─────────────── INSERT POSTE ───────────────
    public boolean insertPoste(ItemDetails item, SessionInfo details) {
        // The options list is copied before the transaction starts. A null getOptions() throws
        // NullPointerException at construction, before beginTransaction, so the caller gets the
        // exception instead of false.
        String query = "INSERT INTO tbPoste" + BasePosteRepository.toInsertValues(item);
        List<app.model5.ItemDetails> products = new ArrayList<>(item.getOptions());
        // Every statement below runs in this one transaction. If any of them throws,
        // setTransactionSuccessful is never reached, endTransaction rolls everything back, and the
        // method returns false.
        database.beginTransaction();

        try {
            database.execSQL(query);

            // With details present, a pole-transformer link row is written using item.getVisible()
            // as the attached flag. When that flag is true, the transformer row built from details
            // is inserted as well. With null details no transformer SQL runs at all.
            if (details != null) {
                database.execSQL(
                        PoleTransformerDao.insertLinkSql(
                                item.getId(),
                                details.getTransformerId(),
                                item.getVisible()
                        )
                );

                if (item.getVisible()) {
                    database.execSQL(
                            TransformerDao.insertSql(
                                    details
                            )
                    );
                }
            }

            // Only active photos are written. For each, the BaseDao row is inserted before the
            // PolePhotoDao row; updatePoste uses the reverse order. A null photo list throws
            // inside the try and rolls back the whole insert.
            List<NamedItem> photos = item.getPhotos();
            for (NamedItem photo : photos) {
                if (photo.isActive()) {
                    database.execSQL(BaseDao.insertSql(photo));
                    database.execSQL(PolePhotoDao.insertSql(photo));
                }
            }

            // Every product gets an rlProdutoPoste row. A product that is flagged but not
            // confirmed also has its quantity subtracted from kit stock first. For example,
            // flagged true and confirmed false gives a subtract plus an insert, while flagged true
            // and confirmed true gives only the insert.
            for (app.model5.ItemDetails product : products) {
                if (product.isFlagged() && !product.getConfirmed()) {
                    database.execSQL(KitProductDao.buildSubtractQuantityQuery(product));
                }
                database.execSQL(RlProdutoPosteDao.toInsertSql(product));
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "tbPoste.insert Ocorreu um erro" : "tbPoste.insert" + e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
    }

    // ─────────────── INSERT OR REPLACE POSTES ───────────────
    public void insertOrReplacePostes(List<PolePosteProducts> avaliacoes) {
        // Runs one INSERT OR REPLACE per pole inside a single transaction. A row that conflicts on
        // a unique constraint is deleted and written again with exactly these columns. Any
        // nullable Integer getter that returns null is concatenated as the text null, which SQLite
        // reads as NULL. is_recem_criado is always written as false, and plaqueta_poste_em_campo
        // is uppercased when present.
        database.beginTransaction();
        try {
            for (PolePosteProducts a : avaliacoes) {
                String query = "INSERT OR REPLACE INTO tbPoste (poste_uid,plaqueta,logradouro_id,logradouro,numero,cep" +
                        ",bairro_id,bairro,municipio_id,latitude,longitude,is_sem_iluminacao,is_desinstalado" +
                        ",referencia,altura,calcamento_id,comando_id,tipo_poste_id,nivel_acesso_id,tipo_medicao_id" +
                        ",medicao_descricao,posicao_id,base_id,classificacao_via_id,circuito_id" +
                        ",material_condutor_id,bitola_condutor_id,isolamento_condutor_id" +
                        ",unidade_iluminacao_id,alimentacao_id,equipamento_id,data_criacao" +
                        ",largura_via,tipo_logradouro_id,obra_inicial_id,is_recem_criado,estado_conservacao_placa_id" +
                        ",plaqueta_poste_em_campo,quantidade_faixa_rolamento,largura_calcada,distancia_entre_poste,recuo_poste_calcada" +
                        ") VALUES (" +
                        a.getPosteUid() + "," +
                        DatabaseHelper.quoteSql(a.getPlaqueta()).toUpperCase() + "," +
                        a.getLogradouroId() + "," +
                        DatabaseHelper.quoteSql(a.getLogradouro()) + "," +
                        DatabaseHelper.quoteSql(a.getNumero()) + "," +
                        DatabaseHelper.quoteSql(a.getCep()) + "," +
                        a.getBairroId() + "," +
                        DatabaseHelper.quoteSql(a.getBairro()) + "," +
                        a.getMunicipioId() + "," +
                        a.getLatitude() + "," +
                        a.getLongitude() + "," +
                        DatabaseHelper.boolToInt(a.isSemIluminacao()) + "," +
                        DatabaseHelper.boolToInt(a.isDesinstalado()) + "," +
                        DatabaseHelper.quoteSql(a.getReferencia()) + "," +
                        a.getAltura() + "," +
                        a.getCalcamentoId() + "," +
                        a.getComandoId() + "," +
                        a.getTipoPosteId() + "," +
                        a.getNivelAcessoId() + "," +
                        a.getTipoMedicaoId() + "," +
                        DatabaseHelper.quoteSql(a.getMedicaoDescricao()) + "," +
                        a.getPosicaoId() + "," +
                        a.getBaseId() + "," +
                        a.getClassificacaoViaId() + ", " +
                        a.getCircuitoId() + ", " +
                        a.getMaterialCondutorId() + "," +
                        a.getBitolaCondutorId() + "," +
                        a.getIsolamentoCondutorId() + "," +
                        a.getUnidadeIluminacaoId() + "," +
                        a.getAlimentacaoId() + "," +
                        a.getEquipamentoId() + "," +
                        DatabaseHelper.quoteSql(a.getDataCriacao()) + "," +
                        a.getLarguraVia() + "," +
                        a.getTipoLogradouroId() + "," +
                        a.getObraInicialId() + "," +
                        DatabaseHelper.boolToInt(false) + "," +
                        a.getEstadoConservacaoPlacaId() + "," +
                        (a.getPlaquetaPosteEmCampo() != null ? DatabaseHelper.quoteSql(a.getPlaquetaPosteEmCampo().toUpperCase()) : null) + "," +
                        a.getQuantidadeFaixaRolamento() + "," +
                        a.getLarguraCalcada() + "," +
                        a.getDistanciaEntrePoste() + "," +
                        a.getRecuoPosteCalcada() +
                        ")";

                database.execSQL(query);

                // A transformer link is written only when the pole carries a transformer id,
                // always with the attached flag false. Poles without an id keep whatever link rows
                // they already had.
                if (a.getTransformerId() != null) {
                    database.execSQL(
                            PoleTransformerDao.insertInitialLinkSql(
                                    a.getPosteUid(),
                                    a.getTransformerId(),
                                    false
                            )
                    );
                }
            }
            database.setTransactionSuccessful();

        } catch (Exception e) {
            // One failing pole rolls back the whole list. The method is void and only logs, so
            // callers cannot tell a failed load from a successful one.
            Log.e("tbPoste", e.getMessage() == null
                    ? "tbPoste.insertOrReplaceAvaliacao Ocorreu um erro"
                    : "tbPoste.insertOrReplaceAvaliacao" + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    // ─────────────── INSERT OR REPLACE OBRA ───────────────
    public void insertOrReplaceObra(List<PolePosteProducts> avaliacoes) {
        // First pass. It deletes the existing rlProdutoPoste rows of every pole in the payload,
        // with at most 1000 ids in each IN list. For example, 2500 poles give deletes of 1000 and
        // 1000 inside the loop, and the remaining 500 are deleted after it. The deletion is needed
        // because INSERT OR REPLACE on tbPoste does not touch the product rows.
        List<String> posteUids = new ArrayList<>();
        database.beginTransaction();
        try {
            // Deleta produtos em lotes de 1000
            for (PolePosteProducts a : avaliacoes) {
                posteUids.add(String.valueOf(a.getPosteUid()));
                if (posteUids.size() == 1000) {
                    String preparedPosteIds = TextUtils.join(",", posteUids);
                    database.execSQL("DELETE FROM rlProdutoPoste WHERE poste_id IN (" + preparedPosteIds + ")");
                    posteUids.clear();
                }
            }
            // Flushes the last partial batch. With an empty payload no delete runs at all.
            if (!posteUids.isEmpty()) {
                String preparedPosteIds = TextUtils.join(",", posteUids);
                database.execSQL("DELETE FROM rlProdutoPoste WHERE poste_id IN (" + preparedPosteIds + ")");
            }

            // Second pass. It upserts each pole, writes its transformer link, and inserts its
            // products through insertObraProdutos. The products therefore come only from the
            // payload. All of this shares the transaction with the deletes, so a failure also
            // restores the old product rows.
            for (PolePosteProducts a : avaliacoes) {
                // A null product list makes insertObraProdutos throw. That is caught below and
                // rolls back the entire obra load.
                List<PosteAssignment> produtos = a.getPosteProducts();

                // Insere postes
                String query = "INSERT OR REPLACE INTO tbPoste (poste_uid,plaqueta,logradouro_id,logradouro,numero,cep" +
                        ",bairro_id,bairro,municipio_id,latitude,longitude,is_sem_iluminacao,is_desinstalado" +
                        ",referencia,altura,calcamento_id,comando_id,tipo_poste_id,nivel_acesso_id" +
                        ",tipo_medicao_id,medicao_descricao,posicao_id,base_id,classificacao_via_id" +
                        ",circuito_id,material_condutor_id,bitola_condutor_id,isolamento_condutor_id" +
                        ",unidade_iluminacao_id,alimentacao_id,equipamento_id,data_criacao,largura_via" +
                        ",tipo_logradouro_id,obra_inicial_id,is_recem_criado,estado_conservacao_placa_id" +
                        ",plaqueta_poste_em_campo,quantidade_faixa_rolamento,largura_calcada,distancia_entre_poste,recuo_poste_calcada" +
                        ") VALUES (" +
                        a.getPosteUid() + "," +
                        DatabaseHelper.quoteSql(a.getPlaqueta()).toUpperCase() + "," +
                        a.getLogradouroId() + "," +
                        DatabaseHelper.quoteSql(a.getLogradouro()) + "," +
                        DatabaseHelper.quoteSql(a.getNumero()) + "," +
                        DatabaseHelper.quoteSql(a.getCep()) + "," +
                        a.getBairroId() + "," +
                        DatabaseHelper.quoteSql(a.getBairro()) + "," +
                        a.getMunicipioId() + "," +
                        a.getLatitude() + "," +
                        a.getLongitude() + "," +
                        DatabaseHelper.boolToInt(a.isSemIluminacao()) + "," +
                        DatabaseHelper.boolToInt(a.isDesinstalado()) + "," +
                        DatabaseHelper.quoteSql(a.getReferencia()) + "," +
                        a.getAltura() + "," +
                        a.getCalcamentoId() + "," +
                        a.getComandoId() + "," +
                        a.getTipoPosteId() + "," +
                        a.getNivelAcessoId() + "," +
                        a.getTipoMedicaoId() + "," +
                        DatabaseHelper.quoteSql(a.getMedicaoDescricao()) + "," +
                        a.getPosicaoId() + "," +
                        a.getBaseId() + "," +
                        a.getClassificacaoViaId() + ", " +
                        a.getCircuitoId() + ", " +
                        a.getMaterialCondutorId() + "," +
                        a.getBitolaCondutorId() + "," +
                        a.getIsolamentoCondutorId() + "," +
                        a.getUnidadeIluminacaoId() + "," +
                        a.getAlimentacaoId() + "," +
                        a.getEquipamentoId() + "," +
                        DatabaseHelper.quoteSql(a.getDataCriacao()) + "," +
                        a.getLarguraVia() + "," +
                        a.getTipoLogradouroId() + "," +
                        a.getObraInicialId() + "," +
                        DatabaseHelper.boolToInt(false) + "," +
                        a.getEstadoConservacaoPlacaId() + "," +
                        (a.getPlaquetaPosteEmCampo() != null ? DatabaseHelper.quoteSql(a.getPlaquetaPosteEmCampo().toUpperCase()) : null) + "," +
                        a.getQuantidadeFaixaRolamento() + "," +
                        a.getLarguraCalcada() + "," +
                        a.getDistanciaEntrePoste() + "," +
                        a.getRecuoPosteCalcada() +
                        ")";

                database.execSQL(query);

                if (a.getTransformerId() != null) {
                    database.execSQL(
                            PoleTransformerDao.insertInitialLinkSql(
                                    a.getPosteUid(),
                                    a.getTransformerId(),
                                    false
                            )
                    );
                }
                // Insere produtos
                insertObraProdutos(produtos, a.getPosteUid());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null
                    ? "tbPoste.insertOrReplaceObra: Ocorreu um erro"
                    : "tbPoste.insertOrReplaceObra: " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    // ─────────────── INSERT POSTE COMPLETO ───────────────
    public void insertPosteCompleto(LightingPole a) {
        // The products are gathered in a fixed order: arms, lamps, luminaires, ballasts, then
        // relays. These addAll calls run before the transaction, so a null sublist throws
        // NullPointerException straight to the caller.
        List<PosteAssignment> produtos = new ArrayList<>();
        produtos.addAll(a.getArms());
        produtos.addAll(a.getLamps());
        produtos.addAll(a.getLuminaires());
        produtos.addAll(a.getBallasts());
        produtos.addAll(a.getRelays());

        // The same column list as the bulk upserts, with is_recem_criado written as false. Unlike
        // them, the transformer link below takes its attached flag from the pole instead of a
        // fixed false.
        String query = "INSERT OR REPLACE INTO tbPoste (poste_uid,plaqueta,logradouro_id,logradouro,numero,cep" +
                ",bairro_id,bairro,municipio_id,latitude,longitude,is_sem_iluminacao,is_desinstalado" +
                ",referencia,altura,calcamento_id,comando_id,tipo_poste_id,nivel_acesso_id" +
                ",tipo_medicao_id,medicao_descricao,posicao_id,base_id,classificacao_via_id" +
                ",circuito_id,material_condutor_id,bitola_condutor_id,isolamento_condutor_id" +
                ",unidade_iluminacao_id,alimentacao_id,equipamento_id,data_criacao,largura_via" +
                ",tipo_logradouro_id,obra_inicial_id,is_recem_criado,estado_conservacao_placa_id" +
                ",plaqueta_poste_em_campo,quantidade_faixa_rolamento,largura_calcada,distancia_entre_poste,recuo_poste_calcada" +
                ") VALUES (" +
                a.getPosteUid() + "," +
                DatabaseHelper.quoteSql(a.getPlaqueta()).toUpperCase() + "," +
                a.getLogradouroId() + "," +
                DatabaseHelper.quoteSql(a.getLogradouro()) + "," +
                DatabaseHelper.quoteSql(a.getNumero()) + "," +
                DatabaseHelper.quoteSql(a.getCep()) + "," +
                a.getBairroId() + ", " +
                DatabaseHelper.quoteSql(a.getBairro()) + "," +
                a.getMunicipioId() + "," +
                a.getLatitude() + "," +
                a.getLongitude() + "," +
                DatabaseHelper.boolToInt(a.isSemIluminacao()) + "," +
                DatabaseHelper.boolToInt(a.isDesinstalado()) + "," +
                DatabaseHelper.quoteSql(a.getReferencia()) + "," +
                a.getAltura() + "," +
                a.getCalcamentoId() + "," +
                a.getComandoId() + "," +
                a.getTipoPosteId() + "," +
                a.getNivelAcessoId() + "," +
                a.getTipoMedicaoId() + "," +
                DatabaseHelper.quoteSql(a.getMedicaoDescricao()) + "," +
                a.getPosicaoId() + "," +
                a.getBaseId() + "," +
                a.getClassificacaoViaId() + ", " +
                a.getCircuitoId() + ", " +
                a.getMaterialCondutorId() + "," +
                a.getBitolaCondutorId() + "," +
                a.getIsolamentoCondutorId() + "," +
                a.getUnidadeIluminacaoId() + "," +
                a.getAlimentacaoId() + "," +
                a.getEquipamentoId() + "," +
                DatabaseHelper.quoteSql(a.getDataCriacao()) + "," +
                a.getLarguraVia() + "," +
                a.getTipoLogradouroId() + "," +
                a.getObraInicialId() + "," +
                DatabaseHelper.boolToInt(false) + "," +
                a.getEstadoConservacaoPlacaId() + "," +
                (a.getPlaquetaPosteEmCampo() != null ? DatabaseHelper.quoteSql(a.getPlaquetaPosteEmCampo().toUpperCase()) : null) + "," +
                a.getQuantidadeFaixaRolamento() + "," +
                a.getLarguraCalcada() + "," +
                a.getDistanciaEntrePoste() + "," +
                a.getRecuoPosteCalcada() +
                ")";

        // Compiled once and reused for every product, with fourteen placeholders in column order.
        // OR IGNORE means a product that conflicts on a unique constraint is skipped silently
        // instead of failing the transaction. The statement is closed in the finally below.
        SQLiteStatement insertsStmt = database.compileStatement("INSERT OR IGNORE INTO rlProdutoPoste(u_id,poste_id,produto_id,fabricante_id" +
                ",poste_produto_posicao_id,quantidade_usada,serial,lampada_tipo_cadastro_id" +
                ",lampada_quantidade_horas_ligada,is_incluido_constava_no_poste,is_produto_herdado" +
                ",is_produto_removido,is_produto_recemcriado,is_retirado_nao_cadastrado) VALUES (" +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
                ")");

        database.beginTransaction();
        try {
            database.execSQL(query);

            if (a.getTransformerId() != null) {
                database.execSQL(
                        PoleTransformerDao.insertInitialLinkSql(
                                a.getPosteUid(),
                                a.getTransformerId(),
                                a.getHasAttachedTransformer()
                        )
                );
            }

            // Removes the pole's current products through a bound parameter before the inserts.
            // The stored product set therefore becomes exactly the list gathered above, minus any
            // rows skipped by OR IGNORE.
            int rowsProdutoPoste = database.delete("rlProdutoPoste", "poste_id = ?", new String[]{
                    String.valueOf(a.getPosteUid())
            });
            if (rowsProdutoPoste >= 0) {
                for (PosteAssignment p : produtos) {
                    // Clearing the bindings stops a value from the previous product from carrying
                    // over if an index were left unbound.
                    insertsStmt.clearBindings();
                    if (p.getUId() == null) {
                        insertsStmt.bindNull(1);
                    } else {
                        insertsStmt.bindLong(1, p.getUId());
                    }
                    if (a.getPosteUid() == null) {
                        insertsStmt.bindNull(2);
                    } else {
                        insertsStmt.bindLong(2, a.getPosteUid());
                    }
                    if (p.getProductId() == null) {
                        insertsStmt.bindNull(3);
                    } else {
                        insertsStmt.bindLong(3, p.getProductId());
                    }
                    if (p.getManufacturerId() == null) {
                        insertsStmt.bindNull(4);
                    } else {
                        insertsStmt.bindLong(4, p.getManufacturerId());
                    }
                    if (p.getPosteProductPositionId() == null) {
                        insertsStmt.bindNull(5);
                    } else {
                        insertsStmt.bindLong(5, p.getPosteProductPositionId());
                    }
                    // Each product row records quantidade_usada as 1. The flags follow the same
                    // pattern as insertPosteProdutos, with only is_produto_herdado true. This path
                    // takes u_id from getUId and the hours from getHoursPerDayOn, and it writes no
                    // tipo_lampada_id.
                    insertsStmt.bindDouble(6, 1);
                    if (p.getSerial() == null) {
                        insertsStmt.bindNull(7);
                    } else {
                        insertsStmt.bindString(7, p.getSerial());
                    }
                    if (p.getRegistrationTypeId() == null) {
                        insertsStmt.bindNull(8);
                    } else {
                        insertsStmt.bindLong(8, p.getRegistrationTypeId());
                    }
                    if (p.getHoursPerDayOn() == null) {
                        insertsStmt.bindNull(9);
                    } else {
                        insertsStmt.bindLong(9, p.getHoursPerDayOn());
                    }
                    insertsStmt.bindLong(10, DatabaseHelper.boolToInt(false));
                    insertsStmt.bindLong(11, DatabaseHelper.boolToInt(true));
                    insertsStmt.bindLong(12, DatabaseHelper.boolToInt(false));
                    insertsStmt.bindLong(13, DatabaseHelper.boolToInt(false));
                    insertsStmt.bindLong(14, DatabaseHelper.boolToInt(false));
                    insertsStmt.executeInsert();
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null
                    ? "tbPoste.insertPosteCompleto: Ocorreu um erro"
                    : "tbPoste.insertPosteCompleto: " + e.getMessage());
        } finally {
            // Ending the transaction before closing the statement lets the rollback or commit
            // finish first. The statement is closed on both success and failure.
            database.endTransaction();
            insertsStmt.close();
        }
    }

    // ─────────────── INSERT POSTES BASICO ───────────────
    public boolean insertPostesBasico(List<PoleComponents> postes, int obraId, Boolean refreshEverything) {
        // Writes only fourteen columns per pole. Because INSERT OR REPLACE deletes a conflicting
        // row before inserting, columns left out, such as altura, obra_inicial_id and
        // is_recem_criado, take their defaults when an existing pole is replaced. Returns false if
        // anything fails and is rolled back.
        boolean success = true;
        List<String> posteUids = new ArrayList<>();
        String query = "INSERT OR REPLACE INTO tbPoste(poste_uid,plaqueta,logradouro_id,logradouro" +
                ",numero,cep,bairro_id,bairro,municipio_id,latitude,longitude,is_sem_iluminacao" +
                ",is_desinstalado,tipo_logradouro_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement stmt = database.compileStatement(query);
        database.beginTransaction();
        try {
            // Deleta produtos em lotes de 1000
            for (int i = 0; i < postes.size() && refreshEverything; i++) {
                PoleComponents po = postes.get(i);
                posteUids.add(String.valueOf(po.getPosteUid()));
                if (posteUids.size() == 1000) {
                    String preparedPosteIds = TextUtils.join(",", posteUids);
                    database.execSQL("DELETE FROM rlProdutoPoste WHERE poste_id IN (" + preparedPosteIds + ")");
                    posteUids.clear();
                }
            }
            if (!posteUids.isEmpty()) {
                String preparedPosteIds = TextUtils.join(",", posteUids);
                database.execSQL("DELETE FROM rlProdutoPoste WHERE poste_id IN (" + preparedPosteIds + ")");
            }

            for (PoleComponents a : postes) {
                stmt.clearBindings();
                List<PosteAssignment> produtos = a.getComponents();
                // Insere postes
                if (a.getPosteUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, a.getPosteUid());
                }
                if (a.getPlaqueta() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, a.getPlaqueta().toUpperCase());
                }
                if (a.getLogradouroId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, a.getLogradouroId());
                }
                if (a.getLogradouro() == null || a.getLogradouro().isEmpty()) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, a.getLogradouro());
                }
                if (a.getNumero() == null || a.getNumero().isEmpty()) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, a.getNumero());
                }
                if (a.getCep() == null || a.getCep().isEmpty()) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, a.getCep());
                }
                if (a.getBairroId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, a.getBairroId());
                }
                if (a.getBairro() == null || a.getBairro().isEmpty()
                ) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, a.getBairro());
                }
                // The ninth placeholder is municipio_id, and it takes the obraId argument for
                // every pole in the list.
                stmt.bindLong(9, obraId);
                stmt.bindDouble(10, a.getLatitude());
                stmt.bindDouble(11, a.getLongitude());
                stmt.bindLong(12, DatabaseHelper.boolToInt(a.isSemIluminacao()));
                stmt.bindLong(13, DatabaseHelper.boolToInt(a.isDesinstalado()));
                if (a.getTipoLogradouroId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, a.getTipoLogradouroId());
                }
                stmt.executeInsert();
                if (a.getTransformerId() != null) {
                    database.execSQL(
                            PoleTransformerDao.insertInitialLinkSql(
                                    a.getPosteUid(),
                                    a.getTransformerId(),
                                    false
                            )
                    );
                }
                // On a full refresh, the status-update SQL from OrdemFechamentoDao,
                // ServiceOrderDao and InspecaoDao is run for this pole's plaqueta, inside the same
                // transaction as the pole write.
                if (refreshEverything) {
                    database.execSQL(OrdemFechamentoDao.getUpdateStatusQuery(a.getPlaqueta()));
                    database.execSQL(ServiceOrderDao.statusUpdateSql(a.getPlaqueta()));
                    database.execSQL(InspecaoDao.buildStatusUpdateSql(a.getPlaqueta()));
                }
                // Insere produtos
                insertPosteProdutos(produtos, a.getPosteUid());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Only an exception clears success. endTransaction then rolls back every pole, product
            // and status update written so far.
            success = false;
            Log.e("tbPoste", e.getMessage() == null
                    ? "tbPoste.insertPostesBasico: Ocorreu um erro"
                    : "tbPoste.insertPostesBasico: " + e.getMessage());
        } finally {
            database.endTransaction();
            stmt.close();
        }
        return success;
    }

    // ─────────────── HAS PLAQUETA ───────────────
    public boolean hasPlaqueta(String plaqueta) {
        // Matches the uppercased plaqueta and returns true when at least one row is found.
        String query = "SELECT plaqueta FROM tbPoste WHERE plaqueta = " + DatabaseHelper.quoteSql(plaqueta.toUpperCase());
        Cursor cursor = database.rawQuery(query, null);
        boolean hasPlaqueta = false;

        try {
            if (cursor.getCount() > 0) {
                hasPlaqueta = true;
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasPlaqueta;
    }

    // ─────────────── IS DESINSTALADO ───────────────
    public boolean isDesinstalado(String plaqueta) {
        // Reads the flag from the first matching row. It returns false both when no pole has this
        // plaqueta and when the query fails.
        String query = "SELECT is_desinstalado FROM tbPoste WHERE plaqueta = " + DatabaseHelper.quoteSql(plaqueta.toUpperCase());
        Cursor cursor = null;
        boolean isDesinstalado = false;

        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                isDesinstalado = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_desinstalado")));
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isDesinstalado;
    }

    // ─────────────── IS RECEM CRIADO ───────────────
    public boolean isRecemCriado(String plaqueta) {
        // Returns false for an unknown plaqueta or a logged failure, the same as for a pole whose
        // flag is false.
        String query = "SELECT is_recem_criado FROM tbPoste WHERE plaqueta = " + DatabaseHelper.quoteSql(plaqueta.toUpperCase());
        Cursor cursor = null;
        boolean isRecemCriado = false;

        try {
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                isRecemCriado = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_recem_criado")));
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isRecemCriado;
    }

    // ─────────────── IS NENHUM RECEM CRIADO ───────────────
    public boolean isNenhumRecemCriado() {
        // Negates a presence check. It returns true when no pole is flagged as recently created.
        // If getCount throws, hasRecemCriado stays false and the method still returns true.
        String query = "SELECT is_recem_criado FROM tbPoste WHERE is_recem_criado= " + DatabaseHelper.boolToInt(true);
        boolean hasRecemCriado = false;
        Cursor cursor = database.rawQuery(query, null);

        try {
            if (cursor.getCount() > 0) {
                hasRecemCriado = true;
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !hasRecemCriado;
    }

    // ─────────────── CLEAR HISTORICO ───────────────
    public void clearHistorico(Integer poste_uid) {
        // Setting historico_plaqueta to NULL removes the pole from getPostesComHistorico. A null
        // poste_uid throws NullPointerException from toString.
        ContentValues values = new ContentValues();
        values.putNull("historico_plaqueta");

        database.update("tbPoste", values, "poste_uid = ?", new String[]{
                poste_uid.toString()
        });
    }

    // ─────────────── UPDATE POSTE ───────────────
    public boolean updatePoste(ItemDetails item, List<NamedItem> itemsToRemove, SessionInfo details, List<Integer> produtosToRemove) {
        // The SET clause comes from toKeyValueString and the WHERE clause from item.getId(). Like
        // insertPoste, a null options list throws before the transaction begins.
        String query = "UPDATE tbPoste SET " + BasePosteRepository.toKeyValueString(item) + " WHERE poste_uid = " + item.getId();
        List<app.model5.ItemDetails> products = new ArrayList<>(item.getOptions());

        database.beginTransaction();

        try {
            database.execSQL(query);

            // Passing details rewrites the transformer link, and the transformer itself when the
            // item is visible. Passing null deletes every link of this pole, so a null here
            // detaches its transformer.
            if (details != null) {
                database.execSQL(
                        PoleTransformerDao.insertLinkSql(
                                item.getId(),
                                details.getTransformerId(),
                                item.getVisible()
                        )
                );

                if (item.getVisible()) {
                    database.execSQL(
                            TransformerDao.insertSql(
                                    details
                            )
                    );
                }
            } else {
                database.execSQL(
                        PoleTransformerDao.deleteByPosteSql(
                                item.getId()
                        )
                );
            }

            List<NamedItem> photos = item.getPhotos();
            for (NamedItem photo : photos) {
                // Every photo, active or not, is relabelled with the pole's plaqueta, and that
                // change remains on the caller's objects. Active ones are then written, link row
                // first and base row second.
                photo.setLabel(item.getPlaqueta());
                if (photo.isActive()) {
                    database.execSQL(PolePhotoDao.insertSql(photo));
                    database.execSQL(BaseDao.insertSql(photo));
                }
            }

            // The rlFotoPoste link is deleted before the tbFoto row it points to, for each photo
            // the caller asked to remove.
            for (NamedItem i : itemsToRemove) {
                // deleta do rl anteriormente
                database.execSQL("DELETE FROM rlFotoPoste WHERE foto_id = " + i.getId());
                database.execSQL("DELETE FROM tbFoto WHERE id = " + i.getId());
            }

            // A product that is both active and recurring is deleted by u_id, and when flagged its
            // quantity goes back to the kit. Any other product is inserted, and when flagged but
            // unconfirmed its quantity is subtracted from the kit. For example, active, recurring
            // and flagged gives a delete plus an add-back.
            for (app.model5.ItemDetails product : products) {
                if (product.isActive() && product.isRecurring()) {
                    database.execSQL("DELETE FROM rlProdutoPoste WHERE u_id = " + product.getUId());
                    if (product.isFlagged()) {
                        String q = KitProductDao.buildAddQuantityQuery(product);
                        database.execSQL(q);
                    }
                } else {
                    database.execSQL(RlProdutoPosteDao.toInsertSql(product));
                    if (product.isFlagged() && !product.getConfirmed()) {
                        database.execSQL(KitProductDao.buildSubtractQuantityQuery(product));
                    }
                }
            }

            // Deletes the product rows listed by u_id. This runs after the inserts, so a u_id both
            // inserted and listed here ends up removed.
            for (Integer u_id : produtosToRemove) {
                database.execSQL("DELETE FROM rlProdutoPoste WHERE u_id = " + u_id);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            // Returning from the catch still runs the finally, so endTransaction rolls back before
            // false reaches the caller.
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    // ─────────────── REPLACE POSTE UID ───────────────
    public void replacePosteUid(Integer oldId, Integer newId, Boolean onlyReference) {
        // The pole row moves from oldId to newId and loses its recently-created flag. Photo links
        // keep poste_id but get poste_api_id set to newId. The pole's product rows are deleted
        // under oldId.
        String query1 = "UPDATE tbPoste SET poste_uid = " + newId + ", is_recem_criado = " + DatabaseHelper.boolToInt(false) + " WHERE poste_uid = " + oldId;
        String query2 = "UPDATE rlFotoPoste SET poste_api_id = " + newId + " WHERE poste_id = " + oldId;
        String query3 = "DELETE FROM rlProdutoPoste  WHERE poste_id = " + oldId;

        database.beginTransaction();

        try {
            database.execSQL(query1);
            database.execSQL(query2);
            database.execSQL(query3);

            // A null onlyReference counts as false. In that case the transformer link is moved
            // from oldId to newId; only a true value deletes it instead.
            if (onlyReference != null && onlyReference) {
                database.execSQL(
                        PoleTransformerDao.deleteByPosteSql(
                                oldId
                        )
                );
            } else {
                database.execSQL(
                        PoleTransformerDao.updatePosteSql(
                                oldId,
                                newId
                        )
                );
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    // ─────────────── UPDATE HISTORICO PLAQUETA ───────────────
    public void updateHistoricoPlaqueta(String novaPlaqueta, String antigaPlaqueta, Integer poste_uid) {
        // The old plaqueta is stored exactly as passed, while the new one is uppercased. This is
        // the write that getPostesComHistorico and getHistoricoPlaqueta later read. A null
        // novaPlaqueta or poste_uid throws NullPointerException.
        ContentValues values = new ContentValues();
        values.put("historico_plaqueta", antigaPlaqueta);
        values.put("plaqueta", novaPlaqueta.toUpperCase());

        database.update("tbPoste", values, "poste_uid = ?", new String[]{
                poste_uid.toString()
        });
    }

    // ─────────────── DELETE ALL ───────────────
    public void deleteAll() {
        // Clears only tbPoste, outside any transaction. Product, photo and transformer link rows
        // are left in place.
        database.execSQL("DELETE FROM tbPoste ");
    }

    // ─────────────── DELETE POSTE ───────────────
    public boolean deletePoste(Integer posteUid) {
        // Deletes the pole and its products together. Photo and transformer links are not touched.
        // Returns false after a rollback.
        String query1 = "DELETE FROM tbPoste  WHERE poste_uid = " + posteUid;
        String query2 = "DELETE FROM rlProdutoPoste  WHERE poste_id = " + posteUid;

        database.beginTransaction();

        try {
            database.execSQL(query1);
            database.execSQL(query2);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    // ─────────────── DELETE POSTE COM KIT ───────────────
    public boolean deletePosteComKit(Integer posteUid, RangeSettings details, List<app.model5.ItemDetails> produtos) {
        // The kit restores must run before the pole row is deleted, because their guard subquery
        // joins tbPoste to read the obra's permitir_usar_kit. A non-visible product adds
        // getPrice() back to quantidade_total for its produto and fabricante.
        String query1 = "DELETE FROM tbPoste  WHERE poste_uid = " + posteUid;
        String query2 = "DELETE FROM rlProdutoPoste  WHERE poste_id = " + posteUid;

        database.beginTransaction();

        try {
            for (app.model5.ItemDetails i : produtos) {
                if (!i.isVisible()) {
                    // The subquery looks up the pole given by i.getPosteId() and returns NULL when
                    // that pole is not recently created. NULL LIKE anything is NULL, so no kit row
                    // changes in that case.
                    database.execSQL("UPDATE rlKitProduto SET quantidade_total=quantidade_total+" + i.getPrice() + " WHERE produto_id = " + i.getProductId() + " AND fabricante_id = " + i.getManufacturerId() + " AND (SELECT o.permitir_usar_kit FROM tbObras o INNER JOIN tbPoste p ON p.obra_inicial_id=o.id WHERE p.is_recem_criado = " + DatabaseHelper.boolToInt(true) + " AND p.poste_uid = " + i.getPosteId() + ") LIKE " + DatabaseHelper.boolToInt(true));
                }
            }

            database.execSQL(query1);
            database.execSQL(query2);

            // With details, the pole's transformer links are deleted. When the RangeSettings is
            // enabled, the transformer identified by getStepValue() is deleted as well.
            if (details != null) {
                database.execSQL(
                        PoleTransformerDao.deleteByPosteSql(
                                posteUid
                        )
                );

                if (details.getEnabled()) {
                    database.execSQL(
                            TransformerDao.deleteSql(
                                    details.getStepValue()
                            )
                    );
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    // ─────────────── DELETE POSTE COMPLETO ───────────────
    public void deletePosteCompleto(Integer posteUid, RangeSettings details) {
        // Follows the same deletion order as deletePosteComKit without the kit restore. Being
        // void, it reports a rollback only through the log.
        String query1 = "DELETE FROM tbPoste  WHERE poste_uid = " + posteUid;
        String query2 = "DELETE FROM rlProdutoPoste WHERE poste_id = " + posteUid;

        database.beginTransaction();
        try {
            database.execSQL(query1);
            database.execSQL(query2);

            if (details != null) {
                database.execSQL(
                        PoleTransformerDao.deleteByPosteSql(
                                posteUid
                        )
                );

                if (details.getEnabled()) {
                    database.execSQL(
                            TransformerDao.deleteSql(
                                    details.getStepValue()
                            )
                    );
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Checks whether another pole already uses this field plaqueta. A null UId makes the condition
     * "!= null", which is NULL for every row, so the method returns false. A null plaqueta throws
     * before the query.
     */
    public boolean existsPlacaCampoOutroUid(Integer UId, String plaqueta) {
        String query = "SELECT poste_uid FROM tbPoste WHERE plaqueta_poste_em_campo="
                + DatabaseHelper.quoteSql(plaqueta.toUpperCase())
                + " AND poste_uid != " + UId;

        Cursor cursor = database.rawQuery(query, null);
        boolean postExists = false;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    postExists = true;
                }
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return postExists;
    }

    /**
     * Matches the uppercased plaqueta and returns true when moveToFirst finds a row. A query
     * failure is logged and reported as false.
     */
    public boolean existsPlaqueta(String plaqueta) {
        String query = "SELECT poste_uid FROM tbPoste WHERE plaqueta="
                + DatabaseHelper.quoteSql(plaqueta.toUpperCase());

        Cursor cursor = database.rawQuery(query, null);
        boolean postExists = false;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    postExists = true;
                }
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return postExists;
    }

    /**
     * Selects every poste_uid only to see whether the cursor has a first row. It returns false for
     * an empty table and on failure.
     */
    public boolean hasAnyPoste() {
        String query = "SELECT poste_uid FROM tbPoste";
        Cursor cursor = database.rawQuery(query, null);
        boolean hasValue = false;

        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    hasValue = true;
                }
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasValue;
    }

    /**
     * This alias numbering, with d1 for tbTipoLogradouro through d17 for
     * tbTipoEstadoConservacaoPlaqueta, matches getPostesRecemCriadosDetalhados. queryOne reads the
     * aliases by name, so the two queries must stay aligned.
     */
    public ItemDetails getPosteByUid(Integer uid) {
        String query = "SELECT p.poste_uid,p.longitude,p.latitude,p.plaqueta,p.tipo_logradouro_id" +
                ",p.classificacao_via_id,p.circuito_id,p.unidade_iluminacao_id,p.base_id" +
                ",p.material_condutor_id,p.bitola_condutor_id,p.isolamento_condutor_id" +
                ",p.equipamento_id,p.logradouro_id,p.logradouro,p.numero,p.cep" +
                ",p.bairro_id,p.bairro,p.referencia,p.municipio_id,p.posicao_id" +
                ",p.alimentacao_id,p.calcamento_id,p.largura_via,p.tipo_poste_id" +
                ",p.altura,p.comando_id,p.tipo_medicao_id,p.medicao_descricao" +
                ",p.nivel_acesso_id,p.data_criacao,p.is_recem_criado,p.obra_inicial_id" +
                ",p.is_sem_iluminacao,p.is_desinstalado,p.historico_plaqueta,p.plaqueta_poste_em_campo" +
                ",p.quantidade_faixa_rolamento,p.largura_calcada,p.distancia_entre_poste,p.recuo_poste_calcada" +
                ",p.estado_conservacao_placa_id" +
                ",tpl.descricao d1,cvia.descricao d2,cir.descricao d3,undIl.descricao d4" +
                ",bs.descricao d5,mt.descricao d6,bi.descricao d7,iso.descricao d8" +
                ",eq.descricao d9,po.descricao d10,al.descricao d11,ca.descricao d12" +
                ",pos.descricao d13,com.descricao d14,me.descricao d15,ni.descricao d16" +
                ",tecpr.descricao d17" +
                " FROM tbPoste p" +
                " LEFT JOIN tbLogradouro tl ON p.logradouro_id = tl.id" +
                " LEFT JOIN tbTipoEstadoConservacaoPlaqueta tecpr ON p.estado_conservacao_placa_id = tecpr.id" +
                " LEFT JOIN tbTipoLogradouro tpl ON p.tipo_logradouro_id = tpl.id" +
                " LEFT JOIN tbBairro br ON p.bairro_id = br.id" +
                " LEFT JOIN tbClassificaoVia cvia ON p.classificacao_via_id = cvia.id" +
                " LEFT JOIN tbTipoCircuito cir ON p.circuito_id = cir.id" +
                " LEFT JOIN tbTipoUnidadeIluminacao  undIl ON p.unidade_iluminacao_id = undIl.id" +
                " LEFT JOIN tbTipoBase bs ON p.base_id = bs.id" +
                " LEFT JOIN tbMaterialCondutor mt ON p.material_condutor_id = mt.id" +
                " LEFT JOIN tbTipoBitalaCondutora bi ON p.bitola_condutor_id = bi.id" +
                " LEFT JOIN tbTipoIsolamentoCondutor iso ON p.isolamento_condutor_id = iso.id" +
                " LEFT JOIN tbTipoEquipamento eq ON p.equipamento_id = eq.id" +
                " LEFT JOIN tbPosicaoPoste po ON p.posicao_id = po.id_posicaoPoste" +
                " LEFT JOIN tbTipoAlimentacao al ON p.alimentacao_id = al.id" +
                " LEFT JOIN tbCalcamento ca ON p.calcamento_id = ca.id" +
                " LEFT JOIN tbTipoPoste pos ON p.tipo_poste_id = pos.id" +
                " LEFT JOIN tbTipoComando com ON p.comando_id = com.id" +
                " LEFT JOIN tbTipoMedicao me ON p.tipo_medicao_id = me.id" +
                " LEFT JOIN tbNivelAcesso ni ON p.nivel_acesso_id = ni.id" +
                " WHERE p.poste_uid = " + uid;
        return queryOne(query);
    }

    /**
     * Unlike the other plaqueta lookups, the argument is not uppercased here. Only an exact match
     * with the stored text finds the pole.
     */
    public ItemDetails getPosteByPlaqueta(String p) {
        String query = "SELECT p.poste_uid,p.longitude,p.latitude,p.plaqueta,p.tipo_logradouro_id" +
                ",p.classificacao_via_id,p.circuito_id,p.unidade_iluminacao_id,p.base_id" +
                ",p.material_condutor_id,p.bitola_condutor_id,p.isolamento_condutor_id" +
                ",p.equipamento_id,p.logradouro_id,p.logradouro,p.numero,p.cep" +
                ",p.bairro_id,p.bairro,p.referencia,p.municipio_id,p.posicao_id" +
                ",p.alimentacao_id,p.calcamento_id,p.largura_via,p.tipo_poste_id" +
                ",p.altura,p.comando_id,p.tipo_medicao_id,p.medicao_descricao" +
                ",p.nivel_acesso_id,p.data_criacao,p.is_recem_criado,p.obra_inicial_id" +
                ",p.is_sem_iluminacao,p.is_desinstalado,p.historico_plaqueta,p.plaqueta_poste_em_campo" +
                ",p.quantidade_faixa_rolamento,p.largura_calcada,p.distancia_entre_poste,p.recuo_poste_calcada" +
                ",p.estado_conservacao_placa_id" +
                ",tpl.descricao d1,cvia.descricao d2,cir.descricao d3,undIl.descricao d4" +
                ",bs.descricao d5,mt.descricao d6,bi.descricao d7,iso.descricao d8" +
                ",eq.descricao d9,po.descricao d10,al.descricao d11,ca.descricao d12" +
                ",pos.descricao d13,com.descricao d14,me.descricao d15,ni.descricao d16" +
                ",tecpr.descricao d17" +
                " FROM tbPoste p" +
                " LEFT JOIN tbLogradouro tl ON p.logradouro_id = tl.id" +
                " LEFT JOIN tbTipoEstadoConservacaoPlaqueta tecpr ON p.estado_conservacao_placa_id = tecpr.id" +
                " LEFT JOIN tbTipoLogradouro tpl ON p.tipo_logradouro_id = tpl.id" +
                " LEFT JOIN tbBairro br ON p.bairro_id = br.id" +
                " LEFT JOIN tbClassificaoVia cvia ON p.classificacao_via_id = cvia.id" +
                " LEFT JOIN tbTipoCircuito cir ON p.circuito_id = cir.id" +
                " LEFT JOIN tbTipoUnidadeIluminacao  undIl ON p.unidade_iluminacao_id = undIl.id" +
                " LEFT JOIN tbTipoBase bs ON p.base_id = bs.id" +
                " LEFT JOIN tbMaterialCondutor mt ON p.material_condutor_id = mt.id" +
                " LEFT JOIN tbTipoBitalaCondutora bi ON p.bitola_condutor_id = bi.id" +
                " LEFT JOIN tbTipoIsolamentoCondutor iso ON p.isolamento_condutor_id = iso.id" +
                " LEFT JOIN tbTipoEquipamento eq ON p.equipamento_id = eq.id" +
                " LEFT JOIN tbPosicaoPoste po ON p.posicao_id = po.id_posicaoPoste" +
                " LEFT JOIN tbTipoAlimentacao al ON p.alimentacao_id = al.id" +
                " LEFT JOIN tbCalcamento ca ON p.calcamento_id = ca.id" +
                " LEFT JOIN tbTipoPoste pos ON p.tipo_poste_id = pos.id" +
                " LEFT JOIN tbTipoComando com ON p.comando_id = com.id" +
                " LEFT JOIN tbTipoMedicao me ON p.tipo_medicao_id = me.id" +
                " LEFT JOIN tbNivelAcesso ni ON p.nivel_acesso_id = ni.id" +
                " WHERE p.plaqueta = " + DatabaseHelper.quoteSql(p);
        return queryOne(query);
    }

    /**
     * LIMIT 1 without ORDER BY returns whichever row SQLite produces first, so the result is one
     * pole's position, not a chosen one. This method builds geo.GeoPoint, a different type from
     * the imported GeoPoint used by the other location queries.
     */
    public geo.GeoPoint getFirstCoordinates() {
        geo.GeoPoint coordenada = null;
        String query = "SELECT latitude, longitude FROM tbPoste LIMIT 1";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                double lat = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                double lng = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                coordenada = new geo.GeoPoint(lat, lng);
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return coordenada;
    }

    /**
     * The bounds are inclusive on both axes. For example, latStart -10 and latEnd -9 include a
     * pole at -9.5 and one at exactly -9. The bounds are compared as plain numbers, so a box with
     * lngStart greater than lngEnd matches nothing.
     */
    public List<GeoPoint> queryPostesInBounds(double latStart, double latEnd, double lngStart, double lngEnd) {
        String query = "SELECT p.poste_uid ,p.latitude ,p.longitude ,p.plaqueta" +
                " FROM tbPoste AS p " +
                " WHERE (p.latitude >= " + latStart + " AND p.latitude <= " + latEnd + ")" +
                " AND (p.longitude >= " + lngStart + " AND p.longitude <= " + lngEnd + ")";
        return queryLocalizacoes(query);
    }

    /**
     * The WHERE on a pt column means only poles that have a link row come back, despite the LEFT
     * JOIN. A pole with several attached links appears once per link.
     */
    public List<GeoPoint> queryPostesComTransformadorAnexo() {
        String query = "SELECT p.poste_uid ,p.latitude ,p.longitude ,p.plaqueta" +
                " FROM tbPoste AS p " +
                " LEFT JOIN rlPosteTransformador pt ON p.poste_uid = pt.poste_id" +
                " WHERE pt.is_transformador_anexo = " + DatabaseHelper.boolToInt(true);
        return queryLocalizacoes(query);
    }

    public List<GeoPoint> queryLocalizacoesRecemCriados(Integer obraId) {
        String query = "SELECT p.poste_uid ,p.latitude ,p.longitude ,p.plaqueta" +
                " FROM tbPoste AS p " +
                " WHERE is_recem_criado = " + DatabaseHelper.boolToInt(true) +
                (obraId != null ? " AND obra_inicial_id = " + obraId : "");
        return queryLocalizacoes(query);
    }

    /**
     * A null transformadorId produces "= null", which matches no row and returns an empty list.
     */
    public List<GeoPoint> queryPostesByTransformador(Integer transformadorId) {
        String query = "SELECT p.poste_uid ,p.latitude ,p.longitude ,p.plaqueta" +
                " FROM tbPoste AS p " +
                " LEFT JOIN rlPosteTransformador pt " +
                " ON p.poste_uid = pt.poste_id" +
                " WHERE pt.transformador_id = " + transformadorId;
        return queryLocalizacoes(query);
    }

    /**
     * Exact-text plaqueta match, with no uppercasing. Returns null when the pole is unknown, its
     * history is NULL, or the query fails.
     */
    public String getHistoricoPlaqueta(String plaqueta) {
        String query = "SELECT historico_plaqueta FROM tbPoste WHERE plaqueta=" + DatabaseHelper.quoteSql(plaqueta);
        String s = null;

        Cursor cursor = database.rawQuery(query, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                s = cursor.getString(cursor.getColumnIndexOrThrow("historico_plaqueta"));
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return s;
    }

    /**
     * The address fields hold pole data under unrelated names. street gets plaqueta, city gets
     * logradouro, postalCode gets bairro, phone gets numero, country gets cep, and region gets the
     * access level description. A ContactDetails is returned even when no row matches.
     */
    public ContactDetails getPosteResumoEndereco(Integer posteUid) {
        String query = "SELECT p.plaqueta, p.logradouro, p.bairro, p.numero, p.cep, tn.descricao" +
                " FROM tbPoste p " +
                " LEFT JOIN tbNivelAcesso tn ON p.nivel_acesso_id = tn.id" +
                " WHERE p.poste_uid = " + posteUid;

        Cursor cursor = database.rawQuery(query, null);

        ContactDetails address = new ContactDetails();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                address.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
                address.setCity(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
                address.setPostalCode(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
                address.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                address.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
                address.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return address;
    }

    /**
     * Looks up the pole by poste_uid. Column reading is shared with getEnderecoByPlaqueta through
     * queryEnderecoCompleto.
     */
    public ItemDetails getEnderecoByUid(Integer poste_uid) {
        String query = "SELECT p.tipo_logradouro_id, p.logradouro_id ,p.logradouro ,p.bairro_id" +
                ", p.bairro, p.numero, p.referencia, p.cep, t.descricao" +
                " FROM tbPoste p" +
                " LEFT JOIN tbTipoLogradouro t ON p.tipo_logradouro_id = t.id" +
                " WHERE p.poste_uid = " + poste_uid;
        return queryEnderecoCompleto(query);
    }

    /**
     * Uses an exact plaqueta match, not uppercased, so a lowercase argument misses an uppercase
     * stored value.
     */
    public ItemDetails getEnderecoByPlaqueta(String plaqueta) {
        String query = "SELECT p.tipo_logradouro_id, p.logradouro_id ,p.logradouro ,p.bairro_id" +
                ", p.bairro, p.numero, p.referencia, p.cep, t.descricao" +
                " FROM tbPoste p" +
                " LEFT JOIN tbTipoLogradouro t ON p.tipo_logradouro_id = t.id" +
                " WHERE p.plaqueta = " + DatabaseHelper.quoteSql(plaqueta);
        return queryEnderecoCompleto(query);
    }

    /**
     * Called inside insertPostesBasico's transaction. Each product becomes one row with quantity 1
     * and only is_produto_herdado set true. The three lamp columns are filled only when a lamp
     * part exists; otherwise they are left out and take their defaults.
     */
    private void insertPosteProdutos(List<PosteAssignment> produtos, Integer posteId) {
        for (PosteAssignment p : produtos) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("u_id", p.getId());
            contentValues.put("poste_id", posteId);
            contentValues.put("produto_id", p.getProductId());
            contentValues.put("fabricante_id", p.getManufacturerId());
            contentValues.put("poste_produto_posicao_id", p.getPosteProductPositionId());
            contentValues.put("quantidade_usada", 1.0);
            contentValues.put("serial", p.getSerial());
            if (p.getPosteProductLamp() != null) {
                contentValues.put("lampada_tipo_cadastro_id", p.getPosteProductLamp().getRegistrationTypeId());
                contentValues.put("lampada_quantidade_horas_ligada", p.getPosteProductLamp().getHoursOn());
                contentValues.put("tipo_lampada_id", p.getPosteProductLamp().getLampTypeId());
            }
            contentValues.put("is_incluido_constava_no_poste", DatabaseHelper.boolToInt(false));
            contentValues.put("is_produto_herdado", DatabaseHelper.boolToInt(true));
            contentValues.put("is_produto_removido", DatabaseHelper.boolToInt(false));
            contentValues.put("is_produto_recemcriado", DatabaseHelper.boolToInt(false));
            contentValues.put("is_retirado_nao_cadastrado", DatabaseHelper.boolToInt(false));

            database.insert("rlProdutoPoste", null, contentValues);
        }
    }

    /**
     * Same row mapping as insertPosteProdutos, with each PosteAssignment read through its
     * PosteAssignment accessors.
     */
    private void insertObraProdutos(List<PosteAssignment> produtos, Integer posteId) {
        // Called once per pole inside insertOrReplaceObra's transaction, after that method has
        // deleted the pole's earlier product rows.
        for (PosteAssignment p : produtos) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("u_id", p.getId());
            contentValues.put("poste_id", posteId);
            contentValues.put("produto_id", p.getProductId());
            contentValues.put("fabricante_id", p.getManufacturerId());
            contentValues.put("poste_produto_posicao_id", p.getPosteProductPositionId());
            contentValues.put("quantidade_usada", 1.0);
            contentValues.put("serial", p.getSerial());
            if (p.getPosteProductLamp() != null) {
                contentValues.put("lampada_tipo_cadastro_id", p.getPosteProductLamp().getRegistrationTypeId());
                contentValues.put("lampada_quantidade_horas_ligada", p.getPosteProductLamp().getHoursOn());
                contentValues.put("tipo_lampada_id", p.getPosteProductLamp().getLampTypeId());
            }
            contentValues.put("is_incluido_constava_no_poste", DatabaseHelper.boolToInt(false));
            contentValues.put("is_produto_herdado", DatabaseHelper.boolToInt(true));
            contentValues.put("is_produto_removido", DatabaseHelper.boolToInt(false));
            contentValues.put("is_produto_recemcriado", DatabaseHelper.boolToInt(false));
            contentValues.put("is_retirado_nao_cadastrado", DatabaseHelper.boolToInt(false));

            // A row that conflicts on a constraint makes insert return -1 instead of throwing, so
            // the remaining products and the surrounding transaction go on.
            database.insert("rlProdutoPoste", null, contentValues);
        }
    }

    private ItemDetails queryEnderecoCompleto(String query) {
        ItemDetails address = null;
        Cursor cursor = database.rawQuery(query, null);
        try {
            // On a fresh cursor moveToNext lands on the first row, just as moveToFirst would. The
            // ids are read with getInt, so a pole with a NULL bairro_id comes back with bairroId
            // 0, not null. brand holds the tbTipoLogradouro description.
            if (cursor != null && cursor.moveToNext()) {
                address = new ItemDetails();
                address.setTipoLogradouroId(cursor.getInt(cursor.getColumnIndexOrThrow("tipo_logradouro_id")));
                address.setBrand(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                address.setLogradouroId(cursor.getInt(cursor.getColumnIndexOrThrow("logradouro_id")));
                address.setLogradouro(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
                address.setBairroId(cursor.getInt(cursor.getColumnIndexOrThrow("bairro_id")));
                address.setBairro(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
                address.setNumero(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                address.setCep(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
                address.setReferencia(cursor.getString(cursor.getColumnIndexOrThrow("referencia")));
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return address;
    }

    /**
     * Each row becomes a GeoPoint built from its latitude, longitude, poste_uid and plaqueta. No
     * match gives an empty list. An exception mid-way returns the points built before it.
     */
    private List<GeoPoint> queryLocalizacoes(String query) {
        List<GeoPoint> items = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    double lat = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                    double lng = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                    Integer uid = cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid"));
                    String plaqueta = cursor.getString(cursor.getColumnIndexOrThrow("plaqueta"));
                    items.add(new GeoPoint(lat, lng, uid, plaqueta));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("tbPoste", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
