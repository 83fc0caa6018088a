package unnamed;

import com.alvavia.lib.glwidgets.treelist.TimeDivNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree model splitting a time range into divisions, newest first. Grouped, the divisions are the
 * top rows with their items below; otherwise all items are listed flat under rootNode.
 */
public abstract class TimeDivTreeModel implements ItemModel {
	public static final String[] TIME_RANGE_LABELS = { "Last 24 hours", "Last 7 days", "Last 30 days", "Last year" };
	public static final Object[] TIME_RANGE_VALUES = { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3) };
	private static final int[] DIV_COUNTS = { 24, 7, 30, 52 };
	private static final int[] DIV_LENGTHS = { 3600, 86400, 86400, 604800 };

	protected TreeList tree;
	protected TimeDivNode rootNode = new TimeDivNode();
	protected List<TimeDivNode> timeDivNodes = new ArrayList<TimeDivNode>();
	protected Map<Object, TimeDivNode> parentMap = new HashMap<Object, TimeDivNode>();
	protected boolean singleSelect;
	protected boolean pendingRefresh;
	TimeDivNode currentDiv;
	private int displayMode;
	private boolean dirty;

	protected TimeDivTreeModel(TreeList tree) {
		this.tree = tree;
	}

	/** Loads the divisions not loaded yet. */
	public abstract void refreshTimeDivs();

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	public final void setGrouping(boolean grouping) {
		singleSelect = grouping;
	}

	/** Rebuilds the divisions of the current range, ending with the one holding now. */
	public final void reload(boolean reveal) {
		int interval = DIV_LENGTHS[displayMode];
		int now = Clock.now();
		int end = interval == 3600 ? now - now % 3600 + 3600 : now - Clock.secondsOfDay(now) + 86400;
		List<TimeDivNode> nodes = new ArrayList<TimeDivNode>();
		for (int i = 1; i <= DIV_COUNTS[displayMode]; i++) {
			int time = end - i * interval;
			nodes.add(new TimeDivNode(time, interval, Clock.format(time, interval == 3600 ? "yyyy-MM-dd HH:mm" : Clock.DATE_FORMAT)));
		}
		parentMap.clear();
		rootNode.divChildren = null;
		timeDivNodes = nodes;
		currentDiv = singleSelect ? nodes.get(0) : null;
		pendingRefresh = reveal;
		dirty = true;
		tree.invalidate();
	}

	/** Lists the loaded items under rootNode and has the tree rebuild its rows. */
	public final void updateView(boolean scrollHome) {
		List<Object> all = new ArrayList<Object>();
		for (TimeDivNode node : timeDivNodes)
			if (node.divChildren != null)
				all.addAll(node.divChildren);
		rootNode.divChildren = all;
		tree.rows.clear();
		tree.items.clear();
		if (scrollHome)
			tree.scrollHome();
		tree.invalidate();
	}

	@Override
	public final void refresh() {
		if (dirty) {
			dirty = false;
			refreshTimeDivs();
			updateView(true);
			// again with the flat list filled, for a reveal that waits on it
			refreshTimeDivs();
		}
	}

	public String getPropertyValue(Object obj, String propName) {
		return ((PropertySource) obj).getPropertyIcon(propName);
	}

	@Override
	public final int size3() {
		return singleSelect ? timeDivNodes.size() : rootNode.getDivChildCount();
	}

	@Override
	public final Object getItem(int i) {
		return singleSelect ? timeDivNodes.get(i) : rootNode.divChildren.get(i);
	}

	@Override
	public final boolean isVisible(Object object) {
		return getParent2(object) == null;
	}

	@Override
	public final boolean isLeaf(Object object) {
		return object instanceof TimeDivNode && ((TimeDivNode) object).hasDivChildren();
	}

	@Override
	public final int indexOf2(Object object) {
		return object instanceof TimeDivNode ? ((TimeDivNode) object).getDivChildCount() : 0;
	}

	@Override
	public final Object insertItem(Object object, int n) {
		return ((TimeDivNode) object).divChildren.get(n);
	}

	@Override
	public final Object getParent2(Object object) {
		return singleSelect ? parentMap.get(object) : null;
	}

	@Override
	public final int getChildCount(Object object) {
		TimeDivNode parent = (TimeDivNode) getParent2(object);
		if (parent != null)
			return parent.divChildren.indexOf(object);
		return singleSelect ? timeDivNodes.indexOf(object) : rootNode.divChildren.indexOf(object);
	}

	@Override
	public final int getIndex(Object object) {
		TimeDivNode parent = (TimeDivNode) getParent2(object);
		return parent != null ? parent.getDivChildCount() : size3();
	}

	@Override
	public final String getLabel(Object object, String s) {
		return getPropertyValue(object, s);
	}

	@Override
	public final String getTooltip(Object object, String s) {
		if (object instanceof TimeDivNode)
			return s.equals("nodeName") ? ((TimeDivNode) object).name : "";
		return ((PropertySource) object).getPropertyAsText(s);
	}

	@Override
	public final Object getValue(Object object, String s) {
		return ((PropertySource) object).getProperty(s);
	}

	@Override
	public final void onEvent(TableColumn tableColumn) {
	}
}
