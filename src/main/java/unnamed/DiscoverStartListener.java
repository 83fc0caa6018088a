/*
 * Commits the discover panel's inputs to its task and rebuilds the panel; when the task's scan
 * type is 1 it then focuses the IP-ranges field.
 */
package unnamed;

import com.alvavia.ac.model.tasks.DiscoverTask;

final class DiscoverStartListener implements ActionListener2 {
	private DiscoverPanel page;
	
	DiscoverStartListener(DiscoverPanel p) {
		page = p;
	}
	
	@Override
	public final void onAction(final ActionEvent2 ne) {
		page.applyToTask();
		page.rebuild();
		DiscoverTask task = page.task;
		if (task.scanType == 1) {
			page.ipRangesField.select();
		}
	}
}
