/*
 * Switches the owner dialog between address and coordinate modes, rebuilding its whole content to
 * match.
 */
package unnamed;

final class ModeChangeListener implements ActionListener2 {
	private RelocateDialog owner;

	ModeChangeListener(RelocateDialog owner2) {
		this.owner = owner2;
	}

	@Override
	public final void onAction(ActionEvent2 e) {
		owner.mode = owner.modeSelector.getSelectedInteger();
		owner.buildContent();
		owner.invalidate();
	}
}
