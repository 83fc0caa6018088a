/*
 * Keeps the apply and ignore buttons enabled only while at least one device is selected; an empty
 * selection disables both.
 */
package unnamed;

final class SelectionChangeListener extends NoOpListener {
	private SshSettingsDialog dialog;
	SelectionChangeListener(SshSettingsDialog dialog) {super(); this.dialog = dialog;}
	@Override
	public final void onAttach(TreeList list, Object obj) {
		boolean hasSelection = list.getSelectedItems().size() > 0;
		dialog.applyButton.setDisabled(!hasSelection);
		dialog.ignoreButton.setDisabled(!hasSelection);
	}

}
