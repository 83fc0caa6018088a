package unnamed;

import static org.junit.Assert.assertEquals;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.ManageTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/** The server launcher's options whose effect is a rule the server's jobs rest on. */
public class ServerOptionsTest {
	private static final String SCHEMA = "h2_options_test";

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** With --disableStatistics the statistics writer, started as the server starts it, records no heartbeat. */
	@Test
	public void disabledStatisticsRecordNoHeartbeat() {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setUrl(env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest"));
		ds.setUser(env("AC_TEST_DB_USER", "actest"));
		ds.setPassword(env("AC_TEST_DB_PASSWORD", "actest"));
		new Database(ds).execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
		new Database(ds).execute("CREATE SCHEMA " + SCHEMA);

		AirControlServer.skipInit = true;
		AirControlServer model = new AirControlServer();
		AirControlServer.skipInit = false;
		int[] ids = { 5000 };
		model.serverHandle = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DeviceService.class },
				(p, m, a) -> ++ids[0]);
		Device device = new Device();
		device.id = 4243;
		model.nodesById.put(device.id, device);
		device.monitoredFields = new ArrayList<>();
		ManageTask.fillMonitoredFields(device.monitoredFields, 15, model, null);
		device.createMonitoredValues();

		MigrationContext rc = new MigrationContext();
		rc.schemaName = SCHEMA;
		rc.connection = new Database(ds);
		rc.handler = new TimestampedDataSqlTemplates();
		TaskDataStoreFactory stats = new TaskDataStoreFactory(model);
		stats.init(rc);
		AirControlServer.statisticsDisabled = true;
		try {
			stats.stop(); // what the server's start does with its statistics writer
			Map<String, String> status = new HashMap<String, String>();
			status.put("signal", "-60");
			DeviceRecordBuffer heartbeats = new DeviceRecordBuffer();
			int now = Clock.now();
			heartbeats.appendDevice(device, now, 17, new DeviceFieldWriter(), status);
			stats.onHeartbeatsReceived(heartbeats);

			ByteBuffer2 request = new ByteBuffer2();
			request.writeInt(device.id);
			request.writeLong(SharedUtils.combineInts(StatsTracker.SECONDS_SCALE.scaleId, StatsTracker.SECONDS_SCALE.align(now)));
			assertEquals(0, stats.decode(request.toByteArray(), false).size());
		} finally {
			AirControlServer.statisticsDisabled = false;
			stats.start4();
			new Database(ds).execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
		}
	}
}
