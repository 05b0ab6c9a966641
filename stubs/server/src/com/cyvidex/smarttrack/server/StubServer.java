// Stand-in for the school's server, used by the tests and the start: JSON-RPC-style HTTP endpoints on loopback over the Model.
package com.cyvidex.smarttrack.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every endpoint is a POST at the path ApiInterface names ("login", "dataset/getStudentProfile"...),
 * with the base URL http://127.0.0.1:&lt;port&gt;/. Request {"params":{...}} or {}; reply
 * {"jsonrpc":"2.0","id":null,"result":...} or, for a session error, a top-level "error" object
 * instead of "result" (HTTP 200 either way, as Odoo does). Unknown path → 404, other method → 405.
 * Handlers run one at a time while holding the model's lock.
 */
public final class StubServer {

    /** Seed used by {@link #start(int)}, relative to the working directory (the project root). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** A request as a handler sees it. */
    static final class Call {
        final JsonObject params;
        final String cookie;
        /** Set by a handler to send one Set-Cookie header. */
        String setCookie;

        Call(JsonObject params, String cookie) {
            this.params = params;
            this.cookie = cookie;
        }
    }

    /** A JSON-RPC top-level error; thrown by a handler, answered as {"error":{code,message,data}}. */
    static final class RpcError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }

        static RpcError sessionExpired() {
            return new RpcError(100, "Session expired");
        }
    }

    interface Endpoint {
        /** Returns the "result" value. */
        JsonElement handle(Call c) throws RpcError;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Model model;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private StubServer(Model model, int port) throws IOException {
        this.model = model;
        on("appVersion", this::appVersion);
        on("login", this::login);
        on("validateSession", this::validateSession);
        on("forgetPassword", this::forgetPassword);
        on("resetPassword", this::resetPassword);
        new AdminApi(this, model);
        new ParentApi(this);
        new MonitorApi(this, model);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server-" + port);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    // ---- public API ----

    /** Starts on 127.0.0.1:port (0 = any free port) with a fresh copy of {@link #DEFAULT_SEED}. */
    public static StubServer start(int port) {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with a fresh copy of the given seed file. */
    public static StubServer start(int port, Path seed) {
        try {
            return new StubServer(Model.load(seed), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The bound port (useful after start(0)). */
    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/" — the base URL the app's ApiClient must use. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The one-time code last issued to this login by forgetPassword and not yet used, or null (what the user would read in the SMS). */
    public String otpFor(String login) {
        synchronized (model) {
            return model.otps.get(login);
        }
    }

    /** The live model; synchronize on it when reading or changing it from another thread. */
    public Model model() {
        return model;
    }

    /** Runs the stand-in alone: args [port [seed]], default 8069 and {@link #DEFAULT_SEED}. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8069;
        StubServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("server stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- plumbing ----

    void on(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Endpoint e = endpoints.get(path);
            if (e == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", "POST");
                ex.sendResponseHeaders(405, -1);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            JsonObject reply = new JsonObject();
            reply.addProperty("jsonrpc", "2.0");
            // The reply id is always null here, whatever id the request sent; Odoo's JSON-RPC
            // replies carry the request's own id.
            reply.add("id", JsonNull.INSTANCE);
            String setCookie = null;
            try {
                Call c = new Call(params(body), cookies == null ? null : String.join("; ", cookies));
                JsonElement result;
                synchronized (model) {
                    result = e.handle(c);
                }
                setCookie = c.setCookie;
                reply.add("result", result == null ? JsonNull.INSTANCE : result);
            } catch (RpcError err) {
                JsonObject data = obj("name", err.code == 100 ? "odoo.http.SessionExpiredException" : "RpcError",
                        "message", err.getMessage());
                reply.add("error", obj("code", err.code, "message", err.getMessage(), "data", data));
            }
            byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (setCookie != null) ex.getResponseHeaders().set("Set-Cookie", setCookie);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException bug) {
            // A handler bug: answer 500 rather than leaving the client hanging.
            bug.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    /** The "params" object of a request body; {} when the body is empty or has none. */
    private static JsonObject params(String body) throws RpcError {
        if (body.isBlank()) return new JsonObject();
        try {
            JsonElement root = JsonParser.parseString(body);
            if (root.isJsonObject()) {
                JsonElement p = root.getAsJsonObject().get("params");
                return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
            }
        } catch (JsonParseException ignored) {
            // fall through
        }
        throw new RpcError(200, "Invalid JSON request");
    }

    /** The session_id value of a Cookie header (the app sends back the raw Set-Cookie it stored), or null. */
    static String sessionId(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split("[;,]")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals("session_id")) {
                String v = part.substring(eq + 1).trim();
                return v.isEmpty() ? null : v;
            }
        }
        return null;
    }

    /** The session's user, for every endpoint that takes a Cookie; answers the session error otherwise. */
    Model.User user(Call c) throws RpcError {
        Integer uid = model.sessions.get(sessionId(c.cookie));
        Model.User u = uid == null ? null : model.user(uid);
        if (u == null) throw RpcError.sessionExpired();
        return u;
    }

    /** Like {@link #user(Call)}, and the user must be of this type (Parent / Monitor / Admin). */
    Model.User user(Call c, String type) throws RpcError {
        Model.User u = user(c);
        if (!type.equals(u.type)) throw new RpcError(403, "Not allowed for user type " + u.type);
        return u;
    }

    static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** A JSON object from key/value pairs; null values are left out, so the app never sees a null it did not expect. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- endpoints: pre-session ----

    /** appVersion {} → {android_version, ios_version}. */
    private JsonElement appVersion(Call c) {
        return obj("android_version", model.school.androidVersion, "ios_version", model.school.iosVersion);
    }

    /** login {db, login, password} → the user's identity with status_code 101 and a session cookie; else another status_code. */
    private JsonElement login(Call c) {
        String db = str(c.params, "db");
        String login = str(c.params, "login");
        String password = str(c.params, "password");
        if (!model.school.code.equals(db)) {
            return obj("status", "error", "status_code", 102, "message", "Unknown school code.");
        }
        Model.User u = login == null ? null : model.userByLogin(login);
        if (u == null || !u.password.equals(password)) {
            return obj("status", "error", "status_code", 103, "message", "Incorrect username or password.");
        }
        String sid = hex(20);
        model.sessions.put(sid, u.uid);
        c.setCookie = "session_id=" + sid + "; Path=/";
        JsonArray companies = new JsonArray();
        companies.add(model.school.companyId);
        return obj("uid", u.uid,
                "user_type", u.type,
                "partner_id", u.partnerId,
                "company_id", model.school.companyId,
                "company_ids", companies,
                "acd_year", model.school.acdYear == null ? "" : model.school.acdYear,
                "name", u.name,
                "photo", u.photo == null ? "" : u.photo,
                "session_id", sid,
                "status", "success",
                "status_code", 101);
    }

    /** validateSession {} with Cookie → who is logged in; unknown session → top-level error. */
    private JsonElement validateSession(Call c) throws RpcError {
        Model.User u = user(c);
        return obj("status", "success", "uid", u.uid, "user_type", u.type, "name", u.name);
    }

    /** forgetPassword {login} → issues a one-time code for a known login (read back with otpFor); result.success, or result.error when unknown. */
    private JsonElement forgetPassword(Call c) {
        String login = str(c.params, "login");
        Model.User u = login == null ? null : model.userByLogin(login);
        if (u == null) {
            return obj("status", "error", "error", "No user is registered with this login.");
        }
        model.otps.put(u.login, digits(6));
        String to = u.mobile != null && u.mobile.length() >= 4
                ? "your registered mobile number ending " + u.mobile.substring(u.mobile.length() - 4)
                : "your registered mobile number";
        return obj("status", "success", "success", "An OTP has been sent to " + to + ".");
    }

    /** resetPassword {login, otp, password} → sets the password if the code matches (and uses the code up); result.success or result.error. */
    private JsonElement resetPassword(Call c) {
        String login = str(c.params, "login");
        String otp = str(c.params, "otp");
        String password = str(c.params, "password");
        Model.User u = login == null ? null : model.userByLogin(login);
        if (u == null) {
            return obj("status", "error", "error", "No user is registered with this login.");
        }
        String issued = model.otps.get(u.login);
        if (issued == null || otp == null || !issued.equals(otp.trim())) {
            return obj("status", "error", "error", "Invalid OTP. Please check the code and try again.");
        }
        if (password == null || password.trim().isEmpty()) {
            return obj("status", "error", "error", "Please enter a new password.");
        }
        u.password = password;
        model.otps.remove(u.login);
        return obj("status", "success", "success", "Your password has been changed. Please login with the new password.");
    }

    @Override
    public String toString() {
        return "StubServer" + Objects.toString(http.getAddress());
    }
}
