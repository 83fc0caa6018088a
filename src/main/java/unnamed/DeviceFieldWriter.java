/*
 * For each monitored field of a device whose extractor is set, writes the field's list index as
 * one byte, then whatever the extractor writes. If applySetting returns false, the index byte is
 * dropped again.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.List;
import java.util.Map;

public class DeviceFieldWriter {

  public void writeFields(Device target, ByteBuffer2 output, Object extend) {
    // The extend argument must be a Map, passed to each extractor as the database entry.
    final Map dbEntry = (Map) extend;
    final Device device = target;
    final List l = device.monitoredFields;
    for (int i = 0; i != l.size(); i++) {
      MonitoredField mf = (MonitoredField) l.get(i);
      TaggedField o = mf.tagged;

      if (o.agentFormatExtractor != null) {
        output.writeByte(i);
        if (!o.agentFormatExtractor.applySetting(dbEntry, output,
                o.interfaceName)) {
          // take back the field index byte written above
          if (output.limit - 1 < 0) {
            ByteBuffer2.fail("out-of-bounds skipping of written bytes backwards: overskip "
                    + (output.limit - 1));
          } else {
            output.limit--;
          }
        }
      }
    }
  }

  DeviceFieldWriter() {
  }

}
