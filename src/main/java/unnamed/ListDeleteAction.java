/*
 * Action that passes the list stored at construction to the controller's deleteItems with false as
 * second argument; the event is ignored.
 */
package unnamed;

import java.util.List;

final class ListDeleteAction implements ActionListener2
{
    private List items;
    private MainController owner;
    
    ListDeleteAction(MainController app, List selectedItems)
    {
        owner = app;
        items = selectedItems;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.deleteItems(items, false);
    }
}
