package unnamed;

/**
 * Handler for input events.
 */
final class TabbedPanelInputHandler extends TextField {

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
	public final boolean handleClick(BaseEvent event) {
		if (event.eventType == 10) {
			KeyboardEvent kb = (KeyboardEvent)event;
			// Tab
			if (kb.keyCode == 9) {
				// Move focus
				this.moveFocus(panel.getParent(), !kb.shiftDown);
				return true;
			}
		}
		return false;
	}

	@Override
	protected final boolean handleEvent(BaseEvent event) {
		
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
		return super.handleEvent(event);
	}
}
