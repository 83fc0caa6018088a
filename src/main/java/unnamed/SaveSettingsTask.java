/*
 * Runnable queued by ScheduleSaveTask that asks the client, reached through the scheduling task's
 * owner, to save its current user as a tree node.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class SaveSettingsTask implements Runnable
{
    private ScheduleSaveTask task;
    
    SaveSettingsTask(ScheduleSaveTask saveTask)
    {
        task = saveTask;
    }

    @Override
    public final void run()
    {
        MainController.logDebug("------ saving user settings... ------");
        task.owner.client.saveNode((Node)task.owner.client.getCurrentUser());
    }
}
