package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;

import java.util.Comparator;

/**
 * Value of one monitored field on one device: read from the device's field reports, moved on in
 * time, written into stats and shown with the field's units. Each device gets a copy of the
 * field's prototype.
 */
public abstract class DeviceProperty extends PropertyDescriptor implements BinarySerializable
{
	public Device device;
	public MonitoredField field;
	public int rawValue;
	/**
	 * The value cachedText was made from; text is rebuilt when the value moves away from it.
	 */
	protected int cachedValue = Integer.MIN_VALUE;
	protected String cachedText;

	public abstract DeviceProperty copy();

	/**
	 * Reads this field's value from a report and returns it.
	 */
	public abstract int readValue(ByteBuffer2 buffer);

	public abstract void writeValue(ByteBuffer2 buffer);

	/**
	 * Called after each reading with the report's time.
	 */
	public abstract void advanceTo(int time);

	@Override
	public String getName()
	{
		return field.tagged.getKey();
	}

	public void bind(MonitoredField field, Device device)
	{
		this.field = field;
		this.device = device;
	}

	public int getValue()
	{
		return rawValue;
	}

	@Override
	public Object getValue(Object owner)
	{
		return matches(owner) ? Integer.valueOf(getValue()) : null;
	}

	@Override
	public String getValueAsText(Object owner)
	{
		int value = getValue();
		if(cachedText == null || cachedValue != value)
		{
			cachedText = field.tagged.units.format(Integer.valueOf(value));
			cachedValue = value;
		}
		return cachedText;
	}

	@Override
	public boolean matches(Object owner)
	{
		return device.isOnline();
	}

	/**
	 * Orders devices by their value under name; devices without one come first.
	 */
	@Override
	public Comparator createComparator(String name)
	{
		return (a, b) -> {
			Comparable x = (Comparable)((Device)a).getProperty(name);
			Comparable y = (Comparable)((Device)b).getProperty(name);
			if(x == null || y == null)
				return x == y ? 0 : x == null ? -1 : 1;
			return x.compareTo(y);
		};
	}
}
