/*
 * Sends HTTP requests on a two-thread daemon pool and hands each outcome back to the main thread
 * through a Handler on the main Looper. get and post only shape the request, as a query string or
 * a JSON body, and pass it to send. send rewrites the URL through resolve, performs the exchange
 * and parses the answer as a JSON object. Every failure, whether encoding, connecting, a non-2xx
 * status or an unparsable body, goes through deliverError. Null listeners are allowed; the outcome
 * is then dropped.
 */
package vip.qfq.sdk.ad.outer.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import vip.qfq.sdk.ad.util.LogManager;

/**
 * Sends JSON requests off the main thread and calls the listeners on the main thread.
 *
 * <p>The system property {@value #SERVER_PROPERTY} (for example {@code http://127.0.0.1:8080}),
 * when set, points every request at that server: the scheme, host and port of the URL the caller
 * built are replaced, the path and query stay. Unset, URLs go out as built.
 */
public class NetworkClient {

    public static final String SERVER_PROPERTY = "qfq.server";

    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetworkError networkError);
    }

    private static final NetworkClient INSTANCE = new NetworkClient();

    /**
     * At most two exchanges run at once and the rest wait in the queue; daemon threads do not keep
     * the process's JVM alive on their own.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "qfq-network");
        thread.setDaemon(true);
        return thread;
    });

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /** The one place the server setting is read. */
    public static String resolve(String url) {
        // The property is read on every call, so a change applies to the next request. Example:
        // the path /a/b?x=1 after the host becomes rest, and the result is the server with its
        // trailing slashes stripped, followed by /a/b?x=1.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        // When the url has no :// or no slash after the host, pathStart is -1 and rest falls back
        // to /.
        int pathStart = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        String rest = pathStart < 0 ? "/" : url.substring(pathStart);
        // rest always starts with /, so trailing slashes are stripped to avoid a double slash at
        // the join.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + rest;
    }

    /** Sends params as a query string. */
    public void get(String url, JSONObject params, ResponseListener<JSONObject> listener,
                    ErrorListener errorListener) {
        // Pairs follow the JSONObject's key order, each key and value is URL-encoded as UTF-8, and
        // String.valueOf turns a value such as the number 5 into 5.
        StringBuilder query = new StringBuilder();
        if (params != null) {
            try {
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String key = it.next();
                    query.append(query.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                }
            } catch (Exception e) {
                // Nothing is sent after an encoding failure; code 0 marks an error with no HTTP
                // status.
                deliverError(new NetworkError(e.toString(), 0), errorListener);
                return;
            }
        }
        // An existing query gets the pairs appended with &, so a/b?x=1 plus y=2 becomes
        // a/b?x=1&y=2.
        String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        send("GET", full, null, listener, errorListener);
    }

    /** Sends params as a JSON body. */
    public void post(String url, JSONObject params, ResponseListener<JSONObject> listener,
                     ErrorListener errorListener) {
        // A null params still sends the body {}, so a POST always has a JSON payload.
        send("POST", url, params == null ? "{}" : params.toString(), listener, errorListener);
    }

    private void send(String method, String url, String body, ResponseListener<JSONObject> listener,
                      ErrorListener errorListener) {
        // Resolved on the caller's thread, so the property value at call time picks the target.
        final String target = resolve(url);
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                LogManager.log(LogManager.DEBUG, "NetworkClient", method + " " + target);
                connection = (HttpURLConnection) new URL(target).openConnection();
                // Exceeding either timeout throws, and the catch below reports it with code 0.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod(method);
                connection.setRequestProperty("Accept", "application/json");
                // GET passes a null body, so only POST opens the output stream.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // For statuses of 400 and above the body comes from getErrorStream, which may be
                // null, hence the empty-text fallback.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in == null ? "" : read(in);
                // Any status outside 200 to 299 is an error, and a JSON msg field replaces the
                // default text: a 500 with msg busy reports busy with code 500, while a non-JSON
                // body reports HTTP 500.
                if (code < 200 || code >= 300) {
                    String message = "HTTP " + code;
                    try {
                        message = new JSONObject(text).optString("msg", message);
                    } catch (Exception ignore) {
                    }
                    deliverError(new NetworkError(message, code), errorListener);
                    return;
                }
                // A 2xx body that is not a JSON object throws here and is reported as an error
                // with code 0.
                JSONObject json = new JSONObject(text);
                // Success listeners always run on the main thread, whichever pool thread did the
                // work.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) {
                        listener.onResponse(json);
                    }
                });
            } catch (Exception e) {
                // Some exceptions have no message; toString gives at least the class name.
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                deliverError(new NetworkError(message, 0), errorListener);
            } finally {
                // Runs on every path, including the early return after an error status.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private void deliverError(NetworkError error, ErrorListener errorListener) {
        LogManager.log(LogManager.WARN, "NetworkClient", error.getMessage());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4096-byte chunks and decodes only at the end, so multibyte UTF-8 characters
        // that span two chunks still decode correctly.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
