/*
 * Builds a dialog that asks for SSH credentials for the devices in a DeviceSnapshot. initStyle
 * flags every unreachable device as authFailed and wraps the snapshot's devices, then its
 * unreachable ones, as DevicePropertyView rows. It fills an embedded SshSettingsDialog with a
 * five-column device table, username, password and port fields, a Remember checkbox, and Set
 * Credentials and Ignore Selected Devices buttons. A bottom bar adds a submit button labelled with
 * the snapshot's name, handled by CredentialsSubmitListener, and a button labelled with its
 * description, handled by IgnoreDevicesListener. Edits to the inputs are reported to the submit
 * button through touch listeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CredentialsDialog extends Dialog {
	DeviceSnapshot request;
	SshSettingsDialog credentialsTable;
	/**
	 * Client model taken at construction; every row view built by toCredentialRows is bound to it,
	 * while initStyle fetches the client again for the settings panel.
	 */
	private AbstractServerModel sessionContext;

	public CredentialsDialog(DeviceSnapshot a) {
		super("Provide SSH Authentication Credentials");
		request = a;
		sessionContext = MainController.getCurrentClient();
	}
	/**
	 * Wraps each record in its own DevicePropertyView in input order; an empty list gives an empty
	 * result.
	 */
	private List<DevicePropertyView> toCredentialRows(List<DeviceRecord> list) {
		List list1 = new ArrayList();
		DeviceRecord av1;
		for (Iterator i = list.iterator(); i.hasNext(); list1.add(new DevicePropertyView(av1, sessionContext))) {
			av1 = (DeviceRecord)i.next();
		}
		return list1;
	}
	@Override
	protected final void initStyle() {
		super.initStyle();
		addImagePair(new Insets2(0, 0, 0, 0), new Insets2(0));
		
		DeviceRecord av;
		// Unreachable devices are flagged before their rows are built, so the submit check counts
		// them as lacking credentials even when a username and password are stored.
		for (Iterator i = request.unreachableDevices.iterator(); i.hasNext(); av.authFailed = true) {
			av = (DeviceRecord)i.next();
		}
		AbstractServerModel ef1 = MainController.getCurrentClient();
		List devicePropertyViews;
		(devicePropertyViews = new ArrayList()).addAll(toCredentialRows(request.devices));
		devicePropertyViews.addAll(toCredentialRows(request.unreachableDevices));
		credentialsTable = new SshSettingsDialog();
		GridBagProps hx = addWithResult(credentialsTable);
		hx.newRow = true;
		hx.fill = 3;
		hx.ipadX = 3;
		final Button2 bk;
		(bk = new Button2(request.name, new CredentialsSubmitListener(this))).setStyle(1);
		final SegmentedButtonBar by1 = new SegmentedButtonBar().addButton(request.description, new IgnoreDevicesListener(this));
		by1.add(bk);
		hx = addWithResult(by1);
		hx.newRow = true;
		hx.fill = 1;
		// The settings panel is filled in here field by field; views and serverModel must be set
		// before the table model is built from the same list, which the panel's handlers read
		// back.
		SshSettingsDialog b = credentialsTable;
		String s1 = "Tip: Select one or more devices, enter their credentials and \"click set credentials\" button. If you do not wish to monitor selected devices click \"ignore selected devices\" button.";
		ArrayList attachmentlist = (ArrayList)devicePropertyViews;
		
		b.serverModel = ef1;
		b.views = attachmentlist;
		b.addImagePair(new Insets2(0), new Insets2(0));
		b.deviceList = new TreeList();
		b.deviceList.setModel(new ColumnModel(attachmentlist));
		b.deviceList.addColumn(new TableColumn("deviceName", "Device Name", 400));
		b.deviceList.addColumn(new TableColumn("authStatus", "Authentication Status", 150));
		b.deviceList.addColumn(new TableColumn("remember", "Remember Credentials", 140));
		b.deviceList.addColumn(new TableColumn("sshPort", "SSH Port", 100));
		b.deviceList.addColumn(new TableColumn("ignoreDevice", "Ignore Device", 100));
		b.deviceList.setIndent(10);
		GridBagProps hx1 = b.addWithResult(b.deviceList);
		hx1.newRow = true;
		hx1.ipadX = 3;
		hx1.fill = 3;
		Container2 ho1;
		(ho1 = new Container2()).addBox(0, 5);
		hx1 = ho1.addWithResult(new TextField("Username"));
		hx1.newRow = true;
		hx1.spanX = 2;
		hx1 = ho1.addWithResult(new TextField("Password"));
		hx1.spanX = 2;
		hx1 = ho1.addWithResult(new TextField("SSH Port"));
		hx1.spanX = 2;
		ho1.addWithResult(new TextField(""));
		ho1.addWithResult(new TextField(""));
		ho1.addWithResult(new TextField(""));
		b.deviceList.setSelected(null);
		b.usernameField = new TextField();
		b.usernameField.setWidth(120);
		hx1 = ho1.addWithResult(b.usernameField);
		hx1.newRow = true;
		b.passwordField = new TextField();
		b.passwordField.setWidth(120);
		b.passwordField.setSecret(true);
		ho1.addWithResult(b.passwordField);
		b.portField = new TextField("");
		b.portField.setWidth(120);
		ho1.addWithResult(b.portField);
		// The Remember checkbox starts from the current user's remember-auth setting.
		b.optionCheckBox = new CheckBox("Remember", ef1.getCurrentUser().isRememberAuthInfos());
		ho1.addWithResult(b.optionCheckBox);
		b.applyButton = new Button2("Set Credentials", new SshSettingsOkHandler(b));
		ho1.addWithResult(b.applyButton);
		b.ignoreButton = new Button2("Ignore Selected Devices", new IgnoreConfirmHandler(b));
		hx1 = ho1.addWithResult(b.ignoreButton);
		hx1.ipadX = 1;
		hx1.spanX = 1;
		hx1.insetBottom = 10;
		GridBagProps hx2 = b.addWithResult(ho1);
		hx2.newRow = true;
		hx2.ipadX = 1;
		hx2.fill = 1;
		hx2.spanX = 2;
		hx2.insetTop = 5;
		hx2 = b.addLabel(s1);
		hx2.newRow = true;
		hx2.spanX = 2;
		hx2.insetTop = 10;
		hx2.insetLeft = 10;
		hx2.insetRight = 10;
		b.deviceList.addListener(new SelectionChangeListener(b));
		b.usernameField.select();
		// The four inputs report touches to the submit button, so editing any of them reaches bk.
		credentialsTable.usernameField.addTouchListener(bk);
		credentialsTable.passwordField.addTouchListener(bk);
		credentialsTable.optionCheckBox.addTouchListener(bk);
		credentialsTable.portField.addTouchListener(bk);
	}
	@Override
	public final Dialog show(Widget ed) {
		// Opens at a fixed 975 by 400, the same size FileUploadController sets as this dialog's
		// minimum.
		return super.showAt(ed, 975, 400);
	}

}
