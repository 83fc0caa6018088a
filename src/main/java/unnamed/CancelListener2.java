/*
 * Handles a button action by asking the owning relocation dialog to confirm its choice, with
 * showOnMap set to false.
 */
package unnamed;

final class CancelListener2 implements ActionListener2 {
	private RelocateDialog owner;

	CancelListener2(RelocateDialog owner2) {
		this.owner = owner2;
	}

	@Override
	public final void onAction(ActionEvent2 e) {
		owner.confirmRelocation(false);
	}
}
