package unnamed;

/**
 * Listener used to update the Drawer on animation.
 */
final class DrawerAnimationListener implements AnimationListener {
	/**
	 * Target state to apply after animation.
	 */
	private boolean state;

	/**
	 * Target drawer.
	 */
	private Drawer drawer;

	/**
	 * Track drawer animation changes.
	 * @param drawer Target drawer
	 * @param state Requested state
	 */
	DrawerAnimationListener(Drawer drawer, boolean state) {
		this.drawer = drawer;
		this.state = state;
	}

	@Override
	public final void onFrame(int duration, float progress, boolean last) {
		final float invProgress = 1.0f-progress;
		// Cubic ease-out: progress 0.5 becomes 1-0.125 = 0.875.
		final float easedProgress = 1.0f-(invProgress*invProgress*invProgress);

		if (last) {
			// Apply the final state only after animation has finished.
			drawer.progress = null;
			drawer.setExpanded(state);
			drawer.opening = false;
			drawer.closing = false;
			
			// After any animation, an expanded height below 400 is raised back to 400, which
			// undoes a shorter height set by dragging.
			if(drawer.expandedHeight <= 400){
				drawer.expandedHeight = 400;
			}
			drawer.notifyStateChanged();
			drawer.notifyCapture(false);
		} else {
			drawer.progress = easedProgress;
		}

		// Runs on every frame, including the last one, so the parent lays out the final size.
		drawer.getParent().invalidate();
	}
}
