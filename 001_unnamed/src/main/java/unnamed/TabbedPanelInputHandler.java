package unnamed;

/**
 * Handler for input events.
 */
final class TabbedPanelInputHandler extends PasswordField {

	/**
	 * Target panel.
	 */
	private TabbedPanel panel;

	/**
	 * Attach panel.
	 * @param panel Panel
	 */
	TabbedPanelInputHandler(TabbedPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final boolean filterEvent(BaseEvent event) {
		if (event.eventType == 10) {
			KeyboardEvent kb = (KeyboardEvent)event;
			// Tab
			if (kb.keyCode == 9) {
				// Move focus
				this.transferFocus(panel.getParent(), !kb.shiftDown);
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean processEvent(BaseEvent event) {
		
		// Open popup with arrow
		if (event.eventType == 10) {
			KeyboardEvent kb = (KeyboardEvent)event;
			// The down arrow opens the combo box popup; the key still passes on to normal field
			// handling.
			if (kb.keyCode == 40) {
				panel.content.select();
				panel.content.openPopup();
			}
		}
		return super.processEvent(event);
	}
}
