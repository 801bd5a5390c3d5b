// Stand-in for the ByteDance mediation SDK's TTNativeAdLoadCallback (the failure callback is spelt as
// its callers spell it, onAdLoadedFial).
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface TTNativeAdLoadCallback {
    void onAdLoaded(List<TTNativeAd> ads);

    void onAdLoadedFial(AdError adError);
}
