/*
 * Warms the reward video cache for a single ad code so a later show can take a ready ad from
 * RewardVideoAdManager without waiting. It looks up the config entry for the code and builds a
 * portrait slot. It then starts a load with no callback.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;

import vip.qfq.sdk.ad.impl.AdLoaderFactory;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Loads the reward video of one ad code ahead of use into RewardVideoAdManager.
 */
public class RewardAdPreloader {
    private static final RewardAdPreloader INSTANCE = new RewardAdPreloader();

    public static RewardAdPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(String code) {
        Context context = QfqAdSdkCore.getInstance().getContext();
        QfqAdInfo info = AdLoaderFactory.getInstance().findEntry(code, null);
        // Nothing happens when the SDK core has no context yet, when the code has no config entry,
        // or when a ready ad for that entry is already cached.
        if (context == null || info == null || RewardVideoAdManager.getInstance().getCached(info) != null) {
            return;
        }
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode(code).adViewAcceptedSize(1080, 1920).build();
        // A null callback makes this a silent preload: the result only lands in the cache.
        RewardVideoAdManager.getInstance().load(context, slot, info, null);
    }
}
