/*
 * Task panel for UnmanageTask. The form is a single label: generic for templates, or with the item
 * count for real tasks. New tasks get a "Stop monitoring" button that runs startTask. validate
 * always passes and applyChanges does nothing, so starting only commits through the base class.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.UnmanageTask;

public class UnmanageTaskPanel extends AbstractTaskPanel {
    private UnmanageTask task;

    @Override
    public final void setTask(TaskBase task) {
        // Any TaskBase other than UnmanageTask fails this cast.
        this.task = (UnmanageTask) task;
    }

    @Override
    public final TaskBase getTask() {
        return task;
    }

    @Override
    public final void buildForm() {
        if (task.isTemplate()) {
            contentPanel.addLabel("Stop monitoring device(s)");
        } else {
            // With 3 items, the label reads "Stop monitoring 3 device(s)".
            contentPanel.addLabel(new StringBuilder().append("Stop monitoring ").append(task.getItems().size()).append(" device(s)").toString());
        }
    }

    @Override
    public final void addButtons(SegmentedButtonBar row) {
        // Only a new task gets the button; tasks in other states show only the base class's
        // default buttons.
        if (task.isNew()) {
            final Button2 button;
            (button = new Button2("Stop monitoring")).setStyle(1);
            button.addChangeListener(new StopMonitoringListener(this));
            row.add(button);
        }
    }

    @Override
    public final boolean validate() {
        return true;
    }

    @Override
    public final void applyChanges() {
    }
}
