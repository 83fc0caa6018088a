package unnamed;

import java.io.IOException;
import java.util.Collection;

/**
 * Backlog of stored items; take and put may block and can be interrupted.
 */
public interface ItemBacklog {
   public void clear();

   public StoredItem take()
   throws IOException, InterruptedException;

   public Collection<StoredItem> list();

   public void put(StoredItem item)
   throws IOException, InterruptedException;

   public void remove(StoredItem item)
   throws IOException;

   /**
    * Registers a listener for changes to items.
    */
   public void addListener(BoardListener listener);
}
