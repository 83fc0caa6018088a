/*
 * Dialog close callback that runs the restart task's stored action between two log lines, asks
 * MainController to restart the application, then exits with status 0.
 */
package unnamed;

final class RestartCallback implements Callback {

    private RestartTask task;

    RestartCallback(RestartTask task) {
        this.task = task;
    }

    @Override
    public final void onClose() {
        MainController2.log("executing pre-restart action");
        this.task.action.run();
        MainController2.log("pre-restart action finished");
        MainController.getInstance();
        MainController.restartApplication();
        // Exit runs right after restartApplication returns, so nothing after this callback
        // executes in this process.
        System.exit(0);
    }
}
