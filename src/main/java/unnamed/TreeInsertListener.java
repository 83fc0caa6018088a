package unnamed;

import com.alvavia.lib.glwidgets.treelist.TimeDivNode;

final class TreeInsertListener extends ModelListenerAdapter {
	private EventTreeModel panel;

	TreeInsertListener(EventTreeModel panel) {super();  this.panel = panel; }

	// new events go to the front of the current time division, or of the first one
	@Override
	public final void onTreeEvent(TreeListener item) {
		if ((item instanceof Event)) {

			final Event event = (Event) item;
			if (panel.timeDivNodes.size() != 0) {
				TimeDivNode first = panel.timeDivNodes.get(0);
				// With a current division set, only it is tried.
				if (panel.currentDiv != null) {
					if((panel.currentDiv.divChildren != null) && panel.matchesTimeDiv(event, panel.currentDiv)) {
						panel.currentDiv.divChildren.add(0, item);
						panel.updateView(false);
					}
				}
				else if((first.divChildren != null) && panel.matchesTimeDiv(event, first)) {
					first.divChildren.add(0, item);
					panel.updateView(false);
				}
			}
		}
	}
}
