/*
 * Close callback that writes a debug line and then ends the whole JVM with exit status 0.
 */
package unnamed;

final class DismissAction implements Callback
{
    DismissAction(MainController mainController)
    {
    }

    @Override
    public final void onClose()
    {
        MainController.logDebug("----- DISMISSING...");
        System.exit(0);
    }
}
