package example.vendor.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game's servers: a local HTTP server that the app reaches as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port), so every plain-http host the code names
 * lands here. It answers the SDK's JSON contract (status/msg/data) from what it is sent and keeps
 * what it registers: the config (api.vendor.example/sdk/api, Codec form), the game API
 * (api.vendor.example/tit/: FastReg, Login, FastLogin, PlayerInfo, UserInfo, GameEvent), the log
 * uploads (api.vendor.example/log/urgent and /log/error), the public-IP lookup (pv.sohu.com) and
 * the login error report (logs.example). HTTPS (CONNECT) is not served, so such a call fails.
 */
public class GameServer {

    /** The config data, as the config API sends it. */
    public final JsonObject config = new JsonObject();
    /** "METHOD host/path", then the request's parameters, for each request in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final JsonArray urgentLogs = new JsonArray();
    public final JsonArray errorLogs = new JsonArray();
    /** Users by username, their passwords, and the usernames whose accounts are removed (510). */
    public final Map<String, JsonObject> users = new HashMap<>();
    public final Map<String, String> passwords = new HashMap<>();
    public final Set<String> removed = new HashSet<>();

    private HttpServer server;

    public static GameServer start(int port) throws IOException {
        GameServer game = new GameServer();
        game.config.addProperty("version", 1);
        game.config.addProperty("err_log", 1);
        game.config.addProperty("err_log_size", 50);
        game.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        game.server.createContext("/", game::handle);
        game.server.start();
        return game;
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts the server on the port given (default 18731) until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18731;
        start(port);
        System.out.println("GameServer listening on 127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = host + uri.getPath();
        String body = read(ex.getRequestBody());
        Map<String, String> params = parse(uri.getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(body));
        }
        requests.add(ex.getRequestMethod() + " " + path + " " + params);
        String reply;
        if (path.equals("api.vendor.example/sdk/api")) {
            JsonObject envelope = envelope(200, "ok", config);
            // The Codec form; with the SDK's empty key table that is plain Base64.
            reply = Base64.getEncoder().encodeToString(envelope.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("api.vendor.example/tit/")) {
            reply = game(params).toString();
        } else if (path.equals("api.vendor.example/log/urgent")) {
            JsonArray logs = JsonParser.parseString(body).getAsJsonArray();
            urgentLogs.addAll(logs);
            reply = envelope(200, "ok", count(logs)).toString();
        } else if (path.equals("api.vendor.example/log/error")) {
            JsonArray logs = JsonParser.parseString(params.get("resource")).getAsJsonArray();
            errorLogs.addAll(logs);
            reply = envelope(200, "ok", count(logs)).toString();
        } else if (path.equals("pv.sohu.com/cityjson")) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            reply = "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"LOCAL\"};";
        } else if (path.equals("logs.example/mlog/")) {
            reply = "ok";
        } else {
            send(ex, 404, "Not Found");
            return;
        }
        send(ex, 200, reply);
    }

    private JsonObject game(Map<String, String> params) {
        String func = params.get("func");
        if ("FastReg".equals(func)) {
            JsonObject user = newUser("guest" + (users.size() + 1), UUID.randomUUID().toString().substring(0, 8), 1);
            JsonObject data = new JsonObject();
            data.add("username", user.get("username"));
            data.addProperty("password", passwords.get(user.get("username").getAsString()));
            return envelope(200, "ok", data);
        } else if ("Login".equals(func)) {
            JsonObject user = users.get(params.get("username"));
            String password = passwords.get(params.get("username"));
            if (user == null || password == null || !password.equals(params.get("password"))) {
                return envelope(401, "Wrong username or password", null);
            }
            if (removed.contains(params.get("username"))) {
                return envelope(510, "Account removed", null);
            }
            user.addProperty("token", UUID.randomUUID().toString());
            return envelope(200, "ok", user);
        } else if ("FastLogin".equals(func)) {
            String name = "p" + params.get("plat_type") + "_" + params.get("g_id");
            JsonObject user = users.get(name);
            if (user == null) {
                user = newUser(name, null, Integer.parseInt(params.get("plat_type")));
            }
            user.addProperty("token", UUID.randomUUID().toString());
            return envelope(200, "ok", user);
        } else if ("PlayerInfo".equals(func) || "UserInfo".equals(func)) {
            for (JsonObject user : users.values()) {
                if (user.get("pid").getAsString().equals(params.get("pid"))) {
                    return envelope(200, "ok", user);
                }
            }
            return envelope(404, "No such player", null);
        } else if ("GameEvent".equals(func)) {
            events.add(params);
            return envelope(200, "ok", new JsonObject());
        }
        return envelope(400, "Unknown func: " + func, null);
    }

    private JsonObject newUser(String username, String password, int plat) {
        int n = users.size() + 1;
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        passwords.put(username, password);
        user.addProperty("pid", String.valueOf(1000 + n));
        user.addProperty("uid", "u" + n);
        user.addProperty("nickname", "Player " + n);
        user.addProperty("plat", plat);
        user.addProperty("is_ad", 0);
        users.put(username, user);
        return user;
    }

    private static JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        return envelope;
    }

    private static JsonObject count(JsonArray logs) {
        JsonObject data = new JsonObject();
        data.addProperty("count", logs.size());
        return data;
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }
}
