/*
 * Dialog close listener that asks the task panel shown in that dialog to refresh its status.
 */
package unnamed;

final class TaskRefreshCallback implements Callback
{
    private AbstractTaskPanel panel;

    TaskRefreshCallback(TaskGroupView view, AbstractTaskPanel page)
    {
        this.panel = page;
    }

    @Override public final void onClose()
    {
        panel.refreshStatus();
    }
}
