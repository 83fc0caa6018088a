/*
 * Runs a posted task and routes anything it throws to the owner's handleError, so failures do not
 * escape run.
 */
package unnamed;

final class InvokeLaterTask implements Runnable {
	private Runnable task;
	private WidgetCanvas owner;

    InvokeLaterTask(WidgetCanvas owner, Runnable runnable) {
		this.owner = owner;
		task = runnable;
	}

	@Override
    public final void run() {
		try {
			task.run();
		} catch (Throwable t) {
			owner.handleError(t);
		}
	}
}
