/*
 * Looks up the config entry for an ad code. If the core has a context and no ready ad is cached
 * for it, this starts a load with a null callback, so the ad only lands in FullVideoAdCache.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;

import vip.qfq.sdk.ad.impl.AdLoaderFactory;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Loads the full-screen video of one ad code ahead of use into FullVideoAdCache.
 */
public class FullVideoAdPreloader {
    private static final FullVideoAdPreloader INSTANCE = new FullVideoAdPreloader();

    public static FullVideoAdPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(String code) {
        Context context = QfqAdSdkCore.getInstance().getContext();
        QfqAdInfo info = AdLoaderFactory.getInstance().findEntry(code, null);
        if (context == null || info == null || FullVideoAdCache.getInstance().getCached(info) != null) {
            return;
        }
        // Uses the same 1080x1920 size and render type 5 as FullVideoAdCache.preload, so both
        // paths load the same kind of ad.
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode(code).adViewAcceptedSize(1080, 1920).build();
        FullVideoAdCache.getInstance().load(context, slot, info, 5, null);
    }
}
