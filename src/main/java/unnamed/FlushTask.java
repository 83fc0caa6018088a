package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * One flush pass: drains up to 10000 queued items and persists each one.
 */
final class FlushTask
implements Runnable {
   private BatchWriter2 owner;
   private final Collection batch;

   FlushTask(BatchWriter2 owner) {
      this.owner = owner;
      this.batch = new LinkedHashSet();
   }

   @Override
   public final void run() {
      try {
         // Holding the queue lock keeps enqueue from adding while the drain runs.
         synchronized (this.owner.queue) {
            if (this.owner.queue.size() == 0) {
               return;
            }
            // The set removes duplicates from the batch and keeps queue order.
            this.owner.queue.drainTo(this.batch, 10000);
         }
         for (Object o : this.batch) {
            try {
               this.owner.persist(o);
            }
            catch (Exception e) {
               // A failing item is logged and the rest of the batch is still persisted.
               Loggers2.statsTrackerLog.error("Failed to save data.", e);
            }
         }
      }
      finally {
         // Cleared even on failure so the next pass starts empty.
         this.batch.clear();
      }
   }
}
