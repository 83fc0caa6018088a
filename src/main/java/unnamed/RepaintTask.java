/*
 * Runs a batch of posted tasks in order, then repaints the OpenGL canvas.
 */
package unnamed;

import java.util.List;

final class RepaintTask implements Runnable {
	private List tasks;
	private RenderHook hook;

	RepaintTask(RenderHook hook, List tasks) {
		this.hook = hook;
		this.tasks = tasks;
	}

	@Override
	public final void run() {
		for(Runnable task : (List<Runnable>)this.tasks) {
			task.run();
		}

		// The repaint is skipped until more than 25 ms have passed since WidgetCanvas.glInitTime.
		if(System.currentTimeMillis() - WidgetCanvas.glInitTime > 25L) {
			this.hook.canvas.repaint();
		}

	}
}
