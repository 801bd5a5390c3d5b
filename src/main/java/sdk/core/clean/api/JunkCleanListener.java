/*
 * Lets a caller follow a junk clean, which reports its start and then its end.
 */
package sdk.core.clean.api;

/**
 * Junk clean callbacks, both on the main thread.
 */
public interface JunkCleanListener {

    void onCleanStarted();

    void onCleanFinished();
}
