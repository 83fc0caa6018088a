/*
 * Cursor over an events DbSegment that turns each stored chunk into an EventsSegment. readAt
 * returns null when the database has no chunk at the location.
 */
package unnamed;

final class EventRecordIterator extends CursorIterator {
    EventRecordIterator(EventsDatabase eventStore, DbSegment cache, boolean reversed) {
        super(cache, reversed);
    }

    @Override
    protected final Object readAt(IndexedDatabase db, int loc) {
        byte[] data;
        if ((data = db.readChunk(loc)) != null) {
            EventsSegment seg = new EventsSegment();
            seg.readFields(new ByteBuffer2(data));
            return seg;
        }
        return null;
    }
}
