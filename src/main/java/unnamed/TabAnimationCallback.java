/*
 * Drives AnimatedTabBar's transition. Each unfinished frame stores an eased progress in
 * animationProgress. The final frame disables and unlocks the outgoing section and clears both
 * outgoingTab and animationProgress. Every frame invalidates the bar.
 */
package unnamed;

final class TabAnimationCallback implements AnimationListener {
    private AnimatedTabBar tabBar;

    TabAnimationCallback(AnimatedTabBar tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public final void onFrame(int frame, float fraction, boolean finished) {
        // cubic ease-out
        float remaining = 1.0F - fraction;
        // Example: fraction 0.5 gives remaining 0.5 and eased 1 - 0.125 = 0.875.
        float eased = 1.0F - remaining * remaining * remaining;
        if (finished) {
            if (this.tabBar.outgoingTab != null) {
                this.tabBar.outgoingTab.applyEnabled(false);
                this.tabBar.outgoingTab.setLocked(false);
                this.tabBar.outgoingTab = null;
                this.tabBar.animationProgress = null;
            }
        } else {
            this.tabBar.animationProgress = eased;
        }
        this.tabBar.invalidate();
    }
}
