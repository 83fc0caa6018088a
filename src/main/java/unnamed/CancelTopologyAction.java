/*
 * Runs when the topology cancel confirmation is accepted: it tells the controller to skip
 * authentication for the builder's snapshot, then closes the topology dialog.
 */
package unnamed;

final class CancelTopologyAction implements ActionListener2 {

	CancelTopologyAction(CancelTopologyPrompt prompt1) {
		prompt = prompt1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		MainController2.skipAuthentication(prompt.builder.controller,
				prompt.builder.snapshot);
		prompt.dialog.close();
	}

	private CancelTopologyPrompt prompt;
}
