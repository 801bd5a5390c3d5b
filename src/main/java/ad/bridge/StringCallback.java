/*
 * Receives a dialog result from AdLauncher.showDialog: empty on close, or the button data.
 */
package ad.bridge;

public interface StringCallback {

    void onResult(String json);
}
