/*
 * Event node whose EventsSegment spans from position to position plus the segment length;
 * compareTo orders nodes by position.
 */
package unnamed;

public final class NodeEntry extends BaseStatsNode implements SortableKey {

    public EventsSegment eventData;

    public NodeEntry(int position, ScaleInfo spec) {
        super(position, spec);

        EventsSegment eventStore = new EventsSegment();
        eventStore.x = position;
        eventStore.y = position + spec.segmentLength;
        eventStore.scaleId = spec.scaleId;

        this.eventData = eventStore;

    }

    @Override
    public final int compareTo(SortableKey ve) {
        return position - ve.getId();
    }

}
