/*
 * Lists the nodes under a chosen tree node in a table and rebuilds that list when the node, the
 * search text or the model changes. showNode sets the current node and filter, creates a fresh
 * model and calls rebuildList. rebuildList picks the node kind, collects the nodes, adds that
 * kind's columns, filters, sorts and restores focus and selection. refreshSearchResults instead
 * lists every device matching the search text. listedClass and viewKind, set by each rebuild, are
 * read by the listeners to decide how column changes are stored and whether node events trigger a
 * rebuild.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.AlertsGroup;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.FieldSetsGroup;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.FirmwareGroup;
import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.IgnoredDevicesGroup;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.RemovedDevicesGroup;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.RulesGroup;
import com.alvavia.ac.model.nodes.SubdivisionNode;
import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.nodes.TagsGroup;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.nodes.UserRolesGroup;
import com.alvavia.ac.model.nodes.UsersGroup;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskTemplatesGroup;
import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ListPanel extends HeaderBar implements NodeCallback
{

	/**
	 * Client model that supplies nodes, devices and the current user; it is taken once, at
	 * construction.
	 */
	AbstractServerModel store;

	/**
	 * Model behind the tree view for the current listing. Each showNode replaces it, and it stays
	 * null until the first showNode, which refreshSearchResults checks for.
	 */
	private DeviceList itemList;
	/**
	 * Path of the current subdivision inside devicesGroup. It is set on the first rebuild of a
	 * subdivision, used by later rebuilds to look the node up again, and cleared by showNode.
	 */
	public String selectedPath;

	public DevicesGroup devicesGroup;
	/**
	 * Node whose contents are listed; null means all online devices.
	 */
	private Node currentNode;

	/**
	 * Nodes currently shown; each listing builds a new list rather than editing this one.
	 */
	List<Node> visibleNodes;

	protected TreeNodeWatcher treeView;

	private ButtonStrip columnSet;

	public SearchBox searchField;

	/**
	 * When true, a placeable node lists only what its getDevices returns; otherwise collectDevices
	 * gathers devices into a new list. Loaded from the "lst_dco" user setting, with false as the
	 * default.
	 */
	public boolean flatView;

	/**
	 * Optional filter from showNode; it is applied to every listing built by rebuildList.
	 */
	private NodeFilter nodeFilter;

	/**
	 * Name of the listed kind, such as "devices" or "rules"; it forms part of the user-setting key
	 * for stored sorts.
	 */
	public String viewKind;
	/**
	 * Class of the listed nodes. Device.class makes column changes persist as layouts; any other
	 * value makes them persist as per-view sorts. Boolean.class marks an unrecognized node.
	 */
	Class listedClass;

	@Override
	public final void onNodeEvent(Node node, boolean fromRefresh)
	{
		// Any node event redisplays that node with no filter.
		showNode(node, null);
	}

	public final void onRegistered(boolean primary)
	{
		// Registers this panel with the controller as its firmware source.
		MainController.getInstance().setFirmwareSource(this);
	}

	/**
	 * Hook run from the constructor after the tree view exists but before its model is set;
	 * subclasses adjust the view here.
	 */
	protected void configureTree()
	{
	}

	/**
	 * Called from the constructor; a subclass can override it to leave the search box unhooked.
	 */
	public void init()
	{
		attachListeners();
	}

	public final TreeNodeWatcher getTreeView()
	{
		return this.treeView;
	}

	/**
	 * Does nothing when the controller has no search box. Otherwise it attaches the key handler
	 * and a change listener that reruns refreshSearchResults on each change.
	 */
	public final void attachListeners()
	{
		MainController controller = MainController.getInstance();

		if(controller.searchBox != null)
		{
			controller = MainController.getInstance();
			this.searchField = controller.searchBox;
			this.searchField.setKeyListener(new ListKeyHandler(this));

			this.searchField.addChangeListener(new RefreshListener3(this));
		}
	}

	/**
	 * Redisplays the column strip and shows details for the current selection. It then records the
	 * focused node's id on the current user and schedules an update. Runs when the tree view
	 * reports an attach.
	 */
	protected void persistFocus()
	{
		if(this.columnSet != null)
		{
			MainController.getInstance().showView(this.treeView, null, this.columnSet, 2);
		}

		// Copies the selection into a new list before passing it to the details view.
		List selectedNodes = new ArrayList(this.treeView.getSelectedItems());

		MainController.getInstance().showNodeDetails(selectedNodes);
		if(this.treeView.getFocus() != null)
		{
			User user = this.store.getCurrentUser();
			int n = ((Node)this.treeView.getFocus()).id;

			user.lastFocusedNodeIdInControl = n;
		}
		MainController.getInstance().scheduleUpdate();
	}

	/**
	 * Order matters here. configureTree runs before the model is set, so a subclass can override
	 * the flags set just above. init hooks the search box before the view is shown. The 1000-wide
	 * dummy column fills the table until the first listing adds its own columns.
	 */
	public ListPanel()
	{
		super("");

		this.treeView = new NodeTreeView(this);
		((TreeList)this.treeView).changed = true;

		this.treeView.setRowHeight(22);

		this.store = MainController.getCurrentClient();
		configureTree();

		this.treeView.setModel(new DeviceList(new ArrayList()));

		this.columnSet = new ButtonStrip();
		MainController.getInstance();
		MainController.addButtonStrip(this.columnSet);

		this.flatView = MainController.getInstance().getUserSettingOr("lst_dco", Boolean.valueOf(false)).booleanValue();

		init();

		add(this.columnSet);
		setGap(5);

		MainController.getInstance().showView(this.treeView, null, this.columnSet, 2);

		this.treeView.addListener(new ListColumnCallbacks(this));

		this.treeView.setModel(new DeviceList(new ArrayList()));

		this.treeView.addColumn(new TableColumn("dummy", "", 1000));

		add(this.treeView);
	}

	/**
	 * Rewrites list from the tree's current columns. Each column's ColPropView gets the column
	 * width and a sort code: 0 when unsorted, 1 when sorted descending, 2 when sorted ascending.
	 * For example, a sorted column with ascending false stores 1. Every column's userObject must
	 * be a ColPropView, or the cast throws.
	 */
	public static void populateColumns(List<ItemView> list, TreeList tree)
	{
		list.clear();

		Iterator iterator = tree.getColumns().iterator();
		while(iterator.hasNext())
		{
			TableColumn col = (TableColumn)iterator.next();
			ColPropView view = (ColPropView)col.userObject;
			view.columnWidth = col.width;
			view.sort = 0;

			if(col.sorted)
				view.sort = (!col.ascending ? 1:2);

			list.add(view);
		}
		MainController.getInstance().scheduleUpdate();
	}

	/**
	 * Lists every device that matches the search box, regardless of the current node. Matching
	 * uses the trimmed, lower-cased text and then drops nodes that are not visible. The first
	 * match is selected, and the device sort is restored through applySort.
	 */
	public final void refreshSearchResults()
	{
		this.treeView.resetRows();
		List<Device> devices = this.store.copyDevices();

		// Switching from a non-device view first resets to the device view; showNode clears the
		// search box, so the typed text is kept and put back into the box.
		if ((this.itemList == null) || ((this.listedClass != null) && (!this.listedClass.equals(Device.class))))
		{
			String str = this.searchField.getText();

			showNode((Node)null, (NodeFilter)null);
			this.searchField.setText(str);
		}

		this.listedClass = Device.class;
		this.viewKind = "devices";

		this.visibleNodes = new ArrayList();
		String str = this.searchField.getText().trim().toLowerCase();

		for (Device d : devices)
		{
			if (d.matchesSearch(str))
				this.visibleNodes.add(d);
		}

		// Keeps only nodes whose isVisible is true.
		filterVisible();
		setHeaderText(this.visibleNodes.size() + " device(s) matched");

		this.itemList.setNodes(this.visibleNodes);

		List selectedNodes = new ArrayList();

		if (this.visibleNodes.size() != 0)
		{
			this.treeView.setSelected(this.visibleNodes.get(0));
			selectedNodes = this.visibleNodes.get(0).getAsList();
		}

		applySort(null);
		invalidate();
	}

	/**
	 * Writes the header only when the parent is a HeaderBar; otherwise the text is dropped.
	 */
	protected void setHeaderText(String str)
	{
		if ((getParent() instanceof HeaderBar))
			((HeaderBar)getParent()).setText(str);
	}

	/**
	 * Device lists restore the tree's own saved sort. Other lists use the sort stored for viewKind
	 * by a column touch, falling back to defaultSort; when both are null, no sort is applied.
	 */
	private void applySort(SortInfo defaultSort)
	{
		if (this.listedClass.equals(Device.class))
		{
			this.treeView.restoreSort();
		}
		else
		{
			SortInfo sortInfo = (SortInfo) MainController.getInstance().getUserSetting("KEY_SORT_INFO_FOR_" + this.viewKind);
			if (sortInfo == null)
				sortInfo = defaultSort;
			if (sortInfo != null)
				this.treeView.setSorted(sortInfo.name, sortInfo.ascending);
		}
	}

	/**
	 * Rebuilds visibleNodes for currentNode and loads them into the model. With rebuildTreeView
	 * true, the columns for the listed kind are added and the view scrolls home. With false, as
	 * node events use it, the existing columns stay. Focus and selection are captured before
	 * resetRows and restored afterwards for nodes that are still listed.
	 */
	public final void rebuildList(boolean rebuildTreeView)
	{
		HashSet selectedNodes = new HashSet(this.treeView.getSelectedItems());
		Object focusedNode = this.treeView.getFocus();

		this.treeView.resetRows();

		this.visibleNodes = new ArrayList();

		// Default sort for the listed kind; applySort uses it only when the user has no stored
		// sort for viewKind.
		SortInfo sortInfo = null;

		// True only on the online-devices path, where it skips the filter pass below.
		boolean refreshRequired = false;

		// With no node, the list holds the online devices that have nonzero permission bits and
		// are neither removed nor ignored.
		if (this.currentNode == null)
		{
			this.viewKind = "devices";
			this.visibleNodes = new ArrayList();

			List onlineDevices = this.store.getOnlineDevices();

			// Holds the online-devices list's own lock while iterating it.
			synchronized (onlineDevices)
			{
				List onlineDevices2 = this.visibleNodes;

				if (this.nodeFilter != null)
				{
					for (Iterator i$ = onlineDevices.iterator(); i$.hasNext(); ) { Device device = (Device)i$.next();
						if ((device.permissionBits != 0) && (this.nodeFilter.matches(device)) && (!device.isRemoved()) && (!device.isIgnored()))
							onlineDevices2.add(device);
					}
				}
				else
				{
					for (Iterator i$ = onlineDevices.iterator(); i$.hasNext(); ) { Device device = (Device)i$.next();
						if ((device.permissionBits != 0) && (!device.isRemoved()) && (!device.isIgnored()))
							onlineDevices2.add(device);
					}
				}
			}

			if (rebuildTreeView)
				MainController.getInstance().populateListColumns((TreeList)this.treeView);
			refreshRequired = true;
		}
		else if ((this.store.hasNode(this.currentNode.id)) || ((this.currentNode instanceof SubdivisionNode)) || (this.currentNode.id == 0))
		{
			// All of these device-holding kinds list devices.
			if (((this.currentNode instanceof TopologyRoot)) || ((this.currentNode instanceof HardwareItem)) || ((this.currentNode instanceof SubdivisionNode)) || ((this.currentNode instanceof DevicesGroup)) || ((this.currentNode instanceof IgnoredDevicesGroup)) || ((this.currentNode instanceof RemovedDevicesGroup)) || ((this.currentNode instanceof UnplacedDevicesFolder)))
			{
				this.viewKind = "devices";

				// The first rebuild of a subdivision records its path and devices group. Later
				// rebuilds resolve currentNode again from devicesGroup by that path. If the path
				// no longer resolves, the list is emptied and the method returns before the model,
				// sort and selection are updated.
				if ((this.currentNode instanceof SubdivisionNode) && (this.selectedPath == null))
				{
					SubdivisionNode subnode = (SubdivisionNode)this.currentNode;

					this.selectedPath = subnode.getPath();
					this.devicesGroup = subnode.getDevicesGroup();
				}
				else if (this.selectedPath != null)
				{
					this.currentNode = this.devicesGroup.findNodeByPath(this.selectedPath);
					if (this.currentNode == null)
					{
						this.visibleNodes = new ArrayList();
						setHeaderText("Devices");

						return;
					}
				}
				// Placeable nodes pick their devices according to flatView and leave out removed
				// and ignored devices. Other device-holding nodes take every Device below them.
				if ((this.currentNode instanceof PlaceableNode))
				{
					this.visibleNodes = new ArrayList();
					List d;

					if (this.flatView)
					{
						d = ((PlaceableNode)this.currentNode).getDevices();
					}
					else
					{
						PlaceableNode vis = (PlaceableNode)this.currentNode;
						d = new ArrayList();

						vis.collectDevices(d);
					}

					for (Device device : (List<Device>) d)
					{
						if ((!device.isRemoved()) && (!device.isIgnored()))
							this.visibleNodes.add(device);
					}
				}
				else
				{
					if ((this.currentNode instanceof DevicesGroup))
					{
						this.devicesGroup = ((DevicesGroup)this.currentNode);
					}

					this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(Device.class);
				}

				if (rebuildTreeView)
					MainController.getInstance().populateListColumns((TreeList)this.treeView);
				
				// One node gives "1 device"; 0 or 3 nodes give "0 devices" or "3 devices".
				setHeaderText(this.visibleNodes.size() == 1 ? "1 device" : new StringBuilder().append(this.visibleNodes.size()).append(" devices").toString());

				this.listedClass = Device.class;
			}
			else if (this.currentNode.hasParentOfClass(TagsGroup.class))
			{
				this.viewKind = "tags";
				setHeaderText("Configuration Tags");

				this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(Tag.class);
				// Columns are added only when rebuildTreeView is true, and the nodeName column is
				// marked as the tree column.
				if (rebuildTreeView)
				{
					this.treeView.addColumn(new TableColumn("nodeName", "Tag", 220)).tree = true;

					this.treeView.addColumn(new TableColumn("time", "Created On", 105));
					this.treeView.addColumn(new TableColumn("createdUser", "Created By", 110));
					this.treeView.addColumn(new TableColumn("numDevices", "Number of Devices", 120));
				}

				this.listedClass = Tag.class;
			}
			else if (this.currentNode.hasParentOfClass(FirmwareGroup.class))
			{
				this.viewKind = "firmwares";
				setHeaderText("Firmwares");

				this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(Firmware.class);
				if (rebuildTreeView)
				{
					this.treeView.addColumn(new TableColumn("nodeName", "Firmware", 250)).tree = true;

					this.treeView.addColumn(new TableColumn("version", "Version", 100));
					this.treeView.addColumn(new TableColumn("fileName", "File", 250));
					this.treeView.addColumn(new TableColumn("size", "Size", 50));
					this.treeView.addColumn(new TableColumn("addedByUser", "Added by User", 90));
					this.treeView.addColumn(new TableColumn("addedDate", "Added On", 90));
				}

				this.listedClass = Firmware.class;

				// Default sort is by name, ascending.
				sortInfo = new SortInfo("nodeName", true);
			}
			else if (this.currentNode.hasParentOfClass(RulesGroup.class))
			{
				this.viewKind = "rules";
				setHeaderText("Rules");

				this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(Rule.class);
				if (rebuildTreeView)
				{
					this.treeView.addColumn(new TableColumn("nodeName", "Rule", 250)).tree = true;

					this.treeView.addColumn(new TableColumn("active", "Is Active", 80));
				}

				this.listedClass = Rule.class;

				sortInfo = new SortInfo("nodeName", true);
			}
			else if (this.currentNode.hasParentOfClass(AlertsGroup.class))
			{
				this.viewKind = "alerts";
				setHeaderText("Alerts");

				this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(Alert.class);

				if (rebuildTreeView)
				{
					// Cause is the tree column and is drawn with a device-status renderer built on
					// the store.
					TableColumn causeColumn = this.treeView.addColumn(new TableColumn("cause", "Cause", 200));
					causeColumn.tree = true;

					DeviceStatusRenderer tcr = new DeviceStatusRenderer(this.store);
					causeColumn.renderer = tcr;
					this.treeView.addColumn(new TableColumn("hostName", "Device Name", 130));
					this.treeView.addColumn(new TableColumn("ap", "SSID", 80));
					this.treeView.addColumn(new TableColumn("wmode", "Wireless Mode", 85, Device.createFactory()));
					this.treeView.addColumn(new TableColumn("ip", "IP", 150));
					this.treeView.addColumn(new TableColumn("type", "Type", 65, Alert.getTypeFormatter()));
					this.treeView.addColumn(new TableColumn("time", "Time", 130, new TimestampFormat("yyyy.MM.dd HH:mm:ss")));
					this.treeView.addColumn(new TableColumn("mac", "MAC", 150));
					this.treeView.addColumn(new TableColumn("seenByUser", "Checked by User", 150));
				}

				this.listedClass = Alert.class;

				// Alerts default to time descending, newest first.
				sortInfo = new SortInfo("time", false);
			}
			else if (this.currentNode.hasParentOfClass(TaskTemplatesGroup.class))
			{
				this.viewKind = "tasks";

				this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(TaskBase.class);

				this.treeView.addColumn(new TableColumn("nodeName", "Template Name", 250)).tree = true;

				this.treeView.addColumn(new TableColumn("shortName", "Task Type", 160));

				// Default sort is by template name, descending.
				sortInfo = new SortInfo("nodeName", false);

				this.listedClass = TaskBase.class;
			}
			else if (this.currentNode.hasParentOfClass(UserRolesGroup.class))
			{
				this.viewKind = "roles";
				setHeaderText("Roles");

				this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(Role.class);

				if (rebuildTreeView)
				{
					TableColumn roleColumn = new TableColumn("nodeName", "Role", 200);
					roleColumn.tree = true;
					this.treeView.addColumn(roleColumn);

					this.treeView.addColumn(new TableColumn("canManageUsers", "Manages Users", 100));
					this.treeView.addColumn(new TableColumn("canManageServer", "Manages Server", 100));
					this.treeView.addColumn(new TableColumn("permissions", "Topology Branch Access Permissions", 500));
				}

				this.listedClass = Role.class;
			}
			else if (this.currentNode.hasParentOfClass(UsersGroup.class))
			{
				this.viewKind = "users";
				setHeaderText("Users");

				this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(User.class);

				if (rebuildTreeView)
				{
					this.treeView.addColumn(new TableColumn("nodeName", "User", 120)).tree = true;
					this.treeView.addColumn(new TableColumn("roleName", "Role", 100));
					this.treeView.addColumn(new TableColumn("email", "E-Mail", 140));
					this.treeView.addColumn(new TableColumn("loggedIn", "Logged-In", 80));
					this.treeView.addColumn(new TableColumn("numSessions", "Open Sessions", 90));
					this.treeView.addColumn(new TableColumn("loggedInOn", "Last Login Time", 100));
				}

				this.listedClass = User.class;

				// Default sort is by user name, ascending.
				sortInfo = new SortInfo("nodeName", true);
			}
			else if (this.currentNode.hasParentOfClass(FieldSetsGroup.class))
			{
				this.viewKind = "chartedFieldSets";
				setHeaderText("Charted field sets");
				this.visibleNodes = this.currentNode.collectNodesByClassToNodeList(FieldSet.class);

				if (rebuildTreeView)
				{
					this.treeView.addColumn(new TableColumn("nodeName", "Chart Set Name", 250)).tree = true;
					this.treeView.addColumn(new TableColumn("details", "Details", 800));
				}

				this.listedClass = FieldSet.class;

				sortInfo = new SortInfo("nodeName", true);
			}
			else if ((this.currentNode instanceof FolderNode))
			{
				// Any other folder lists the Device nodes below it, with duplicates removed
				// through the controller.
				MainController.getInstance();
				this.visibleNodes = MainController.deduplicate(this.currentNode.collectNodesByClassToNodeList(Device.class));

				if (rebuildTreeView)
					MainController.getInstance().populateListColumns((TreeList)this.treeView);
				
				setHeaderText(this.visibleNodes.size() == 1 ? "1 device" : new StringBuilder().append(this.visibleNodes.size()).append(" devices").toString());

				if (rebuildTreeView)
					MainController.getInstance().populateListColumns((TreeList)this.treeView);
				
				this.listedClass = Device.class;
			}
			else
			{
				// Unrecognized kind gives an empty-titled listing with a placeholder column. A
				// non-null listedClass such as Boolean.class still lets node events trigger
				// rebuilds through acceptsNode.
				this.listedClass = Boolean.class;
				this.viewKind = "unknown";
				setHeaderText("");

				if (rebuildTreeView)
				{
					this.treeView.addColumn(new TableColumn("dummy", "", 200));
				}
			}
		}
		else
		{
			// Node unknown to the store gives the same empty listing as an unrecognized kind.
			viewKind = "unknown";

			if (rebuildTreeView)
			{
				this.treeView.addColumn(new TableColumn("dummy", "", 200));
			}
			setHeaderText("");
			listedClass = Boolean.class;
		}
		// the filter was already applied while collecting the online devices
		if ((this.nodeFilter != null) && (!refreshRequired))
		{
			List newVisibleNodes = new ArrayList();

			for (Node n : this.visibleNodes)
			{
				if (this.nodeFilter.matches(n))
					newVisibleNodes.add(n);
			}

			this.visibleNodes = newVisibleNodes;
			// Replaces any kind-specific header with the match count, for example "4 device(s)
			// matched:".
			setHeaderText(this.visibleNodes.size() + " device(s) matched:");
		}

		// The model receives the rebuilt list only at this point; the early return above skips it.
		this.itemList.setNodes(this.visibleNodes);

		applySort(sortInfo);

		// Focus and selection come back only when the previously focused node is still listed. In
		// that case, each previously selected node that is still listed is selected again, and the
		// rest are dropped.
		HashSet visibleSet = new HashSet(this.visibleNodes);

		if (visibleSet.contains(focusedNode))
		{
			this.treeView.setFocus(focusedNode);

			for (Object o : selectedNodes)
			{
				if (visibleSet.contains(o))
					this.treeView.getSelectedItems().add(o);
			}
		}

		if (rebuildTreeView)
		{
			// Only a full rebuild scrolls back to the top; incremental rebuilds keep the scroll
			// position.
			this.treeView.scrollHome();
		}
	}

	private void filterVisible()
	{
		List<Node> oldList = this.visibleNodes;

		this.visibleNodes = new ArrayList();

		for (Node n : oldList)
		{
			if (n.isVisible())
			{
				this.visibleNodes.add(n);
			}
		}
	}

	/**
	 * Builds a context menu for the selected nodes. It clears any overlay widget and lets the
	 * controller fill a new menu for the selection. The menu is shown at p only if it got at least
	 * one entry.
	 */
	public final void showContextMenu(Point p, int i)
	{
		List selectedNodes = new ArrayList();

		for (Node selectedNode : (HashSet<Node>) (HashSet) this.treeView.getSelectedItems())
		{
			selectedNodes.add(selectedNode);
		}

		addOverlayWidget((Widget) null);

		Menu menu = new Menu();

		MainController.getInstance().showView(selectedNodes, menu, null, 2);

		if (menu.getChildren().size() != 0)
			menu.showFrom(this, p, 0);
	}

	/**
	 * Switches the listing to newNode, where null means all online devices, under an optional
	 * filter. It resets the model, path and devices group, clears the view and the search text,
	 * then runs a full rebuild. It selects newNode if listed, otherwise the first node, and sends
	 * details to the controller.
	 */
	public final void showNode(Node newNode, NodeFilter filter)
	{
		this.nodeFilter = filter;

		this.itemList = new DeviceList();

		this.devicesGroup = null;
		this.currentNode = newNode;
		this.selectedPath = null;

		if (newNode == null)
		{
			this.listedClass = Device.class;
		}

		int selectionCount = this.treeView.getSelectedItems().size();

		if (selectionCount > 1)
		{
			this.treeView.getRows().size();
		}

		if ((this.visibleNodes != null) && (this.visibleNodes.size() > 0))
		{
			this.visibleNodes.get(0).getClass();
		}

		this.treeView.clearAll();
		this.treeView.setModel(this.itemList);

		if (this.searchField != null)
			this.searchField.setText("");

		rebuildList(true);

		if (this.visibleNodes.size() > 0)
		{
			Node nodeToSelect = newNode;

			if (this.visibleNodes.contains(nodeToSelect))
				this.treeView.setSelected(nodeToSelect);
			else
				this.treeView.setSelected(this.visibleNodes.get(0));

			this.treeView.requestScrollToSelection();
		}

		if ((newNode instanceof DevicesGroup))
		{
			// A devices group shows details for the group itself rather than for the selected
			// device.
			List selNodes = newNode.getAsList();

			MainController.getInstance().showNodeDetails(selNodes);
		}
		else if (this.visibleNodes.size() != 0)
		{
			List selNodes = new ArrayList(this.treeView.getSelectedItems());

			MainController.getInstance().showNodeDetails(selNodes);
		}

		MainController.getInstance().showView(this.treeView, null, this.columnSet, 2);

		Scene.invalidateAll();
	}

	@Override
	public String toString()
	{
		return "ListPanel [token = " + (this.treeView != null ? this.treeView.getToken() : "null list") + " isRemoved " + this.removed + "]";
	}

	// the result of the type check is not used: any non-null node triggers a rebuild once a class is listed
	static boolean acceptsNode(ListPanel panel, Node node)
	{
		// False for a null node or while listedClass is still null.
		if ((node != null) && (panel.listedClass != null))
		{
			panel.listedClass.isInstance(node);
			return true;
		}
		return false;
	}
}
