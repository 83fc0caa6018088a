package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

final class TaskResultHandler implements ClickHandler
{
    TaskResultHandler(TaskGroupView view) {}

    /**
     * Sets result 0 for disabled tasks, 6 otherwise, then removes the node from the client.
     */
    @Override public final void onActivate(MapItem mi)
    {
        TaskBase task = (TaskBase) mi.node;

        if (task.isDisabled()) {
            task.setResult(0);
        } else {
            task.setResult(6);
        }

        MainController.getInstance().getClient().removeNode((Node) task);
    }

    @Override public final Boolean isEnabled(MapItem mi)
    {
        TaskBase task = (TaskBase)mi.node;
        return !task.isDisabled();
    }
}
