/*
 * Animation listener that ignores both its canvas argument and every frame callback.
 */
package unnamed;

final class NoOpValueListener implements AnimationListener {

	NoOpValueListener(final WidgetCanvas panel) {
	}

	@Override
	public final void onFrame(final int valueType, final float value,
			final boolean drawNextFrame) {
	}
}
