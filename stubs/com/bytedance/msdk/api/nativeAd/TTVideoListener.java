// Stand-in for the ByteDance mediation SDK's TTVideoListener. The stand-in's ads are still images,
// so it never calls these.
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface TTVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError adError);
}
