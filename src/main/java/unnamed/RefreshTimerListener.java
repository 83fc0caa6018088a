/*
 * Refreshes the Clock on each animation frame; FileUploadController runs it at the user's update
 * period.
 */
package unnamed;

final class RefreshTimerListener implements AnimationListener {

		RefreshTimerListener(FileUploadController controller) {}
		
		@Override
		public final void onFrame(int n, float f, boolean b) {
			Clock.update();
		}
	}
