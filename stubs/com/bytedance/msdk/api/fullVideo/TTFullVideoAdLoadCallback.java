// Stand-in for the ByteDance mediation SDK's TTFullVideoAdLoadCallback: how a TTFullVideoAd, which
// TtFullScreenAdLoader shows, gets loaded.
package com.bytedance.msdk.api.fullVideo;

import com.bytedance.msdk.api.AdError;

public interface TTFullVideoAdLoadCallback {
    void onFullVideoAdLoad();

    void onFullVideoCached();

    void onFullVideoLoadFail(AdError adError);
}
