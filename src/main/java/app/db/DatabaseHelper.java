/*
 * Creates and migrates the app's local SQLite database, and supplies small static converters used
 * when reading and writing its rows. The Android framework opens the file lazily through the
 * single helper returned by getInstance. Depending on the version stored in the file, it calls
 * onCreate to build the complete version-48 schema, or onUpgrade to walk an older file forward
 * through cumulative oldVersion <= N blocks run top to bottom. The table definitions in onCreate
 * and the tables those upgrade blocks produce have to describe the same schema, since a device
 * reaches version 48 by either path. Flags are stored as INTEGER 0/1 through boolToInt and
 * intToBool, dates travel as text through parseDateTime and formatDateTime, and updateBalances
 * combines four DAOs to lower kit product quantities by what closures, inspections and postes have
 * already used.
 */
package app.db;

import app.database3.ClosureProductDao;
import app.database3.InspectionProductDao;
import app.database3.KitProductDao;
import app.database3.RlProdutoPosteDao;
import app.model5.ItemLimits;
import app.model5.ItemPricing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Classe para criação da base de dados.
 *
 */
@SuppressLint("SimpleDateFormat")
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The one shared helper, created on the first getInstance call and kept in a static field for
     * the life of the process; nothing in the shown code resets it.
     */
    private static DatabaseHelper instance;

    // Nome da base de dados
    private static final String DB_NAME = "SIIPmobile.sqlite";

    // Versão da base de dados
    private static final int DB_VERSION = 48;

    /**
     * Construtor privado; a instância é obtida por getInstance.
     */
    private DatabaseHelper(Context context) {
        // Passes the database file name and version 48 with a null cursor factory, so default
        // cursors are used. SQLiteOpenHelper does not open the file here. On the first
        // getWritableDatabase or getReadableDatabase call it compares 48 with the version stored
        // in the file, then runs onCreate for a file at version 0, onUpgrade for an older one, or
        // onDowngrade, whose default throws, for a newer one.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Returns the shared helper, building it on the first call. Only the Context passed on that
     * first call is handed to SQLiteOpenHelper; the argument of every later call is ignored, so
     * all callers get the same helper and the same open database.
     */
    public static DatabaseHelper getInstance(Context context) {
        // Lazy creation: the helper is built only while the static field is still empty, that is,
        // on the first call.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return DatabaseHelper.instance;
    }

    /**
     * Executa instruções de criação de tabelas do sqlite.
     * Observe que para <b>cada</b> tabela a ser criada
     * deve conter uma declaração db.execSQL()
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // One string variable is reused for each statement; each value goes to execSQL right after
        // it is built, so no statement leaks into the next. The framework runs onCreate inside a
        // transaction when the stored version is 0. If any statement throws, none of the tables
        // are kept and the version is not set, so the next open tries onCreate again from the
        // start.
        String createTableSQL;

        // Tabela usuario
        createTableSQL = "CREATE TABLE tbUsuario(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "email TEXT, " +
                "chave TEXT, " +
                "refreshToken TEXT, " +
                "expires TEXT" +
                ")";
        // AUTOINCREMENT means SQLite never hands out a tbUsuario id again after its row is
        // deleted; rlUsuarioEscolhas.usuario_id points at this id with ON DELETE CASCADE.
        db.execSQL(createTableSQL);



        // u_id is an INTEGER PRIMARY KEY and therefore the rowid itself, so an insert that omits
        // it normally receives one more than the largest existing u_id. vandalismo and
        // reincidencia default to 0, which intToBool reads as false when an insert leaves them
        // out. SQLite accepts FOREIGN KEY clauses naming tables created further down, such as
        // tbAreas or tbObras, because the referenced table is looked up only when a row is
        // checked.
        createTableSQL = "CREATE TABLE tbOrdemServico" +
                "(" +
                "u_id INTEGER PRIMARY KEY," +
                " obra_id INTEGER," +
                " data_ordem_servico TEXT," +
                " reclamante TEXT," +
                " tipo_telefone1 INTEGER," +
                " ddd_telefone1 INTEGER," +
                " telefone1 TEXT," +
                " tipo_telefone2 INTEGER," +
                " ddd_telefone2 INTEGER," +
                " telefone2 TEXT," +
                " email TEXT," +
                " poste_id INTEGER," +
                " plaqueta TEXT," +
                " logradouro_id INTEGER," +
                " logradouro TEXT," +
                " tipo_logradouro_id INTEGER," +
                " numero TEXT," +
                " bairro_id INTEGER," +
                " bairro TEXT," +
                " referencia TEXT," +
                " cep TEXT," +
                " municipio_id INTEGER," +
                " observacao TEXT," +
                " data_inclusao TEXT," +
                " data_alteracao TEXT," +
                " status TEXT," +
                " prioridade_id INTEGER," +
                " numero_horas INTEGER," +
                " user_name TEXT," +
                " latitude REAL," +
                " longitude REAL," +
                " ocorrencia_id TEXT," +
                " vandalismo INTEGER DEFAULT 0," +
                " reincidencia INTEGER DEFAULT 0," +
                " equipe_id INTEGER," +
                " area_id INTEGER," +
                " FOREIGN KEY(area_id) REFERENCES tbAreas(id)," +
                " FOREIGN KEY(logradouro_id) REFERENCES tbLogradouro(id)," +
                " FOREIGN KEY (bairro_id) REFERENCES tbBairro(id)" +
                "FOREIGN KEY (tipo_logradouro_id) REFERENCES tbTipoLogradouro(id)" +
                "FOREIGN KEY (obra_id) REFERENCES tbObras (id)" +
                "FOREIGN KEY (poste_id) REFERENCES tbPoste (poste_uid)" +
                "FOREIGN KEY (equipe_id) REFERENCES tbEquipe (id)" +
                "FOREIGN KEY (ocorrencia_id) REFERENCES tbTipoOcorrencia (id)" +
                "FOREIGN KEY (prioridade_id) REFERENCES tbTipoPrioridade (id)" +
                ")";
        // ocorrencia_id is TEXT here, matching the TEXT id of tbTipoOcorrencia, while
        // prioridade_id, equipe_id and the other references are INTEGER ids.
        db.execSQL(createTableSQL);

        // tbOrdemReabrir has a single ordemId column with no key or UNIQUE constraint, so the same
        // order id can be stored more than once; a reader that wants each order once has to group
        // or de-duplicate.
        createTableSQL = "CREATE TABLE tbOrdemReabrir" +
                "(" +
                "ordemId INTEGER " +
                ")";
        db.execSQL(createTableSQL);

        // Tabela tbTipoOcorrenciaFechamento
        createTableSQL = "CREATE TABLE tbTipoOcorrenciaFechamento" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // tbTipoOcorrenciaFechamento keys its types by INTEGER, unlike the TEXT ids of
        // tbTipoOcorrencia, and tbFechamentoOrdem.ocorrencia_id is the INTEGER column that refers
        // to it.
        db.execSQL(createTableSQL);

        // Tabela tbTipoOcorrencia
        createTableSQL = "CREATE TABLE tbTipoOcorrencia" +
                "(" +
                "id TEXT PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // A TEXT primary key is not an alias of the rowid, so SQLite keeps a separate unique index
        // on id and rejects a duplicate id. The ocorrencia_id TEXT columns of tbOrdemServico,
        // tbInspecao and tbNotificacao point here.
        db.execSQL(createTableSQL);

        // Tabela tbTipoProduto
        createTableSQL = "CREATE TABLE tbTipoProduto" +
                "(" +
                "id TEXT PRIMARY KEY, " +
                "descricao TEXT, " +
                "unidade_medida_id INTEGER, " +
                "FOREIGN KEY (unidade_medida_id) REFERENCES tbUnidadeMedida(id)" +
                ")";
        // Product types also use a TEXT id, which tbProduto.tipo_produto_id stores as TEXT; each
        // type names its unit through unidade_medida_id, pointing at tbUnidadeMedida created
        // later.
        db.execSQL(createTableSQL);

        // Tabela tbProduto
        createTableSQL = "CREATE TABLE tbProduto" +
                "(" +
                "u_id INTEGER PRIMARY KEY, " +
                "produto_nome TEXT, " +
                "tipo_produto_id TEXT, " +
                "FOREIGN KEY (tipo_produto_id) REFERENCES tbTipoProduto (id)" +
                ")";
        // tbProduto.u_id is the product key referenced by rlKitProduto, rlProdutoTransferencia,
        // rlProdutoPoste, rlProdutoInspecao, rlProdutoFechamentoOrdem and rlProdutoLampada;
        // several of those declare ON DELETE CASCADE on it.
        db.execSQL(createTableSQL);

        // Tabela tbFabricante
        createTableSQL = "CREATE TABLE tbFabricante" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "fabricante_nome TEXT" +
                ")";
        // Manufacturers are referenced next to the product in kit, transfer, poste, inspection and
        // closure rows; updateBalances matches usage to kit stock on the pair of product id and
        // manufacturer id, not on the product alone.
        db.execSQL(createTableSQL);


        // Tabela tbPrestadorServico
        createTableSQL = "CREATE TABLE tbPrestadorServico(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // tbPrestadorServico is referenced twice by tbFechamentoOrdem, through
        // responsavel_pelo_servico_id and executante_id, and also by rlEquipePrestador,
        // rlUsuarioEscolhas and tbInspecao.executante_id.
        db.execSQL(createTableSQL);

        //tbFechamentoOrdem
        createTableSQL = "CREATE TABLE tbFechamentoOrdem" +
                "(" +
                "u_id INTEGER PRIMARY KEY, " +
                "data_inicio TEXT, " +
                "hora_inicio TEXT, " +
                "data_fechamento TEXT, " +
                "hora_fechamento TEXT, " +
                "responsavel_pelo_servico_id INTEGER, " +
                "executante_id INTEGER, " +
                "equipe_id INTEGER, " +
                "numero_placa_veiculo TEXT, " +
                "ocorrencia_id INTEGER, " +
                "observacao TEXT, " +
                "plaqueta TEXT, " +
                "Latitude_GPS DOUBLE, " +
                "Longitude_GPS DOUBLE, " +
                "status TEXT, " +
                "FOREIGN KEY (responsavel_pelo_servico_id) REFERENCES tbPrestadorServico (id)" +
                "FOREIGN KEY (executante_id) REFERENCES tbPrestadorServico (id)" +
                "FOREIGN KEY (equipe_id) REFERENCES tbEquipe (id)" +
                "FOREIGN KEY (ocorrencia_id) REFERENCES tbTipoOcorrenciaFechamento (id)" +
                ")";
        // Start and end of a closure are kept as separate date and hour TEXT columns. u_id is what
        // rlProdutoFechamentoOrdem.ordem_fechada_id and the id_ordem of the four rlFecharOrdem
        // tables refer to. Latitude_GPS and Longitude_GPS are declared DOUBLE, which SQLite gives
        // REAL affinity.
        db.execSQL(createTableSQL);


        //tbMunicipio
        createTableSQL = "CREATE TABLE tbMunicipio" +
                "(" +
                "u_id INTEGER PRIMARY KEY, " +
                "codigo_ibge INTEGER, " +
                "nome_municipio TEXT, " +
                "plaqueta_inspecao_obrigatoria INTEGER, " +
                "plaqueta_notificacao_obrigatoria INTEGER, " +
                "plaqueta_osfechamento_obrigatoria INTEGER, " +
                "endereco_notificacao_obrigatorio INTEGER," +
                "referencia_obrigatorio INTEGER," +
                "tel_reclamante_visivel INTEGER, " +
                "transformador_obrigatorio INTEGER, " +
                "permitido_escrever_placa INTEGER, " +
                "intervalo_atualizacao INTEGER, " +
                "qtd_caracteres_plaqueta_campo INTEGER, " +
                "qtd_min_fotos_poste INTEGER, " +
                "qtd_fotos_iniciais_ordem INTEGER, " +
                "qtd_fotos_finais_ordem INTEGER, " +
                "qtd_fotos_iniciais_inspecao INTEGER, " +
                "qtd_fotos_finais_inspecao INTEGER, " +
                "qtd_max_fotos INTEGER, " +
                "is_serial_rele_obrigatorio INTEGER, " +
                "is_serial_reator_obrigatorio INTEGER, " +
                "is_serial_braco_obrigatorio INTEGER, " +
                "is_serial_lampada_obrigatorio INTEGER, " +
                "is_serial_luminaria_obrigatorio INTEGER, " +
                "is_obrigatorio_plaqueta_apurada INTEGER, " +
                "is_medicao_poste_obrigatorio INTEGER, " +
                "validar_plaqueta_inspecao INTEGER, " +
                "validar_plaqueta_ordem INTEGER " +
                ")";
        // The many INTEGER flags are written as 0 or 1 through boolToInt, and the qtd_ columns
        // hold counts. Here no flag has a DEFAULT, so a row inserted without one holds NULL. On an
        // upgraded file, the columns added by the oldVersion <= 40, 42 and 43 blocks carry DEFAULT
        // 0 instead, while is_medicao_poste_obrigatorio from the <= 47 block has no default there
        // either.
        db.execSQL(createTableSQL);


        // Tabela tbEquipe
        createTableSQL = "CREATE TABLE tbEquipe" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT, " +
                "kit_id INTEGER, " +
                "cdd_relacionado_id INTEGER" +
                ")";
        // kit_id and cdd_relacionado_id are plain INTEGER columns with no FOREIGN KEY clause, so
        // SQLite does not check them against any table.
        db.execSQL(createTableSQL);

        // Tabela rlEquipePrestador
        createTableSQL = "CREATE TABLE rlEquipePrestador" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "equipe_id INTEGER NOT NULL, " +
                "prestador_id INTEGER NOT NULL, " +
                "CONSTRAINT fk_rlEquipePrestador_tbEquipe FOREIGN KEY (equipe_id) REFERENCES tbEquipe(id) ON DELETE CASCADE, " +
                "CONSTRAINT fk_rlEquipePrestador_tbPrestador FOREIGN KEY (prestador_id) REFERENCES tbPrestadorServico(id) ON DELETE CASCADE, " +
                "CONSTRAINT pk_relacaoPrestadorEquipe UNIQUE (equipe_id,prestador_id)" +
                ")";
        // The UNIQUE pair lets a provider belong to a team only once; inserting the same equipe_id
        // and prestador_id again fails with a constraint error unless the statement asks for a
        // conflict resolution such as OR IGNORE. Deleting a team or provider removes its links
        // through ON DELETE CASCADE when foreign keys are enforced on the connection.
        db.execSQL(createTableSQL);



        // Tabela tbTipoDefeitoEncontrado
        createTableSQL = "CREATE TABLE tbTipoDefeitoEncontrado" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // Defect types are stored by both rlFecharOrdemTipoDefeitoEncontrado and
        // rlInspecaoTipoDefeitosEncontrados through their id_tipo_defeito_encontrado columns.
        db.execSQL(createTableSQL);

        //Criação da tbTipoServicoExecutado
        createTableSQL = "CREATE TABLE tbTipoServicoExecutado" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "produto_quantidade_minima REAL, " +
                "descricao TEXT" +
                ")";
        // Besides the description, each executed service type carries produto_quantidade_minima as
        // REAL, so fractional minimum quantities are kept.
        db.execSQL(createTableSQL);

        //Criação da tbTipoCausaDefeito
        createTableSQL = "CREATE TABLE tbTipoCausaDefeito" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // Cause types are linked to closures through rlFecharOrdemTipoCausasDefeitos and to
        // inspections through rlInspecaoTipoCausasDefeitos.
        db.execSQL(createTableSQL);

        //Criação da tbTipoImpedimento
        createTableSQL = "CREATE TABLE tbTipoImpedimento" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT, " +
                "categoria_id INTEGER" +
                ")";
        // Both not-attended link tables point at tbTipoImpedimento; categoria_id has no FOREIGN
        // KEY clause, so its value is not checked.
        db.execSQL(createTableSQL);

        //Criação da tbTipoCategoiaNaoAtendimento
        createTableSQL = "CREATE TABLE tbTipoCategoiaNaoAtendimento" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // The table name is spelled tbTipoCategoiaNaoAtendimento, and any query must use exactly
        // that spelling.
        db.execSQL(createTableSQL);

        //Criação da tbTipoPrioridade
        createTableSQL = "CREATE TABLE tbTipoPrioridade" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "horas INTEGER, " +
                "municipio_id INTEGER, " +
                "descricao TEXT, " +
                "cor TEXT, " +
                "cor_grid INTEGER," +
                "FOREIGN KEY (municipio_id) REFERENCES tbMunicipio (u_id)" +
                ")";
        // Priorities are defined per municipio and carry a number of hours plus two colour fields,
        // cor as TEXT and cor_grid as INTEGER; tbOrdemServico stores prioridade_id alongside its
        // own numero_horas.
        db.execSQL(createTableSQL);

        //Criação da tbInspecao
        createTableSQL = "CREATE TABLE tbInspecao" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "data_inicio TEXT, " +
                "data_fechamento TEXT, " +
                "municipio TEXT, " +
                "municipio_id INTEGER, " +
                "plaqueta TEXT, " +
                "logradouro TEXT, " +
                "numero TEXT, " +
                "cep TEXT, " +
                "bairro_id INTEGER, " +
                "bairro TEXT, " +
                "referencia TEXT, " +
                "vandalismo INTEGER, " +
                "RESPONSAVEL_PELO_SERVICO_ID INTEGER, " +
                "equipe_id INTEGER, " +
                "executante_id INTEGER, " +
                "ocorrencia_id TEXT, " +
                "observacao TEXT, " +
                "placa_veiculo TEXT, " +
                "Latitude_GPS DOUBLE, " +
                "Longitude_GPS DOUBLE," +
                "ronda_id INTEGER," +
                "ronda_logradouro_id INTEGER," +
                "status TEXT," +
                "logradouro_id INTEGER, " +
                "tipo_logradouro_id INTEGER, " +
                "FOREIGN KEY(bairro_id) REFERENCES tbBairro(id), " +
                "FOREIGN KEY(RESPONSAVEL_PELO_SERVICO_ID) REFERENCES tbInspecao (id)" +
                "FOREIGN KEY(equipe_id) REFERENCES tbEquipe (id)" +
                "FOREIGN KEY(executante_id) REFERENCES tbPrestadorServico (id)" +
                "FOREIGN KEY(ocorrencia_id) REFERENCES tbTipoOcorrencia (id)" +
                "FOREIGN KEY(ronda_id) REFERENCES tbRonda (id)" +
                "FOREIGN KEY(ronda_logradouro_id)REFERENCES tbRondaLogradouro(id)" +
                "FOREIGN KEY(logradouro_id) REFERENCES tbLogradouro (id)" +
                "FOREIGN KEY(tipo_logradouro_id) REFERENCES tbTipoLogradouro (id)" +
                ")";
        // Inspections keep both free-text address fields and their ids, so a row can carry text
        // with a NULL id. ocorrencia_id is TEXT to match tbTipoOcorrencia. id is INTEGER while the
        // inspection link tables store id_inspecao or inspecao_id as TEXT; with TEXT affinity an
        // integer written there is stored as its text form.
        db.execSQL(createTableSQL);

        //Criação da rlProdutoInspecao
        createTableSQL = "CREATE TABLE rlProdutoInspecao" +
                "(" +
                "id INTEGER PRIMARY KEY," +
                "produto_id INTEGER NOT NULL, " +
                "produto_substituido_id INTEGER, " +
                "poste_id INTEGER, " +
                "quantidade REAL, " +
                "serial TEXT, " +
                "fabricante_id INTEGER, " +
                "posicao_id INTEGER, " +
                "lampada_tipo_cadastro_id INTEGER, " +
                "lampada_quantidade_horas_ligada INTEGER, " +
                "is_produto_herdado INTEGER, " +
                "is_produto_removido INTEGER, " +
                "is_retirado_nao_cadastrado INTEGER, " +
                "is_produto_recemcriado INTEGER, " +
                "inspecao_id TEXT, " +
                "is_incluido_constava_no_poste INTEGER, " +
                "is_posicao_inativa INTEGER, " +
                "is_retirado_inconsistente INTEGER, " +
                "is_retirado_inexistente INTEGER, " +
                "FOREIGN KEY(poste_id) REFERENCES tbPoste (poste_uid) " +
                "FOREIGN KEY(inspecao_id) REFERENCES tbInspecao (id) " +
                "FOREIGN KEY (produto_id) REFERENCES tbProduto(u_id) ON DELETE CASCADE, " +
                "FOREIGN KEY (produto_substituido_id) REFERENCES rlProdutoPoste(u_id) ON DELETE CASCADE, " +
                "FOREIGN KEY (posicao_id) REFERENCES tbProdutoPosicaoPoste(id) ON DELETE CASCADE, " +
                "FOREIGN KEY (fabricante_id) REFERENCES tbFabricante(id) ON DELETE CASCADE," +
                "FOREIGN KEY (lampada_tipo_cadastro_id) REFERENCES tbTipoCadastro(id) ON DELETE CASCADE " +
                ")";
        // Each product touched during an inspection is one row. The cascades delete the row
        // together with its product, replaced poste product, position, manufacturer or lamp
        // registration type when foreign keys are enforced, while the poste_id and inspecao_id
        // references have no delete action. The <= 47 upgrade rebuilds this table with the same
        // definition, so a change here must be repeated there.
        db.execSQL(createTableSQL);

        //Criação da rlProdutoFechamentoOrdem
        createTableSQL = "CREATE TABLE rlProdutoFechamentoOrdem" +
                "(" +
                "id INTEGER PRIMARY KEY," +
                "produto_id INTEGER NOT NULL, " +
                "produto_poste_substituido_id INTEGER, " +
                "poste_id INTEGER, " +
                "quantidade REAL, " +
                "serial TEXT, " +
                "fabricante_id INTEGER, " +
                "posicao_id INTEGER, " +
                "lampada_tipo_cadastro_id INTEGER, " +
                "lampada_quantidade_horas_ligada INTEGER, " +
                "is_produto_herdado INTEGER, " +
                "is_produto_removido INTEGER, " +
                "is_retirado_nao_cadastrado INTEGER, " +
                "is_produto_recemcriado INTEGER, " +
                "ordem_fechada_id INTEGER, " +
                "is_incluido_constava_no_poste INTEGER, " +
                "is_posicao_inativa INTEGER, " +
                "is_retirado_inconsistente INTEGER, " +
                "is_retirado_inexistente INTEGER, " +
                "FOREIGN KEY(ordem_fechada_id) REFERENCES tbFechamentoOrdem (u_id) " +
                "FOREIGN KEY(produto_id) REFERENCES tbProduto (u_id) " +
                "FOREIGN KEY(produto_poste_substituido_id) REFERENCES rlProdutoPoste (u_id)" +
                "FOREIGN KEY(poste_id) REFERENCES tbPoste (poste_uid) " +
                "FOREIGN KEY(fabricante_id) REFERENCES tbFabricante (id) " +
                "FOREIGN KEY(posicao_id) REFERENCES tbPosicaoPoste (id_posicaoPoste) " +
                "FOREIGN KEY(lampada_tipo_cadastro_id) REFERENCES tbTipoCadastro (id) " +
                "ON DELETE CASCADE " +
                ")";
        // Mirrors rlProdutoInspecao for closed orders, with ordem_fechada_id in place of
        // inspecao_id and produto_poste_substituido_id in place of produto_substituido_id. The
        // trailing ON DELETE CASCADE belongs only to the FOREIGN KEY clause it follows, the
        // lampada_tipo_cadastro_id one; the other references have no delete action.
        db.execSQL(createTableSQL);

        //Criação da tbNotificacao
        createTableSQL = "CREATE TABLE tbNotificacao " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "municipio_id INTEGER, " +
                "ronda_id INTEGER, " +
                "ronda_logradouro_id INTEGER, " +
                "plaqueta_poste TEXT, " +
                "reclamante TEXT, " +
                "logradouro TEXT, " +
                "logradouro_id INTEGER, " +
                "tipoLogradouro_id INTEGER, " +
                "bairro TEXT, " +
                "bairro_id INTEGER, " +
                "numero_local TEXT, " +
                "referencia TEXT, " +
                "ocorrencia_id TEXT, " +
                "observacao TEXT, " +
                "data_cadastro TEXT, " +
                "nivel_acesso_id INTEGER, " +
                "latitude REAL, " +
                "longitude REAL, " +
                "numero_interno_prefeitura TEXT, " +
                "FOREIGN KEY (tipoLogradouro_id)REFERENCES tbTipoLogradouro(id)," +
                "FOREIGN KEY (municipio_id) REFERENCES tbMunicipio(u_id)," +
                "FOREIGN KEY (ronda_logradouro_id) REFERENCES tbRondaLogradouro(id)," +
                "FOREIGN KEY (logradouro_id) REFERENCES tbLogradouro(id)," +
                "FOREIGN KEY (bairro_id) REFERENCES tbBairro(id), " +
                "FOREIGN KEY (ocorrencia_id) REFERENCES tbTipoOcorrencia(id)," +
                "FOREIGN KEY (nivel_acesso_id) REFERENCES tbNivelAcesso(id)," +
                "FOREIGN KEY (ronda_id) REFERENCES tbRonda(id)" +
                ")";
        // AUTOINCREMENT keeps notification ids from being reused after deletes. tipoLogradouro_id
        // keeps its mixed-case name, and the definition matches the table the <= 47 upgrade
        // builds.
        db.execSQL(createTableSQL);

        //Criação da tbBairro
        createTableSQL = "CREATE TABLE tbBairro" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "ac_bairro TEXT" +
                ")";
        // The neighbourhood name lives in the ac_bairro column, not in a descricao column as in
        // most lookup tables.
        db.execSQL(createTableSQL);

        //Criação da tbLogradouro
        createTableSQL = "CREATE TABLE tbLogradouro" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "endereco TEXT, " +
                "tipoDescricao TEXT, " +
                "cep TEXT, " +
                "bairroDescricao TEXT" +
                ")";
        // Street rows carry their type, CEP and neighbourhood as text in tipoDescricao, cep and
        // bairroDescricao rather than as ids into tbTipoLogradouro or tbBairro.
        db.execSQL(createTableSQL);

        //Criação da tbEnderecoAutocomplete
        createTableSQL = "CREATE TABLE tbEnderecoAutocomplete" +
                "(" +
                "descricao TEXT" +
                ")";
        // With no key or UNIQUE constraint the same descricao can be stored many times; rows are
        // told apart only by the implicit rowid.
        db.execSQL(createTableSQL);

        //Criação da tbNivelAcesso
        createTableSQL = "CREATE TABLE tbNivelAcesso" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // Access levels are referenced by tbNotificacao, tbPoste, rlOrdemObraPosteEditado and
        // rlPostesAvaliacao.
        db.execSQL(createTableSQL);

        //Criação da tbRondaLogradouro
        createTableSQL = "CREATE TABLE tbRondaLogradouro " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "logradouro_id INTEGER NOT NULL, " +
                "ronda_id INTEGER NOT NULL, " +
                "bairro_descricao TEXT, " +
                "status TEXT, " +
                "data_andamento TEXT, " +
                "data_fechamento TEXT, " +
                "quantidade_inspecao INTEGER, " +
                "quantidade_notificacao INTEGER, " +
                "descricao TEXT," +
                "FOREIGN KEY ( logradouro_id ) REFERENCES tbLogradouro ( id )" +
                " FOREIGN KEY ( ronda_id ) REFERENCES tbRonda ( id )" +
                " )";
        // Each row ties one street to one round. Both ids are NOT NULL, so an insert missing
        // either fails, and the row also holds inspection and notification counts for that street.
        db.execSQL(createTableSQL);

        //Criação da tbRonda
        createTableSQL = "CREATE TABLE tbRonda" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "municipio_id INTEGER, " +
                "observacao TEXT, " +
                "status TEXT, " +
                "data_ronda TEXT, " +
                "FOREIGN KEY(municipio_id) REFERENCES tbMunicipio(u_id)" +
                ")";
        // Rounds belong to a municipio and are the parent of tbRondaLogradouro; tbInspecao and
        // tbNotificacao also point at them through ronda_id.
        db.execSQL(createTableSQL);

        //Criação da tbPlacas
        createTableSQL = "CREATE TABLE tbPlacas" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "num_placa TEXT," +
                "equipe_id INTEGER" +
                ")";
        // num_placa values are stored per equipe_id with an AUTOINCREMENT id and no FOREIGN KEY on
        // equipe_id.
        db.execSQL(createTableSQL);

        //Criação da tbPoste
        createTableSQL = "CREATE TABLE tbPoste " +
                "(" +
                "poste_uid INTEGER PRIMARY KEY, " +
                "longitude REAL, " +
                "latitude REAL, " +
                "plaqueta TEXT UNIQUE, " +
                "tipo_logradouro_id INTEGER, " +
                "classificacao_via_id INTEGER, " +
                "circuito_id INTEGER, " +
                "unidade_iluminacao_id INTEGER, " +
                "base_id INTEGER, " +
                "material_condutor_id INTEGER, " +
                "bitola_condutor_id INTEGER, " +
                "isolamento_condutor_id INTEGER, " +
                "equipamento_id INTEGER, " +
                "logradouro_id INTEGER, " +
                "logradouro TEXT, " +
                "numero TEXT, " +
                "cep TEXT, " +
                "bairro_id INTEGER, " +
                "bairro TEXT, " +
                "referencia TEXT, " +
                "municipio_id INTEGER, " +
                "posicao_id INTEGER, " +
                "alimentacao_id INTEGER, " +
                "calcamento_id INTEGER, " +
                "largura_via REAL, " +
                "tipo_poste_id INTEGER, " +
                "altura REAL, " +
                "comando_id INTEGER, " +
                "tipo_medicao_id INTEGER, " +
                "medicao_descricao TEXT, " +
                "nivel_acesso_id INTEGER, " +
                "data_criacao TEXT, " +
                "is_recem_criado INTEGER, " +
                "obra_inicial_id INTEGER, " +
                "is_sem_iluminacao INTEGER, " +
                "is_desinstalado INTEGER, " +
                "historico_plaqueta TEXT, " +
                "estado_conservacao_placa_id INTEGER, " +
                "plaqueta_poste_em_campo TEXT, " +
                "quantidade_faixa_rolamento INTEGER," +
                "largura_calcada REAL," +
                "distancia_entre_poste REAL," +
                "recuo_poste_calcada REAL," +
                "FOREIGN KEY (logradouro_id) REFERENCES tbLogradouro(id), " +
                "FOREIGN KEY (tipo_logradouro_id) REFERENCES tbTipoLogradouro (id)," +
                "FOREIGN KEY (bairro_id) REFERENCES tbBairro (id)," +
                "FOREIGN KEY (classificacao_via_id) REFERENCES tbClassificaoVia (id)," +
                "FOREIGN KEY (circuito_id) REFERENCES tbTipoCircuito (id)," +
                "FOREIGN KEY (unidade_iluminacao_id) REFERENCES tbTipoUnidadeIluminacao (id)," +
                "FOREIGN KEY (base_id) REFERENCES tbTipoBase (id)," +
                "FOREIGN KEY (material_condutor_id) REFERENCES tbMaterialCondutor (id)," +
                "FOREIGN KEY (bitola_condutor_id) REFERENCES tbTipoBitalaCondutora (id)," +
                "FOREIGN KEY (isolamento_condutor_id) REFERENCES tbTipoIsolamentoCondutor (id)," +
                "FOREIGN KEY (equipamento_id) REFERENCES tbTipoEquipamento (id)," +
                "FOREIGN KEY (posicao_id) REFERENCES tbPosicaoPoste (id_posicaoPoste)," +
                "FOREIGN KEY (alimentacao_id) REFERENCES tbTipoAlimentacao (id)," +
                "FOREIGN KEY (calcamento_id) REFERENCES tbCalcamento(id)," +
                "FOREIGN KEY (tipo_poste_id) REFERENCES tbTipoPoste (id)," +
                "FOREIGN KEY (comando_id) REFERENCES tbTipoComando (id)," +
                "FOREIGN KEY (tipo_medicao_id) REFERENCES tbTipoMedicao (id)," +
                "FOREIGN KEY (nivel_acesso_id) REFERENCES tbNivelAcesso (id)," +
                "FOREIGN KEY (obra_inicial_id) REFERENCES tbObras (id)," +
                "FOREIGN KEY(estado_conservacao_placa_id) REFERENCES tbTipoEstadoConservacaoPlaqueta(id)" +
                ")";
        // poste_uid aliases the rowid, and plaqueta is UNIQUE: a second poste with the same
        // non-null plaqueta is rejected, while any number of postes may have a NULL plaqueta. The
        // same column list appears in rlOrdemObraPosteEditado and in both <= 47 rebuilds, so
        // adding a column means changing all four definitions and both copy statements.
        db.execSQL(createTableSQL);

        //create a index of postes
        createTableSQL = "CREATE INDEX idx_uid ON tbPoste ( poste_uid)";
        db.execSQL(createTableSQL);

        //Criação da rlOrdemObraPosteEditado
        String management = "CREATE TABLE rlOrdemObraPosteEditado " +
                "(" +
                "poste_uid INTEGER PRIMARY KEY, " +
                "longitude REAL, " +
                "latitude REAL, " +
                "plaqueta TEXT UNIQUE, " +
                "tipo_logradouro_id INTEGER, " +
                "classificacao_via_id INTEGER, " +
                "circuito_id INTEGER, " +
                "unidade_iluminacao_id INTEGER, " +
                "base_id INTEGER, " +
                "material_condutor_id INTEGER, " +
                "bitola_condutor_id INTEGER, " +
                "isolamento_condutor_id INTEGER, " +
                "equipamento_id INTEGER, " +
                "logradouro_id INTEGER, " +
                "logradouro TEXT, " +
                "numero TEXT, " +
                "cep TEXT, " +
                "bairro_id INTEGER, " +
                "bairro TEXT, " +
                "referencia TEXT, " +
                "municipio_id INTEGER, " +
                "posicao_id INTEGER, " +
                "alimentacao_id INTEGER, " +
                "calcamento_id INTEGER, " +
                "largura_via REAL, " +
                "tipo_poste_id INTEGER, " +
                "altura REAL, " +
                "comando_id INTEGER, " +
                "tipo_medicao_id INTEGER, " +
                "medicao_descricao TEXT, " +
                "nivel_acesso_id INTEGER, " +
                "data_criacao TEXT, " +
                "is_recem_criado INTEGER, " +
                "obra_inicial_id INTEGER, " +
                "is_sem_iluminacao INTEGER, " +
                "is_desinstalado INTEGER, " +
                "historico_plaqueta TEXT, " +
                "estado_conservacao_placa_id INTEGER, " +
                "plaqueta_poste_em_campo TEXT, " +
                "quantidade_faixa_rolamento INTEGER," +
                "largura_calcada REAL," +
                "distancia_entre_poste REAL," +
                "recuo_poste_calcada REAL," +
                "FOREIGN KEY (logradouro_id) REFERENCES tbLogradouro(id), " +
                "FOREIGN KEY (tipo_logradouro_id) REFERENCES tbTipoLogradouro (id)," +
                "FOREIGN KEY (bairro_id) REFERENCES tbBairro (id)," +
                "FOREIGN KEY (classificacao_via_id) REFERENCES tbClassificaoVia (id)," +
                "FOREIGN KEY (circuito_id) REFERENCES tbTipoCircuito (id)," +
                "FOREIGN KEY (unidade_iluminacao_id) REFERENCES tbTipoUnidadeIluminacao (id)," +
                "FOREIGN KEY (base_id) REFERENCES tbTipoBase (id)," +
                "FOREIGN KEY (material_condutor_id) REFERENCES tbMaterialCondutor (id)," +
                "FOREIGN KEY (bitola_condutor_id) REFERENCES tbTipoBitalaCondutora (id)," +
                "FOREIGN KEY (isolamento_condutor_id) REFERENCES tbTipoIsolamentoCondutor (id)," +
                "FOREIGN KEY (equipamento_id) REFERENCES tbTipoEquipamento (id)," +
                "FOREIGN KEY (posicao_id) REFERENCES tbPosicaoPoste (id_posicaoPoste)," +
                "FOREIGN KEY (alimentacao_id) REFERENCES tbTipoAlimentacao (id)," +
                "FOREIGN KEY (calcamento_id) REFERENCES tbCalcamento(id)," +
                "FOREIGN KEY (tipo_poste_id) REFERENCES tbTipoPoste (id)," +
                "FOREIGN KEY (comando_id) REFERENCES tbTipoComando (id)," +
                "FOREIGN KEY (tipo_medicao_id) REFERENCES tbTipoMedicao (id)," +
                "FOREIGN KEY (nivel_acesso_id) REFERENCES tbNivelAcesso (id)," +
                "FOREIGN KEY (obra_inicial_id) REFERENCES tbObras (id)," +
                "FOREIGN KEY(estado_conservacao_placa_id) REFERENCES tbTipoEstadoConservacaoPlaqueta(id)" +
                ")";
        // rlOrdemObraPosteEditado has exactly the tbPoste columns and constraints, so it holds at
        // most one edited copy per poste_uid and rejects two copies with the same non-null
        // plaqueta. The second String variable, management, carries this and several later
        // statements and is used the same way as createTableSQL.
        db.execSQL(management);

        //Criação da tbTipoPoste
        createTableSQL = "CREATE TABLE tbTipoPoste" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // Pole types, referenced by tbPoste.tipo_poste_id and
        // rlOrdemObraPosteEditado.tipo_poste_id.
        db.execSQL(createTableSQL);

        //Criação da tbCalcamento
        createTableSQL = "CREATE TABLE tbCalcamento" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tbPosicaoPoste
        createTableSQL = "CREATE TABLE tbPosicaoPoste " +
                "(" +
                "id_posicaoPoste INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // This lookup names its key id_posicaoPoste, so the FOREIGN KEY clauses in tbPoste,
        // rlOrdemObraPosteEditado and rlProdutoFechamentoOrdem name that column rather than id.
        db.execSQL(createTableSQL);

        //Criação da tbTipoAlimentacao
        createTableSQL = "CREATE TABLE tbTipoAlimentacao" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT " +
                ")";
        db.execSQL(createTableSQL);

        //Criação tbTipoComandoBase
        createTableSQL = "CREATE TABLE tbTipoComandoBase" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT " +
                ")";
        // tbTipoComandoBase groups command types: tbTipoComando.tipo_comando_base_id points at it.
        // For older files the <= 47 upgrade creates it.
        db.execSQL(createTableSQL);

        //Criação da tbTipoComando
        createTableSQL = "CREATE TABLE tbTipoComando" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT, " +
                "tipo_comando_base_id INTEGER, " +
                "FOREIGN KEY (tipo_comando_base_id) REFERENCES tbTipoComandoBase(id)" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tbTipoMedicao
        createTableSQL = "CREATE TABLE tbTipoMedicao " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT, " +
                "is_solicitado_dados INTEGER " +
                ")";
        // is_solicitado_dados is a 0/1 flag per measurement type; the <= 47 upgrade adds it with
        // no type or default, so rows from older files read NULL until rewritten.
        db.execSQL(createTableSQL);

        //Criação da tbTransformador
        createTableSQL = "CREATE TABLE tbTransformador" +
                "(" +
                "transformador_uid INTEGER PRIMARY KEY, " +
                "tipo_transformador_id INTEGER, " +
                "numero_transformador TEXT, " +
                "chave TEXT, " +
                "fase_id INTEGER, " +
                "potencia_id INTEGER, " +
                "municipio_id INTEGER," +
                "data_criacao TEXT," +
                "data_alteracao TEXT," +
                "recem_criado INTEGER," +
                "FOREIGN KEY (tipo_transformador_id) REFERENCES tbTipoTransformador (id)" +
                "FOREIGN KEY (fase_id) REFERENCES tbFaseTransformador (id)" +
                "FOREIGN KEY (potencia_id) REFERENCES tbPotenciaTransformador (id)" +
                "FOREIGN KEY (municipio_id) REFERENCES tbMunicipio (u_id)" +
                ")";
        // Transformers are keyed by transformador_uid and point at type, phase and power lookups
        // plus their municipio; the flag here is named recem_criado, without the is_ prefix used
        // in other tables.
        db.execSQL(createTableSQL);

        //Criação da rlPosteTransformador
        createTableSQL = "CREATE TABLE rlPosteTransformador "
                + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "poste_id INTEGER NOT NULL UNIQUE, "
                + "transformador_id INTEGER NOT NULL, "
                + "transformador_id_inicial INTEGER, "
                + "is_transformador_anexo INTEGER NOT NULL, "
                + "is_transformador_anexo_inicial INTEGER, "
                + "FOREIGN KEY (poste_id) REFERENCES tbPoste (poste_uid)"
                + "FOREIGN KEY (transformador_id) REFERENCES tbTransformador (transformador_uid)"
                + ")";
        // poste_id is NOT NULL UNIQUE, so a poste can be linked to at most one transformer row; a
        // second link for the same poste fails unless the insert uses a conflict clause such as OR
        // REPLACE. transformador_id and is_transformador_anexo are NOT NULL, while their _inicial
        // counterparts may stay NULL.
        db.execSQL(createTableSQL);

        //Criação da tbTipoTransformador
        createTableSQL = "CREATE TABLE tbTipoTransformador" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao_tipo TEXT" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tbTransferencia
        createTableSQL = "CREATE TABLE tbTransferencia" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "data_alteracao TEXT, " +
                "cdd_kit_nome TEXT, " +
                "cdd_relacionado_id INTEGER, " +
                "cdd_kit_id INTEGER, " +
                "observacao TEXT," +
                "devolucao INTEGER " +
                ")";
        // Transfers hold a kit name, related ids and a devolucao flag; the products of each
        // transfer live in rlProdutoTransferencia, whose rows go with their transfer under ON
        // DELETE CASCADE when foreign keys are enforced.
        db.execSQL(createTableSQL);

        //Criação da rlKitProduto
        createTableSQL = "CREATE TABLE rlKitProduto"+
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "produto_id INTEGER, "+
                "codigo_produto TEXT, "+
                "fabricante_id INTEGER, "+
                "quantidade_total REAL, "+
                "CONSTRAINT fk_rlKitProduto_tbFabricante FOREIGN KEY (fabricante_id) REFERENCES tbFabricante(id) ON DELETE CASCADE, "+
                "CONSTRAINT fk_rlKitProduto_tbProduto FOREIGN KEY (produto_id) REFERENCES tbProduto(u_id) ON DELETE CASCADE "+
                ")";
        // Kit stock lines hold product, manufacturer, a code and quantidade_total as REAL. There
        // is no UNIQUE constraint on product and manufacturer, so the same pair can appear on
        // several lines.
        db.execSQL(createTableSQL);


        //Criação da rlProdutoTransferencia
        createTableSQL = "CREATE TABLE rlProdutoTransferencia" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "produto_id INTEGER, " +
                "fabricante_id INTEGER, " +
                "transferencia_id INTEGER, " +
                "produto_status INTEGER, " +
                "transferencia_status_id INTEGER, " +
                "produto_codigo TEXT, " +
                "quantidade REAL, " +
                "CONSTRAINT fk_rlProdutoTransferencia_tbFabricante FOREIGN KEY (fabricante_id) REFERENCES tbFabricante(id) ON DELETE CASCADE, " +
                "CONSTRAINT fk_rlProdutoTransferencia_tbEstoqueProdutos FOREIGN KEY (produto_id) REFERENCES tbProduto(u_id) ON DELETE CASCADE, " +
                "CONSTRAINT fk_rlProdutoTransferencia_tbTransferencia FOREIGN KEY (transferencia_id) REFERENCES tbTransferencia(id) ON DELETE CASCADE)";
        // Each transferred product keeps both a numeric produto_status and a
        // transferencia_status_id, with the quantity as REAL so partial units survive.
        db.execSQL(createTableSQL);

        //Criação da tbAvaliacao
        createTableSQL = "CREATE TABLE tbAvaliacao " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao_avaliacao TEXT, " +
                "tipo_modalidade_id INTEGER, " +
                "descricao_tipo_categoria TEXT," +
                "descricao_material TEXT, " +
                "quantidade_avaliados INTEGER, " +
                "quantidade_total_postes INTEGER, " +
                "raio INTEGER, " +
                "FOREIGN KEY (tipo_modalidade_id) REFERENCES tbTipoModalidade(id)" +
                ")";
        // raio and the two quantity columns are INTEGER; tipo_modalidade_id points at
        // tbTipoModalidade, whose description is reached through tbTipoModalidadeBase.
        db.execSQL(createTableSQL);
        //Criação da rlPostesAvaliacao
        createTableSQL = "CREATE TABLE rlPostesAvaliacao " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "avaliacao_id INTEGER, " +
                "poste_id INTEGER, " +
                "plaqueta TEXT, " +
                "latitude_pessoa REAL, " +
                "longitude_pessoa REAL, " +
                "latitude_poste REAL, " +
                "longitude_poste REAL, " +
                "data_avaliacao TEXT, " +
                "equipe_id INTEGER, " +
                "nome_usuario TEXT, " +
                "prestador_servico_id INTEGER, " +
                "tipo_nivel_de_acesso_id INTEGER, " +
                "atende INTEGER, " +
                "observacao TEXT," +
                "CONSTRAINT fk_avaliacao FOREIGN KEY(avaliacao_id)REFERENCES tbAvaliacao(id)," +
                "CONSTRAINT fk_postes FOREIGN KEY(poste_id)REFERENCES tbPoste(poste_uid)," +
                "CONSTRAINT fk_nivelAcesso FOREIGN KEY (tipo_nivel_de_acesso_id) REFERENCES tbNivelAcesso (id), " +
                "CONSTRAINT pk_relacao UNIQUE ( avaliacao_id,poste_id)" +
                ")";
        // Each evaluation can list a poste only once, enforced by the UNIQUE pair on avaliacao_id
        // and poste_id; a repeated pair fails unless the insert resolves the conflict. Latitude
        // and longitude are stored twice per row, once for the person and once for the poste.
        db.execSQL(createTableSQL);
        //Criação da rlUsuarioEscolhas
        management = "CREATE TABLE rlUsuarioEscolhas" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "usuario_id INTEGER, " +
                "municipio_id INTEGER, " +
                "equipe_id INTEGER, " +
                "responsavel_id INTEGER, " +
                "executante_id INTEGER, " +
                "preferencia_tipo_mapa INTEGER, " +
                "preferencia_mapa_onoff INTEGER, " +
                "preferencia_tipo_obra INTEGER, " +
                "preferencia_manutencao INTEGER, " +
                "preferencia_obra_id INTEGER, " +
                "placa TEXT, " +
                "ordenar_lista_ordens INTEGER, " +
                "ordenar_lista_ordens_obras INTEGER, " +
                "FOREIGN KEY (usuario_id) REFERENCES tbUsuario(id) ON DELETE CASCADE, " +
                "FOREIGN KEY (municipio_id) REFERENCES tbMunicipio(u_id) ON DELETE CASCADE, " +
                "FOREIGN KEY (equipe_id) REFERENCES tbEquipe(id) ON DELETE CASCADE, " +
                "FOREIGN KEY (responsavel_id) REFERENCES tbPrestadorServico(id) ON DELETE CASCADE, " +
                "FOREIGN KEY (executante_id) REFERENCES tbPrestadorServico(id) ON DELETE CASCADE " +
                ")";
        // Saved choices per user: municipio, team, responsible and executing providers, map and
        // work preferences, plate and list ordering. The <= 46 upgrade rebuilds the table with
        // this same definition, and the poste update date that the older layout kept in this table
        // now lives in tbControleSincPostes.
        db.execSQL(management);

        // Tabela com os dados do aparelho (IMEI, nome, status)
        createTableSQL = "CREATE TABLE tbDadosAparelho"
                + "("
                + "imei_aparelho TEXT,"
                + "device_name TEXT,"
                + "status TEXT,"
                + "municipio_id INTEGER,"
                + "usuario_aparelho TEXT"
                + ")";
        // Device data has no primary key or UNIQUE column, so repeated inserts add rows instead of
        // replacing one.
        db.execSQL(createTableSQL);

        //Criação da tbUnidadeMedida
        management = "CREATE TABLE tbUnidadeMedida"
                + " (id INTEGER PRIMARY KEY, "
                + "descricao TEXT) ";
        // Units of measure, referenced by tbTipoProduto.unidade_medida_id.
        db.execSQL(management);

        // Rows here are referenced by tbOrdemServico.obra_id and tbPoste.obra_inicial_id;
        // permitir_usar_kit is a 0/1 flag and numero_obra is kept as TEXT.
        management = "CREATE TABLE tbObras"
                + "("
                + "id INTEGER PRIMARY KEY, "
                + "descricao TEXT,"
                + "permitir_usar_kit INTEGER, "
                + "tipo_obra_id INTEGER, "
                + "numero_obra TEXT,"
                + "status_id INTEGER "
                + ")";
        db.execSQL(management);

        //Criação da tbTiposObra
        management = "CREATE TABLE tbTiposObra"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "descricao TEXT,"
                + "permitir_criar_poste INTEGER "
                + ")";
        // permitir_criar_poste is a 0/1 flag per work type.
        db.execSQL(management);

        //Criação da tbTipoCadastro
        management = "CREATE TABLE tbTipoCadastro"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "descricao INTEGER "
                + ")";
        // descricao is declared INTEGER; under SQLite type affinity, a value that does not look
        // like a number is still stored as TEXT, so text descriptions are kept as written.
        db.execSQL(management);

        //Criação da tbProdutoPosicaoPoste
        management = "CREATE TABLE tbProdutoPosicaoPoste"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "descricao INTEGER "
                + ")";
        // Same two-column layout as tbTipoCadastro, including the INTEGER-declared descricao;
        // rlProdutoPoste and rlProdutoInspecao point their position ids here.
        db.execSQL(management);

        // Products installed on a poste. u_id is what rlProdutoInspecao.produto_substituido_id and
        // rlProdutoFechamentoOrdem.produto_poste_substituido_id point at when a product is
        // replaced. quantidade_usada is REAL, and the <= 47 upgrade adds tipo_lampada_id for older
        // files.
        management = "CREATE TABLE rlProdutoPoste"
                + "("
                + "u_id INTEGER PRIMARY KEY, "
                + "poste_id INTEGER, "
                + "produto_id INTEGER, " +
                "fabricante_id INTEGER, " +
                "poste_produto_posicao_id INTEGER, " +
                "quantidade_usada REAL, " +
                "serial TEXT, " +
                "lampada_tipo_cadastro_id INTEGER, " +
                "tipo_lampada_id INTEGER, " +
                "lampada_quantidade_horas_ligada INTEGER, " +
                "is_incluido_constava_no_poste INTEGER, " +
                "is_produto_herdado INTEGER, " +
                "is_produto_removido INTEGER, " +
                "is_produto_recemcriado INTEGER, " +
                "is_retirado_nao_cadastrado INTEGER, " +
                "FOREIGN KEY (poste_id) REFERENCES tbPoste (poste_uid)" +
                "FOREIGN KEY (produto_id) REFERENCES tbProduto (u_id)" +
                "FOREIGN KEY (fabricante_id) REFERENCES tbFabricante (id)" +
                "FOREIGN KEY (poste_produto_posicao_id) REFERENCES tbProdutoPosicaoPoste (id)" +
                "FOREIGN KEY (lampada_tipo_cadastro_id) REFERENCES tbTipoCadastro (id)" +
                ")";
        db.execSQL(management);

        //Criação da tbTipoLogradouro
        createTableSQL = "CREATE TABLE tbTipoLogradouro " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // Street types, referenced by tbOrdemServico, tbInspecao, tbNotificacao, tbPoste and
        // rlOrdemObraPosteEditado.
        db.execSQL(createTableSQL);

        //Criação da tbClassificaoVia
        createTableSQL = "CREATE TABLE tbClassificaoVia " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // The name tbClassificaoVia is spelled this way in the FOREIGN KEY clauses of tbPoste and
        // rlOrdemObraPosteEditado as well.
        db.execSQL(createTableSQL);

        //Criação tbTipoEstadoConservacaoPlaqueta
        createTableSQL = "CREATE TABLE tbTipoEstadoConservacaoPlaqueta " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // Referenced by estado_conservacao_placa_id in tbPoste and rlOrdemObraPosteEditado.
        db.execSQL(createTableSQL);

        //Criação da tbTipoCircuito
        createTableSQL = "CREATE TABLE tbTipoCircuito " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tbTipoUnidadeIluminacao
        createTableSQL = "CREATE TABLE tbTipoUnidadeIluminacao " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tbTipoBase
        createTableSQL = "CREATE TABLE tbTipoBase" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tbMaterialCondutor
        createTableSQL = "CREATE TABLE tbMaterialCondutor" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tbTipoBitalaCondutora
        createTableSQL = "CREATE TABLE tbTipoBitalaCondutora" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // tbTipoBitalaCondutora keeps this spelling; bitola_condutor_id in tbPoste and
        // rlOrdemObraPosteEditado refers to it.
        db.execSQL(createTableSQL);

        //Criação da tbTipoIsolamentoCondutor
        createTableSQL = "CREATE TABLE tbTipoIsolamentoCondutor" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tbTipoEquipamento
        createTableSQL = "CREATE TABLE tbTipoEquipamento" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        db.execSQL(createTableSQL);

        // One row of permission flags keyed by u_id. A fresh table gives them no DEFAULT. On an
        // upgraded file, reativar_ordem_servico defaults to 0, while trocar_tipo_cadastro_lampada
        // and adicionar_posicao_produto_poste default to 1, as set by the upgrade blocks.
        createTableSQL = "CREATE TABLE tbPermissoes " +
                "(" +
                "u_id INTEGER PRIMARY KEY, " +
                "ordem_servico INTEGER, " +
                "fechar_ordem_servico INTEGER, " +
                "inspecao INTEGER, " +
                "ronda INTEGER, " +
                "obra INTEGER, " +
                "avaliacao INTEGER, " +
                "troca_de_plaqueta INTEGER, " +
                "alterar_tipo_potencia_poste_lampada INTEGER, " +
                "reativar_ordem_servico INTEGER, " +
                "trocar_tipo_cadastro_lampada INTEGER, " +
                "adicionar_posicao_produto_poste INTEGER " +
                ")";
        db.execSQL(createTableSQL);

        // Tabela para armazenar os produtos para devolução do usuário
        createTableSQL = "CREATE TABLE rlProdutoDevolucao" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "produto_id INTEGER, " +
                "fabricante_id INTEGER, " +
                "transferencia_id INTEGER, " +
                "quantidade REAL " +
                ")";
        // Products set aside for return carry only ids and a REAL quantity, with no FOREIGN KEY
        // clauses.
        db.execSQL(createTableSQL);

        // Tabela para controlar os tipos de fase do transformador
        createTableSQL = "CREATE TABLE tbFaseTransformador" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao_fase TEXT" +
                ")";
        // The phase lookup names its text column descricao_fase, and the power lookup below uses
        // descricao_potencia, not descricao.
        db.execSQL(createTableSQL);

        // Tabela para controlar a potencia do transformador
        createTableSQL = "CREATE TABLE tbPotenciaTransformador" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao_potencia TEXT" +
                ")";
        db.execSQL(createTableSQL);

        // Tabela tbFoto
        createTableSQL = "CREATE TABLE tbFoto " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "nome TEXT, " +
                "diretorio TEXT, " +
                "latitude REAL, " +
                "longitude REAL, " +
                "data TEXT" +
                ")";
        // Photo metadata: file name and directory as text, a GPS position and a text data column.
        // The link tables rlFotoPoste, rlFotoInspecao and rlFotoOrdem attach each photo to a
        // poste, an inspection or an order.
        db.execSQL(createTableSQL);

        // Tabela rlFotoPoste
        createTableSQL = "CREATE TABLE rlFotoPoste " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "foto_id INTEGER UNIQUE NOT NULL, " +
                "poste_id INTEGER, " +
                "poste_api_id INTEGER, " +
                "plaqueta TEXT, " +
                "is_foto_principal INTEGER, " +
                "FOREIGN KEY (poste_id) REFERENCES tbPoste ( poste_uid )" +
                "FOREIGN KEY (foto_id) REFERENCES tbFoto ( id ) " +
                ")";
        // foto_id is UNIQUE NOT NULL, so a photo is attached to at most one row here. poste_id and
        // poste_api_id are separate ids; the <= 47 upgrade fills poste_api_id from poste_id for
        // postes not flagged is_recem_criado.
        db.execSQL(createTableSQL);

        // Tabela rlFotoInspecao
        createTableSQL = "CREATE TABLE rlFotoInspecao " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "foto_id INTEGER UNIQUE, " +
                "inspecao_id INTEGER, " +
                "inspecao_api_id INTEGER, " +
                "is_foto_inicial INTEGER, " +
                "FOREIGN KEY (foto_id) REFERENCES tbFoto(id)," +
                "FOREIGN KEY (inspecao_id) REFERENCES tbInspecao(id)" +
                ")";
        // foto_id is UNIQUE but, unlike in rlFotoPoste, nullable, so several rows may have no
        // photo; inspecao_api_id sits beside inspecao_id the same way poste_api_id does.
        db.execSQL(createTableSQL);

        //Craindo a tabela rlFotoOrdem
        createTableSQL = "CREATE TABLE rlFotoOrdem " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "foto_id INTEGER UNIQUE, " +
                "ordem_id INTEGER, " +
                "is_foto_inicial INTEGER, " +
                "FOREIGN KEY (foto_id) REFERENCES tbFoto(id)," +
                "FOREIGN KEY (ordem_id) REFERENCES tbOrdemServico(u_id)" +
                ")";
        // is_foto_inicial separates an order's initial photos from the others, matching the
        // separate initial and final order photo counts in tbMunicipio.
        db.execSQL(createTableSQL);

        // Tabela rlFecharOrdemTipoServicoExecutado
        createTableSQL = "CREATE TABLE rlFecharOrdemTipoServicoExecutado" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tipo_servico_executado INTEGER, " +
                "id_ordem INTEGER, " +
                "FOREIGN KEY (id_tipo_servico_executado) REFERENCES tbTipoServicoExecutado( id) " +
                "FOREIGN KEY (id_ordem) REFERENCES tbFechamentoOrdem (u_id) " +
                ")";
        // The four rlFecharOrdem tables link one closure, through id_ordem into tbFechamentoOrdem,
        // to many lookup values. None has a UNIQUE pair, so the same type can be linked to a
        // closure twice.
        db.execSQL(createTableSQL);

        // Tabela rlFecharOrdemTipoDefeitoEncontrado
        createTableSQL = "CREATE TABLE rlFecharOrdemTipoDefeitoEncontrado" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tipo_defeito_encontrado INTEGER, " +
                "id_ordem INTEGER, " +
                "FOREIGN KEY (id_tipo_defeito_encontrado) REFERENCES tbTipoDefeitoEncontrado( id) " +
                "FOREIGN KEY (id_ordem) REFERENCES tbFechamentoOrdem (u_id) " +
                ")";
        db.execSQL(createTableSQL);

        // Tabela rlFecharOrdemTipoCausasDefeitos
        createTableSQL = "CREATE TABLE rlFecharOrdemTipoCausasDefeitos" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tipo_causas_defeitos INTEGER, " +
                "id_ordem INTEGER, " +
                "FOREIGN KEY (id_tipo_causas_defeitos)  REFERENCES tbTipoCausaDefeito( id) " +
                "FOREIGN KEY (id_ordem) REFERENCES tbFechamentoOrdem (u_id) " +
                ")";
        // The column is id_tipo_causas_defeitos here but id_tipo_causas_defeito in the inspection
        // counterpart.
        db.execSQL(createTableSQL);

        // Tabela rlFecharOrdemTipoNaoAtendimento
        createTableSQL = "CREATE TABLE rlFecharOrdemTipoNaoAtendimento" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tipo_nao_atendimento INTEGER, " +
                "id_ordem INTEGER, " +
                "FOREIGN KEY (id_tipo_nao_atendimento) REFERENCES tbTipoImpedimento( id) " +
                "FOREIGN KEY (id_ordem) REFERENCES tbFechamentoOrdem (u_id) " +
                ")";
        // Not-attended reasons point at tbTipoImpedimento rather than at
        // tbTipoCategoiaNaoAtendimento.
        db.execSQL(createTableSQL);

        // Tabela rlInspecaoServicoExecutado
        createTableSQL = "CREATE TABLE rlInspecaoServicoExecutado" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tipoServicoExecutado INTEGER, " +
                "id_inspecao TEXT, " +
                "FOREIGN KEY (id_tipoServicoExecutado) REFERENCES tbTipoServicoExecutado( id) " +
                "FOREIGN KEY (id_inspecao) REFERENCES tbInspecao (id) " +
                ")";
        // The inspection link tables mirror the closure ones but store id_inspecao as TEXT, while
        // tbInspecao.id is INTEGER; this one also writes its type column as
        // id_tipoServicoExecutado rather than id_tipo_servico_executado.
        db.execSQL(createTableSQL);

        // Tabela rlInspecaoTipoDefeitosEncontrados
        createTableSQL = "CREATE TABLE rlInspecaoTipoDefeitosEncontrados" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tipo_defeito_encontrado INTEGER, " +
                "id_inspecao TEXT, " +
                "FOREIGN KEY (id_tipo_defeito_encontrado) REFERENCES tbTipoDefeitoEncontrado( id) " +
                "FOREIGN KEY (id_inspecao) REFERENCES tbInspecao (id) " +
                ")";
        db.execSQL(createTableSQL);

        // Tabela rlInspecaoTipoCausasDefeitos
        createTableSQL = "CREATE TABLE rlInspecaoTipoCausasDefeitos" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tipo_causas_defeito INTEGER, " +
                "id_inspecao TEXT, " +
                "FOREIGN KEY (id_tipo_causas_defeito) REFERENCES tbTipoCausaDefeito( id) " +
                "FOREIGN KEY (id_inspecao) REFERENCES tbInspecao (id) " +
                ")";
        db.execSQL(createTableSQL);

        // Tabela rlInspecaoTipoNaoAtendimento
        createTableSQL = "CREATE TABLE rlInspecaoTipoNaoAtendimento" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id_tipo_nao_atendimento INTEGER, " +
                "id_inspecao TEXT, " +
                "FOREIGN KEY (id_tipo_nao_atendimento) REFERENCES tbTipoImpedimento( id) " +
                "FOREIGN KEY (id_inspecao) REFERENCES tbInspecao (id) " +
                ")";
        db.execSQL(createTableSQL);

        //Criação da tabela das areas
        createTableSQL = "CREATE TABLE tbAreas" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        // Areas hold only id and description; the per-area flags live in tbControleSincArea, the
        // split the <= 46 upgrade applies to older files.
        db.execSQL(createTableSQL);

        //Craindo a tabela tbTipoModalidade
        createTableSQL = "CREATE TABLE tbTipoModalidade " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "modalidade_base_id INTEGER, "+
                " FOREIGN KEY ( modalidade_base_id) REFERENCES tbTipoModalidadeBase( id)"+
                ")";
        // Modalities hold no description of their own; it is reached through modalidade_base_id in
        // tbTipoModalidadeBase, created next.
        db.execSQL(createTableSQL);

        //Criação tbTipoModalidadeBase
        createTableSQL = "CREATE TABLE tbTipoModalidadeBase" +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "descricao TEXT" +
                ")";
        db.execSQL(createTableSQL);

        //Criação da rlProdutoLampada
        createTableSQL = " CREATE TABLE rlProdutoLampada " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "produto_id INTEGER, " +
                "tipo_lampada_id INTEGER, " +
                "potencia TEXT, "+
                " FOREIGN KEY (produto_id) REFERENCES tbProduto(u_id) " +
                "FOREIGN KEY (tipo_lampada_id) REFERENCES tbTipoLampada(u_id)" +
                ")";
        // Each row ties a product to a lamp type and a potencia kept as TEXT; the referenced
        // tbTipoLampada is created by the next statement, which SQLite allows.
        db.execSQL(createTableSQL);

        //Criação da tbTipoLampada
        createTableSQL = " CREATE TABLE tbTipoLampada " +
                "(" +
                "u_id INTEGER PRIMARY KEY, " +
                "descricao TEXT, " +
                "cor TEXT " +
                ")";
        // Lamp types are keyed by u_id, the name rlProdutoLampada references, and carry a colour
        // as TEXT. The <= 45 upgrade creates both lamp tables with these same definitions.
        db.execSQL(createTableSQL);

        //Criação da tbControleSincPostes
        createTableSQL=" CREATE TABLE tbControleSincPostes " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "municipio_id INTEGER UNIQUE, " +
                "ultimo_poste_id_sinc_base INTEGER, " +
                "ultimo_poste_id_atualizado INTEGER, " +
                "data_ultima_atualizacao TEXT, " +
                "qtd_parcial_sinc_base INTEGER, " +
                "qtd_parcial_atualizada INTEGER, " +
                "FOREIGN KEY (municipio_id) REFERENCES tbMunicipio(u_id) ON DELETE CASCADE, " +
                "FOREIGN KEY (ultimo_poste_id_sinc_base) REFERENCES tbPoste(poste_uid) ON DELETE CASCADE, " +
                "FOREIGN KEY (ultimo_poste_id_atualizado) REFERENCES tbPoste(poste_uid) ON DELETE CASCADE " +
                ")";
        // municipio_id is UNIQUE, so there is at most one sync-progress row per municipio: the
        // last poste ids reached, the last update text and two partial counts. Deleting the
        // municipio or either referenced poste removes the row when foreign keys are enforced.
        db.execSQL(createTableSQL);

        //Criação da tbControleSincArea
        createTableSQL=" CREATE TABLE tbControleSincArea " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "area_id INTEGER UNIQUE, " +
                "is_user_select INTEGER, " +
                "is_atualizacao INTEGER, " +
                "FOREIGN KEY (area_id)REFERENCES tbAreas(id) ON DELETE CASCADE " +
                ")";
        // One row per area through the UNIQUE area_id, with two flags; deleting the area from
        // tbAreas removes its row under ON DELETE CASCADE when foreign keys are enforced.
        db.execSQL(createTableSQL);
    }

    /**
     * Método disparado quando a database precisa ser atualizada.
     * Aplica, em sequência, as alterações de cada versão posterior à versão anterior da base.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // management holds each statement before it runs. The framework calls onUpgrade inside one
        // transaction when the stored version is below 48, so a statement that throws rolls back
        // every block and leaves the stored version unchanged, and the next open starts again from
        // the same oldVersion.
        String management;
        // Blocks are cumulative, not exclusive. A file at version 40 runs this block and all later
        // ones in order; a file at 45 skips the first five and runs only the <= 45, <= 46 and <=
        // 47 blocks.
        if (oldVersion <=40){
            //Adição de cinco campos para a tbMunicipio
            management = "ALTER TABLE tbMunicipio ADD COLUMN "
                    + "is_serial_rele_obrigatorio "
                    + "INTEGER DEFAULT "
                    + boolToInt(false);
            // boolToInt(false) yields 0, so the statement reads ADD COLUMN
            // is_serial_rele_obrigatorio INTEGER DEFAULT 0, and every existing municipio row reads
            // as not required.
            db.execSQL(management);

            management = "ALTER TABLE tbMunicipio ADD COLUMN "
                    + "is_serial_reator_obrigatorio "
                    + "INTEGER DEFAULT "
                    + boolToInt(false);
            db.execSQL(management);

            management = "ALTER TABLE tbMunicipio ADD COLUMN "
                    + "is_serial_braco_obrigatorio "
                    + "INTEGER DEFAULT "
                    + boolToInt(false);
            db.execSQL(management);

            management = "ALTER TABLE tbMunicipio ADD COLUMN "
                    + "is_serial_luminaria_obrigatorio "
                    + "INTEGER DEFAULT "
                    + boolToInt(false);
            db.execSQL(management);

            management = "ALTER TABLE tbMunicipio ADD COLUMN "
                    + "is_serial_lampada_obrigatorio "
                    + "INTEGER DEFAULT "
                    + boolToInt(false);
            // All five serial-requirement columns default to 0 here; onCreate declares the same
            // five columns without a DEFAULT.
            db.execSQL(management);
        }

        if (oldVersion <= 41) {
            // Recria a rlFotoPoste preenchendo a plaqueta a partir da tbPoste
            management = "ALTER TABLE rlFotoPoste RENAME TO rlFotoPosteOld";
            // Rename, create, copy, drop: the old rows stay readable under rlFotoPosteOld until
            // the copy finishes, and only then is the old table dropped.
            db.execSQL(management);
            // Same definition as rlFotoPoste in onCreate; poste_api_id is created here but left
            // NULL by the copy below.
            management = "CREATE TABLE rlFotoPoste (id INTEGER PRIMARY KEY AUTOINCREMENT, foto_id INTEGER UNIQUE NOT NULL, poste_id INTEGER, poste_api_id INTEGER, plaqueta TEXT, is_foto_principal INTEGER, FOREIGN KEY (poste_id) REFERENCES tbPoste ( poste_uid )FOREIGN KEY (foto_id) REFERENCES tbFoto ( id ) )";
            db.execSQL(management);
            // The LEFT JOIN keeps every old photo link. A link whose poste has a tbPoste row gets
            // that poste's plaqueta; a link whose poste_id has no tbPoste row is still copied,
            // with plaqueta NULL. Ids and foto_id are copied unchanged, so foto_id stays unique.
            management = "INSERT INTO rlFotoPoste ( id, foto_id, poste_id, is_foto_principal,plaqueta ) SELECT id, foto_id, poste_id, is_foto_principal, p.plaqueta FROM rlFotoPosteOld AS rl LEFT JOIN tbPoste AS p ON rl.poste_id = p.poste_uid";
            db.execSQL(management);
            management = "DROP TABLE IF EXISTS rlFotoPosteOld";
            db.execSQL(management);

            // Existing permission rows read 0, so reactivating orders stays off until the
            // permission is written.
            management = "ALTER TABLE tbPermissoes ADD COLUMN reativar_ordem_servico INTEGER DEFAULT 0";
            db.execSQL(management);
        }

        if (oldVersion <= 42) {

            // boolToInt(true) yields DEFAULT 1, so existing permission rows allow changing the
            // lamp registration type. Only this column and adicionar_posicao_produto_poste in the
            // next block are added with 1; every other added flag defaults to 0.
            management = "ALTER TABLE tbPermissoes ADD COLUMN trocar_tipo_cadastro_lampada INTEGER DEFAULT "
                    + boolToInt(true);
            db.execSQL(management);

            // Existing municipios read 0 for is_obrigatorio_plaqueta_apurada.
            management = "ALTER TABLE tbMunicipio ADD COLUMN is_obrigatorio_plaqueta_apurada INTEGER DEFAULT "
                    + boolToInt(false);
            db.execSQL(management);
        }

        if (oldVersion <= 43) {
            // Criação das colunas que irão indicar se a plaqueta deverá ser validada ou não
            management = "ALTER TABLE tbMunicipio ADD COLUMN validar_plaqueta_inspecao INTEGER DEFAULT " + boolToInt(false);
            db.execSQL(management);
            management = "ALTER TABLE tbMunicipio ADD COLUMN validar_plaqueta_ordem INTEGER DEFAULT " + boolToInt(false);
            db.execSQL(management);

            // Criação da coluna que irá indicar se será possível gravar a posição do produto no poste
            management = "ALTER TABLE tbPermissoes ADD COLUMN adicionar_posicao_produto_poste INTEGER DEFAULT " + boolToInt(true);
            // Defaults to 1, so existing permission rows may record product positions on the
            // poste.
            db.execSQL(management);
        }

        if (oldVersion <= 44) {
            // Tabela rlUsuarioEscolhas
            management = "ALTER TABLE rlUsuarioEscolhas ADD COLUMN ordenar_lista_ordens INTEGER DEFAULT 0";
            db.execSQL(management);
            management = "ALTER TABLE rlUsuarioEscolhas ADD COLUMN ordenar_lista_ordens_obras INTEGER DEFAULT 0";
            // Both ordering columns start at 0 here, but the <= 46 rebuild does not copy them and
            // the last step of the <= 47 block sets them to NULL, so a file upgraded from 44 ends
            // with NULL in both.
            db.execSQL(management);
        }

        if (oldVersion <= 45) {
            // Tabela tbTipoLampada
            management = " CREATE TABLE tbTipoLampada " +
                    "(" +
                    "u_id INTEGER PRIMARY KEY, " +
                    "descricao TEXT, " +
                    "cor TEXT " +
                    ")";
            // Both lamp tables are new in this step, so nothing is copied; tbTipoLampada is
            // created first, though SQLite would also accept the reverse order.
            db.execSQL(management);
            //Criação da rlProdutoLampada
            management = " CREATE TABLE rlProdutoLampada " +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "produto_id INTEGER, " +
                    "tipo_lampada_id INTEGER, " +
                    "potencia TEXT, "+
                    " FOREIGN KEY (produto_id) REFERENCES tbProduto(u_id) " +
                    "FOREIGN KEY (tipo_lampada_id) REFERENCES tbTipoLampada(u_id)" +
                    ")";
            db.execSQL(management);
        }

        // Moves sync state out of tbAreas and rlUsuarioEscolhas into the two new control tables.
        // The control tables must exist before the INSERT ... SELECT statements that fill them,
        // and each old table must be read by every copy before it is dropped.
        if (oldVersion <= 46) {
            //Criação da tbControleSincArea
            management=" CREATE TABLE tbControleSincArea " +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "area_id INTEGER UNIQUE, " +
                    "is_user_select INTEGER, " +
                    "is_atualizacao INTEGER, " +
                    "FOREIGN KEY (area_id)REFERENCES tbAreas(id) ON DELETE CASCADE " +
                    ")";
            db.execSQL(management);


            //Criação da tbControleSincPostes
            management=" CREATE TABLE tbControleSincPostes " +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "municipio_id INTEGER UNIQUE, " +
                    "ultimo_poste_id_sinc_base INTEGER, " +
                    "ultimo_poste_id_atualizado INTEGER, " +
                    "data_ultima_atualizacao TEXT, " +
                    "qtd_parcial_sinc_base INTEGER, " +
                    "qtd_parcial_atualizada INTEGER, " +
                    "FOREIGN KEY (municipio_id) REFERENCES tbMunicipio(u_id) ON DELETE CASCADE, " +
                    "FOREIGN KEY (ultimo_poste_id_sinc_base) REFERENCES tbPoste(poste_uid) ON DELETE CASCADE, " +
                    "FOREIGN KEY (ultimo_poste_id_atualizado) REFERENCES tbPoste(poste_uid) ON DELETE CASCADE " +
                    ")";
            db.execSQL(management);

            //Renomeando a tbArea salvando as areas existentes
            management="ALTER TABLE tbAreas RENAME TO tbAreaOLD";
            // Renaming keeps the old rows, including the is_atualizacao flag the new tbAreas no
            // longer has, available to the two copies that follow.
            db.execSQL(management);

            // Tabela tbAreas
            management="CREATE TABLE tbAreas" +
                    "(" +
                    "id INTEGER PRIMARY KEY, " +
                    "descricao TEXT" +
                    ")";
            db.execSQL(management);

            // Cópia das áreas para a nova tabela
            management="INSERT INTO tbAreas ( id, descricao ) " +
                    "SELECT id, descricao FROM tbAreaOLD";
            // Ids are copied as they are, so tbOrdemServico.area_id values keep matching their
            // areas.
            db.execSQL(management);

            // Inserção das áreas na nova tabela de controle
            management="INSERT INTO tbControleSincArea " +
                    "( " +
                        "area_id, " +
                        "is_atualizacao" +
                    ") " +
                    "SELECT " +
                        "id," +
                        "is_atualizacao " +
                    "FROM tbAreaOLD";
            // Each old area becomes one control row carrying its is_atualizacao value;
            // is_user_select is not copied and starts NULL. area_id is UNIQUE, and the ids come
            // from the old primary key, so no two rows clash.
            db.execSQL(management);

            // Remoção da tabela antiga
            management="DROP TABLE IF EXISTS tbAreaOLD";
            db.execSQL(management);

            // Renomeando a tabela rlUsuarioEscolhas
            management="ALTER TABLE rlUsuarioEscolhas RENAME TO rlUsuarioEscolhasOld";
            db.execSQL(management);

            // Tabela rlUsuarioEscolhas
            management="CREATE TABLE rlUsuarioEscolhas(" +
                    "id INTEGER PRIMARY KEY, " +
                    "usuario_id INTEGER, " +
                    "municipio_id INTEGER, " +
                    "equipe_id INTEGER, " +
                    "responsavel_id INTEGER, " +
                    "executante_id INTEGER, " +
                    "preferencia_tipo_mapa INTEGER, " +
                    "preferencia_mapa_onoff INTEGER, " +
                    "preferencia_tipo_obra INTEGER, " +
                    "preferencia_manutencao INTEGER, " +
                    "preferencia_obra_id INTEGER, " +
                    "placa TEXT, " +
                    "ordenar_lista_ordens INTEGER, " +
                    "ordenar_lista_ordens_obras INTEGER, " +
                    "FOREIGN KEY (usuario_id) REFERENCES tbUsuario(id) ON DELETE CASCADE, " +
                    "FOREIGN KEY (municipio_id) REFERENCES tbMunicipio(u_id) ON DELETE CASCADE, " +
                    "FOREIGN KEY (equipe_id) REFERENCES tbEquipe(id) ON DELETE CASCADE, " +
                    "FOREIGN KEY (responsavel_id) REFERENCES tbPrestadorServico(id) ON DELETE CASCADE, " +
                    "FOREIGN KEY (executante_id) REFERENCES tbPrestadorServico(id) ON DELETE CASCADE " +
                    ")";
            // Same definition as rlUsuarioEscolhas in onCreate.
            db.execSQL(management);

            // Cópia das escolhas do usuário para a nova tabela
            management="INSERT INTO rlUsuarioEscolhas " +
                    "( " +
                        "id, " +
                        "usuario_id, " +
                        "municipio_id, " +
                        "equipe_id, " +
                        "responsavel_id," +
                        "executante_id," +
                        "placa," +
                        "preferencia_tipo_mapa," +
                        "preferencia_mapa_onoff," +
                        "preferencia_tipo_obra," +
                        "preferencia_obra_id " +
                    ") " +
                    "SELECT " +
                        "id, " +
                        "usuario_id, " +
                        "municipio_id, " +
                        "equipe_id, " +
                        "responsavel_id, " +
                        "executante_id, " +
                        "placa, " +
                        "preferencia_tipo_mapa, " +
                        "preferencia_mapa_onoff, " +
                        "preferencia_tipo_obra, " +
                        "preferencia_obra_id " +
                    "FROM rlUsuarioEscolhasOld";
            // Only the listed columns are copied. ordenar_lista_ordens, ordenar_lista_ordens_obras
            // and preferencia_manutencao are left out and start NULL, which also discards the
            // ordering values written by the <= 44 block.
            db.execSQL(management);

            // Inserção da data de atualização dos postes por município na tabela de controle
            management="INSERT OR IGNORE INTO tbControleSincPostes " +
                    "( " +
                        "municipio_id, " +
                        "data_ultima_atualizacao" +
                    ") " +
                    "SELECT " +
                        "municipio_id, " +
                        "data_ultima_atualizacao_postes " +
                    "FROM rlUsuarioEscolhasOld";
            // Moves the last poste update date from each user row to a per-municipio control row.
            // municipio_id is UNIQUE in tbControleSincPostes, so of several old rows with the same
            // non-null municipio_id only one is kept. Rows with NULL municipio_id are all
            // kept, because UNIQUE lets NULLs repeat. This must run before rlUsuarioEscolhasOld is
            // dropped.
            db.execSQL(management);

            // Remoção da tabela antiga
            management="DROP TABLE IF EXISTS rlUsuarioEscolhasOld";
            // rlUsuarioEscolhasOld is dropped only after both the copy and the move of
            // data_ultima_atualizacao_postes have read it.
            db.execSQL(management);
        }
        // The last block rebuilds tbNotificacao, rlProdutoInspecao, tbPoste and
        // rlOrdemObraPosteEditado, fills the new api id columns of two photo link tables, creates
        // tbTipoComandoBase and adds the remaining columns.
        if (oldVersion <= 47) {
            // ADD COLUMN with no type leaves the column without a declared affinity, so it keeps
            // each value in the storage class it was written with, and existing rows read NULL.
            management = "ALTER TABLE rlUsuarioEscolhas ADD COLUMN preferencia_manutencao";
            // From 46 or older, the rlUsuarioEscolhas rebuilt in the <= 46 block already has this column.
            if (oldVersion > 46) db.execSQL(management);

            management = "ALTER TABLE tbNotificacao RENAME TO tbNotificacaoOld";
            // The old notification table is renamed first so its rows, under their older column
            // names, can be copied into the new definition.
            db.execSQL(management);

            management = "CREATE TABLE tbNotificacao ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "municipio_id INTEGER, "
                    + "ronda_id INTEGER, "
                    + "ronda_logradouro_id INTEGER, "
                    + "plaqueta_poste TEXT, "
                    + "reclamante TEXT, "
                    + "logradouro TEXT, "
                    + "logradouro_id INTEGER, "
                    + "tipoLogradouro_id INTEGER, "
                    + "bairro TEXT, "
                    + "bairro_id INTEGER, "
                    + "numero_local TEXT, "
                    + "referencia TEXT, "
                    + "ocorrencia_id TEXT, "
                    + "observacao TEXT, "
                    + "data_cadastro TEXT, "
                    + "nivel_acesso_id INTEGER, "
                    + "latitude REAL, "
                    + "longitude REAL, "
                    + "numero_interno_prefeitura TEXT, "
                    + "FOREIGN KEY (tipoLogradouro_id)REFERENCES tbTipoLogradouro(id),"
                    + "FOREIGN KEY (municipio_id) REFERENCES tbMunicipio(u_id),"
                    + "FOREIGN KEY (ronda_logradouro_id) REFERENCES tbRondaLogradouro(id),"
                    + "FOREIGN KEY (logradouro_id) REFERENCES tbLogradouro(id),"
                    + "FOREIGN KEY (bairro_id) REFERENCES tbBairro(id), "
                    + "FOREIGN KEY (ocorrencia_id) REFERENCES tbTipoOcorrencia(id),"
                    + "FOREIGN KEY (nivel_acesso_id) REFERENCES tbNivelAcesso(id),"
                    + "FOREIGN KEY (ronda_id) REFERENCES tbRonda(id)"
                    + ")";
            db.execSQL(management);

            // Old columns feed new names by position: municipioId into municipio_id, logradouroId
            // into logradouro_id, tipoLogradouroId into tipoLogradouro_id, bairroId into bairro_id
            // and nivel_acesso into nivel_acesso_id. ronda_logradouro_id is in neither list, so
            // every copied notification gets NULL there. Ids are copied explicitly, and
            // AUTOINCREMENT then continues above the largest copied id. If the old table lacks any
            // listed column the statement fails and the whole upgrade rolls back.
            management = "INSERT INTO tbNotificacao ( "
                    + "id, "
                    + "municipio_id, "
                    + "ronda_id, "
                    + "plaqueta_poste,"
                    + "reclamante,"
                    + "logradouro,"
                    + "logradouro_id,"
                    + "tipoLogradouro_id,"
                    + "bairro,"
                    + "bairro_id,"
                    + "numero_local,"
                    + "referencia,"
                    + "ocorrencia_id,"
                    + "observacao,"
                    + "data_cadastro,"
                    + "nivel_acesso_id,"
                    + "latitude,"
                    + "longitude,"
                    + "numero_interno_prefeitura "
                    + ") "
                    + "SELECT "
                    + "id, "
                    + "municipioId, "
                    + "ronda_id, "
                    + "plaqueta_poste, "
                    + "reclamante, "
                    + "logradouro, "
                    + "logradouroId, "
                    + "tipoLogradouroId, "
                    + "bairro, "
                    + "bairroId, "
                    + "numero_local, "
                    + "referencia, "
                    + "ocorrencia_id, "
                    + "observacao, "
                    + "data_cadastro, "
                    + "nivel_acesso, "
                    + "latitude, "
                    + "longitude, "
                    + "numero_interno_prefeitura "
                    + "FROM tbNotificacaoOld";
            db.execSQL(management);

            // Remoção da tabela antiga
            management = "DROP TABLE IF EXISTS tbNotificacaoOld";
            db.execSQL(management);


            management = "ALTER TABLE rlFotoInspecao ADD COLUMN inspecao_api_id";
            // inspecao_api_id is added without a type and has to exist before the UPDATE below
            // writes it.
            db.execSQL(management);

            management = "ALTER TABLE rlFotoPoste ADD COLUMN poste_api_id";
            // From 41 or older, the rlFotoPoste rebuilt in the <= 41 block already has this column.
            if (oldVersion > 41) db.execSQL(management);


            // A photo whose inspecao_id has no row in tbInspecao gets that id copied to
            // inspecao_api_id; one whose inspection is stored locally keeps NULL. Example: links
            // to inspections 12 and 5, with only 5 present in tbInspecao, end with inspecao_api_id
            // 12 and NULL respectively.
            management = "UPDATE "
                    + "rlFotoInspecao SET inspecao_api_id = inspecao_id "
                    + "WHERE inspecao_id NOT IN ("
                    + "SELECT id FROM tbInspecao)";
            db.execSQL(management);


            // Copies poste_id into poste_api_id unless the poste is flagged is_recem_criado = 1 in
            // tbPoste. Example: a link to poste 8 whose row has is_recem_criado 0, or which has no
            // tbPoste row at all, gets poste_api_id 8; a link to a poste flagged 1 keeps NULL.
            // This reads tbPoste before the rebuild further down renames it.
            management = "UPDATE "
                    + "rlFotoPoste SET poste_api_id = poste_id "
                    + "WHERE poste_id NOT IN ("
                    + "SELECT poste_uid FROM tbPoste WHERE is_recem_criado=" + boolToInt(true) + ")";
            db.execSQL(management);

            // IF EXISTS lets the drop succeed whether or not the file ever had rlFotoNotificacao.
            management = "DROP TABLE IF EXISTS rlFotoNotificacao";
            db.execSQL(management);

            // Added without a type or default; existing command types read NULL for their base
            // until rewritten, and tbTipoComandoBase is created just after.
            management = "ALTER TABLE tbTipoComando ADD COLUMN tipo_comando_base_id";
            db.execSQL(management);

            management = "CREATE TABLE tbTipoComandoBase"
                    + "(" +
                    "id INTEGER PRIMARY KEY, "
                    + "descricao TEXT "
                    + ")";
            db.execSQL(management);
            //Criação da rlProdutoInspecao
            management = "ALTER TABLE rlProdutoInspecao RENAME TO rlProdutoInspecaoOld";
            // Same rename, create, copy and drop pattern as the other rebuilds; every column is
            // copied under the same name, so only the table definition changes.
            db.execSQL(management);

            management = "CREATE TABLE rlProdutoInspecao" +
                    "(" +
                    "id INTEGER PRIMARY KEY," +
                    "produto_id INTEGER NOT NULL, " +
                    "produto_substituido_id INTEGER, " +
                    "poste_id INTEGER, " +
                    "quantidade REAL, " +
                    "serial TEXT, " +
                    "fabricante_id INTEGER, " +
                    "posicao_id INTEGER, " +
                    "lampada_tipo_cadastro_id INTEGER, " +
                    "lampada_quantidade_horas_ligada INTEGER, " +
                    "is_produto_herdado INTEGER, " +
                    "is_produto_removido INTEGER, " +
                    "is_retirado_nao_cadastrado INTEGER, " +
                    "is_produto_recemcriado INTEGER, " +
                    "inspecao_id TEXT, " +
                    "is_incluido_constava_no_poste INTEGER, " +
                    "is_posicao_inativa INTEGER, " +
                    "is_retirado_inconsistente INTEGER, " +
                    "is_retirado_inexistente INTEGER, " +
                    "FOREIGN KEY(poste_id) REFERENCES tbPoste (poste_uid) " +
                    "FOREIGN KEY(inspecao_id) REFERENCES tbInspecao (id) " +
                    "FOREIGN KEY (produto_id) REFERENCES tbProduto(u_id) ON DELETE CASCADE, " +
                    "FOREIGN KEY (produto_substituido_id) REFERENCES rlProdutoPoste(u_id) ON DELETE CASCADE, " +
                    "FOREIGN KEY (posicao_id) REFERENCES tbProdutoPosicaoPoste(id) ON DELETE CASCADE, " +
                    "FOREIGN KEY (fabricante_id) REFERENCES tbFabricante(id) ON DELETE CASCADE," +
                    "FOREIGN KEY (lampada_tipo_cadastro_id) REFERENCES tbTipoCadastro(id) ON DELETE CASCADE " +
                    ")";
            db.execSQL(management);

            management = "INSERT INTO rlProdutoInspecao ( "
                    +"id, "
                    + "produto_id, "
                    + "produto_substituido_id, "
                    + "poste_id, "
                    + "quantidade, "
                    + "serial, "
                    + "fabricante_id, "
                    + "posicao_id, "
                    + "lampada_tipo_cadastro_id, "
                    + "lampada_quantidade_horas_ligada, "
                    + "is_produto_herdado, "
                    + "is_produto_removido, "
                    + "is_retirado_nao_cadastrado, "
                    + "is_produto_recemcriado, "
                    + "inspecao_id, "
                    + "is_incluido_constava_no_poste, "
                    + "is_posicao_inativa, "
                    + "is_retirado_inconsistente, "
                    + "is_retirado_inexistente"
                    +") SELECT "
                    + "id, "
                    + "produto_id, "
                    + "produto_substituido_id, "
                    + "poste_id, "
                    + "quantidade, "
                    + "serial, "
                    + "fabricante_id, "
                    + "posicao_id, "
                    + "lampada_tipo_cadastro_id, "
                    + "lampada_quantidade_horas_ligada, "
                    + "is_produto_herdado, "
                    + "is_produto_removido, "
                    + "is_retirado_nao_cadastrado, "
                    + "is_produto_recemcriado, "
                    + "inspecao_id, "
                    + "is_incluido_constava_no_poste, "
                    + "is_posicao_inativa, "
                    + "is_retirado_inconsistente, "
                    + "is_retirado_inexistente FROM rlProdutoInspecaoOld";
            db.execSQL(management);

            // Remoção da tabela antiga
            management = "DROP TABLE IF EXISTS rlProdutoInspecaoOld";
            db.execSQL(management);

            // tbPoste is rebuilt only after the rlFotoPoste update above has read it, and its old
            // rows stay under tbPosteOld until the copy ends.
            management = "ALTER TABLE tbPoste RENAME TO tbPosteOld";
            db.execSQL(management);

            management = "CREATE TABLE tbPoste "
                    + "("
                    + "poste_uid INTEGER PRIMARY KEY, "
                    + "longitude REAL, "
                    + "latitude REAL, "
                    + "plaqueta TEXT UNIQUE, "
                    + "tipo_logradouro_id INTEGER, "
                    + "classificacao_via_id INTEGER, "
                    + "circuito_id INTEGER, "
                    + "unidade_iluminacao_id INTEGER, "
                    + "base_id INTEGER, "
                    + "material_condutor_id INTEGER, "
                    + "bitola_condutor_id INTEGER, "
                    + "isolamento_condutor_id INTEGER, "
                    + "equipamento_id INTEGER, "
                    + "logradouro_id INTEGER, "
                    + "logradouro TEXT, "
                    + "numero TEXT, "
                    + "cep TEXT, "
                    + "bairro_id INTEGER, "
                    + "bairro TEXT, "
                    + "referencia TEXT, "
                    + "municipio_id INTEGER, "
                    + "posicao_id INTEGER, "
                    + "alimentacao_id INTEGER, "
                    + "calcamento_id INTEGER, "
                    + "largura_via REAL, "
                    + "tipo_poste_id INTEGER, "
                    + "altura REAL, "
                    + "comando_id INTEGER, "
                    + "tipo_medicao_id INTEGER, "
                    + "medicao_descricao TEXT, "
                    + "nivel_acesso_id INTEGER, "
                    + "data_criacao TEXT, "
                    + "is_recem_criado INTEGER, "
                    + "obra_inicial_id INTEGER, "
                    + "is_sem_iluminacao INTEGER, "
                    + "is_desinstalado INTEGER, "
                    + "historico_plaqueta "
                    + "TEXT, estado_conservacao_placa_id INTEGER, "
                    + "plaqueta_poste_em_campo TEXT, "
                    + "quantidade_faixa_rolamento INTEGER,"
                    + "largura_calcada REAL,"
                    + "distancia_entre_poste REAL,"
                    + "recuo_poste_calcada REAL,"
                    + "FOREIGN KEY (logradouro_id) REFERENCES tbLogradouro(id), "
                    + "FOREIGN KEY (tipo_logradouro_id) REFERENCES tbTipoLogradouro (id),"
                    + "FOREIGN KEY (bairro_id) REFERENCES tbBairro (id),"
                    + "FOREIGN KEY (classificacao_via_id) REFERENCES tbClassificaoVia (id),"
                    + "FOREIGN KEY (circuito_id) REFERENCES tbTipoCircuito (id),"
                    + "FOREIGN KEY (unidade_iluminacao_id) REFERENCES tbTipoUnidadeIluminacao (id),"
                    + "FOREIGN KEY (base_id) REFERENCES tbTipoBase (id),"
                    + "FOREIGN KEY (material_condutor_id) REFERENCES tbMaterialCondutor (id),"
                    + "FOREIGN KEY (bitola_condutor_id) REFERENCES tbTipoBitalaCondutora (id),"
                    + "FOREIGN KEY (isolamento_condutor_id) REFERENCES tbTipoIsolamentoCondutor (id),"
                    + "FOREIGN KEY (equipamento_id) REFERENCES tbTipoEquipamento (id),"
                    + "FOREIGN KEY (posicao_id) REFERENCES tbPosicaoPoste (id_posicaoPoste),"
                    + "FOREIGN KEY (alimentacao_id) REFERENCES tbTipoAlimentacao (id),"
                    + "FOREIGN KEY (calcamento_id) REFERENCES tbCalcamento(id),"
                    + "FOREIGN KEY (tipo_poste_id) REFERENCES tbTipoPoste (id),"
                    + "FOREIGN KEY (comando_id) REFERENCES tbTipoComando (id),"
                    + "FOREIGN KEY (tipo_medicao_id) REFERENCES tbTipoMedicao (id),"
                    + "FOREIGN KEY (nivel_acesso_id) REFERENCES tbNivelAcesso (id),"
                    + "FOREIGN KEY (obra_inicial_id) REFERENCES tbObras (id),"
                    + "FOREIGN KEY(estado_conservacao_placa_id) REFERENCES tbTipoEstadoConservacaoPlaqueta(id)"
                    + ")";
            // Same definition as tbPoste in onCreate.
            db.execSQL(management);

            // Three old columns feed renamed ones, matched by position: municipio into
            // municipio_id, medicao_id into tipo_medicao_id, and id_tipo_estado_conservacao_placa
            // into estado_conservacao_placa_id. medicao_descricao is not in the list and starts
            // NULL. Because plaqueta is UNIQUE in the new table, the copy fails and rolls back the
            // upgrade if the old table holds two postes with the same non-null plaqueta.
            management = "INSERT INTO tbPoste"
                    + "("
                    + "poste_uid, "
                    + "longitude, "
                    + "latitude, "
                    + "plaqueta, "
                    + "tipo_logradouro_id, "
                    + "classificacao_via_id, "
                    + "circuito_id, "
                    + "unidade_iluminacao_id, "
                    + "base_id, "
                    + "material_condutor_id, "
                    + "bitola_condutor_id, "
                    + "isolamento_condutor_id, "
                    + "equipamento_id,"
                    + "logradouro_id, "
                    + "logradouro, "
                    + "numero, "
                    + "cep, "
                    + "bairro_id, "
                    + "bairro, "
                    + "referencia, "
                    + "municipio_id, "
                    + "posicao_id, "
                    + "alimentacao_id, "
                    + "calcamento_id, "
                    + "largura_via, "
                    + "tipo_poste_id, "
                    + "altura, "
                    + "comando_id, "
                    + "tipo_medicao_id, "
                    + "nivel_acesso_id, "
                    + "data_criacao,"
                    + "is_recem_criado, "
                    + "obra_inicial_id, "
                    + "is_sem_iluminacao, "
                    + "is_desinstalado, "
                    + "historico_plaqueta, "
                    + "estado_conservacao_placa_id, "
                    + "plaqueta_poste_em_campo, "
                    + "quantidade_faixa_rolamento, "
                    + "largura_calcada, "
                    + "distancia_entre_poste, "
                    + "recuo_poste_calcada "
                    + ") SELECT "
                    + "poste_uid, "
                    + "longitude, "
                    + "latitude, "
                    + "plaqueta, "
                    + "tipo_logradouro_id, "
                    + "classificacao_via_id, "
                    + "circuito_id, "
                    + "unidade_iluminacao_id, "
                    + "base_id, "
                    + "material_condutor_id, "
                    + "bitola_condutor_id, "
                    + "isolamento_condutor_id, "
                    + "equipamento_id,"
                    + "logradouro_id, "
                    + "logradouro, "
                    + "numero, cep, "
                    + "bairro_id, "
                    + "bairro, "
                    + "referencia, "
                    + "municipio, "
                    + "posicao_id, "
                    + "alimentacao_id, "
                    + "calcamento_id, "
                    + "largura_via, "
                    + "tipo_poste_id, "
                    + "altura, "
                    + "comando_id, "
                    + "medicao_id, "
                    + "nivel_acesso_id, "
                    + "data_criacao,"
                    + "is_recem_criado, "
                    + "obra_inicial_id, "
                    + "is_sem_iluminacao, "
                    + "is_desinstalado, "
                    + "historico_plaqueta, "
                    + "id_tipo_estado_conservacao_placa, "
                    + "plaqueta_poste_em_campo, "
                    + "quantidade_faixa_rolamento, "
                    + "largura_calcada, "
                    + "distancia_entre_poste, "
                    + "recuo_poste_calcada "
                    + "FROM tbPosteOld";
            db.execSQL(management);


            // Remoção da tabela antiga
            management = "DROP TABLE IF EXISTS tbPosteOld";
            db.execSQL(management);


            // The edited-poste copies get the same rebuild as tbPoste, keeping old rows under
            // rlOrdemObraPosteEditadoOld until the copy ends.
            management = "ALTER TABLE rlOrdemObraPosteEditado RENAME TO rlOrdemObraPosteEditadoOld";
            db.execSQL(management);

            management = "CREATE TABLE rlOrdemObraPosteEditado "
                    + "("
                    + "poste_uid INTEGER PRIMARY KEY, "
                    + "longitude REAL, "
                    + "latitude REAL, "
                    + "plaqueta TEXT UNIQUE, "
                    + "tipo_logradouro_id INTEGER, "
                    + "classificacao_via_id INTEGER, "
                    + "circuito_id INTEGER, "
                    + "unidade_iluminacao_id INTEGER, "
                    + "base_id INTEGER, "
                    + "material_condutor_id INTEGER, "
                    + "bitola_condutor_id INTEGER, "
                    + "isolamento_condutor_id INTEGER, "
                    + "equipamento_id INTEGER, "
                    + "logradouro_id INTEGER, "
                    + "logradouro TEXT, "
                    + "numero TEXT, "
                    + "cep TEXT, "
                    + "bairro_id INTEGER, "
                    + "bairro TEXT, "
                    + "referencia TEXT, "
                    + "municipio_id INTEGER, "
                    + "posicao_id INTEGER, "
                    + "alimentacao_id INTEGER, "
                    + "calcamento_id INTEGER, "
                    + "largura_via REAL, "
                    + "tipo_poste_id INTEGER, "
                    + "altura REAL, "
                    + "comando_id INTEGER, "
                    + "tipo_medicao_id INTEGER, "
                    + "medicao_descricao TEXT, "
                    + "nivel_acesso_id INTEGER, "
                    + "data_criacao TEXT, "
                    + "is_recem_criado INTEGER, "
                    + "obra_inicial_id INTEGER, "
                    + "is_sem_iluminacao INTEGER, "
                    + "is_desinstalado INTEGER, "
                    + "historico_plaqueta TEXT, "
                    + "estado_conservacao_placa_id INTEGER, "
                    + "plaqueta_poste_em_campo TEXT, "
                    + "quantidade_faixa_rolamento INTEGER,"
                    + "largura_calcada REAL,"
                    + "distancia_entre_poste REAL,"
                    + "recuo_poste_calcada REAL,"
                    + "FOREIGN KEY (logradouro_id) REFERENCES tbLogradouro(id), "
                    + "FOREIGN KEY (tipo_logradouro_id) REFERENCES tbTipoLogradouro (id),"
                    + "FOREIGN KEY (bairro_id) REFERENCES tbBairro (id),"
                    + "FOREIGN KEY (classificacao_via_id) REFERENCES tbClassificaoVia (id),"
                    + "FOREIGN KEY (circuito_id) REFERENCES tbTipoCircuito (id),"
                    + "FOREIGN KEY (unidade_iluminacao_id) REFERENCES tbTipoUnidadeIluminacao (id),"
                    + "FOREIGN KEY (base_id) REFERENCES tbTipoBase (id),"
                    + "FOREIGN KEY (material_condutor_id) REFERENCES tbMaterialCondutor (id),"
                    + "FOREIGN KEY (bitola_condutor_id) REFERENCES tbTipoBitalaCondutora (id),"
                    + "FOREIGN KEY (isolamento_condutor_id) REFERENCES tbTipoIsolamentoCondutor (id),"
                    + "FOREIGN KEY (equipamento_id) REFERENCES tbTipoEquipamento (id),"
                    + "FOREIGN KEY (posicao_id) REFERENCES tbPosicaoPoste (id_posicaoPoste),"
                    + "FOREIGN KEY (alimentacao_id) REFERENCES tbTipoAlimentacao (id),"
                    + "FOREIGN KEY (calcamento_id) REFERENCES tbCalcamento(id),"
                    + "FOREIGN KEY (tipo_poste_id) REFERENCES tbTipoPoste (id),"
                    + "FOREIGN KEY (comando_id) REFERENCES tbTipoComando (id),"
                    + "FOREIGN KEY (tipo_medicao_id) REFERENCES tbTipoMedicao (id),"
                    + "FOREIGN KEY (nivel_acesso_id) REFERENCES tbNivelAcesso (id),"
                    + "FOREIGN KEY (obra_inicial_id) REFERENCES tbObras (id),"
                    + "FOREIGN KEY(estado_conservacao_placa_id) REFERENCES tbTipoEstadoConservacaoPlaqueta(id)"
                    + ")";
            // Same definition as rlOrdemObraPosteEditado in onCreate.
            db.execSQL(management);

            // Inserção dos postes editados na nova tabela
            management = "INSERT INTO rlOrdemObraPosteEditado"
                    + "("
                    + "poste_uid, "
                    + "longitude, "
                    + "latitude, "
                    + "plaqueta, "
                    + "tipo_logradouro_id, "
                    + "classificacao_via_id, "
                    + "circuito_id, "
                    + "unidade_iluminacao_id, "
                    + "base_id, "
                    + "material_condutor_id, "
                    + "bitola_condutor_id, "
                    + "isolamento_condutor_id, "
                    + "equipamento_id,"
                    + "logradouro_id, "
                    + "logradouro, "
                    + "numero, "
                    + "cep, "
                    + "bairro_id, "
                    + "bairro, "
                    + "referencia, "
                    + "municipio_id, "
                    + "posicao_id, "
                    + "alimentacao_id, "
                    + "calcamento_id, "
                    + "largura_via, "
                    + "tipo_poste_id, "
                    + "altura, "
                    + "comando_id, "
                    + "tipo_medicao_id, "
                    + "nivel_acesso_id, "
                    + "data_criacao,"
                    + "is_recem_criado, "
                    + "obra_inicial_id, "
                    + "is_sem_iluminacao, "
                    + "is_desinstalado, "
                    + "historico_plaqueta, "
                    + "estado_conservacao_placa_id, "
                    + "plaqueta_poste_em_campo, "
                    + "quantidade_faixa_rolamento, "
                    + "largura_calcada, "
                    + "distancia_entre_poste, "
                    + "recuo_poste_calcada "
                    + ") SELECT "
                    + "poste_uid, "
                    + "longitude, "
                    + "latitude, "
                    + "plaqueta, "
                    + "tipo_logradouro_id, "
                    + "classificacao_via_id, "
                    + "circuito_id, "
                    + "unidade_iluminacao_id, "
                    + "base_id, "
                    + "material_condutor_id, "
                    + "bitola_condutor_id, "
                    + "isolamento_condutor_id, "
                    + "equipamento_id,"
                    + "logradouro_id, "
                    + "logradouro, "
                    + "numero, cep, "
                    + "bairro_id, "
                    + "bairro, "
                    + "referencia, "
                    + "municipio, "
                    + "posicao_id, "
                    + "alimentacao_id, "
                    + "calcamento_id, "
                    + "largura_via, "
                    + "tipo_poste_id, "
                    + "altura, "
                    + "comando_id, "
                    + "medicao_id, "
                    + "nivel_acesso_id, "
                    + "data_criacao,"
                    + "is_recem_criado, "
                    + "obra_inicial_id, "
                    + "is_sem_iluminacao, "
                    + "is_desinstalado, "
                    + "historico_plaqueta, "
                    + "id_tipo_estado_conservacao_placa, "
                    + "plaqueta_poste_em_campo, "
                    + "quantidade_faixa_rolamento, "
                    + "largura_calcada, "
                    + "distancia_entre_poste, "
                    + "recuo_poste_calcada "
                    + "FROM rlOrdemObraPosteEditadoOld";
            // Uses the mapping of the tbPoste copy: municipio, medicao_id and
            // id_tipo_estado_conservacao_placa feed municipio_id, tipo_medicao_id and
            // estado_conservacao_placa_id, and medicao_descricao starts NULL.
            db.execSQL(management);

            // Remoção da tabela antiga
            management = "DROP TABLE IF EXISTS rlOrdemObraPosteEditadoOld";
            db.execSQL(management);

            // This and the next two ADD COLUMN statements declare no type or default, so every
            // existing row reads NULL in the new column until it is written.
            management = "ALTER TABLE tbTipoMedicao ADD COLUMN is_solicitado_dados";
            db.execSQL(management);

            management = "ALTER TABLE tbMunicipio ADD COLUMN is_medicao_poste_obrigatorio";
            db.execSQL(management);

            // tipo_lampada_id is the column rlProdutoPoste declares in onCreate; rows from older
            // files read NULL.
            management = "ALTER TABLE rlProdutoPoste ADD COLUMN tipo_lampada_id";
            db.execSQL(management);

            // Redefine a ordenação das listas de ordens
            management = "UPDATE rlUsuarioEscolhas SET ordenar_lista_ordens = NULL,ordenar_lista_ordens_obras = NULL";
            // Runs last and without a WHERE clause, so every row ends with NULL in both ordering
            // columns, whether it came from the <= 46 copy or was written between versions.
            db.execSQL(management);
        }
    }

    /**
     * Only 1 maps to true; 0, 2, -1 or any other value gives false. intToNullableBool uses a
     * different encoding in which 2 means true, so the two decoders must not be mixed on the same
     * column.
     */
    public static boolean intToBool(int bool){return bool == 1;}

    /**
     * Inverse of intToBool, and the source of the 0 and 1 spliced as DEFAULT values into the ALTER
     * TABLE statements of onUpgrade.
     */
    public static int boolToInt(boolean bool){return bool?1:0;}

    /**
     * Decodes a three-state column: 2 gives TRUE, 1 gives FALSE, and any other value, 0 included,
     * gives null. The argument is unboxed for the comparisons, so it must not be null itself.
     */
    public static Boolean intToNullableBool(Integer in){
        return in == 2? Boolean.valueOf(true): in == 1? Boolean.valueOf(false): null;
    }

    /**
     * Parses text in the yyyy-MM-dd HH:mm:ss layout, with a 24-hour clock, in the device's default
     * time zone. On a ParseException the error is logged and null is returned, so callers must
     * handle null. A new formatter is built on each call because SimpleDateFormat keeps mutable
     * state between calls.
     */
    public static Date parseDateTime(String value) {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing, a month of 13 becoming January of the next year; parse(String) also stops at
        // the end of the pattern and ignores trailing text such as milliseconds.
        DateFormat dtParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = dtParser.parse(value);
        } catch (ParseException e) {
            // Only ParseException is caught; the logged message includes the rejected text.
            Log.e("Parse Error", "Não foi possível converter a data " + value);
        }

        return date;
    }

    /**
     * Writes the same layout that parseDateTime reads, in the default time zone, so a formatted
     * value parses back to the same second. Milliseconds are dropped: formatting a Date that has
     * 500 ms and parsing the result gives a Date 500 ms earlier.
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Builds a single-quoted SQL string literal by doubling each embedded quote: it's becomes
     * 'it''s' and abc becomes 'abc'. Null or empty input returns Java null rather than a literal,
     * so concatenating the result into SQL yields the word null, which SQLite reads as NULL.
     */
    public static String quoteSql(String str) {
        return str == null || str.isEmpty()? null: ("'" + str.replace("'","''") + "'");
    }

    // Desconta dos produtos do kit as quantidades já usadas em fechamentos, inspeções e postes
    public static void updateBalances(Context context) {
        // Gathers all usages into one list: pending closure products first, then new inspection
        // products and new poste products with kit. addAll extends the list returned by the first
        // DAO in place, so that list has to be modifiable.
        List<ItemLimits> maintenances = ClosureProductDao.getInstance(context).getPendingKitProducts();
        maintenances.addAll(InspectionProductDao.getInstance(context).getNewProducts());
        maintenances.addAll(RlProdutoPosteDao.getInstance(context).findNewProductsWithKit());
        KitProductDao productDao = KitProductDao.getInstance(context);
        // For each kit product, every usage with the same product id and manufacturer id is
        // subtracted in turn, and usages are not removed once matched. With 10.0 in the kit and
        // usages of 3.25 and 2.5, the first match writes 6.75 and the second 4.25; two kit rows
        // with the same pair would each subtract the full set.
        for(ItemPricing p: productDao.getKitProducts()) {
            for(ItemLimits maint: maintenances) {
                // Both ids must match; a usage of the same product from another manufacturer
                // leaves this kit row untouched.
                if(p.getProductId().equals(maint.getProductId()) && p.getManufacturerId().equals(maint.getManufacturerId())) {
                    // The difference is rounded to two decimals with HALF_EVEN to drop binary
                    // floating error: 0.3 - 0.1 is 0.19999999999999998 as a double and becomes
                    // 0.20. BigDecimal.valueOf goes through the double's shortest decimal string,
                    // so the rounding sees the value as it prints.
                    double quantity = BigDecimal.valueOf(p.getTotalQuantity() - maint.getQuantity())
                            .setScale(2, RoundingMode.HALF_EVEN).doubleValue();
                    // Usage larger than the stock clamps to zero instead of going negative: 1.0 in
                    // the kit minus 3.0 used writes 0.0, and any later usage for the same pair
                    // leaves it at 0.0.
                    if(quantity < 0) quantity = 0.0;
                    // Each match is written through the DAO at once, so a kit product with three
                    // matching usages is updated three times, and the last write holds the final
                    // balance.
                    productDao.updateQuantity(quantity, p.getProductId(), p.getManufacturerId());
                    // Keeping the in-memory total in step makes the next matching usage subtract
                    // from the reduced balance rather than from the original total.
                    p.setTotalQuantity(quantity);
                }
            }
        }
    }
}
