package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cancel button handler for a task panel.
 */
final class CancelTaskListener implements ActionListener2 {
    private AbstractTaskPanel panel;

    CancelTaskListener(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        final AbstractTaskPanel taskPanel = panel;
        final List devices = new ArrayList();
        final List items;
        // A null item list leaves devices empty; the loop body sits in the for header and adds
        // each item's device.
        if ((items = taskPanel.getTask().getItems()) != null) {
            TaskItem taskItem;
            for (Iterator<TaskItem> i = items.iterator(); i.hasNext(); devices.add((taskItem = i.next()).device)) {
            }
        }
        // The error is shown only when the privilege check fails and the panel is not the root
        // node; otherwise the panel is passed to the task view's onTaskChanged.
        if (!MainController.getInstance().checkPrivileges(devices) && !taskPanel.isRootNode()) {
            Dialog.showErrorMessage("Insufficient privileges to perform this operation", taskPanel);
            return;
        }
        MainController.getInstance().alertsPanel.taskView.onTaskChanged(taskPanel);
    }
}
