/*
 * Reports a running junk scan: progress with the folder just measured, each JunkFile found, and
 * the final total.
 */
package sdk.core.clean.api;

/**
 * Junk scan callbacks, all on the main thread. Sizes are in bytes.
 */
public interface JunkScanListener {

    /**
     * @param progress  0 to 100
     * @param path      the folder just measured
     * @param totalSize bytes found so far
     */
    void onScanProgress(int progress, String path, long totalSize);

    void onJunkFound(JunkFile junkFile);

    /**
     * totalSize is the bytes found across the whole scan.
     */
    void onScanFinished(long totalSize);
}
