/*
 * On a window close request, logs, runs the app's onClosing hook, then ends the process with
 * status 0, so onClosing must finish its work before it returns.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
	private AppWindow app;

	WindowCloseListener(AppWindow app) {
		this.app = app;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		AppWindow.logDebug("Client\'s main-window closed, exiting...");
		this.app.onClosing();
		System.exit(0);
	}
}
