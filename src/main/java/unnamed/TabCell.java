package unnamed;

import com.alvavia.lib.glwidgets.Point;

/**
 * Title cell of one tab in a TabSwitcher. Pressing it picks the tab up: dragging moves a shrunken
 * thumbnail, and releasing swaps the tab with the one under the thumbnail.
 */
final class TabCell extends Cell
{
	private TabSwitcher owner;
	private Widget tab;

	TabCell(TabSwitcher owner, Widget tab)
	{
		this.owner = owner;
		this.tab = tab;
	}

	@Override
	protected final boolean handleEvent(BaseEvent event)
	{
		switch (event.eventType) {
		case 20:
			if (owner.busy || owner.activeTab != null) return false;
			MouseClickEvent press = (MouseClickEvent) event;
			owner.busy = true;
			owner.dragTab = tab;
			owner.movingCell = this;
			owner.dragStart = press.position();
			owner.lastPoint = new Point(tab.getBounds().left, tab.getBounds().top);
			owner.targetSize = new Size(tab.getBounds().width / 3, tab.getBounds().height / 3);
			owner.progress = 1.0f;
			if (TabSwitcher.thumbnailBuffer != null) {
				tab.render(TabSwitcher.thumbnailBuffer);
			}
			notifyCapture(true);
			attachWidget();
			return true;
		case 21:
			if (owner.dragTab != tab) return false;
			owner.onDrag((MouseClickEvent) event);
			return true;
		case 22:
			if (owner.dragTab != tab) return false;
			detachWidget();
			if (owner.dragging) {
				owner.beginSwap();
			} else {
				notifyCapture(false);
				owner.busy = false;
				owner.dragTab = null;
				owner.movingCell = null;
			}
			return true;
		}
		return false;
	}
}
