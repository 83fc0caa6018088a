/*
 * Action that passes the list stored at construction, not a copy, to the controller's openItems
 * each time it fires; the event is ignored.
 */
package unnamed;

import java.util.List;

final class ListOpenAction implements ActionListener2
{
    private List items;
    private MainController owner;

    ListOpenAction(MainController app, List selectedItems)
    {
        owner = app;
        items = selectedItems;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.openItems(items);
    }
}
