/*
 * Static facade over the SDK's singletons. init and reloadSdk delegate to QfqAdSdkCore, and the
 * getters return the user manager, the ad loader factory and the inner API manager.
 */
package vip.qfq.sdk.ad;

import android.app.Application;

import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qfq.sdk.ad.impl.AdLoaderFactory;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * The SDK's entry points; the work is done by {@link QfqAdSdkCore}.
 */
public class QfqAdSdk {

    /**
     * isEnabled goes straight to QfqAdSdkCore, and the callback receives the result of the init.
     */
    public static void init(Application application, QfqConfig config, boolean isEnabled,
                            QfqInitializeCallback callback) {
        QfqAdSdkCore.getInstance().init(application, config, isEnabled, callback);
    }

    /**
     * Unlike init, takes no application or config, only a new enabled flag and a callback.
     */
    public static void reloadSdk(boolean isEnabled, QfqInitializeCallback callback) {
        QfqAdSdkCore.getInstance().initWithEnabled(isEnabled, callback);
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
