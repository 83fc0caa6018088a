/*
 * Action that passes the list stored at construction, not a copy, to the controller's
 * validateItems each time it fires; the event is ignored.
 */
package unnamed;

import java.util.List;

final class ListValidateAction implements ActionListener2
{
    private List items;
    private MainController owner;
    
    ListValidateAction(MainController app, List selectedItems)
    {
        owner = app;
        items = selectedItems;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.validateItems(items);
    }
}
