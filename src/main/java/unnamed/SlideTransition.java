/*
 * Slides one widget out and another in inside a panel. It makes itself the panel's only child and
 * moves both widgets to new positions on every draw.
 */
package unnamed;

public final class SlideTransition extends Container2 {
	private Widget first;
	private Widget second;
	private int duration = 300;
	float progress = 0.0F;
	private boolean reversed;

	public final void animate(Widget viewToHide, Widget viewToShow,
			Container2 panel, boolean reversed, boolean discard) {
		panel.children.clear();
		panel.add(this);
		applyBounds(panel.getBounds());

		this.first = viewToHide;
		this.second = viewToShow;
		this.reversed = reversed;

		second.setVisible(true);
		first.setVisible(true);

		boolean capture = true;

		notifyCapture(capture);

		// The listener receives viewToShow as its fromView, so that is the view it puts back on a
		// reversed frame.
		AnimationListener listener = new SlideAnimationListener(this, panel,
				viewToShow, viewToHide);

		long delay = 25L;

		Animator2.startAnimation(listener, duration, delay);
	}

	@Override
	public final void markRemoved() {
	}

	@Override
	public final void draw(Canvas canvas) {
		Bounds rect = parent.getBounds();

		Bounds oldClip = canvas.getClip();

		canvas.setClip(rect);

		// Width 400 at progress 0.25 gives x = left + 300. Going forward, the hidden view sits at
		// left - 100 and the shown view at left + 300, and both move left as progress grows.
		int xPosition = rect.left + (int) ((rect.width) * (reversed ? progress
				: (1.0F - progress)));

		Bounds toRect = new Bounds(xPosition - rect.width, rect.top,
				rect.width, rect.height);

		Bounds fromRect = new Bounds(xPosition, rect.top, rect.width,
				rect.height);

		first.applyBounds(reversed ? fromRect : toRect);
		second.applyBounds(reversed ? toRect : fromRect);

		first.layout(canvas);
		second.layout(canvas);

		first.draw(canvas);
		second.draw(canvas);

		canvas.setClip(oldClip);
	}

}
