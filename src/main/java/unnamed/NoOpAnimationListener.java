/*
 * Animation callback that LiveView registers with Animator2; it ignores its view and every frame.
 */
package unnamed;

final class NoOpAnimationListener implements AnimationListener {
    NoOpAnimationListener(LiveView view) {
    }

    @Override
    public final void onFrame(int frameIndex, float interpolation, boolean finished) {
    }
}
