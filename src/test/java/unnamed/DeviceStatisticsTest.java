package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.lib.rest.devices.TaggedFieldWrapper;
import com.alvavia.lib.rest.devices.statistics.cache.StatisticsDataReader;
import com.alvavia.lib.rest.devices.statistics.model.MetricsData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

public class DeviceStatisticsTest {
	private static final String SCHEMA = "s1_stats_test";
	private PGSimpleDataSource ds;
	private AirControlServer model;
	private Device device;
	private TaskDataStoreFactory stats;

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	@Before
	public void startStatisticsWriter() {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		ds = new PGSimpleDataSource();
		ds.setUrl(env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest"));
		ds.setUser(env("AC_TEST_DB_USER", "actest"));
		ds.setPassword(env("AC_TEST_DB_PASSWORD", "actest"));
		new Database(ds).execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
		new Database(ds).execute("CREATE SCHEMA " + SCHEMA);

		AirControlServer.skipInit = true;
		model = new AirControlServer();
		AirControlServer.skipInit = false;
		int[] ids = { 5000 };
		model.serverHandle = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DeviceService.class },
				(p, m, a) -> ++ids[0]);
		device = new Device();
		device.id = 4242;
		model.nodesById.put(device.id, device);
		device.monitoredFields = new ArrayList<>();
		ManageTask.fillMonitoredFields(device.monitoredFields, 15, model, null);
		device.createMonitoredValues();

		MigrationContext rc = new MigrationContext();
		rc.schemaName = SCHEMA;
		rc.connection = new Database(ds);
		rc.handler = new TimestampedDataSqlTemplates();
		stats = new TaskDataStoreFactory(model);
		stats.init(rc);
	}

	@After
	public void dropSchema() {
		AirControlServer.statisticsDisabled = false;
		new Database(ds).execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
	}

	/** Sends one heartbeat with the given signal value. */
	private void heartbeat(int now, String signal) {
		Map<String, String> status = new HashMap<String, String>();
		status.put("signal", signal);
		status.put("uptime", "100");
		DeviceRecordBuffer heartbeats = new DeviceRecordBuffer();
		heartbeats.appendDevice(device, now, 17, new DeviceFieldWriter(), status);
		stats.onHeartbeatsReceived(heartbeats);
	}

	/** Sends one heartbeat with a signal value and reads the seconds segment back as the REST statistics do. */
	private List<TimedChannelGroup> heartbeatAndReadBack(int now) {
		heartbeat(now, "-60");

		// read back as the REST statistics do: device id, then scale and segment
		ByteBuffer2 request = new ByteBuffer2();
		request.writeInt(device.id);
		request.writeLong(SharedUtils.combineInts(StatsTracker.SECONDS_SCALE.scaleId, StatsTracker.SECONDS_SCALE.align(now)));
		return stats.decode(request.toByteArray(), false);
	}

	/** A heartbeat of a device monitored with the default fields lands in the statistics series. */
	@Test
	public void heartbeatValuesReachTheStatisticsSeries() {
		int now = Clock.now();
		List<TimedChannelGroup> found = heartbeatAndReadBack(now);
		assertEquals(1, found.size());
		FieldStats signal = found.get(0).getField(model.getOrCreateTaggedField(DeviceMetaFields.signal.kind, "ath0").id);
		assertNotNull(signal);
		ByteBuffer2 series = signal.getReader();
		series.skip(2);
		assertEquals(now, series.readInt());
		series.skip(2);
		assertEquals(-60, series.readWord(signal.field.sizeBytes) - 256);
	}

	/** The REST statistics give a five-minute average of a zero signal as 0 dBm. */
	@Test
	public void restStatisticsGiveAZeroSignalAsZero() {
		model.storage = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
				(p, m, a) -> stats);
		int start = StatsTracker.SECONDS_SCALE.align(Clock.now()); // both heartbeats land in the segments being written
		heartbeat(start, "0");
		heartbeat(start + StatsTracker.MINUTES_SCALE.subLength + 1, "0"); // closes the first five minutes
		List<TaggedFieldWrapper> fields = Arrays.asList(new TaggedFieldWrapper(
				model.getOrCreateTaggedField(DeviceMetaFields.signal.kind, DeviceMetaFields.wlanIf), "downlink_signal_level"));
		MetricsData[] data = new StatisticsDataReader(model, StatsTracker.MINUTES_SCALE, fields).getDataPoints(start * 1000L,
				start * 1000L, device.id, fields);
		assertEquals(1, data[0].count);
		assertEquals(0f, data[0].data.get(0).value, 0f);
	}

	/** With --disableStatistics the statistics writer, started as the server starts it, records no heartbeat, yet the device takes it. */
	@Test
	public void disabledStatisticsRecordNoHeartbeat() {
		AirControlServer.statisticsDisabled = true;
		stats.start(); // what the server's start does with its statistics writer
		try {
			int now = Clock.now();
			assertEquals(0, heartbeatAndReadBack(now).size());
			assertEquals(now, device.lastTcpHeartbeatTime);
		} finally {
			stats.stopAndFlush();
		}
	}
}
