/*
 * Adds a show event to VisibilityCallback, called by AdLauncher's full-screen and video loaders.
 */
package ad.bridge;

public interface VideoAdCallback extends VisibilityCallback {

    void onVideoShow();
}
