/*
 * Action that passes the list stored at construction, not a copy, to the controller's dropItems
 * each time it fires; the event is ignored.
 */
package unnamed;

import java.util.List;

final class ListDropAction implements ActionListener2
{
    private List items;
    private MainController owner;
    
    ListDropAction(MainController app, List selectedItems)
    {
        owner = app;
        items = selectedItems;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.dropItems(items);
    }
}
