package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Node tree whose selection the live view shares and toggles.
 */
public class TopologyTree extends TreeNodeWatcher {

	public final void toggle(Object value) {
		if (!getSelectedItems().remove(value)) {
			addSelected(value);
		}
	}

	public final HashSet getSelectedNodes() {
		return getSelectedItems();
	}

	public final List<Object> getSelectionPath() {
		return new ArrayList<Object>(getSelectedItems());
	}
}
