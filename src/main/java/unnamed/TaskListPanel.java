package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.util.List;

public final class TaskListPanel extends TreeList implements ControllerListener {
	
	public TaskListPanel() {
		setPlaceholderMode(true);
		selectionColor = new GLColor(0.7f, 0.7f, 0.7f, 0.75f);
		borderColor = GLColor.BLACK;
		selectEnabled = false;
		setDragEnabled(false);
	}

	@Override
	public final void layout(Canvas du) {
		// Rows are rebuilt only when empty and no drag is in progress.
		if (!dragging && rows.size() == 0)
			rebuildRows();
		
		boolean resized;
		// adjust columnWidth to match longest text
		if (resized = (statusColumn != null)) {
			TaskItem d;
			int maxWidth = 0;
			// Font 2 is set before measuring so widths match the font used for the rows.
			du.setFont(2);
			
			// measure each status message
			for (MapItem r: rows)
				maxWidth = Math.max((d = (TaskItem) r.node).itemMessage == null ? 0 : du.textWidth(d.itemMessage.getText()), maxWidth);
			
			// extra room beyond the longest message
			if ((maxWidth += 30) > statusColumn.width)
				statusColumn.width = maxWidth;	
			else
				resized = false;
		}
		
		super.layout(du);
		
		// After a widening, the scroller is laid out again for the new total width.
		if (resized)
			scroller.layout(du);
		
	}
	
	public TaskListPanel(final TaskBase taskBase) {
		this();

		setModel(new TaskTableModel(taskBase, MainController.getCurrentClient()));
		this.taskBase = taskBase;
		
		// Registers for client updates; onRemoved removes this listener again.
		MainController.getCurrentClient().registerListener(this);
	}
	
	
	public final void reloadTask() {
	    resetRows();
	    ((TaskTableModel) model).setTask(taskBase);
	}

    @Override
    public final void onRemoved() {
	    super.onRemoved();
	    MainController.getCurrentClient().removeListener(this);
	}

	// reassigns the task's items to the existing rows
	private void getHeaderWidth() {  
        int index = 0;
        for (TaskItem content : taskBase.getItems()) {
            if (index < rows.size())
                rows.get(index++).node = content;
        }

        invalidate();
        requestRedraw();
	}
	
	@Override public final void onTaggedFieldAdded(TaggedField field) { }
	/**
	 * Refreshes only when the updated node is this panel's own task.
	 */
	@Override public final void onNodeUpdated(Node node) { if (node == taskBase) getHeaderWidth(); }
	@Override public final void onTaskUpdated(TaskRecord record) { }
    @Override public final void onServerPing() { }
    @Override public final void onDeviceSegmentsReceived(byte[] segments) { }
    @Override public final void onNodeRemoved(int index) { }
    @Override public final void onTreeEvent(TreeListener event) { }
    @Override public final void onNodeAdded(Node child, int newIndex) { }
    @Override public final void onTaskItemUpdated(TaskItem taskItem, int itemId) { }
    @Override public final void onDiscoveryResponseViaTcp(Device device) { }
    @Override public final void onAlertUpdate(List<Alert> alerts) { }
    @Override public final void onAlertDelete(List<Integer> alertIds) { }
	@Override public final void onConfigurationBackupReceived(int id, int version, final byte[] data, final byte[] signature, RegDomainStore regDomainStore) { } 

	@Override
	public final void onNodeReparented(Node node, int oldParentId) {
	    // Matched by id, not identity, since a reparented node may be a different object.
	    if (node.id == taskBase.id)
	        getHeaderWidth();
	}
	
	@Override
	public final void onHeartbeatsReceived(DeviceRecordBuffer buffer) {
	}
	
	@Override
	public final Widget findTargetAt(Point p) {
		// Returning null keeps this panel from being a target at any point.
		return null;
	}

	public final void selectFlaggedColumn() {
		for (TableColumn col : columns) {
			if (col.sorted) {
				sortByColumn(col, col.ascending);
				// Only the first flagged column sorts.
				break;
			}
		}
	}

	public final void addOrderColumn() {
		// order
		addColumn(new TableColumn("orderNo", "No.", 25));
	}

	public final void addDefaultColumns() {
		// order colum
		addOrderColumn();

		// device name
		getLastColumn();

		// status
		addStatusColumn(500);
	}

	public final void getLastColumn() {
		// name
        TableColumn deviceNameCol = new TableColumn("nodeName", "Device", 350);
	    deviceNameCol.sorted = true;
        deviceNameCol.renderer = new DeviceStatusRenderer(MainController.getCurrentClient());
		addColumn(deviceNameCol);
	}
	
	public final TableColumn addStatusColumn(int maxWidth) {
	    TableColumn statusColumn = new TableColumn("message", "Operation Status", maxWidth);
	    statusColumn.renderer = new TaskStatusStyler(this);
	    // Keeps a reference so layout can widen this column to fit messages.
	    return (this.statusColumn = addColumn(statusColumn));
	}

	public final void setAutoRefresh(boolean on) {
		autoRefresh = on;
	}

	// live values: rows are given the task's current items, otherwise only redrawn
	public final void refresh() {
		if (autoRefresh)
			getHeaderWidth();
		else
			invalidate();
	}

    private TaskBase taskBase;
    private TableColumn statusColumn;
    private boolean autoRefresh;
}
