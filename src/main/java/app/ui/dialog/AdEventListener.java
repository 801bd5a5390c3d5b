/*
 * Listener for ad events: an ad shown in a named slot, or an error code.
 */
package app.ui.dialog;

public interface AdEventListener {
    void onAdShow(String slot);

    void onAdErrorCode(int errorCode);
}
