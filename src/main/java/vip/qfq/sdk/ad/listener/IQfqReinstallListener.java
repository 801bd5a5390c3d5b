package vip.qfq.sdk.ad.listener;

/**
 * Result of an install prompt.
 */
public interface IQfqReinstallListener {

    /**
     * @param isInstalled 1 when the app got installed, 0 otherwise
     */
    void userInstall(int isInstalled);
}
