/*
 * A Comparable key that also exposes an integer id.
 */
package unnamed;

public interface SortableKey extends Comparable<SortableKey> {
    int getId();
}
