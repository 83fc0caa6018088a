/*
 * Runnable that builds and shows the topology resolution dialog, which asks for SSH credentials
 * for the listed devices. It stores the username, password, port and Remember widgets on the
 * controller, so other code holding the controller can read them. The title bar leads to
 * CancelTopologyPrompt, Proceed to InverseAccessGuard, and "Ignore These Devices" to AccessGuard.
 * Each of these receives this builder, whose snapshot, ignoredDevices and controller fields they
 * can read.
 */
package unnamed;

import java.util.List;

final class TopologyDialogBuilder implements Runnable {

	TopologyDialogBuilder(MainController2 controller1, DeviceSnapshot snapshot1, List list,
			List list1) {
		controller = controller1;
		snapshot = snapshot1;
		devices = list;
		ignoredDevices = list1;
	}

	@Override
	public final void run() {
		Dialog dialog;
		(dialog = new Dialog("Topology Resolution")).applyNoMarginSkin();
		dialog.addTitleBarWithListener(true, new CancelTopologyPrompt(
				this, dialog));
		Container2 container = new Container2();
		container.setLayout(new FirstChildLayout());
		TextBlock textblock;
		(textblock = new TextBlock(
				"Device authentication required to resolve topological relations"))
				.setFontSize(4);
		container.add(textblock);
		dialog.addWithResult(container).setOverridenHeight(30);
		Container2 container1;
		(container1 = new Container2()).addBox(0, 5);
		GridBagProps usernameCell;
		(usernameCell = container1.addWithResult(new TextBlock("Username"))).newRow = true;
		usernameCell.anchor = 2;
		GridBagProps passwordCell;
		(passwordCell = container1.addWithResult(new TextBlock("Password"))).anchor = 2;
		GridBagProps portCell;
		(portCell = container1.addWithResult(new TextBlock("SSH Port"))).anchor = 2;
		// Two empty labels pad the label row to match the five cells below it: user, password,
		// port, Remember and Proceed.
		container1.addWithResult(new TextBlock(""));
		container1.addWithResult(new TextBlock(""));
		controller.sshUserField = new TextField();
		controller.sshUserField.setWidth(145);
		GridBagProps cell;
		(cell = container1.addWithResult(controller.sshUserField)).newRow = true;
		controller.sshPasswordField = new TextField();
		controller.sshPasswordField.setWidth(145);
		// Password input is masked.
		controller.sshPasswordField.setSecret(true);
		container1.addWithResult(controller.sshPasswordField);
		// The port field starts at 22, the standard SSH port.
		controller.sshPortField = new TextField("22");
		controller.sshPortField.setWidth(75);
		container1.addWithResult(controller.sshPortField);
		Button2 button2 = new Button2("Proceed");

		// Each input field is linked to the Proceed button through addTouchListener.
		controller.sshUserField.addTouchListener(button2);
		controller.sshPasswordField.addTouchListener(button2);
		controller.sshPortField.addTouchListener(button2);
		button2.setWidth(100);
		button2.setStyle(1);
		controller.descendBox = new CheckBox("Remember", true);
		container1.addWithResult(controller.descendBox);
		container1.addWithResult(button2);
		(cell = dialog.addWithResult(container1)).newRow = true;
		Container2 container2;
		(container2 = new Container2()).setLayout(new FirstChildLayout());
		// Device table over the list passed in; the name column uses the controller's nodeListener
		// as its renderer.
		TreeList treeList = new TreeList(new ColumnModel(devices));
		TableColumn tablecolumn = new TableColumn("nodeName",
				"Device Name", 295);
		tablecolumn.tree = false;
		tablecolumn.sortable = true;
		tablecolumn.renderer = controller.nodeListener;
		treeList.addColumn(tablecolumn);
		treeList.addColumn(new TableColumn("ip", "IP", 110));
		treeList.addColumn(new TableColumn("essid", "SSID", 150));
		treeList.addColumn(new TableColumn("wlanOpMode", "Wireless Mode", 85));
		(cell = dialog.addWithResult(treeList)).newRow = true;
		cell.fill = 3;
		// The table area is fixed at 650 by 360, with an inset of 10 above it.
		cell.setOverridenHeight(360).setOverridenWidth(650).insetTop = 10;
		Button2 ignorButton;
		(ignorButton = new Button2("Ignore These Devices")).setWidth(134);
		(cell = dialog.addWithResult(ignorButton)).newRow = true;
		cell.anchor = 1;
		cell.insetRight = 12;
		cell.insetTop = 10;
		cell.insetLeft = 10;
		ignorButton.addChangeListener(new AccessGuard(this, dialog));
		button2.addChangeListener(new InverseAccessGuard(this, dialog));
		// Shown on the controller's root panel; focus then moves to the username field.
		dialog.show(controller.rootPanel);
		controller.sshUserField.select();
	}

	final DeviceSnapshot snapshot;
	private List devices;
	final List ignoredDevices;
	final MainController2 controller;
}
