/*
 * Runnable that does no saving itself; it only enqueues a SaveSettingsTask, which reads this
 * task's owner, on the owner's task queue.
 */
package unnamed;

final class ScheduleSaveTask implements Runnable
{
    final MainController owner;
    
    ScheduleSaveTask(MainController app)
    {
        owner = app;
    }

    @Override
    public final void run()
    {
        owner.taskQueue.enqueue(new SaveSettingsTask(this));
    }
}
