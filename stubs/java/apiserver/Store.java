// Stands in for the app's API server: its in-memory state (named tables of JSON records plus the operator seed).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (each record has an int "id" and "createDate" in ms): accounts, sessions, sms, userAuths, enterprises,
 * enterpriseAuths, members, joinApplies, jobs, resumes, deliveries, offers, marks, browses, footprints,
 * enterpriseViews, appeals, notices, messages, files, searches. {@link #seed} holds what operators publish.
 */
public final class Store {
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    public final Map<String, byte[]> fileBytes = new HashMap<>();
    public final JsonObject seed;
    private final Map<String, Integer> lastId = new HashMap<>();

    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/apiserver/seed.json")) {
            if (in == null) {
                throw new IOException("apiserver/seed.json is not on the class path");
            }
            seed = ApiServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement n : seed("notices")) {
            add("notices", copy(n).getAsJsonObject());
        }
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** All records of the table whose key holds the value (compared as text). */
    public synchronized List<JsonObject> findAll(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (s(o.get(key)).equals(s(value))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The newest record of the table whose key holds the value, or null. */
    public synchronized JsonObject find(String table, String key, Object value) {
        List<JsonObject> all = findAll(table, key, value);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public synchronized JsonObject byId(String table, Object id) {
        return find(table, "id", id);
    }

    /** The last SMS code generated for the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        JsonObject o = find("sms", "mobile", mobile);
        return o == null ? null : s(o.get("code"));
    }

    public synchronized String toJson() {
        JsonObject o = new JsonObject();
        o.add("tables", ApiServer.GSON.toJsonTree(tables));
        o.add("seed", seed);
        return ApiServer.GSON.toJson(o);
    }

    synchronized JsonObject add(String table, JsonObject rec) {
        List<JsonObject> t = table(table);
        if (!rec.has("id")) {
            Integer last = lastId.get(table);
            lastId.put(table, last == null ? 1 : last + 1);
            rec.addProperty("id", lastId.get(table));
        }
        if (!rec.has("createDate")) {
            rec.addProperty("createDate", now());
        }
        t.add(rec);
        return rec;
    }

    JsonArray seed(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject seedItem(String key, String idKey, Object id) {
        for (JsonElement e : seed(key)) {
            if (s(e.getAsJsonObject().get(idKey)).equals(s(id))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The recruiter card of an account (enterpriseId 0 while it belongs to no enterprise), or null. */
    JsonObject card(int userId) {
        return find("members", "userId", userId);
    }

    /** {provinceName, cityName, cityNickName} of an adcode (a district falls back to its city), or null. */
    JsonObject city(int adcode) {
        JsonObject c = seedItem("cities", "adcode", adcode);
        return c != null || adcode % 100 == 0 ? c : seedItem("cities", "adcode", adcode / 100 * 100);
    }

    /** Whether an adcode lies in one of the wanted cities (or districts); an empty list wants all. */
    static boolean inCities(List<Integer> wanted, Object adcode) {
        int c = i(adcode);
        return wanted.isEmpty() || wanted.contains(c) || wanted.contains(c / 100 * 100);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static JsonElement copy(JsonElement e) {
        return ApiServer.GSON.fromJson(ApiServer.GSON.toJson(e), JsonElement.class);
    }

    static String s(Object v) {
        if (v == null || v instanceof JsonNull) {
            return "";
        }
        if (v instanceof JsonPrimitive) {
            JsonPrimitive p = (JsonPrimitive) v;
            if (p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble())) {
                return String.valueOf(p.getAsLong());
            }
            return p.getAsString();
        }
        return v.toString();
    }

    static int i(Object v) {
        try {
            return (int) Double.parseDouble(s(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long l(Object v) {
        try {
            return (long) Double.parseDouble(s(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(Object v) {
        return v instanceof JsonPrimitive && ((JsonPrimitive) v).isBoolean() ? ((JsonPrimitive) v).getAsBoolean()
                : "true".equals(s(v)) || "1".equals(s(v));
    }

    /** A record from key/value pairs; null values become "". */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            put(o, (String) kv[k], kv[k + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(k, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(k, (Boolean) v);
        } else {
            o.addProperty(k, v == null ? "" : v.toString());
        }
    }

    /** A copy of the listed keys of a record, each "" when missing. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src == null ? null : src.get(k);
            o.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : copy(e));
        }
        return o;
    }

    /** Page pageNum (1-based) of pageRow rows. */
    static <T> List<T> page(List<T> all, Req r) {
        int n = Math.max(1, r.num("pageNum", 1)), rows = Math.max(1, r.num("pageRow", 10));
        int from = Math.min(all.size(), (n - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }
}
