// Stand-in for the Oneway ad SDK's OnewaySdk: configuration is accepted; no Oneway ads are served
// here.
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {

    public static void setDebugMode(boolean debug) {
    }

    public static void configure(Context context, String publishId) {
    }
}
