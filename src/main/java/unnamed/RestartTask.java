/*
 * Runnable that shows its message in an "Update finished" dialog on the root panel; closing that
 * dialog runs RestartCallback, which runs the stored action and restarts.
 */
package unnamed;

final class RestartTask implements Runnable {

    private String message;
    /**
     * Package-visible so RestartCallback can run it before restarting.
     */
    final Runnable action;

    RestartTask(MainController2 owner, String text, Runnable runnable) {
        this.message = text;
        this.action = runnable;
    }

    @Override
    public final void run() {
        Dialog.showMessageWithCallback(
                this.message,
                "Update finished",
                MainController.getInstance().getRootPanel(),
                new RestartCallback(this));
    }
}
