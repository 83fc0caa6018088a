/*
 * Byte property whose reading and writing defer entirely to the base class; copy returns a new
 * empty instance.
 */
package unnamed;

public class PassthroughValue extends AbstractByteProperty {
	@Override
	public final int readValue(ByteBuffer2 dr) {
		return super.readValue(dr);
	}

	@Override
	public final void writeValue(ByteBuffer2 dw) {
		super.writeValue(dw);
	}

	@Override
	public final DeviceProperty copy() {
		return new PassthroughValue();
	}

}
