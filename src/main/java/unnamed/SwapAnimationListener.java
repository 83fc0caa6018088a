/*
 * Feeds each animation frame's fraction into the tab switcher. On the last frame it posts a
 * SwapFinisher so the swap is completed through postRunnable.
 */
package unnamed;

final class SwapAnimationListener implements AnimationListener {
	final TabSwitcher owner;

	SwapAnimationListener(TabSwitcher owner) {
		this.owner = owner;
	}

	@Override
	public final void onFrame(int p, float fraction, boolean last) {
		owner.animationFraction = fraction;
		if (last) {
			owner.postRunnable(new SwapFinisher(this));
		}
	}
}
