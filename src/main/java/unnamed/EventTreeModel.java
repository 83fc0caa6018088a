/*
 * Time-divided event model: each time division node is filled once from the time division bridge
 * and filtered by device ids, time window and event-type mask. DeviceEventsView sets deviceIds,
 * eventTypeMask, grouping and display mode, then reloads. refreshTimeDivs drops empty divisions
 * and can select the first event of a chosen division.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.glwidgets.treelist.TimeDivNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class EventTreeModel extends TimeDivTreeModel {

	public EventTreeModel(TreeList treeList, AbstractServerModel abstractservermodel) {
		super(treeList);
		// All 24 low bits are set, so every event type passes until the view sets a combo mask.
		eventTypeMask = 16777215;
		deviceIds = new HashSet<Integer>();

		insertListener = new TreeInsertListener(this);
		settings = abstractservermodel;
		// Requires settings to be a ClientSession; any other model fails this cast.
		ClientSession session = (ClientSession)abstractservermodel;
		timeDivBridge = session.legacyStore.getIndex();
		// Stays registered until DeviceEventsView.unregister removes it.
		settings.registerListener(insertListener);
	}

	@Override
	public final String getPropertyValue(Object obj, String propName) {
		if (propName.equals("device")) {
			if (obj instanceof Event) {
				Device device = settings.getDeviceById(((Event) obj).devId);
				// Event rows show the icon of their owning device; other rows, such as division
				// headers, get null.
				return device.getPropertyIcon(propName);
			} else {
				return null;
			}
		} else {
			return super.getPropertyValue(obj, propName);
		}
	}

	@Override
	public final void setDisplayMode(int mode) {
		super.setDisplayMode(mode);
	}

	@Override
	public final void refreshTimeDivs() {
		boolean hasEmptyDivs = false;
		for (Iterator iterator = timeDivNodes.iterator(); iterator.hasNext();) {
			TimeDivNode timeDivNode = (TimeDivNode) iterator.next();
			// Each division is fetched only once; the loaded flag makes later calls reuse its
			// children.
			if (!timeDivNode.loaded) {
				timeDivNode.loaded = true;
				List events = timeDivBridge.getTimeDivData(timeDivNode, deviceIds);
				timeDivNode.divChildren = new ArrayList();
				// Walks the fetched list from the end, so children are stored in the reverse of
				// the bridge's order.
				for (int l = events.size() - 1; l >= 0; l--) {
					Event event = (Event) events.get(l);
					if (matchesTimeDiv(event, timeDivNode)) {
						timeDivNode.divChildren.add(event);
						parentMap.put(event, timeDivNode);
					}
				}

			}
			if (!timeDivNode.hasDivChildren())
				hasEmptyDivs = true;
		}
		// Empty divisions are pruned only when there is more than one division; a lone empty
		// division is kept.
		if (timeDivNodes.size() > 1 && hasEmptyDivs) {
			List nodes = new ArrayList();
			Iterator iterator1 = timeDivNodes.iterator();
			do {
				if (!iterator1.hasNext())
					break;
				TimeDivNode n = (TimeDivNode) iterator1.next();
				if (n.hasDivChildren())
					nodes.add(n);
			} while (true);
			timeDivNodes = nodes;
		}
		TimeDivNode scroll_to_node = null;
		// In single-select mode the target is the first division with non-empty children;
		// otherwise it is the root, if the root has any.
		if (singleSelect) {
			for (Iterator iterator2 = timeDivNodes.iterator(); iterator2.hasNext();) {
				TimeDivNode n = (TimeDivNode) iterator2.next();
				if (n.hasNonEmptyDivChildren()) {
					scroll_to_node = n;
					break;
				}
			}

		} else if (rootNode.hasNonEmptyDivChildren())
			scroll_to_node = rootNode;
		// A pending refresh becomes a pending reveal, so the target is selected on this pass.
		if (pendingRefresh) {
			pendingRefresh = false;
			pendingReveal = true;
		}
		if (pendingReveal && scroll_to_node != null) {
			if (singleSelect) {
				List nodes1 = new ArrayList();
				nodes1.add(scroll_to_node);
				tree.setPendingExpanded(nodes1);
			}
			pendingReveal = false;
			// loading is true during this programmatic selection; DeviceEventsView.isLoading
			// exposes it.
			loading = true;
			tree.selectOnly(scroll_to_node.divChildren.get(0));
			loading = false;
		}
	}

	// Example: a division at time 1000 with interval 3600 accepts times 1000 through 4599 but not
	// 4600. With mask 2, an event of type 3 passes and an event of type 4 does not.
	public final boolean matchesTimeDiv(Event event, TimeDivNode timeDivNode) {
		if (!deviceIds.contains(event.devId))
			return false;
		// check time range
		if (event.time < timeDivNode.time || event.time >= timeDivNode.time + timeDivNode.interval)
			return false;
		// check event type
		if ((event.type & eventTypeMask) == 0)
			return false;
		return true;
	}

	int eventTypeMask;
	Set<Integer> deviceIds;
	private TimeDivBridge timeDivBridge;
	private boolean pendingReveal;
	boolean loading;
	AbstractServerModel settings;
	ModelListenerAdapter insertListener;
}
