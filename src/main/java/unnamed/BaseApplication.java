package unnamed;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Window of a client application: the subclass sets title and frame geometry, then start() opens
 * the window and calls onStart(); closing the window calls logout().
 */
public abstract class BaseApplication extends AppWindow implements CanvasProvider {
	protected int offsetX;
	protected int offsetY;
	protected int frameWidth;
	protected int frameHeight;
	/** Maximizes the window instead of using frameWidth and frameHeight. */
	protected boolean autoSize;

	public abstract void onStart();

	public abstract void logout();

	protected abstract void logLine(String msg);

	public final void start() {
		windowX = offsetX;
		windowY = offsetY;
		windowWidth = frameWidth;
		windowHeight = frameHeight;
		maximized = autoSize;
		start(title);
	}

	@Override
	public final void initialize() {
		onStart();
	}

	@Override
	public final void onClosing() {
		logout();
	}

	@Override
	public final WidgetCanvas getCanvas() {
		return renderer;
	}

	/** Sends java.util.logging output (JOGL, Jersey) to logLine instead of the console. */
	protected final void installLogHandler() {
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) {
			root.removeHandler(h);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				logLine(r.getLevel() + " " + r.getLoggerName() + ": " + r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}
}
