/*
 * A stand-in for the JavaBaaS-style backend that the app's network package talks to (not the real
 * service): a small HTTP server on a loopback port that keeps its rows in memory and answers only
 * the calls the app makes. Requests under /api must be signed with the app id and key it is started
 * with. Run alone: java backend.BackendServer [port] [sample.json]; the app reaches it when the
 * system property jb.host is http://127.0.0.1:PORT/api.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    private final String appId;
    private final String key;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private long lastId;

    /** An answer other than 200: its body is {"code":..,"message":..}. */
    static class Failure extends Exception {
        final int status;
        final Object body;

        Failure(int status, int code, String message) {
            this(status, new JSONObject().fluentPut("code", code).fluentPut("message", message));
        }

        Failure(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public BackendServer(String appId, String key) {
        this.appId = appId;
        this.key = key;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer("YOUR_JB_APP_ID", "YOUR_JB_KEY");
        server.load(new FileInputStream(args.length > 1 ? args[1] : "stubs/backend/sample.json"));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on http://127.0.0.1:" + server.getPort() + "/api");
    }

    /** Adds the rows of a JSON object {table: [rows]}. */
    public synchronized void load(InputStream in) throws IOException {
        JSONObject data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        for (String table : data.keySet()) {
            for (Object row : data.getJSONArray(table)) {
                rows(table).add((JSONObject) row);
            }
        }
    }

    public synchronized List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            byte[] in = readAll(ex.getRequestBody());
            synchronized (this) {
                body = route(ex, ex.getRequestURI().getRawPath(), query(ex.getRequestURI().getRawQuery()), in);
            }
        } catch (Failure f) {
            status = f.status;
            body = f.body;
        } catch (RuntimeException e) {
            status = 400;
            body = new JSONObject().fluentPut("code", 1000).fluentPut("message", String.valueOf(e));
        }
        byte[] out;
        if (body instanceof byte[]) {
            out = (byte[]) body;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            // Sample file urls name "{base}": this server, as the client reached it.
            out = (body instanceof String ? (String) body : JSON.toJSONString(body))
                    .replace("{base}", "http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", body instanceof String ? "text/plain" : "application/json");
            ex.getResponseHeaders().set("X-Reqid", "backend");
        }
        // One exchange a connection: a client never reuses a connection this server has dropped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(HttpExchange ex, String path, Map<String, String> q, byte[] in) throws Failure {
        String method = ex.getRequestMethod();
        String[] p = path.split("/");
        if (path.equals("/time") && method.equals("GET")) {
            return String.valueOf(System.currentTimeMillis());
        }
        if (path.equals("/upload") && method.equals("POST")) {
            return upload(ex.getRequestHeaders().getFirst("Content-Type"), in);
        }
        if (p.length == 3 && p[1].equals("file") && method.equals("GET") && files.containsKey(p[2])) {
            return files.get(p[2]);
        }
        if (p.length < 3 || !p[1].equals("api")) {
            throw new Failure(404, 1002, "no such endpoint");
        }
        String ts = ex.getRequestHeaders().getFirst("JB-Timestamp");
        if (!appId.equals(ex.getRequestHeaders().getFirst("JB-AppId")) || ts == null
                || !md5((key + ":" + ts).getBytes(StandardCharsets.UTF_8)).equals(ex.getRequestHeaders().getFirst("JB-Sign"))) {
            throw new Failure(401, 1001, "bad signature");
        }
        String token = ex.getRequestHeaders().getFirst("JB-SessionToken");
        JSONObject body = in.length == 0 ? new JSONObject() : JSON.parseObject(new String(in, StandardCharsets.UTF_8));
        String route = method + " " + p[2] + (p.length > 3 ? " " + p[3] : "");
        if (route.equals("POST installation")) {
            JSONObject row = find("_Installation", "deviceToken", body.get("deviceToken"));
            row = row != null ? row : create("_Installation", body);
            return ok(new JSONObject().fluentPut("id", row.get("_id")));
        }
        if (route.equals("GET cloud addOpenCount")) {
            JSONObject row = null;
            for (String table : tables.keySet()) {
                row = row != null ? row : find(table, "_id", q.get("objectId"));
            }
            if (row == null) {
                throw new Failure(404, 1003, "no such object");
            }
            row.put("openCount", row.getIntValue("openCount") + 1);
            return ok(new JSONObject().fluentPut("openCount", row.get("openCount")));
        }
        if (route.equals("GET cloud likeComment")) {
            JSONObject row = find("Comment", "_id", q.get("commentId"));
            if (row == null) {
                throw new Failure(404, 1003, "no such object");
            }
            row.put("likeCount", row.getIntValue("likeCount") + 1);
            return ok(new JSONObject().fluentPut("likeCount", row.get("likeCount")));
        }
        if (route.equals("GET file getToken")) {
            String name = q.get("fileName") + "_" + (++lastId);
            String policy = b64(new JSONObject().fluentPut("scope", "files:" + name)
                    .fluentPut("deadline", System.currentTimeMillis() / 1000 + 3600).toJSONString().getBytes(StandardCharsets.UTF_8));
            String host = ex.getRequestHeaders().getFirst("Host");
            return ok(new JSONObject().fluentPut("token", appId + ":" + hmac(policy) + ":" + policy)
                    .fluentPut("key", name).fluentPut("url", "http://" + host + "/file/" + name)
                    .fluentPut("upHost", host + "/upload"));
        }
        if (p[2].equals("user") && p.length == 5 && method.equals("POST")) {
            JSONObject row = null;
            for (JSONObject user : rows("_User")) {
                JSONObject auth = user.getJSONObject("authData") == null ? null : user.getJSONObject("authData").getJSONObject(p[4]);
                row = auth != null && body.getString("uid").equals(auth.getString("uid")) ? user : row;
            }
            if (p[3].equals("loginWithSns") && row == null) {
                throw new Failure(400, 1301, "no user with this account");
            }
            if (p[3].equals("registerWithSns")) {
                if (row != null) {
                    throw new Failure(400, 1302, "account already registered");
                }
                JSONObject auth = new JSONObject().fluentPut("uid", body.remove("uid")).fluentPut("accessToken", body.remove("accessToken"));
                body.put("authData", new JSONObject().fluentPut(p[4], auth));
                row = create("_User", body);
            } else if (!p[3].equals("loginWithSns")) {
                throw new Failure(404, 1002, "no such endpoint");
            }
            row.putIfAbsent("sessionToken", UUID.randomUUID().toString().replace("-", ""));
            return row;
        }
        String table = p[2].equals("user") ? "_User" : p.length > 3 && p[2].equals("object") ? p[3] : null;
        int idAt = p[2].equals("user") ? 3 : 4;
        if (table == null || p.length > idAt + 1) {
            throw new Failure(404, 1002, "no such endpoint");
        }
        if (p.length == idAt) {
            if (method.equals("GET") && p[2].equals("object")) {
                return query(table, q);
            }
            if (method.equals("POST") && p[2].equals("object")) {
                JSONObject row = create(table, body);
                return ok(new JSONObject().fluentPut("_id", row.get("_id")).fluentPut("createdAt", row.get("createdAt")));
            }
            throw new Failure(404, 1002, "no such endpoint");
        }
        JSONObject row = find(table, "_id", p[idAt]);
        if (row == null) {
            throw new Failure(404, 1003, "no such object");
        }
        if (table.equals("_User") && (token == null || !token.equals(row.get("sessionToken")))) {
            throw new Failure(403, 1004, "session token does not match the user");
        }
        if (method.equals("PUT")) {
            putFields(row, body);
            return ok(new JSONObject().fluentPut("updatedAt", row.get("updatedAt")));
        }
        if (method.equals("DELETE") && p[2].equals("object")) {
            rows(table).remove(row);
            return ok(new JSONObject());
        }
        throw new Failure(404, 1002, "no such endpoint");
    }

    private JSONArray query(String table, Map<String, String> q) {
        JSONObject where = JSON.parseObject(q.getOrDefault("where", "{}"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            boolean match = true;
            for (String field : where.keySet()) {
                match &= same(where.get(field), row.get(field));
            }
            if (match) {
                found.add(row);
            }
        }
        String order = q.get("order");
        if (order != null) {
            String field = order.replaceFirst("^-", "");
            int sign = order.startsWith("-") ? -1 : 1;
            found.sort((a, b) -> sign * compare(a.get(field), b.get(field)));
        }
        int skip = Integer.parseInt(q.getOrDefault("skip", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
        JSONArray result = new JSONArray();
        for (int i = skip; i < found.size() && i < skip + limit; i++) {
            JSONObject row = new JSONObject(new HashMap<>(found.get(i)));
            for (String path : q.getOrDefault("include", "").split(",")) {
                include(row, path);
            }
            result.add(row);
        }
        return result;
    }

    /** Replaces the pointer at the path's first field by a copy of its row, then goes on down. */
    private void include(JSONObject row, String path) {
        String field = path.split("\\.")[0];
        Object value = row.get(field);
        if (value instanceof JSONObject && "Pointer".equals(((JSONObject) value).get("__type"))) {
            JSONObject pointer = (JSONObject) value;
            JSONObject target = pointer.containsKey("createdAt") ? pointer
                    : find(pointer.getString("className"), "_id", pointer.get("_id"));
            if (target != null) {
                JSONObject full = new JSONObject(new HashMap<>(target));
                full.put("__type", "Pointer");
                full.put("className", pointer.get("className"));
                if (path.contains(".")) {
                    include(full, path.substring(field.length() + 1));
                }
                row.put(field, full);
            }
        }
    }

    private static boolean same(Object wanted, Object value) {
        if (wanted instanceof Map) {
            return value instanceof Map && String.valueOf(((Map) wanted).get("_id")).equals(String.valueOf(((Map) value).get("_id")));
        }
        return String.valueOf(wanted).equals(String.valueOf(value));
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private JSONObject find(String table, String field, Object value) {
        for (JSONObject row : rows(table)) {
            if (value != null && String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    private JSONObject create(String table, JSONObject body) {
        JSONObject row = new JSONObject();
        row.put("_id", Long.toHexString(System.nanoTime()) + (++lastId));
        row.put("createdAt", System.currentTimeMillis());
        putFields(row, body);
        rows(table).add(row);
        return row;
    }

    /** Copies the body's fields; pointers keep className and _id, files their url and _id. */
    private static void putFields(JSONObject row, JSONObject body) {
        for (String field : body.keySet()) {
            Object value = body.get(field);
            if (value instanceof JSONObject && ((JSONObject) value).get("__type") != null) {
                JSONObject v = (JSONObject) value;
                value = new JSONObject();
                for (String k : new String[]{"__type", "_id", "File".equals(v.get("__type")) ? "url" : "className"}) {
                    if (v.get(k) != null) {
                        ((JSONObject) value).put(k, v.get(k));
                    }
                }
            }
            if (!field.equals("_id") && !field.equals("createdAt") && !field.equals("updatedAt") && !field.equals("sessionToken")) {
                row.put(field, value);
            }
        }
        row.put("updatedAt", System.currentTimeMillis());
    }

    private static JSONObject ok(JSONObject data) {
        return new JSONObject().fluentPut("code", 0).fluentPut("message", "").fluentPut("data", data);
    }

    /** The qiniu form upload: fields token, key and file; the token must be one of getToken's. */
    private Object upload(String contentType, byte[] in) throws Failure {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(in, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("; name=\"");
            if (head > 0 && name > 0 && name < head) {
                fields.put(part.substring(name + 8, part.indexOf('"', name + 8)), part.substring(head + 4, part.length() - 2));
            }
        }
        String[] token = fields.getOrDefault("token", "").split(":");
        if (token.length != 3 || !token[0].equals(appId) || !token[1].equals(hmac(token[2]))) {
            throw new Failure(401, new JSONObject().fluentPut("error", "bad token"));
        }
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8));
        String name = policy.getString("scope").substring("files:".length());
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000
                || fields.containsKey("key") && !fields.get("key").equals(name) || !fields.containsKey("file")) {
            throw new Failure(401, new JSONObject().fluentPut("error", "token does not allow this upload"));
        }
        byte[] data = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        files.put(name, data);
        // The hash here is the MD5 hex of the stored bytes; Qiniu's own upload answer gives its
        // etag, a URL-safe Base64 string built on SHA-1, so the two formats differ.
        return new JSONObject().fluentPut("hash", md5(data)).fluentPut("key", name);
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
