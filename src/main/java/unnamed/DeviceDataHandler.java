/*
 * Decodes field-value messages from devices and applies them to each device's monitored
 * properties. onMessage reads a header from the payload: a leading int, a type code and a
 * subscription id. It drops messages that are not newer than the last one seen for the device or
 * that carry a stale subscription id. Otherwise it reads property index and value pairs until the
 * buffer is empty. Through shouldReportAll, a subclass decides per device whether onDeviceStart
 * and onFieldValue are called.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.HashMap;
import java.util.Map;

public abstract class DeviceDataHandler {
    private AbstractServerModel owner;
    /**
     * Last accepted leading int per device id. A message is applied only when its int is strictly
     * greater, so after 100 a second 100 or a 99 is ignored.
     */
    private Map<Integer, Integer> seqByDevice = new HashMap();
    private int deviceId;
    private int value;

    public DeviceDataHandler(AbstractServerModel owner) {
        this.owner = owner;
    }

    public abstract boolean shouldReportAll(int i);

    public abstract void onDeviceStart(int i, Device device);

    public abstract void onFieldValue(ByteBuffer2 byteBuffer2, int i, DeviceProperty deviceProperty);

    public final void onMessage(FieldSegment msg) {
        // msg.kind carries the device id.
        this.deviceId = msg.kind;
        Device dev = this.owner.getDeviceById(this.deviceId);
        ByteBuffer2 buffer = msg.payload;
        this.value = buffer.readInt();
        int toc = buffer.readUnsignedByte();
        int subscriptionId = buffer.readUnsignedByte();
        Integer lastSeq = this.seqByDevice.get(this.deviceId);
        if (lastSeq == null || lastSeq.intValue() < this.value) {
            this.seqByDevice.put(this.deviceId, Integer.valueOf(this.value));
            // The sequence is recorded before this check, so a message with another subscription
            // id still advances the stored value but changes no property.
            if (dev.getSubscriptionId() == subscriptionId) {
                if (toc == 17 || dev.simParams != null) {
                    dev.lastTcpHeartbeatTime = this.value;
                }
                if (shouldReportAll(this.deviceId)) {
                    onDeviceStart(this.value, dev);
                    while (buffer.hasRemaining()) {
                        DeviceProperty prop = dev.monitoredValues.get(buffer.readUnsignedByte());
                        // Properties whose field has reportingFlags bit 8 clear are read here.
                        // Those with it set are left for onFieldValue, which must consume exactly
                        // that field's bytes, or the next index byte is misread.
                        if ((prop.field.reportingFlags & 8) == 0) {
                            prop.readValue(buffer);
                            prop.advanceTo(this.value);
                        } else {
                            onFieldValue(buffer, this.value, prop);
                        }
                    }
                    return;
                }
                // Without full reporting every property is read and advanced, whatever its flags.
                while (buffer.hasRemaining()) {
                    DeviceProperty prop2 = dev.monitoredValues.get(buffer.readUnsignedByte());
                    prop2.readValue(buffer);
                    prop2.advanceTo(this.value);
                }
            }
        }
    }
}
