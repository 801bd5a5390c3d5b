/*
 * Predicate that decides whether a given string is accepted.
 */
package app.ui.dialog;

public interface StringFilter {
    boolean accept(String s);
}
