/*
 * Walks a DbSegment's store entries by 1-based position and hands each one to the subclass's
 * readAt. When advance is set, it moves on through loadNext until loadNext returns null.
 */
package unnamed;

import java.util.Iterator;

public abstract class CursorIterator<T> implements Iterator<T> {

  public DbSegment current;
  public int position;
  private boolean advance;

  public CursorIterator(DbSegment segment, boolean advance) {
    super();
    this.current = segment;
    this.advance = advance;
    position = 1;
  }

  @Override
  public boolean hasNext() {
    if (position > current.store.getEntryCount()) {
      if (advance) {
        current = current.loadNext();
        if (current != null) {
          position = 1;
          // Recursing lets an empty following segment be skipped as well.
          return hasNext();
        }
      }
      return false;
    }

    return true;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("remove");
  }

  @Override
  public T next() {
    final T res;
    res = readAt(current.store, position);
    position += 1;
    return res;
  }

  protected abstract T readAt(final IndexedDatabase store, int pos);

}
