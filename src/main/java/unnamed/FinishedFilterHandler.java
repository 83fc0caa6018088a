/*
 * Finished tab click handler: it points the view at FinishedTasksGroup before refreshing the tree
 * and actions, since both read groupClass, and selects the clicked tab, which must be a Button2.
 */
package unnamed;

import com.alvavia.ac.model.nodes.FinishedTasksGroup;

final class FinishedFilterHandler implements ActionListener2
{
    private TabStrip tabStrip;
    private TaskGroupView view;

    FinishedFilterHandler(TaskGroupView taskGroup, TabStrip tabs)
    {
        this.view = taskGroup;
        this.tabStrip = tabs;
    }

    @Override public final void onAction(ActionEvent2 args)
    {
        view.groupClass = FinishedTasksGroup.class;
        tabStrip.selectTab((Button2) args.source);
        view.refreshTree(false);
        view.refreshActions();
    }
}
