// Stands in for the app's API server (https://api.autoportal.example/init.php and the inquiry host
// http://m.autoportal.example): HTTP and HTTPS, routing on m/c/a, the session cookie and the reply helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    /** One route of /init.php. Returns the reply object, serialised with Gson. */
    public interface Route {
        Object handle(Req q);
    }

    /** The merged query and form values, the session and what the reply has to set. */
    public static class Req {
        public final Store s;
        public final Map<String, String> p;
        public Store.Session session;
        /** A cookie carried a session id this server does not know. */
        public boolean unknownSid;
        /** Set by a route that creates a session: sent back in Set-Cookie. */
        public String newSid;

        Req(Store s, Map<String, String> p) {
            this.s = s;
            this.p = p;
        }

        /** The value, trimmed, or "" when absent. */
        public String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        public int page(String key) {
            try {
                return Math.max(1, Integer.parseInt(get(key)));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** The session's user (the anonymous device user while logged out), or null. */
        public Store.User user() {
            return session == null ? null : s.user(session.user_id);
        }

        /** The session's user when it is a real account, else null. */
        public Store.User account() {
            Store.User u = user();
            return u == null || u.anonymous ? null : u;
        }

        public String userId() {
            Store.User u = user();
            return u == null ? null : u.id;
        }

        public void startSession(String userId, String deviceId) {
            session = s.newSession(userId, deviceId);
            newSid = session.sid;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Routes that read or change the user's own state: an unknown session id gets HTTP 599. */
    private static final Set<String> USER_SCOPED = new HashSet<>(Arrays.asList(
            "user/info", "user/bind_plant", "user/is_bind", "user/editInfo", "user/bind_phone",
            "user/recommend", "user/collectionList", "user/addCollection", "user/delCollection",
            "user/islikeVScollection", "wk/addislike", "wk/fwk", "index/focus_comments",
            "index/get_comments", "index/mes_list", "index/del_message"));

    private static final Map<String, Route> ROUTES = new HashMap<>();

    /** Routes (c/a) whose next request gets a 200 with an empty body, as from a server cut off mid-reply. */
    public static final Set<String> EMPTY_ONCE = ConcurrentHashMap.newKeySet();

    static {
        UserApi.register(ROUTES);
        ContentApi.register(ROUTES);
        CommentApi.register(ROUTES);
        CarApi.register(ROUTES);
    }

    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static ExecutorService executor;
    private static volatile Store store;

    /**
     * What a route ("c/a") answers in place of its own reply while it is here, as a real server
     * that fails does: an error such as err(500, ...), or a String, sent as a JSON string that
     * does not read as the reply the app expects. Emptied at each start.
     */
    public static final Map<String, Object> faults = new ConcurrentHashMap<>();

    public static synchronized void start() {
        if (server != null) stop();
        EMPTY_ONCE.clear();
        int port = Integer.parseInt(System.getProperty("stub.port", "80"));
        int tlsPort = Integer.parseInt(System.getProperty("stub.tls.port", "443"));
        Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data.json"));
        faults.clear();
        try {
            store = Store.load(data);
            server = HttpServer.create(new InetSocketAddress(bindAddress(), port), 50);
            tlsServer = HttpsServer.create(new InetSocketAddress(bindAddress(), tlsPort), 50);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in API server cannot start on ports " + port + "/" + tlsPort + ": " + e, e);
        }
        // One thread answers every request of both servers in turn, so the state needs no locks.
        executor = Executors.newSingleThreadExecutor();
        for (HttpServer s : new HttpServer[]{server, tlsServer}) {
            s.setExecutor(executor);
            s.createContext("/", ApiServer::serve);
            s.start();
        }
    }

    /**
     * The TLS context of the HTTPS server: the key pair in the key store named by the
     * javax.net.ssl.trustStore property (pom.xml), which keytool makes at the first start. The
     * test JVM trusts that store, as a device would trust the real server's certificate.
     */
    private static SSLContext tlsContext() throws Exception {
        File file = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.autoportal.example", "-ext", "SAN=dns:api.autoportal.example",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(password))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed for " + file);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The loopback address that the API's host name resolves to (stubs/hosts maps it), so that
     * a hosts file with another 127.x address gives a second server its own port 80.
     */
    private static InetAddress bindAddress() {
        try {
            InetAddress a = InetAddress.getByName("api.autoportal.example");
            if (a.isLoopbackAddress()) return a;
        } catch (IOException e) {
            // no hosts file: the usual loopback address
        }
        return InetAddress.getLoopbackAddress();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tlsServer.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The state of the running server, e.g. for a test that wants to look at it. */
    public static Store store() {
        return store;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in API server on 127.0.0.1:" + System.getProperty("stub.port", "80")
                + " and, with TLS, :" + System.getProperty("stub.tls.port", "443"));
        Thread.currentThread().join();
    }

    // ---- reply helpers ----
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return map("code", 200, "status", "succ", "message", "ok", "data", data);
    }

    /**
     * Errors fill status and message with the same text: list screens show one, the others the
     * other. There is no data key, so a model whose data is an object or a list still parses.
     */
    public static Map<String, Object> err(int code, String msg) {
        return map("code", code, "status", msg, "message", msg);
    }

    public static final int NOT_LOGGED_IN = 1001;

    public static Map<String, Object> needLogin() {
        return err(NOT_LOGGED_IN, "请先登录");
    }

    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- HTTP ----
    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/static/img/") && path.endsWith(".png")) {
                String name = path.substring("/static/img/".length(), path.length() - 4);
                send(ex, 200, "image/png", Pages.png(name));
            } else if (path.startsWith("/app/") && path.endsWith(".html")) {
                String html = Pages.html(store, path.substring(5, path.length() - 5));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>页面不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ina_app/model/") && path.endsWith(".html")) {
                String html = Pages.html(store, "model_" + path.substring(15, path.length() - 5));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>页面不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/init.php") && !(ex instanceof HttpsExchange)
                    && String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("api.autoportal.example")) {
                // the API answers over TLS alone: it takes logins, codes and passwords
                sendJson(ex, 403, err(403, "请使用HTTPS"), null);
            } else if (path.equals("/init.php")) {
                initPhp(ex, body);
            } else {
                sendJson(ex, 404, err(404, "未知地址"), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, err(500, "服务器内部错误"), null);
        } finally {
            ex.close();
        }
    }

    private static void initPhp(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
        }
        Req q = new Req(store, p);
        readSession(q, ex.getRequestHeaders().get("Cookie"));
        String m = q.get("m");
        String key = q.get("c") + "/" + q.get("a");
        if (m.equals("m")) {
            // the inquiry host's own web pages (e.g. a=userbaseprice), opened in a WebView
            String html = Pages.simplePage("用户估价", "请填写您的车辆信息，我们将尽快为您估价。");
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (m.equals("price")) key = "price:" + key;
        Route r = ROUTES.get(key);
        if (r == null || !(m.equals("ina_app") || m.equals("price"))) {
            sendJson(ex, 404, err(404, "未知接口"), null);
            return;
        }
        if (q.unknownSid && (USER_SCOPED.contains(key) || q.s.session_checked.contains(key))
                && !"false".equals(System.getProperty("stub.599"))) {
            sendJson(ex, 599, err(599, "session失效"), null);
            return;
        }
        if (EMPTY_ONCE.remove(key)) {
            send(ex, 200, "application/json; charset=utf-8", new byte[0]);
            return;
        }
        Object reply = faults.containsKey(key) ? faults.get(key) : r.handle(q);
        sendJson(ex, 200, reply, q.newSid);
    }

    /**
     * As PHP reads cookies, the first pair with a session name decides: the app's own session
     * header comes before the cookies that its HTTP client keeps. An unknown sid there is a
     * missing session. Without a named pair, any pair whose value is a known session counts.
     */
    private static void readSession(Req q, List<String> headers) {
        if (headers == null) return;
        List<String> names = Arrays.asList(cookieName(), "PHPSESSID", "session_id", "sessionid");
        String other = null;
        for (String h : headers) {
            for (String part : h.split("[;,]")) {
                int eq = part.indexOf('=');
                if (eq <= 0) continue;
                String v = part.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                if (names.contains(part.substring(0, eq).trim()) && !v.isEmpty()) {
                    q.session = q.s.sessions.get(v);
                    q.unknownSid = q.session == null;
                    return;
                }
                if (other == null && q.s.sessions.containsKey(v)) other = v;
            }
        }
        if (other != null) q.session = q.s.sessions.get(other);
    }

    private static String cookieName() {
        return System.getProperty("stub.cookie", "PHPSESSID");
    }

    /** Splits a=b&c=d and percent-decodes as UTF-8; raw non-ASCII bytes are taken as UTF-8 too. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            into.put(k, v);
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else if (c < 256) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, int status, Object reply, String newSid) throws IOException {
        if (newSid != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookieName() + "=" + newSid + "; Path=/");
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
