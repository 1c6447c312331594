/*
 * Reads and writes municipality configuration rows in the tbMunicipio SQLite table, turning them
 * into PoleSettings objects, id/name pairs, flag arrays and lists of serial tag strings. One
 * lazily created shared instance keeps a writable database handle from DatabaseHelper for its
 * whole life, and the public methods run their SQL on that handle. insertAll fills the table from
 * a list of PoleSettings and puts in defaults where values are null. The read methods get rows
 * back by u_id, by name, or through the rlUsuarioEscolhas join for the current selection. Each
 * read method catches any exception, logs it under the table name, closes its cursor in finally
 * and returns a fallback: an empty PoleSettings or list, null, or false.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.DatabaseHelper;
import app.entity.TaggedValue;
import app.model6.PoleSettings;

public class MunicipioDao {

    /**
     * Used both as the table name passed to insert and as the log tag for every error message; the
     * raw SQL strings spell the table name out separately.
     */
    private static final String TABELA = "tbMunicipio";

    /**
     * Opened once in the constructor and never closed here, so every call on the shared instance
     * goes through this same handle.
     */
    private final SQLiteDatabase database;
    /**
     * Created on the first getInstance call; later calls return it unchanged and ignore the
     * context they pass.
     */
    private static MunicipioDao instance;

    /**
     * Private so that instances only come from getInstance; the writable handle is fetched from
     * the shared DatabaseHelper rather than from a helper of its own.
     */
    private MunicipioDao(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Lazy creation with a plain null check and no locking, so the single instance depends on
     * first calls not racing each other.
     */
    public static MunicipioDao getInstance(Context context) {
        if (instance == null) {
            instance = new MunicipioDao(context);
        }
        return instance;
    }

    /**
     * Runs outside a transaction and outside a try block, so an SQL error here reaches the caller
     * instead of being logged.
     */
    public void deleteAll() {
        String sql = "DELETE FROM tbMunicipio";
        database.execSQL(sql);
    }

    /**
     * The id is concatenated into the statement, so a null argument produces the literal text null
     * in the WHERE clause.
     */
    public void deleteById(Integer uuid) {
        String sql = "DELETE FROM tbMunicipio WHERE u_id=" + uuid;

        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached; if execSQL throws, the delete is rolled back and the error is only logged.
        database.beginTransaction();

        try {
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(TABELA, e.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the municipality linked through rlUsuarioEscolhas.municipio_id. If the join gives
     * several rows, only the first is mapped, and if it gives none, the caller gets a freshly
     * constructed PoleSettings rather than null.
     */
    public PoleSettings findSelected() {
        Cursor cursorTbMunicipio = null;
        PoleSettings poleSettings = new PoleSettings();
        // Selecting tbMunicipio.* keeps every column that mapCursor asks for by name in the
        // result; a narrower column list would make getColumnIndexOrThrow fail.
        String sql = "SELECT tbMunicipio.* FROM tbMunicipio INNER JOIN rlUsuarioEscolhas ON tbMunicipio.u_id = rlUsuarioEscolhas.municipio_id";

        try {
            cursorTbMunicipio = database.rawQuery(sql, null);
            if (cursorTbMunicipio != null && cursorTbMunicipio.moveToFirst()) {
                // moveToFirst has already placed the cursor on a row, which mapCursor needs
                // because it reads the current row without moving.
                poleSettings = mapCursor(cursorTbMunicipio);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(TABELA, e.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursorTbMunicipio != null)
                cursorTbMunicipio.close();
        }

        return poleSettings;
    }

    /**
     * Same fallback as findSelected: an unknown id or a query error yields an empty PoleSettings,
     * so callers cannot use null to detect a missing municipality.
     */
    public PoleSettings findById(int municipalityId) {
        Cursor cursorTbMunicipio = null;
        PoleSettings poleSettings = new PoleSettings();
        String sql = "SELECT * FROM tbMunicipio WHERE u_id=" + municipalityId;

        try {
            cursorTbMunicipio = database.rawQuery(sql, null);
            if (cursorTbMunicipio != null && cursorTbMunicipio.moveToFirst()) {
                poleSettings = mapCursor(cursorTbMunicipio);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(TABELA, e.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursorTbMunicipio != null)
                cursorTbMunicipio.close();
        }

        return poleSettings;
    }

    /**
     * Returns null when no row matches or the query fails, and the stored integer otherwise;
     * insertAll writes 0 when the setting was null, so 0 and null carry different meanings here.
     */
    public Integer getUpdateInterval(int municipalityId) {
        Cursor cursor = null;
        Integer updateInterval = null;
        String sql = "SELECT intervalo_atualizacao FROM tbMunicipio WHERE u_id = " + municipalityId;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                updateInterval = cursor.getInt(cursor.getColumnIndexOrThrow("intervalo_atualizacao"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(TABELA, e.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return updateInterval;
    }

    /**
     * Uses a bound argument, so the name is matched exactly as given. When several rows share a
     * name, the row SQLite returns first decides the id; null is returned when none match.
     */
    public Integer findIdByName(String municipalityName) {
        Cursor cursor = null;
        Integer municipalityId = null;
        String sql = "SELECT u_id FROM tbMunicipio WHERE nome_municipio = ?";

        try {
            cursor = database.rawQuery(sql, new String[]{municipalityName});
            if (cursor != null && cursor.moveToFirst()) {
                municipalityId = cursor.getInt(cursor.getColumnIndexOrThrow("u_id"));
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(TABELA, e.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return municipalityId;
    }

    /**
     * Returns an array of 18 Booleans, or null when no row matches or an exception occurs. Index
     * order follows the assignments below, not the order of the SELECT list, so callers must index
     * by these positions.
     */
    public Boolean[] getFlags(int municipalityId) {
        Cursor cursor = null;
        Boolean[] flags = null;
        String sql = "SELECT plaqueta_inspecao_obrigatoria, plaqueta_notificacao_obrigatoria, plaqueta_osfechamento_obrigatoria, endereco_notificacao_obrigatorio, referencia_obrigatorio, tel_reclamante_visivel, transformador_obrigatorio, permitido_escrever_placa, intervalo_atualizacao, is_serial_rele_obrigatorio, is_serial_reator_obrigatorio, is_serial_braco_obrigatorio, is_serial_luminaria_obrigatorio, is_serial_lampada_obrigatorio, is_obrigatorio_plaqueta_apurada, is_medicao_poste_obrigatorio, validar_plaqueta_inspecao, validar_plaqueta_ordem FROM tbMunicipio WHERE u_id=" + municipalityId;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The array is only created once a row exists, which is why a missing row leaves
                // the result null instead of an array of nulls.
                flags = new Boolean[18];
                flags[0] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("plaqueta_inspecao_obrigatoria")));
                flags[1] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("plaqueta_notificacao_obrigatoria")));
                flags[2] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("plaqueta_osfechamento_obrigatoria")));
                flags[3] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("endereco_notificacao_obrigatorio")));
                flags[4] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("referencia_obrigatorio")));
                flags[5] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("transformador_obrigatorio")));
                flags[6] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_rele_obrigatorio")));
                flags[7] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_reator_obrigatorio")));
                flags[8] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_braco_obrigatorio")));
                flags[9] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_luminaria_obrigatorio")));
                flags[10] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_lampada_obrigatorio")));
                flags[11] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_obrigatorio_plaqueta_apurada")));
                flags[12] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_medicao_poste_obrigatorio")));
                flags[13] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("tel_reclamante_visivel")));
                flags[14] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("permitido_escrever_placa")));
                // Index 15 holds intervalo_atualizacao passed through intToBool, not a raw
                // interval; getUpdateInterval returns the number itself.
                flags[15] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("intervalo_atualizacao")));
                flags[16] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("validar_plaqueta_inspecao")));
                flags[17] = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("validar_plaqueta_ordem")));
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(TABELA, e.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return flags;
    }

    /**
     * Builds id/name pairs for every row, sorted by name with the UNICODE collation that Android's
     * SQLite registers. Any rows read before an exception stay in the returned list; with no rows
     * the list is empty, never null.
     */
    public ArrayList<TaggedValue> listAll() {
        Cursor cursor = null;
        ArrayList<TaggedValue> municipalities = new ArrayList<>();

        try {
            cursor = database.rawQuery("SELECT u_id,nome_municipio FROM tbMunicipio ORDER BY nome_municipio COLLATE UNICODE", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The third TaggedValue argument is always null here; only the id and the name
                    // come from the row.
                    TaggedValue taggedValue = new TaggedValue(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")), cursor.getString(cursor.getColumnIndexOrThrow("nome_municipio")), null);
                    municipalities.add(taggedValue);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            if (exception.getMessage() != null)
                Log.e(TABELA, exception.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return municipalities;
    }

    /**
     * Collects the fixed tag strings of the serial types that this municipality requires, in the
     * order rele, reator, braco, luminaria, lampada. Returns an empty list when none are required,
     * the id is unknown, or the query fails.
     */
    public ArrayList<String> getSerialTypeIds(Integer municipalityId) {
        Cursor cursor = null;
        ArrayList<String> ids = new ArrayList<>();
        String sql = "SELECT is_serial_rele_obrigatorio, is_serial_reator_obrigatorio, is_serial_braco_obrigatorio, is_serial_luminaria_obrigatorio, is_serial_lampada_obrigatorio FROM tbMunicipio WHERE u_id = " + municipalityId;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_rele_obrigatorio")))) {
                    // These tag strings must match the case labels in isSerialRequired exactly, or
                    // the two methods will disagree about the same serial type.
                    ids.add("64389fe2-74de-401e-8531-38c265884735");
                }
                if (DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_reator_obrigatorio")))) {
                    ids.add("94210c1a-10a9-41ef-8649-934e3d764b3f");
                }
                if (DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_braco_obrigatorio")))) {
                    ids.add("cc372208-e7cf-4b5d-a092-20b44bca3edf");
                }
                if (DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_luminaria_obrigatorio")))) {
                    ids.add("3d3dfdd3-4297-4085-bda5-d49d51b63ff9");
                }
                if (DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_lampada_obrigatorio")))) {
                    ids.add("67869d3a-6e17-4b68-987b-a64ea74b31e7");
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(TABELA, e.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ids;
    }

    /**
     * Inserts one row per PoleSettings with no surrounding transaction, so each insert stands on
     * its own. SQLiteDatabase.insert reports failures by returning -1 instead of throwing, and
     * that return value is not checked. A null list throws on the for loop.
     */
    public void insertAll(List<PoleSettings> poleSettingsList) {
        for (final PoleSettings poleSettings : poleSettingsList) {
            ContentValues values = new ContentValues();
            // u_id is taken from the settings as given, so the ids stored are the ones the other
            // methods later look up.
            values.put("u_id", poleSettings.getMunicipalityId());
            values.put("codigo_ibge", poleSettings.getIbgeCode());
            values.put("nome_municipio", poleSettings.getDescription());
            values.put("qtd_min_fotos_poste", poleSettings.getMinPolePhotos());
            // Null Boolean settings fall back to false here and for most flags below; the
            // exceptions are endereco_notificacao_obrigatorio, tel_reclamante_visivel and
            // permitido_escrever_placa, which fall back to true.
            if (poleSettings.getPoleInspectionNumberRequired() == null)
                values.put("plaqueta_inspecao_obrigatoria", DatabaseHelper.boolToInt(false));
            else
                values.put("plaqueta_inspecao_obrigatoria", DatabaseHelper.boolToInt(poleSettings.getPoleInspectionNumberRequired()));
            if (poleSettings.getPoleNumberNotificationRequired() == null)
                values.put("plaqueta_notificacao_obrigatoria", DatabaseHelper.boolToInt(false));
            else
                values.put("plaqueta_notificacao_obrigatoria", DatabaseHelper.boolToInt(poleSettings.getPoleNumberNotificationRequired()));
            if (poleSettings.getPoleNumberOsClosureRequired() == null)
                values.put("plaqueta_osfechamento_obrigatoria", DatabaseHelper.boolToInt(false));
            else
                values.put("plaqueta_osfechamento_obrigatoria", DatabaseHelper.boolToInt(poleSettings.getPoleNumberOsClosureRequired()));
            // A null address-notification setting is stored as required (true), unlike the plaque
            // flags above.
            if (poleSettings.getAddressNotificationRequired() == null)
                values.put("endereco_notificacao_obrigatorio", DatabaseHelper.boolToInt(true));
            else
                values.put("endereco_notificacao_obrigatorio", DatabaseHelper.boolToInt(poleSettings.getAddressNotificationRequired()));
            if (poleSettings.getReferenceRequired() == null)
                values.put("referencia_obrigatorio", DatabaseHelper.boolToInt(false));
            else
                values.put("referencia_obrigatorio", DatabaseHelper.boolToInt(poleSettings.getReferenceRequired()));
            // A null setting leaves the claimant phone visible by default.
            if (poleSettings.getPhoneClaimantVisible() == null)
                values.put("tel_reclamante_visivel", DatabaseHelper.boolToInt(true));
            else
                values.put("tel_reclamante_visivel", DatabaseHelper.boolToInt(poleSettings.getPhoneClaimantVisible()));
            if (poleSettings.getTransformerRequired() == null)
                values.put("transformador_obrigatorio", DatabaseHelper.boolToInt(false));
            else
                values.put("transformador_obrigatorio", DatabaseHelper.boolToInt(poleSettings.getTransformerRequired()));
            // A null setting allows typing the plate by default.
            if (poleSettings.getPlateDigitable() == null)
                values.put("permitido_escrever_placa", DatabaseHelper.boolToInt(true));
            else
                values.put("permitido_escrever_placa", DatabaseHelper.boolToInt(poleSettings.getPlateDigitable()));
            // Null numeric settings from here down are stored as 0, so after a round trip through
            // mapCursor they come back as 0, not null.
            if (poleSettings.getAppUpdateInterval() == null)
                values.put("intervalo_atualizacao", 0);
            else
                values.put("intervalo_atualizacao", poleSettings.getAppUpdateInterval());
            if (poleSettings.getPlaqueFieldCharCount() == null)
                values.put("qtd_caracteres_plaqueta_campo", 0);
            else
                values.put("qtd_caracteres_plaqueta_campo", poleSettings.getPlaqueFieldCharCount());
            if (poleSettings.getMinInitialOsPhotos() == null)
                values.put("qtd_fotos_iniciais_ordem", 0);
            else
                values.put("qtd_fotos_iniciais_ordem", poleSettings.getMinInitialOsPhotos());
            if (poleSettings.getMinFinalOsPhotos() == null)
                values.put("qtd_fotos_finais_ordem", 0);
            else
                values.put("qtd_fotos_finais_ordem", poleSettings.getMinFinalOsPhotos());
            if (poleSettings.getMinInitialInspectionPhotos() == null)
                values.put("qtd_fotos_iniciais_inspecao", 0);
            else
                values.put("qtd_fotos_iniciais_inspecao", poleSettings.getMinInitialInspectionPhotos());
            if (poleSettings.getMinFinalInspectionPhotos() == null)
                values.put("qtd_fotos_finais_inspecao", 0);
            else
                values.put("qtd_fotos_finais_inspecao", poleSettings.getMinFinalInspectionPhotos());
            // Largest configured photo count, never below 9
            values.put("qtd_max_fotos", Math.max(Collections.max(new ArrayList<Integer>() {
                {
                    // Each null is turned into 0 before it is added, because Collections.max
                    // compares elements with compareTo and would throw on a null. For example,
                    // inspection photos 3 and 5, OS photos null and 12, and pole photos 2 give max
                    // 12, then Math.max(12, 9) = 12; if all are null, max is 0 and 9 is stored.
                    add(poleSettings.getMinInitialInspectionPhotos() == null ? 0 : poleSettings.getMinInitialInspectionPhotos());
                    add(poleSettings.getMinFinalInspectionPhotos() == null ? 0 : poleSettings.getMinFinalInspectionPhotos());
                    add(poleSettings.getMinInitialOsPhotos() == null ? 0 : poleSettings.getMinInitialOsPhotos());
                    add(poleSettings.getMinFinalOsPhotos() == null ? 0 : poleSettings.getMinFinalOsPhotos());
                    // qtd_min_fotos_poste is written above without a null check, yet it is still
                    // guarded here because this list has to contain no nulls.
                    add(poleSettings.getMinPolePhotos() == null ? 0 : poleSettings.getMinPolePhotos());
                }
            }), 9));
            // These getters are used without null checks, unlike the Boolean settings above, and
            // their results go straight into boolToInt.
            values.put("is_serial_rele_obrigatorio", DatabaseHelper.boolToInt(poleSettings.isSerialReleRequired()));
            values.put("is_serial_reator_obrigatorio", DatabaseHelper.boolToInt(poleSettings.isSerialReactorRequired()));
            values.put("is_serial_braco_obrigatorio", DatabaseHelper.boolToInt(poleSettings.isSerialArmRequired()));
            values.put("is_serial_lampada_obrigatorio", DatabaseHelper.boolToInt(poleSettings.isSerialLampRequired()));
            values.put("is_serial_luminaria_obrigatorio", DatabaseHelper.boolToInt(poleSettings.isSerialLuminaireRequired()));
            values.put("is_obrigatorio_plaqueta_apurada", DatabaseHelper.boolToInt(poleSettings.isPlaqueFieldVerifiedRequired()));
            // Boolean.TRUE.equals turns a null meter-data setting into false instead of throwing
            // on unboxing.
            values.put("is_medicao_poste_obrigatorio", DatabaseHelper.boolToInt(Boolean.TRUE.equals(poleSettings.getMeterDataRequired())));
            values.put("validar_plaqueta_inspecao", DatabaseHelper.boolToInt(poleSettings.isValidatePoleNumberInspection()));
            values.put("validar_plaqueta_ordem", DatabaseHelper.boolToInt(poleSettings.isValidatePoleNumberOsClosure()));
            // Inserted after all columns are set, so each row is written whole in one call.
            database.insert(TABELA, null, values);
        }
    }

    /**
     * The cursor must already be on a row and must contain every column named below; a missing
     * column makes getColumnIndexOrThrow throw, and the calling query method catches and logs it.
     * Flags come back through intToBool and counts as plain ints.
     */
    private PoleSettings mapCursor(Cursor cursor) {
        PoleSettings poleSettings = new PoleSettings();
        poleSettings.setMunicipalityId(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
        poleSettings.setIbgeCode(cursor.getInt(cursor.getColumnIndexOrThrow("codigo_ibge")));
        poleSettings.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("nome_municipio")));
        poleSettings.setPoleInspectionNumberRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("plaqueta_inspecao_obrigatoria"))));
        poleSettings.setPoleNumberNotificationRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("plaqueta_notificacao_obrigatoria"))));
        poleSettings.setPoleNumberOsClosureRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("plaqueta_osfechamento_obrigatoria"))));
        poleSettings.setPhoneClaimantVisible(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("tel_reclamante_visivel"))));
        poleSettings.setTransformerRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("transformador_obrigatorio"))));
        poleSettings.setPlateDigitable(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("permitido_escrever_placa"))));
        // Read as an int, so a column that insertAll defaulted to 0 comes back as 0.
        poleSettings.setAppUpdateInterval(cursor.getInt(cursor.getColumnIndexOrThrow("intervalo_atualizacao")));
        poleSettings.setAddressNotificationRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("endereco_notificacao_obrigatorio"))));
        poleSettings.setReferenceRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("referencia_obrigatorio"))));
        poleSettings.setPlaqueFieldCharCount(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_caracteres_plaqueta_campo")));
        poleSettings.setMinPolePhotos(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_min_fotos_poste")));
        poleSettings.setMinInitialOsPhotos(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_fotos_iniciais_ordem")));
        poleSettings.setMinFinalOsPhotos(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_fotos_finais_ordem")));
        poleSettings.setMinInitialInspectionPhotos(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_fotos_iniciais_inspecao")));
        poleSettings.setMinFinalInspectionPhotos(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_fotos_finais_inspecao")));
        // The stored qtd_max_fotos value, at least 9 for rows written by insertAll, is set through
        // setSecondaryCode.
        poleSettings.setSecondaryCode(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_max_fotos")));
        poleSettings.setSerialReleRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_rele_obrigatorio"))));
        poleSettings.setSerialReactorRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_reator_obrigatorio"))));
        poleSettings.setSerialArmRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_braco_obrigatorio"))));
        poleSettings.setSerialLampRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_lampada_obrigatorio"))));
        poleSettings.setSerialLuminaireRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_serial_luminaria_obrigatorio"))));
        poleSettings.setPlaqueFieldVerifiedRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_obrigatorio_plaqueta_apurada"))));
        poleSettings.setMeterDataRequired(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_medicao_poste_obrigatorio"))));
        poleSettings.setValidatePoleNumberInspection(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("validar_plaqueta_inspecao"))));
        poleSettings.setValidatePoleNumberOsClosure(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("validar_plaqueta_ordem"))));
        return poleSettings;
    }

    /**
     * Maps a serial tag string to its flag column and reads that one flag for the municipality.
     * The tag strings match those in getSerialTypeIds. A missing row or any exception gives false.
     */
    public boolean isSerialRequired(String serialTypeTagValue, Integer municipalityId) {
        Cursor cursor = null;
        boolean isSerialRequired = false;

        String columnName = null;
        // A null tag makes the switch throw NullPointerException before the try block, so that
        // error reaches the caller and is not logged.
        switch (serialTypeTagValue) {
            case "64389fe2-74de-401e-8531-38c265884735":
                columnName = "is_serial_rele_obrigatorio";
                break;
            case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                columnName = "is_serial_reator_obrigatorio";
                break;
            case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                columnName = "is_serial_braco_obrigatorio";
                break;
            case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                columnName = "is_serial_luminaria_obrigatorio";
                break;
            case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                columnName = "is_serial_lampada_obrigatorio";
                break;
        }

        // The column name comes from the switch above; when the tag matches no case, columnName
        // stays null and is concatenated into the query as is.
        String sql = "SELECT " + columnName + " FROM tbMunicipio WHERE u_id = " + municipalityId;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column is looked up under the same name that was selected, so the name
                // chosen by the switch must be a real tbMunicipio column.
                isSerialRequired = DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow(columnName)));
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(TABELA, e.getMessage());
            else
                Log.e(TABELA, "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Stays false unless a row was read and its flag converted to true.
        return isSerialRequired;
    }
}
