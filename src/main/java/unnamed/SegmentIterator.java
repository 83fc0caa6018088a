package unnamed;

import java.util.Iterator;
import java.util.Queue;

/**
 * Iterator that fetches its pending sources once, on the first hasNext call, then turns each
 * source into an element.
 */
public abstract class SegmentIterator<T, I>
implements Iterator<T> {
   private Queue<I> pending;
   public String name;

   public SegmentIterator(String name) {
      this.name = name;
   }

   @Override
   public boolean hasNext() {
      // next relies on hasNext having been called first, since pending is set only there.
      if (this.pending == null) {
         this.pending = this.fetchPending();
      }
      return !this.pending.isEmpty();
   }

   @Override
   public T next() {
      T extracted;
      I source = this.pending.poll();
      // A null result from extract is raised as a database error instead of being returned.
      if ((extracted = this.extract(this.name, source)) != null) {
         return extracted;
      }
      throw new DatabaseException("Failed to extract event segment.");
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("remove");
   }

   public abstract Queue<I> fetchPending();

   public abstract T extract(String name, I source);
}
