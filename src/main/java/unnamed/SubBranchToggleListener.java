/*
 * Copies the sub-branch selector's boolean choice into the owner dialog's includeSubBranches flag.
 */
package unnamed;

final class SubBranchToggleListener implements ActionListener2 {
	private RelocateDialog owner;

	SubBranchToggleListener(RelocateDialog owner2) {
		this.owner = owner2;
	}

	@Override
	public final void onAction(ActionEvent2 e) {
		owner.includeSubBranches = owner.subBranchSelector.getSelectedBoolean();
	}
}
