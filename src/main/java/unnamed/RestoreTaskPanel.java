/*
 * Shows a restore task as a label naming the device count and, when set, the source tag. The
 * progress table gets the default columns plus a backup date column. A Restore button appears only
 * for a new task.
 */
package unnamed;

import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.TaskBase;

public class RestoreTaskPanel extends AbstractTaskPanel {
  private RestoreTask task;

  @Override
  public final void buildForm() {
    if(task.isTemplate()) {
      contentPanel.addLabel("Restore configuration on device(s)");
    } else {
      // A tagId of 0 drops the tag suffix; any other id is looked up as a node. For example, 2
      // items and a tag named Nightly give "Restore configuration for 2 device(s) from 'Nightly'
      // tag".
      contentPanel.addLabel("Restore configuration for " + task.getItems().size() + " device(s)" +
      (task.tagId != 0?
          " from '" + context.getNode(task.tagId).getNodeName() + "' tag"
          :""));
    }
  }

  @Override public final void layoutProgress() {
    // Clears existing columns first, so running the layout again does not stack duplicate columns.
    resultPanel.getColumns().clear();
    resultPanel.addDefaultColumns();
    resultPanel.addColumn(new TableColumn("backupTime", "Configuration Backup Date", 145));
    resultPanel.setPrefWidth(366);
  }

  @Override public final void addButtons(SegmentedButtonBar tabs) {
    if (task.isNew()) {
      tabs.addButton("Restore", new RestoreActionListener(this));
    }
  }

  @Override public final void setTask(TaskBase task) {
    this.task = (RestoreTask) task;
  }

  @Override public final TaskBase getTask() {
    return task;
  }

  @Override public final boolean validate() {
    return true;
  }

  @Override
  public final void applyChanges() {
  }
}
