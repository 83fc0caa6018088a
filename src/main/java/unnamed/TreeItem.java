/*
 * Serializable item covering the range x to y at one scale. saveAsBinary writes scaleId, x, y and
 * then the subclass fields from onResult into one byte array under tag 1; loadFromBinary reads
 * them back in the same order before readFields.
 */
package unnamed;

public abstract class TreeItem implements BinarySerializable {
	public TreeItem parent;

	public abstract TreeItem readFields(ByteBuffer2 in);

	public abstract void onResult(ByteBuffer2 buf, boolean write);

	public abstract void clearContent();

	public abstract void applyChange(SegmentList changes);

	public abstract void linkToCoarser(TreeItem coarser);

	public int x;
	public int y;
	public int scaleId;
	public byte[] content;

	/**
	 * y is position plus the scale's segment length: position 100 with length 60 gives x 100 and y
	 * 160.
	 */
	public final void layout(int position, ScaleInfo scale) {
		scaleId = scale.scaleId;
		this.x = position;
		this.y = position + scale.segmentLength;
	}

	public final boolean overlaps(int start, int end) {
		return BackupAddedEvent.isRangeOverlapping(x, y, start, end);
	}

	@Override
	public void saveAsBinary(BinarySerializer s) {
		ByteBuffer2 buf = new ByteBuffer2();
		buf.writeInt(scaleId);
		buf.writeInt(x);
		buf.writeInt(y);
		onResult(buf, true);
		s.writeObject(buf.toByteArray(), 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer serializer) {
		ByteBuffer2 buf = new ByteBuffer2((byte[])serializer.readObject(1,null));
		scaleId = buf.readInt();
		x = buf.readInt();
		y = buf.readInt();
		readFields(buf);
	}

	public static void log(String msg) {
		Loggers2.statsTrackerLog.debug(msg);
	}
}
