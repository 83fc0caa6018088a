package com.alvavia.tools.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alvavia.ac.model.tasks.RebootTask;

import unnamed.NodeSqlTemplates;
import unnamed.QueryType;
import unnamed.TaskSqlStatements;
import unnamed.TimestampBlobSql;
import unnamed.TimestampedDataSqlTemplates;
import unnamed.TimestampedTableSql;

/**
 * Runs the cleaner as "java AirControlDataCleaner -c ..." from a server folder (lib/ac_server.properties,
 * the launcher stand-in stubs/airControl2Server) against its own database, since the cleaner always works
 * on schema ac2.
 */
public class CleanerCliTest {
	private static final URI DB = URI.create(env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest").substring(5));
	private static final String USER = env("AC_TEST_DB_USER", "actest");
	private static final String PASSWORD = env("AC_TEST_DB_PASSWORD", "actest");
	private static final String CLEANER_DB = DB.getPath().substring(1) + "_cleaner";
	private static final long DAY = 24L * 3600 * 1000;

	@Rule
	public TemporaryFolder serverDir = new TemporaryFolder();
	private int port;

	private static String env(String name, String fallback) {
		String value = System.getenv(name);
		return value == null || value.isEmpty() ? fallback : value;
	}

	private static String url(String db) {
		return "jdbc:postgresql://" + DB.getHost() + ":" + DB.getPort() + "/" + db;
	}

	@BeforeClass
	public static void createDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(url(DB.getPath().substring(1)), USER, PASSWORD);
				PreparedStatement ps = c.prepareStatement("SELECT 1 FROM pg_database WHERE datname = ?")) {
			ps.setString(1, CLEANER_DB);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					c.createStatement().execute("CREATE DATABASE " + CLEANER_DB);
				}
			}
		}
	}

	@Before
	public void createTables() throws Exception {
		try (Connection c = DriverManager.getConnection(url(CLEANER_DB), USER, PASSWORD);
				Statement st = c.createStatement()) {
			st.execute("DROP SCHEMA IF EXISTS ac2 CASCADE");
			st.execute("CREATE SCHEMA ac2");
			for (String table : Arrays.asList("seconds_statistics", "minutes_statistics", "hours_statistics")) {
				st.execute(MessageFormat.format(new TimestampedDataSqlTemplates().getSql(QueryType.CREATE), "ac2." + table));
			}
			st.execute(MessageFormat.format(new TimestampBlobSql().getSql(QueryType.CREATE), "ac2.day_events"));
			st.execute(MessageFormat.format(new TimestampedTableSql().getSql(QueryType.CREATE), "ac2.alerts"));
			st.execute(MessageFormat.format(new NodeSqlTemplates().getSql(QueryType.CREATE), "ac2.nodes"));
			st.execute(MessageFormat.format(new TaskSqlStatements().getSql(QueryType.CREATE), "ac2.task_logs", "ac2.nodes"));
		}
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File lib = serverDir.newFolder("lib");
		write(new File(lib, "ac_server.properties"), "server.db_url=" + url(CLEANER_DB) + "\nserver.db_user_name=" + USER
				+ "\nserver.db_user_password=" + PASSWORD + "\nserver.listen_on=127.0.0.1\nserver.reporting_port=" + port
				+ "\nserver.management_port=" + port + "\n");
		write(new File(lib, "ac_db_clean_logging.properties"), "fileNamePattern=clean_db.log\nlogsDir="
				+ serverDir.getRoot().getPath() + "/logs\n");
		write(new File(lib, "ac_server_logging.properties"), "logsDir=" + serverDir.getRoot().getPath() + "/logs\n");
		File launcher = new File(serverDir.getRoot(), "airControl2Server");
		Files.copy(new File("stubs/airControl2Server").toPath(), launcher.toPath());
		launcher.setExecutable(true);
		// Jersey reads the class files of the REST package, which must be Java 8 ones: no test classes
		StringBuilder cp = new StringBuilder();
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (!e.endsWith("test-classes")) {
				cp.append(e).append(File.pathSeparator);
			}
		}
		write(new File(serverDir.getRoot(), "airControl2Server.vmoptions"), "-cp " + cp + "\n");
	}

	@After
	public void stopServer() throws Exception {
		launcher("stop");
	}

	private void launcher(String command) throws Exception {
		Process p = new ProcessBuilder("./airControl2Server", command).directory(serverDir.getRoot()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertTrue(p.waitFor(70, TimeUnit.SECONDS));
	}

	private String serverPid() throws Exception {
		assertAnswers();
		return new String(Files.readAllBytes(new File(serverDir.getRoot(), "airControl2Server.pid").toPath()), StandardCharsets.UTF_8);
	}

	private void assertAnswers() throws Exception {
		for (int i = 0;; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				assertTrue("server does not answer", i < 120);
				Thread.sleep(500);
			}
		}
	}

	/** Rows as a server reads them back: empty statistics and event records, tasks in the tree's task folders. */
	private static void fillTables() throws Exception {
		try (Connection c = DriverManager.getConnection(url(CLEANER_DB), USER, PASSWORD);
				Statement st = c.createStatement()) {
			long now = System.currentTimeMillis();
			for (String table : Arrays.asList("seconds_statistics", "minutes_statistics", "hours_statistics")) {
				insert(c, "INSERT INTO ac2." + table + " VALUES (?, 1, '\\x000000')", now - 400 * DAY, now - 100 * DAY, now - 10 * DAY);
			}
			insert(c, "INSERT INTO ac2.day_events VALUES (?, '\\x000000000000000000')", now - 400 * DAY, now - 10 * DAY);
			insert(c, "INSERT INTO ac2.alerts VALUES (1, 1, ?, '{}')", now - 10 * DAY);
			// finished 100 days ago, finished 10 days ago, still running; each with a log
			int[][] tasks = { { 100, 4, (int) ((now - 100 * DAY) / 1000), 10 }, { 101, 4, (int) ((now - 10 * DAY) / 1000), 10 }, { 102, 2, 0, 9 } };
			for (int[] task : tasks) {
				st.execute("INSERT INTO ac2.nodes VALUES (" + task[0] + ", '{\"type\": \"" + RebootTask.class.getName() + "\", \"element\": {\"status\": "
						+ task[1] + ", \"finishTime\": " + task[2] + ", \"parentId\": " + task[3] + "}}')");
				st.execute("INSERT INTO ac2.task_logs VALUES (" + task[0] + ", now(), NULL)");
			}
		}
	}

	private static void insert(Connection c, String sql, long... times) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (long t : times) {
				ps.setTimestamp(1, new Timestamp(t));
				ps.executeUpdate();
			}
		}
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String runCleaner(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djava.awt.headless=true", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				AirControlDataCleaner.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File out = new File(serverDir.getRoot(), "out");
		Process p = new ProcessBuilder(cmd).directory(serverDir.getRoot()).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	private static int count(String table) throws Exception {
		try (Connection c = DriverManager.getConnection(url(CLEANER_DB), USER, PASSWORD);
				ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM ac2." + table)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void commandLineCleanupRemovesTheSelectedRowsAndKeepsTheRest() throws Exception {
		launcher("start");
		String pid = serverPid();
		fillTables();
		String out = runCleaner("-c", "-s", "30", "-t", "30", "-a");
		assertTrue(out, out.contains("Deleted 6 statistics records, 0 events, 1 tasks and 1 alerts."));
		// only the task that finished before the cutoff goes, and its log with it
		assertEquals(2, count("nodes WHERE nodeid >= 100"));
		assertEquals(2, count("task_logs WHERE taskId > 100"));
		assertEquals(1, count("seconds_statistics"));
		assertEquals(1, count("minutes_statistics"));
		assertEquals(1, count("hours_statistics"));
		assertEquals(2, count("day_events"));
		assertEquals(0, count("alerts"));
		// the server it stopped is started again
		assertTrue(!pid.equals(serverPid()));
	}

	@Test
	public void badOptionsPrintAMessageAndDeleteNothing() throws Exception {
		fillTables();
		String out = runCleaner("-c", "-x");
		assertTrue(out, out.contains("Unrecognized option: -x") && out.contains("usage: cleanDB") && !out.contains("null"));
		out = runCleaner("-c", "-e", "many");
		assertTrue(out, out.contains("Option -e needs a whole number of days, not \"many\""));
		out = runCleaner("-c");
		assertTrue(out, out.contains("usage: cleanDB") && out.contains("--vacuum"));
		assertEquals(2, count("day_events"));
		assertEquals(1, count("alerts"));
		assertTrue(!new File(serverDir.getRoot(), "airControl2Server.pid").exists());
	}
}
