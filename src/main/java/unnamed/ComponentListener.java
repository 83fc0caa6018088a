/*
 * Callback that receives keyboard events for a component, returning a boolean.
 */
package unnamed;

public interface ComponentListener
{
    boolean onEvent(Component view, KeyboardEvent hl);
}
