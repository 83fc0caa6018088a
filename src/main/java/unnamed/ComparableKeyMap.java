/*
 * Declares an empty generic class whose key type must implement Comparable.
 */
package unnamed;

public final class ComparableKeyMap<Key extends Comparable, Value> {
    
}
