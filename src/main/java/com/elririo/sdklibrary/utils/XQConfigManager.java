/*
 * Stores the XQ app id and secret in the private XQ SharedPreferences and mirrors them into the
 * Constants fields. Saves write Constants first and then apply, which writes to disk
 * asynchronously. Reads overwrite Constants with the stored value, or with null if nothing was
 * saved. Every call needs Utils.init first, because prefs() goes through Utils.getApp.
 */
package com.elririo.sdklibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elririo.sdklibrary.constants.Constants;

/**
 * Keeps the XQ app id and secret in the XQ preferences; reading them also fills
 * Constants.XQAppID and Constants.XQAppSecret.
 */
public class XQConfigManager {

    /**
     * Looked up on each call; getSharedPreferences returns the same cached instance for a name.
     */
    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(Constants.SHARED_PREFERENCES_NAME_OF_XQ, Context.MODE_PRIVATE);
    }

    public static void saveXQAppID(String appId) {
        Constants.XQAppID = appId;
        prefs().edit().putString(Constants.SP_XQ_APP_ID, appId).apply();
    }

    public static void saveXQAppSecret(String appSecret) {
        Constants.XQAppSecret = appSecret;
        prefs().edit().putString(Constants.SP_XQ_APP_SECRET, appSecret).apply();
    }

    public static String getXQAppID() {
        // Overwrites Constants.XQAppID even with null when nothing is stored.
        Constants.XQAppID = prefs().getString(Constants.SP_XQ_APP_ID, null);
        return Constants.XQAppID;
    }

    public static String getXQAppSecret() {
        Constants.XQAppSecret = prefs().getString(Constants.SP_XQ_APP_SECRET, null);
        return Constants.XQAppSecret;
    }
}
