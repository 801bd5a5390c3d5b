// Stand-in for the ByteDance mediation SDK's TTInterstitialAdLoadCallback.
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdLoadCallback {
    void onInterstitialLoad();

    void onInterstitialLoadFail(AdError adError);
}
