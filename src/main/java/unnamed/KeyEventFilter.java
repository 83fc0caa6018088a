/*
 * Declares a single callback that decides whether a keyboard event is accepted.
 */
package unnamed;

public interface KeyEventFilter {
    boolean acceptKeyEvent(KeyboardEvent event);
}
