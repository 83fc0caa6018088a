/*
 * Header-bar panel that lists events for a set of input nodes in a TreeList backed by an
 * EventTreeModel. The constructor builds the columns and filter widgets and seeds them from user
 * settings stored under keyPrefix plus "gr", "tr", "df" and "ef"; the action classes write those
 * keys back and then call updateEvents. updateEvents turns the scope choice and the input nodes
 * into a set of device ids and sets the header text. It then pushes grouping, time range, event
 * mask and ids into the model and reloads it. The context menu offers restore and download for
 * selected configuration events, which lead to restoreConfigurations and saveConfigurations.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.glwidgets.treelist.TimeDivNode;
import com.alvavia.lib.tree.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;

public class DeviceEventsView extends HeaderBar {
	
	/**
	 * Shared with the action classes, which change its mask, grouping or display mode directly
	 * before calling updateEvents.
	 */
	protected EventTreeModel treeModel;
	
	protected TreeList treeView;
	
	/**
	 * scopeCombo stays null when the scope filter is hidden. eventTypeCombo and timeRangeCombo are
	 * always created, because updateEvents reads them unconditionally.
	 */
	protected ComboBox scopeCombo, timeRangeCombo, eventTypeCombo;
	
	protected CheckBox groupCheckBox;
	
	protected AbstractServerModel settings;
	
	/**
	 * Nodes whose events are shown, replaced by setNodes. The context-menu and restore paths read
	 * element 0 as the node for permission checks.
	 */
	private List<Node> nodes; // input nodes
	
	private String title;
	/**
	 * Labels paired by index with EVENT_TYPE_MASKS in the event-type combo.
	 */
	private static String[] EVENT_TYPE_NAMES = { "All Events", "Configurations", "Status Changes", "Firmware Updates",
			"Reboots", "Alerts" };
	/**
	 * Bit masks ANDed with each event's type in EventTreeModel.matchesTimeDiv, which keeps an
	 * event when any bit overlaps. 4095 sets the low twelve bits, so "All Events" keeps every type
	 * within them, while 2 keeps only types with that bit set.
	 */
	private static Object[] EVENT_TYPE_MASKS = { 4095, 2, 8, 4, 1, 16 };
	/**
	 * Prefix for the user-setting keys; the constructor overwrites this default with
	 * settingPrefix.
	 */
	protected String keyPrefix = "evtp_";

	/**
	 * Defaults: time range 1, scope 2 (all levels), event mask 4095, no grouping, and both the
	 * event-type and scope filters shown. Saved user settings still take precedence over these
	 * values.
	 */
	public DeviceEventsView(String title, AbstractServerModel settings, List<Node> nodes, String settingPrefix) {
		this(title, settings, nodes, 1, 2, 4095, false, true,
				true, settingPrefix);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public DeviceEventsView(String title, AbstractServerModel settings, List<Node> nodes, int defaultTimeRange,
			int defaultScopeType, int defaultEventType, boolean defaGrouping, boolean showEventTypeFilter,
			boolean showScope, String settingPrefix) {
		super(title);
		setTint(GLColor.BLACK);
		keyPrefix = settingPrefix;
		setGap(7);
		this.title = title;
		this.settings = settings;
		this.nodes = nodes;

		treeView = new TreeList();
		treeModel = new EventTreeModel(treeView, settings);
		
		treeView = new TreeList();
		treeView.setMultiSelectable(true);
		treeView.setDragEnabled(false);
		treeView.setModel(treeModel = new EventTreeModel(treeView, settings));
		treeModel.setDisplayMode(1);
		// Only the first column can become a tree column; updateEvents rewrites its tree flag from
		// the Group checkbox on every call.
		TableColumn eventColumn = new TableColumn("nodeName", "Event", 190);
		eventColumn.tree = defaGrouping;
		eventColumn.sortable = true;
		treeView.addColumn(eventColumn).renderer = new ColumnRenderer(this);
		treeView.addColumn(new TableColumn("dateTime", "Date", 100));
		TableColumn deviceColumn = new TableColumn("device", "Device", 220);
		deviceColumn.renderer = new DeviceStatusRenderer(settings);
		deviceColumn.sortable = true;
		treeView.addColumn(deviceColumn);
		treeView.addColumn(new TableColumn("details", "Details", 350));
		treeView.setVisible(true);
		boolean scope = showScope;
		boolean eventType = showEventTypeFilter;
		boolean group = defaGrouping;
		int eventTypeDefault = defaultEventType;
		int scopeDefault = defaultScopeType;
		int timeRangeDefault = defaultTimeRange;
		// Each stored setting overrides its parameter. With prefix p, a value saved under p + "tr"
		// replaces defaultTimeRange; the parameter is used only when nothing is stored.
		defaGrouping = settings.getUserSettingOr(this.keyPrefix + "gr", Boolean.valueOf(group)).booleanValue();
		defaultTimeRange = settings.getUserSettingOr(this.keyPrefix + "tr", Integer.valueOf(timeRangeDefault))
				.intValue();
		defaultScopeType = settings.getUserSettingOr(this.keyPrefix + "df", Integer.valueOf(scopeDefault))
				.intValue();
		defaultEventType = settings.getUserSettingOr(this.keyPrefix + "ef", Integer.valueOf(eventTypeDefault))
				.intValue();
		groupCheckBox = new CheckBox("Group", defaGrouping);
		if (scope) {
			scopeCombo = new ComboBox(new String[] { "Single Device", "Branch (first level)", "Branch (all levels)" },
					new Object[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2) });
			scopeCombo.selectByValue(Integer.valueOf(defaultScopeType));
		}
		timeRangeCombo = new ComboBox(TimeDivTreeModel.TIME_RANGE_LABELS, TimeDivTreeModel.TIME_RANGE_VALUES);
		timeRangeCombo.selectByValue(Integer.valueOf(defaultTimeRange));
		timeRangeCombo.setPopupHeight(200);
		// Built, sized and given a listener even when showEventTypeFilter is false and the combo
		// is never added, so its selection still sets the event mask.
		eventTypeCombo = new ComboBox(EVENT_TYPE_NAMES, EVENT_TYPE_MASKS);
		eventTypeCombo.selectByValue(Integer.valueOf(defaultEventType));
		add(groupCheckBox);
		if (scope)
			add(scopeCombo);
		if (eventType)
			add(eventTypeCombo);
		add(timeRangeCombo);
		if (scope)
			scopeCombo.setSize(new Size(145, 22));
		timeRangeCombo.setSize(new Size(100, 22));
		eventTypeCombo.setSize(new Size(140, 22));
		// Listeners are attached after the initial selectByValue calls, so seeding the widgets
		// does not trigger updateEvents.
		timeRangeCombo.addChangeListener(new TimeRangeAction(this));
		eventTypeCombo.addChangeListener(new EventFilterAction(this));
		if (scope)
			scopeCombo.addChangeListener(new DeviceFilterAction(this));
		groupCheckBox.addChangeListener(new GroupAction(this));
		add(treeView);
		treeView.addListener(new ViewEventListener(this));
		// Registering with settings makes device and event changes refresh the list. unregister
		// must later remove this listener and the model's insert listener.
		settings.registerListener(modelListener = new TreeChangeListener2(this));
	}
	
	/**
	 * Undoes both registrations made during construction, the model's insertListener and this
	 * view's TreeChangeListener2. Without this call, settings keeps calling into a discarded view.
	 */
	public void unregister() {
		treeModel.settings.removeListener(treeModel.insertListener);
		settings.removeListener(modelListener);
	}

	/**
	 * Called by ViewEventListener.onAttach; the body is empty here so subclasses can react.
	 */
	public void onSelectionChanged(Object o) {
	}

	/**
	 * Reloads the model, then rebuilds the filters through updateEvents, which reloads the model
	 * again with the current settings.
	 */
	public final void reload() {
		treeModel.reload(true);
		updateEvents(true);
	}
	private ModelListenerAdapter modelListener;

	/**
	 * Offers restore and download only when the focused item is a configuration event and every
	 * selected item is one. The user must also manage the server, or have access to the first
	 * input node when that node is a device.
	 */
	public final void showContextMenu(Point point) {
		Menu menu = new Menu();
		Object focus = treeView.getFocus();
		// Nothing is offered for an empty focus or a time division header row.
		if (focus == null || (focus instanceof TimeDivNode))
			return;
		if (treeView.getFocus() instanceof ConfigurationEvent) {
			Iterator iterator = treeView.getSelectedItems().iterator();
			do {
				if (!iterator.hasNext())
					break;
				Object obj1;
				// Mixed selections are rejected with a message, because restoreConfigurations
				// casts every selected item to ConfigurationEvent.
				if (!((obj1 = iterator.next()) instanceof ConfigurationEvent)) {
					Dialog.showMessageWithCallback("Please, select events of the same type", "Error", this, null);
					return;
				}
			} while (true);
			boolean flag = false;
			// Per-device access is checked only when the first input node is a Device. Otherwise
			// flag stays false and only server managers get the entries.
			if (nodes.get(0) instanceof Device) {
				ArrayList list;
				(list = new ArrayList()).add((Device) nodes.get(0));
				flag = MainController.getInstance().canAccessAll(list);
			}
			User user = settings.getCurrentUser();
			if (user.role.canManageServer || flag) {
				menu.addItemByPath("Restore configuration(s)", null, new RestoreAction(this));
				menu.addItemByPath("Download configuration(s)", null, new DownloadAction(this));
			}
			// If neither entry was added, no menu is shown.
			if (menu.getItemCount() > 0)
				menu.showFrom(this, point, 0);
		}
	}
	
	/**
	 * Set while a file chooser is open, so a second download request returns at once instead of
	 * opening another chooser.
	 */
	private volatile boolean saving = false;

	/**
	 * Writes the backups of the selected configuration events to disk, gunzipping the cached data
	 * first. One entry asks for a file name; zero or several entries ask for a folder and write
	 * one file per entry, named by DeviceConfigUtil.configFileName.
	 */
	public final void saveConfigurations() {
		if (saving)
			return;
		HashSet items = treeView.getSelectedItems();
		List<ConfigurationEvent> entries = new ArrayList<ConfigurationEvent>();
		// Selected items that are not configuration events are ignored here rather than rejected.
		Iterator iterator = items.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Object obj;
			if ((obj = iterator.next()) instanceof ConfigurationEvent)
				entries.add((ConfigurationEvent) obj);
		} while (true);
		// Calls getBackupOrRequest once per entry before any dialog opens and discards the result.
		// The same call is repeated after the chooser closes.
		iterator = entries.iterator();
		do {
			if (!iterator.hasNext())
				break;
			ConfigurationEvent configevent = (ConfigurationEvent) iterator.next();
			Device device = settings.getDeviceById(configevent.devId);
			ConfigCache.getInstance(settings).getBackupOrRequest(configevent.hwModel, device);
		} while (true);
		if (entries.size() == 1) {
			ConfigurationEvent entry = entries.get(0);
			Device device = settings.getDeviceById(entry.devId);
			JFileChooser jFileChooser2;
			(jFileChooser2 = new JFileChooser()).setFileSelectionMode(0);
			jFileChooser2.setSelectedFile(new File(DeviceConfigUtil.configFileName(device, entry.time)));
			saving = true;
			// showDialog returns 0 (APPROVE_OPTION) on approval; any other result clears the flag
			// and stops without writing.
			if (jFileChooser2.showDialog(null, "Save configuration backup") != 0) {
				saving = false;
				return;
			}
			File file = jFileChooser2.getSelectedFile();
			jFileChooser2.cancelSelection();
			saving = false;
			byte[] confdata = ConfigCache.getInstance(settings).getBackupOrRequest(entry.hwModel, device);
			// With no cached data, no file is written and no message is shown.
			if (confdata == null)
				return;
			SharedUtils.writeFile(file, SharedUtils.gunzip(confdata));
			String saved = "Configuration backup saved to " + file.getAbsolutePath();
			Dialog.showMessageWithCallback(saved, "Information", this, null);
		} else {
			// Also reached with zero entries; the chooser title then reads "Save 0 configuration
			// backups to folder".
			File folder = null;
			JFileChooser jFileChooser1;
			(jFileChooser1 = new JFileChooser()).setFileSelectionMode(1);
			saving = true;
			if (jFileChooser1.showDialog(null, (entries.size() != 1 ? "Save " + entries.size()
					+ " configuration backups" : "Save configuration backup") + " to folder") == 0)
				folder = jFileChooser1.getSelectedFile();
			else {
				saving = false;
				return;
			}
			int saved = 0;
			jFileChooser1.cancelSelection();
			saving = false;
			Iterator iterator2 = entries.iterator();
			do {
				if (!iterator2.hasNext())
					break;
				ConfigurationEvent configurationEvent1 = (ConfigurationEvent) iterator2.next();
				Device device = (Device) settings.getNode(configurationEvent1.devId);
				byte[] byteArr = ConfigCache
						.getInstance(settings).getBackupOrRequest(configurationEvent1.hwModel, device);
				// Entries whose device or backup is missing are skipped and not counted. For
				// example, three entries with one missing backup report "2 configuration backups
				// saved to ...".
				if (device == null || byteArr == null)
					continue;
				SharedUtils.writeFile(new File(folder, DeviceConfigUtil.configFileName(device,
						configurationEvent1.time)), SharedUtils.gunzip(byteArr));
				saved++;
			} while (true);
			String saved2 = (saved == 1 ? "Configuration backup" : saved + " configuration backups")
					+ " saved to " + folder.getAbsolutePath();
			Dialog.showMessageWithCallback(saved2, "Information", this, null);
		}
	}

	/**
	 * Queues one RestoreTask for all selected items. When the first input node is a Device, a
	 * privilege check on it runs first, and a failed check aborts.
	 */
	public final void restoreConfigurations() {
		if (nodes.get(0) instanceof Device) {
			ArrayList list1;
			(list1 = new ArrayList()).add((Device) nodes.get(0));
			if (!MainController.getInstance().checkPrivileges(list1))
				return;
		}
		List configs = new ArrayList();
		// Every selected item is cast to ConfigurationEvent; showContextMenu offers this action
		// only when the whole selection is of that type.
		for (Iterator iterator = treeView.getSelectedItems().iterator(); iterator.hasNext(); configs.add((ConfigurationEvent) iterator.next()))
			;
		RestoreTask restoreTask = new RestoreTask(configs, settings);
		MainController.getInstance().addTask(restoreTask, false);
	}

	/**
	 * Recomputes the device filter from the input nodes and the scope, updates the header text,
	 * and pushes grouping, time range, mask and ids into the model. flag is passed through to
	 * treeModel.reload.
	 */
	public final void updateEvents(boolean flag) {
		treeView.getColumn(0).tree = groupCheckBox.isChecked();
		Set set = new HashSet();
		// With no input nodes the id set stays empty, so matchesTimeDiv rejects every event and
		// the header text is left unchanged.
		if (nodes == null || nodes.size() == 0) {
			log(title + " for 0 device(s)");
		} else {
			// Scope 0 is used when the scope combo is hidden.
			int scopeType = 0;
			if (scopeCombo != null)
				scopeType = scopeCombo.getSelectedInteger().intValue();
			// Scope 1 also falls into the else branch below, which re-adds only the input devices;
			// the set drops the duplicates.
			if (scopeType == 1) {
				// first level: the nodes themselves and their visible children
				for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
					Node object1 = (Node) iterator.next();
					if (object1 instanceof Device)
						set.add(Integer.valueOf(object1.id));
					for (Iterator iterator1 = object1.getVisibleChildren().iterator(); iterator1.hasNext(); ) {
						Node child = (Node) iterator1.next();
						if (child instanceof Device)
							set.add(Integer.valueOf(child.id));
					}
				}
			}
			// Scope 2 collects every Device instance under each PlaceableNode input; inputs of
			// other types contribute nothing.
			if (scopeType == 2) {
				// all levels: every device below the placeable nodes
				for (Iterator iterator2 = nodes.iterator(); iterator2.hasNext();) {
					Object object2;
					if ((object2 = iterator2.next()) instanceof PlaceableNode) {
						List devices = new ArrayList();
						((PlaceableNode) (object2)).collectInstances(Device.class, devices);
						Iterator iterator4 = devices.iterator();
						do {
							if (!iterator4.hasNext())
								break;
							PlaceableNode node = (PlaceableNode) iterator4.next();
							set.add(Integer.valueOf(node.id));
						} while (true);
					}
				}
			} else {
				Iterator iterator3 = nodes.iterator();
				do {
					if (!iterator3.hasNext())
						break;
					Object object2;
					if ((object2 = iterator3.next()) instanceof Device)
						set.add(Integer.valueOf(((Node) (object2)).id));
				} while (true);
			}
			// For the header text, one device gives its own name. A branch scope over a single
			// input node gives "<title> for 12 device(s) under <node name>"; any other case gives
			// just the count.
			if (title != null)
				if (set.size() == 1) {
					Node node = settings.getNode(((Integer) set.iterator().next()).intValue());
					setText(title + " for " + node.getNodeName());
				} else if ((scopeType == 2 || scopeType == 1) && nodes.size() == 1)
					setText(title + " for " + set.size() + " device(s) under " + nodes.get(0).getNodeName());
				else
					setText(title + " for " + set.size() + " device(s)");
		}
		// Grouping is applied both to the first column's flag and to the model.
		treeView.setColumnFlag(treeView.getColumn(0), groupCheckBox.isChecked());
		treeModel.setGrouping(groupCheckBox.isChecked());
		treeModel.setDisplayMode(timeRangeCombo.getSelectedInteger().intValue());
		int eventMask = eventTypeCombo.getSelectedInteger().intValue();
		treeModel.eventTypeMask = eventMask;
		// The model keeps this set and filters with it in refreshTimeDivs. The cast holds because
		// the set is always created as a HashSet above.
		treeModel.deviceIds = (HashSet<Integer>) set;
		treeModel.reload(flag);
	}

	/**
	 * Replaces the input with the node's list form and does not refresh by itself; updateEvents
	 * applies the change.
	 */
	public final void setNodes(Node node) {
		nodes = node.getAsList();
	}

	public final void setKeyPrefix(String s) {
		keyPrefix = s;
	}

	/**
	 * True only while EventTreeModel.refreshTimeDivs is selecting its reveal target.
	 */
	public final boolean isLoading() {
		return treeModel.loading;
	}
}
