/*
 * Contract for a collection of BinaryStringPair items: bulk get and set, put by key, add, and an
 * update by key and old value that returns a boolean.
 */
package unnamed;

import java.util.List;

public interface EntryStore {
    List<BinaryStringPair> getItems();

    void setItems(List<BinaryStringPair> items);

    void putItem(String key, BinaryStringPair newItem);

    void addItem(BinaryStringPair item);

    boolean updateItem(String key, String oldVal, BinaryStringPair newItem);
}
