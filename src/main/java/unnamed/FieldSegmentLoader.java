/*
 * Cursor over a DbSegment that turns each stored chunk into a StatsSegment, returning null where
 * the database has no chunk.
 */
package unnamed;

final class FieldSegmentLoader extends CursorIterator {

	FieldSegmentLoader(StatsDbSync target, DbSegment segment, boolean reverse) {
		super(segment, reverse);
	}

	@Override
	protected final Object readAt(IndexedDatabase db, int position) {
		byte[] data;
		if ((data = db.readChunk(position)) != null) {
			StatsSegment sns = new StatsSegment();
			// Positions are 1-based: position 1 starts at creationTime, position 3 at creationTime
			// plus two segment lengths.
			sns.layout(current.creationTime + (position - 1) * current.spec.segmentLength, current.spec);
			sns.readFields(new ByteBuffer2(data));

			return sns;
		} else
			return null;
	}

}
