package unnamed;

/**
 * Generic item callback.
 */
public interface ItemCallback {
	/**
	 * Item event.
	 * @param item Changed item
	 */
	void onEvent(Item item);
}
