/*
 * Callback with no arguments and no result, fired for an action.
 */
package app.power;

public interface ActionListener {

    void onAction();

}
