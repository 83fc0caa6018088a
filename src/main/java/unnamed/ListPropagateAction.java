/*
 * Action that passes the list stored at construction to the controller's propagateItems with false
 * as second argument each time; the event is ignored.
 */
package unnamed;

import java.util.List;

final class ListPropagateAction implements ActionListener2
{
    private List items;
    private MainController owner;
    
    ListPropagateAction(MainController app, List selectedItems)
    {
        owner = app;
        items = selectedItems;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.propagateItems(items, false);
    }
}
