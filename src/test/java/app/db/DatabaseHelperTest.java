package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_%'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    @Test
    public void freshDatabaseHoldsEveryTableOfOnCreate() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        Set<String> names = tables(db);
        // onCreate declares 88 tables.
        assertEquals(88, names.size());
        assertTrue(names.containsAll(Set.of("tbUsuario", "rlUsuarioEscolhas", "tbPoste", "tbOrdemServico",
                "tbInspecao", "tbNotificacao", "tbControleSincPostes", "tbControleSincArea", "tbTipoComandoBase")));
    }

    /** Builds the version-46 schema from the current one, then upgrades it with onUpgrade. */
    @Test
    public void upgradeFromVersion46ReachesCurrentSchema() {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = SQLiteDatabase.create(null);
        helper.onCreate(db);
        db.execSQL("DROP TABLE tbControleSincArea");
        db.execSQL("DROP TABLE tbControleSincPostes");
        db.execSQL("DROP TABLE tbTipoComandoBase");
        db.execSQL("ALTER TABLE tbAreas ADD COLUMN is_atualizacao INTEGER");
        db.execSQL("ALTER TABLE rlUsuarioEscolhas ADD COLUMN data_ultima_atualizacao_postes TEXT");
        db.execSQL("ALTER TABLE rlUsuarioEscolhas DROP COLUMN preferencia_manutencao");
        db.execSQL("ALTER TABLE rlFotoInspecao DROP COLUMN inspecao_api_id");
        db.execSQL("ALTER TABLE rlFotoPoste DROP COLUMN poste_api_id");
        db.execSQL("DROP TABLE tbTipoComando");
        db.execSQL("CREATE TABLE tbTipoComando (id INTEGER PRIMARY KEY, descricao TEXT)");
        db.execSQL("ALTER TABLE tbTipoMedicao DROP COLUMN is_solicitado_dados");
        db.execSQL("ALTER TABLE tbMunicipio DROP COLUMN is_medicao_poste_obrigatorio");
        db.execSQL("ALTER TABLE rlProdutoPoste DROP COLUMN tipo_lampada_id");
        // Tables that the version-47 step rebuilds, with the columns it copies from them.
        String pole = "poste_uid, longitude, latitude, plaqueta, tipo_logradouro_id, classificacao_via_id, circuito_id,"
                + " unidade_iluminacao_id, base_id, material_condutor_id, bitola_condutor_id, isolamento_condutor_id,"
                + " equipamento_id, logradouro_id, logradouro, numero, cep, bairro_id, bairro, referencia, municipio,"
                + " posicao_id, alimentacao_id, calcamento_id, largura_via, tipo_poste_id, altura, comando_id, medicao_id,"
                + " nivel_acesso_id, data_criacao, is_recem_criado, obra_inicial_id, is_sem_iluminacao, is_desinstalado,"
                + " historico_plaqueta, id_tipo_estado_conservacao_placa, plaqueta_poste_em_campo,"
                + " quantidade_faixa_rolamento, largura_calcada, distancia_entre_poste, recuo_poste_calcada";
        recreate(db, "tbPoste", pole);
        recreate(db, "rlOrdemObraPosteEditado", pole);
        recreate(db, "tbNotificacao", "id, municipioId, ronda_id, plaqueta_poste, reclamante, logradouro, logradouroId,"
                + " tipoLogradouroId, bairro, bairroId, numero_local, referencia, ocorrencia_id, observacao, data_cadastro,"
                + " nivel_acesso, latitude, longitude, numero_interno_prefeitura");
        recreate(db, "rlProdutoInspecao", "id, produto_id, produto_substituido_id, poste_id, quantidade, serial,"
                + " fabricante_id, posicao_id, lampada_tipo_cadastro_id, lampada_quantidade_horas_ligada,"
                + " is_produto_herdado, is_produto_removido, is_retirado_nao_cadastrado, is_produto_recemcriado,"
                + " inspecao_id, is_incluido_constava_no_poste, is_posicao_inativa, is_retirado_inconsistente,"
                + " is_retirado_inexistente");
        db.execSQL("INSERT INTO tbNotificacao (id, municipioId, logradouroId, reclamante) VALUES (3, 10, 44, 'Maria')");
        db.execSQL("INSERT INTO tbAreas (id, descricao, is_atualizacao) VALUES (7, 'Centro', 1)");
        db.execSQL("INSERT INTO rlUsuarioEscolhas (id, usuario_id, municipio_id, equipe_id, placa, data_ultima_atualizacao_postes)"
                + " VALUES (1, 1, 10, 20, 'ABC1234', '2026-01-02 03:04:05'), (2, 2, 10, 21, 'XYZ9876', '2026-02-03 04:05:06')");

        db.beginTransaction();
        try {
            helper.onUpgrade(db, 46, 48);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        assertTrue(columns(db, "rlUsuarioEscolhas").contains("preferencia_manutencao"));
        assertTrue(columns(db, "rlFotoPoste").contains("poste_api_id"));
        assertTrue(tables(db).contains("tbTipoComandoBase"));
        try (Cursor c = db.rawQuery("SELECT municipio_id, data_ultima_atualizacao FROM tbControleSincPostes", null)) {
            // Two users' rows share municipio 10; it keeps one control row, the first one's date.
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(10, c.getInt(0));
            assertEquals("2026-01-02 03:04:05", c.getString(1));
        }
        try (Cursor c = db.rawQuery("SELECT area_id, is_atualizacao FROM tbControleSincArea", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(7, c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
        try (Cursor c = db.rawQuery("SELECT municipio_id, logradouro_id, reclamante FROM tbNotificacao WHERE id = 3", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(10, c.getInt(0));
            assertEquals(44, c.getInt(1));
            assertEquals("Maria", c.getString(2));
        }
        db.close();
    }

    private static void recreate(SQLiteDatabase db, String table, String columns) {
        db.execSQL("DROP TABLE " + table);
        db.execSQL("CREATE TABLE " + table + " (" + columns + ")");
    }
}
