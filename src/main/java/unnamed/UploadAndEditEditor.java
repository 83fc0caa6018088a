/*
 * Task panel for an upload-and-edit task. The form shows only the device count, validation always
 * passes and applyChanges does nothing. New tasks get an "Upload and edit" button wired to a
 * RefreshOnEvent built on this editor.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.UploadAndEditTask;

public class UploadAndEditEditor extends AbstractTaskPanel {

	private UploadAndEditTask task;
	
	@Override
	public final void setTask(TaskBase task) {
		this.task = (UploadAndEditTask)task;
	}

	@Override
	public final TaskBase getTask() {
		return task;
	}

	
	
	
	@Override
	public final void buildForm() {
		contentPanel.addLabel("Upload and edit configuration to " + task.getItems().size() + " device(s)");
	}

	@Override
	public final void addButtons(SegmentedButtonBar bar) {
		if (task.isNew()) {
			bar.addButton("Upload and edit", new RefreshOnEvent(this));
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
