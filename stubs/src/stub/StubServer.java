/*
 * Stand-in of the app's REST server, for local runs and tests only (not the real backend).
 * StubServer: HTTPS listener on 127.0.0.1 (host name iluminacao.api.service.example via a hosts file),
 * bearer-token authentication, the {data, errorMessage, responseCode} envelope, and dispatch to
 * the route table in Routes. A route may answer a file's bytes instead (the offline maps in mapas/
 * beside the seed).
 *
 * Run:   java -cp target/stub-classes:gson.jar stub.StubServer [port] [seed.json] [server.p12]
 * Tests: stub.StubServer.start(443, "stubs/data/seed.json", "target/stub/server.p12")
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String HOST = "iluminacao.api.service.example";
    public static final int DEFAULT_PORT = 443;
    public static final String DEFAULT_SEED = "stubs/data/seed.json";
    public static final String DEFAULT_KEYSTORE = "target/stub/server.p12";
    static final String KEYSTORE_PASSWORD = System.getProperty("stub.keystorePassword", "changeit");
    /** Access-token lifetime in seconds (default one hour); refresh tokens live 30 days. */
    static final long TOKEN_TTL_MS = Long.getLong("stub.tokenTtl", 3600L) * 1000L;
    static final long REFRESH_TTL_MS = 30L * 24 * 3600 * 1000;
    static final boolean QUIET = Boolean.getBoolean("stub.quiet");

    private static final Map<Integer, HttpsServer> RUNNING = new HashMap<>();
    private static final List<Store> STORES = new ArrayList<>();
    /** The test class that last asked for the seed data (reseedForTestClass). */
    private static String seededFor;

    private final Store store;
    /** The offline map files, <municipality id>.map, made by MapFileMaker. */
    final Path mapDir;
    private final Routes routes;
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    record Session(String userName, long expires) { }

    /** An answer other than 200: the status code and the message put into the envelope. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(Store store, Path mapDir) {
        this.store = store;
        this.mapDir = mapDir;
        this.routes = new Routes(store, this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String seed = args.length > 1 ? args[1] : DEFAULT_SEED;
        String keystore = args.length > 2 ? args[2] : DEFAULT_KEYSTORE;
        HttpsServer server = start(port, seed, keystore);
        if (server == null) {
            System.err.println("stub: port " + port + " is already in use (another copy serves); exiting");
            return;
        }
        System.out.println("stub: serving https://" + HOST + ":" + port + "/ (seed " + seed + ")");
        Thread.currentThread().join(); // foreground until killed
    }

    /** Starts with the default port, seed and keystore (paths relative to the project directory). */
    public static HttpsServer start() throws IOException {
        return start(DEFAULT_PORT, DEFAULT_SEED, DEFAULT_KEYSTORE);
    }

    /**
     * Starts the server on port of 127.0.0.1 (or the address in -Dstub.address) and returns it; returns the running instance when this
     * JVM already serves that port, and null (quietly) when another process holds the port.
     */
    public static synchronized HttpsServer start(int port, String seedPath, String keystorePath) throws IOException {
        HttpsServer existing = RUNNING.get(port);
        if (existing != null) return existing;
        Path seed = Paths.get(seedPath);
        Path keystore = Paths.get(keystorePath);
        if (!Files.isRegularFile(seed)) throw new IOException("stub: seed file not found: " + seed.toAbsolutePath());
        if (!Files.isRegularFile(keystore)) {
            throw new IOException("stub: keystore not found: " + keystore.toAbsolutePath() + " (run tools/stub-cert.sh)");
        }
        StubServer stub = new StubServer(new Store(seed), seed.toAbsolutePath().getParent().resolve("mapas"));
        STORES.add(stub.store);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), port), 0);
        } catch (BindException e) {
            return null;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", stub::handle);
        // Started from a daemon thread so the dispatcher thread is a daemon too: in-process use
        // (tests) never keeps the JVM alive; main() waits on its own.
        Thread starter = new Thread(server::start, "stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        RUNNING.put(port, server);
        return server;
    }

    /**
     * Tests: puts every running server's data back to its seed when the calling test class (the
     * outermost *Test class on the stack) is not the one that last asked, so each test class starts
     * from the seed whatever ran before it in this JVM. Returns whether it did.
     */
    public static synchronized boolean reseedForTestClass() throws IOException {
        String caller = StackWalker.getInstance().walk(frames -> frames.map(StackWalker.StackFrame::getClassName)
                .filter(n -> n.endsWith("Test")).reduce((inner, outer) -> outer).orElse(""));
        if (caller.equals(seededFor)) return false;
        seededFor = caller;
        for (Store s : STORES) {
            synchronized (s) {
                s.reload();
            }
        }
        return true;
    }

    private static SSLContext sslContext(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stub: cannot load keystore " + keystore + ": " + e, e);
        }
    }

    // ---- tokens ----

    JsonObject issueToken(String userName) {
        String access = newToken();
        String refresh = newToken();
        long now = System.currentTimeMillis();
        Session s = new Session(userName, now + TOKEN_TTL_MS);
        accessTokens.put(access, s);
        refreshTokens.put(refresh, new Session(userName, now + REFRESH_TTL_MS));
        return Store.obj("accessToken", access, "refreshToken", refresh, "expiration", s.expires(),
                "tokenType", "Bearer", "userName", userName);
    }

    JsonObject refresh(String refreshToken) {
        Session s = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (s == null || s.expires() < System.currentTimeMillis()) throw new HttpError(401, "Refresh token inválido ou expirado");
        return issueToken(s.userName());
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String authenticate(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) throw new HttpError(401, "Token ausente");
        Session s = accessTokens.get(h.substring(7).trim());
        if (s == null || s.expires() < System.currentTimeMillis()) throw new HttpError(401, "Token inválido ou expirado");
        return s.userName();
    }

    // ---- requests ----

    /** One request as the handlers see it. */
    static final class Req {
        final String method;
        final Map<String, String> path;
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        String user;
        /** Set by a route that answers a file: these bytes go out as they are, without the envelope. */
        byte[] file;

        Req(String method, Map<String, String> path, Map<String, String> query, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
        }

        Integer pathInt(String name) {
            try {
                return Integer.valueOf(path.get(name));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Parâmetro inválido: " + name);
            }
        }

        Integer queryInt(String name) {
            String v = queryValue(name);
            try {
                return v == null || v.isEmpty() ? null : Integer.valueOf(v);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Parâmetro inválido: " + name);
            }
        }

        String queryValue(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as parsed JSON (JsonNull when empty). */
        JsonElement json() {
            String s = text().trim();
            if (s.isEmpty()) return JsonNull.INSTANCE;
            try {
                return JsonParser.parseString(s);
            } catch (RuntimeException e) {
                throw new HttpError(400, "JSON inválido");
            }
        }

        /** The body as a JSON object (empty object when the body is empty or not an object). */
        JsonObject object() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** Parts of a multipart/form-data body. */
        List<Part> parts() {
            int i = contentType.toLowerCase().indexOf("boundary=");
            if (i < 0) throw new HttpError(400, "multipart sem boundary");
            String boundary = contentType.substring(i + 9).split(";")[0].trim().replace("\"", "");
            return Part.parse(body, boundary);
        }
    }

    /** One multipart part: its form name, file name (if any), size and, for small text parts, value. */
    record Part(String name, String fileName, String contentType, int size, String value) {
        static List<Part> parse(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headersEnd < 0 || next < 0) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int dataStart = headersEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // minus the CRLF before the delimiter
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                String type = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                int size = dataEnd - dataStart;
                String value = fileName == null && size <= 4096 ? new String(body, dataStart, size, StandardCharsets.UTF_8) : null;
                parts.add(new Part(name, fileName, type, size, value));
                pos = next;
            }
            return parts;
        }

        private static String headerParam(String headers, String param) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String rawPath = ex.getRequestURI().getRawPath();
        int status = 200;
        String answer;
        try {
            byte[] body = readAll(ex.getRequestBody());
            List<String> segments = new ArrayList<>();
            for (String s : rawPath.split("/")) if (!s.isEmpty()) segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            try {
                if (segments.size() == 1 && segments.get(0).equalsIgnoreCase("time") && method.equals("GET")) {
                    // getServerTime: a bare number, no envelope (the app reaches it by a full URL on another host).
                    answer = Long.toString(System.currentTimeMillis());
                } else {
                    Routes.Match m = routes.find(method, segments);
                    if (m == null) throw new HttpError(404, "Recurso não encontrado: " + method + " " + rawPath);
                    Req req = new Req(method, m.vars(), query(ex.getRequestURI().getRawQuery()), body,
                            ex.getRequestHeaders().getFirst("Content-Type"));
                    if (!m.route().anonymous()) req.user = authenticate(ex);
                    JsonElement data;
                    synchronized (store) {
                        data = m.route().handler().handle(req);
                    }
                    if (req.file != null) {
                        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                        ex.sendResponseHeaders(200, req.file.length);
                        try (OutputStream os = ex.getResponseBody()) {
                            os.write(req.file);
                        }
                        return;
                    }
                    answer = envelope(data, null, 200);
                }
            } catch (HttpError e) {
                status = e.code;
                answer = envelope(JsonNull.INSTANCE, e.getMessage(), e.code);
            } catch (RuntimeException e) {
                status = 500;
                answer = envelope(JsonNull.INSTANCE, "Erro interno: " + e, 500);
                e.printStackTrace();
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
            if (!QUIET) System.out.println("stub: " + method + " " + rawPath + " -> " + status);
        }
    }

    private static String envelope(JsonElement data, String error, int code) {
        JsonObject o = new JsonObject();
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("errorMessage", error);
        o.addProperty("responseCode", code);
        return Store.GSON.toJson(o);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
