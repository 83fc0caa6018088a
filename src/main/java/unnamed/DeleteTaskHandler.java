/*
 * Shows a delete task as one label, which is generic for templates and counts items otherwise. A
 * Delete Devices button is added only while the task is new; validation always passes and
 * applyChanges does nothing.
 */
package unnamed;

import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.TaskBase;

class DeleteTaskHandler extends AbstractTaskPanel {
    private DeleteTask task;

    @Override
    public final void setTask(TaskBase base) {
        // The cast is unchecked, so a TaskBase that is not a DeleteTask throws ClassCastException.
        this.task = (DeleteTask) base;
    }

    @Override
    public final TaskBase getTask() {
        return this.task;
    }

    @Override
    public final void buildForm() {
        if(this.task.isTemplate()) {
            this.contentPanel.addLabel("Delete Device(s)");
        } else {
            this.contentPanel.addLabel("Delete " + this.task.getItems().size() + " Device(s)");
        }

    }

    @Override
    public final void addButtons(SegmentedButtonBar bar) {
        if(this.task.isNew()) {
            bar.addButton("Delete Devices", new DeleteActionListener(this));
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
