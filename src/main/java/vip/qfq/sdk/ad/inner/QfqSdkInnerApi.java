package vip.qfq.sdk.ad.inner;

/**
 * sdk 的能力管理 ， 方法类
 */
public class QfqSdkInnerApi {
    public static QfqInnerApiManager apiManager = new QfqInnerApiManagerImp();
    public static QfqAppUpdateManager updateManager = new QfqAppUpdateManagerImp();


    public static QfqInnerApiManager getApiManager() {
        return apiManager;
    }

    public static QfqAppUpdateManager getUpdateManager() {
        return updateManager;
    }
}
