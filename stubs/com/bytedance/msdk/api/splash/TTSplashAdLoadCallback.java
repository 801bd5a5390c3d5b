// Stand-in for the ByteDance mediation SDK's TTSplashAdLoadCallback.
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

public interface TTSplashAdLoadCallback {
    void onSplashAdLoadSuccess();

    void onSplashAdLoadFail(AdError error);

    void onAdLoadTimeout();
}
