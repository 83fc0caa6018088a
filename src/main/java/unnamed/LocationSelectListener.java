/*
 * When the results table reports a selected row, shows that location's name in the owner's message
 * label and requests a repaint.
 */
package unnamed;

final class LocationSelectListener extends NoOpListener {
	private RelocateDialog owner;

	LocationSelectListener(RelocateDialog owner2) {
		this.owner = owner2;
	}

	@Override
	public final void onAttach(TreeList tree, Object selectedItem) {
		NamedLocation loc = (NamedLocation) selectedItem;
		owner.messageLabel.setText(" to: " + loc.displayName);
		owner.invalidate();
	}
}
