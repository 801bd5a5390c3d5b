package vip.qfq.sdk.ad.listener;

/**
 * Common parent of the SDK's own ad listeners.
 */
public interface BaseAdListener {
}
