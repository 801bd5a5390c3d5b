/*
 * Posts the installed version code and name to app/update through AdManager and turns the answer
 * into a QfqUpdateInfoModel for the listener. Network errors and non-success answers both reach
 * the listener as null.
 */
package vip.qfq.sdk.ad.inner;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

import vip.qfq.sdk.ad.manager.AdManager;
import vip.qfq.sdk.ad.inner.entities.QfqUpdateInfoModel;
import vip.qfq.sdk.ad.model.request.BaseRequest;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

public class QfqAppUpdateManagerImp implements QfqAppUpdateManager {

    /**
     * Sends the installed version; the answer's model names the latest version and, when it is
     * newer, the apk to get. Any failure gives null.
     */
    @Override
    public void checkAppUpdateInfo(QfqUpdateListener listener) {
        BaseRequest request = new BaseRequest("app/update");
        JSONObject params = request.toParams();
        // If the package info cannot be read, the request still goes out, only without the version
        // fields.
        try {
            Context context = QfqAdSdkCore.getInstance().getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("versionCode", info.versionCode);
            params.put("versionName", info.versionName);
        } catch (Exception ignore) {
        }
        // A null baseUrl sends the request to the SDK's API host.
        AdManager.getInstance().requestUrl(null, request.getPath(), params, response -> {
            JSONObject model = response.optJSONObject("model");
            QfqUpdateInfoModel update = null;
            // The default of -1 makes a missing status count as failure. For example, status 0
            // with a model builds the update, while status 1, or status 0 with no model, gives
            // null.
            if (response.optInt("status", -1) == 0 && model != null) {
                update = new QfqUpdateInfoModel();
                update.setVersion(model.optString("version"));
                update.setApk(model.optString("apk"));
                update.setContent(model.optString("content"));
                // optInt gives 0 when must is absent.
                update.setMust(model.optInt("must"));
            }
            if (listener != null) {
                listener.onUpdateInfo(update);
            }
        }, error -> {
            if (listener != null) {
                listener.onUpdateInfo(null);
            }
        });
    }
}
