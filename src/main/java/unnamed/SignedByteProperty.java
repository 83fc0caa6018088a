/*
 * Holds a device value carried as one unsigned byte, where 0 means no value and any other byte b
 * stands for b - 256. Unless the device is heartbeating it shows "n/a" and yields null, and an
 * empty value never matches a filter.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

public class SignedByteProperty extends AbstractIntValue {
    @Override
    public DeviceProperty copy()
    {
        return new SignedByteProperty();
    }

    // stored as an unsigned byte, 0 means no value
    @Override
    public final int readValue( ByteBuffer2 buffer )
    {
        int raw;
        // Example: byte 200 reads as -56 and is written back as 200, while 0 stays 0.
        return this.rawValue = (raw = buffer.readUnsignedByte()) == 0 ? 0 : raw - 256;
    }

    @Override
    public final void writeValue( ByteBuffer2 buffer )
    {
        buffer.writeByte(this.rawValue == 0 ? 0 : this.rawValue + 256);
    }

    @Override
    public final String getValueAsText(Object model)
    {
        return this.device.status != HardwareItem.STATUS_HEARTBEATING ? "n/a" : super.getValueAsText(model);
    }

    @Override
    public final Object getValue(Object model){
        // Null also covers the empty value 0, so callers cannot tell it apart from a device that
        // is not heartbeating.
        return this.device.status == HardwareItem.STATUS_HEARTBEATING && this.rawValue != 0 ? this.rawValue : null;
    }

    @Override
    public boolean matches( Object filter )
    {
        if (this.rawValue != 0 && super.matches(filter))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
