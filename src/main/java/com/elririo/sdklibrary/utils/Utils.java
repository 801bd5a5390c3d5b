/*
 * Holds the Application set by init, which getApp hands to callers such as XQConfigManager, plus
 * argument checks and the Android id lookup. init must run first, or getApp throws.
 */
package com.elririo.sdklibrary.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Argument checks and the application the XQ pages run in.
 */
public class Utils {
    /**
     * The Application lives as long as the process, so holding it statically keeps no single
     * screen alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) throw new NullPointerException("u should init first");
        return app;
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkNotEmpty(String text, String message) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static String getNotNull(String text) {
        // Maps null to "" so callers need no null check.
        return text == null ? "" : text;
    }

    /**
     * The device id the XQ links carry: the Android id.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Settings.Secure.getString can return null, which getNotNull turns into "".
        return getNotNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
