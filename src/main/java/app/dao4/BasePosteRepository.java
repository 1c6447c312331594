/*
 * Stores pole records in an SQLite table through SQL text built by hand, and reads them back.
 * Writing goes through two static builders: toInsertValues turns an ItemDetails into a column list
 * with a matching VALUES tuple, and toKeyValueString turns a PoleAttributes into comma-separated
 * column=value pairs for a SET clause. Reading goes the other way: a subclass passes a complete
 * SELECT to queryOne or queryList. Those run it with rawQuery on the database field, turn each row
 * into an ItemDetails through mapCursor, and close the cursor on every path. Text values pass
 * through DatabaseHelper.quoteSql, and flags pass through boolToInt and intToBool, so booleans are
 * stored as integers.
 */
package app.dao4;

import app.dao2.PolePhotoDao;
import app.db.DatabaseHelper;
import app.model4.ItemDetails;
import model2.PoleAttributes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract, but it declares no abstract methods; subclasses supply the full query text and the
 * statement prefixes that the builders' output is placed into.
 */
public abstract class BasePosteRepository {

    /**
     * Opened once in the constructor and read by queryOne and queryList; being protected,
     * subclasses can also run their own statements on it.
     */
    protected final SQLiteDatabase database;

    /**
     * Takes a Context only to reach DatabaseHelper; nothing in this class ever closes the database
     * it opens here.
     */
    protected BasePosteRepository(final Context context) {
        // Obter a instância do DatabaseHelper
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        // Obter a instância gravável do banco de dados
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Builds the part of an INSERT that follows the table name. It starts with the parenthesised
     * column list and ends with the closing parenthesis of VALUES, so a caller must put INSERT
     * INTO and a table name in front. Values are positional and the nth value lands in the nth
     * column, so a column must be added or moved in the list and in the appends at the same place.
     */
    public static String toInsertValues(final ItemDetails poste) {

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" (");
        // 43 columns, matched one for one by the 43 values appended below; poste_uid takes
        // getId(), is_recem_criado takes getInStock() and historico_plaqueta takes getCaption().
        stringBuilder.append(
                "poste_uid,plaqueta,logradouro_id,logradouro,numero,cep,bairro_id,bairro,municipio_id,latitude,longitude,is_sem_iluminacao,is_desinstalado,referencia,altura,calcamento_id,comando_id,tipo_poste_id,nivel_acesso_id,tipo_medicao_id,medicao_descricao,posicao_id,base_id,classificacao_via_id,circuito_id,material_condutor_id,bitola_condutor_id,isolamento_condutor_id,unidade_iluminacao_id,alimentacao_id,equipamento_id,data_criacao,largura_via,tipo_logradouro_id,obra_inicial_id,is_recem_criado,historico_plaqueta,estado_conservacao_placa_id,plaqueta_poste_em_campo,quantidade_faixa_rolamento,largura_calcada,distancia_entre_poste,recuo_poste_calcada");
        stringBuilder.append(") VALUES (");
        stringBuilder.append(poste.getId());
        stringBuilder.append(",");
        // getNumber must not be null, because toUpperCase is called on it; a number of abc12 is
        // written as ABC12 before it is quoted.
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getNumber().toUpperCase()));
        stringBuilder.append(",");
        // Numbers are appended as Java text, for example 12.5 for a double; if a getter returns a
        // null wrapper object, the bare word null is written, which SQLite reads as NULL.
        stringBuilder.append(poste.getStreetId());
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getAddress()));
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getStreetNumber()));
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getZipCode()));
        stringBuilder.append(",");
        stringBuilder.append(poste.getNeighborhoodId());
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getNeighborhood()));
        stringBuilder.append(",");
        stringBuilder.append(poste.getMunicipalityId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getLatitude());
        stringBuilder.append(",");
        stringBuilder.append(poste.getLongitude());
        stringBuilder.append(",");
        // boolToInt turns flags into integers here, and mapCursor reads the same columns back with
        // intToBool.
        stringBuilder.append(DatabaseHelper.boolToInt(poste.isUnlit()));
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.boolToInt(poste.isUninstalled()));
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getReference()));
        stringBuilder.append(",");
        stringBuilder.append(poste.getHeight());
        stringBuilder.append(",");
        stringBuilder.append(poste.getPavementTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getConnectionTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getPoleMaterialTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getAccessLevelTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getMeasurementTypeId());
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getMeasurementData()));
        stringBuilder.append(",");
        stringBuilder.append(poste.getPositionTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getBaseTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getRoadTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getCircuitTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getConductorMaterialTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getConductorGaugeTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getConductorInsulationTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getLightingUnitTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getPowerSupplyTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getEquipmentTypeId());
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getCreationDate()));
        stringBuilder.append(",");
        stringBuilder.append(poste.getWidth());
        stringBuilder.append(",");
        stringBuilder.append(poste.getStreetTypeId());
        stringBuilder.append(",");
        stringBuilder.append(poste.getInitialWorkId());
        stringBuilder.append(",");
        // getInStock must return a non-null value, since booleanValue is called on it; the result
        // fills is_recem_criado.
        stringBuilder.append(DatabaseHelper.boolToInt(poste.getInStock().booleanValue()));
        stringBuilder.append(",");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getCaption()));
        stringBuilder.append(",");
        stringBuilder.append(poste.getPlateConditionTypeId());
        stringBuilder.append(",");
        // The ternary has type String, so a missing field pole number appends the unquoted word
        // null (SQL NULL), while a present one is upper-cased and quoted like plaqueta.
        stringBuilder.append(poste.getFieldPoleNumber() != null ? DatabaseHelper.quoteSql(poste.getFieldPoleNumber().toUpperCase()) : null);
        stringBuilder.append(",");
        stringBuilder.append(poste.getLanesCount());
        stringBuilder.append(",");
        stringBuilder.append(poste.getSidewalkWidth());
        stringBuilder.append(",");
        stringBuilder.append(poste.getPoleSpacing());
        stringBuilder.append(",");
        stringBuilder.append(poste.getSetback());

        // The last value is followed only by this closing parenthesis, with no trailing separator.
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    // Função auxiliar para converter os atributos do poste em pares coluna=valor
    protected static String toKeyValueString(final PoleAttributes poste) {
        // Produces the body of an UPDATE SET clause with no WHERE, so the caller adds both the
        // UPDATE prefix and the row filter. The text looks like
        // plaqueta=...,logradouro=...,municipio_id=7,... with a comma between pairs and none after
        // the last.
        final StringBuilder stringBuilder = new StringBuilder();

        // poste_uid, logradouro_id, bairro_id, is_recem_criado and historico_plaqueta get no pair
        // here, so an UPDATE built from this text leaves those columns as they are.
        stringBuilder.append("plaqueta");
        stringBuilder.append("=");
        // Unlike in toInsertValues, plaqueta is written as returned and not upper-cased; only
        // plaqueta_poste_em_campo is upper-cased further down.
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getNumber()));
        stringBuilder.append(",");
        stringBuilder.append("logradouro");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getAddress()));
        stringBuilder.append(",");
        stringBuilder.append("numero");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getStreetNumber()));
        stringBuilder.append(",");
        stringBuilder.append("cep");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getZipCode()));
        stringBuilder.append(",");
        stringBuilder.append("bairro");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getNeighborhood()));
        stringBuilder.append(",");
        stringBuilder.append("municipio_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getMunicipalityId());
        stringBuilder.append(",");
        stringBuilder.append("latitude");
        stringBuilder.append("=");
        stringBuilder.append(poste.getLatitude());
        stringBuilder.append(",");
        stringBuilder.append("longitude");
        stringBuilder.append("=");
        stringBuilder.append(poste.getLongitude());
        stringBuilder.append(",");
        stringBuilder.append("is_sem_iluminacao");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.boolToInt(poste.isUnlit()));
        stringBuilder.append(",");
        stringBuilder.append("is_desinstalado");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.boolToInt(poste.isUninstalled()));
        stringBuilder.append(",");
        stringBuilder.append("referencia");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getReference()));
        stringBuilder.append(",");
        stringBuilder.append("altura");
        stringBuilder.append("=");
        stringBuilder.append(poste.getHeight());
        stringBuilder.append(",");
        stringBuilder.append("calcamento_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getPavementTypeId());
        stringBuilder.append(",");
        stringBuilder.append("comando_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getConnectionTypeId());
        stringBuilder.append(",");
        stringBuilder.append("tipo_poste_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getPoleMaterialTypeId());
        stringBuilder.append(",");
        stringBuilder.append("nivel_acesso_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getAccessLevelTypeId());
        stringBuilder.append(",");
        stringBuilder.append("tipo_medicao_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getMeasurementTypeId());
        stringBuilder.append(",");
        stringBuilder.append("medicao_descricao");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getMeasurementData()));
        stringBuilder.append(",");
        stringBuilder.append("posicao_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getPositionTypeId());
        stringBuilder.append(",");
        stringBuilder.append("base_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getBaseTypeId());
        stringBuilder.append(",");
        stringBuilder.append("classificacao_via_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getRoadTypeId());
        stringBuilder.append(",");
        stringBuilder.append("circuito_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getCircuitTypeId());
        stringBuilder.append(",");
        stringBuilder.append("material_condutor_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getConductorMaterialTypeId());
        stringBuilder.append(",");
        stringBuilder.append("bitola_condutor_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getConductorGaugeTypeId());
        stringBuilder.append(",");
        stringBuilder.append("isolamento_condutor_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getConductorInsulationTypeId());
        stringBuilder.append(",");
        stringBuilder.append("unidade_iluminacao_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getLightingUnitTypeId());
        stringBuilder.append(",");
        stringBuilder.append("alimentacao_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getPowerSupplyTypeId());
        stringBuilder.append(",");
        stringBuilder.append("equipamento_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getEquipmentTypeId());
        stringBuilder.append(",");
        stringBuilder.append("data_criacao");
        stringBuilder.append("=");
        stringBuilder.append(DatabaseHelper.quoteSql(poste.getCreationDate()));
        stringBuilder.append(",");
        stringBuilder.append("largura_via");
        stringBuilder.append("=");
        stringBuilder.append(poste.getWidth());
        stringBuilder.append(",");
        stringBuilder.append("tipo_logradouro_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getStreetTypeId());
        stringBuilder.append(",");
        stringBuilder.append("obra_inicial_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getInitialWorkId());
        stringBuilder.append(",");
        stringBuilder.append("estado_conservacao_placa_id");
        stringBuilder.append("=");
        stringBuilder.append(poste.getPlateConditionTypeId());
        stringBuilder.append(",");


        stringBuilder.append("plaqueta_poste_em_campo");
        stringBuilder.append("=");
        // Null handling matches toInsertValues: a null field pole number becomes the unquoted word
        // null, and any other value is upper-cased and quoted.
        stringBuilder.append(poste.getFieldPoleNumber() != null ? DatabaseHelper.quoteSql(poste.getFieldPoleNumber().toUpperCase()) : null);
        stringBuilder.append(",");
        stringBuilder.append("quantidade_faixa_rolamento");
        stringBuilder.append("=");
        stringBuilder.append(poste.getLanesCount());
        stringBuilder.append(",");
        stringBuilder.append("largura_calcada");
        stringBuilder.append("=");
        stringBuilder.append(poste.getSidewalkWidth());
        stringBuilder.append(",");
        stringBuilder.append("distancia_entre_poste");
        stringBuilder.append("=");
        stringBuilder.append(poste.getPoleSpacing());
        stringBuilder.append(",");
        stringBuilder.append("recuo_poste_calcada");
        stringBuilder.append("=");
        // Nothing is appended after the last value, so the caller can add its own WHERE clause
        // right after this text.
        stringBuilder.append(poste.getSetback());
        return stringBuilder.toString();
    }

    /**
     * Every column named here, d1..d17 included, must be in the query result.
     * getColumnIndexOrThrow throws otherwise, and queryOne and queryList log that and rethrow it.
     */
    protected ItemDetails mapCursor(final Cursor cursor) {
        // Fetched with a null argument and used only at the end, to attach photos to the mapped
        // pole.
        final PolePhotoDao polePhotoDao = PolePhotoDao.getInstance(null);
        final ItemDetails poste = new ItemDetails();
        // A nullable integer column is tested with isNull first, so a NULL poste_uid becomes a
        // null Integer rather than the number getInt would give for it.
        poste.setPosteUid(cursor.isNull(cursor.getColumnIndexOrThrow("poste_uid")) ? null : Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("poste_uid"))));
        // latitude, longitude and altura are read with no isNull test, so a NULL there arrives as
        // whatever getDouble returns for NULL, not as null.
        poste.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
        poste.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
        poste.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta")));
        // None of d1..d17 appears in the column lists written by toInsertValues or
        // toKeyValueString, so these values can only come from the SELECT text the caller passes
        // in.
        poste.setBrand(cursor.getString(cursor.getColumnIndexOrThrow("d1")));
        poste.setStreetId(cursor.isNull(cursor.getColumnIndexOrThrow("logradouro_id")) ? null : Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("logradouro_id"))));
        poste.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
        poste.setStreetNumber(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
        poste.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
        poste.setNeighborhoodId(cursor.isNull(cursor.getColumnIndexOrThrow("bairro_id")) ? null : Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("bairro_id"))));
        poste.setNeighborhood(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
        poste.setReference(cursor.getString(cursor.getColumnIndexOrThrow("referencia")));
        poste.setSize(cursor.getString(cursor.getColumnIndexOrThrow("d2")));
        poste.setMaterial(cursor.getString(cursor.getColumnIndexOrThrow("d3")));
        poste.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("d4")));
        poste.setSku(cursor.getString(cursor.getColumnIndexOrThrow("d5")));
        poste.setMunicipalityId(cursor.isNull(cursor.getColumnIndexOrThrow("municipio_id")) ? null : Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id"))));
        // The d10 text is used only when posicao_id is not NULL; when posicao_id is NULL the model
        // becomes an empty string even if d10 has text. Title, thumbnail, label and link below
        // follow the same rule with calcamento_id/d12, material_condutor_id/d6, comando_id/d14 and
        // tipo_medicao_id/d15. When the id is set but the d column is NULL, getString yields null
        // instead of an empty string.
        poste.setModel(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d10")));
        poste.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("d11")));
        poste.setTitle(cursor.isNull(cursor.getColumnIndexOrThrow("calcamento_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d12")));
        poste.setThumbnailUrl(cursor.isNull(cursor.getColumnIndexOrThrow("material_condutor_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d6")));
        poste.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("d7")));
        poste.setNotes(cursor.getString(cursor.getColumnIndexOrThrow("d8")));
        poste.setCode(cursor.getString(cursor.getColumnIndexOrThrow("d9")));
        poste.setTag(cursor.getString(cursor.getColumnIndexOrThrow("d16")));
        poste.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("d13")));
        poste.setHeight(cursor.getDouble(cursor.getColumnIndexOrThrow("altura")));
        poste.setLabel(cursor.isNull(cursor.getColumnIndexOrThrow("comando_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d14")));
        poste.setLink(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_medicao_id")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("d15")));
        poste.setMeasurementDescription(cursor.getString(cursor.getColumnIndexOrThrow("medicao_descricao")));
        poste.setAuthor(cursor.isNull(cursor.getColumnIndexOrThrow("d17")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("d17")));

        poste.setFieldPoleNumber(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta_poste_em_campo")));
        // These measurements stay null when the column is NULL, which keeps an unrecorded width
        // apart from a width of 0.
        poste.setWidth(cursor.isNull(cursor.getColumnIndexOrThrow("largura_via")) ? null : Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("largura_via"))));
        poste.setPoleSpacing(cursor.isNull(cursor.getColumnIndexOrThrow("distancia_entre_poste")) ? null : Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("distancia_entre_poste"))));
        poste.setSidewalkWidth(cursor.isNull(cursor.getColumnIndexOrThrow("largura_calcada")) ? null : Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("largura_calcada"))));
        poste.setSetback(cursor.isNull(cursor.getColumnIndexOrThrow("recuo_poste_calcada")) ? null : Double.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("recuo_poste_calcada"))));
        poste.setLanesCount(cursor.isNull(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento")) ? null : Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("quantidade_faixa_rolamento"))));
        poste.setCreationDate(cursor.getString(cursor.getColumnIndexOrThrow("data_criacao")));
        // is_recem_criado feeds setInStock, the reverse of the getInStock value that
        // toInsertValues writes; NULL here is read through getInt with no isNull test.
        poste.setInStock(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_recem_criado"))));
        poste.setInitialWorkId(cursor.isNull(cursor.getColumnIndexOrThrow("obra_inicial_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("obra_inicial_id")));
        poste.setUnlit(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_sem_iluminacao"))));
        poste.setUninstalled(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_desinstalado"))));
        poste.setCaption(cursor.getString(cursor.getColumnIndexOrThrow("historico_plaqueta")));

        // Photos are fetched last, keyed by getId(), so each row that queryList maps makes its own
        // findByPoste call.
        poste.setPhotos(polePhotoDao.findByPoste(poste.getId()));

        return poste;
    }

    /**
     * Runs complete SQL text with no bind arguments, so every value must already be in the query
     * string, and returns the first row as mapped by mapCursor.
     */
    protected ItemDetails queryOne(final String query) {
        // rawQuery runs outside the try, so its exceptions reach the caller; errors while
        // mapping are caught, logged and rethrown.
        final Cursor cursor = database.rawQuery(query, null);
        ItemDetails result = null;

        try {
            // Only the first row is mapped and any further rows are ignored. No row gives null.
            if (cursor != null && cursor.moveToNext()) {
                result = this.mapCursor(cursor);
            }
        } catch (final Exception ex) {
            // The tag reads BasePosteRespository in both query methods, so log filters must match
            // that spelling; a null message is swapped for fixed text so that Log.e never gets
            // null.
            if (ex.getMessage() != null) {
                Log.e("BasePosteRespository", ex.getMessage());
            } else {
                Log.e("BasePosteRespository", "Ocorreu um erro");
            }
            // Rethrowing a caught Exception compiles without a throws clause because Java's
            // precise rethrow sees that the try body throws only unchecked exceptions; a missing
            // column's IllegalArgumentException from getColumnIndexOrThrow therefore reaches the
            // caller unchanged.
            throw ex;
        } finally {
            // Runs whether mapping succeeded, found no row or threw, so the cursor is released on
            // every path after rawQuery returned.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Same contract as queryOne, but every row is mapped, in cursor order, into a LinkedList.
     */
    protected List<ItemDetails> queryList(final String query) {
        final Cursor cursor = database.rawQuery(query, null);
        // Never returns null: no rows give an empty list, and a mapping error is logged and
        // rethrown.
        final List<ItemDetails> result = new LinkedList<>();

        try {
            // moveToFirst followed by do/while maps the first row before moveToNext advances; a
            // one-row result gives a one-element list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // If mapping fails on any row, the rows already added are lost with the list
                    // as the exception leaves the method, so a caller gets either all rows or
                    // none.
                    result.add(this.mapCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (final Exception ex) {
            if (ex.getMessage() != null) {
                Log.e("BasePosteRespository", ex.getMessage());
            } else {
                Log.e("BasePosteRespository", "Ocorreu um erro");
            }
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
