/*
 * Holds one reward video ad per ad id in a map guarded by the instance lock. load fills the map
 * when the mediation SDK reports an ad loaded, and release empties it. getCached only hands out
 * ads that report ready, so callers use it both to show an ad and to skip a reload. preload needs
 * init to have stored the application context, while load takes its context from the caller.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

import vip.qfq.sdk.ad.impl.AdLoaderFactory;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * Reward video ads loaded through the mediation SDK, kept per ad id until they are shown and
 * released.
 */
public class RewardVideoAdManager {
    public static final String TAG = "RewardVideoAdManager";
    private static final RewardVideoAdManager INSTANCE = new RewardVideoAdManager();

    /**
     * Keyed by ad id; a new load for the same id replaces the earlier ad once the new one arrives.
     */
    private final Map<String, TTRewardAd> cache = new HashMap<>();
    private Context context;

    public interface LoadCallback {
        void onAdLoaded(TTRewardAd ad);

        void onAdError(int code, String msg);
    }

    public static RewardVideoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Stores the application context rather than the given one, so the singleton does not keep
        // an activity alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * A cached ad for this config entry that is ready to show, or null.
     */
    public synchronized TTRewardAd getCached(QfqAdInfo info) {
        if (info == null || AdPlatformUtils.isBlank(info.getAdId())) {
            return null;
        }
        TTRewardAd ad = cache.get(info.getAdId());
        // An ad that is cached but no longer ready counts as absent, yet it stays in the map until
        // release or a newer load replaces it.
        return ad != null && ad.isReady() ? ad : null;
    }

    public synchronized void release(String adId) {
        // Only drops the map entry; nothing else is done to the ad object here.
        cache.remove(adId);
    }

    /**
     * Loads one ad for the entry; a loaded ad is cached and handed to the callback, which may be
     * null for a preload.
     */
    public void load(Context context, QfqAdSlot slot, QfqAdInfo info, LoadCallback callback) {
        // A missing or blank ad id fails at once with code 11400, the same code a mediation load
        // failure reports.
        if (info == null || AdPlatformUtils.isBlank(info.getAdId())) {
            if (callback != null) {
                callback.onAdError(11400, "no ad id");
            }
            return;
        }
        final String adId = info.getAdId();
        // A fresh ad object per call that is cached only after its load succeeds, so a failed load
        // leaves any earlier cached ad in place.
        final TTRewardAd ad = new TTRewardAd(context, adId);
        ad.loadRewardAd(VideoOptionFactory.videoAdSlot(slot), new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // Shares the instance lock with getCached and release, so the map is never changed
                // while they read it.
                synchronized (RewardVideoAdManager.this) {
                    cache.put(adId, ad);
                }
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.w(TAG, "load failed:[adId=" + adId + ", msg=" + adError.message + "]");
                if (callback != null) {
                    callback.onAdError(11400, adError.message);
                }
            }
        });
    }

    /**
     * Loads one ad for every configured reward video entry (render type 4) not cached yet.
     */
    public void preload() {
        // Before init there is no context, so nothing is loaded.
        if (context == null) {
            return;
        }
        for (QfqAdInfo info : AdLoaderFactory.getInstance().getEntries()) {
            // Each reward video entry without a ready cached ad is loaded, using its ad module as
            // the slot's ad code.
            if (info.getRenderType() == 4 && getCached(info) == null) {
                // Portrait 1080x1920, the same size videoAdSlot falls back to when no slot is
                // given.
                QfqAdSlot slot = new QfqAdSlot.Builder().adCode(info.getAdModule())
                        .adViewAcceptedSize(1080, 1920).build();
                load(context, slot, info, null);
            }
        }
    }
}
