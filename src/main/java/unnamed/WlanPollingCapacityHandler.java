/*
 * Writes one byte: the wlanPollingCapacity value when WLAN is enabled and the value is in 0 to
 * 100, otherwise 0. For example, 150 becomes 0.
 */
package unnamed;

import java.util.Map;

final class WlanPollingCapacityHandler extends ConfigParser {
   @Override
   public final boolean applySetting(Map<String, String> map, ByteBuffer2 os, String groupName) {
      int val = 0;
      if(isWlanEnabled(map)) {
         val = this.getInt("wlanPollingCapacity", map);
         if(val < 0 || val > 100) {
            val = 0;
         }
      }

      os.writeByte(val);
      return true;
   }
}
