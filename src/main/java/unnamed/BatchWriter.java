/*
 * Contract for writing a group of items through a given Database connection.
 */
package unnamed;

public interface BatchWriter<T> {
    void writeBatch(Iterable<T> batch, Database connection);
}
