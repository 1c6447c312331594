/*
 * Stand-in of the app's REST server, for local runs and tests only (not the real backend).
 * Store: the in-memory data, one list of JSON objects per collection, loaded from seed.json,
 * plus small JSON helpers (case-insensitive field access, dates).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Collections (lower-case name) and the type/lookup lists (lower-case type name). */
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> types = new LinkedHashMap<>();

    private final Path seedFile;

    Store(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reload();
    }

    /** Drops every change and reads the seed again. */
    void reload() throws IOException {
        collections.clear();
        types.clear();
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().startsWith("_")) continue; // comments
            if (e.getKey().equals("tipos")) {
                for (Map.Entry<String, JsonElement> t : e.getValue().getAsJsonObject().entrySet()) {
                    types.put(t.getKey().toLowerCase(Locale.ROOT), objects(t.getValue().getAsJsonArray()));
                }
            } else {
                collections.put(e.getKey().toLowerCase(Locale.ROOT), objects(e.getValue().getAsJsonArray()));
            }
        }
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement el : array) list.add(el.getAsJsonObject());
        return list;
    }

    // ---- collections ----

    /** The live list of a collection (created empty when unknown). Callers hold the store lock. */
    List<JsonObject> all(String collection) {
        return collections.computeIfAbsent(collection.toLowerCase(Locale.ROOT), k -> new ArrayList<>());
    }

    List<JsonObject> where(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(collection)) if (filter.test(o)) out.add(o);
        return out;
    }

    JsonObject byId(String collection, Integer id) {
        if (id == null) return null;
        for (JsonObject o : all(collection)) if (id.equals(integer(o, "id"))) return o;
        return null;
    }

    /** Adds the object with a fresh numeric "id" and returns that id. */
    int insert(String collection, JsonObject o) {
        int id = nextId(collection);
        o.addProperty("id", id);
        all(collection).add(o);
        return id;
    }

    int nextId(String collection) {
        int max = 0;
        for (JsonObject o : all(collection)) {
            Integer id = integer(o, "id");
            if (id != null && id > max) max = id;
        }
        return max + 1;
    }

    /** A type list, or null when the type is unknown. */
    List<JsonObject> types(String name) {
        return types.get(name.toLowerCase(Locale.ROOT));
    }

    // ---- JSON helpers (field names are matched ignoring case, as the app mixes "MunicipioId"/"municipioId") ----

    static JsonElement field(JsonObject o, String... names) {
        if (o == null) return null;
        for (String name : names) {
            JsonElement exact = o.get(name);
            if (exact != null && !exact.isJsonNull()) return exact;
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) return e.getValue();
            }
        }
        return null;
    }

    static Integer integer(JsonObject o, String... names) {
        JsonElement e = field(o, names);
        if (e == null || !e.isJsonPrimitive()) return null;
        try {
            return e.getAsJsonPrimitive().isNumber() ? Integer.valueOf(e.getAsInt()) : Integer.valueOf(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static Double number(JsonObject o, String... names) {
        JsonElement e = field(o, names);
        if (e == null || !e.isJsonPrimitive()) return null;
        try {
            return Double.valueOf(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static String string(JsonObject o, String... names) {
        JsonElement e = field(o, names);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Boolean bool(JsonObject o, String... names) {
        JsonElement e = field(o, names);
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString();
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    static List<Integer> ints(JsonObject o, String... names) {
        JsonElement e = field(o, names);
        List<Integer> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsInt());
        }
        return out;
    }

    static JsonArray array(JsonObject o, String... names) {
        JsonElement e = field(o, names);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** True when the filter does not name the key, or the row holds the same value under it. */
    static boolean matches(JsonObject row, JsonObject filter, String key, String... rowKeys) {
        JsonElement want = field(filter, key);
        if (want == null || !want.isJsonPrimitive()) return true;
        JsonElement have = field(row, rowKeys.length == 0 ? new String[] {key} : rowKeys);
        if (have == null && "false".equalsIgnoreCase(want.getAsString())) return true; // an absent flag reads as false
        return have != null && have.isJsonPrimitive() && sameValue(have.getAsString(), want.getAsString());
    }

    static boolean sameValue(String a, String b) {
        if (a.equalsIgnoreCase(b)) return true;
        if (("1".equals(a) && "true".equalsIgnoreCase(b)) || ("1".equals(b) && "true".equalsIgnoreCase(a))) return true;
        if (("0".equals(a) && "false".equalsIgnoreCase(b)) || ("0".equals(b) && "false".equalsIgnoreCase(a))) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    /** Copies the body's fields into the target, except the listed keys (compared ignoring case). */
    static void merge(JsonObject target, JsonObject body, String... except) {
        outer:
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            for (String x : except) if (x.equalsIgnoreCase(e.getKey())) continue outer;
            String key = e.getKey();
            for (String existing : new ArrayList<>(target.keySet())) {
                if (existing.equalsIgnoreCase(key)) { key = existing; break; }
            }
            target.add(key, e.getValue() == null ? JsonNull.INSTANCE : e.getValue().deepCopy());
        }
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
            else if (v instanceof Boolean) o.add(k, new JsonPrimitive((Boolean) v));
            else o.add(k, new JsonPrimitive(Objects.toString(v)));
        }
        return o;
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddTHH:mm:ss[.SSS]", "yyyy-MM-dd" or "dd/MM/yyyy[ HH:mm:ss]"; null if none fits. */
    static LocalDateTime parseDate(String s) {
        if (s == null || s.isBlank()) return null;
        String t = s.trim().replace('T', ' ');
        try {
            if (t.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
                t = t.substring(6, 10) + "-" + t.substring(3, 5) + "-" + t.substring(0, 2) + t.substring(10);
            }
            if (t.length() == 10) return LocalDate.parse(t).atStartOfDay();
            return LocalDateTime.parse(t.substring(0, 19), DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
