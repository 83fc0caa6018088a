/*
 * Tracks a TreeList's selection, keeps a snapshot of it in selected, and tells registered
 * listeners when the list reports an attach. fireChanged always snapshots before notifying, and
 * each listener gets a new event whose source is this selection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectionBase implements SelectionModel {
	protected TreeList model;
	protected HashSet<Object> selected;
	private List<ActionListener2> listeners;

	public SelectionBase() {
	}

	public SelectionBase(TreeList treeList) {
		model = treeList;
		model.addListener(new ModelChangeListener(this));
	}

	@Override
	public void setSelection(HashSet<Object> set) {
		// Adds, focuses, reveals and scrolls for each object, so the last object iterated ends up
		// focused.
		model.clearSelected();
		for (Object obj : set) {
			model.addSelected(obj);
			model.setFocus(obj);
			model.reveal(obj);
			model.requestScrollToSelection();
		}
		snapshotSelection();
	}
	@Override
	public HashSet<Object> getSelection() {
		return model.getSelectedItems();
	}
	protected final void fireChanged() {
		snapshotSelection();
		if (listeners == null)
			return;
		for (ActionListener2 listener : listeners) {
			listener.onAction(new ActionEvent2(this));
		}
	}
	protected final void snapshotSelection() {
		if (selected == null) {
			selected = new HashSet<Object>();
		}
		selected.clear();
		for (Object obj : model.getSelectedItems()) {
			selected.add(obj);
		}
	}
	@Override
	public final void addListener(ActionListener2 listener) {
		if (listeners == null) {
			listeners = new ArrayList<ActionListener2>();
		}
		listeners.add(listener);
	}
	public void deselectAll() {
		// A null snapshot means none was ever taken, so nothing changes; otherwise the snapshot
		// items are re-added and the last one is focused.
		if (selected == null)
			return;
		model.clearSelected();
		for (Object obj : selected) {
			model.addSelected(obj);
			model.setFocus(obj);
		}
	}
}
