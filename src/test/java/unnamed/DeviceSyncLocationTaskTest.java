package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.SyncLocationTask;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.stubs.device.DeviceStandIn;

import java.util.Arrays;

import org.junit.Test;

public class DeviceSyncLocationTaskTest {

	/** The position set on the map is written into the device's configuration, and the device no longer needs a sync. */
	@Test
	public void syncWritesThePositionToTheDevice() throws Exception {
		DeviceStandIn dev = new DeviceStandIn("admin", "pw", "00:27:22:aa:bb:07", "ap-sync", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(0, 0);
		AirControlServer server = new AirControlServer();
		try {
			Device d = DeviceRestoreTaskTest.addDevice(server, dev.getSshPort());
			d.setEarthPos(new EarthPoint(46.5f, 14.25f));
			d.setUserDefinedPosition(true);
			SyncLocationTask task = (SyncLocationTask) new SyncLocationTask().initTaskForNodes(Arrays.asList(d), server, true);
			((AirControlServer2) server.serverHandle).submitTask(task);
			for (int i = 0; i < 60 && !task.isFinished(); i++) {
				Thread.sleep(500);
			}
			assertEquals(1, task.getResult());
			String config = DeviceRestoreTaskTest.config(server, d);
			assertTrue(config, config.contains("system.latitude=46.5\n") && config.contains("system.longitude=14.25\n"));
			assertFalse(d.isUserDefinedPosition());
		} finally {
			server.serverHandle.stop();
			dev.stop();
		}
	}
}
