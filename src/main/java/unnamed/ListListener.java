/*
 * Callbacks a ListBox makes: a highlight when the selection moves, a select when a choice is
 * completed, and activate when the box is removed.
 */
package unnamed;

public interface ListListener
{
    void onHighlight( int index );
    void onSelect( int index );
    void onActivate();
}
