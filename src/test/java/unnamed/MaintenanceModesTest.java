package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.RootNode;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.nodes.UsersGroup;
import com.alvavia.lib.tree.Node;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * The server's maintenance modes, each run as its own process in a working folder with lib/db.
 */
public class MaintenanceModesTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private File db;
	private int exitCode;
	private final String url = env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest");
	private final String user = env("AC_TEST_DB_USER", "actest");
	private final String password = env("AC_TEST_DB_PASSWORD", "actest");

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	@Before
	public void setUp() throws Exception {
		db = new File(dir.newFolder("lib"), "db");
		db.mkdir();
		try (FileWriter w = new FileWriter(new File(dir.getRoot(), "lib/ac_server.properties"))) {
			w.write("server.db_url=" + url + "\nserver.db_user_name=" + user + "\nserver.db_user_password=" + password + "\n");
		}
		try (FileWriter w = new FileWriter(new File(dir.getRoot(), "lib/ac_server_logging.properties"))) {
			w.write("logsDir=logs\n");
		}
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		dropSchema();
	}

	@After
	public void dropSchema() {
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setUrl(url);
		ds.setUser(user);
		ds.setPassword(password);
		new Database(ds).execute("DROP SCHEMA IF EXISTS ac2 CASCADE");
	}

	private String run(String... args) throws Exception {
		String[] cmd = new String[args.length + 5];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "com.alvavia.ac.backend.AirServerLauncher";
		cmd[4] = "--logToConsole";
		System.arraycopy(args, 0, cmd, 5, args.length);
		File out = new File(dir.getRoot(), "out.txt");
		Process p = new ProcessBuilder(cmd).directory(dir.getRoot()).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		exitCode = p.exitValue();
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	private AirControlServer server() {
		AirControlServer server = new AirControlServer();
		server.serverSettings.dbUrl = url;
		server.serverSettings.dbUserName = user;
		server.serverSettings.dbUserPassword = password;
		return server;
	}

	private void writeNodes(Node root) {
		NodeDatabase nodes = new NodeDatabase(db.getPath());
		nodes.addNode(root);
		nodes.syncAndClose();
	}

	private static Node legacyTree() {
		RootNode root = new RootNode();
		root.id = 1;
		root.parentId = -1;
		UsersGroup users = root.add(new UsersGroup());
		users.id = 2;
		users.add(new User("bob")).id = 3;
		return root;
	}

	@Test
	public void migrateDataCopiesLegacyNodesAndUsersIntoPostgres() throws Exception {
		// the nodes file of a [V0.017] installation
		IndexedDatabase meta = new IndexedDatabase(db.getPath() + "/ac_nodes") {
			@Override
			public String getVersion() {
				return "[V0.017]    nodes-db";
			}
		};
		meta.writeInitialMeta();
		meta.syncAndClose();
		writeNodes(legacyTree());
		FileStore files = new FileStore(db.getPath());
		SegmentStore2 legacyUsers = new SegmentStore2(files);
		BinaryStringPair bob = new BinaryStringPair("bob", "bob-hash");
		bob.comment = "";
		legacyUsers.getItems().add(bob);
		BinarySerializer.writeToStore(legacyUsers, 0, files, "ac_segminfos.db");

		String out = run("--migrateData", "all");
		assertEquals(out, 0, exitCode);
		assertFalse("legacy files are moved aside", new File(db, "ac_nodes.dat").exists());

		DatabaseManager store = new DatabaseManager(server());
		store.start();
		try {
			Map<Integer, Node> nodes = store.getNodeRegistry().getById();
			assertEquals(3, nodes.size());
			assertEquals("bob", ((User) nodes.get(3)).name);
			assertEquals(2, nodes.get(3).parentId);
			BinaryStringPair migrated = store.getSegmentStore().getItems().get(0);
			assertEquals("bob", migrated.key);
			assertEquals("bob-hash", migrated.comment);
			assertEquals("the numbered migrations run on the next start", 0, store.getNodes().getSettings().getDbInternalVersion());
		} finally {
			store.reset();
		}
	}

	@Test
	public void repairDatabasesRebuildsALostNodeIndexAndRejectsAnInvalidValue() throws Exception {
		writeNodes(legacyTree());
		assertTrue(new File(db, "ac_nodes.idx").delete());

		String out = run("--repairDatabases", "nodes");
		assertEquals(0, exitCode);
		assertTrue(out, out.contains("invalid option nodes"));
		assertFalse("nothing is touched", new File(db, "db.lock").exists());

		out = run("--repairDatabases", "core");
		assertEquals(out, 0, exitCode);
		assertTrue(out, out.contains("Successfully repaired 2 out of 2 databases"));
		NodeDatabase nodes = new NodeDatabase(db.getPath());
		Map<Integer, Node> byId = nodes.getById();
		nodes.syncAndClose();
		assertEquals(3, byId.size());
		assertEquals("bob", ((User) byId.get(3)).name);
	}

	@Test
	public void repairDataReconnectsOnlyDevicesWithoutMacOrFirmware() throws Exception {
		AirControlServer server = server();
		DatabaseManager store = new DatabaseManager(server);
		store.start();
		server.storage = store;
		Node root = DefaultNodeTree.create(server);
		TopologyRoot topology = root.findNodeByClass(TopologyRoot.class);
		topology.add(new Device(new byte[] { 0, 0x27, 0x22, 1, 2, 3 }, "127.0.0.1", "XM.v5.6.2.29508.150414.1419")).id = server.nextId();
		topology.add(new Device("no mac", "localhost", "ssid")).id = server.nextId();
		store.getNodeRegistry().addNode(root);
		store.reset();

		String out = run("--repairData", "all");
		assertTrue(out, out.contains("'Reconnect' - started] [device: localhost]"));
		assertFalse(out, out.contains("[device: 127.0.0.1]"));
		// the unreachable device is passed over and the run finishes
		assertTrue(out, out.contains("Device records fixed"));
		assertEquals(out, 0, exitCode);
	}
}
