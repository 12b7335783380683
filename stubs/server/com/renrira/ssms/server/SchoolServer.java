package com.renrira.ssms.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in school server: one JDK HttpServer that answers every call of the app's AppService with
 * the {status, code, message, data} envelope, from in-memory state loaded from stubs/seed.json.
 * The area classes beside it register their paths. Started in-process by the tests, or on its own
 * through main() on the port of the app's base_url.
 */
public final class SchoolServer {

    /** Turns one call into the envelope's data; throws ApiException for a status 0 answer. */
    public interface Handler {
        JsonElement handle(Request request);
    }

    /**
     * Who may call a path: the app with a token, the app without one, a payment gateway, or the app
     * calling an outside service (GPS trackers, geocoding) whose answer is not the envelope.
     */
    enum Access { TOKEN, OPEN, GATEWAY, OUTSIDE }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final Map<String, Access> ACCESS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer server;

    private SchoolServer() {
    }

    /** A call that needs __platform__=mobile and a valid __token__. */
    static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
        ACCESS.put(path, Access.TOKEN);
    }

    /** A public call: __platform__=mobile, no token. */
    static void open(String path, Handler handler) {
        ROUTES.put(path, handler);
        ACCESS.put(path, Access.OPEN);
    }

    /** A return URL that a payment gateway posts to. */
    static void gateway(String path, Handler handler) {
        ROUTES.put(path, handler);
        ACCESS.put(path, Access.GATEWAY);
    }

    /**
     * An outside service's call: no platform or token; the handler's object is the whole answer, and
     * its ApiException code is the HTTP status.
     */
    static void outside(String path, Handler handler) {
        ROUTES.put(path, handler);
        ACCESS.put(path, Access.OUTSIDE);
    }

    /**
     * Starts the server once per JVM. If the port is already bound (an earlier start, possibly from
     * another class loader), it returns quietly.
     */
    private static volatile boolean offline;
    private static volatile boolean cutFiles;

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        File dir = stubsDir();
        Store.load(new File(dir, "seed.json"));
        registerAll();
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the school server on port " + port, e);
        }
        final File files = new File(dir, "files");
        s.createContext("/", exchange -> serve(exchange, files));
        ExecutorService executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        // Started from a daemon thread, so that the server's dispatcher thread is a daemon too and
        // never keeps a test JVM alive.
        Thread starter = new Thread(s::start, "school-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    /** The port of a base URL such as "http://127.0.0.1:8017/" (80 when none is given). */
    public static int portOf(String baseUrl) {
        int port = URI.create(baseUrl.trim()).getPort();
        return port == -1 ? 80 : port;
    }

    /** Starts the server on the port of base_url in src/main/res/values/strings.xml and waits. */
    public static void main(String[] args) throws Exception {
        File strings = new File(stubsDir().getAbsoluteFile().getParentFile(), "src/main/res/values/strings.xml");
        String xml = new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string\\s+name=\"base_url\"[^>]*>([^<]*)</string>").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException("no base_url in " + strings);
        }
        String baseUrl = m.group(1).trim();
        int port = portOf(baseUrl);
        start(port);
        if (server == null) {
            System.err.println("Port " + port + " is already in use; is the school server running already?");
            System.exit(1);
        }
        System.out.println("School server listening on " + baseUrl + " (port " + port + ")");
        Thread.currentThread().join();
    }

    static File stubsDir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    private static void registerAll() {
        if (!ROUTES.isEmpty()) {
            return;
        }
        AccountCalls.register();
        AttendanceCalls.register();
        AcademicCalls.register();
        ExamCalls.register();
        MessageCalls.register();
        GalleryCalls.register();
        FeeCalls.register();
        TransportCalls.register();
        TrackerCalls.register();
    }

    private static void serve(HttpExchange exchange, File files) throws IOException {
        if (cutFiles && !offline && exchange.getRequestURI().getPath().startsWith("/files/")) {
            // Half of the file is sent, in chunks, then the connection drops before the end (the server closes it).
            byte[] body = Files.readAllBytes(new File(files, new File(exchange.getRequestURI().getPath()).getName()).toPath());
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body, 0, body.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("cut off");
        }
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.equals("__stub/reset") && "POST".equals(exchange.getRequestMethod())) {
                synchronized (Store.class) {
                    Store.reset();
                }
                offline = false;
                cutFiles = false;
                send(exchange, 200, envelope(1, 200, "Seed reloaded", new JsonObject()));
                return;
            }
            if (path.equals("__stub/offline") && "POST".equals(exchange.getRequestMethod())) {
                // Test hook: until the next reset or online every other request is dropped unanswered, as an unreachable server.
                offline = true;
                send(exchange, 200, envelope(1, 200, "Offline", new JsonObject()));
                return;
            }
            if (path.equals("__stub/cut_files") && "POST".equals(exchange.getRequestMethod())) {
                // Test hook: until the next reset or online a file's body breaks off halfway, as a dropped network does.
                cutFiles = true;
                send(exchange, 200, envelope(1, 200, "Files cut", new JsonObject()));
                return;
            }
            if (path.equals("__stub/online") && "POST".equals(exchange.getRequestMethod())) {
                // Test hook: answers again, its data as it was.
                offline = false;
                cutFiles = false;
                send(exchange, 200, envelope(1, 200, "Online", new JsonObject()));
                return;
            }
            if (offline) {
                return;
            }
            if (path.startsWith("files/")) {
                serveFile(exchange, files, path.substring("files/".length()));
                return;
            }
            Handler handler = ROUTES.get(path);
            if (handler == null) {
                send(exchange, 404, envelope(0, 404, "Unknown path: " + path, JsonNull.INSTANCE));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (params.keySet().stream().anyMatch(k -> k.contains("password"))) {
                // As a real server would: a password in the URL ends up in logs, so it is taken from the body only.
                send(exchange, 400, envelope(0, 400, "Passwords are taken from the request body", JsonNull.INSTANCE));
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
            Request request = new Request(exchange.getRequestMethod(), path, params, base);
            request.setAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
            if (ACCESS.get(path) == Access.OUTSIDE) {
                int code = 200;
                JsonObject answer;
                synchronized (Store.class) {
                    try {
                        answer = withBase(handler.handle(request), base).getAsJsonObject();
                    } catch (ApiException e) {
                        code = e.getCode();
                        answer = new JsonObject();
                        answer.addProperty("message", e.getMessage());
                    }
                }
                send(exchange, code, answer);
                return;
            }
            JsonObject answer;
            synchronized (Store.class) {
                answer = call(path, handler, request);
            }
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, envelope(0, 500, "Server error: " + e, JsonNull.INSTANCE));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject call(String path, Handler handler, Request request) {
        Access access = ACCESS.get(path);
        try {
            if (access != Access.GATEWAY && !"mobile".equals(request.param("__platform__"))) {
                throw new ApiException(400, "Unknown platform");
            }
            if (access == Access.TOKEN) {
                String token = request.param("__token__");
                JsonObject student = token == null ? null : Store.studentByToken(token);
                if (student == null) {
                    throw new ApiException(101, "Authentication failed");
                }
                request.setStudent(student, token);
            }
            JsonElement data = handler.handle(request);
            return envelope(1, 200, "Success", withBase(data == null ? new JsonObject() : data, request.base()));
        } catch (ApiException e) {
            return envelope(0, e.getCode(), e.getMessage(), JsonNull.INSTANCE);
        }
    }

    static JsonObject envelope(int status, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /** A copy of the data in which every "{base}" in a string becomes the server's base URL. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withBase(entry.getValue(), base));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(withBase(item, base));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{base}")) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        return e;
    }

    private static void serveFile(HttpExchange exchange, File files, String name) throws IOException {
        File file = new File(files, name);
        if (name.contains("..") || name.contains("/") || !file.isFile()) {
            byte[] body = ("No such file: " + name).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".txt")) return "text/plain";
        if (n.endsWith(".html")) return "text/html";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int httpCode, JsonObject answer) throws IOException {
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
