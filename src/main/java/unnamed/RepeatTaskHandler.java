/*
 * Repeat action handler: takes one node from the view's selection and passes it to startCopy as a
 * TaskBase. With several nodes selected, HashSet order decides which one; an empty selection does
 * nothing.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import java.util.HashSet;

final class RepeatTaskHandler implements ActionListener2
{
    private TaskGroupView view;

    RepeatTaskHandler(TaskGroupView taskGroup)
    {
        this.view = taskGroup;
    }

    @Override public final void onAction(ActionEvent2 cmd)
    {
        HashSet<Node> selNodes = view.tree.getSelectedNodes();
        if(selNodes.size() > 0)
        {
            Node node = selNodes.iterator().next();
            view.startCopy((TaskBase) node);
        }
    }
}
