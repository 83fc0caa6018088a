/*
 * Ends the whole JVM with status 0 when the user closes the window it listens to.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Exit-on-close window adapter
 * 
 */
final class ExitOnCloseListener extends WindowAdapter {

	ExitOnCloseListener(JnlpClientFrame owner) {
	}

	@Override
	public final void windowClosing(WindowEvent ev) {
        System.exit(0);
		super.windowClosing(ev);
	}

}
