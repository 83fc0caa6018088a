/*
 * A runnable that completes a tab swap by calling finishDrag on the switcher held by the animation
 * listener.
 */
package unnamed;

final class SwapFinisher implements Runnable {
	private SwapAnimationListener owner;

	SwapFinisher(SwapAnimationListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.finishDrag();
	}
}
