/*
 * Reads the map's integer "ackTimeout" value and writes it to the buffer as an int.
 */
package unnamed;

import java.util.Map;

final class AckTimeoutHandler extends ConfigParser {
   @Override
   public final boolean applySetting(Map<String, String> map, ByteBuffer2 os, String groupName) {
      int ackTim = this.getInt("ackTimeout", map);
      os.writeInt(ackTim);
      return true;
   }
}
