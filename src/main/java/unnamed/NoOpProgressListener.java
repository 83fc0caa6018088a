/*
 * Animation listener that ignores every frame; the controller argument is not kept.
 */
package unnamed;

final class NoOpProgressListener implements AnimationListener {

	@Override
	public final void onFrame(int i, float f, boolean flag) {
	}

	NoOpProgressListener(MainController controller) {
	}
}
