/*
 * Receives task batches from the animator and posts each batch to the window's renderer as one
 * RepaintTask, which also carries the canvas to repaint.
 */
package unnamed;

import java.util.List;

import javax.media.opengl.awt.GLCanvas;

final class RenderHook implements TaskDispatcher {
	final GLCanvas canvas;
	private AppWindow app;

	RenderHook(AppWindow mainWindow, GLCanvas glCanvas) {
		this.app = mainWindow;
		this.canvas = glCanvas;
	}

	@Override
	public final void dispatch(List<Runnable> tasks) {
		this.app.renderer.postRunnable(new RepaintTask(this, tasks));
	}
}
