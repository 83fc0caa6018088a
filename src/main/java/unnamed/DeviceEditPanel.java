/*
 * Edits one or more hardware items through a form: load clones the given items and builds either a
 * plain form or, for several items, a multi-select table beside a scrollable form. refreshFields
 * rebuilds the form from the selected items; a field appears only when all of them share that
 * value, otherwise a "vary" label takes its place and the field reference stays null. applyChanges
 * runs validate, then writes each non-null field to every selected item, and commit decides
 * whether a multi-item session applied anything. The package's listener classes call back into
 * these fields and methods, and they share the panel's current device and branch.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.ui.panels.UIUtils;
import com.alvavia.lib.tree.Node;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceEditPanel extends Container2
{

	/**
	 * The address field comes first but is null when the selected IPs differ; description is built
	 * only for Device items. If both are null, nothing gets focus.
	 */
	public final void focusFirstField()
	{
		if (addressField != null)
		{
			addressField.select();
		}
		else if (descriptionField != null)
		{
			descriptionField.select();
		}
	}

	/**
	 * Must run before the other methods, since it sets deviceModel, hardwareItems, device and
	 * formPanel, which they all read.
	 */
	public final void load(List<HardwareItem> nodes, AbstractServerModel srvPropertiesTable)
	{
		this.deviceModel = srvPropertiesTable;
		// Edits go to clones, so the passed nodes stay as they were. Parent links are reattached
		// by looking up each original's parentId, and this relies on clone i matching node i.
		hardwareItems = NodeCloner.cloneAll(nodes);
		for (int i = 0; i != nodes.size(); i++)
		{
			(hardwareItems.get(i)).parent = srvPropertiesTable.getNode((nodes.get(i)).parentId);
		}
		// nodes must not be empty, because get(0) throws on an empty list.
		this.device = hardwareItems.get(0);
		topologyBranch = device.parent;
		for (HardwareItem node : hardwareItems)
		{
			node.currUser = srvPropertiesTable.getCurrentUser();
		}
		topologyBranch = device.getParent();
		
		
		// With several items, the table sits in the left pane of the split and the form in a
		// Scroller on the right.
		if (hardwareItems.size() > 1)
		{
			SplitPane split = new SplitPane(2, 2, 520);
			split.setNormalImage("artwork/ubntnew_light_vertical_split_normal.png");
			split.setHoverImage("artwork/ubntnew_light_vertical_split_normal.png");
			split.setGripImage("artwork/ubntnew_vertical_split_black_grip.png");
			formPanel = new Container2();
			this.itemTable = new TreeList();
			itemTable.setModel(new ColumnModel(hardwareItems));

			itemTable.setMultiSelectable(true);
			TableColumn deviceColumn = new TableColumn("nodeName", "Device", Integer.valueOf(250));
			deviceColumn.renderer = new DeviceStatusRenderer(deviceModel);
			deviceColumn.sortable = true;
			itemTable.addColumn(deviceColumn);

			itemTable.addColumn(new TableColumn("sshPort", "SSH Port", Integer.valueOf(60)));
			itemTable.addColumn(new TableColumn("webUiPort", "HTTP(S) Port", Integer.valueOf(80)));
			itemTable.addColumn(new TableColumn("topologyBranch", "Topology Branch", Integer.valueOf(140)));

			itemTable.addColumn(new TableColumn("ip", "Device IP", Integer.valueOf(80)));
			itemTable.addColumn(new TableColumn("product", "Product", Integer.valueOf(80)));

			itemTable.addColumn(new TableColumn("membershipType", "Topology Node Type", Integer.valueOf(80)));
			itemTable.addColumn(new TableColumn("addedBy", "Added By", Integer.valueOf(80)));
			itemTable.addColumn(new TableColumn("overridenServerAddress", "Overridden Server Address", Integer.valueOf(200)));
			itemTable.addColumn(new TableColumn("description", "Description", Integer.valueOf(200)));
			itemTable.addColumn(new TableColumn("uplinkType", "Uplink Type", Integer.valueOf(80)));
			itemTable.addColumn(new TableColumn("upstreamIface", "Upstream Interface", Integer.valueOf(80)));
			// Selecting the first item makes getItems return it at first; after that,
			// SelectionListener rebuilds the form on each selection change.
			itemTable.setSelected(device);
			itemTable.requestScrollToSelection();
			itemTable.addListener(new SelectionListener(this));

			Container2 deviceListPanel = new Container2();
			deviceListPanel.addImagePair(new Insets2(2), new Insets2(2));
			GridBagProps props1;
			(props1 = deviceListPanel.addLabel("Select one or more devices to edit"))
					.newRow = true;
			(props1.spanX) = 2;
			GridBagProps props;
			(props = deviceListPanel.addWithResult(UIUtils.decorateList(this.itemTable))).newRow = true;
			props.ipadX = 3;
			props.fill = 3;
			split.add(deviceListPanel);
			split.add(new Scroller(this.formPanel));
			setLayout(new FirstChildLayout());
			this.add(split);
			// itemCount starts as the whole list; SelectionListener resets it to the selection
			// size.
			itemCount = hardwareItems.size();
		}
		else
		{
			itemCount = 1;
			// A single item has no table, so the form is this panel itself and getItems falls back
			// to device.getAsList().
			this.formPanel = this;
		}
		this.refreshFields();
		this.addSetChangesButton();
	}

	/**
	 * One item: succeeds only when applyChanges validates. Several items: when Set was never
	 * pressed, it applies once on its own if every item is still selected; otherwise it shows an
	 * error and returns false. Example: 5 items, 2 selected, no Set press gives applyCount 0 and
	 * itemCount 2, not 5, so the error is shown.
	 */
	public final boolean commit()
	{
		if (hardwareItems.size() == 1)
		{
			if (! applyChanges())
			{
				return false;
			}
		}
		else
		{
			if (applyCount == 0)
			{
				if (itemCount == hardwareItems.size())
				{
					applyChanges();
				}

				// Checked again because a failed validation returns before applyCount is raised.
				if (applyCount == 0)
				{
					Dialog
							.showMessageWithCallback(
									"No changes were made, please, use 'Set' button to set changes to selected device(s)",
									"Error",
									this, null);
					return false;
				}
			}
		}

		return true;
	}


	// Each count method returns how many distinct values the edited items have
	@SuppressWarnings("unused")
	private int countTopologyBranches()
	{
		Set<Integer> parents = new HashSet<Integer>();
		for (HardwareItem d : getItems())
		{
			// Groups by parentId, not by the parent link, so items under the same parent id count
			// once.
			parents.add(d.parentId);
		}

		return parents.size();
	}

	/**
	 * Not a distinct count: returns 2 when Device items mix overridden and non-overridden servers
	 * or hold more than one address:port pair, and 1 otherwise. Example: one item at a:1 and one
	 * without an override gives 2; two items both at a:1 give 1. Non-Device items are ignored.
	 */
	private int countServerSettings()
	{
		Set<String> addresses = new HashSet<String>();
		boolean hasNonOverriddenServer = false; 
		for (HardwareItem d : getItems())
		{
			if (d.isDevice())
			{
				Device device = (Device) d;
				if (device.hasOverriddenServerAddress())
				{
					// Joining the address with the port makes the same address on two ports count
					// as two values.
					addresses.add(device.getOverridenServerAddress() + ":" + device.getOverridenServerPort());
				}
				else
				{
					hasNonOverriddenServer = true;
				}
			}
		}
		
		if ((hasNonOverriddenServer && addresses.size() != 0) || addresses.size() > 1)
		{
			return 2;
		}
		else
		{
			return 1;
		}		
	}

	/**
	 * Only Device items count, so the result is 0, 1 or 2; it is 0 when none of the items is a
	 * Device.
	 */
	private int countDeviceTypes()
	{
		Set<Boolean> deviceTypes = new HashSet<Boolean>();
		for (HardwareItem d : this.getItems())
		{
			if (d.isDevice())
			{
				deviceTypes.add(((Device) d).isConnectsDirectly());
			}
		}

		return deviceTypes.size();
	}

	private int countUpstreamInterfaces()
	{
		Set<String> upstreamIfaces = new HashSet<String>();
		for (HardwareItem d : this.getItems())
		{
			if (d.isDevice())
			{
				Device device = (Device) d;
				// A null interface is stored as the empty string, so null and empty count as one
				// value.
				if (device.getUpstreamIface() == null)
				{
					upstreamIfaces.add("");
				}
				else
				{
					upstreamIfaces.add(device.getUpstreamIface());
				}
			}
		}

		return upstreamIfaces.size();
	}

	private int countAddedBy()
	{
		Set<String> addedBy = new HashSet<String>();
		for (HardwareItem d : this.getItems())
		{
			addedBy.add(d.getAddedBy());
		}

		return addedBy.size();
	}

	/**
	 * Distinct gateway flags among Device items; other hardware has none.
	 */
	private int countGateways()
	{
		Set<Boolean> flags = new HashSet<Boolean>();
		for (HardwareItem e : this.getItems())
		{
			if (e.isDevice())
			{
				flags.add(((Device) e).isPrimary());
			}
		}

		return flags.size();
	}

	/**
	 * Unlike countGateways, every item counts here, not only Devices.
	 */
	private int countLockStates()
	{
		Set<Boolean> flags = new HashSet<Boolean>();
		for (HardwareItem e : this.getItems())
		{
			flags.add(e.isLockedTopologyPosition());
		}

		return flags.size();
	}

	private int countUplinkTypes()
	{
		Set<Integer> types = new HashSet<Integer>();
		for (HardwareItem e : this.getItems())
		{
			types.add(e.getUplinkType());
		}

		return types.size();
	}

	private int countSshPorts()
	{
		Set<Integer> ports = new HashSet<Integer>();
		for (HardwareItem e : this.getItems())
		{
			ports.add(e.getSshPort());
		}

		return ports.size();
	}

	private int countHttpPorts()
	{
		Set<Integer> ports = new HashSet<Integer>();
		for (HardwareItem e : this.getItems())
		{
			ports.add(e.getWebUiPort());
		}

		return ports.size();
	}

	private int countDescriptions()
	{
		Set<String> descriptions = new HashSet<String>();
		for (HardwareItem e : this.getItems())
		{
			descriptions.add(e.getDescription());
		}

		return descriptions.size();
	}

	private int countCustomTags()
	{
		Set<String> tags = new HashSet<String>();
		for (HardwareItem e : this.getItems())
		{
			tags.add(e.getCustomTag());
		}

		return tags.size();
	}

	/**
	 * Adds a label spanning both value columns where the field would be, e.g. "[Port vary for 3
	 * devices]" when itemCount is 3. The field reference stays null, so applyChanges leaves that
	 * attribute untouched.
	 */
	private void showVaryWarning(String attr)
	{
		GridBagProps props1;
		(props1 = formPanel.addLabel("[" + attr + " vary for " + itemCount + " devices]")).spanX = 1;
		props1.spanX = 2;
	}

	public void refreshFields()
	{
		// Every field reference is cleared first, so a field that is not rebuilt below reads as
		// null; validate and applyChanges skip null fields.
		topologyBranchField = null;
		addressField = null;
		resolvedAddress = null;
		spareCombo1 = null;
		spareField1 = null;
		uplinkTypeCombo = null;
		gatewayCheckbox = null;
		serverAddressField = null;
		httpPortField = null;
		sshPortField = null;
		spareCombo2 = null;
		deviceTypeCombo = null;
		spareField4 = null;
		spareField3 = null;
		routerTypeCombo = null;
		spareField2 = null;
		customTagField = null;
		serverPortField = null;
		descriptionField = null;
		overrideServerCheckbox = null;
		useHttpsCheckbox = null;
		connectDirectlyCheckbox = null;
		lockPositionCheckbox = null;
		this.serverAddressLabel = null;
		this.serverPortLabel = null;

		// Drops the previous widgets before rebuilding; each row below is a label in one column
		// plus a control spanning two.
		formPanel.disposeChildren();
		formPanel.addImagePair(new Insets2(5), new Insets2(3));

		// The type selector picks 0 for a Device and 1 otherwise, matching the cases in
		// createDeviceIfNew; a change rebuilds the form through DeviceTypeListener.
		if (isNewDevice)
		{
			GridBagProps props;
			(props = formPanel.addLabel("")).spanX = 1;
			props.newRow = true;
			deviceTypeCombo = (ComboBox) new ComboBox(
					DeviceMetaFields.deviceTypeNames,
					DeviceMetaFields.levelValues).selectByValue(
					(this.device instanceof Device) ? 0 : 1).setWidth(300).setDisabled(!editable);
			GridBagProps props1;
			(props1 = formPanel.addWithResult(deviceTypeCombo)).spanX = 2;
			deviceTypeCombo.addChangeListener(new DeviceTypeListener(this));
		}

		// Third-party items get a fixed one-entry combo whose only value, 0, applyChanges writes
		// as the item type.
		if (this.device instanceof ThirdpartyDevice)
		{
			GridBagProps props;
			(props = formPanel.addLabel("Device Type")).spanX = 1;
			props.newRow = true;
			String[] typeNames = new String[]
			{ "Router" };
			Integer[] typeValues = new Integer[]
			{ 0 };
			routerTypeCombo = (ComboBox) new ComboBox(typeNames, typeValues)
					.selectByValue(0).setWidth(300).setDisabled(!editable);
			GridBagProps props1;
			(props1 = formPanel.addWithResult(routerTypeCombo)).spanX = 2;
		}

		GridBagProps props;
		(props = formPanel.addLabel("Device Address")).spanX = 1;
		props.newRow = true;

		//we do not show address for different devices
		Set<Object> addresses = new HashSet<Object>();
		for (HardwareItem item : getItems())
		{
			addresses.add(item.getIp());
		}
		// Prefills the field with the current device's domain name or IP, which validate resolves
		// again on apply.
		if (addresses.size() <= 1)
		{
			addressField = (TextField) new TextField(device.getDomainNameOrIp()).setWidth(300).setDisabled(!editable);
			GridBagProps props1;
			(props1 = formPanel.addWithResult(addressField)).spanX = 2;
		}
		else
		{
			showVaryWarning("IP");
		}

		onLayoutDone();

		// SSH port, HTTP(S) port and description are offered only when the current item is a
		// Device, yet applyChanges writes them to every selected item.
		if (this.device instanceof Device)
		{
			GridBagProps props1;
			(props1 = formPanel.addLabel("SSH Port")).spanX = 1;
			props1.newRow = true;
			if (countSshPorts() <= 1)
			{
				this.sshPortField = (TextField) new TextField(String.valueOf(device
						.getSshPort())).setDisabled(!editable).setWidth(300);
				GridBagProps props2;
				(props2 = formPanel.addWithResult(sshPortField)).spanX = 2;
			}
			else
			{
				showVaryWarning("Port");
			}
		}

		if (this.device instanceof Device)
		{
			GridBagProps props1;
			(props1 = formPanel.addLabel("HTTP(S) Port")).spanX = 1;
			props1.newRow = true;
			if (countHttpPorts() <= 1)
			{
				httpPortField = new TextField(String.valueOf(device
						.getWebUiPort()));
				httpPortField.setDisabled(!editable).setWidth(300);
				GridBagProps props2;
				(props2 = formPanel.addWithResult(httpPortField)).spanX = 2;
				GridBagProps props3;
				(props3 = formPanel.addLabel("")).spanX = 1;
				props3.newRow = true;
				// The HTTPS checkbox is built only together with the port field, so
				// WebPortListener can always read both.
				useHttpsCheckbox = new CheckBox("Use HTTPS", device
						.isUseHttps());
				useHttpsCheckbox.setDisabled(!editable);
				GridBagProps props4;
				(props4 = formPanel.addWithResult(useHttpsCheckbox)).spanX = 2;
				useHttpsCheckbox.addChangeListener(new WebPortListener(this));
			}
			else
			{
				showVaryWarning("Port");
			}
		}

		if (this.device instanceof Device)
		{
			GridBagProps props1;
			(props1 = formPanel.addLabel("Description")).spanX = 1;
			props1.newRow = true;
			if (countDescriptions() <= 1)
			{
				descriptionField = (TextField) new TextField(device.getDescription()).setWidth(300).setDisabled(!editable);
				GridBagProps props2;
				(props2 = formPanel.addWithResult(descriptionField)).spanX = 2;
			}
			else
			{
				showVaryWarning("Description");
			}
		}

		GridBagProps props1;
		(props1 = formPanel.addLabel("Custom Device Tag")).spanX = 1;
		props1.newRow = true;
		if (countCustomTags() <= 1)
		{
			customTagField = (TextField) new TextField(device.getCustomTag()).setWidth(300).setDisabled(!editable);
			GridBagProps props2;
			(props2 = formPanel.addWithResult(customTagField)).spanX = 2;
		}
		else
		{
			this.showVaryWarning("Custom Device Tag");
		}


		// Added By is read-only text and is left out for new and third-party items.
		if (!isNewDevice && !(this.device instanceof ThirdpartyDevice))
		{
			GridBagProps props2;
			(props2 = formPanel.addLabel("Added By")).spanX = 1;
			props2.newRow = true;
			if (countAddedBy() <= 1)
			{
				props2 = formPanel.addWithResult(new TextBlock(device.getPropertyAsText("addedBy"))
				);
				props2.spanX = 2;
			}
			else
			{
				this.showVaryWarning("Added By");
			}
		}
		
		GridBagProps props2;
		(props2 = formPanel.addLabel("Topology Branch")).spanX = 1;
		props2.newRow = true;
		// The branch text is disabled, so the branch changes only through the Select... dialog. A
		// non-editable panel shows empty text in place of the button.
		if (countTopologyBranches() <= 1)
		{
			topologyBranchField = new TextField(topologyBranch == null ? "[Not Selected]"
							: topologyBranch.getNodeName());
			(topologyBranchField.setDisabled(true)).setWidth(300);
			Button2 browseTopologyBranch = new Button2("Select...",
					new BranchBrowseListener(this));

			ChildGroup group = new ChildGroup(4, topologyBranchField,
					editable ? browseTopologyBranch : new TextBlock(""));

			GridBagProps props3;
			(props3 = formPanel.addWithResult(group)).spanX = 2;
		}
		else
		{
			this.showVaryWarning("Topology Branch");
		}

		GridBagProps props3;
		(props3 = formPanel.addLabel("Uplink Type")).spanX = 1;
		props3.newRow = true;

		if (countUplinkTypes() <= 1)
		{
			// Selected by Integer value from Device.UPLINK_TYPES; applyChanges casts the selected
			// value back to Integer.
			uplinkTypeCombo = new ComboBox(Device.UPLINK_TYPE_NAMES, Device.UPLINK_TYPES);
			uplinkTypeCombo.selectByValue(Integer.valueOf(device.getUplinkType())).setDisabled(!editable).setWidth(300);
			GridBagProps props4;
			(props4 = formPanel.addWithResult(uplinkTypeCombo)).spanX = 2;
		}
		else
		{
			this.showVaryWarning("Uplink Type");
		}

		if (this.device instanceof Device)
		{
			Device device = (Device) this.device;

			// Upstream interface is shown for reading only, so applyChanges never writes it.
			if (!this.isNewDevice)
			{
				GridBagProps props4;
				(props4 = formPanel.addLabel("Upstream Interface")).spanX = 1;
				props4.newRow = true;
				if (countUpstreamInterfaces() <= 1)
				{
					props4 = formPanel.addWithResult(new TextBlock(
							device.getUpstreamIface() == null ? "[none]"
									: device.getUpstreamIface()));
					props4.spanX = 2;
				}
				else
				{
					this.showVaryWarning("Upstream Interface");
				}
			}

			// The override checkbox appears only when countServerSettings reports one shared
			// setting. updateServerFields then inserts the address and port rows right after it
			// when it is checked.
			if (countServerSettings() <= 1)
			{
				overrideServerCheckbox = new CheckBox(
						"Use Overridden airControl Server Address", device.hasOverriddenServerAddress());
				GridBagProps props4;
				(props4 = formPanel.addLabel("")).newRow = true;
				props4.spanX = 1;
				GridBagProps props5;
				(props5 = formPanel.addWithResult(overrideServerCheckbox.setDisabled(!editable)))
						.spanX = 2;
				updateServerFields();
				overrideServerCheckbox.addChangeListener(new ServerOverrideListener(this));
			}
			else
			{
				this.showVaryWarning("Overridden Server Address");
			}

			GridBagProps props4;
			(props4 = formPanel.addLabel("")).spanX = 1;
			props4.newRow = true;
			if (countGateways() <= 1)
			{
				gatewayCheckbox = new CheckBox("Gateway", ((Device) this.device)
						.isPrimary());
				gatewayCheckbox.setDisabled(!editable);
				GridBagProps props5;
				(props5 = formPanel.addWithResult(gatewayCheckbox)).spanX = 2;
			}
			else
			{
				this.showVaryWarning("Gateway");
			}

			// Connect-directly and lock rows exist only for existing items, so a new device never
			// gets these values written.
			if (!isNewDevice)
			{
				GridBagProps props5;
				(props5 = formPanel.addLabel("")).spanX = 1;
				props5.newRow = true;
				if (countDeviceTypes() <= 1)
				{
					connectDirectlyCheckbox = new CheckBox(
							"Server Connects to Device Directly",
							device.isConnectsDirectly());
					connectDirectlyCheckbox.setDisabled(!editable);
					GridBagProps props6;
					(props6 = formPanel.addWithResult(connectDirectlyCheckbox)).spanX = 2;
				}
				else
				{
					this.showVaryWarning("Server Connects Directly");
				}

				GridBagProps props6;
				(props6 = formPanel.addLabel("")).spanX = 1;
				props6.newRow = true;
				if (countLockStates() <= 1)
				{
					lockPositionCheckbox = new CheckBox(
							"Lock Position in Topology",
							device.isLockedTopologyPosition());
					GridBagProps props7;
					(props7 = formPanel
							.addWithResult(lockPositionCheckbox.setDisabled(!editable))).spanX = 2;
				}
				else
				{
					this.showVaryWarning("Topology position locking");
				}
			}
		}

		this.getRoot().relayout();
	}

	// Extension point, called after the device address row is added
	public void onLayoutDone()
	{
	}

	/**
	 * Requires a non-null override checkbox and a Device as the current item, because of the cast.
	 * When checked, it inserts four widgets at consecutive indices right after the checkbox so
	 * they stay directly below it. When unchecked, it only nulls the field references; removing
	 * widgets already shown is left to ServerOverrideListener.
	 */
	final void updateServerFields()
	{
		Device device = (Device) this.device;
		List<Widget> components = formPanel.getChildren();
		int k = components.indexOf(overrideServerCheckbox) + 1;
		if (overrideServerCheckbox.isChecked())
		{
			GridBagProps props1;
			(props1 = formPanel.insertWithResult(serverAddressLabel = new TextBlock("Server Address"), k++)).newRow = true;
			(props1.spanX) = 1;
			GridBagProps props0;
			(props0 = formPanel.insertWithResult(serverAddressField = (TextField) new TextField(device.getOverridenServerAddress()).setDisabled(!editable), k++)).spanX = 2;
			GridBagProps props3;
			(props3 = formPanel.insertWithResult(serverPortLabel = new TextBlock("Server Port"), k++)).newRow = true;
			(props3.spanX) = 1;
			int port;
			// A stored port of 0 means no override port, so the model's server port is shown
			// instead; e.g. stored 0 with a server port of 9081 shows 9081.
			port = device.getOverridenServerPort() == 0 ? deviceModel
					.getServerSettings().serverPort : device.getOverridenServerPort();
			GridBagProps props4;
			(props4 = formPanel.insertWithResult(serverPortField = (TextField) new TextField(String.valueOf(port))
					.setDisabled(!editable), k)).spanX = 2;
			serverPortField.setWidth(300);
			serverAddressField.setWidth(300);
		}
		else
		{
			serverAddressField = null;
			serverPortField = null;

		}

	}

	/**
	 * Only the multi-item layout gets a Set button. It is added after refreshFields, so it becomes
	 * the last row, and its label follows itemCount, e.g. "Set to 1 selected device" or "Set to 3
	 * selected devices".
	 */
	final void addSetChangesButton()
	{
		if (hardwareItems.size() <= 1)
		{
			return;
		}

		GridBagProps props;
		(props = formPanel.addLabel("Set Changes")).newRow = true;
		props.spanX = 1;
		Button2 setButton = new Button2("Set to " + itemCount
				+ " selected " + ((itemCount == 1) ? "device" : "devices"));
		setButton.setStyle(1);
		setButton.addChangeListener(new ApplyChangesListener(this));
		ChildGroup swSetter = new ChildGroup(5, setButton);
		GridBagProps props1;
		(props1 = formPanel.addWithResult(swSetter)).spanX = 2;
	}

	/**
	 * Returns false and changes nothing when validation fails. Otherwise, for each selected item,
	 * applyCount goes up by one and the item's id goes into itemIds.
	 */
	final boolean applyChanges()
	{
		if (! validate())
		{
			return false;
		}

		for (HardwareItem item : getItems())
		{
			++applyCount;
			itemIds.add(item.id);

			// resolvedAddress is set only by validate, so a hidden address field leaves IPs and
			// domain names unchanged.
			if (resolvedAddress != null)
			{
				item.setIp(resolvedAddress);
				item.setDomainName(this.domainName);
			}

			if (sshPortField != null)
			{

				item.setSshPort(sshPortField.getIntValue());
			}

			// New devices always get the user-overridden web port flag. On an existing item the
			// flag stays once it is set; otherwise it turns true only when the port or HTTPS
			// setting differs from the item's current value. Example: a port change from 80 to
			// 8080 sets it. This must run before the port and HTTPS values are written below, or
			// they would always compare equal.
			if (this.isNewDevice)
			{
				item.setUserOverriddenWebUiPort(true);
			}
			else
			{
				if (! item.isUserOverriddenWebUiPort())
				{
					boolean newOverriddenPortValue = ((httpPortField != null) && (item
								.getWebUiPort().intValue() != httpPortField
								.getIntValue()))
								|| ((useHttpsCheckbox != null) && (item
										.isUseHttps() != useHttpsCheckbox
										.isChecked()));
					item.setUserOverriddenWebUiPort(newOverriddenPortValue);
				}
			}
			if (useHttpsCheckbox != null)
			{
				item.setUseHttps(useHttpsCheckbox.isChecked());
			}
			if (httpPortField != null)
			{
				item.setWebUiPort(httpPortField.getIntValue());
			}

			if (descriptionField != null)
			{
				item.setDescription(descriptionField.getText());
			}

			if (customTagField != null)
			{
				// An empty tag is stored as null; any other tag is trimmed.
				item.setCustomTag(customTagField.isEmpty() ? null : customTagField.getText().trim());
			}

			if (routerTypeCombo != null)
			{
				item.setType(((Integer) routerTypeCombo.getSelectedValue()).intValue());

			}

			// Gateway is stored as 1 or 0 and only on Device items.
			if (gatewayCheckbox != null && item.isDevice())
			{
				((Device) item).setPrimaryFlag(gatewayCheckbox.isChecked() ? 1 : 0);
			}

			if (uplinkTypeCombo != null)
			{
				item.setUplinkType(((Integer) uplinkTypeCombo.getSelectedValue()).intValue());
			}

			if (lockPositionCheckbox != null)
			{
				item.setLockedTopologyPosition(lockPositionCheckbox.isChecked());
			}

			// Items moved through the branch dialog get their position locked. This runs after the
			// lock checkbox, so it wins over an unchecked box for those items.
			if (topologyBranchField != null)
			{
				item.setParentId(topologyBranch.id);
				item.parent = topologyBranch;
				if (movedItems.contains(item))
				{
					item.setLockedTopologyPosition(true);
				}
			}

			if (connectDirectlyCheckbox != null)
			{
				item.setConnectsDirectly(connectDirectlyCheckbox.isChecked());
			}

			// Unchecking stores a null address and port 0, which updateServerFields treats as no
			// override port.
			if (overrideServerCheckbox != null && item.isDevice())
			{
				Device device = (Device) item;
				if (overrideServerCheckbox.isChecked())
				{
					device.setOverridenServerAddress(this.serverAddressField.getText());
					device.setOverridenServerPort(this.serverPortField.getIntValue());
				}
				else
				{
					device.setOverridenServerAddress(null);
					device.setOverridenServerPort(0);
				}
			}
			item.invalidateComputedTag();			
		}

		return true;
	}

	/**
	 * Swaps index 0 of hardwareItems for a new object of the chosen type, under the current
	 * branch; new Devices start with SSH 22 and HTTP 80. The previous object's values do not carry
	 * over. A combo value other than 0 or 1 leaves the device as it was.
	 */
	final void createDeviceIfNew()
	{
		if (this.isNewDevice)
		{
			switch ((Integer) deviceTypeCombo.getSelectedValue())
			{
				case 0:
					this.device = new Device();
					this.device.setSshPort(22);
					this.device.setWebUiPort(80);
					break;
				case 1:
					this.device = new ThirdpartyDevice();
					break;
			}
			device.setParent(topologyBranch);
			this.hardwareItems.set(0, device);
		}
	}

	// VALIDATOR
	public final boolean validate()
	{
		String errorMessage = null;
		
		if (isNewDevice)
		{
			// For a new device, a fresh object of the chosen type replaces the old one before its
			// values are checked.
			createDeviceIfNew();
		}
		
		if (addressField != null)
		{
			if (! addressField.isEmpty())
			{
				if (DeviceConfigHelper.validateIpAddress(addressField.getText()) != null) // not an IP address, resolve it as a domain name
				{
					try
					{
						// InetAddress.getByName does a blocking name lookup and throws
						// UnknownHostException when the name cannot be resolved.
						InetAddress hostAddr = InetAddress.getByName(addressField.getText());
						domainName = addressField.getText();
						resolvedAddress = hostAddr.getHostAddress();
						// The field is given the resolved IP; a second validate keeps domainName
						// while the field still holds that IP.
						addressField.setText(hostAddr.getHostAddress());
					}
					catch (UnknownHostException e)
					{
						errorMessage = "Cannot resolve specified domain name";
					}
				}
				else
				{
					// A typed IP that differs from the last resolved one clears domainName, so
					// applyChanges stores no domain name with it.
					if (! addressField.getText().equals(resolvedAddress))
					{
						domainName = null;
					}
					resolvedAddress = addressField.getText(); 
				}
			}
			else
			{
				errorMessage = "Please enter valid device address";
			}
		}
		if (sshPortField != null)
		{
			// Valid ports run from 0 to 65535 inclusive; text that is not an integer fails first.
			if (! sshPortField.isInteger() || sshPortField.getIntValue() < 0 || sshPortField.getIntValue() > 65535)
			{
				errorMessage = "Invalid SSH port";
			}
		}

		if (httpPortField != null && (! httpPortField.isInteger() || httpPortField.getIntValue() < 0 || httpPortField
					.getIntValue() > 65535))
		{
			errorMessage = "Invalid HTTP(S) port";
		}
		else if ((topologyBranch == null) && (countTopologyBranches() == 1))
		{
			errorMessage = "Please select topology branch for the device";
		}
		else if (topologyBranch != null
					&& topologyBranch.isDevice()
					&& !MainController
							.getInstance()
							.canModifyItem((Device) this.topologyBranch))
		{
			errorMessage = "Please select topology branch for which you have control permission";
		}
		else if (this.overrideServerCheckbox != null && overrideServerCheckbox.isChecked())
		{
			if (serverAddressField.isEmpty())
			{
				errorMessage = "Invalid airControl server address";
			}
			else if (DeviceConfigHelper.validatePort(this.serverPortField.getText()) != null)
			{
				errorMessage = "Invalid airControl server port";
			}
		}

		if (errorMessage != null)
		{
			Dialog.showMessageWithCallback(errorMessage, "Error", this, null);
			return false;
		}
		return true;
	}

	/**
	 * With the table, returns its current selection, which may be empty; without it, returns a
	 * list holding only the current device. The cast goes through a raw Collection because the
	 * table's items are untyped.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	final Collection<HardwareItem> getItems()
	{
		return itemTable != null ? (Collection<HardwareItem>) (Collection) itemTable.getSelectedItems()
				: (Collection<HardwareItem>) (Collection) this.device.getAsList();
	}

	/**
	 * When false, every control is disabled and the branch Select button becomes empty text.
	 */
	public boolean editable = true;
	/**
	 * refreshFields reads this flag, so it must be set before load builds the form.
	 */
	public boolean isNewDevice;
	/**
	 * The item whose values prefill the form: the first item after load, then the last item
	 * attached by SelectionListener.
	 */
	public HardwareItem device;
	/**
	 * Number of items the form applies to, shown in the vary labels and the Set button text.
	 */
	int itemCount;
	public List<HardwareItem> hardwareItems;
	/**
	 * Ids of every item applyChanges wrote, collected across repeated Set presses.
	 */
	Set<Integer> itemIds = new HashSet<Integer>();
	/**
	 * Items that were selected when a branch was picked; applyChanges locks their topology
	 * position.
	 */
	Set<HardwareItem> movedItems = new HashSet<HardwareItem>();

	AbstractServerModel deviceModel;
	private TreeList itemTable;
	Container2 formPanel;

	private String domainName;
	/**
	 * Last IP accepted by validate; while it is null, applyChanges leaves IPs and domain names
	 * unchanged.
	 */
	private String resolvedAddress;
	private TextField addressField;
	private ComboBox deviceTypeCombo;
	private ComboBox routerTypeCombo;
	CheckBox overrideServerCheckbox;
	private CheckBox gatewayCheckbox;
	private CheckBox connectDirectlyCheckbox;
	TextBlock serverAddressLabel;
	TextBlock serverPortLabel;
	TextField serverAddressField;
	TextField serverPortField;
	private ComboBox uplinkTypeCombo;
	private TextField descriptionField;
	private TextField sshPortField;
	private TextField customTagField;
	TextField httpPortField;
	CheckBox useHttpsCheckbox;
	private CheckBox lockPositionCheckbox;
	/**
	 * Branch applied to the items when the branch row is shown; null means none is selected.
	 */
	Node topologyBranch;
	TextField topologyBranchField;
	private TextField spareField4;
	private TextField spareField3;
	private TextField spareField2;
	private TextField spareField1;
	private ComboBox spareCombo2;
	private ComboBox spareCombo1;
	/**
	 * Items written so far by applyChanges; commit treats 0 as nothing applied.
	 */
	private int applyCount;
}
