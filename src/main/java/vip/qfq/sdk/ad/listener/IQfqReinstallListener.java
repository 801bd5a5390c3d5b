package vip.qfq.sdk.ad.listener;

/**
 * Told whether a downloaded apk got installed: 1 installed, 0 not.
 */
public interface IQfqReinstallListener {
    void userInstall(int isInstalled);
}
