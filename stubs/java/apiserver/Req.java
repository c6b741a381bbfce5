// Stands in for the app's API server: one request (form, JSON or multipart parameters, token, caller checks).
package apiserver;

import apiserver.ApiServer.ApiException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Req {
    static final class Upload {
        String fileName = "";
        String contentType = "";
        byte[] data;
    }

    final Store store;
    final String path;
    final JsonObject p = new JsonObject();
    final Map<String, Upload> files = new HashMap<>();
    final String base;
    final String token;

    Req(Store store, String path, HttpExchange ex) throws IOException {
        this.store = store;
        this.path = path;
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        ApiServer.parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        byte[] body = ApiServer.readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            if (!text.trim().isEmpty()) {
                JsonElement e = ApiServer.GSON.fromJson(text, JsonElement.class);
                if (e != null && e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        p.add(en.getKey(), en.getValue());
                    }
                }
            }
        } else {
            ApiServer.parseForm(text, p);
        }
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null || t.isEmpty()) {
            t = ex.getRequestHeaders().getFirst("Authorization");
            t = t == null ? null : t.replaceFirst("^(?i)bearer\\s+", "");
        }
        if ((t == null || t.isEmpty()) && !"sys/loginByToken".equals(path)) {
            t = opt("token");
        }
        token = t == null || t.isEmpty() ? null : t;
    }

    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, sep, 0);
        while (i >= 0) {
            int start = i + sep.length;
            if (start + 2 > body.length || body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                Upload u = new Upload();
                u.fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                u.contentType = head.matches("(?s).*Content-Type:.*")
                        ? head.replaceAll("(?s).*Content-Type:\\s*([^\\r\\n]*).*", "$1").trim() : "";
                u.data = data;
                files.put(name, u);
            } else {
                p.addProperty(name, new String(data, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The value as text, null when absent or JSON null. */
    String opt(String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? null : Store.s(e);
    }

    String str(String k) {
        String v = opt(k);
        return v == null ? "" : v.trim();
    }

    String need(String k, String msg) {
        String v = str(k);
        if (v.isEmpty() || "null".equals(v)) {
            throw ApiServer.fail(msg);
        }
        return v;
    }

    int num(String k, int def) {
        try {
            return (int) Double.parseDouble(str(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double dbl(String k) {
        try {
            return Double.parseDouble(str(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JsonArray arr(String k) {
        JsonElement e = p.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The caller's session; visitors and ended sessions get code 70001. */
    JsonObject session() {
        if (token == null) {
            throw new ApiException(ApiServer.NO_LOGIN, "请先登录");
        }
        JsonObject s = store.find("sessions", "token", token);
        if (s == null) {
            throw new ApiException(ApiServer.NO_LOGIN, "登录已过期，请重新登录");
        }
        return s;
    }

    JsonObject user() {
        JsonObject a = store.byId("accounts", session().get("userId"));
        if (a == null) {
            throw new ApiException(ApiServer.NO_LOGIN, "登录已过期，请重新登录");
        }
        return a;
    }

    int uid() {
        return Store.i(user().get("id"));
    }

    /** Job-seeker role ("in"). */
    JsonObject in() {
        JsonObject a = user();
        if (!"in".equals(Store.s(session().get("type")))) {
            throw ApiServer.fail("请切换到求职者身份后操作");
        }
        return a;
    }

    /** Recruiter role ("en"). */
    JsonObject en() {
        JsonObject a = user();
        if (!"en".equals(Store.s(session().get("type")))) {
            throw ApiServer.fail("请切换到企业身份后操作");
        }
        return a;
    }

    /** The recruiter's member card of an enterprise; without one, code 70004. */
    JsonObject member() {
        JsonObject c = store.card(Store.i(en().get("id")));
        if (c == null || Store.i(c.get("enterpriseId")) == 0) {
            throw new ApiException(ApiServer.NO_ENTERPRISE, "请先认证企业或加入企业");
        }
        return c;
    }

    JsonObject leader() {
        JsonObject c = member();
        if (!c.get("isLeader").getAsBoolean()) {
            throw ApiServer.fail("只有企业管理员可以操作");
        }
        return c;
    }

    int eid() {
        return Store.i(member().get("enterpriseId"));
    }

    JsonObject enterprise() {
        return store.byId("enterprises", eid());
    }

    /** Records typed searches for the hot word list. */
    void searched(String word) {
        if (word == null || word.trim().isEmpty() || "null".equals(word)) {
            return;
        }
        JsonObject w = store.find("searches", "word", word.trim());
        if (w == null) {
            store.add("searches", Store.obj("word", word.trim(), "count", 0));
            w = store.find("searches", "word", word.trim());
        }
        w.addProperty("count", Store.i(w.get("count")) + 1);
    }
}
