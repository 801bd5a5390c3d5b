/*
 * Callback that reports one success or failure result as a boolean.
 */
package app.push.model;

public interface BoolCallback {
    void onResult(boolean success);
}
