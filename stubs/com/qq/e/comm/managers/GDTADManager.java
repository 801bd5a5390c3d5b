// Stand-in for the GDT ad SDK's GDTADManager: init is accepted; the app's GDT ads are not served here.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        // This always reports success, whatever the app id, whereas the real SDK can report a
        // failed init.
        return true;
    }
}
