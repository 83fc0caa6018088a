package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.AddDeviceTask;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.stubs.device.DeviceStandIn;

import org.junit.Test;

public class DeviceAddCredentialsTest {

	/** Adding a device logs in over SSH and reads its identity; wrong credentials are refused. */
	@Test
	public void addReadsIdentityAndRefusesBadCredentials() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		DeviceStandIn dev = new DeviceStandIn("ubnt", "good", "00:27:22:aa:bb:02", "ap-add", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(2323, 0);
		try {
			AddDeviceTask task = new AddDeviceTask();
			task.initTaskForNodes(null, null, false);
			Device d = (Device) task.newHardware;
			d.setIp("127.0.0.1");
			d.setSshPort(2323);
			task.sshUserName = "ubnt";
			task.sshUserPassword = "bad";
			TaskMessage refused = new OperationRunner().runOperation(new AddDeviceRunnable(task));
			assertEquals("ssh_authentication_error", refused.getTitle());

			task.sshUserPassword = "good";
			assertNull(new OperationRunner().runOperation(new AddDeviceRunnable(task)));
			assertEquals(NetUtils.normalizeMac("00:27:22:AA:BB:02"), d.getMac());
			assertEquals("XM.ar7240.v6.1.7.32555.180523.1138", d.getFirmwareVersionString());
			assertEquals("ap-add", d.getHostname());
		} finally {
			dev.stop();
		}
	}
}
