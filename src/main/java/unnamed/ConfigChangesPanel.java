/*
 * Groups per-device configuration differences into change sets and displays them. For a new task,
 * build compares each account's original settings with its current ones and fingerprints the
 * difference with a CRC32. Devices whose fingerprints match share one set, and the resulting list
 * is stored back on the task. For other tasks the stored sets are used, deserialized from the
 * task's serialized form the first time they are needed. The layout has a change-set table above a
 * device table, plus a scrolling attribute list; populateDevices refills the device table and
 * attribute list from the focused set, and ChangeSetSelectListener calls it again.
 */
package unnamed;

import com.alvavia.ac.configurator.ChangeSet;
import com.alvavia.ac.configurator.LVPair;
import com.alvavia.ac.model.tasks.ConfigureTask;
import com.alvavia.ac.ui.panels.UIUtils;

import java.util.ArrayList;
import java.util.List;

public final class ConfigChangesPanel
extends Container2 {
	private ConfigurationModel owner;
	private AbstractServerModel devicesSource;
	private List<ChangeSet> changeSets = new ArrayList<ChangeSet>();
	private MenuBuilder changesPanelList;
	private TreeList devicesTable;
	private TreeList changesTable;
	private ConfigureTask configTask;

	public ConfigChangesPanel(final ConfigurationModel owner, final AbstractServerModel ds, final ConfigureTask task) {
		this.owner = owner;
		this.devicesSource = ds;
		this.configTask = task;
		// Deserializes only when the live list is absent, and caches the result on the task so
		// later panels reuse it.
		if (task.changeSets == null && task.serChangeSets != null) {
			task.changeSets = (List)BinarySerializer.deserialize(task.serChangeSets, 1);
		}
		this.changeSets = task.changeSets;
		// A task with neither form gets an empty list, so the size checks in build never see null.
		if (changeSets == null) {
			changeSets = new ArrayList<ChangeSet>();
		}
		// New tasks start with the placeholder text; their sets are computed only when build runs.
		if (this.configTask.isNew()) {
			this.showNoChanges();
		} else {
			this.build();
		}
	}
	
	public final void build() {
		this.addImage(new Insets2(0));
		// Removes previous children so a rebuild does not stack a second layout under the first.
		this.disposeChildren();
		this.invalidate();
		if (this.configTask.isNew()) {
			// Sets are recomputed from scratch on every build, so repeated builds do not
			// accumulate duplicates.
			this.changeSets.clear();
			for (WirelessConfig cfg: owner.accounts) {
				ChangeSet matchedChangeSet;
				{
					ChangeSet changeSet = new ChangeSet();
					// First pass over the original keys: a key now missing counts as removed, with
					// its old value, and a key whose value changed counts as updated, with its old
					// value kept in origValues. Example: original {a=1, b=2} and current {a=3,
					// c=4} give updated a=3 (was 1) and removed b, and the second pass adds c.
					for (String key: cfg.originalSettings.keySet()) {
						String newValue = cfg.settings.get(key);
						if (newValue == null) {
							changeSet.removed.add(new LVPair(cfg.originalSettings.get(key), key));
						} else {
							String oldValue = cfg.originalSettings.get(key);
							if (!newValue.equals(oldValue)) {
								changeSet.origValues.put(key, oldValue);
								changeSet.updated.add(new LVPair(newValue, key));
							}
						}
					}
					// Second pass: any current key with no original value is an addition.
					for (String key: cfg.settings.keySet()) {
						String oldValue = cfg.originalSettings.get(key);
						if (oldValue == null) {
							changeSet.added.add(new LVPair(cfg.settings.get(key), key));
						}
					}
					matchedChangeSet = null;
					// An account with no differences produces no set and joins none.
					if (changeSet.updated.size() != 0 || changeSet.added.size() != 0 || changeSet.removed.size() != 0) {
						// The updated, added and removed lists are concatenated in a fixed order,
						// so devices with the same differences produce the same text and therefore
						// the same CRC.
						StringBuilder sb = new StringBuilder();
						changeSet.appendSortedPairs(sb, changeSet.updated);
						changeSet.appendSortedPairs(sb, changeSet.added);
						changeSet.appendSortedPairs(sb, changeSet.removed);
						changeSet.crc = SharedUtils.crc32(sb.toString().getBytes());
						matchedChangeSet = changeSet;
					}
				}
				if (matchedChangeSet != null) {
					// A device whose CRC equals an existing set's CRC is merged into that set, so
					// an equal CRC is treated as identical changes.
					ChangeSet efChangeSet = this.findChangeSet(matchedChangeSet.crc);
					if (efChangeSet != null) {
						efChangeSet.devs.add(cfg.device.id);
						continue;
					}
					matchedChangeSet.devs.add(cfg.device.id);
					this.changeSets.add(matchedChangeSet);
					// Names follow creation order: the first distinct set is "Set #1", the second
					// "Set #2".
					matchedChangeSet.name = "Set #" + this.changeSets.size();
				}
			}
			// The serialized copy is cleared because it no longer matches the recomputed list.
			this.configTask.changeSets = this.changeSets;
			this.configTask.serChangeSets = null;
		}
		// The tables need at least one set to focus, so an empty result shows the placeholder and
		// stops here.
		if (this.changeSets.size() == 0) {
			this.showNoChanges();
			return;
		}
		GridBagProps hx;
		{
			Container2 gt = new Container2();
			gt.addImage(new Insets2(0));
			this.changeSets.size();
			this.changesTable = new TreeList(new ColumnModel(this.changeSets));
			this.changesTable.setDragEnabled(false);
			this.changesTable.setIndent(10);
			this.changesTable.addColumn(new TableColumn("name", "Change Set", 75));
			this.changesTable.addColumn(new TableColumn("devicesCount", "Num. of Devices", 100));
			this.changesTable.addColumn(new TableColumn("changesCount", "Num. of Changes", 100));
			// Focuses the first set so that populateDevices at the end of build has a set to show.
			this.changesTable.setSelected(this.changeSets.get(0));
			(hx = gt.addWithResult(UIUtils.addRightBorder(this.changesTable)).setOverridenHeight(200)).fill = 1;
			hx.ipadX = 1;
			this.changesTable.addListener(new ChangeSetSelectListener(this));
			this.devicesTable = new TreeList();
			this.devicesTable.hideHeader(false);
			this.devicesTable.setDragEnabled(false);
			this.devicesTable.setIndent(10);
			(hx = gt.addWithResult(UIUtils.addRightBorder(this.devicesTable))).newRow = true;
			hx.ipadX = 3;
			hx.fill = 3;
			(hx = this.addWithResult(gt).setOverridenWidth(278)).fill = 2;
			hx.ipadX = 2;
		}
		(this.changesPanelList = new MenuBuilder()).setStyle(new Insets2(10));
		{
			TableLayout layout;
			(layout = (TableLayout)this.changesPanelList.getLayout()).setColumnGap(5);
		}
		(hx = this.addWithResult(new Scroller(this.changesPanelList))).fill = 3;
		hx.ipadX = 3;
		this.populateDevices();
	}

	/**
	 * Reads the focused set from the changes table, so that table must exist, which build ensures
	 * only when there is at least one set. Sections are added only for non-empty lists, and only
	 * the updated section shows old values. Device ids are resolved through devicesSource.
	 */
	public final void populateDevices() {
		ChangeSet changeSet = changesTable.getFocus();
		changesPanelList.disposeChildren();
		if (changeSet.updated.size() != 0) {
			addChangeSection("Updated Attributes", changeSet.updated, changeSet, true);
		}
		if (changeSet.added.size() != 0) {
			addChangeSection("Added Attributes", changeSet.added, changeSet, false);
		}
		if (changeSet.removed.size() != 0) {
			addChangeSection("Removed Attributes", changeSet.removed, changeSet, false);
		}
		devicesTable.clearAll();
		List devices = new ArrayList();
		// Each device id stored in the set is looked up to fill the device table's model.
		for (int deviceId: changeSet.devs) {
			devices.add(devicesSource.getDeviceById(deviceId));
		}
		devicesTable.setModel(new ColumnModel(devices));
		// The column is recreated on each call because its title names the current set.
		TableColumn column = new TableColumn("nodeName", "Devices in " + changeSet.name, 500);
		column.numeric = true;
		column.renderer = new DeviceStatusRenderer(devicesSource);
		devicesTable.addColumn(column);
	}

	private void addChangeSection(String title, List<LVPair> attributes, ChangeSet changeSet, boolean showOriginValues) {
		// With a single set the title omits the set name; with several it reads, for example,
		// "Updated Attributes in Set #2".
		String attrTitle = changeSets.size() == 1 ? title : title + " in " + changeSet.name;
		changesPanelList.addHeader(attrTitle);
		for (LVPair pair: attributes) {
			String label = pair.label + " =";
			// Example: an updated pair c=5 whose original was 3 renders as "c =" followed by "5
			// [was '3']".
			String attrValue = pair.value + (showOriginValues ? ("   [was '" + changeSet.origValues.get(pair.label) + "']") : "");
			changesPanelList.addWithValue(new TextBlock(label).setColor(MenuBuilder.LABEL_COLOR), new ItemKind(1));
			changesPanelList.addWithValue(new TextBlock(attrValue), new ItemKind(2));
		}
		changesPanelList.addPairRow(130, 130);
	}

	private void showNoChanges() {
		this.addImagePair(new Insets2(5), new Insets2(5));
		GridBagProps hx;
		(hx = this.addLabel("There are no configuration changes")).newRow = true;
		hx.ipadX = 1;
	}
	
	/**
	 * Linear scan that returns the first set with a matching CRC, or null if none matches.
	 */
	private ChangeSet findChangeSet(int crc) {
		for (ChangeSet changeSet: changeSets) {
			if (changeSet.crc == crc) {
				return changeSet;
			}
		}
		return null;
	}
}
