/*
 * A map tool that selects nodes on press and moves the selection on drag when moving is allowed.
 * On release it either commits a move, passes button 3 to the layer, or clears the selection after
 * a short click on empty map. The moved flag set in onPress decides which path drag and release
 * take.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.glwidgets.Point;

public class NodeSelectTool extends AbstractMapDragTool {

	@Override
	public final void onPress(final MouseClickEvent e) {
		if (this.hoveredItem != null) {
			final Object key = this.hoveredItem.getKey();
			// Button 3 adds the hovered node to the selection if it isn't already there, and never
			// starts a move.
			if (e.button == 3) {
				if (!this.layer.contains(key)) {
					this.layer.select(key);
					this.map.requestRedraw();
				}
				this.moved = false;
				return;
			}
			// Ctrl or Shift toggles the node in the selection without moving it.
			if (e.ctrlDown || e.shiftDown) {
				if (this.layer.contains(key)) {
					this.layer.deselect(key);
				} else {
					this.layer.setSelected(key, true);
				}
				this.map.detachWidget();
				this.active = false;
				if (this.selection != null) {
					updateSelectionBounds();
				}
				if (e.button == 3) {
					this.layer.onPointer(e.position(), this.hoveredItem.getKey());
				}
				this.map.requestRedraw();
				return;
			}
			if (!this.layer.contains(key) || !canMove()) {
				clearSelection();
				this.layer.clear();
				this.layer.select(key);
			}
			// A device needs control permission and the topology root needs a role that can manage
			// the server; any other node counts as permitted.
			boolean hasPermission = true;
			if (key instanceof Device) {
				final Device device = (Device) key;
				hasPermission = device.hasControlPermission();
			} else if (key instanceof TopologyRoot) {
				final AbstractServerModel model = (AbstractServerModel) this.renderer;
				final User currentUser = model.getCurrentUser();
				final Role role = currentUser.role;
				hasPermission = role.canManageServer;
			}
			if (hasPermission) {
				this.moved = canMove();
			}
		}
		if (this.moved) {
			updateNodeStates();
		}
		this.map.requestRedraw();
	}

	/**
	 * A subclass that returns false makes every plain press select only the pressed node and never
	 * move it.
	 */
	protected boolean canMove() {
		return true;
	}

	@Override
	public final void onDrag(final MouseClickEvent e, final Point origin, final Point offset) {
		if (this.moved) {
			releaseNodes();
			moveSelection(origin, offset);
			this.map.invalidateOthers();
			if (this.selection != null) {
				updateSelectionBounds();
			}
		} else if (this.buttons != 3) {
			recenter();
			resizeSelection(origin, e);
		}
		this.map.requestRedraw();
	}

	@Override
	public final void onRelease(final MouseClickEvent e) {
		if (this.moved) {
			notifyChanged();
			clearSelection();
			return;
		}
		if (this.buttons == 3) {
			this.layer.onPointer(e.position(), this.hoveredItem != null ? this.hoveredItem.getKey() : null);
			return;
		}
		if (this.hoveredItem == null) {
			final Point dPoint = e.position().minus(this.downPoint);
			final float length = (float) Math.sqrt(dPoint.x * dPoint.x + dPoint.y * dPoint.y);
			// Example: a press at (10,10) and a release at (13,14) are 5 apart, so the selection
			// stays.
			if (length <= 4.0f) {
				this.layer.clear();
				this.map.setGridBounds(null);
			}
		}
		if (this.changeListener != null) {
			this.changeListener.onToolChanged(this);
		}
	}
}
