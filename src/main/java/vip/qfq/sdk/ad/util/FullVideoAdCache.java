/*
 * A singleton holding at most one loaded full-screen video ad per ad id. load creates a mediation
 * ad object for the id, and on success stores it and passes it to the callback. getCached hands
 * out only ads that report ready, and release drops an entry so the next show loads a fresh one.
 * preload fills the cache for every render type 5 entry that AdLoaderFactory lists. All map
 * access, including the put from the load callback, holds the instance lock.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

import vip.qfq.sdk.ad.impl.AdLoaderFactory;
import vip.qfq.sdk.ad.listener.FullVideoAdCallback;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Full-screen video ads loaded through the mediation SDK, kept per ad id until they are shown and
 * released.
 */
public class FullVideoAdCache {
    public static final String TAG = "FullVideoAdCache";
    private static final FullVideoAdCache INSTANCE = new FullVideoAdCache();

    /**
     * Ad id to the last ad loaded for it; a newer load for the same id replaces the older one.
     */
    private final Map<String, TTFullVideoAd> cache = new HashMap<>();

    public static FullVideoAdCache getInstance() {
        return INSTANCE;
    }

    /**
     * A cached ad for this config entry that is ready to show, or null.
     */
    public synchronized TTFullVideoAd getCached(QfqAdInfo info) {
        if (info == null || AdPlatformUtils.isBlank(info.getAdId())) {
            return null;
        }
        TTFullVideoAd ad = cache.get(info.getAdId());
        // An entry that is not ready gives null so the caller loads again; it stays in the map
        // until it is released or replaced.
        return ad != null && ad.isReady() ? ad : null;
    }

    /**
     * Drops the ad shown for the given render type, so the next show loads a fresh one.
     */
    public synchronized void release(String adId, int type) {
        // type is only logged; entries are keyed by ad id alone.
        Log.d(TAG, "release:[adId=" + adId + ", type=" + type + "]");
        cache.remove(adId);
    }

    /**
     * Loads one ad for the entry; a loaded ad is cached and handed to the callback, which may be
     * null for a preload.
     */
    public void load(Context context, QfqAdSlot slot, QfqAdInfo info, int type, FullVideoAdCallback callback) {
        if (info == null || AdPlatformUtils.isBlank(info.getAdId())) {
            if (callback != null) {
                // Uses the same code, 11500, as a failed load below.
                callback.onAdError(11500, "no ad id");
            }
            return;
        }
        final String adId = info.getAdId();
        // Each call makes a new ad object, so when two loads for one id are in flight, whichever
        // finishes last stays cached.
        final TTFullVideoAd ad = new TTFullVideoAd(context, adId);
        ad.loadFullAd(VideoOptionFactory.videoAdSlot(slot), new TTFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
                synchronized (FullVideoAdCache.this) {
                    // Holds the same lock as getCached and release, so this put never overlaps
                    // them.
                    cache.put(adId, ad);
                }
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }

            @Override
            public void onFullVideoCached() {
            }

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                Log.w(TAG, "load failed:[adId=" + adId + ", type=" + type + ", msg=" + adError.message + "]");
                if (callback != null) {
                    // A failed load caches nothing, so getCached keeps returning null for this id.
                    callback.onAdError(11500, adError.message);
                }
            }
        });
    }

    /**
     * Loads one ad for every configured full-screen entry (render type 5) not cached yet.
     */
    public void preload() {
        Context context = QfqAdSdkCore.getInstance().getContext();
        if (context == null) {
            return;
        }
        for (QfqAdInfo info : AdLoaderFactory.getInstance().getEntries()) {
            // Entries that already hold a ready ad are skipped; the others request a 1080x1920
            // portrait slot.
            if (info.getRenderType() == 5 && getCached(info) == null) {
                QfqAdSlot slot = new QfqAdSlot.Builder().adCode(info.getAdModule())
                        .adViewAcceptedSize(1080, 1920).build();
                // A null callback means the result only lands in the cache.
                load(context, slot, info, 5, null);
            }
        }
    }
}
