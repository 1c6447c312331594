/*
 * Reads and writes the rows of rlOrdemObraPosteEditado through one shared instance that gets its
 * `database` handle from BasePosteRepository. The insert text is built statically from an
 * ItemDetails by appending the base class's values clause. Each lookup concatenates a raw SQL
 * string, runs rawQuery, maps only the first row and closes the cursor in a finally block.
 * findByPlaqueta turns a row into an Installation and asks PoleTransformerDao for the attached
 * transformer. findDetalhe joins the lookup tables to collect display descriptions, and
 * findLastClosedPosteUid picks the pole of the latest closed order for a work. Errors raised while
 * reading rows are logged under the table name rather than thrown, so callers see false, null, 0
 * or a partly filled object.
 */
package app.dao4;

import app.db.DatabaseHelper;
import app.model4.ItemDetails;
import model2.Installation;
import ui.componentes.DateUtils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class PosteEditadoDao extends BasePosteRepository {

    /**
     * Holds the one instance handed out by getInstance; once set it is never replaced, so only the
     * context from the first call is passed to the superclass.
     */
    private static PosteEditadoDao instance;

    /**
     * Protected rather than private, so subclasses can still call it while other callers go
     * through getInstance.
     */
    protected PosteEditadoDao(Context context) {
        super(context);
    }

    /**
     * Builds the instance on the first call only; later calls return that same object and ignore
     * their own context argument.
     */
    public static PosteEditadoDao getInstance(Context context) {
        if (instance == null) {
            instance = new PosteEditadoDao(context);
        }
        return instance;
    }

    /**
     * INSERT OR REPLACE makes SQLite delete a row whose unique key conflicts with the new one and
     * then insert, instead of failing. toInsertValues is appended straight after the table name
     * with no separator, so its text must start with whatever follows the table name in the
     * statement.
     */
    public static String buildInsertSql(ItemDetails poste) {
        return "INSERT OR REPLACE INTO rlOrdemObraPosteEditado" +
                BasePosteRepository.toInsertValues(poste);
    }

    /**
     * Answers whether some row other than installationId already carries the given field plate.
     * The argument is uppercased before quoting, so "ab12" is looked up as "AB12". A null number
     * throws NullPointerException before any query runs. A null installationId becomes the text
     * "poste_uid != null", which SQL evaluates to NULL, so no row matches and the result is false.
     */
    public boolean existsOtherPoste(Integer installationId, String number) {
        String sql = "SELECT poste_uid FROM rlOrdemObraPosteEditado WHERE plaqueta_poste_em_campo="
                + DatabaseHelper.quoteSql(number.toUpperCase())
                + " AND poste_uid != " + installationId;

        // The query runs outside the try block, so an SQL error here propagates to the caller and
        // is not logged. Only errors from moving the cursor are caught below.
        Cursor cursor = database.rawQuery(sql, null);
        boolean exists = false;
        if (cursor != null) {
            try {
                // Any returned row is enough; the row's contents are never read.
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("rlOrdemObraPosteEditado", e.getMessage());
                } else {
                    Log.e("rlOrdemObraPosteEditado", "Ocorreu um erro");
                }
            } finally {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Looks a pole up by its plaqueta column, not by the field plate used in existsOtherPoste, and
     * returns null when no row matches. The LEFT JOIN keeps poles that have no
     * rlPosteTransformador row, with the two transformer columns then NULL. A pole with several
     * transformer rows yields several result rows, and only the first is mapped.
     */
    public Installation findByPlaqueta(String plaqueta) {
        String sql =
                "SELECT " +
                "p.poste_uid," +
                "p.longitude," +
                "p.latitude," +
                "p.plaqueta," +
                "p.tipo_logradouro_id," +
                "p.classificacao_via_id," +
                "p.circuito_id," +
                "p.unidade_iluminacao_id," +
                "p.base_id," +
                "p.material_condutor_id," +
                "p.bitola_condutor_id," +
                "p.isolamento_condutor_id," +
                "p.equipamento_id," +
                "p.logradouro_id," +
                "p.logradouro," +
                "p.numero," +
                "p.cep," +
                "p.bairro_id," +
                "p.bairro," +
                "p.referencia," +
                "p.municipio_id," +
                "p.posicao_id," +
                "p.alimentacao_id," +
                "p.calcamento_id," +
                "p.largura_via," +
                "p.tipo_poste_id," +
                "p.altura," +
                "p.comando_id," +
                "p.tipo_medicao_id," +
                "p.medicao_descricao," +
                "p.nivel_acesso_id," +
                "p.data_criacao," +
                "p.is_recem_criado," +
                "p.obra_inicial_id," +
                "p.is_sem_iluminacao," +
                "p.is_desinstalado," +
                "p.historico_plaqueta," +
                "p.plaqueta_poste_em_campo," +
                "p.quantidade_faixa_rolamento," +
                "p.largura_calcada," +
                "p.distancia_entre_poste," +
                "p.recuo_poste_calcada," +
                "p.estado_conservacao_placa_id, " +
                "pt.transformador_id, " +
                "pt.is_transformador_anexo " +
                "FROM rlOrdemObraPosteEditado p " +
                "LEFT JOIN rlPosteTransformador pt ON p.poste_uid = pt.poste_id " +
                "WHERE p.plaqueta = " + DatabaseHelper.quoteSql(plaqueta);

        Installation i = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // on a read error the partly filled object is returned
                i = new Installation();
                // Built once, before the mapping, and used only when data_criacao is NULL.
                String defaultDate = new DateUtils().buildDates().getAbout();
                // The id is set first because the transformer lookup at the end reads it back
                // through getId.
                i.setId(cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid")));
                i.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                i.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                i.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
                i.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
                i.setStreetNumber(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                // Kept as three states: NULL (including when the join found no transformer row)
                // gives null, and otherwise the stored int is converted with intToBool.
                i.setHasAttachedTransformer(
                        cursor.isNull(cursor.getColumnIndexOrThrow("is_transformador_anexo"))
                                ? null
                                : DatabaseHelper.intToBool(
                                        cursor.getInt(
                                                cursor.getColumnIndexOrThrow(
                                                        "is_transformador_anexo"))));
                // The nullable foreign keys go through isNull, so a missing key becomes null
                // rather than whatever getInt returns for a NULL column.
                i.setStreetId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("logradouro_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("logradouro_id")));
                i.setNeighborhoodId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("bairro_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("bairro_id")));
                i.setStreetTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("tipo_logradouro_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_logradouro_id")));
                i.setRoadTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("classificacao_via_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("classificacao_via_id")));
                i.setCircuitTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("circuito_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("circuito_id")));
                i.setLightingUnitTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("unidade_iluminacao_id"))
                                ? null
                                : cursor.getInt(
                                        cursor.getColumnIndexOrThrow("unidade_iluminacao_id")));
                i.setBaseTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("base_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("base_id")));
                i.setConductorMaterialTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("material_condutor_id"))
                                ? null
                                : cursor.getInt(
                                        cursor.getColumnIndexOrThrow("material_condutor_id")));
                i.setConductorGaugeTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("bitola_condutor_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("bitola_condutor_id")));
                i.setConductorInsulationTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("isolamento_condutor_id"))
                                ? null
                                : cursor.getInt(
                                        cursor.getColumnIndexOrThrow("isolamento_condutor_id")));
                i.setEquipmentTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("equipamento_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("equipamento_id")));
                i.setPositionTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                i.setPowerSupplyTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("alimentacao_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("alimentacao_id")));
                i.setPavementTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("calcamento_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("calcamento_id")));
                i.setPoleMaterialTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("tipo_poste_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_poste_id")));
                i.setConnectionTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("comando_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("comando_id")));
                i.setMeasurementTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("tipo_medicao_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("tipo_medicao_id")));
                i.setMeasurementData(
                        cursor.getString(cursor.getColumnIndexOrThrow("medicao_descricao")));
                i.setAccessLevelTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("nivel_acesso_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("nivel_acesso_id")));
                i.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
                i.setNeighborhood(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
                i.setReference(cursor.getString(cursor.getColumnIndexOrThrow("referencia")));
                // Read without an isNull check, so a NULL municipality arrives as getInt's value
                // for NULL, not as null. largura_via below is read the same way with getDouble.
                i.setMunicipalityId(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
                i.setWidth(
                        cursor.getDouble(cursor.getColumnIndexOrThrow("largura_via")));
                // A NULL height becomes 0.0, while the sidewalk, spacing and setback measures
                // further down become null.
                i.setHeight(
                        cursor.isNull(cursor.getColumnIndexOrThrow("altura"))
                                ? 0.0
                                : cursor.getDouble(cursor.getColumnIndexOrThrow("altura")));
                i.setPlateConditionTypeId(
                        cursor.isNull(cursor.getColumnIndexOrThrow("estado_conservacao_placa_id"))
                                ? null
                                : cursor.getInt(cursor.getColumnIndexOrThrow("estado_conservacao_placa_id")));
                i.setFieldPoleNumber(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta_poste_em_campo")));
                i.setLanesCount(cursor.isNull(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento"))
                        ? null : cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")));
                i.setSidewalkWidth(cursor.isNull(cursor.getColumnIndexOrThrow("largura_calcada"))
                        ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("largura_calcada")));
                i.setPoleSpacing(cursor.isNull(cursor.getColumnIndexOrThrow("distancia_entre_poste"))
                        ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("distancia_entre_poste")));
                i.setSetback(cursor.isNull(cursor.getColumnIndexOrThrow("recuo_poste_calcada"))
                        ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("recuo_poste_calcada")));
                // Example: when data_criacao is NULL, the creation date is the value prepared in
                // defaultDate; otherwise it is the stored string as is.
                i.setCreationDate(cursor.isNull(
                        cursor.getColumnIndexOrThrow("data_criacao"))
                        ? defaultDate
                        : cursor.getString(cursor.getColumnIndexOrThrow("data_criacao")));
                // obra_inicial_id and the two flags below are read without isNull, so NULL values
                // arrive as getInt's result for NULL before conversion.
                i.setInitialWorkId(cursor.getInt(cursor.getColumnIndexOrThrow("obra_inicial_id")));
                i.setUnlit(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_sem_iluminacao"))));
                i.setUninstalled(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_desinstalado"))));
                // The transformer id is read only when the attached flag is present and false.
                // Example: is_transformador_anexo = 0 gives false, so transformador_id is read; a
                // value of 1 or NULL leaves the id null.
                Integer transformerId = null;
                if (i.getHasAttachedTransformer() != null && !i.getHasAttachedTransformer()) {
                    transformerId = cursor.getInt(cursor.getColumnIndexOrThrow("transformador_id"));
                }
                i.setTransformerId(transformerId);
                // The attached transformer is fetched in a separate query keyed by the pole id set
                // above, through PoleTransformerDao's shared instance.
                PoleTransformerDao transformerDao = PoleTransformerDao.getInstance(null);
                i.setTransformer(transformerDao.findAnexoTransformerByPoste(i.getId()));
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("rlOrdemObraPosteEditado", e.getMessage());
            } else {
                Log.e("rlOrdemObraPosteEditado", "Ocorreu um erro");
            }
        } finally {
            // The cursor is still null here if rawQuery itself threw, so the check is needed
            // before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return i;
    }

    /**
     * Collects the display descriptions of one pole's attributes, or returns null when no row has
     * this poste_uid. Every lookup table names its text column descricao, so each join's
     * description is aliased d1 to d15 to keep the result columns distinct. The position table is
     * joined on id_posicaoPoste while the others use id. A null posteUid turns into "= null",
     * which matches nothing.
     */
    public ItemDetails findDetalhe(Integer posteUid){
        String sqlDetalhe = "SELECT " +
                "p.classificacao_via_id, " +
                "p.circuito_id, " +
                "p.unidade_iluminacao_id, " +
                "p.base_id, " +
                "p.material_condutor_id, " +
                "p.bitola_condutor_id, " +
                "p.isolamento_condutor_id, " +
                "p.equipamento_id, " +
                "p.posicao_id, " +
                "p.alimentacao_id, " +
                "p.calcamento_id, " +
                "p.largura_via, " +
                "p.tipo_poste_id, " +
                "p.altura, " +
                "p.comando_id, " +
                "p.tipo_medicao_id, " +
                "p.medicao_descricao, " +
                "p.nivel_acesso_id, " +
                "p.quantidade_faixa_rolamento, " +
                "p.largura_calcada, " +
                "p.distancia_entre_poste, " +
                "p.recuo_poste_calcada," +
                "cvia.descricao d1," +
                "cir.descricao d2," +
                "undIl.descricao d3," +
                "bs.descricao d4," +
                "mt.descricao d5," +
                "bi.descricao d6," +
                "iso.descricao d7," +
                "eq.descricao d8," +
                "po.descricao d9," +
                "al.descricao d10," +
                "ca.descricao d11," +
                "pos.descricao d12," +
                "com.descricao d13," +
                "me.descricao d14," +
                "ni.descricao d15 " +
                " FROM rlOrdemObraPosteEditado p" +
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
                " WHERE p.poste_uid = " + posteUid;

        ItemDetails itemDetails = null;
        // As in existsOtherPoste, an error while running the query escapes the try block and
        // reaches the caller unlogged.
        Cursor cursor = database.rawQuery(sqlDetalhe, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()){
                    itemDetails = new ItemDetails();
                    // The d-aliases are not mapped in order. For example, d1 (road class) goes to
                    // size, d9 (position) to model and d11 (pavement) to title.
                    itemDetails.setSize(cursor.getString(cursor.getColumnIndexOrThrow("d1")));
                    // For position, pavement, command, conductor material and measurement type, a
                    // NULL id gives "", while a set id with no matching lookup row gives null from
                    // the NULL description. Example: calcamento_id NULL gives title "";
                    // calcamento_id 7 with no tbCalcamento row gives null. The other descriptions
                    // pass NULL straight through as null.
                    itemDetails.setModel(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d9")));
                    itemDetails.setTitle(cursor.isNull(cursor.getColumnIndexOrThrow("calcamento_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d11")));
                    itemDetails.setTag(cursor.getString(cursor.getColumnIndexOrThrow("d15")));
                    itemDetails.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("d12")));
                    itemDetails.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("d10")));
                    itemDetails.setMaterial(cursor.getString(cursor.getColumnIndexOrThrow("d2")));
                    itemDetails.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("d3")));
                    itemDetails.setSku(cursor.getString(cursor.getColumnIndexOrThrow("d4")));
                    itemDetails.setCode(cursor.getString(cursor.getColumnIndexOrThrow("d8")));
                    itemDetails.setLabel(cursor.isNull(cursor.getColumnIndexOrThrow("comando_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d13")));
                    itemDetails.setThumbnailUrl(cursor.isNull(cursor.getColumnIndexOrThrow("material_condutor_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d5")));
                    itemDetails.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("d6")));
                    itemDetails.setNotes(cursor.getString(cursor.getColumnIndexOrThrow("d7")));
                    itemDetails.setLink(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_medicao_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d14")));
                    itemDetails.setMeasurementData(cursor.getString(cursor.getColumnIndexOrThrow("medicao_descricao")));
                    // Height is read with getDouble and no isNull check, while width, spacing,
                    // sidewalk, setback and lanes below turn NULL into null.
                    itemDetails.setHeight(cursor.getDouble(cursor.getColumnIndexOrThrow("altura")));
                    // Unlike findByPlaqueta, a NULL largura_via here gives null width instead of
                    // getDouble's value for NULL.
                    itemDetails.setWidth(cursor.isNull(cursor.getColumnIndexOrThrow("largura_via")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("largura_via")));
                    itemDetails.setPoleSpacing(cursor.isNull(cursor.getColumnIndexOrThrow("distancia_entre_poste")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("distancia_entre_poste")));
                    itemDetails.setSidewalkWidth(cursor.isNull(cursor.getColumnIndexOrThrow("largura_calcada")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("largura_calcada")));
                    itemDetails.setSetback(cursor.isNull(cursor.getColumnIndexOrThrow("recuo_poste_calcada")) ? null : cursor.getDouble(cursor.getColumnIndexOrThrow("recuo_poste_calcada")));
                    itemDetails.setLanesCount(cursor.isNull(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")));
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("rlOrdemObraPosteEditado", e.getMessage());
                } else {
                    Log.e("rlOrdemObraPosteEditado", "Ocorreu um erro");
                }
            } finally {
                cursor.close();
            }
        }
        return itemDetails;
    }

    /**
     * Returns the poste_uid of the most recently closed service order for the given work, or 0
     * when none exists. The WHERE on os.status needs a matching tbOrdemServico row, so that join
     * drops poles without an order despite being written as LEFT. Rows are sorted by closing date,
     * then closing time, both descending, and LIMIT 1 keeps the newest. obra_id and the closing
     * columns are not qualified, so SQLite resolves them to whichever joined table defines them.
     */
    public int findLastClosedPosteUid(int obraId) {
        String sql = "SELECT poste_uid " +
                "FROM rlOrdemObraPosteEditado pe " +
                " LEFT JOIN tbOrdemServico os ON os.poste_id = pe.poste_uid " +
                "LEFT JOIN tbFechamentoOrdem fo ON fo.u_id = os.u_id " +
                "WHERE os.status = 'FECHADO' " +
                "AND obra_id = " + obraId + " " +
                "ORDER BY data_fechamento DESC, hora_fechamento DESC LIMIT 1";
        Integer posteUid = null;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()){
                    posteUid = cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid"));
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("rlOrdemObraPosteEditado", e.getMessage());
                } else {
                    // The equals test compares a non-empty literal with "", so it is false and the
                    // fallback message "Ocorreu um erro" is what gets logged.
                    Log.e("rlOrdemObraPosteEditado", "Ocorreu un erro".equals("") ? "" : "Ocorreu um erro");
                }
            } finally {
                cursor.close();
            }
        }
        // A missing row maps to 0, so a stored poste_uid of 0 cannot be told apart from "no closed
        // order".
        return posteUid == null ? 0 : posteUid.intValue();
    }

}
