/*
 * Carries the int appended to the fwupdate command; binary load and save leave it unchanged.
 */
package unnamed;

public final class FirmwareRequest implements BinarySerializable {
	public int firmwareName;

	public FirmwareRequest() {
	}

	@Override
	public final void loadFromBinary(BinarySerializer s) {
	}

    @Override
	public final void saveAsBinary(BinarySerializer s) {
	}
}
