package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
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
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

/**
 * The desktop client under a display: its login screen logs in to a server started in its own
 * process and folder, the main controller then holds the server's node tree and the main window
 * opens on its topology.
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

	private static void press(ClientLauncher client, String caption) throws Exception {
		for (int i = 0; i < 40; i++) {
			for (Widget w : widgets(client)) {
				if (w instanceof Button2 && caption.equals(((Button2) w).caption)) {
					EventQueue.invokeAndWait(() -> w.fireChange(new ActionEvent2(w)));
					return;
				}
			}
			Thread.sleep(500);
		}
		throw new AssertionError("no button " + caption);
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
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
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
			List<TextField> fields = new ArrayList<TextField>();
			for (Widget w : widgets(client)) {
				if (w instanceof TextField) {
					fields.add((TextField) w);
				}
			}
			// the last three: server, user name and password, below the footer's texts
			int n = fields.size();
			EventQueue.invokeAndWait(() -> {
				fields.get(n - 3).setText("127.0.0.1:" + port);
				fields.get(n - 2).setText("admin");
				fields.get(n - 1).setText("Client12");
			});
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
			client.frame.dispose();
		} finally {
			System.setProperty("user.home", home);
			server.destroy();
		}
	}
}
