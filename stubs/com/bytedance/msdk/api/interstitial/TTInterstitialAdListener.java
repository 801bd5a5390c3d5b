// Stand-in for the ByteDance mediation SDK's TTInterstitialAdListener.
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialAdClick();

    void onInterstitialClosed();

    void onInterstitialShowFail(AdError adError);
}
