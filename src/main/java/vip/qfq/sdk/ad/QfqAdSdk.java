package vip.qfq.sdk.ad;

import android.app.Application;

import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qfq.sdk.ad.impl.AdLoaderFactory;
import vip.qfq.sdk.ad.startup.QfqAdSdk2;

/**
 * The SDK's entry points; the work is done by {@link QfqAdSdk2}.
 */
public class QfqAdSdk {

    public static void init(Application application, QfqConfig config, boolean isEnabled,
                            QfqInitializeCallback callback) {
        QfqAdSdk2.getInstance().init(application, config, isEnabled, callback);
    }

    public static void reloadSdk(boolean isEnabled, QfqInitializeCallback callback) {
        QfqAdSdk2.getInstance().initWithEnabled(isEnabled, callback);
    }

    public static QfqUserManager getUserManager() {
        return QfqUserManager.getInstance();
    }

    public static AdLoaderFactory getAdManager() {
        return AdLoaderFactory.getInstance();
    }

    public static QfqInnerApiManager qfqInnerApiManager() {
        return QfqSdkInnerApi.getApiManager();
    }
}
