/*
 * Callback interface that receives the new visible state when visibility changes.
 */
package ad.bridge;

public interface VisibilityCallback {
    void onVisibilityChanged(boolean visible);
}
