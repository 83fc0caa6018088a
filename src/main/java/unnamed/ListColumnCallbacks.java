/*
 * Reacts to tree-view events for a ListPanel. An attach saves focus and details, and a press opens
 * the context menu at the pointer. Column touch, reset and dispose persist column state. For
 * device lists, that state is the column layout copied into the current user's listColumnViews.
 * For other lists, a column touch stores a SortInfo for the view kind.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.glwidgets.Point;

final class ListColumnCallbacks extends NoOpListener
{
	private ListPanel panel;

	ListColumnCallbacks(ListPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onAttach(TreeList tree, Object selection)
	{	
			this.panel.persistFocus();
	}

	@Override
	public final void onPress(Object node, Point point)
	{
		this.panel.showContextMenu(point, 0);
	}

	@Override
	public final void onTouch(TableColumn column)
	{
		User user = this.panel.store.getCurrentUser();

		if(this.panel.listedClass.equals(Device.class))
		{
			ListPanel.populateColumns(user.listColumnViews, this.panel.treeView);
		}
		else
		{
			// The key is per view, so viewKind "rules" gives "KEY_SORT_INFO_FOR_rules". The stored
			// direction is the opposite of column.ascending, and applySort reads it back on the
			// next rebuild.
			MainController.getInstance().setUserProperty("KEY_SORT_INFO_FOR_" + this.panel.viewKind, new SortInfo(column.field, !column.ascending));
		}
	}

	@Override
	public final void onReset()
	{
		User user = this.panel.store.getCurrentUser();

		if(this.panel.listedClass.equals(Device.class))
		{
			ListPanel.populateColumns(user.listColumnViews, this.panel.treeView);
		}
	}

	@Override
	public final void onDispose()
	{
		User user = this.panel.store.getCurrentUser();

		if (this.panel.listedClass.equals(Device.class))
		{
			ListPanel.populateColumns(user.listColumnViews, this.panel.treeView);
		}
	}
}
