package unnamed;

/**
 * Opens the item menu for the list entry captured at construction.
 */
final class ItemMenuListener implements ActionListener2
{
    private ListEntry resource;
    private MainController owner;

    ItemMenuListener(MainController app, ListEntry resourceEntry)
    {
        owner = app;
        resource = resourceEntry;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.showItemMenu(resource);
    }
}
