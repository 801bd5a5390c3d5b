/*
 * Stands in for the app's backend: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
 * that keeps users, tokens, coins and per-user state in memory and computes each answer from what
 * the app sends. Tests and the start run it in-process; start() picks a free port (the one the
 * process's first server had, where it is free again) and points the network client at it through
 * the "qfq.server" system property (see NetworkClient). Each path is
 * one Handler in the registry (register); a request goes to the handler whose path is the longest
 * suffix of the request path, so the base URL the app builds does not matter.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BackendServer {

    /** The system property the app's network client reads (NetworkClient.SERVER_PROPERTY). */
    public static final String SERVER_PROPERTY = "qfq.server";

    /** Answers one path. */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    public final Users users = new Users();
    public final Settings settings = new Settings();
    /** Reports and events the app sent (startup, ad reports, statistics), each with its "path". */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer server;
    /**
     * The port of the last server started in this process. A client that keeps the URL it was
     * given (the analytics SDK starts once a process) then still reaches the server of the moment.
     */
    private static int port;

    public BackendServer() {
        SdkRoutes.register(this);
        UserRoutes.register(this);
        PowerSavingRoutes.register(this);
        CleanerRoutes.register(this);
    }

    /** Starts on a free loopback port and points the app's requests at this server. */
    public BackendServer start() throws IOException {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        port = server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.start();
        System.setProperty(SERVER_PROPERTY, getUrl());
        return this;
    }

    /** Stops the server; requests pointed at it are then refused. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public BackendServer register(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    Handler find(String requestPath) {
        Handler found = null;
        int length = -1;
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            String key = e.getKey();
            if ((requestPath.equals("/" + key) || requestPath.endsWith("/" + key)) && key.length() > length) {
                found = e.getValue();
                length = key.length();
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject answer;
        try {
            JSONObject params = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            if (body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, json.get(key));
                }
            } else if (!body.isEmpty()) {
                params.put("body", body);
            }
            Handler handler = find(exchange.getRequestURI().getPath());
            if (handler == null) {
                code = 404;
                answer = new JSONObject().put("status", 404).put("msg", "no such path");
            } else {
                Call call = new Call(this, exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
                synchronized (this) {
                    answer = handler.handle(call);
                }
            }
        } catch (Exception e) {
            code = 500;
            answer = new JSONObject();
            try {
                answer.put("status", 500).put("msg", String.valueOf(e));
            } catch (Exception ignore) {
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query or form fields, URL-decoded. */
    static JSONObject parseQuery(String query) throws Exception {
        JSONObject params = new JSONObject();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
