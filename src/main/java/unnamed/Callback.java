package unnamed;

/**
 * Called once a dialog has closed.
 */
public interface Callback {
	void onClose();
}
