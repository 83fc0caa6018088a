/*
 * Drives a SlideTransition frame by frame: it eases the transition's progress and, on a reversed
 * frame, swaps the transition out of the panel for fromView.
 */
package unnamed;

final class SlideAnimationListener implements AnimationListener {
	private Container2 panel;
	private Widget fromView;
	private Widget toView;
	private SlideTransition transition;

	SlideAnimationListener(SlideTransition transition, Container2 panel,
			Widget fromView, Widget toView) {
		this.transition = transition;
		this.panel = panel;
		this.fromView = fromView;
		this.toView = toView;
	}

	@Override
	public final void onFrame(int index, float progress, boolean reversed) {
		// cubic ease-out
		float ease = 1.0f - progress;
		// A linear 0.5 eases to 1 - 0.5^3 = 0.875.
		transition.progress = 1.0f - ease * ease * ease;

		if (reversed) {
			transition.notifyCapture(false);
			panel.remove(transition);
			panel.add(fromView);
			panel.invalidate();
			fromView.setVisible(true);
			toView.setVisible(false);
		}
	}
}
