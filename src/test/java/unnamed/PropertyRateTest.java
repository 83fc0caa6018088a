package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.statstracker.TaggedField;

import org.junit.Test;

public class PropertyRateTest {

	private static Device device(DeviceProperty prototype, int reportingInterval) {
		HardwareItem.initHwStaticPropsMap();
		Device.initStaticProps();
		TaggedField tagged = new TaggedField();
		tagged.name = "memFree";
		tagged.units = new SubUnitFormatter(new Object[] { Long.valueOf(SubUnitFormatter.UNBOUNDED), Integer.valueOf(1), "KB" });
		tagged.monitoredValuePrototype = prototype;
		Device device = new Device();
		device.status = HardwareItem.STATUS_HEARTBEATING;
		device.monitoredFields.add(new MonitoredField(tagged, reportingInterval, 0));
		device.createMonitoredValues();
		return device;
	}

	// one report as DeviceDataHandler applies it: read the value, then move on to the report time
	private static void report(DeviceProperty property, int time, long... values) {
		ByteBuffer2 buffer = new ByteBuffer2();
		for (long v : values) {
			if (property instanceof RateProperty) {
				buffer.writeLong(v);
			} else {
				buffer.writeInt((int) v);
			}
		}
		if (property instanceof RateProperty) {
			buffer.writeInt(time);
		}
		property.readValue(buffer);
		property.advanceTo(time);
	}

	@Test
	public void averagesFollowReportsAndSkipMissingValues() {
		Device device = device(new OptionalIntValue(), 10);
		device.registerMonitoredProps();
		DeviceProperty memFree = device.monitoredValues.get(0);

		report(memFree, 2000, 100);
		assertEquals(100, device.getProperty("memFree~5min"));
		assertEquals(100, device.getProperty("memFree~30min"));

		// 150 s is half the 5-minute window and a twelfth of the 30-minute one
		report(memFree, 2150, 200);
		assertEquals(200, device.getProperty("memFree~current"));
		assertEquals(150, device.getProperty("memFree~5min"));
		assertEquals(108, device.getProperty("memFree~30min"));
		assertEquals("200 KB", device.getPropertyAsText("memFree~current"));

		// -1 means the device sent no value: nothing is shown and the averages stay
		report(memFree, 2300, -1);
		assertNull(device.getProperty("memFree~current"));
		assertNull(device.getProperty("memFree~5min"));
		// the gap is counted from the missing report, not from the last value
		report(memFree, 2450, 200);
		assertEquals(175, device.getProperty("memFree~5min"));
	}

	@Test
	public void rateComesFromByteCounters() {
		RateProperty rate = (RateProperty) device(new RateProperty(), 10).monitoredValues.get(0);

		report(rate, 100, 5000);
		assertEquals(0, rate.getValue());
		// 1000 bytes in a 10 s reporting interval are 800 bits/s
		report(rate, 110, 6000);
		assertEquals(800, rate.getValue());

		// a 32-bit counter that wraps keeps counting from its top
		report(rate, 120, 4294967000L);
		report(rate, 130, 200L);
		assertEquals((200 + 295) * 8 / 10, rate.getValue());
		assertEquals(4294967495.0D, rate.total + rate.getLastValue(), 0.0D);

		// a saved and reloaded property goes on from the stored counter and total
		if (!BinarySerializer.isRegistered(23)) {
			ModelTypeRegistry.registerModelTypes();
		}
		RateProperty restored = BinarySerializer.copy(rate);
		restored.bind(rate.field, rate.device);
		report(restored, 140, 1200L);
		assertEquals(800, restored.getValue());
		assertEquals(4294968495.0D, restored.total + restored.getLastValue(), 0.0D);

		// a lower counter without a newer sequence is a restart: counting begins again
		report(rate, 125, 50L);
		assertEquals(0, rate.getValue());
	}
}
