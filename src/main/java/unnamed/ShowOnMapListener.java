/*
 * Confirms the owner dialog's relocation with showOnMap set to true.
 */
package unnamed;

final class ShowOnMapListener implements ActionListener2 {
	private RelocateDialog owner;

	ShowOnMapListener(RelocateDialog owner2) {
		this.owner = owner2;
	}

	@Override
	public final void onAction(ActionEvent2 e) {
		owner.confirmRelocation(true);
	}
}
