/*
 * Toolbar action: passing false to addOperator makes the builder insert an AND operator.
 */
package unnamed;

final class AndClickListener implements ActionListener2 {

	private ExpressionBuilder editor;

	AndClickListener(ExpressionBuilder editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		editor.addOperator(false);
	}
}
