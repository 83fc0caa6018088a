/*
 * Toolbar action that wraps the selected operand in parentheses through the builder's addParens.
 */
package unnamed;

final class ParensClickListener implements ActionListener2 {

	private ExpressionBuilder editor;

	ParensClickListener(final ExpressionBuilder editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		editor.addParens();
	}
}
