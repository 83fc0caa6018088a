/*
 * When run, posts a RunnerCallback to the stored container, so the owner's connection-lost display
 * runs through that container's postRunnable instead of directly here.
 */
package unnamed;

final class DeferredRunner implements Runnable {

	private Container2 scheduler;
	final MainController owner;

	DeferredRunner(MainController controller, Container2 container) {
		owner = controller;
		scheduler = container;
	}

	@Override
	public final void run() {
		scheduler.postRunnable(new RunnerCallback(this));
	}
}
