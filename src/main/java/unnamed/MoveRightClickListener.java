/*
 * Arrow button action: applyEnabled(false) moves the builder's selection to the next non-operator
 * node.
 */
package unnamed;

final class MoveRightClickListener implements ActionListener2 {

	private ExpressionBuilder editor;

	MoveRightClickListener(final ExpressionBuilder editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		editor.applyEnabled(false);
	}
}
