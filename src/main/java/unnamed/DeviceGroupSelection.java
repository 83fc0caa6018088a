/*
 * Mirrors a selection set onto a TreeList by walking every top-level item and its descendants. A
 * node is selected when it equals an entry, or matches one by device and group key, or by group,
 * unit or AP division names. getSelection returns only the devices behind selected DivDevReference
 * items. The group from findDeviceGroup narrows bare-device matches, and GroupRefreshListener
 * recomputes it on every list attach. Each pass ends by snapshotting the tree's selection.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ApDiv;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.DivDevReference;
import com.alvavia.ac.model.nodes.GroupNodeBase;
import com.alvavia.ac.model.nodes.IgnoredDevicesGroup;
import com.alvavia.ac.model.nodes.SubdivisionNode;
import com.alvavia.ac.model.nodes.UnitsDiv;
import com.alvavia.lib.tree.Node;

import java.util.HashSet;
import java.util.Iterator;

public final class DeviceGroupSelection extends SelectionBase {

	private GroupNodeBase group;

	/**
	 * Uses the no-argument base constructor, so no ModelChangeListener is added;
	 * GroupRefreshListener makes the fireChanged call instead and also refreshes the group.
	 */
	public DeviceGroupSelection(SelectionHandler model) {
		this.model = model;
		findDeviceGroup();
		this.model.addListener(new GroupRefreshListener(this));
	}

	@Override
	public final void setSelection(HashSet<Object> set) {
		model.clearSelected();
		for (int i = 0; i < model.getModel().size3(); i++) {
			Object node = model.getModel().getItem(i);
			// Each top-level item gets its own copy because selectMatching removes entries as they
			// match; with one shared set, a device found under the first top-level item could not
			// be selected under a later one.
			HashSet selectionCopy = new HashSet();
			for (Object obj : set) {
				selectionCopy.add(obj);
			}
			selectMatching(node, selectionCopy, true);
		}
		snapshotSelection();
	}

	@Override
	public final HashSet<Object> getSelection() {
		HashSet newSet = new HashSet();
		for (Object item : model.getSelectedItems()) {
			if (item instanceof DivDevReference) {
				DivDevReference node = (DivDevReference) item;
				newSet.add(node.refDevice);
			}
		}
		return newSet;
	}

	final void findDeviceGroup() {
		// Picks the group by priority: a focused DevicesGroup, a focused IgnoredDevicesGroup, the
		// devices group of a focused SubdivisionNode, else the first top-level DevicesGroup; if
		// none applies, the previous group is kept.
		if (model.getFocus() != null && model.getFocus() instanceof DevicesGroup) {
			group = (DevicesGroup) model.getFocus();
			return;
		}
		if (model.getFocus() != null && model.getFocus() instanceof IgnoredDevicesGroup) {
			group = (IgnoredDevicesGroup) model.getFocus();
			return;
		}
		if (model.getFocus() != null && model.getFocus() instanceof SubdivisionNode) {
			group = ((SubdivisionNode) model.getFocus()).getDevicesGroup();
			return;
		}
		for (int i = 0; i < model.getModel().size3(); i++) {
			if (model.getModel().getItem(i) instanceof DevicesGroup) {
				group = (DevicesGroup) model.getModel().getItem(i);
				return;
			}
		}
	}

	@Override
	public final void deselectAll() {
		// Re-applies the last snapshot without scrolling; one set is shared by all top-level items
		// and emptied as entries match, then snapshotSelection refills it from the tree.
		if (selected == null)
			return;
		model.clearSelected();
		for (int i = 0; i < model.getModel().size3(); i++) {
			selectMatching(model.getModel().getItem(i), selected, false);
		}
		snapshotSelection();
	}

	private void selectMatching(Object pattern, HashSet<Object> items, boolean highlight) {
		// Returning on an empty set also skips the whole subtree, which ends the walk once every
		// entry has matched.
		if (items.isEmpty()) {
			return;
		}
		boolean match = false;
		if (items.contains(pattern)) {
			items.remove(pattern);
			match = true;
		} else {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				Object item = iterator.next();
				if (pattern instanceof DivDevReference && item instanceof DivDevReference) {
					DivDevReference patternRef = (DivDevReference) pattern;
					DivDevReference deviceRef = (DivDevReference) item;
					if (patternRef.refDevice.equals(deviceRef.refDevice) && deviceRef.getGroup().getKey().equals(patternRef.getGroup().getKey())) {
						iterator.remove();
						match = true;
						break;
					}
				} else {
					// A bare device matches a reference to it when no group is known, or when the
					// reference's group key equals the current group's; with group key G, a
					// reference under G matches and one under H does not.
					if (pattern instanceof DivDevReference && item instanceof Device) {
						DivDevReference patternRef = (DivDevReference) pattern;
						if (patternRef.refDevice.equals(item)) {
							if (group == null) {
								iterator.remove();
								match = true;
								break;
							}
							if (group.getKey().equals(((DivDevReference) pattern).getGroup().getKey())) {
								iterator.remove();
								match = true;
								break;
							}
						}
					} else {
						if (item instanceof DevicesGroup && pattern instanceof DevicesGroup && ((DevicesGroup) item).getKey().equals(((DevicesGroup) pattern).getKey())) {
							iterator.remove();
							match = true;
							break;
						}
						if (item instanceof IgnoredDevicesGroup && pattern instanceof IgnoredDevicesGroup && ((IgnoredDevicesGroup) item).getKey().equals(((IgnoredDevicesGroup) pattern).getKey())) {
							iterator.remove();
							match = true;
							break;
						}
						if (item instanceof UnitsDiv && pattern instanceof UnitsDiv && ((UnitsDiv) item).getDevicesGroup().getKey().equals(((UnitsDiv) pattern).getDevicesGroup().getKey()) && ((UnitsDiv) item).getNodeName().equals(((UnitsDiv) pattern).getNodeName()) && ((UnitsDiv) item).getParent().getNodeName().equals(((UnitsDiv) pattern).getParent().getNodeName())) {
							iterator.remove();
							match = true;
							break;
						}
						if (item instanceof ApDiv && pattern instanceof ApDiv && ((ApDiv) item).getDevicesGroup().getKey().equals(((ApDiv) pattern).getDevicesGroup().getKey()) && ((ApDiv) item).getNodeName().equals(((ApDiv) pattern).getNodeName()) && ((ApDiv) item).getParent().getNodeName().equals(((ApDiv) pattern).getParent().getNodeName())) {
							iterator.remove();
							match = true;
							break;
						}
					}
				}
			}
		}
		if (match) {
			model.addSelected(pattern);
			boolean scrolllocal = model.isVisible();
			// Inside an accordion section, scrolling also needs the section expanded and visible;
			// otherwise the list's own visibility decides.
			if (model.getParent() instanceof AccordionSection) {
				scrolllocal = ((AccordionSection) model.getParent()).isExpanded() && model.getParent().isVisible();
			}
			model.setFocus(pattern);
			if (scrolllocal) {
				if (pattern instanceof DivDevReference) {
					model.reveal(pattern);
				}
				if (highlight)
					model.requestScrollToSelection();
			}
		}
		// Children are visited whether or not this node matched; every pattern must be a Node or
		// the cast fails.
		Iterator iterator = ((Node) pattern).getChildren().iterator();
		while (iterator.hasNext()) {
			Node child = (Node) iterator.next();
			selectMatching(child, items, highlight);
		}
	}
}
