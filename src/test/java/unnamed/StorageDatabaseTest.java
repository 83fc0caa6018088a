package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;
import org.postgresql.util.PGobject;

/**
 * The node table of the data store, created and used through Database and NodeSqlTemplates in a
 * schema of its own.
 */
public class StorageDatabaseTest {
	private static final String SCHEMA = "h9_storage_test";
	private PGSimpleDataSource dataSource;

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	@Before
	public void setUp() {
		dataSource = new PGSimpleDataSource();
		dataSource.setUrl(env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest"));
		dataSource.setUser(env("AC_TEST_DB_USER", "actest"));
		dataSource.setPassword(env("AC_TEST_DB_PASSWORD", "actest"));
		Database db = new Database(dataSource);
		db.execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
		db.execute("CREATE SCHEMA " + SCHEMA);
	}

	@After
	public void tearDown() {
		new Database(dataSource).execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
	}

	/**
	 * The tables of the data store, with the providers and arguments DatabaseManager gives them.
	 */
	@Test
	public void everyDataStoreTableIsCreatedOnAnEmptySchema() {
		Database db = new Database(dataSource);
		String nodes = StoreUtils.joinPath(SCHEMA, "nodes");
		Object[][] tables = { { new NodeSqlTemplates(), "nodes" }, { new UserSqlStatements(), "users" },
				{ new CrcTableSqlStatements(), "shared_keys" }, { new TaggedFieldSqlTemplates(), "fields" },
				{ new ChecksumTableSql(), "board_info" }, { new BlobTableSql(), "registry_domain" },
				{ new ConfigurationSql(), "config_backup" }, { new DeviceDataSql(), "device_auth_info" },
				{ new TimestampBlobSql(), "day_events" }, { new TimestampedDataSqlTemplates(), "seconds_statistics" },
				{ new SettingsSqlTemplates(), "settings" }, { new TaskSqlStatements(), "task_logs" },
				{ new TimestampedTableSql(), "alerts" } };
		for (Object[] t : tables) {
			String sql = ((SqlProvider) t[0]).getSql(QueryType.CREATE);
			db.execute(MessageFormat.format(sql, StoreUtils.joinPath(SCHEMA, (String) t[1]), "task_logs".equals(t[1]) ? nodes : "{}"));
			assertTrue((String) t[1], db.tableExists(SCHEMA, (String) t[1]));
		}
	}

	@Test
	public void nodeTableIsCreatedOnceAndKeepsSavedNodesAcrossRestart() throws Exception {
		SqlProvider sql = new NodeSqlTemplates();
		String table = StoreUtils.joinPath(SCHEMA, "nodes");
		Database db = new Database(dataSource);
		assertFalse(db.tableExists(SCHEMA, "nodes"));
		db.execute(MessageFormat.format(sql.getSql(QueryType.CREATE), table));
		assertTrue(db.tableExists(SCHEMA, "nodes"));

		try (Database d = db; PreparedStatement st = d.getConnection().prepareStatement(MessageFormat.format(sql.getSql(QueryType.INSERT), table))) {
			PGobject json = new PGobject();
			json.setType("jsonb");
			json.setValue("{\"type\":\"com.alvavia.lib.tree.Node\",\"parentId\":0}");
			st.setInt(1, 7);
			st.setObject(2, json);
			st.execute();
			d.commit();
		}

		// a restarted store runs CREATE again on the existing table
		Database restarted = new Database(dataSource);
		restarted.execute(MessageFormat.format(sql.getSql(QueryType.CREATE), table));
		try (Database d = restarted; Statement st = d.getConnection().createStatement();
				ResultSet rs = st.executeQuery(MessageFormat.format(sql.getSql(QueryType.SELECT), table))) {
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
			assertTrue(rs.getString(2).contains("com.alvavia.lib.tree.Node"));
			assertFalse(rs.next());
		}
		try {
			sql.getSql(QueryType.COUNT);
			fail();
		} catch (DatabaseException expected) {
		}
	}

	@Test
	public void failedStatementIsRolledBackAndLoggedButUnreachableServerThrows() {
		Database db = new Database(dataSource);
		db.execute("CREATE TABLE " + SCHEMA + ".t (x int)");
		db.execute("INSERT INTO " + SCHEMA + ".nosuch VALUES (1)");
		db.execute("INSERT INTO " + SCHEMA + ".t VALUES (1)");
		assertTrue(db.columnExists(SCHEMA, "t", "x"));

		PGSimpleDataSource bad = new PGSimpleDataSource();
		bad.setUrl("jdbc:postgresql://127.0.0.1:1/actest");
		try {
			new Database(bad).getConnection();
			fail();
		} catch (DatabaseException expected) {
		}
	}

	@Test
	public void nestedDatabaseCommitsOnlyAtTheOutermostLevel() throws Exception {
		new Database(dataSource).execute("CREATE TABLE " + SCHEMA + ".t (x int)");
		NestedDatabase outer = new NestedDatabase(dataSource);
		Connection c = outer.getConnection();
		outer.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO " + SCHEMA + ".t VALUES (1)");
		}
		outer.commit();
		assertEquals(0, count());
		outer.close();
		outer.commit();
		assertEquals(1, count());
		outer.close();
		assertTrue(c.isClosed());
	}

	private int count() throws Exception {
		try (Database d = new Database(dataSource); Statement st = d.getConnection().createStatement();
				ResultSet rs = st.executeQuery("SELECT count(*) FROM " + SCHEMA + ".t")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
