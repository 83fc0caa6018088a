/*
 * Action that writes a debug line and then calls the controller's static restartApplication;
 * neither the event nor the stored controller is read.
 */
package unnamed;

final class ReconnectAction implements ActionListener2
{
    private MainController owner;

    ReconnectAction(MainController app)
    {
        owner = app;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        MainController.logDebug("----- RECONNECTING...");
        MainController.restartApplication();
    }
}
