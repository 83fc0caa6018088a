package unnamed;

import java.util.Map;

final class ProfileCallback implements SegmentLoader {
	final MainController owner;

	ProfileCallback(MainController controller) {
		owner = controller;
	}
	
	// called when segment data have been loaded; we merge new range with loaded data 
	// and update widget view
	@Override
	public final void load(SegmentStore store, Map<String, TreeItem> data) {
		// Merging is deferred to the segment view's runnable queue.
		owner.segmentView.postRunnable(new MergeTask(this, store, data));
	}
}
