// Stand-in for the ByteDance mediation SDK's TTFullVideoAdListener.
package com.bytedance.msdk.api.fullVideo;

public interface TTFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onSkippedVideo();

    void onVideoError();
}
