/*
 * Contract for a one-shot check of the app's latest release, answered through a listener.
 */
package vip.qfq.sdk.ad.inner;

import vip.qfq.sdk.ad.inner.entities.QfqUpdateInfoModel;

/**
 * Asks the server for the latest release.
 */
public interface QfqAppUpdateManager {

    /** Gets the server's release info, or null when the check failed. */
    interface QfqUpdateListener {
        void onUpdateInfo(QfqUpdateInfoModel info);
    }

    void checkAppUpdateInfo(QfqUpdateListener listener);
}
