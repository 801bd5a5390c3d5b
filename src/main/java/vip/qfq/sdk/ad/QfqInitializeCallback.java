/*
 * Receives the outcome of QfqAdSdk.init or reloadSdk: a failure message or success.
 */
package vip.qfq.sdk.ad;

public interface QfqInitializeCallback {

    void onQfqInitFailed(String errorMsg);

    void onQfqInitSucceed();
}
