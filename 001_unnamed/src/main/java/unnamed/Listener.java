package unnamed;

/**
 * Told by a TabSwitcher when a swap animation has finished.
 */
public interface Listener {
	void onSwapFinished();
}
