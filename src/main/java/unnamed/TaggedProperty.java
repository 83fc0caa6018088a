/*
 * Presents a RateProperty's accumulated count for a TaggedField as a device property. Its value is
 * the rate's total plus its last value, its text is that amount formatted by the field's units,
 * and sorting uses DevicePropertyComparator2. It reads and writes nothing itself.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.Comparator;

public final class TaggedProperty extends DeviceProperty
{
    RateProperty rate;
    private TaggedField taggedField;
    /**
     * Holds the whole-number total whose formatted text is in cachedText.
     */
    private long lastTotal;

    public TaggedProperty(RateProperty rate, TaggedField taggedField, Device device) {
        this.rate = rate;
        this.taggedField = taggedField;
        this.device = device;
    }

    @Override
    public final Object getValue(Object model) {
        return this.rate.getLastValue() + this.rate.total;
    }

    @Override
    public final String getValueAsText(Object model)
    {
        // Text is reformatted only when the truncated total changes, so totals of 10.2 and 10.7
        // both map to 10 and reuse the cached text.
        long totalBytes = (long)(rate.total + rate.getLastValue());
        if (lastTotal != totalBytes)
        {
            cachedText = taggedField.units.format(totalBytes);
            lastTotal = totalBytes;
        }
        return cachedText;
    }

    @Override
    public final Comparator createComparator(String propName)
    {
        // The property name is passed on, so sorting looks that name up on each device.
        return new DevicePropertyComparator2(propName);
    }

    @Override
    public final void saveAsBinary(BinarySerializer serializer)
    {
    }

    @Override
    public final void loadFromBinary(BinarySerializer serializer)
    {
    }

    @Override
    public final int readValue(ByteBuffer2 buffer)
    {
        return 0;
    }

    @Override
    public final void writeValue(ByteBuffer2 buffer)
    {
    }

    @Override
    public final void advanceTo(int now)
    {
    }

    @Override
    public final DeviceProperty copy()
    {
        return null;
    }


}
