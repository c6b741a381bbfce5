// Stands in for the app's API server (not available here): a small in-memory HTTP service for tests and local runs.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Every app path is a POST answered with {"code":"100","msg":..,"info":..}; errors carry another code and a
 * Chinese message. Codes: 101 business error, 70001 not logged in / session ended, 70003 identity not verified,
 * 70004 enterprise not verified or joined, 70005 WeChat not bound to a phone.
 */
public final class ApiServer {
    static final String OK = "100", FAIL = "101", NO_LOGIN = "70001", WX_UNBOUND = "70005", NO_USER_AUTH = "70003",
            NO_ENTERPRISE = "70004";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class ApiException extends RuntimeException {
        final String code;

        ApiException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static ApiException fail(String msg) {
        return new ApiException(FAIL, msg);
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    boolean verbose;

    private ApiServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        new SysApi(this, store);
        new JobApi(this, store);
        new ContentApi(this, store);
        new OperatorApi(this, store);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The in-memory state (tables of records, seed content, SMS codes) for tests to read. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.verbose = true;
        System.out.println(s.port());
        System.out.flush();
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("files/") || path.startsWith("img/"))) {
                serveFile(ex, path);
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "application/json;charset=utf-8", envelope("404", "接口不存在", null, null));
                return;
            }
            String body;
            synchronized (store) {
                Req r = null;
                try {
                    r = new Req(store, path, ex);
                    if (verbose) {
                        System.err.println(">> " + path + " " + r.p);
                    }
                    Object info = h.handle(r);
                    body = envelope(OK, "成功", info == null ? Boolean.TRUE : info, r.base);
                } catch (ApiException e) {
                    body = envelope(e.code, e.getMessage(), null, null);
                } catch (Exception e) {
                    if (r != null) {
                        e.printStackTrace();
                    }
                    body = envelope("500", r == null ? "请求格式错误" : "服务器繁忙，请稍后再试", null, null);
                }
            }
            if (verbose) {
                System.err.println("<< " + (body.length() > 300 ? body.substring(0, 300) : body));
            }
            send(ex, 200, "application/json;charset=utf-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error");
        }
    }

    private static String envelope(String code, String msg, Object info, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.add("info", info == null ? null : absolute(GSON.toJsonTree(info), base));
        return GSON.toJson(o);
    }

    /** Seed content and default images name server files by "/img/.." or "/files/.."; replies give them this host. */
    static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), absolute(en.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(absolute(x, base));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") || s.startsWith("/files/")) {
                return new JsonPrimitive(base + s);
            }
            if (s.contains("\"/img/") || s.contains("\"/files/")) {
                return new JsonPrimitive(s.replace("\"/img/", "\"" + base + "/img/").replace("\"/files/", "\"" + base + "/files/"));
            }
        }
        return e;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        String type;
        synchronized (store) {
            JsonObject f = path.startsWith("files/") ? store.find("files", "path", "/" + path) : null;
            data = f == null ? null : store.fileBytes.get(Store.s(f.get("id")));
            type = f == null ? null : Store.s(f.get("contentType"));
        }
        if (data == null && path.startsWith("img/")) {
            data = Images.placeholder(path);
            type = "image/png";
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String s, JsonObject into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                into.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IOException ignored) {
                // UTF-8 is always there
            }
        }
    }
}
