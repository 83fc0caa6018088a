/*
 * Forwards OpenGL drawable callbacks to the widget canvas and hands any Throwable they raise to
 * the canvas's handleError instead of letting it escape.
 */
package unnamed;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLCanvas;

final class GlRenderListener implements GLEventListener {

	private WidgetCanvas panel;

	GlRenderListener(final WidgetCanvas panel) {
		this.panel = panel;
	}

	@Override
	public final void reshape(final GLAutoDrawable gLDrawable, final int x,
			final int y, final int width, final int height) {
		try {
			panel.reshape(gLDrawable, x, y, width, height);
		}
		catch (final Throwable e) {
			panel.handleError(e);
		}
	}

	@Override
	public final void init(final GLAutoDrawable gLDrawable) {
		// Initialization uses the canvas's own GLCanvas, not the drawable passed in.
		final GLCanvas canvas = panel.canvas;
		try {
			panel.initGl(canvas);
		}
		catch (final Throwable e) {
			panel.handleError(e);
		}
	}

	@Override
	public final void display(final GLAutoDrawable gLDrawable) {
		try {
			panel.display(gLDrawable);
		}
		catch (final Throwable e) {
			panel.handleError(e);
		}
	}

	/**
	 * Nothing is released when the drawable is disposed.
	 */
	@Override
	public final void dispose(final GLAutoDrawable gLDrawable) {
	}
}
