/*
 * A callback that takes no input and returns a value of type T.
 */
package app.callback;

public interface Provider<T> {
    public T call();
}
