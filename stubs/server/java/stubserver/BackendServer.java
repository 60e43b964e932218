package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend server: one HTTP server on 127.0.0.1 that
 * answers the app's form posts (FORM_PATH, dispatched on OPERATIONNAME) and the JSON posts of the
 * other paths. Each area registers its handlers in start(); the data comes from the JSON files in
 * stubs/server/data, loaded afresh for every server, and is changed in memory only.
 */
public final class BackendServer {
    public static final String FORM_PATH = "/Service.asmx/Api";

    /** Answers one form post; the form holds every posted field. */
    public interface FormOp {
        String answer(Map<String, String> form) throws Exception;
    }

    /** Answers one post to a path; body is the request body as text. */
    public interface PathHandler {
        String answer(String body) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, FormOp> ops = new HashMap<>();
    private final Map<String, PathHandler> paths = new HashMap<>();
    private final Map<String, JsonElement> data = new HashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        CoreOps.register(server);
        GatewayOps.register(server);
        AepsOps.register(server);
        DmrOps.register(server);
        PayoutOps.register(server);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The address that ApiConstants.BaseUrl takes. */
    public String formUrl() {
        return url() + FORM_PATH;
    }

    public void op(String name, FormOp op) {
        ops.put(name, op);
    }

    public void path(String path, PathHandler handler) {
        paths.put(path, handler);
    }

    /** The parsed data file stubs/server/data/NAME.json; changes to it last as long as this server. */
    public synchronized JsonElement data(String name) {
        return data.computeIfAbsent(name, n -> {
            InputStream in = BackendServer.class.getResourceAsStream("/stubdata/" + n + ".json");
            if (in == null) {
                throw new IllegalArgumentException("no data file " + n);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String reply;
        try {
            synchronized (this) {
                if (path.equals(FORM_PATH)) {
                    Map<String, String> form = parseForm(body);
                    FormOp op = ops.get(form.get("OPERATIONNAME"));
                    if (op == null) {
                        status = 404;
                        reply = "unknown operation " + form.get("OPERATIONNAME");
                    } else {
                        reply = op.answer(form);
                    }
                } else if (paths.containsKey(path)) {
                    reply = paths.get(path).answer(body);
                } else {
                    status = 404;
                    reply = "unknown path " + path;
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
