/*
 * Declares two callback interfaces, one for an answer of any type and one for a NetworkError;
 * neither holds any state.
 */
package vip.qfq.sdk.ad.outer.http;

import vip.qfq.sdk.ad.outer.network.NetworkError;

/**
 * Listeners of an HTTP answer, called on the main thread.
 */
public class HttpResponse {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetworkError error);
    }
}
