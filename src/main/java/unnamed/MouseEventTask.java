/*
 * Delivers a type 29 mouse event at the canvas's current mouse position, carrying the
 * constructor's code in hoverInterval, to the canvas's handleMouse.
 */
package unnamed;

final class MouseEventTask implements Runnable {

	private int eventCode;
	private WidgetCanvas panel;

	MouseEventTask(final WidgetCanvas panel, final int eventCode) {
		this.panel = panel;
		this.eventCode = eventCode;
	}

	@Override
	public final void run() {
		final MouseClickEvent e1 = new MouseClickEvent();
		e1.eventType = 29;
		e1.hoverInterval = eventCode;
		e1.x = panel.mousePoint.x;
		e1.y = panel.mousePoint.y;
		panel.handleMouse(e1);

	}
}
