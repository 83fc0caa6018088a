/*
 * Hosts a widget tree on a JOGL GLCanvas inside an AWT Frame, routing input from the four listener
 * classes into focus, capture, hover and overlay handling and painting through display. Shared
 * state is focusedWidget for keys, captureWidget which takes every mouse event while set,
 * hoverWidget, and rootWidget2, an overlay closed by a mouse-down or a child added outside it, or
 * by any move when it is a ModalWidget. display sets GL up, lays out when needsRedraw or
 * rootChanged is set, paints background, tree and rootWidget, then either advances an Alt-started
 * benchmark or runs the frame callback and keeps a repaint animation alive while
 * TextureCache.animated is set. Posted runnables reach the AWT event queue wrapped in
 * InvokeLaterTask.
 */
package unnamed;

import com.jogamp.opengl.util.Animator;
import com.jogamp.opengl.util.gl2.GLUT;
import com.alvavia.lib.glwidgets.Point;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.awt.GLCanvas;

public final class WidgetCanvas extends Container2 implements TaskRunner {
	private static boolean debugFlag = false;
	private static boolean verboseFlag = false;
	/**
	 * Milliseconds a benchmark runs, compared against System.currentTimeMillis differences in
	 * display.
	 */
	static long benchmarkDuration = 2000;
	/**
	 * Milliseconds between FPS samples while benchmarking.
	 */
	static long fpsSampleInterval = 250;
	/**
	 * Side length in pixels of the FPS square drawn by drawFpsOverlay.
	 */
	private static int swatchSize = 30;
	protected static int defaultAlpha = 100;
	private static boolean traceFlag = false;
	protected GLCanvas canvas;
	Widget focusedWidget = null;
	private Widget captureWidget;
	GLColor frontShade = null;
	GLColor backShade = null;
	private Widget pendingWidget = null;
	private Widget rootWidget2;
	int frameCount = 0;
	long benchmarkStart;
	long lastSampleTime;
	int lastSampleFrames;
	/**
	 * Holds the millisecond remainder at construction until a benchmark sample replaces it.
	 */
	String fpsText = "" + System.currentTimeMillis() % 1000;
	protected boolean benchmarkReady = false;
	int benchmarkFrames;
	Animator animator;
	boolean benchmarking;
	private GLUT textRenderer = new GLUT();
	boolean showFpsPending;
	private boolean rootChanged;
	boolean needsLayout = false;
	private boolean needsBlendCheck = true;
	boolean hasOverlay;
	Runnable frameCallback;
	protected long frameTimeMs;
	private boolean glInitialized;
	private Frame frame;
	private Widget hoverWidget;
	private boolean vsync = false;
	protected Thread renderThread;
	protected Point mousePoint;
	/**
	 * Starts at -1 so the first onStateChanged call always sets a cursor.
	 */
	private int cursorType = -1;
	Canvas painter;
	protected boolean showDebug = false;
	boolean isWindows = SharedUtils.isWindows();
	protected boolean isMac = SharedUtils.isMac();

	/**
	 * Consulted in insertion order by CanvasKeyListener.keyPressed; handleAction appends, and a
	 * filter added twice is asked twice.
	 */
	List<KeyEventFilter> keyHandlers = new ArrayList<KeyEventFilter>();
	static long appStartTime;
	public static long glInitTime;
	AnimationListener benchmarkTask;
	private MouseClickEvent lastMouseEvent;
	private Widget tooltipWidget;
	public ErrorHandler2 exceptionHandler;
	/**
	 * Time and button of the previous release, read and updated by CanvasMouseListener to detect
	 * quick repeats.
	 */
	long lastReleaseTime = 0;
	int lastButton = -1;
	static final int[] sizeSteps = { 50, 200, 400, 600 };

	/**
	 * Records appStartTime for TextureCache.frameCounter and registers all input and GL listeners
	 * on the canvas.
	 */
	public WidgetCanvas(GLCanvas canvas, Frame frame) {
		SharedUtils.isLinux();
		this.appStartTime = System.currentTimeMillis();
		this.canvas = canvas;
		this.frame = frame;

		String property;

		if (System.getProperties().containsKey("os.name"))
			property = (String) System.getProperties().get("os.name");
		else {
			property = (String) System.getProperties().get("ubnt.os.name");
		}

		// Field initializers run before this body, so this replaces the SharedUtils value with one
		// read from the os.name property.
		isMac = property.toLowerCase().startsWith("mac");

		registerListeners();
	}

	private void registerListeners() {
		this.canvas.addKeyListener(new CanvasKeyListener(this));
		this.canvas.addMouseListener(new CanvasMouseListener(this));
		this.canvas.addMouseMotionListener(new CanvasMotionListener(this));
		this.canvas.addMouseWheelListener(new CanvasWheelListener(this));
		this.canvas.addGLEventListener(new GlRenderListener(this));
	}

	public final GLCanvas getCanvas2() {
		return canvas;
	}

	/**
	 * Logs the exception between banner lines, then forwards it to exceptionHandler when one is set;
	 * input listeners call this instead of letting the exception reach AWT.
	 */
	public final void handleError(Throwable e) {
		String LINE = "\n\n";
		Loggers.libraryLog.error("======================================" + LINE);
		Loggers.libraryLog.error("[CANVAS EX]", e);
		Loggers.libraryLog.error("======================================" + LINE);
		if (exceptionHandler != null) {
			exceptionHandler.onError(e);
		}
	}

	@Override
    protected final Widget onGetOverlayWidget() {
		return rootWidget2;
	}

	@Override
    protected final Canvas onGetCanvas() {
		return painter;
	}

	@Override
    protected final void onAddOverlayWidget(Widget rootWidget2) {
		// The old overlay is marked removed, and capture is dropped if it held it, so mouse events
		// stop going to a detached widget; passing null only removes the overlay.
		if (this.rootWidget2 != null) {
			Widget previous = this.rootWidget2;

			previous.markRemoved();

			if (captureWidget == this.rootWidget2) {
				captureWidget = null;
			}
		}

		this.rootWidget2 = rootWidget2;

		if (rootWidget2 != null) {
			this.rootWidget2.setParent(this);
		}
	}

	@Override
    protected final Widget getTopWidget() {
		return captureWidget;
	}

	@Override
    protected final void onAttachWidget(Widget widget) {
		captureWidget = widget;
	}

	/**
	 * Capture is cleared even when another widget releases it, after logging a warning.
	 */
	@Override
    protected final void onDetach(Widget widget) {
		if (widget != captureWidget) {
			String message = "mosue caputre was originally set to widget " + captureWidget + ", but released for "
			        + widget;

			log("\n\n WARNING:: " + message + "\n\n");
		}

		captureWidget = null;
	}

	@Override
    public final void draw(Canvas painter) {
		if (needsRedraw) {
			log("pending...");
		}

		super.draw(painter);

		// Skipped when the overlay is rootWidget itself, since display draws rootWidget separately
		// after this.
		if ((rootWidget2 != null) && (rootWidget2 != rootWidget)) {
			rootWidget2.draw(painter);
		}
	}

	@Override
    protected final void onStateChanged(int cursorType) {
		// Repeated calls with the same code skip setCursor. Codes 1 to 7 map to AWT cursors; any
		// other value, including negatives, gives the default cursor.
		if (this.cursorType == cursorType)
			return;

		int cursor;

		switch (cursorType) {
		case 1:
			cursor = Cursor.HAND_CURSOR;
			break;
		case 2:
			cursor = Cursor.N_RESIZE_CURSOR;
			break;
		case 3:
			cursor = Cursor.W_RESIZE_CURSOR;
			break;
		case 4:
			cursor = Cursor.WAIT_CURSOR;
			break;
		case 5:
			cursor = Cursor.TEXT_CURSOR;
			break;
		case 6:
			cursor = Cursor.CROSSHAIR_CURSOR;
			break;
		case 7:
			cursor = Cursor.NW_RESIZE_CURSOR;
			break;
		default:
			cursor = Cursor.DEFAULT_CURSOR;
			break;
		}

		frame.setCursor(Cursor.getPredefinedCursor(cursor));

		this.cursorType = cursorType;
	}

	void initGl(GLAutoDrawable drawable) {
		// The hover thread is created once and reused; the input listeners interrupt it after each
		// event.
		if (renderThread == null) {
			renderThread = new Thread(new HooverDetector(this));
			renderThread.start();
		}

		GL2 gl = drawable.getGL().getGL2();

		gl.glShadeModel(GL2.GL_FLAT);

		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		// Origin at bottom-left with one unit per surface pixel, y growing upward.
		gl.glOrtho(0, drawable.getSurfaceWidth(), 0, drawable.getSurfaceHeight(), -1, 1);

		gl.glDisable(GL2.GL_LINE_SMOOTH);
		gl.glDisable(GL2.GL_LIGHTING);

		gl.glTexEnvf(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE, GL2.GL_MODULATE);

		if (needsBlendCheck) {
			gl.isExtensionAvailable("GL_EXT_blend_func_separate");
			needsBlendCheck = false;
		}

		gl.glEnable(GL2.GL_BLEND);
		// Source colour is added unscaled, so colours are expected premultiplied by alpha.
		gl.glBlendFunc(GL2.GL_ONE, GL2.GL_ONE_MINUS_SRC_ALPHA);

		gl.glColor4f(1, 1, 1, 1);

		gl.glDisable(GL2.GL_SCISSOR_TEST);

		gl.glDisable(GL2.GL_DEPTH_TEST);

		// Runs on every frame, so a change made through onCaptureChanged takes effect on the next
		// display.
		if (vsync) {
			gl.setSwapInterval(1);
		} else {
			gl.setSwapInterval(0);
		}

		setupPainter(gl);
	}

	private void setupPainter(GL2 gl) {
		// glInitialized guards Canvas.initPainter so it runs once per canvas even though initGl
		// and display both call this.
		if (!glInitialized) {
			glInitialized = true;
			Canvas.initPainter(gl);
		}
	}

	public final void startBenchmark() {
		log("starting benchmark");
		benchmarkStart = System.currentTimeMillis();
		benchmarkFrames = 0;
		lastSampleTime = benchmarkStart;
		lastSampleFrames = benchmarkFrames;
		fpsText = "";

		benchmarking = true;

		// The Animator is built once and reused; display stops it once benchmarkDuration has
		// passed.
		if (animator == null) {
			animator = new Animator(canvas);
			animator.setRunAsFastAsPossible(true);
		}

		animator.start();
	}

	private static String computeFps(long start, long end, int frames) {
		// Example: 130 frames over 260 ms gives 130 / 260 * 1000 = 500.
		int fps = (int) ((double) frames / (end - start) * 1000.0);

		return "" + fps;
	}

	@Override
    public final void onPostRunnable(Runnable runnable) {
		// Holds a single callback, replacing any earlier one; display runs it after each frame
		// outside a benchmark.
		frameCallback = runnable;
	}

	private void drawFpsOverlay(GL2 gl) {
		gl.glColor3f(1, 1, 1);
		gl.glBegin(GL2.GL_QUADS);

		// The square's x equals the frame count, so it moves one pixel right per benchmark frame;
		// with the y-up projection it sits swatchSize below the top edge.
		int left = benchmarkFrames;
		int right = left + swatchSize;
		int top = bounds.height - swatchSize;
		int bottom = top - swatchSize;

		gl.glVertex2i(left, top);
		gl.glVertex2i(right, top);
		gl.glVertex2i(right, bottom);
		gl.glVertex2i(left, bottom);

		gl.glEnd();

		gl.glColor3f(0, 0, 0);
		gl.glRasterPos2i(left + 5, top - 20);

		textRenderer.glutBitmapString(GLUT.BITMAP_HELVETICA_12, fpsText);
	}

	@Override
    public final void onRootChanged() {
		rootChanged = true;
	}

	private void drawWidgets(Canvas painter) {
		// tooltipWidget is reset each pass and ends as the last widget visited, in depth-first
		// order, whose bounds contain the latest mouse point.
		tooltipWidget = null;
		painter.push();

		for (Widget widget : children) {
			if (widget.isVisible()) {
				GLColor color = GLColor.RED;
				drawWidgetTree(widget, painter, color);
			}
		}

		if (tooltipWidget != null) {
			painter.pop();
			painter.enable(2);
			painter.setColor(GLColor.WHITE);

			Bounds area = tooltipWidget.getBounds();

			painter.drawRect(area);
			painter.setLineWidth(3);

			String text = tooltipWidget.toString();

			Size textSize = painter.measureText(text);

			int x = area.left + 5;
			int y = area.top + 5;

			// Keeps the label inside the right edge. Example: right edge 800, area.left 760, text
			// width 100 gives x 765, and 865 > 800 moves x to 700.
			if (x + textSize.width > bounds.getRight()) {
				x = bounds.getRight() - textSize.width;
			}

			painter.fillRect(x - 1, y - 1, textSize.width + 2, textSize.height + 2);

			painter.setColor(GLColor.BLACK);
			painter.drawText(text, x, y);

			painter.enable(1);
		}

		painter.pop();
	}

	private void drawWidgetTree(Widget widget, Canvas painter, GLColor color) {
		if (!widget.isVisible()) return;

		Bounds area = widget.bounds;

		if (area != null) {
			if (lastMouseEvent != null) {
				if (area.contains(lastMouseEvent.position())) {
					tooltipWidget = widget;
				}
			}

			painter.setColor(color);
			painter.drawRect(area);
		}

		// Outline colour alternates red and blue per depth; widgets with null bounds get no
		// outline but their children are still visited, while invisible ones end the descent.
		if (widget instanceof Container2) {
			Container2 container = (Container2) widget;

			List<Widget> children = container.getChildren();

			for (Widget child : children) {
				GLColor displayColor = ((color == GLColor.RED) ? GLColor.BLUE : GLColor.RED);
				drawWidgetTree(child, painter, displayColor);
			}
		}
	}

	@Override
    public final void layout(Canvas painter) {
		if (bounds == null) {
			bounds = new Bounds();
		}

		// Bounds follow the AWT component size before the tree is laid out; the overlay is then
		// laid out with the same painter.
		Dimension size = canvas.getSize();
		bounds.width = size.width;
		bounds.height = size.height;

		super.layout(painter);

		if (rootWidget2 != null) {
			rootWidget2.layout(painter);
		}
	}

	@Override
    protected final void onChildAdded(Widget widget) {
		// Adding a widget outside the overlay closes the overlay.
		if (rootWidget2 != null) {
			if (!isInRoot(widget)) {
				clearRoot();
			}
		}

		// The added widget takes focus: the previous focus gets onResume and the new one onPause.
		// Re-adding the focused widget changes nothing.
		if (widget != focusedWidget) {
			if (focusedWidget != null) {
				focusedWidget.onResume();
			}

			focusedWidget = widget;
			focusedWidget.onPause();

			canvas.repaint();
		}
	}

	@Override
    protected final void onCaptureChanged(boolean vsync) {
		this.vsync = vsync;
	}

	private void clearRoot() {
		if (rootWidget2 != null) {
			rootWidget2.markRemoved();
			rootWidget2 = null;
			requestRedraw();
		}
	}

	@Override
    public final Widget getFocusedWidget() {
		return focusedWidget;
	}

	@Override
    public final void post(Runnable runnable, boolean delay) {
		// The runnable is first wrapped in ThrottledRunnable and then queued like postRunnable.
		postRunnable(new ThrottledRunnable(this, runnable, delay));
	}

	@Override
    public final void postRunnable(Runnable runnable) {
		EventQueue.invokeLater(new InvokeLaterTask(this, runnable));
	}

	@Override
    protected final void onRedraw() {
		canvas.repaint();
	}

	/** Paints at once instead of waiting for the next repaint. */
	public final void repaintNow() {
		canvas.display();
	}

	final void clearFocusIfRemoved() {
		// Drops focus once the focused widget is flagged removed, so key events never reach it.
		if (focusedWidget != null) {
			if (focusedWidget.removed) {
				focusedWidget = null;
			}
		}
	}

	@Override
    public final void handleAction(KeyEventFilter filter) {
		keyHandlers.add(filter);
	}

	@Override
    public final Widget findTargetAt(Point location) {
		// The overlay is searched first when its bounds contain the point; an overlay with null
		// bounds is skipped and the main tree is searched.
		if (rootWidget2 != null) {
			if (rootWidget2.getBounds() != null) {
				if (rootWidget2.getBounds().contains(location)) {
					return rootWidget2.findTargetAt(location);
				}
			}
		}

		return super.findTargetAt(location);
	}

	void handleMouse(MouseClickEvent event) {
		// Stored before the try, so the debug tooltip follows even events whose handling fails.
		lastMouseEvent = event;

		try {
			mousePoint = new Point(event.x, event.y);

			Point point = new Point(event.x, event.y);
			// While capture is set every event goes to the capturing widget regardless of
			// position.
			Widget widget = (captureWidget != null) ? captureWidget : findTargetAt(point);

			if (widget != null) {
				// Hover change: type 28 goes to the widget left, if any, and type 27 to the one
				// entered, before the original event is dispatched.
				if (hoverWidget != widget) {
					if (hoverWidget != null) {
						MouseClickEvent hoverEvent = copyMouseEvent(event, 28);
						hoverWidget.handleEvent(hoverEvent);
					}

					MouseClickEvent enterEvent = copyMouseEvent(event, 27);
					widget.handleEvent(enterEvent);
				}

				// mouse down outside the overlay closes it
				if (event.eventType == 20) {
					// The overlay closes before dispatch, so the pressed widget still receives the
					// type 20 event.
					if (!isInRoot(widget)) {
						clearRoot();
					}
				}

				widget.dispatchEvent(event);

				// Updated only after dispatch, so the next event compares against the widget that
				// received this one.
				hoverWidget = widget;
			} else {
				if (hoverWidget != null) {
					MouseClickEvent exitEvent = copyMouseEvent(event, 28);
					hoverWidget.handleEvent(exitEvent);
				}

				hoverWidget = null;
			}

			// A modal overlay is closed as soon as the mouse moves
			if (rootWidget2 instanceof ModalWidget) {
				if (event.eventType == 21) {
					addOverlayWidget(null);
					requestRedraw();
				}
			}

			// Presses and releases always redraw; moves redraw only while the debug view is on, so
			// its outlines and tooltip follow the pointer.
			if (showDebug || (event.eventType == 20) || (event.eventType == 22)) {
				requestRedraw();
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	private boolean isInRoot(Widget widget2) {
		if (rootWidget2 == null) return false;

		Widget widget = widget2;

		// Walks the parent chain upward. Example: a button in a panel in the overlay reaches
		// rootWidget2 in two steps and returns true.
		while (widget != null) {
			if (widget == rootWidget2) {
				return true;
			}

			widget = widget.parent;
		}

		return false;
	}

	private static MouseClickEvent copyMouseEvent(MouseClickEvent event, int eventType) {
		MouseClickEvent copy = new MouseClickEvent();

		copy.eventType = eventType;
		copy.altDown = event.altDown;
		copy.ctrlDown = event.ctrlDown;
		copy.shiftDown = event.shiftDown;
		copy.x = event.x;
		copy.y = event.y;
		copy.button = event.button;

		return copy;
	}

	static MouseClickEvent toMouseInfo(MouseEvent event, int eventType) {
		MouseClickEvent mouseInfo = new MouseClickEvent();

		mouseInfo.altDown = event.isAltDown();
		mouseInfo.ctrlDown = event.isControlDown();
		mouseInfo.shiftDown = event.isShiftDown();
		mouseInfo.x = event.getX();
		mouseInfo.y = event.getY();
		mouseInfo.eventType = eventType;
		mouseInfo.button = event.getButton();

		return mouseInfo;
	}

	KeyboardEvent toKeyInfo(KeyEvent pressed, int eventType) {
		KeyboardEvent event = new KeyboardEvent();

		event.eventType = eventType;
		event.keyCode = pressed.getKeyCode();
		event.keyChar = pressed.getKeyChar();
		event.altDown = pressed.isAltDown();
		event.shiftDown = pressed.isShiftDown();
		event.ctrlDown = pressed.isControlDown();
		event.exModifiers = pressed.getModifiersEx();

		// On a Mac, a key among X, C, A, V, Z with the extended modifiers exactly 256 and neither
		// shift nor ctrl set gets ctrlDown forced true, so widgets checking ctrlDown see these
		// shortcuts; any additional modifier bit skips the remap.
		if (isMac) {
			if ((event.exModifiers == 256)
			        && (((event.keyCode == KeyEvent.VK_X) || (event.keyCode == KeyEvent.VK_C)
			                || (event.keyCode == KeyEvent.VK_A) || (event.keyCode == KeyEvent.VK_V) || (event.keyCode == KeyEvent.VK_Z)))) {
				if (!event.shiftDown && !event.ctrlDown) {
					event.ctrlDown = true;
				}
			}
		}

		return event;
	}

	public final void setFrontShade(GLColor color) {
		this.frontShade = color;
	}

	public final void setBackShade(GLColor color) {
		this.backShade = color;
	}

	public final Frame getFrame() {
		return frame;
	}

	void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		// The new size replaces the bounds; the x and y offsets are ignored.
		bounds = new Bounds(0, 0, width, height);
		invalidate();
	}

	void display(GLAutoDrawable drawable) {
		drawable.getSurfaceWidth();
		drawable.getSurfaceHeight();
		// Overwritten at the start of every frame.
		glInitTime = System.currentTimeMillis();

		GL2 gl = drawable.getGL().getGL2();

		// Covers a frame drawn before any reshape has set bounds.
		if (bounds == null) {
			bounds = new Bounds(0, 0, drawable.getSurfaceWidth(), drawable.getSurfaceHeight());
		}

		setupPainter(gl);
		Canvas.setCurrentContext(drawable.getContext());
		// Runs its check once per process, since Canvas.glChecked is static.
		checkPbufferSupport(drawable);

		System.currentTimeMillis();
		if (frameCount == 0) {
			System.currentTimeMillis();
		}
		frameCount++;

		// Swap interval is dropped to 0 on the first benchmark frame.
		if (benchmarking && benchmarkFrames == 0) {
			gl.setSwapInterval(0);
		}

		initGl(drawable);

		// Milliseconds since construction, giving drawing code a frame clock.
		TextureCache.frameCounter = (int) (System.currentTimeMillis() - appStartTime);
		// Reset each frame; drawing code may set it, and it is read after drawing to decide
		// whether the repaint animation continues.
		TextureCache.animated = false;

		// This Canvas serves layout, rootWidget and the debug view; a second one below draws the
		// background and the main tree.
		Canvas current = new Canvas(drawable.getContext(), gl, bounds.width, bounds.height);
		painter = current;

		// relayout() marks the root changed, so the whole tree is laid out again.
		if (needsRedraw || rootChanged) {
			layout(current);
			needsRedraw = false;
			rootChanged = false;
		}

		hasOverlay = rootWidget != null;

		Canvas scene = new Canvas(drawable.getContext(), gl, bounds.width, bounds.height);

		if (backShade != null) {
			// reset the alpha channel before painting the background
			GL2 sceneGl = scene.gl;
			// RGB is cleared to black first, then only the alpha channel is written to 0, leaving
			// black with zero alpha under the gradient.
			scene.clear(0, 0, 0, 1);
			sceneGl.glColorMask(false, false, false, true);
			scene.clear(0, 0, 0, 0);
			sceneGl.glColorMask(true, true, true, true);
			scene.gl.glFlush();

			scene.fillGradient(bounds, backShade, frontShade);
		}

		draw(scene);
		needsLayout = false;

		// rootWidget is drawn last, on top of everything, after its parent's decorator, when there
		// is one, has decorated it.
		if (rootWidget != null) {
			WidgetDecorator decorator = rootWidget.getParent().getDecorator();

			if (decorator != null) {
				ArrayList<Widget> widgets = new ArrayList<Widget>();
				widgets.add(rootWidget);
				decorator.decorate(current, widgets);
			}

			rootWidget.draw(current);
		}

		System.currentTimeMillis();

		if (benchmarking) {
			benchmarkFrames++;

			long now = System.currentTimeMillis();

			// Example: 130 frames in a 260 ms sample exceeds the 250 ms interval and sets fpsText
			// to 500.
			if (now - lastSampleTime > fpsSampleInterval) {
				fpsText = computeFps(lastSampleTime, now, benchmarkFrames - lastSampleFrames);
				lastSampleFrames = benchmarkFrames;
				lastSampleTime = now;
			}

			// Inside the benchmark window the frame returns here, skipping the frame callback,
			// animation upkeep and the debug view.
			if (now - benchmarkStart <= benchmarkDuration) {
				drawFpsOverlay(gl);
				return;
			}

			// The final figure covers the whole run; showFpsPending makes the next normal frame
			// draw it once.
			fpsText = computeFps(benchmarkStart, System.currentTimeMillis(), benchmarkFrames);
			log("\n ====== overall benchmark FPS: " + fpsText + " =========\n");
			benchmarking = false;
			animator.stop();
			showFpsPending = true;
			requestRedraw();
		} else {
			if (showFpsPending) {
				drawFpsOverlay(gl);
				showFpsPending = false;
			}

			if (frameCallback != null) {
				frameCallback.run();
			}

			// keep repainting while animations are running
			if (TextureCache.animated) {
				// One repaint task every 25 ms while TextureCache.animated stays true; it is
				// cancelled on the first frame where it is false.
				if (benchmarkTask == null) {
					RepaintAnimation animation = new RepaintAnimation(this);
					benchmarkTask = animation;
					Animator2.startAnimation(animation, 100000000000L, 25L);
				}
			} else if (benchmarkTask != null) {
				Animator2.removeAnimation(benchmarkTask);
				benchmarkTask = null;
			}

			if (showDebug) {
				drawWidgets(current);
			}
		}
	}

	private void checkPbufferSupport(GLAutoDrawable drawable) {
		if (!Canvas.glChecked) {
			log("\n\n== GL initialization: is windows " + isWindows + " ==");
			Canvas.glChecked = true;
			Canvas.pbufferAvailable = false;

			// On Windows a 16 by 16 pbuffer is tried and the drawable's context is made current
			// again; any failure leaves pbufferAvailable false.
			if (isWindows) {
				try {
					Canvas pbuffer = Canvas.createPbuffer(16, 16);
					pbuffer.makeCurrent();
					Canvas.pbufferAvailable = true;
					drawable.getContext().makeCurrent();
					log("Pbuffer is available");
				} catch (Throwable e) {
					log("Pbuffer is not available");
				}
			} else {
				log("no PBUFFER for non-windows platforms");
			}
		}
	}

	void scheduleHoverCheck(int delay) {
		// Nothing is scheduled before handleMouse has recorded a mouse point.
		if (mousePoint != null) {
			postRunnable(new MouseEventTask(this, delay));
		}
	}
}
