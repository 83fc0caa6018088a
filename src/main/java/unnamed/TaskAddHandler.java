/*
 * Handles the editor's Add action by opening the task type dialog for the editor's template root.
 */
package unnamed;

final class TaskAddHandler implements ActionListener2 {

	final TaskTemplateEditor editor;

	TaskAddHandler(final TaskTemplateEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		new TaskCreateAction(this, this.editor.getRootNode()).show(this.editor);
	}
}
