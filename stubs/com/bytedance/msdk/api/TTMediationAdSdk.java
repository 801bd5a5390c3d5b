// Stand-in for the ByteDance mediation SDK's TTMediationAdSdk: there is nothing to set up, and its
// settings config counts as loaded from the start, so requests go out at once.
package com.bytedance.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {
    private static final List<TTSettingConfigCallback> configCallbacks = new ArrayList<>();
    public static void initialize(Context context, TTAdConfig config) {
    }

    /**
     * The stand-in has no remote settings to wait for.
     */
    public static boolean configLoadSuccess() {
        return true;
    }

    /**
     * The settings are already loaded, so a registered callback hears configLoad on the main thread
     * unless it is unregistered first.
     */
    public static void registerConfigCallback(final TTSettingConfigCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (configCallbacks) {
            configCallbacks.add(callback);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean registered;
                synchronized (configCallbacks) {
                    registered = configCallbacks.remove(callback);
                }
                if (registered) {
                    callback.configLoad();
                }
            }
        });
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        synchronized (configCallbacks) {
            configCallbacks.remove(callback);
        }
    }
}
