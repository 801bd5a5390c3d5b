/*
 * Logs each video-ad callback under one tag: errors and download failures at error level, all
 * other events at debug level. The class is declared abstract, so only a subclass can be created;
 * a subclass can override a callback to act on it and call super to keep the log line.
 */
package ad.bridge;

import android.util.Log;

import java.util.Locale;

import vip.qfq.sdk.ad.QfqVideoAdLoader;

/*
 * 广告回调监听，输出日志
 */
public abstract class AdLogListener implements QfqVideoAdLoader.VideoAdListener {

    private final static String TAG = "QfqAdListener";

    @Override
    public void onError(int code, String message, String errChannel, String backupChannel) {
        // The message is formatted with the device's default locale, so the %d code is written in
        // that locale's digits.
        Log.e(TAG, String.format(Locale.getDefault(), "onError:[code=%d,msg=%s,errChannel=%s,backupChannel=%s]", code, message, errChannel, backupChannel));
    }

    @Override
    public void onSkippedVideo() {
        Log.d(TAG, "onSkippedVideo");
    }

    @Override
    public void onRewardVerify() {
        Log.d(TAG, "onRewardVerify");
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "onAdVideoBarClick");
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose");
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "onAdShow");
    }

    @Override
    public void onDownloadFailed(int code, String message) {
        Log.e(TAG, "onDownloadFailed:[code=" + code + ",msg=" + message + "]");
    }

    @Override
    public void onInstalled() {
        Log.d(TAG, "onInstalled");
    }

    @Override
    public void onDownloadFinished() {
        Log.d(TAG, "onDownloadFinished");
    }
}
