package unnamed;

import java.util.Map;

final class MergeTask implements Runnable {
	private SegmentStore source;
	private Map entries;
	private ProfileCallback parent;

	MergeTask(ProfileCallback profileCallback, SegmentStore segmentStore, Map map) {
		parent = profileCallback;
		source = segmentStore;
		entries = map;
	}

	@Override
	public final void run() {
		
		EventStore dst = (EventStore) source;
		Map src = entries;
		
		SegmentList dstList = dst.getList(EventStore.DAYS);
		for (Object key : src.keySet()) {
			TreeItem srcItem = (TreeItem) src.get(key);

			// Incoming scaleId is overwritten from the list scale, with its segmentLength rather than its scaleId.
			srcItem.scaleId = dstList.scale.segmentLength; // take scaleId from the list's scale

			int i = 0, n = dstList.segments.size();
			TreeItem tempSegment = null;
			// Segments stay sorted by x. A new item goes before the first larger x or is appended.
			// For example, 5 into [3,8] gives [3,5,8].
			while (i <= n) {
				if (i == n) {
					dstList.segments.add(srcItem);
					break;
				}

				TreeItem dstElement = dstList.segments.get(i);

				if (srcItem.x < dstElement.x) {
					// insert before the first later segment
					dstList.segments.add(i, srcItem);
					break;
				}

				// same position: merge with the existing segment
				if (srcItem.x == dstElement.x) {
					// On an equal x the events are merged into the existing segment and srcItem is
					// not inserted.
					tempSegment = dstElement;
					break;
				}

				i++;
			}

			// we merge the events into the existing segment
			if (tempSegment != null) {
				((EventsSegment) tempSegment).getEvents();
				((EventsSegment) tempSegment).events.addAll(((EventsSegment) srcItem).getEvents());
			}
		}

		parent.owner.showWidget(parent.owner.segmentView);
		parent.owner.segmentView.requestRedraw();
	}
}
