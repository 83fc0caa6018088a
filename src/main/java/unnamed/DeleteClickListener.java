/*
 * Toolbar action that removes the selected node through the builder's deleteSelected.
 */
package unnamed;

final class DeleteClickListener implements ActionListener2 {
	private ExpressionBuilder editor;

	DeleteClickListener(final ExpressionBuilder editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		editor.deleteSelected();
	}
}
