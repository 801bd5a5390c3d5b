/*
 * Implements the update service on top of the ad SDK. refreshCoin passes the model's coin value to
 * the SDK's inner API manager. checkUpdate asks the SDK's update manager for update info and, in
 * the callback, either shows an UpdateDialog or, on request, a toast saying the app is up to date.
 */
package app.update.impl;

import android.app.Activity;
import android.text.TextUtils;

import app.update.UpdateService;
import app.ui.UpdateDialog;
import app.util.AppUtil;
import app.util.ToastUtils;

import vip.qfq.component.storage.QfqExtModel;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;

public class UpdateServiceImpl implements UpdateService {
    @Override
    public void refreshCoin(QfqExtModel param) {
        // A null model is ignored, so no refresh is sent.
        if (null != param) {
            QfqAdSdk.qfqInnerApiManager().refreshUserCoin(param.getCoin());
        }
    }

    @Override
    public void checkUpdate(Activity activity,boolean showLatestToast) {
        try {
            // The result arrives later in this lambda. The try only covers starting the check; it
            // does not cover the callback's own work.
            QfqSdkInnerApi.getUpdateManager().checkAppUpdateInfo(param -> {
                // The activity may have been closed before the result came back, so nothing is
                // shown then.
                if (null == activity || activity.isFinishing()) return;
                // Missing info, or info with an empty apk value, counts as already up to date.
                if (null == param || TextUtils.isEmpty(param.getApk())) {
                    if (showLatestToast) {
                        ToastUtils.show(activity.getApplicationContext(), "当前已是最新版本" + AppUtil.getVersionName(activity.getApplicationContext()));
                    }
                } else {
                    new UpdateDialog(activity, param).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
