/*
 * Task panel for a server address update. The form shows only the device count, validation always
 * passes and applying changes does nothing. New tasks get an Update button whose action calls
 * startTask.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.UpdateServerIpTask;

public class UpdateServerIpEditor extends AbstractTaskPanel {

	private UpdateServerIpTask task;
	
	@Override
	public final void setTask(TaskBase task) {
		this.task = (UpdateServerIpTask)task;
	}

	@Override
	public final TaskBase getTask() {
		return task;
	}

	
	
	
	@Override
	public final void buildForm() {
		contentPanel.addLabel("Update server address on " + task.getItems().size() + " device(s)");
	}

	@Override
	public final void addButtons(SegmentedButtonBar bar) {
		if (task.isNew()) {
			bar.addButton("Update", new UpdateServerIpStartAction(this));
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
