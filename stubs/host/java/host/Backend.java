/*
 * Stand-in for the charging operator's backend (a server that commands chargers, not rebuilt here).
 * A small HTTP server answering POST /AppInterface/<name> with the JSON the app's beans read:
 * {"resultCode":"00000", "data":...} or an error code that the app's DefailtErrorMsg knows.
 * State lives in memory, seeded from the JSON files in stubs/host/data; each area of the app
 * registers its endpoints from its own *Api class. In-process for tests and the launcher
 * (Backend.start() also points the JVM's http proxy at it, so http://api.example/ reaches it),
 * or standalone: java host.Backend PORT.
 */
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {

    /** One endpoint: returns the "data" of a successful answer (null for none). */
    public interface Endpoint {
        Object handle(Call call) throws Fail;
    }

    /** An answer with a resultCode other than "00000". */
    public static class Fail extends Exception {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A user account; each area keeps what it needs in the account's maps. */
    public static class Account {
        public String consId;
        public String key;
        public String phone;
        public String passwordMd5;
        public double balance;
        public String payPasswordMd5;
        /** GetConsInfo's fields (the app's MyDetailBean names). */
        public final Map<String, String> profile = new LinkedHashMap<>();
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    /** One request: form fields and query parameters, and the user they carry. */
    public class Call {
        public final String name;
        public final Map<String, String> params;

        Call(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The logged-in user; 10002 when consId/key are missing or wrong. */
        public Account user() throws Fail {
            Account account = accountsById.get(String.valueOf(params.get("consId")));
            if (account == null || account.key == null || !account.key.equals(params.get("key"))) {
                throw new Fail("10002", "login timed out");
            }
            return account;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static Backend instance;

    public final Map<String, Account> accountsById = new ConcurrentHashMap<>();
    public final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    /** Read by tests while the server's threads add to it. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Charging bills of all users, keyed by the app's bean field names, plus "consId". */
    public final List<Map<String, Object>> bills = new CopyOnWriteArrayList<>();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;
    private int nextId = 1000;

    public Backend() {
        reset();
    }

    /** Forgets all state and registers every area's endpoints again from the seed data. */
    public synchronized void reset() {
        accountsById.clear();
        accountsByPhone.clear();
        endpoints.clear();
        files.clear();
        bills.clear();
        log.clear();
        StartApi.register(this);
        LoginApi.register(this);
        StationsApi.register(this);
        ChargeApi.register(this);
        PayApi.register(this);
        ProfileApi.register(this);
        PointsApi.register(this);
        WalletApi.register(this);
        FindApi.register(this);
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Serves bytes at GET /path (pictures, downloads). */
    public void serve(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public Account newAccount(String phone) {
        Account account = new Account();
        account.consId = newId();
        account.phone = phone;
        accountsById.put(account.consId, account);
        accountsByPhone.put(phone, account);
        return account;
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    /** Reads a seed file of stubs/host/data. */
    public static JsonObject seed(String file) {
        InputStream in = Backend.class.getResourceAsStream("/" + file);
        return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The shared in-process backend, started once, with the JVM's http proxy pointed at it. */
    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            instance = new Backend();
            instance.listen(0);
        }
        // Each Robolectric sandbox has its own instance: the proxy follows the one in use.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (files.containsKey(path)) {
            body = files.get(path);
        } else if (path.startsWith("/AppInterface/")) {
            String name = path.substring("/AppInterface/".length());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            body = answer(name, params).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers one call; public so that a test can see what the app would get. */
    public String answer(String name, Map<String, String> params) {
        Endpoint endpoint = endpoints.get(name);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (endpoint == null) {
            answer.put("resultCode", "99999");
            answer.put("exception", "unknown interface " + name);
        } else {
            try {
                Object data;
                synchronized (this) {
                    data = endpoint.handle(new Call(name, params));
                }
                answer.put("resultCode", "00000");
                if (data != null) {
                    answer.put("data", data);
                }
            } catch (Fail fail) {
                answer.put("resultCode", fail.code);
                answer.put("exception", fail.getMessage());
            }
        }
        log(name + " " + params + " -> " + GSON.toJson(answer));
        return GSON.toJson(answer);
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        new Backend().listen(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening; point http.proxyHost/http.proxyPort at it");
    }
}
