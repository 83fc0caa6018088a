/*
 * Shows a sync-location task: the number of target devices and a Start button while the task is
 * new. While the task is unfinished, a red warning also appears if any device runs firmware older
 * than 7.2.0. The panel edits nothing, so validate always passes and applyChanges does nothing.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.SyncLocationTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;

class SyncLocationEditor extends AbstractTaskPanel {
	private SyncLocationTask task;

	SyncLocationEditor() {
	}

	@Override
	public void setTask(TaskBase taskBase) {
		task = (SyncLocationTask)taskBase;
	}

	@Override
	public TaskBase getTask() {
		return task;
	}

	@Override
	public void buildForm() {
		contentPanel.addLabel((new StringBuilder()).append("Sync location to ").append(task.getItems().size()).append(" device(s)").toString()).insetTop = 10;
		if ((task != null) && !task.isFinished()) {
			boolean warning = false;
			for (TaskItem i: task.getItems()) {
				Device device = i.device;
				// The loop stops at the first device older than 7.2.0, because one such device is
				// enough to show the warning.
				if (device.getFirmwareVersion().isBefore(7, 2, 0)) {
					warning = true;
					break;
				}
			}
			if (warning) {
				TextBlock tb = (new TextBlock("Warning! Devices with firmware 6.x and older will be restarted automatically after update.")).setColor(GLColor.DARK_RED);
				GridBagProps props = contentPanel.addWithResult(tb);
				props.newRow = true;
				props.insetTop = 5;
				props.insetLeft = 10;
			}
		}
	}

	@Override
	public void addButtons(SegmentedButtonBar buttonBar) {
		if (task.isNew()) {
			Button2 startBtn = new Button2("Start", new SyncLocationStartListener(this));
			startBtn.setStyle(1);
			buttonBar.add(startBtn);
		}
	}


	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public void applyChanges() {
	}
}
