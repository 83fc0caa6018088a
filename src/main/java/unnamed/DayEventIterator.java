/*
 * Iterates over the event segments kept by a DayEventsSource, walking its store's record iterator
 * and returning each entry's eventData; remove is not supported.
 */
package unnamed;

import java.util.Iterator;

final class DayEventIterator implements Iterator {

	private DayEventsSource owner;

	private Iterator<NodeEntry> nodeIterator;

	DayEventIterator(DayEventsSource target) {
		owner = target;
		nodeIterator = owner.store.recordIterator();
	}

	@Override
	public final boolean hasNext() {
		return nodeIterator.hasNext();
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException("remove");
	}

	@Override
	public final Object next() {
		NodeEntry next = nodeIterator.next();
		return next.eventData;
	}
}
