package unnamed;

/**
 * Told by a TabSwitcher when a swap animation has finished or a tab was closed.
 */
public interface Listener {
	void onSwapFinished();

	void onSceneRemoved(Widget widget);
}
