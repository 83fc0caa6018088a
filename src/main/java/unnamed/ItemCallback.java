package unnamed;

/**
 * Told when a component receives the focus.
 */
public interface ItemCallback {
	void onFocus(Component item);
}
