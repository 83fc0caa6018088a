/*
 * Serializable record of a chunk type, device id, timestamp and list of field values.
 */
package unnamed;

import java.util.List;

public class StatisticsChunk implements BinarySerializable {

	private int chunkType;
	private int deviceId;
	private long timeStamp;
	private List<FieldValues> fieldValueChunks;

	@Override
	public void saveAsBinary(BinarySerializer os) {
		// Each field has a fixed tag (type 0, timestamp 1, device 2, list 3), and loadFromBinary
		// reads them in this same order, so both methods must change together.
		os.writeInt(this.chunkType, 0);
		os.writeInt(this.deviceId, 2);
		os.writeLong(this.timeStamp, 1);
		os.writeObject(this.fieldValueChunks, 3);
	}

	@Override
	public void loadFromBinary(BinarySerializer os) {
		this.chunkType = os.readInt(0);
		this.deviceId = os.readInt(2);
		this.timeStamp = os.readLong(1);
		this.fieldValueChunks = (List<FieldValues>) os.readObject(3, null);
	}

	@Override
	public String toString() {
		return "StatisticsChunk [deviceId=" + deviceId + ", timeStamp="
				+ timeStamp + ", fieldValueChunks=" + fieldValueChunks + "]";
	}

}
