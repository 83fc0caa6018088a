package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Prompts for SSH credentials for the devices in a snapshot; previously failed devices are listed
 * after the others.
 */
public final class CredentialsDialog extends Dialog {
	DeviceSnapshot request;
	SshSettingsDialog credentialsTable;
	private Context2 sessionContext;

	public CredentialsDialog(DeviceSnapshot a) {
		super("Provide SSH Authentication Credentials");
		request = a;
		sessionContext = MainController.getClient();
	}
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
		// Failed devices are flagged before the rows are built, so their rows show the failed
		// state.
		for (Iterator i = request.failedDevices.iterator(); i.hasNext(); av.authFailed = true) {
			av = (DeviceRecord)i.next();
		}
		Context2 ef1 = MainController.getClient();
		List devicePropertyViews;
		(devicePropertyViews = new ArrayList()).addAll(toCredentialRows(request.devices));
		devicePropertyViews.addAll(toCredentialRows(request.failedDevices));
		credentialsTable = new SshSettingsDialog();
		Cell hx = addCell(credentialsTable);
		hx.newLine = true;
		hx.vAlign = 3;
		hx.hAlign = 3;
		final Button2 bk;
		(bk = new Button2(request.submitLabel, new CredentialsSubmitListener(this))).setStyle(1);
		final ButtonRow by1 = new ButtonRow().addActionButton(request.ignoreLabel, new IgnoreDevicesListener(this));
		by1.addButton(bk);
		hx = addCell(by1);
		hx.newLine = true;
		hx.vAlign = 1;
		SshSettingsDialog b = credentialsTable;
		String s1 = "Tip: Select one or more devices, enter their credentials and \"click set credentials\" button. If you do not wish to monitor selected devices click \"ignore selected devices\" button.";
		ArrayList attachmentlist = (ArrayList)devicePropertyViews;
		
		b.settingsForm = ef1;
		b.attachments = attachmentlist;
		b.addImagePair(new Insets2(0), new Insets2(0));
		b.sshFields = new DataTable();
		b.sshFields.addRow(new ColumnModel(attachmentlist));
		b.sshFields.addColumn(new TableColumn("deviceName", "Device Name", 400));
		b.sshFields.addColumn(new TableColumn("authStatus", "Authentication Status", 150));
		b.sshFields.addColumn(new TableColumn("remember", "Remember Credentials", 140));
		b.sshFields.addColumn(new TableColumn("sshPort", "SSH Port", 100));
		b.sshFields.addColumn(new TableColumn("ignoreDevice", "Ignore Device", 100));
		// The grid has three label cells, three empty cells, then inputs, so each input lines up
		// under its label.
		b.sshFields.setRowHeight(10);
		Cell hx1 = b.addCell(b.sshFields);
		hx1.newLine = true;
		hx1.hAlign = 3;
		hx1.vAlign = 3;
		Group ho1;
		(ho1 = new Group()).addBox(0, 5);
		hx1 = ho1.addImage(new TextField("Username"));
		hx1.newLine = true;
		hx1.colSpan = 2;
		hx1 = ho1.addImage(new TextField("Password"));
		hx1.colSpan = 2;
		hx1 = ho1.addImage(new TextField("SSH Port"));
		hx1.colSpan = 2;
		ho1.addImage(new TextField(""));
		ho1.addImage(new TextField(""));
		ho1.addImage(new TextField(""));
		b.sshFields.setSelectable(null);
		b.usernameField = new PasswordField();
		b.usernameField.setWidth(120);
		hx1 = ho1.addImage(b.usernameField);
		hx1.newLine = true;
		b.passwordField = new PasswordField();
		b.passwordField.setWidth(120);
		b.passwordField.setPassword(true);
		ho1.addImage(b.passwordField);
		b.portField = new PasswordField("");
		b.portField.setWidth(120);
		ho1.addImage(b.portField);
		b.keyChooser = new Checkbox("Remember", ef1.getCurrentUser().isRememberAuthInfos());
		ho1.addImage(b.keyChooser);
		b.enableButton = new Button2("Set Credentials", new SetCredentialsListener(b));
		ho1.addImage(b.enableButton);
		b.disableButton = new Button2("Ignore Selected Devices", new IgnoreSelectedListener(b));
		hx1 = ho1.addImage(b.disableButton);
		hx1.hAlign = 1;
		hx1.colSpan = 1;
		hx1.bottomPadding = 10;
		Cell hx2 = b.addCell(ho1);
		hx2.newLine = true;
		hx2.hAlign = 1;
		hx2.vAlign = 1;
		hx2.colSpan = 2;
		hx2.topPadding = 5;
		hx2 = b.addLabel(s1);
		hx2.newLine = true;
		hx2.colSpan = 2;
		hx2.topPadding = 10;
		hx2.leftPadding = 10;
		hx2.rightPadding = 10;
		b.sshFields.addListener(new SelectionChangeListener(b));
		b.usernameField.requestFocus();
		// Edits to any input notify the submit button.
		credentialsTable.usernameField.addChangeListener(bk);
		credentialsTable.passwordField.addChangeListener(bk);
		credentialsTable.keyChooser.addChangeListener(bk);
		credentialsTable.portField.addChangeListener(bk);
	}
	@Override
	public final Dialog showAtTop(Component ed) {
		// Fixed size matching the minimum size set when the dialog is created.
		return super.showAt(ed, 975, 400);
	}

}
