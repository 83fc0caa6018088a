package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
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
 * process and folder, and the main controller then holds the server's node tree.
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
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "com.alvavia.ac.backend.AirServerLauncher", "--dontLogToFile")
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
			ClientLauncher client = new ClientLauncher(new String[] { "--dontLogToFile" });
			client.start();
			List<Widget> widgets = new ArrayList<Widget>();
			EventQueue.invokeAndWait(() -> collect(client.getCanvas(), widgets));
			List<TextField> fields = new ArrayList<TextField>();
			Button2 login = null;
			for (Widget w : widgets) {
				if (w instanceof TextField) {
					fields.add((TextField) w);
				} else if (w instanceof Button2 && "Login".equals(((Button2) w).caption)) {
					login = (Button2) w;
				}
			}
			assertEquals(3, fields.size());
			assertNotNull(login);
			Button2 button = login;
			EventQueue.invokeAndWait(() -> {
				fields.get(0).setText("127.0.0.1:" + port);
				fields.get(1).setText("admin");
				fields.get(2).setText("Client12");
				button.fireChange(new ActionEvent2(button));
			});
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
			assertNotNull(session.getTopologyRoot());
			client.frame.dispose();
		} finally {
			System.setProperty("user.home", home);
			server.destroy();
		}
	}
}
