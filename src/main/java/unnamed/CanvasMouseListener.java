/*
 * Passes presses and releases to WidgetCanvas.handleMouse and builds extra click events from
 * release timing, interrupting the owner's render thread after each forwarded event. Exits,
 * entries and AWT clicks are ignored.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class CanvasMouseListener implements MouseListener {
	private WidgetCanvas owner;

    CanvasMouseListener(WidgetCanvas owner) {
		this.owner = owner;
	}

	@Override
    public final void mouseReleased(MouseEvent e) {
		long time = System.currentTimeMillis();
		long deltaTime = time - owner.lastReleaseTime;
		owner.lastReleaseTime = time;

		// True when this release uses the same button as the previous one; lastButton starts at -1
		// and lastReleaseTime at 0, so the first release never counts.
		boolean multiClick = owner.lastButton == e.getButton();

		owner.lastButton = e.getButton();

		Widget.log("MOUSE:: released, cc " + e.getClickCount() + " delta " + deltaTime);

		boolean isMac = owner.isMac;

		owner.handleMouse(WidgetCanvas.toMouseInfo(e, 22));
		if (owner.renderThread != null) {
			owner.renderThread.interrupt();
		}

		// a quick second release of the same button counts as a click
		if ((deltaTime < 250) && multiClick) {
			// Example: button 1 released at 1000 ms and again at 1200 ms gives delta 200, so the
			// second release sends type 26 after its type 22.
			owner.handleMouse(WidgetCanvas.toMouseInfo(e, 26));

			if (owner.renderThread != null) {
				owner.renderThread.interrupt();
			}
		}
	}

	@Override
    public final void mousePressed(MouseEvent e) {
		// Only the first press of an AWT multi-click run is forwarded; presses with a higher click
		// count are dropped.
		if (e.getClickCount() == 1) {
			owner.handleMouse(WidgetCanvas.toMouseInfo(e, 20));

			if (owner.renderThread != null) {
				owner.renderThread.interrupt();
			}
		}
	}

	@Override
    public final void mouseExited(MouseEvent e) {
	}

	@Override
    public final void mouseEntered(MouseEvent e) {
	}

	@Override
    public final void mouseClicked(MouseEvent e) {
	}
}
