/*
 * Starts the ad config request early with an advertising id saved on an earlier run under
 * "qfq_oaid"; with none saved it does nothing and leaves the request to the core.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;

import app.util.PrefsUtil;

import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Where the IMEI is hidden the config request carries the device's advertising id (OAID). With
 * one kept from an earlier start ("qfq_oaid") the config is requested with it at once; without,
 * QfqAdSdkCore's 2 s fallback requests it without one.
 */
public class AdInitializer {

    public void init(Context context) {
        String oaid = PrefsUtil.getString(context, "qfq_oaid", null);
        if (!AdPlatformUtils.isEmpty(oaid)) {
            QfqAdSdkCore.getInstance().requestAdConfig(oaid);
        }
    }
}
