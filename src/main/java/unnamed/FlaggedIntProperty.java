/*
 * Adds a flag to a one-byte property recording whether a value was ever read from a buffer, and
 * only a flagged property can match. The flag travels with the binary form, so a loaded property
 * keeps it.
 */
package unnamed;

public class FlaggedIntProperty extends AbstractIntValue
{

	/**
	 * False until readValue runs; copy gives a fresh, unflagged instance.
	 */
	private boolean flagged;

	public FlaggedIntProperty()
	{
		flagged = false;
	}

	@Override
	public final DeviceProperty copy()
	{
		return new FlaggedIntProperty();
	}

	@Override
	public final int readValue(ByteBuffer2 bytebuffer2)
	{
		flagged = true;
		return super.readValue(bytebuffer2);
	}

	@Override
	public final boolean matches(Object nd)
	{
		if(!flagged || !super.matches(nd))
			return false;
		else
			return true;
	}

	@Override
	public void saveAsBinary(BinarySerializer binaryserializer)
	{
		super.saveAsBinary(binaryserializer);
		// Written after the parent's fields, so loadFromBinary reads it back in the same order.
		binaryserializer.writeBoolean(flagged, 20);
	}

	@Override
	public void loadFromBinary(BinarySerializer binaryserializer)
	{
		super.loadFromBinary(binaryserializer);
		flagged = binaryserializer.readBoolean(20);
	}
}
