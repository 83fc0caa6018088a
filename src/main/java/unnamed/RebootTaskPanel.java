/*
 * Shows a reboot task as a single label, plus a Reboot button that starts it while the task is
 * new. Validation always passes and there are no edits to apply.
 */
package unnamed;

import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.TaskBase;

public class RebootTaskPanel extends AbstractTaskPanel {
  private RebootTask task;

  @Override
  public final void buildForm() {
    if (task.isTemplate()) {
      contentPanel.addLabel("Reboot device(s)");
    } else {
      // Counts the task's items; for example, three items give "Reboot 3 device(s)". Templates
      // show no count.
      contentPanel.addLabel("Reboot " + task.getItems().size() + " device(s)");
    }
  }

  @Override
  public final void addButtons(SegmentedButtonBar tabs) {
    if (task.isNew()) {
      tabs.addButton("Reboot", new RebootActionListener(this));
    }
  }

  @Override
  public final void setTask(TaskBase task) {
    this.task = (RebootTask) task;
  }

  @Override
  public final TaskBase getTask() {
    return task;
  }

  @Override
  public final boolean validate() {
    return true;
  }

  @Override
  public final void applyChanges() {
  }
}
