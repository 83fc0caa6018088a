/*
 * Editor for a start-monitoring task. Its form is a single label that counts the task's items
 * unless the task is a template. A Start Monitoring button appears only for new tasks and calls
 * startTask through StartMonitoringListener. validate always accepts, and applyChanges writes
 * nothing.
 */
package unnamed;

import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.TaskBase;

public class ManageTaskEditor extends AbstractTaskPanel {
	private ManageTask task;

	@Override
	public final void setTask(TaskBase t) {
		task = (ManageTask)t;
	}

	@Override
	public final TaskBase getTask() {
		return task;
	}
	
	@Override
	public final void buildForm() {
		Container2 root = new Container2();
		root.addImage(new Insets2(5));
		if (task.isTemplate()) {
			root.addLabel("Start Monitoring Device(s)");
		} else {
			root.addLabel("Start Monitoring " + task.getItems().size() + " Device(s)");
		}
		contentPanel.addWithResult(root);
	}
	
	@Override
	public final void addButtons(SegmentedButtonBar buttonBar) {
		if (task.isNew()) {
			Button2 monitorButton;
			(monitorButton = new Button2("Start Monitoring")).setStyle(1);
			monitorButton.addChangeListener(new StartMonitoringListener(this));
			buttonBar.add(monitorButton);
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
