/*
 * Holds the configuration data returned by one fetch: regdomain entries, device blobs, and backup
 * bytes keyed by id string. Each field is saved and loaded under a fixed tag from 1 to 3, so both
 * sides must keep the same tags.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ConfigBundle implements BinarySerializable {
   public RegDomainStore config = new RegDomainStore();
   public DataBlobStore deviceBlobs = new DataBlobStore();
   /**
    * Keys are decimal backup ids; ConfigCache.fetchMissing converts them with Integer.valueOf.
    */
   public Map<String, byte[]> segmentsById = new HashMap<String, byte[]>();

   @Override
   public void saveAsBinary(BinarySerializer out) {
      out.writeObject(this.config, 1);
      out.writeObject(this.deviceBlobs, 2);
      out.writeObject(this.segmentsById, 3);
   }

   @Override
   public void loadFromBinary(BinarySerializer in) {
      this.config = (RegDomainStore)in.readObject(1, null);
      this.deviceBlobs = (DataBlobStore)in.readObject(2, null);
      this.segmentsById = (Map)in.readObject(3, null);
   }
}
