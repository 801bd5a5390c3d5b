// Stand-in for the ByteDance mediation SDK's TTSplashAdListener.
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdDismiss();
}
