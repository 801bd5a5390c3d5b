/*
 * Classifies the active network by its transport, using ConnectivityManager capabilities, and
 * returns NONE, WIFI or MOBILE.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {

    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    /** 1 on Wi-Fi, 2 on mobile data, 0 offline or unknown. */
    public static int getNetState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            // No active network, or no capabilities for it, counts as offline.
            if (caps == null) {
                return NONE;
            }
            // Wi-Fi is checked first, so a network reporting both transports counts as WIFI.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return WIFI;
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return MOBILE;
            }
        } catch (Exception ignore) {
        }
        // Also reached after any exception, and for other transports such as Ethernet, which all
        // read as NONE.
        return NONE;
    }
}
