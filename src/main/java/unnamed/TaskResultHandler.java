package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

final class TaskResultHandler implements ClickHandler
{
    TaskResultHandler(TaskGroupView view) {}

    /**
     * Sets result 0 for disabled tasks, 6 otherwise, and saves the task on the server, whose scheduler
     * leaves a disabled task out.
     */
    @Override public final void onActivate(MapItem mi)
    {
        TaskBase task = (TaskBase) mi.node;

        if (task.isDisabled()) {
            task.setResult(0);
        } else {
            task.setResult(6);
        }

        MainController.getInstance().getClient().saveNode((Node) task);
    }

    @Override public final Boolean isEnabled(MapItem mi)
    {
        TaskBase task = (TaskBase)mi.node;
        return !task.isDisabled();
    }
}
