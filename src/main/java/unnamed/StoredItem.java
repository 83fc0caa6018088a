package unnamed;

/**
 * A named value with its timestamp and version.
 */
public final class StoredItem {
   public String name;
   public String value;
   public long timestamp;
   public int version;
}
