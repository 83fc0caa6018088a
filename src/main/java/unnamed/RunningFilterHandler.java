/*
 * Running tab click handler: sets groupClass to RunningTasksGroup first, because the tree refresh
 * and refreshActions both read it. It then marks the clicked Button2 as the selected tab.
 */
package unnamed;

import com.alvavia.ac.model.nodes.RunningTasksGroup;

final class RunningFilterHandler implements ActionListener2
{
    private TabStrip tabStrip;
    private TaskGroupView view;

    RunningFilterHandler(TaskGroupView taskGroup, TabStrip tabs)
    {
        this.view = taskGroup;
        this.tabStrip = tabs;
    }

    @Override public final void onAction(ActionEvent2 args)
    {
        view.groupClass = RunningTasksGroup.class;
        tabStrip.selectTab((Button2) args.source);
        view.refreshTree(false);
        view.refreshActions();
    }
}
