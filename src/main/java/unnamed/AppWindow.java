/*
 * Builds and shows the application's top-level AWT frame holding an OpenGL canvas wrapped in a
 * WidgetCanvas, then hands control to a subclass through initialize(). start() sets the look and
 * feel, creates the frame, canvas and renderer, and routes Animator2 task batches through a
 * RenderHook. Only after that does it size and show the window. The static fields act as shared
 * window settings that start() reads, so they must be set before it is called.
 */
package unnamed;

import java.awt.Frame;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLCanvas;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public abstract class AppWindow {
	protected WidgetCanvas renderer;
	private static GLColor darkGray = new GLColor(0.3F, 0.3F, 0.3F);

	static {
		new GLColor(0.6F, 0.6F, 0.6F);
	}

	private static GLColor lightGray = new GLColor(0.92F, 0.92F, 0.92F);
	private boolean started = false;
	public static int windowWidth = 830;
	public static int windowHeight = 890;
	public static int windowX = 27;
	public static int windowY = 0;
	public static String title = "Test";
	public static boolean maximized = false;
	public Frame frame;

	/**
	 * Subclass hook called inside start() after the renderer exists and its bounds are set, but
	 * before the frame is sized and shown.
	 */
	public abstract void initialize();

	public void onClosing() {
	}

	public void logInfo(String message) {
		Loggers.libraryLog.info(message);
	}

	/**
	 * Needs the renderer that start() creates; calling it earlier fails on the null field.
	 */
	public final void applyColors() {
		this.renderer.setBackShade(darkGray);
		this.renderer.setFrontShade(lightGray);
	}

	public final void start(String windowTitle) {
		title = windowTitle;

		try {
			try {
				// These properties take effect only if set before AWT creates its first component,
				// which is why they come before the Frame.
				System.setProperty("apple.laf.useScreenMenuBar", "true");
				System.setProperty("com.apple.mrj.application.apple.menu.about.name", title);
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (ClassNotFoundException ex) {
				System.out.println("ClassNotFoundException: " + ex.getMessage());
			} catch (InstantiationException ex) {
				System.out.println("InstantiationException: " + ex.getMessage());
			} catch (IllegalAccessException ex) {
				System.out.println("IllegalAccessException: " + ex.getMessage());
			} catch (UnsupportedLookAndFeelException ex) {
				System.out.println("UnsupportedLookAndFeelException: " + ex.getMessage());
			}

			this.frame = new Frame(title);
			this.frame.setFocusTraversalKeysEnabled(false);
			this.frame.addWindowListener(new WindowCloseListener(this));
			GLCapabilities capabilities = new GLCapabilities(GLProfile.getDefault());
			// Requests 8 bits for each RGBA channel and a 24-bit depth buffer.
			capabilities.setAlphaBits(8);
			capabilities.setRedBits(8);
			capabilities.setGreenBits(8);
			capabilities.setBlueBits(8);
			capabilities.setDepthBits(24);
			GLCanvas canvas;
			(canvas = new GLCanvas(capabilities)).setFocusable(true);
			canvas.setFocusTraversalKeysEnabled(false);
			this.frame.add(canvas);
			this.renderer = new WidgetCanvas(canvas, this.frame);
			this.renderer.setLayout(new AttachmentLayout());
			RenderHook r = new RenderHook(this, canvas);
			// Every task batch the animator dispatches is now posted to this window's renderer.
			Animator2.getInstance().handler = r;
			this.renderer.applyBounds(new Bounds(0, 0, windowWidth, windowHeight));
			this.initialize();
			this.frame.setSize(windowWidth, windowHeight);
			this.frame.setLocation(windowX, windowY);
			// State 6 is Frame.MAXIMIZED_BOTH, the sum of horizontal 2 and vertical 4.
			if(maximized) this.frame.setExtendedState(6);

			this.frame.setVisible(true);
			// Posted through the renderer so focus is requested after the frame has become
			// visible.
			this.renderer.postRunnable(new FocusRequestTask(this, canvas));
		} catch (Throwable t) {
			t.printStackTrace();
			logDebug("Got ex: " + t);
			System.exit(0);
		}

	}

	public final WidgetCanvas getRenderer() {
		return this.renderer;
	}

	protected static void logDebug(String message) {
		Loggers.libraryLog.debug(message);
	}
}
