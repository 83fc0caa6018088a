/*
 * ClientUpdater used during login that routes messages to the owner's status display, queues a
 * restart prompt on the root panel, and saves the client settings before an update is applied.
 */
package unnamed;

final class LoginConnectionListener extends ClientUpdater {

    private LoginTask task;

    LoginConnectionListener(LoginTask task, ClientConfigSet clientSettings) {
        super(clientSettings);
        this.task = task;
    }

    @Override
    public final void showMessage(String s, boolean loadUi) {
        // Messages are posted with the last flag false, the same form LoginTask uses for progress
        // text.
        this.task.owner.postMessage(s, loadUi, false);
    }

    @Override
    public final void showAction(String message, Runnable action) {
        // Setting running before queuing the prompt makes LoginTask skip both its error handling
        // and its final failure message while a restart is pending.
        this.task.owner.running = true;
        MainController2 owner = this.task.owner;
        MainController.getInstance().getRootPanel().postRunnable(new RestartTask(owner, message, action));
    }

    @Override
    public final void applyUpdate(byte[] bytes1, String serverKey, String serverCert) {
        // Settings are saved before the superclass applies the update.
        MainController2.saveClientSettings(this.task.owner);
        super.applyUpdate(bytes1, serverKey, serverCert);
    }
}
