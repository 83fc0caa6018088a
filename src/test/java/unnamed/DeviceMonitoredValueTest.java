package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

public class DeviceMonitoredValueTest {

	// Values of a status report ("mca-status") go through the fields' extractors into the
	// report layout that the monitored values read back, as a heartbeat does.
	@Test
	public void statusValuesAreWrittenInReportLayout() {
		Map<String, String> status = new HashMap<String, String>();
		status.put("uptime", "3600");
		status.put("ccq", "955");

		ByteBuffer2 buf = new ByteBuffer2();
		assertTrue(new CcqExtractor().applySetting(status, buf, "ath0"));
		assertTrue(new UptimeExtractor().applySetting(status, buf, "ath0"));
		// 955 thousandths rounds to 96 percent
		assertEquals(96, buf.readUnsignedByte());
		assertEquals(3600, buf.readInt());

		// a device that does not report CCQ writes nothing for it
		status.remove("ccq");
		ByteBuffer2 empty = new ByteBuffer2();
		assertFalse(new CcqExtractor().applySetting(status, empty, "ath0"));
		assertFalse(empty.hasRemaining());
	}

	// An operating mode or radio state the client does not know reaches the monitored value as
	// code 255 and shows as "Undefined".
	@Test
	public void unknownModeAndStateShowAsUndefined() {
		Map<String, String> status = new HashMap<String, String>();
		status.put("afOpmode", "repeater");
		status.put("afLinkState", "dormant");
		ByteBuffer2 buf = new ByteBuffer2();
		assertTrue(new AfOpmodeExtractor().applySetting(status, buf, "ath0"));
		assertTrue(new AfLinkStateExtractor().applySetting(status, buf, "ath0"));

		HardwareItem.initHwStaticPropsMap();
		Device.initStaticProps();
		Device device = new Device();
		device.status = HardwareItem.STATUS_HEARTBEATING;
		DeviceProperty mode = new OperationMode();
		DeviceProperty state = new RadioStateValue();
		mode.device = device;
		state.device = device;
		assertEquals(255, mode.readValue(buf));
		state.readValue(buf);
		assertEquals("Undefined", mode.getValueAsText(device));
		assertEquals("Undefined", state.getValueAsText(device));
	}
}
