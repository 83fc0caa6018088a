/*
 * Serializable record of a field kind and index, an ending value and a timestamp, written and read
 * under numbered tags 1 to 4.
 */
package unnamed;

import java.util.Arrays;

public class FieldValues implements BinarySerializable {
	
	public FieldValues() {
		
	}
	
	private int fieldKind;
	
	private int fieldIdx;
	
	private long endingValue;
	
	private long timeStamp;

	public void saveAsBinary(BinarySerializer stream) {
		stream.writeInt(fieldKind, 1);
		stream.writeInt(fieldIdx, 2);
		stream.writeLong(endingValue, 3);
		stream.writeLong(timeStamp, 4);
	}


	/**
	 * Reads the same tag numbers that saveAsBinary writes, so changing only one side breaks the
	 * round trip.
	 */
	public void loadFromBinary(BinarySerializer stream) {
		this.fieldKind = stream.readInt(1);
		this.fieldIdx = stream.readInt(2);
		this.endingValue = stream.readLong(3);
		this.timeStamp = stream.readLong(4);
	}
	
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("FieldValues [fieldKind=");
		sb.append(fieldKind);
		sb.append(", fieldIdx=");
		sb.append(fieldIdx);
		sb.append(", endingValue=");
		sb.append(endingValue);
		sb.append(", timeStamp=");
		sb.append(timeStamp);
		sb.append(", values=");
		// Arrays.toString of null yields "null", so the output always ends with values=null].
		sb.append(Arrays.toString((long[])null));
		sb.append("]");
		return sb.toString();
	}



	
}
