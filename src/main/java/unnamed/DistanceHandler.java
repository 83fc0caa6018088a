/*
 * Reads the map's integer "distance" value and writes it to the buffer as an int.
 */
package unnamed;

import java.util.Map;

final class DistanceHandler extends ConfigParser {
   @Override
   public final boolean applySetting(Map<String, String> map, ByteBuffer2 os, String groupName) {
      int distance = this.getInt("distance", map);
      os.writeInt(distance);
      return true;
   }
}
