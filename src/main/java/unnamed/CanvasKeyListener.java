/*
 * Turns AWT key events on the GL canvas into KeyboardEvent objects for the WidgetCanvas owner.
 * Typed and released keys go straight to the focused widget, while pressed keys first pass the Alt
 * shortcuts and then the owner's key filters. Each path first drops focus from a removed widget,
 * and exceptions go to handleError instead of back to AWT.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

final class CanvasKeyListener implements KeyListener {
	private WidgetCanvas owner;

    CanvasKeyListener(WidgetCanvas owner) {
		this.owner = owner;
	}

	@Override
    public final void keyTyped(KeyEvent e) {
		try {
			owner.clearFocusIfRemoved();

			if (owner.focusedWidget != null) {
				// Typed keys are sent as type 12; with no focused widget the event is dropped.
				owner.focusedWidget.dispatchEvent(owner.toKeyInfo(e, 12));
			}
		} catch (Throwable ex) {
			owner.handleError(ex);
		}

		// Alt+J is checked after dispatch and outside the try, so it ends the process even when
		// the widget threw.
		char charValue = e.getKeyChar();
		if ((charValue == 'j') && e.isAltDown()) {
			Widget.log("exiting...");
			System.exit(0);
		}
	}

	@Override
    public final void keyPressed(KeyEvent event) {
		char charValue = event.getKeyChar();

		// Alt shortcuts are handled before filters and widgets and are never passed on.
		if (event.isAltDown()) {
			if ((charValue == '{') || (charValue == '[')) {
				owner.benchmarkReady = false;
				owner.startBenchmark();
				return;
			}

			if (charValue == 's') {
				owner.showDebug = !owner.showDebug;
				owner.requestRedraw();
				return;
			}
		}

		try {
			owner.clearFocusIfRemoved();

			KeyboardEvent keyInfo = owner.toKeyInfo(event, 10);
			Iterator<KeyEventFilter> iterator = owner.keyHandlers.iterator();
			KeyEventFilter filter;

			// Filters run in insertion order, and the first whose acceptKeyEvent returns true ends
			// the method, so later filters and the focused widget never see the key. Only when
			// every filter declines does a focused Component get handleClick; dispatchEvent runs
			// when that returns false or the widget is not a Component.
			do {
				if (!iterator.hasNext()) {
					if (owner.focusedWidget == null) return;

					if (owner.focusedWidget instanceof Component) {
						Component component = (Component) owner.focusedWidget;
						if (component.handleClick(keyInfo)) return;
					}

					owner.focusedWidget.dispatchEvent(keyInfo);
					return;
				}
				filter = iterator.next();
			} while (!filter.acceptKeyEvent(keyInfo));
		} catch (Throwable ex) {
			owner.handleError(ex);
		}
	}

	@Override
    public final void keyReleased(KeyEvent e) {
		try {
			owner.clearFocusIfRemoved();

			if (owner.focusedWidget == null) return;

			owner.focusedWidget.dispatchEvent(owner.toKeyInfo(e, 11));
		} catch (Throwable ex) {
			owner.handleError(ex);
		}
	}
}
