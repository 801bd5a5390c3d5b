/*
 * An Exception carrying a message and an HTTP status; NetworkClient sets the status to 0 when no
 * status was received.
 */
package vip.qfq.sdk.ad.outer.network;

/**
 * A failed request: no connection, an HTTP error status or an unreadable answer.
 */
public class NetworkError extends Exception {

    public final int statusCode;

    public NetworkError(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
