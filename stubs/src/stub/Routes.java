/*
 * Stand-in of the app's REST server, for local runs and tests only (not the real backend).
 * Routes: the route table (method + path pattern, matched ignoring case) and the handlers, which
 * read and change the in-memory Store. Paths are the ones the app's ApiService declares.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.Store.array;
import static stub.Store.bool;
import static stub.Store.field;
import static stub.Store.integer;
import static stub.Store.ints;
import static stub.Store.matches;
import static stub.Store.number;
import static stub.Store.obj;
import static stub.Store.string;

final class Routes {
    interface Handler {
        JsonElement handle(StubServer.Req r);
    }

    record Route(String method, String[] segments, boolean anonymous, Handler handler) { }

    record Match(Route route, Map<String, String> vars) { }

    static final int TRANSFER_APPROVED = 1, TRANSFER_RELEASED = 2, TRANSFER_OPEN = 3, TRANSFER_REJECTED = 4;
    static final String DEVICE_PENDING = "PENDENTE";
    static final String ORDER_REOPENED = "REABERTO", ORDER_CLOSED = "FECHADO";
    static final String STREET_OPEN = "Aberta", STREET_ONGOING = "Andamento", CLOSED = "Fechado";

    /** Keys of model2.Pole, the only pole fields the paged pole list (listSiipPoles) carries. */
    private static final String[] POLE_BASIC = {"id", "numeroPoste", "latitude", "longitude", "endereco", "bairro", "cep",
            "referencia", "numero", "transformadorId", "semIluminacao", "desinstalado", "logradouroTipoId", "logradouroId", "bairroId"};
    /**
     * LightingPole product groups, and a works pole's (model2.WorkOrder) products put on it, folded into the
     * pole's "produtos" when a pole is posted.
     */
    private static final String[] POLE_GROUPS = {"bracos", "lampadas", "luminarias", "reatores", "reles", "produtosIncluidos"};

    private final List<Route> table = new ArrayList<>();
    private final Store db;
    private final StubServer server;

    Routes(Store db, StubServer server) {
        this.db = db;
        this.server = server;
        authentication();
        municipalitiesTeamsUsers();
        transfers();
        poles();
        ordersWorksRounds();
        lookups();
    }

    // ---- table ----

    private void add(String method, String pattern, boolean anonymous, Handler h) {
        String p = pattern.startsWith("/") ? pattern.substring(1) : pattern;
        table.add(new Route(method, p.split("/"), anonymous, h));
    }

    private void get(String pattern, Handler h) { add("GET", pattern, false, h); }
    private void post(String pattern, Handler h) { add("POST", pattern, false, h); }
    private void put(String pattern, Handler h) { add("PUT", pattern, false, h); }

    /** First route (in registration order) whose method and segments match; {name} takes any one segment. */
    Match find(String method, List<String> segs) {
        for (Route r : table) {
            if (!r.method().equals(method) || r.segments().length != segs.size()) continue;
            Map<String, String> vars = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.size() && ok; i++) {
                String p = r.segments()[i];
                if (p.startsWith("{")) vars.put(p.substring(1, p.length() - 1), segs.get(i));
                else ok = p.equalsIgnoreCase(segs.get(i));
            }
            if (ok) return new Match(r, vars);
        }
        return null;
    }

    private static StubServer.HttpError notFound(String what) {
        return new StubServer.HttpError(404, what + " não encontrado(a)");
    }

    private static StubServer.HttpError bad(String message) {
        return new StubServer.HttpError(400, message);
    }

    private static JsonArray list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o.deepCopy());
        return a;
    }

    // ---- authentication ----

    private void authentication() {
        add("POST", "api/token", true, r -> {
            JsonObject c = r.object();
            String userName = string(c, "userName", "username", "login", "usuario", "user", "email");
            String password = string(c, "password", "senha", "pass");
            JsonObject u = user(userName);
            if (u == null || password == null || !password.equals(string(u, "senha"))
                    || Boolean.TRUE.equals(bool(u, "inativo"))) {
                throw new StubServer.HttpError(401, "Usuário ou senha inválidos");
            }
            return server.issueToken(string(u, "userName"));
        });
        add("POST", "api/token/refresh", true, r -> server.refresh(refreshTokenOf(r)));
    }

    /** The refresh body is the token as a JSON string; also accepts it bare, twice quoted or as {"refreshToken": ...}. */
    private static String refreshTokenOf(StubServer.Req r) {
        String s = r.text().trim();
        for (int i = 0; i < 3 && s.startsWith("\""); i++) {
            try {
                s = Store.GSON.fromJson(s, String.class).trim();
            } catch (RuntimeException e) {
                break;
            }
        }
        if (s.startsWith("{")) s = string(r.object(), "refreshToken", "token");
        return s == null || s.isEmpty() ? null : s;
    }

    private JsonObject user(String userName) {
        if (userName == null) return null;
        for (JsonObject u : db.all("usuarios")) if (userName.equalsIgnoreCase(string(u, "userName"))) return u;
        return null;
    }

    // ---- municipalities, teams, users, providers, plates, devices ----

    private void municipalitiesTeamsUsers() {
        get("api/municipio/{m}/Usuario/{userName}/permissoes", r -> {
            JsonObject u = user(r.path.get("userName"));
            Integer m = r.pathInt("m");
            if (u == null) throw notFound("Usuário");
            if (!ints(u, "municipiosIds").contains(m)) throw new StubServer.HttpError(403, "Usuário sem acesso ao município " + m);
            JsonElement p = field(u, "permissoes");
            return obj("acessibilidade", p == null ? new JsonObject() : p.deepCopy());
        });
        get("api/municipio/{m}/mapa", r -> {
            java.nio.file.Path file = server.mapDir.resolve(r.pathInt("m") + ".map");
            if (db.byId("municipios", r.pathInt("m")) == null || !java.nio.file.Files.isRegularFile(file)) throw notFound("Mapa");
            try {
                r.file = java.nio.file.Files.readAllBytes(file);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return null;
        });
        post("api/Municipio/listar", r -> {
            JsonObject f = r.object();
            List<Integer> allowed = ints(user(r.user), "municipiosIds");
            return list(db.where("municipios", m -> allowed.contains(integer(m, "id"))
                    && matches(m, f, "id") && matches(m, f, "municipioId", "id") && matches(m, f, "codigoIbge")));
        });
        post("api/equipe/listar", r -> {
            JsonObject f = r.object();
            JsonArray out = new JsonArray();
            for (JsonObject t : db.where("equipes", t -> matches(t, f, "municipioId") && matches(t, f, "id") && matches(t, f, "inativo"))) {
                out.add(team(t));
            }
            return out;
        });
        get("api/Prestador/ativo", r -> {
            Integer m = r.queryInt("municipioId");
            Integer e = r.queryInt("equipeId");
            List<Integer> ofTeam = e == null ? null : ints(db.byId("equipes", e), "prestadoresIds");
            return list(db.where("prestadores", p -> !Boolean.FALSE.equals(bool(p, "ativo"))
                    && (m == null || m.equals(integer(p, "municipioId")))
                    && (ofTeam == null || ofTeam.contains(integer(p, "id")))));
        });
        get("api/municipio/{m}/Caminhao/placas", r -> {
            Integer m = r.pathInt("m");
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("caminhoes", c -> m.equals(integer(c, "municipioId")) && !Boolean.FALSE.equals(bool(c, "ativo")))) {
                out.add(string(c, "placa"));
            }
            return out;
        });
        post("api/dispositivo/listar", r -> {
            JsonObject f = r.object();
            // A request without a device id names no device.
            return list(db.where("dispositivos", d -> string(f, "imei") != null && matches(d, f, "imei") && matches(d, f, "municipioId")));
        });
        post("api/dispositivo", r -> {
            JsonObject b = r.object();
            String imei = string(b, "imei");
            Integer m = integer(b, "municipioId");
            if (imei == null || imei.isBlank()) throw bad("imei obrigatório");
            for (JsonObject d : db.all("dispositivos")) {
                if (imei.equals(string(d, "imei")) && (m == null || m.equals(integer(d, "municipioId")))) {
                    return new JsonPrimitive(integer(d, "id")); // already registered: status unchanged
                }
            }
            JsonObject d = obj("imei", imei, "descricao", string(b, "descricao"), "status", DEVICE_PENDING,
                    "municipioId", m, "usuario", string(b, "usuario") == null ? r.user : string(b, "usuario"),
                    "dataCadastro", Store.now());
            return new JsonPrimitive(db.insert("dispositivos", d));
        });
        get("api/CentroDistribuicao/{id}", r -> {
            JsonObject c = db.byId("centrosDistribuicao", r.pathInt("id"));
            if (c == null) throw notFound("Centro de distribuição");
            return c.deepCopy();
        });
        post("api/estoque/buscar", r -> {
            JsonObject f = r.object();
            Integer center = integer(f, "centroDistribuicaoId", "id");
            Integer teamId = integer(f, "equipeId");
            if (center == null && teamId != null) center = integer(db.byId("equipes", teamId), "kitId");
            final Integer c = center;
            JsonArray out = new JsonArray();
            for (JsonObject s : db.where("estoque", s -> c == null || c.equals(integer(s, "centroDistribuicaoId")))) {
                out.add(stockLine(s));
            }
            return out;
        });
    }

    private JsonObject team(JsonObject t) {
        JsonObject o = t.deepCopy();
        JsonArray providers = new JsonArray();
        for (Integer id : ints(t, "prestadoresIds")) {
            JsonObject p = db.byId("prestadores", id);
            if (p != null) providers.add(obj("id", id, "descricao", string(p, "descricao")));
        }
        o.add("prestadores", providers);
        return o;
    }

    /** A kit stock line with product, manufacturer and product type spelled out. */
    private JsonObject stockLine(JsonObject s) {
        JsonObject p = db.byId("produtos", integer(s, "produtoId"));
        JsonObject f = db.byId("fabricantes", integer(s, "fabricanteId"));
        JsonObject o = s.deepCopy();
        o.addProperty("produtoCodigo", string(p, "codigo"));
        o.addProperty("produtoNome", string(p, "descricao"));
        o.addProperty("fabricanteNome", string(f, "descricao"));
        o.addProperty("tipoProdutoId", string(p, "tipoProdutoId"));
        o.addProperty("tipoProdutoDescricao", typeDescription("produto", string(p, "tipoProdutoId")));
        o.addProperty("unidadeMedidaId", integer(p, "unidadeMedidaId"));
        return o;
    }

    private String typeDescription(String type, Object id) {
        List<JsonObject> rows = db.types(type);
        if (rows != null && id != null) for (JsonObject t : rows) if (id.toString().equals(string(t, "id"))) return string(t, "descricao");
        return null;
    }

    /** Adds qty (may be negative) to a distribution centre's stock of one product/manufacturer. */
    private void addStock(Integer center, Integer product, Integer maker, double qty) {
        if (center == null || product == null) return;
        for (JsonObject s : db.all("estoque")) {
            if (center.equals(integer(s, "centroDistribuicaoId")) && product.equals(integer(s, "produtoId"))
                    && (maker == null ? integer(s, "fabricanteId") == null : maker.equals(integer(s, "fabricanteId")))) {
                s.addProperty("quantidade", number(s, "quantidade") + qty);
                return;
            }
        }
        db.insert("estoque", obj("centroDistribuicaoId", center, "produtoId", product, "fabricanteId", maker, "quantidade", qty));
    }

    // ---- transfers ----

    private void transfers() {
        post("api/transferencia/buscar", r -> {
            JsonObject f = r.object();
            List<Integer> statuses = ints(f, "StatusIds");
            JsonArray out = new JsonArray();
            for (JsonObject t : db.where("transferencias", t -> (statuses.isEmpty() || statuses.contains(integer(t, "statusId")))
                    && (matches(t, f, "CentroDistribuicaoId", "origemId") || matches(t, f, "CentroDistribuicaoId", "destinoId"))
                    && matches(t, f, "CentroDistribuicaoDestinoId", "destinoId"))) {
                out.add(transferSummary(t));
            }
            return out;
        });
        get("api/transferencia/{id}", r -> {
            JsonObject t = db.byId("transferencias", r.pathInt("id"));
            if (t == null) throw notFound("Transferência");
            JsonObject o = transferSummary(t);
            JsonArray items = new JsonArray();
            for (JsonElement e : array(t, "itens")) {
                JsonObject i = e.getAsJsonObject().deepCopy();
                JsonObject p = db.byId("produtos", integer(i, "produtoId"));
                i.addProperty("produtoNome", string(p, "descricao"));
                i.addProperty("produtoCodigo", string(p, "codigo"));
                i.addProperty("fabricanteNome", string(db.byId("fabricantes", integer(i, "fabricanteId")), "descricao"));
                items.add(i);
            }
            o.add("itens", items);
            o.addProperty("observacao", string(t, "observacao"));
            return o;
        });
        post("api/transferencia", r -> {
            JsonObject b = r.object();
            Integer origin = integer(b, "OrigemId"), destination = integer(b, "DestinoId");
            if (db.byId("centrosDistribuicao", origin) == null || db.byId("centrosDistribuicao", destination) == null) {
                throw bad("Origem ou destino inválido");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : array(b, "Itens")) {
                JsonObject i = e.getAsJsonObject();
                if (db.byId("produtos", integer(i, "produtoId")) == null) throw bad("Produto inválido: " + integer(i, "produtoId"));
                items.add(obj("produtoId", integer(i, "produtoId"), "fabricanteId", integer(i, "fabricanteId"),
                        "quantidade", number(i, "quantidade") == null ? 0.0 : number(i, "quantidade")));
            }
            if (items.isEmpty()) throw bad("Transferência sem itens");
            return new JsonPrimitive(db.insert("transferencias", obj("origemId", origin, "destinoId", destination,
                    "statusId", TRANSFER_OPEN, "dataAlteracao", Store.now(), "userName", r.user, "itens", items)));
        });
        post("api/Transferencia/{id}/liberar", r -> {
            JsonObject t = transferIn(r.pathInt("id"), TRANSFER_OPEN);
            for (JsonElement e : array(t, "itens")) { // leaves the origin's stock on release
                JsonObject i = e.getAsJsonObject();
                addStock(integer(t, "origemId"), integer(i, "produtoId"), integer(i, "fabricanteId"), -number(i, "quantidade"));
            }
            return setTransferStatus(t, TRANSFER_RELEASED, null);
        });
        post("api/Transferencia/{id}/aprovar", r -> {
            JsonObject t = transferIn(r.pathInt("id"), TRANSFER_RELEASED);
            JsonObject b = r.object();
            Set<String> accepted = new HashSet<>();
            for (JsonElement e : array(b, "Itens")) {
                JsonObject i = e.getAsJsonObject();
                accepted.add(integer(i, "produtoId") + "/" + integer(i, "fabricanteId"));
            }
            for (JsonElement e : array(t, "itens")) { // accepted items go to the destination, the rest back to the origin
                JsonObject i = e.getAsJsonObject();
                boolean ok = accepted.isEmpty() || accepted.contains(integer(i, "produtoId") + "/" + integer(i, "fabricanteId"));
                i.addProperty("aprovado", ok);
                addStock(ok ? integer(t, "destinoId") : integer(t, "origemId"), integer(i, "produtoId"), integer(i, "fabricanteId"),
                        number(i, "quantidade"));
            }
            return setTransferStatus(t, TRANSFER_APPROVED, string(b, "Observacao"));
        });
        post("api/Transferencia/{id}/reprovar", r -> {
            JsonObject t = transferIn(r.pathInt("id"), TRANSFER_RELEASED);
            for (JsonElement e : array(t, "itens")) {
                JsonObject i = e.getAsJsonObject();
                addStock(integer(t, "origemId"), integer(i, "produtoId"), integer(i, "fabricanteId"), number(i, "quantidade"));
            }
            return setTransferStatus(t, TRANSFER_REJECTED, string(r.object(), "Observacao"));
        });
    }

    private JsonObject transferIn(Integer id, int requiredStatus) {
        JsonObject t = db.byId("transferencias", id);
        if (t == null) throw notFound("Transferência");
        if (requiredStatus != integer(t, "statusId")) {
            throw bad("Transferência " + id + " está " + typeDescription("statusTransferencia", integer(t, "statusId")));
        }
        return t;
    }

    private JsonElement setTransferStatus(JsonObject t, int status, String observation) {
        t.addProperty("statusId", status);
        t.addProperty("dataAlteracao", Store.now());
        if (observation != null) t.addProperty("observacao", observation);
        return new JsonPrimitive(integer(t, "id"));
    }

    private JsonObject transferSummary(JsonObject t) {
        Integer status = integer(t, "statusId");
        return obj("id", integer(t, "id"), "dataAlteracao", string(t, "dataAlteracao"),
                "origemId", integer(t, "origemId"), "destinoId", integer(t, "destinoId"),
                "origemDescricao", string(db.byId("centrosDistribuicao", integer(t, "origemId")), "descricao"),
                "destinoDescricao", string(db.byId("centrosDistribuicao", integer(t, "destinoId")), "descricao"),
                "status", obj("id", status, "descricao", typeDescription("statusTransferencia", status)));
    }

    // ---- poles, transformers, evaluations, photos ----

    private void poles() {
        post("api/poste/siipMobile/listar", r -> {
            JsonObject f = r.object();
            Integer m = integer(f, "municipioId");
            int cursor = integer(f, "posteIdDeslocamento") == null ? 0 : integer(f, "posteIdDeslocamento");
            int limit = integer(f, "limite") == null || integer(f, "limite") <= 0 ? 10000 : integer(f, "limite");
            LocalDateTime since = Store.parseDate(string(f, "dataUltimaSincronizacao"));
            List<Integer> areas = ints(f, "areasIds");
            List<JsonObject> all = db.where("postes", p -> (m == null || m.equals(integer(p, "municipioId")))
                    && (areas.isEmpty() || areas.contains(integer(p, "areaId")))
                    && (since == null || isAfter(string(p, "dataAlteracao"), since)));
            all.sort(Comparator.comparing(p -> integer(p, "id")));
            JsonArray page = new JsonArray();
            for (JsonObject p : all) {
                if (integer(p, "id") > cursor && page.size() < limit) page.add(poleBasic(p));
            }
            return obj("parcela", page.size(), "total", all.size(), "postes", page);
        });
        post("api/poste/siipMobile/listar/postesExcluidosIds", r -> {
            JsonObject f = r.object();
            LocalDateTime since = Store.parseDate(string(f, "dataExclusao"));
            JsonArray out = new JsonArray();
            for (JsonObject x : db.where("postesExcluidos", x -> matches(x, f, "municipioId")
                    && (since == null || isAfter(string(x, "dataExclusao"), since)))) {
                out.add(integer(x, "id"));
            }
            return out;
        });
        get("api/municipio/{m}/poste/numeroPoste/{numero}", r -> {
            Integer m = r.pathInt("m");
            String n = r.path.get("numero");
            for (JsonObject p : db.all("postes")) {
                if (m.equals(integer(p, "municipioId")) && n.equalsIgnoreCase(string(p, "numeroPoste"))) return poleByType(p);
            }
            throw notFound("Poste " + n);
        });
        get("api/municipio/{m}/poste/equipe/{e}/avaliacao/siipMobile", r -> {
            Set<Integer> ids = new HashSet<>();
            for (JsonObject a : releasedEvaluations(r.pathInt("m"), r.pathInt("e"))) ids.addAll(ints(a, "postes"));
            return polesFull(ids);
        });
        get("api/municipio/{m}/Poste/equipe/{e}/poste/obra", r -> {
            Integer m = r.pathInt("m"), e = r.pathInt("e");
            Set<Integer> works = new HashSet<>();
            for (JsonObject w : db.where("obras", w -> m.equals(integer(w, "municipioId")) && e.equals(integer(w, "equipeId")))) {
                works.add(integer(w, "id"));
            }
            Set<Integer> ids = new HashSet<>();
            for (JsonObject p : db.where("postes", p -> works.contains(integer(p, "obraId")) || works.contains(integer(p, "obraInicialId")))) {
                ids.add(integer(p, "id"));
            }
            return polesFull(ids);
        });
        post("api/poste", r -> {
            JsonObject b = r.object();
            Integer m = integer(b, "municipioId");
            if (m == null || db.byId("municipios", m) == null) throw bad("Município inválido");
            JsonObject existing = db.byId("postes", integer(b, "id"));
            JsonObject pole = existing != null && m.equals(integer(existing, "municipioId")) ? existing : new JsonObject();
            JsonArray products = new JsonArray();
            for (String g : POLE_GROUPS) {
                for (JsonElement e : array(b, g)) {
                    if (!e.isJsonObject()) continue;
                    JsonObject x = e.getAsJsonObject();
                    products.add(obj("id", null, "produtoId", integer(x, "produtoId"), "fabricanteId", integer(x, "fabricanteId"),
                            "posteProdutoPosicaoId", integer(x, "posteProdutoPosicaoId", "posicaoId"), "serial", string(x, "serial"),
                            "posteProdutoLampada", field(x, "posteProdutoLampada", "produtoLampada")));
                }
            }
            Store.merge(pole, b, "id", "bracos", "lampadas", "luminarias", "reatores", "reles", "transformador");
            if (!products.isEmpty()) pole.add("produtos", products);
            if (!pole.has("produtos")) pole.add("produtos", new JsonArray());
            int next = nextProductId();
            for (JsonElement e : pole.getAsJsonArray("produtos")) {
                JsonObject x = e.getAsJsonObject();
                if (integer(x, "id") == null) x.addProperty("id", next++);
            }
            pole.addProperty("dataAlteracao", Store.now());
            if (string(pole, "dataCriacao") == null) pole.addProperty("dataCriacao", Store.now());
            int id = pole == existing ? integer(existing, "id") : db.insert("postes", pole);
            JsonElement t = field(b, "transformador"); // a transformer new to the server becomes one of its own, attached to the pole
            if (t != null && t.isJsonObject() && db.byId("transformadores", integer(t.getAsJsonObject(), "id")) == null) {
                JsonObject x = t.getAsJsonObject().deepCopy();
                x.addProperty("posteId", id);
                pole.addProperty("transformadorId", db.insert("transformadores", x));
            }
            return new JsonPrimitive(id);
        });
        put("api/poste/siipMobile/plaqueta", r -> {
            JsonObject b = r.object();
            JsonObject p = db.byId("postes", integer(b, "PosteId", "id"));
            String plate = string(b, "PlaquetaNova", "plaqueta", "numeroPoste");
            if (p == null) throw notFound("Poste");
            if (plate == null || plate.isBlank()) throw bad("Plaqueta obrigatória");
            p.addProperty("numeroPosteAnterior", string(p, "numeroPoste"));
            p.addProperty("numeroPoste", plate.toUpperCase());
            p.addProperty("dataAlteracao", Store.now());
            JsonObject out = b.deepCopy();
            out.addProperty("posteId", integer(p, "id"));
            out.addProperty("numeroPoste", plate.toUpperCase());
            return out;
        });
        post("api/transformador/listar", r -> {
            JsonObject f = r.object();
            return list(db.where("transformadores", t -> matches(t, f, "MunicipioId")));
        });
        get("api/municipio/{m}/AvaliacaoPoste/equipe/{e}/liberadas", r -> list(releasedEvaluations(r.pathInt("m"), r.pathInt("e"))));
        post("api/municipio/{m}/AvaliacaoPoste/enviar", r -> {
            JsonObject b = r.object();
            b.addProperty("municipioId", r.pathInt("m"));
            b.addProperty("nomeUsuario", string(b, "nomeUsuario") == null ? r.user : string(b, "nomeUsuario"));
            b.addProperty("dataRecebimento", Store.now());
            db.insert("avaliacoesEnviadas", b);
            JsonObject evaluation = db.byId("avaliacoes", integer(b, "avaliacaoId"));
            if (evaluation != null) { // done once every pole of the evaluation was sent
                Set<Integer> sent = new HashSet<>();
                for (JsonObject s : db.where("avaliacoesEnviadas", s -> integer(evaluation, "id").equals(integer(s, "avaliacaoId")))) {
                    sent.add(integer(s, "posteId"));
                }
                if (sent.containsAll(ints(evaluation, "postes"))) evaluation.addProperty("status", "Concluída");
            }
            return b.deepCopy();
        });
        post("/api/municipio/{m}/Poste/{id}/foto", r -> photo(r, "poste", r.pathInt("id")));
        post("api/municipio/{m}/inspecao/{id}/foto", r -> photo(r, "inspecao", r.pathInt("id")));
        post("api/municipio/{m}/OrdemServicoFechamento/{id}/foto", r -> photo(r, "ordemServico", r.pathInt("id")));
    }

    private static boolean isAfter(String date, LocalDateTime since) {
        LocalDateTime d = Store.parseDate(date);
        return d != null && d.isAfter(since);
    }

    private int nextProductId() {
        int max = 0;
        for (JsonObject p : db.all("postes")) {
            for (JsonElement e : array(p, "produtos")) {
                Integer id = integer(e.getAsJsonObject(), "id");
                if (id != null && id > max) max = id;
            }
        }
        return max + 1;
    }

    private List<JsonObject> releasedEvaluations(Integer m, Integer e) {
        return db.where("avaliacoes", a -> m.equals(integer(a, "municipioId")) && e.equals(integer(a, "equipeId"))
                && "Liberada".equalsIgnoreCase(string(a, "status")));
    }

    /** model2.PoleComponents: the Pole fields plus the pole's products under "M". */
    private static JsonObject poleBasic(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : POLE_BASIC) if (p.has(k)) o.add(k, p.get(k).deepCopy());
        o.add("M", array(p, "produtos").deepCopy());
        return o;
    }

    /** model2.PolePosteProducts: every stored pole attribute plus the products under "posteProdutos". */
    private static JsonObject poleFull(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("produtos");
        o.add("posteProdutos", array(p, "produtos").deepCopy());
        return o;
    }

    /** model2.LightingPole: every stored pole attribute plus the products in one list per product type. */
    private JsonObject poleByType(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("produtos");
        String[][] lists = {{"bracos", "cc372208-e7cf-4b5d-a092-20b44bca3edf"}, {"lampadas", "67869d3a-6e17-4b68-987b-a64ea74b31e7"},
                {"luminarias", "3d3dfdd3-4297-4085-bda5-d49d51b63ff9"}, {"reatores", "94210c1a-10a9-41ef-8649-934e3d764b3f"},
                {"reles", "64389fe2-74de-401e-8531-38c265884735"}};
        for (String[] l : lists) {
            JsonArray of = new JsonArray();
            for (JsonElement e : array(p, "produtos")) {
                if (l[1].equals(string(db.byId("produtos", integer(e.getAsJsonObject(), "produtoId")), "tipoProdutoId"))) of.add(e.deepCopy());
            }
            o.add(l[0], of);
        }
        o.addProperty("possuiTransformadorAnexo", integer(p, "transformadorId") != null);
        return o;
    }

    private JsonArray polesFull(Set<Integer> ids) {
        JsonArray out = new JsonArray();
        for (JsonObject p : db.all("postes")) if (ids.contains(integer(p, "id"))) out.add(poleFull(p));
        return out;
    }

    /** Keeps a multipart upload's metadata (names, sizes, text fields and query values), not its bytes. */
    private JsonElement photo(StubServer.Req r, String entity, Integer entityId) {
        JsonObject rec = obj("municipioId", r.pathInt("m"), "entidade", entity, "entidadeId", entityId,
                "userName", r.user, "dataRecebimento", Store.now());
        int files = 0;
        for (StubServer.Part p : r.parts()) {
            if (p.fileName() != null || (p.value() == null)) {
                files++;
                rec.addProperty("nomeCampo", p.name());
                rec.addProperty("arquivo", p.fileName());
                rec.addProperty("contentType", p.contentType());
                rec.addProperty("bytes", p.size());
            } else if (p.name() != null) {
                rec.addProperty(p.name(), p.value());
            }
        }
        for (Map.Entry<String, String> q : r.query.entrySet()) rec.addProperty(q.getKey(), q.getValue());
        if (files == 0) throw bad("Nenhum arquivo enviado");
        return new JsonPrimitive(String.valueOf(db.insert("fotos", rec)));
    }

    // ---- service orders, works, closings, inspections, rounds, notifications ----

    private void ordersWorksRounds() {
        get("api/municipio/{m}/OrdemServico/equipe/{e}/obra/obraId", r -> {
            Integer m = r.pathInt("m"), e = r.pathInt("e"), work = r.queryInt("obraId");
            return list(db.where("ordens", o -> m.equals(integer(o, "municipioId")) && e.equals(integer(o, "equipeId"))
                    && (work == null || work.equals(integer(o, "obraId"))) && !ORDER_CLOSED.equalsIgnoreCase(string(o, "status"))));
        });
        post("api/municipio/{m}/OrdemServico/equipe/{e}/reabrirordens", r -> {
            Integer m = r.pathInt("m"), e = r.pathInt("e");
            return new JsonPrimitive(reopen(db.where("ordens", o -> m.equals(integer(o, "municipioId")) && e.equals(integer(o, "equipeId")))));
        });
        put("api/municipio/{m}/OrdemServico/reabrirordens", r -> {
            Integer m = r.pathInt("m");
            List<Integer> ids = ints(r.object(), "ids");
            return new JsonPrimitive(reopen(db.where("ordens", o -> m.equals(integer(o, "municipioId")) && ids.contains(integer(o, "id")))));
        });
        post("api/municipio/{m}/OrdemServicoFechamento", r -> {
            JsonObject b = r.object();
            JsonObject order = db.byId("ordens", integer(b, "ordemServicoId"));
            if (order == null) throw notFound("Ordem de serviço");
            if (!r.pathInt("m").equals(integer(order, "municipioId"))) throw bad("Ordem de outro município");
            b.addProperty("municipioId", r.pathInt("m"));
            b.addProperty("dataRecebimento", Store.now());
            int id = db.insert("fechamentos", b);
            order.addProperty("status", ORDER_CLOSED);
            order.addProperty("dataAlteracao", Store.now());
            order.addProperty("fechamentoId", id);
            JsonElement pole = field(b, "poste");
            if (pole != null && pole.isJsonObject()) { // the closing may carry the pole's new state
                JsonObject p = db.byId("postes", integer(pole.getAsJsonObject(), "id"));
                if (p != null) {
                    Store.merge(p, pole.getAsJsonObject(), "id", "bracos", "lampadas", "luminarias", "reatores", "reles");
                    p.addProperty("dataAlteracao", Store.now());
                }
            }
            JsonObject team = db.byId("equipes", integer(b, "equipeId") == null ? integer(order, "equipeId") : integer(b, "equipeId"));
            Integer center = integer(team, "kitId");
            for (JsonElement e : array(b, "produtosIncluidos")) { // products used leave the team's kit
                JsonObject x = e.getAsJsonObject();
                Double q = number(x, "quantidade", "quantidadeUsada");
                addStock(center, integer(x, "produtoId"), integer(x, "fabricanteId"), -(q == null ? 1.0 : q));
            }
            return new JsonPrimitive(String.valueOf(id));
        });
        get("api/municipio/{m}/ObraEquipe/equipe/{e}", r -> {
            Integer m = r.pathInt("m"), e = r.pathInt("e");
            return list(db.where("obras", w -> m.equals(integer(w, "municipioId")) && e.equals(integer(w, "equipeId"))));
        });
        post("api/inspecao", r -> {
            JsonObject b = r.object();
            if (integer(b, "municipioId") == null) throw bad("municipioId obrigatório");
            b.addProperty("dataRecebimento", Store.now());
            b.addProperty("userName", r.user);
            JsonObject street = roundStreet(integer(b, "rondaId"), integer(b, "rondaLogradouroId"), integer(b, "logradouroId"));
            if (street != null) countOnStreet(street, "quantidadeInspecao");
            return new JsonPrimitive(db.insert("inspecoes", b));
        });
        post("api/ronda/listar", r -> {
            JsonObject f = r.object();
            return list(db.where("rondas", x -> matches(x, f, "municipioId") && matches(x, f, "equipeId")
                    && matches(x, f, "id") && matches(x, f, "status")));
        });
        put("api/municipio/{m}/Ronda/{r}/logradouro/{l}", r -> {
            JsonObject round = db.byId("rondas", r.pathInt("r"));
            if (round == null || !r.pathInt("m").equals(integer(round, "municipioId"))) throw notFound("Ronda");
            JsonObject street = roundStreet(integer(round, "id"), null, r.pathInt("l"));
            if (street == null) throw notFound("Logradouro da ronda");
            JsonObject b = r.object();
            Store.merge(street, b, "id", "rondaId", "logradouroId");
            String status = string(street, "status");
            if (status != null && status.startsWith(CLOSED) && string(street, "dataFechamento") == null) {
                street.addProperty("dataFechamento", Store.now());
            }
            updateRoundStatus(round);
            return new JsonPrimitive(integer(street, "id"));
        });
        post("api/notificacao/siipmobile", r -> notification(r, null));
        post("api/notificacao/ronda/{r}", r -> {
            if (db.byId("rondas", r.pathInt("r")) == null) throw notFound("Ronda");
            return notification(r, r.pathInt("r"));
        });
    }

    private static int reopen(List<JsonObject> orders) {
        int n = 0;
        for (JsonObject o : orders) {
            if (ORDER_CLOSED.equalsIgnoreCase(string(o, "status"))) {
                o.addProperty("status", ORDER_REOPENED);
                o.addProperty("dataAlteracao", Store.now());
                n++;
            }
        }
        return n;
    }

    private JsonElement notification(StubServer.Req r, Integer roundId) {
        JsonObject b = r.object();
        if (roundId != null) b.addProperty("rondaId", roundId);
        b.addProperty("userName", r.user);
        b.addProperty("dataRecebimento", Store.now());
        Integer rid = roundId != null ? roundId : integer(b, "rondaId");
        JsonObject street = roundStreet(rid, integer(b, "rondaLogradouroId"), integer(b, "logradouroId"));
        if (street != null) countOnStreet(street, "quantidadeNotificacao");
        return new JsonPrimitive(db.insert("notificacoes", b));
    }

    /** A street of a round, by the street row's id or by its logradouroId. */
    private JsonObject roundStreet(Integer roundId, Integer streetRowId, Integer logradouroId) {
        JsonObject round = db.byId("rondas", roundId);
        if (round == null) return null;
        for (JsonElement e : array(round, "logradouros")) {
            JsonObject s = e.getAsJsonObject();
            if ((streetRowId != null && streetRowId.equals(integer(s, "id")))
                    || (streetRowId == null && logradouroId != null && logradouroId.equals(integer(s, "logradouroId")))) {
                return s;
            }
        }
        return null;
    }

    private void countOnStreet(JsonObject street, String counter) {
        Integer n = integer(street, counter);
        street.addProperty(counter, n == null ? 1 : n + 1);
        if (STREET_OPEN.equalsIgnoreCase(string(street, "status"))) {
            street.addProperty("status", STREET_ONGOING);
            street.addProperty("dataAndamento", Store.now());
        }
        for (JsonObject round : db.all("rondas")) if (integer(round, "id").equals(integer(street, "rondaId"))) updateRoundStatus(round);
    }

    /** Closed when every street is closed, ongoing when any street left "Aberto", else open. */
    private static void updateRoundStatus(JsonObject round) {
        boolean allClosed = true, anyStarted = false;
        for (JsonElement e : array(round, "logradouros")) {
            String s = string(e.getAsJsonObject(), "status");
            if (s == null || !s.startsWith(CLOSED)) allClosed = false;
            if (s != null && !s.equalsIgnoreCase(STREET_OPEN)) anyStarted = true;
        }
        String status = allClosed ? CLOSED : anyStarted ? STREET_ONGOING : STREET_OPEN;
        round.addProperty("status", status);
        if (allClosed && string(round, "dataFechamento") == null) round.addProperty("dataFechamento", Store.now());
    }

    // ---- type / lookup lists, products, streets, districts ----

    private void lookups() {
        get("api/fabricante", r -> list(db.all("fabricantes")));
        get("api/lampada", r -> list(db.all("lampadas")));
        post("api/produto/buscar", r -> {
            JsonObject f = r.object();
            String text = string(f, "descricao");
            return list(db.where("produtos", p -> matches(p, f, "id") && matches(p, f, "codigo") && matches(p, f, "tipoProdutoId")
                    && matches(p, f, "ativo") && (text == null || string(p, "descricao").toLowerCase().contains(text.toLowerCase()))));
        });
        post("api/tipo/ocorrencia", r -> {
            JsonObject f = r.object();
            return list(db.types("ocorrencia").stream().filter(t -> sameMunicipality(t, f)
                    && matches(t, f, "Ativo") && matches(t, f, "RelacionadaObra")).toList());
        });
        post("api/tipoTransformador/listar", r -> {
            JsonObject f = r.object();
            return list(db.types("tipoTransformador").stream().filter(t -> sameMunicipality(t, f)).toList());
        });
        post("api/logradouro/listar", r -> {
            JsonObject f = r.object();
            List<JsonObject> rows = db.where("logradouros", l -> matches(l, f, "MunicipioId") && matches(l, f, "ativo"));
            if (Boolean.TRUE.equals(bool(f, "FlagCompatibilidadeBuscarDistintos"))) { // one row per distinct street name
                Set<String> seen = new HashSet<>();
                rows.removeIf(l -> !seen.add(String.valueOf(string(l, "descricao")).toLowerCase()));
            }
            return list(rows);
        });
        post("api/bairro/listar", r -> {
            JsonObject f = r.object();
            return list(db.where("bairros", b -> matches(b, f, "MunicipioId")));
        });
        get("api/municipio/{m}/tipo/{tipo}", r -> types(r, r.pathInt("m")));
        get("api/tipo/{tipo}", r -> types(r, null));
    }

    /** Type rows without municipioId are shared by every municipality. */
    private static boolean sameMunicipality(JsonObject row, JsonObject filter) {
        return integer(row, "municipioId") == null || matches(row, filter, "MunicipioId");
    }

    /**
     * A type list: rows of the municipality (or rows without municipioId, shared by all); query
     * parameters filter on the row field of the same name (cadastroLampada filters on "exibir").
     */
    private JsonElement types(StubServer.Req r, Integer municipality) {
        List<JsonObject> rows = db.types(r.path.get("tipo"));
        if (rows == null) throw notFound("Tipo " + r.path.get("tipo"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows) {
            Integer m = integer(t, "municipioId");
            if (municipality != null && m != null && !municipality.equals(m)) continue;
            boolean ok = true;
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                String key = q.getKey().equalsIgnoreCase("cadastroLampada") ? "exibir" : q.getKey();
                JsonElement have = field(t, key);
                if (have != null && have.isJsonPrimitive() && !Store.sameValue(have.getAsString(), q.getValue())) ok = false;
            }
            if (ok) out.add(t);
        }
        return list(out);
    }
}
