/*
 * Shows a credentials check task as a single label and, for new tasks only, a Check Credentials
 * button whose listener calls startTask. Validation always passes, and applyChanges does nothing.
 */
package unnamed;

import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.TaskBase;

public class CredentialsCheckTaskHandler extends AbstractTaskPanel {
    private CredentialsCheckTask task;

    @Override
    public final void setTask(TaskBase base) {
        this.task = (CredentialsCheckTask) base;
    }

    @Override
    public final TaskBase getTask() {
        return this.task;
    }

    @Override
    public final void buildForm() {
        if(this.task.isTemplate()) {
            this.contentPanel.addLabel("Check Device(s) Credentials");
        } else {
            // The label counts task items; for example, three items give "Check Credentials For 3
            // Device(s)".
            this.contentPanel.addLabel("Check Credentials For " + this.task.getItems().size() + " Device(s)");
        }

    }

    @Override
    public final void addButtons(SegmentedButtonBar bar) {
        if(this.task.isNew()) {
            bar.addButton("Check Credentials", new CredentialsCheckActionListener(this));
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
