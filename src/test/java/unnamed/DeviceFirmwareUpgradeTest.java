package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.stubs.device.DeviceStandIn;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DeviceFirmwareUpgradeTest {

	private static String status(Device d, AbstractServerModel model) {
		StringBuilder out = new StringBuilder();
		CommandRunner runner = new CommandRunner(d, model);
		runner.execute("mca-status", out, 20000);
		runner.close();
		return out.toString();
	}

	/** The image is uploaded and activated as the firmware task does; a file that is no image is refused on the device. */
	@Test
	public void upgradeFlashesTheImagesVersionAndRefusesOtherFiles() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		DeviceStandIn dev = new DeviceStandIn("ubnt", "pw", "02:00:00:00:f0:01", "fw-a", "NanoStation M5", "N5N", "XM.ar934x.v5.6.3.28308.150915.1659");
		dev.start(0, 0);
		try {
			DeviceRecord login = new DeviceRecord();
			login.setUsername("ubnt");
			login.setPassword("pw");
			AbstractServerModel model = new AbstractServerModel() {
				public int nextId() {
					return 0;
				}
			};
			// the server's stored credentials, which is all the device's shell sessions ask of it
			model.serverHandle = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DeviceService.class }, (p, m, args) -> login);
			Device d = new Device();
			d.setIp("127.0.0.1");
			d.setSshPort(dev.getSshPort());
			FirmwareImage image = new FirmwareImage();

			image.data = "not a firmware image".getBytes(StandardCharsets.US_ASCII);
			FirmwareUploader.uploadFirmware(new CommChannel(d, model), image);
			try {
				FirmwareUpgradeTask.runFirmwareUpdate(new CommChannel(d, model), new FirmwareRequest());
				fail("a file without image header was flashed");
			} catch (DeviceError e) {
				assertEquals("firmware_activation_failed_with_status", e.getMessage());
			}
			assertTrue(status(d, model).contains("firmwareVersion=XM.ar934x.v5.6.3.28308.150915.1659,"));

			// an image as the client adds it: its header names the version
			image.data = new byte[2048];
			byte[] header = "UBNTXM.ar934x.v6.1.7.32555.180523.1138".getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(header, 0, image.data, 0, header.length);
			Firmware firmware = Utils.parseFirmware(image.data);
			FirmwareUploader.uploadFirmware(new CommChannel(d, model), image);
			FirmwareUpgradeTask.runFirmwareUpdate(new CommChannel(d, model), new FirmwareRequest());
			assertTrue(status(d, model).contains("firmwareVersion=" + firmware.getVersionString() + ","));
		} finally {
			dev.stop();
		}
	}
}
