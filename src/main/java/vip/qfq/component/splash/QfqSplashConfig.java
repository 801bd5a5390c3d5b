/*
 * Holds the splash options that QfqPrivacyActivity and QfqSplashActivity read through
 * QfqSplashManager. mustAgreeProtocol, true by default, makes a denial open a second prompt
 * instead of counting as consent. needPermission, false by default, decides whether denied
 * permissions block start-up or are only reported. maxTimeout defaults to 30 * 1000, which is
 * 30000.
 */
package vip.qfq.component.splash;

import app.ui.dialog.StringFilter;

public class QfqSplashConfig {
    public boolean mustAgreeProtocol = true; // 是否必须授权, 否则直接退出APP
    public boolean needPermission; // 是否需要跳转权限授权页面
    public StringFilter intercept;
    public boolean supportTimeoutStarted = true; // 超时启动
    public long maxTimeout = 30 * 1000; // 开屏最大超时间隔

    public QfqSplashConfig() {
    }

    public StringFilter getIntercept() {
        return intercept;
    }

    public long getMaxTimeout() {
        return maxTimeout;
    }

    public boolean isMustAgreeProtocol() {
        return mustAgreeProtocol;
    }

    public boolean isNeedPermission() {
        return needPermission;
    }

    public boolean isSupportTimeoutStarted() {
        return supportTimeoutStarted;
    }

    public void setIntercept(StringFilter intercept) {
        this.intercept = intercept;
    }

    public void setMaxTimeout(long maxTimeout) {
        this.maxTimeout = maxTimeout;
    }

    public void setMustAgreeProtocol(boolean mustAgreeProtocol) {
        this.mustAgreeProtocol = mustAgreeProtocol;
    }

    public void setNeedPermission(boolean needPermission) {
        this.needPermission = needPermission;
    }

    public void setSupportTimeoutStarted(boolean supportTimeoutStarted) {
        this.supportTimeoutStarted = supportTimeoutStarted;
    }
}
