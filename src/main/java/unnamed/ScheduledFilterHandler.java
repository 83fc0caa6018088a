/*
 * Scheduled tab click handler. Switching groupClass to ScheduledTasksGroup before refreshActions
 * is what lets that method add the Active column for users who can manage the server.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ScheduledTasksGroup;

final class ScheduledFilterHandler implements ActionListener2
{
    private TabStrip tabStrip;
    private TaskGroupView view;

    ScheduledFilterHandler(TaskGroupView taskGroup, TabStrip tabs)
    {
        this.view = taskGroup;
        this.tabStrip = tabs;
    }

    @Override public final void onAction(ActionEvent2 args)
    {
        view.groupClass = ScheduledTasksGroup.class;
        tabStrip.selectTab((Button2) args.source);
        view.refreshTree(false);
        view.refreshActions();
    }
}
