package unnamed;

/**
 * Callbacks for stored items being added, updated or removed.
 */
public interface BoardListener {
   public void onAdded(StoredItem item);

   public void onUpdated(StoredItem item);

   public void onRemoved(StoredItem item);
}
