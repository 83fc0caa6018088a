package unnamed;

/**
 * Passes the list entry captured at construction to handleResource.
 */
final class ResourceAction implements ActionListener2
{
    private ListEntry resource;
    private MainController owner;

    ResourceAction(MainController app, ListEntry resourceEntry)
    {
        owner = app;
        resource = resourceEntry;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.handleResource(resource);
    }
}
