/*
 * Offers a reward video through a dialog and then plays it. The listener hears onDialogClose when
 * a video played to its close and onDialogError when none played.
 */
package vip.qfq.sdk.ad;

import android.app.Activity;

/**
 * Asks the user to watch a video for a reward, then plays it.
 */
public interface QfqExtVideoDialogManager {

    /**
     * @param dialogType 1 shows the reward text, 2 the given button and title texts
     * @param json       adConfig (time, adType, adCode), textInfo, text1, text2 and accountInfo
     */
    void pullVideoWithDialog(Activity activity, int dialogType, String json, QfqExtVideoDialogListener listener);

    /**
     * Called when the caller is done with this manager.
     */
    void onDialogManagerDestroy();

    interface QfqExtVideoDialogListener {
        /**
         * The video was played to its close.
         */
        void onDialogClose();

        /**
         * No video was played: bad data, no ad, a load error or the user declined.
         */
        void onDialogError(String msg);
    }
}
