package unnamed;

/**
 * Passes key events of the root panel to the controller.
 */
final class ResetPanelListener implements KeyHandler {
	private MainController owner;

	ResetPanelListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final boolean handleKey(KeyboardEvent event) {
		return owner.handleKey(event);
	}
}
