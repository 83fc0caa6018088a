/*
 * Handles the topology dialog's title-bar action by asking for a Yes/No confirmation. On Yes,
 * CancelTopologyAction reads the builder and dialog fields kept here.
 */
package unnamed;

final class CancelTopologyPrompt implements ActionListener2 {

	CancelTopologyPrompt(TopologyDialogBuilder builder1, Dialog dialog1) {
		builder = builder1;
		dialog = dialog1;
    }

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		Dialog.showConfirmation("Are you sure you want to cancel topology resolution?",
				"Yes", "No", dialog, new CancelTopologyAction(this));
	}

	final Dialog dialog;
	final TopologyDialogBuilder builder;
}
