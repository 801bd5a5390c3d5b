/*
 * A no-argument callback run for its effect, with nothing passed in or returned.
 */
package app.callback;

public interface Action<T> {
    void execute();
}
