/*
 * A task type dialog that creates a task template of the chosen class and opens it for editing if
 * the session permits it.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

final class TaskCreateAction extends TaskTypeDialog {

	private TaskAddHandler handler;

	TaskCreateAction(final TaskAddHandler taskAddHandler, final Node node) {
		super(node);
		this.handler = taskAddHandler;
	}

	@Override
	public final void createTask() {
		if (this.typeBox.getSelectedValue() == null) {
			Dialog.showErrorMessage("Please, select task type", this);
			// With no type chosen, the dialog stays open so the user can pick one.
			return;
		}
		final TaskBase task = (TaskBase) MainController.newInstance((Class) this.typeBox.getSelectedValue());
		task.initTaskTemplate(MainController.getCurrentClient());
		if (task.hasPermission(1, this.handler.editor.session)) {
			this.handler.editor.openEditDialog(task, this.handler.editor.getRootNode(), false);
		} else {
			Dialog.showErrorMessage("Insufficient privileges to perform this operation", this.handler.editor);
		}
		// Closes after both outcomes, whether the edit dialog opened or access was denied.
		close();
	}
}
