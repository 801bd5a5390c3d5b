// Stand-in for the ByteDance mediation SDK's TTNativeExpressAdListener.
package com.bytedance.msdk.api.nativeAd;

import android.view.View;

public interface TTNativeExpressAdListener {
    void onAdShow();

    void onAdClick();

    void onRenderSuccess(View view, float width, float height);

    void onRenderFail(View view, String msg, int code);
}
