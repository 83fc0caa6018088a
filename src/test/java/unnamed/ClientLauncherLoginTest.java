package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.media.opengl.awt.GLCanvas;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.tasks.PingTask;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.UpdateServerIpTask;
import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;
import com.alvavia.stubs.device.DeviceStandIn;

import org.junit.Assume;
import org.junit.Test;

/**
 * The desktop client under a display: its login screen logs in to a server started in its own
 * process and folder, the main controller then holds the server's node tree and the main window
 * opens on its topology. A wrong password shows the server's refusal; a device added through the
 * Add Device dialog is then pinged from the client by the server, and an overridden server address
 * given in its Properties is stored and sent to it; Set on two devices leaves each its own address,
 * and a role's preview shades the branch it controls. The user's own settings close on Cancel, and
 * a device list field applied there is shown at once; a combo's open list scrolls with the wheel and
 * ends inside the window. The pointer entering a widget changes the cursor; a host name given in
 * Properties stays the domain name, and a device edited with a third-party device is written.
 */
public class ClientLauncherLoginTest {

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	private static void write(File file, String text) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
	}

	// the widgets of the client's window in drawing order, read on the window's thread
	private static List<Widget> widgets(ClientLauncher client) throws Exception {
		List<Widget> found = new ArrayList<Widget>();
		EventQueue.invokeAndWait(() -> collect(client.getCanvas(), found));
		return found;
	}

	private static void collect(Widget w, List<Widget> found) {
		found.add(w);
		if (w instanceof TabbedPanel) {
			found.add(((TabbedPanel) w).tabBar);
		}
		if (w instanceof Container2) {
			for (Widget child : new ArrayList<Widget>(((Container2) w).children)) {
				collect(child, found);
			}
		}
	}

	private static Widget find(ClientLauncher client, String caption) throws Exception {
		for (int i = 0; i < 40; i++) {
			for (Widget w : widgets(client)) {
				// laid out, as a widget is before anybody can click it
				if ((w instanceof Button2 && caption.equals(((Button2) w).caption)
						|| w instanceof TextBlock && caption.equals(((TextBlock) w).getText())) && w.getBounds() != null) {
					return w;
				}
			}
			Thread.sleep(500);
		}
		throw new AssertionError("no widget " + caption);
	}

	private static void press(ClientLauncher client, String caption) throws Exception {
		Widget w = find(client, caption);
		EventQueue.invokeAndWait(() -> w.fireChange(new ActionEvent2(w)));
	}

	// the last text fields, from the n-th last on, get the texts
	private static void fill(ClientLauncher client, int n, String... texts) throws Exception {
		List<TextField> fields = new ArrayList<TextField>();
		for (Widget w : widgets(client)) {
			if (w instanceof TextField) {
				fields.add((TextField) w);
			}
		}
		int first = fields.size() - n;
		EventQueue.invokeAndWait(() -> {
			for (int i = 0; i < texts.length; i++) {
				fields.get(first + i).setText(texts[i]);
			}
		});
	}

	// the Properties dialog shown, none of those opened before it
	private static PropertiesDialog propertiesDialog(ClientLauncher client, Widget... before) throws Exception {
		for (int i = 0; i < 40; i++) {
			for (Widget w : widgets(client)) {
				if (w instanceof PropertiesDialog && !Arrays.asList(before).contains(w) && w.getBounds() != null) {
					return (PropertiesDialog) w;
				}
			}
			Thread.sleep(500);
		}
		throw new AssertionError("no Properties dialog");
	}

	// the user's own settings, opened as the welcome menu's Edit User Settings opens them
	private static UserEditPanel openUserSettings(ClientLauncher client) throws Exception {
		EventQueue.invokeAndWait(() -> MainController.getInstance().showUserEditDialog());
		for (Widget w : widgets(client)) {
			if (w instanceof UserEditPanel) {
				return (UserEditPanel) w;
			}
		}
		throw new AssertionError("no user settings");
	}

	// whether the client comes to hold a node of the type (a task the server started) within 30 s
	private static boolean holdsNode(ClientSession session, Class<?> type) throws Exception {
		for (int i = 0; i < 60; i++) {
			Thread.sleep(500);
			for (Node node : new ArrayList<Node>(session.nodesById.values())) {
				if (type.isInstance(node)) {
					return true;
				}
			}
		}
		return false;
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void loginScreenLogsInAndTheMainControllerHoldsTheServersTree() throws Exception {
		Assume.assumeTrue(System.getenv("DISPLAY") != null);
		String url = env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest");
		String user = env("AC_TEST_DB_USER", "actest"), password = env("AC_TEST_DB_PASSWORD", "actest");
		try (Connection c = DriverManager.getConnection(url, user, password)) {
			c.createStatement().execute("DROP SCHEMA IF EXISTS ac2 CASCADE");
		}
		File dir = Files.createTempDirectory("ac-client").toFile();
		new File(dir, "lib").mkdir();
		int port = freePort();
		write(new File(dir, "lib/ac_server.properties"), "server.db_url=" + url + "\nserver.db_user_name=" + user
				+ "\nserver.db_user_password=" + password + "\nserver.listen_on=127.0.0.1\nserver.reporting_port=" + port
				+ "\nserver.management_port=" + port + "\n");
		write(new File(dir, "server_setup.properties"), "userName=admin\npassword=Client12\n");
		// no test classes: Jersey reads the class files under com.alvavia.lib.rest, which must be Java 8 ones
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path").replaceAll("[^" + File.pathSeparator + "]*test-classes", ""),
				"com.alvavia.ac.backend.AirServerLauncher", "--dontLogToFile")
						.directory(dir).inheritIO().start();
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath());
		try {
			for (int i = 0;; i++) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					break;
				} catch (Exception e) {
					assertTrue("server did not start", i < 120 && server.isAlive());
					Thread.sleep(500);
				}
			}
			// the launcher registers the model types, once per process: forget an earlier test's registration
			Field registry = BinarySerializer.class.getDeclaredField("idToClass");
			registry.setAccessible(true);
			registry.set(null, null);
			ClientLauncher client = new ClientLauncher(new String[] { "--dontLogToFile" });
			client.start();
			// the pointer comes from outside the window onto the Save Password box, which it enters: a hand cursor
			find(client, "Login");
			CheckBox[] box = { null };
			for (Widget w : widgets(client)) {
				box[0] = w instanceof CheckBox && w.getBounds() != null ? (CheckBox) w : box[0];
			}
			EventQueue.invokeAndWait(() -> {
				for (Point at : new Point[] { new Point(-5, -5), box[0].getBounds().getCenterPoint() }) {
					MouseClickEvent move = new MouseClickEvent();
					move.eventType = 21;
					move.x = at.x;
					move.y = at.y;
					client.getCanvas().handleMouse(move);
				}
			});
			assertEquals(Cursor.HAND_CURSOR, client.frame.getCursor().getType());
			// the last three: server, user name and password, below the footer's texts
			fill(client, 3, "127.0.0.1:" + port, "admin", "Wrong-Pass9");
			press(client, "Login");
			find(client, "Invalid username or password");
			fill(client, 3, "127.0.0.1:" + port, "admin", "Client12");
			press(client, "Login");
			ClientSession session = null;
			for (int i = 0; i < 60 && (session == null || session.loggingIn); i++) {
				Thread.sleep(500);
				session = MainController.getCurrentClient();
			}
			assertNotNull("not logged in", session);
			assertEquals("admin", session.getCurrentUser().name);
			try (Connection c = DriverManager.getConnection(url, user, password);
					ResultSet r = c.createStatement().executeQuery("SELECT count(*) FROM ac2.nodes")) {
				r.next();
				assertEquals(r.getInt(1), session.nodesById.size());
			}
			// a new server shows the discovery step first; Finish opens the main window on the topology
			press(client, "Finish");
			assertSame(session.getTopologyRoot(), MainController.getInstance().topologyTree.getModel().getItem(0));

			DeviceStandIn dev = new DeviceStandIn("ubnt", "pw", "00:27:22:AA:BB:07", "ap-client", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
			int sshPort = freePort();
			dev.start(sshPort, 0);
			try {
				EventQueue.invokeAndWait(() -> MainController.getInstance().addDeviceAt(MainController.getCurrentClient().getTopologyRoot()));
				find(client, "Add");
				// the dialog's address, SSH user name, password and SSH port
				fill(client, 8, "127.0.0.1", "ubnt", "pw", "" + sshPort);
				press(client, "Add");
				List<Device> added = new ArrayList<Device>();
				for (int i = 0; i < 60 && added.isEmpty(); i++) {
					Thread.sleep(500);
					for (Node node : new ArrayList<Node>(session.nodesById.values())) {
						if (node instanceof Device) {
							added.add((Device) node);
						}
					}
				}
				assertEquals("ap-client", added.get(0).getHostname());
				EventQueue.invokeAndWait(() -> MainController.getInstance().pingDevices(added, false));
				press(client, "Ping");
				// the server runs the task and the client receives its counts
				int pinged = 0;
				for (int i = 0; i < 60 && pinged == 0; i++) {
					Thread.sleep(500);
					for (Node node : new ArrayList<Node>(session.nodesById.values())) {
						if (node instanceof PingTask) {
							pinged = ((PingTask.PgItem) ((PingTask) node).getItems().get(0)).numPinged;
						}
					}
				}
				assertTrue("nothing pinged", pinged > 0);

				// monitored, the device's first configuration backup is listed on its Events tab and restored from there
				EventQueue.invokeAndWait(() -> MainController.getInstance().manageDevices(added, false));
				press(client, "Start Monitoring");
				// once backed up and online, so the list is opened on events the client already holds
				for (int i = 0; i < 80 && !(((Device) session.getNode(added.get(0).id)).hasConfigBackup()
						&& ((Device) session.getNode(added.get(0).id)).isOnline()); i++) {
					Thread.sleep(500);
				}
				// a chart's query is answered with the statistics the server recorded, fetched after a frame
				Device device = (Device) session.getNode(added.get(0).id);
				StatsTracker stats = (StatsTracker) session.legacyStore.getStore();
				boolean charted = false;
				for (int i = 0; i < 60 && !charted; i++) {
					EventQueue.invokeAndWait(() -> client.getCanvas().requestRedraw());
					Thread.sleep(500);
					for (MonitoredField field : device.monitoredFields) {
						charted |= stats.queryRange(device.id, field.id, Clock.now() - 300, Clock.now(), StatsTracker.SECONDS_SCALE).getKey() != 0;
					}
				}
				assertTrue("no statistics charted", charted);
				EventQueue.invokeAndWait(() -> MainController.getInstance().showNodeDetails(new ArrayList<Node>(added)));
				// (the details are built again on the device's changes: the Events tab chosen stays chosen)
				List<Object> backups = new ArrayList<Object>();
				DeviceEventsView[] view = { null };
				for (int i = 0; i < 80 && backups.isEmpty(); i++) {
					Thread.sleep(500);
					for (Widget w : widgets(client)) {
						if (w instanceof DeviceConfigPanel) {
							EventQueue.invokeAndWait(() -> ((TabFolder) w.getParent()).selectTab(2));
						} else if (w instanceof DevEventListPanel) {
							view[0] = (DeviceEventsView) w;
							EventQueue.invokeAndWait(() -> {
								for (int n = 0; n < view[0].treeModel.size3(); n++) {
									if (view[0].treeModel.getItem(n) instanceof ConfigurationEvent) {
										backups.add(view[0].treeModel.getItem(n));
									}
								}
							});
						}
					}
				}
				assertEquals(1, backups.size());
				EventQueue.invokeAndWait(() -> {
					view[0].treeView.selectOnly(backups.get(0));
					view[0].restoreConfigurations();
				});
				press(client, "Restore");
				assertTrue("no restore task", holdsNode(session, RestoreTask.class));
			} finally {
				dev.stop();
			}

			// Control Panel, Automation Rules, Add: the new rule's fields take input, and Create stores it
			EventQueue.invokeAndWait(() -> {
				MainController.getInstance().alertsPanel.tabFolder.selectTab(0);
				MainController.getInstance().alertsPanel.expand();
			});
			press(client, "  Automation Rules");
			press(client, "Add");
			TextField name = null;
			for (int i = 0; i < 20 && name == null; i++) {
				Thread.sleep(500);
				for (Widget w : widgets(client)) {
					if (w instanceof TextField && w.getParent() instanceof ChildGroup) {
						name = (TextField) w;
					}
				}
			}
			assertTrue("rule name not editable", !name.isDisabled());
			TextField field = name;
			EventQueue.invokeAndWait(() -> field.setText("Low signal"));
			press(client, "Create");
			boolean stored = false;
			for (int i = 0; i < 40 && !stored; i++) {
				Thread.sleep(500);
				for (Node node : new ArrayList<Node>(session.nodesById.values())) {
					stored |= node instanceof Rule && "Low signal".equals(((Rule) node).name);
				}
			}
			assertTrue("rule not stored", stored);

			// Server Settings: Apply is enabled by a change, and applies it on the server
			press(client, "Back");
			press(client, "  Server Settings");
			ServerSettingsPanel[] form = { null };
			for (int i = 0; i < 20 && form[0] == null; i++) {
				Thread.sleep(500);
				for (Widget w : widgets(client)) {
					if (w instanceof ServerSettingsPanel) {
						form[0] = (ServerSettingsPanel) w;
					}
				}
			}
			assertTrue("Apply enabled before a change", form[0].applyButton.isDisabled());
			Field rules = ServerSettingsPanel.class.getDeclaredField("rulesIntervalField");
			rules.setAccessible(true);
			TextField interval = (TextField) rules.get(form[0]);
			EventQueue.invokeAndWait(() -> {
				interval.setText("4");
				interval.fireChange(new ActionEvent2(interval));
			});
			assertTrue("Apply disabled after a change", !form[0].applyButton.isDisabled());
			press(client, "Apply");
			boolean applied = false;
			for (int i = 0; i < 40 && !applied; i++) {
				Thread.sleep(500);
				try (Connection c = DriverManager.getConnection(url, user, password);
						ResultSet r = c.createStatement().executeQuery("SELECT data::text FROM ac2.nodes WHERE data::text LIKE '%ServerSettings%'")) {
					applied = r.next() && r.getString(1).contains("\"rulesReevaluationPeriod\": 4");
				}
			}
			assertTrue("server settings not applied", applied);

			// Properties: an overridden server address given there is stored, and the server sends it to the device
			List<HardwareItem> devices = new ArrayList<HardwareItem>();
			for (Node node : new ArrayList<Node>(session.nodesById.values())) {
				if (node instanceof Device) {
					devices.add((Device) node);
				}
			}
			EventQueue.invokeAndWait(() -> MainController.getInstance().showPropertiesDialog(devices));
			PropertiesDialog props = propertiesDialog(client);
			// its Use Overridden airControl Server Address box checked, the address and port given, and Apply
			EventQueue.invokeAndWait(() -> {
				props.editor.overrideServerCheckbox.setChecked(true);
				props.editor.overrideServerCheckbox.fireChange(new ActionEvent2(props.editor.overrideServerCheckbox));
				props.editor.serverAddressField.setText("127.0.0.1");
				props.editor.serverPortField.setText("" + port);
				new HardwareListFilter(props).onAction(null);
			});
			assertTrue("no Update Server Address task", holdsNode(session, UpdateServerIpTask.class));
			assertEquals("127.0.0.1", ((Device) session.getNode(devices.get(0).id)).getOverridenServerAddress());
			// with two devices: Set on the first alone, then on both (their addresses differ, so the field is hidden), leaves each its own address
			Device other = new Device();
			other.id = devices.get(0).id + 1000;
			other.parentId = devices.get(0).parentId;
			other.setIp("127.0.0.9");
			other.setDomainName("other.standin");
			EventQueue.invokeAndWait(() -> MainController.getInstance().showPropertiesDialog(Arrays.asList(devices.get(0), other)));
			PropertiesDialog two = propertiesDialog(client, props);
			Field itemTable = DeviceEditPanel.class.getDeclaredField("itemTable");
			itemTable.setAccessible(true);
			TreeList twoItems = (TreeList) itemTable.get(two.editor);
			// (the first is given a host name, and Set is pressed twice on it: it keeps the name as its domain name)
			Field address = DeviceEditPanel.class.getDeclaredField("addressField");
			address.setAccessible(true);
			TextField twoAddress = (TextField) address.get(two.editor);
			EventQueue.invokeAndWait(() -> {
				twoAddress.setText("localhost");
				new ApplyChangesListener(two.editor).onAction(null);
			});
			EventQueue.invokeAndWait(() -> {
				new ApplyChangesListener(two.editor).onAction(null);
				twoItems.selectAll();
				new ApplyChangesListener(two.editor).onAction(null);
			});
			assertEquals("127.0.0.9", two.editor.hardwareItems.get(1).getIp());
			assertEquals("other.standin", two.editor.hardwareItems.get(1).getDomainName());
			assertEquals("localhost", two.editor.hardwareItems.get(0).getDomainName());
			EventQueue.invokeAndWait(() -> two.close());
			// a device with a third-party device: the form for both is built, and Set on both writes them
			ThirdpartyDevice router = new ThirdpartyDevice("127.0.0.8");
			router.id = other.id + 1;
			router.parentId = other.parentId;
			EventQueue.invokeAndWait(() -> MainController.getInstance().showPropertiesDialog(Arrays.asList(other, router)));
			PropertiesDialog mixed = propertiesDialog(client, props, two);
			TreeList mixedItems = (TreeList) itemTable.get(mixed.editor);
			EventQueue.invokeAndWait(() -> {
				mixedItems.selectAll();
				mixed.editor.overrideServerCheckbox.setChecked(true);
				mixed.editor.overrideServerCheckbox.fireChange(new ActionEvent2(mixed.editor.overrideServerCheckbox));
				mixed.editor.serverAddressField.setText("127.0.0.1");
				assertTrue(mixed.editor.applyChanges());
			});
			assertEquals("127.0.0.1", ((Device) mixed.editor.hardwareItems.get(0)).getOverridenServerAddress());
			EventQueue.invokeAndWait(() -> mixed.close());

			// a role's preview shades a branch the role may control in the control colour
			Role role = new Role();
			role.name = "Branch control";
			role.addPermission(new BranchPermission(session.getTopologyRoot(), Role.PERM_CONTROL));
			EventQueue.invokeAndWait(() -> MainController.getInstance().showNodeDetails(Arrays.asList(role)));
			RoleEditor roleEditor = (RoleEditor) MainController.getInstance().nodePanel;
			assertSame(roleEditor.controlColor, roleEditor.nodeColors.get(session.getTopologyRoot()));

			// Edit User Settings: Cancel closes its dialog, and a field added on its Device List is a column of the device list once applied
			press(client, "All");
			UserEditPanel cancelled = openUserSettings(client);
			EventQueue.invokeAndWait(() -> cancelled.cancelEdit());
			assertTrue("Cancel left the dialog open", !widgets(client).contains(cancelled));
			UserEditPanel settings = openUserSettings(client);
			Field listViews = UserEditPanel.class.getDeclaredField("listColumnViews");
			listViews.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<ColPropView> views = (List<ColPropView>) listViews.get(settings);
			EventQueue.invokeAndWait(() -> {
				views.add(new ColPropView(DeviceMetaFields.memFree.name, 100));
				settings.applyEdit();
			});
			boolean listed = false;
			for (TableColumn column : ((TreeList) MainController.getInstance().getPanelRoot().getTreeView()).getColumns()) {
				listed |= DeviceMetaFields.memFree.name.equals(((ColPropView) column.userObject).propName);
			}
			assertTrue("the device list has no Memory Free column", listed);

			// a combo's open list taller than it may be scrolls with the wheel, through the canvas's own wheel listener
			openUserSettings(client);
			ComboBox combo = null;
			for (int i = 0; i < 40 && combo == null; i++) {
				Thread.sleep(500);
				for (Widget w : widgets(client)) {
					combo = combo == null && w instanceof ComboBox && w.getBounds() != null && ((ComboBox) w).getItems().size() > 1 ? (ComboBox) w : combo;
				}
			}
			ComboBox opened = combo;
			EventQueue.invokeAndWait(() -> {
				opened.setSelectedItem(opened.getItems().get(0));
				opened.setPopupHeight(20);
				opened.openPopup();
				Point over = opened.popup.getBounds().getCenterPoint();
				GLCanvas gl = client.getCanvas().getCanvas2();
				gl.dispatchEvent(new MouseWheelEvent(gl, MouseEvent.MOUSE_WHEEL, 0, 0, over.x, over.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
			});
			Field firstRow = DropDownPopup.class.getDeclaredField("firstRow");
			firstRow.setAccessible(true);
			assertEquals("the wheel did not scroll the list", 1, firstRow.get(opened.popup));
			// and a list opened low in the window ends inside it
			DropDownPopup low = new DropDownPopup(opened.getItemLabels(), 0);
			EventQueue.invokeAndWait(() -> low.show(new Bounds(0, opened.getRoot().getBounds().getBottom() - 50, 100, 20), opened.getRoot()));
			assertTrue("the list runs past the window", low.getBounds().getBottom() <= opened.getRoot().getBounds().getBottom());
			client.frame.dispose();
		} finally {
			System.setProperty("user.home", home);
			server.destroy();
		}
	}
}
