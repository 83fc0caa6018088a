package unnamed;

/**
 * Keeps the canvas repainting while widgets animate.
 */
final class RepaintAnimation implements AnimationListener {
	private WidgetCanvas owner;

	RepaintAnimation(WidgetCanvas owner) {
		this.owner = owner;
	}

	@Override
	public final void onFrame(int frame, float time, boolean lastFrame) {
		owner.requestRedraw();
	}
}
