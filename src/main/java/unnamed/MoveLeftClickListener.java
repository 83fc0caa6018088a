/*
 * Arrow button action: applyEnabled(true) moves the builder's selection to the previous
 * non-operator node.
 */
package unnamed;

final class MoveLeftClickListener implements ActionListener2 {

	private ExpressionBuilder editor;

	MoveLeftClickListener(final ExpressionBuilder editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		editor.applyEnabled(true);
	}
}
