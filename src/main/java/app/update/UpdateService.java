/*
 * Service for refreshing the user's coin count and checking for an app update.
 */
package app.update;

import android.app.Activity;

import vip.qfq.component.storage.QfqExtModel;

/**
 * 整合应用更新服务
 */
public interface UpdateService {
    void refreshCoin(QfqExtModel param);

    void checkUpdate(Activity activity,boolean showLatestToast);
}
