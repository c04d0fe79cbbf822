package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (the "mobile" API under AppGlobals.baseUrl and the splash's
 * config address), which can't be had. A small HTTP server on a free localhost port with its data
 * in stubs/backend/data.json (and the images and documents it links to in stubs/backend/files,
 * served under /files/). Every API answer is HTTP 200 with the JSON envelope the app reads:
 * StatusCode 200 (data), 400 (StatusMessage shown), 401 (access token expired: the app calls
 * RefreshToken and retries), 426 (force update).
 */
public final class BackendServer {

    /** One endpoint: gets the request, answers the JSON body (the envelope is filled in here). */
    public interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    /** An answer with a status other than 200. */
    public static final class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The parameters of one call, query and form body merged. */
    public final class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The user the accessToken belongs to; 401 when the token is unknown or expired. */
        public JSONObject user() throws Failure {
            Session s = sessions.get(get("accessToken"));
            if (s == null || s.expires < System.currentTimeMillis()) {
                throw new Failure(401, "Access token expired");
            }
            return userById(s.userId);
        }

        public String baseUrl() {
            return BackendServer.this.baseUrl();
        }
    }

    static final class Session {
        final int userId;
        final String refreshToken;
        final long expires;

        Session(int userId, String refreshToken, long expires) {
            this.userId = userId;
            this.refreshToken = refreshToken;
            this.expires = expires;
        }
    }

    public final JSONObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** accessToken -> session. */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** One-time codes by purpose and user name: "registration:ali" -> "4821". */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Text messages "sent" to users (the SMS gateway stand-in), newest last. */
    public final java.util.List<String> outbox = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Each request's method and URL, as a web server's access log keeps them. */
    public final java.util.List<String> accessLog = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer http;
    /** The port the app talks to: the FrontDoor in front of the HttpServer. */
    private int port;
    /** Images and documents the data links to, served under /files/ (next to the data file). */
    public Path files = Paths.get("stubs/backend/files").toAbsolutePath();

    public BackendServer(JSONObject data) {
        this.data = data;
        SignIn.register(this);
        Survey.register(this);
        Home.register(this);
        Marketing.register(this);
        Tasks.register(this);
        Units.register(this);
        Requests.register(this);
        Memos.register(this);
        Profile.register(this);
        Access.register(this);
        Sale.register(this);
    }

    /** Starts a server with the data file (system property tcs.backendData, else stubs/backend/data.json). */
    public static BackendServer start() throws IOException, JSONException {
        Path file = Paths.get(System.getProperty("tcs.backendData", "stubs/backend/data.json"));
        BackendServer server = new BackendServer(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
        server.files = file.toAbsolutePath().getParent().resolve("files");
        server.listen();
        return server;
    }

    public void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        port = FrontDoor.open(http.getAddress().getPort());
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/mobile/";
    }

    /** The splash's config address: answers the base URL of this server. */
    public String configUrl() {
        return "http://127.0.0.1:" + port + "/config";
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Ends the lifetime of every access token issued so far (their refresh tokens stay valid). */
    public void expireAccessTokens() {
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            Session s = e.getValue();
            e.setValue(new Session(s.userId, s.refreshToken, 0));
        }
    }

    /** Issues a new access/refresh token pair for a user. */
    String[] issueTokens(int userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long life = data.optLong("tokenLifetimeSeconds", 3600) * 1000L;
        sessions.put(access, new Session(userId, refresh, System.currentTimeMillis() + life));
        return new String[]{access, refresh};
    }

    /** Issues a 4-digit one-time code and "texts" it to the user. */
    String sendCode(String purpose, String userName, String mobile) {
        String code = String.format("%04d", new java.security.SecureRandom().nextInt(10000));
        codes.put(purpose + ":" + userName.toLowerCase(), code);
        String sms = "SMS to " + mobile + ": your TCS verification code is " + code;
        outbox.add(sms);
        System.out.println("[backend] " + sms);
        return code;
    }

    /** Checks and uses up a one-time code. */
    void useCode(String purpose, String userName, String code) throws Failure {
        String key = purpose + ":" + userName.toLowerCase();
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            throw new Failure(400, "The verification code is not valid");
        }
        codes.remove(key);
    }

    /** The code last texted to a user for a purpose (what the user reads on the phone). */
    public String lastCode(String purpose, String userName) {
        return codes.get(purpose + ":" + userName.toLowerCase());
    }

    public JSONObject userByName(String name) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (!name.isEmpty() && (name.equalsIgnoreCase(u.getString("UserName")) || name.equals(u.getString("Mobile")))) {
                return u;
            }
        }
        return null;
    }

    public JSONObject userById(int id) throws Failure {
        if (id == 0) {
            try {
                return new JSONObject().put("ID", 0).put("UserName", "").put("Type", "Guest").put("Name", "Guest")
                        .put("Mobile", "").put("Email", "").put("CustomerUnits", new JSONArray());
            } catch (JSONException e) {
                throw new Failure(400, e.getMessage());
            }
        }
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optInt("ID") == id) {
                return users.optJSONObject(i);
            }
        }
        throw new Failure(400, "Unknown user");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        accessLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (path.startsWith("/files/")) {
            Path f = files.resolve(path.substring("/files/".length())).normalize();
            byte[] bytes = f.startsWith(files) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".pdf") ? "application/pdf" : "image/png");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
            return;
        }
        JSONObject body;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/config")) {
                body = new JSONObject().put("Data", new JSONObject().put("cs_mobile", baseUrl()));
            } else {
                String name = path.startsWith("/mobile/") ? path.substring("/mobile/".length()) : "";
                if (fileEndpoints.containsKey(name)) {
                    sendFile(exchange, name, params);
                    return;
                }
                Endpoint endpoint = endpoints.get(name);
                if (endpoint == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                synchronized (this) {
                    body = endpoint.handle(new Request(params));
                }
            }
            if (!body.has("StatusCode")) {
                body.put("StatusCode", 200);
            }
            if (!body.has("StatusMessage")) {
                body.put("StatusMessage", "OK");
            }
        } catch (Failure f) {
            body = new JSONObject();
            try {
                body.put("StatusCode", f.status).put("StatusMessage", f.getMessage());
            } catch (JSONException ignored) {
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** key=value pairs joined by '&' (a leading "?&" as some screens write it is fine). */
    static Map<String, String> parse(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                out.put(k, v);
            }
        }
        return out;
    }

    /** Endpoints that answer a file's bytes (a PDF or an image) instead of JSON; null is a 404. */
    public interface FileEndpoint {
        byte[] handle(Request request) throws Exception;
    }

    final Map<String, FileEndpoint> fileEndpoints = new HashMap<>();

    public void onFile(String name, FileEndpoint endpoint) {
        fileEndpoints.put(name, endpoint);
    }

    private void sendFile(HttpExchange exchange, String name, Map<String, String> params) throws IOException {
        byte[] bytes;
        try {
            synchronized (this) {
                bytes = fileEndpoints.get(name).handle(new Request(params));
            }
        } catch (Exception e) {
            bytes = null;
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            boolean pdf = bytes.length > 3 && bytes[0] == '%' && bytes[1] == 'P';
            exchange.getResponseHeaders().set("Content-Type", pdf ? "application/pdf" : bytes.length > 1 && bytes[0] == (byte) 0xFF ? "image/jpeg" : "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
