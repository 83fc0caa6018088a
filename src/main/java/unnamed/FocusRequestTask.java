/*
 * Runnable that asks the OpenGL canvas for keyboard focus when it runs.
 */
package unnamed;

import javax.media.opengl.awt.GLCanvas;

final class FocusRequestTask implements Runnable {
	private GLCanvas canvas;

	FocusRequestTask(AppWindow app, GLCanvas glCanvas) {
		this.canvas = glCanvas;
	}

	@Override
	public final void run() {
		this.canvas.requestFocus();
	}
}
