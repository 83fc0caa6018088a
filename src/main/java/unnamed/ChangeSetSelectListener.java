/*
 * Each onAttach callback from the changes table refills the panel's attribute list and device
 * table for the focused change set, then invalidates the panel.
 */
package unnamed;

final class ChangeSetSelectListener extends NoOpListener {
	private ConfigChangesPanel panel;
	
	ChangeSetSelectListener(ConfigChangesPanel s) {
		panel = s;
	}
	
	@Override
	public final void onAttach(final TreeList source, final Object currentSelection) {
		panel.populateDevices();
		panel.invalidate();
	}
}
