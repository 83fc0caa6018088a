/*
 * Shows a reconnect task as a label with its device count, or a generic label for templates. A
 * Reconnect button is offered only while the task is new. Nothing is validated or applied.
 */
package unnamed;

import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.TaskBase;

public class ReconnectTaskPanel extends AbstractTaskPanel {
  private ReconnectTask task;

  @Override
  public final void setTask(TaskBase task) {
    this.task = (ReconnectTask) task;
  }

  @Override
  public final TaskBase getTask() {
    return task;
  }

  @Override
  public final void buildForm() {
    if (task.isTemplate()) {
      contentPanel.addLabel("Reconnect device(s)");
    } else {
      contentPanel.addLabel("Reconnect " + task.getItems().size() + " device(s)");
    }
  }

  @Override
  public final void addButtons(SegmentedButtonBar tabs) {
    if (task.isNew()) {
      // Built by hand with style 1 and added straight to the bar, unlike the addButton call used
      // by the reboot, restore and ping panels.
      Button2 startButton = new Button2("Reconnect");
      startButton.setStyle(1);
      startButton.addChangeListener(new ReconnectActionListener(this));
      tabs.add(startButton);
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
