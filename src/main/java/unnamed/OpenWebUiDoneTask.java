/*
 * Completion step posted to the root panel by OpenWebUiTask. It finishes the progress dialog and
 * shows an error when every device failed.
 */
package unnamed;

final class OpenWebUiDoneTask implements Runnable {

    private OpenWebUiCounter counter;
    private OpenWebUiTask task;

    OpenWebUiDoneTask(OpenWebUiTask task, OpenWebUiCounter counter) {
        this.task = task;
        this.counter = counter;
    }

    @Override
    public final void run() {
        task.progressDialog.finish();
        // For example, 3 failures out of 3 devices shows the error, and 2 out of 3 shows nothing.
        // An empty list gives 0 of 0, which also shows it.
        if(counter.count == task.devices.size())
            Dialog.showErrorMessage("Failed to launch default browser", task.controller.getRootPanel());
    }
}
