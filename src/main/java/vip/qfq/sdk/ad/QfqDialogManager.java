/*
 * Opens reward popups from a JSON description and tells the listener which button was pressed or
 * that the popup closed.
 */
package vip.qfq.sdk.ad;

import android.app.Activity;

/**
 * Shows the SDK's reward popups described by JSON.
 */
public interface QfqDialogManager {

    /**
     * @param type the popup style: 0 and 1 show the reward, other values the text lines
     * @param json the popup's description
     */
    void openDialogWithType(Activity activity, int type, String json, QfqDialogListener listener);

    /**
     * Closes every popup this manager opened.
     */
    void onManagerDestroy();

    /**
     * The dialogId passed with a click lets the handler close that popup.
     */
    interface QfqDialogListener {
        /**
         * @param dialogId   the id that QfqInnerEventUtil.closeDialog closes the popup with
         * @param buttonData the data of the clicked button
         */
        void onDialogButtonClick(String dialogId, String buttonData);

        void onDialogClose();
    }
}
