/*
 * Toolbar action: passing true to addOperator makes the builder insert an OR operator.
 */
package unnamed;

final class OrClickListener implements ActionListener2 {

	private ExpressionBuilder editor;

	OrClickListener(final ExpressionBuilder editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		editor.addOperator(true);
	}
}
