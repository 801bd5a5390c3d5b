/*
 * The single entry for SDK requests. url joins a base and a path with exactly one slash, and the
 * base defaults to the beta or release host by the config's debug flag. request and requestUrl
 * post params there through NetworkClient.
 */
package vip.qfq.sdk.ad.manager;

import org.json.JSONObject;

import vip.qfq.sdk.ad.model.request.BaseRequest;
import vip.qfq.sdk.ad.outer.network.NetworkClient;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Sends the SDK's requests to its API host.
 */
public class AdManager {

    private static final String API_HOST = "https://api.example/v2/";
    private static final String API_HOST_DEBUG = "http://webservice.beta.example/";

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The beta host for a debug config, else the release host. */
    public String getApiHost() {
        QfqAdSdkCore sdk = QfqAdSdkCore.getInstance();
        // Before any config is set, the release host is used.
        return sdk.config != null && sdk.config.isDebug() ? API_HOST_DEBUG : API_HOST;
    }

    public void request(BaseRequest request, NetworkClient.ResponseListener<JSONObject> listener,
                        NetworkClient.ErrorListener errorListener) {
        requestUrl(null, request.getPath(), request.toParams(), listener, errorListener);
    }

    /** Posts params to baseUrl + path; a null baseUrl means the SDK's API host. */
    public void requestUrl(String baseUrl, String path, JSONObject params,
                           NetworkClient.ResponseListener<JSONObject> listener,
                           NetworkClient.ErrorListener errorListener) {
        NetworkClient.getInstance().post(url(baseUrl, path), params, listener, errorListener);
    }

    public String url(String baseUrl, String path) {
        // For example, base "host/v2" with path "/app/update" gives "host/v2/app/update", and base
        // "host/v2/" with path "app/update" gives the same. Only one leading slash is stripped
        // from the path.
        String base = baseUrl == null ? getApiHost() : baseUrl;
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }
}
