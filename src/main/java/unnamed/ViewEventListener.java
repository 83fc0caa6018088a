/*
 * Tree list listener for DeviceEventsView: a press opens the context menu at the press point, and
 * onAttach forwards the item to onSelectionChanged.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

final class ViewEventListener extends NoOpListener {

	ViewEventListener(DeviceEventsView view1) {
		view = view1;
	}

	@Override
	public final void onPress(Object item, Point point) {
		view.showContextMenu(point);
	}

	@Override
	public final void onAttach(TreeList treeList, Object item) {
		view.onSelectionChanged(item);
	}
	
	private DeviceEventsView view;
}
