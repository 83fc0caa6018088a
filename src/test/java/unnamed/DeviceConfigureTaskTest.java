package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.ConfigureTask;
import com.alvavia.stubs.device.DeviceStandIn;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DeviceConfigureTaskTest {

	/** A device name changed in the editor is written to the device by the configure task and applied; a failing save fails it. */
	@Test
	public void configureWritesTheEditedConfiguration() throws Exception {
		DeviceStandIn dev = new DeviceStandIn("admin", "pw", "00:27:22:aa:bb:06", "ap-configure", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(0, 0);
		AirControlServer server = new AirControlServer();
		try {
			Device d = DeviceRestoreTaskTest.addDevice(server, dev.getSshPort());
			String before = DeviceRestoreTaskTest.config(server, d);
			WirelessConfig config = new WirelessConfig();
			config.settings = DeviceConfigHelper.parseKeyValues(before.getBytes());
			DeviceNameSetting name = new DeviceNameSetting();
			name.owner = config;
			name.setValue("renamed");
			ConfigureTask task = (ConfigureTask) new ConfigureTask().initTaskForNodes(Arrays.asList(d), server, false);
			task.setModdedConfigs(Collections.singletonMap(String.valueOf(d.id), config.toBytes()));
			((AirControlServer2) server.serverHandle).submitTask(task);
			// the task then waits for the device's heartbeats, which this device does not send
			String after = before;
			for (int i = 0; i < 60 && after.equals(before); i++) {
				Thread.sleep(500);
				after = DeviceRestoreTaskTest.config(server, d);
			}
			assertFalse(task.getItems().get(0).isFailed());
			assertTrue(after.contains("resolv.host.1.name=renamed\n"));
			assertEquals(config.settings, DeviceConfigHelper.parseKeyValues(after.getBytes()));

			// a save command (--softRestartCommand) that fails on the device fails the device's item
			String save = AirControlServer.saveConfigCommand;
			AirControlServer.saveConfigCommand = "rc.softrestart.missing save";
			try {
				ConfigureTask failing = (ConfigureTask) new ConfigureTask().initTaskForNodes(Arrays.asList(d), server, false);
				failing.setModdedConfigs(Collections.singletonMap(String.valueOf(d.id), config.toBytes()));
				((AirControlServer2) server.serverHandle).submitTask(failing);
				for (int i = 0; i < 60 && !failing.getItems().get(0).isFailed(); i++) {
					Thread.sleep(500);
				}
				assertTrue(failing.getItems().get(0).isFailed());
			} finally {
				AirControlServer.saveConfigCommand = save;
			}
		} finally {
			server.serverHandle.stop();
			dev.stop();
		}
	}

	/** The device's stored configuration, left unedited, passes the editor's checks of the System tab's fields (optional ones may stay empty). */
	@Test
	public void uneditedConfigurationPassesTheEditorsChecks() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		DeviceStandIn dev = new DeviceStandIn("admin", "pw", "00:27:22:aa:bb:07", "ap-edit", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
		dev.start(0, 0);
		try {
			Device d = new Device();
			d.setIp("127.0.0.1");
			d.setSshPort(dev.getSshPort());
			DeviceRecord login = new DeviceRecord();
			login.setUsername("admin");
			login.setPassword("pw");
			CommandRunner runner = new CommandRunner(d, login);
			StringBuilder running = new StringBuilder();
			assertEquals(0, runner.execute("cat /tmp/running.cfg", running, 20000));
			runner.close();
			WirelessConfig config = new WirelessConfig();
			config.reset();
			config.settings = DeviceConfigHelper.parseKeyValues(running.toString().getBytes());
			// as the editor checks each field of the devices before Apply
			for (String name : Arrays.asList("p_system.tag", "p_users.1.password", "p_system.contact.email", "p_system.contact.phone")) {
				ConfigSetting field = config.findSetting(name);
				assertNull(name, field.getTooltip(field.getCurrentValue()));
			}
		} finally {
			dev.stop();
		}
	}

	/** Switching a WEP key between ASCII and HEX keeps its text, and a platform that the firmware's width tables leave out gets no widths instead of an error. */
	@Test
	public void wirelessSettingsOnPlainInput() {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		WirelessConfig config = new WirelessConfig();
		config.reset();
		config.settings.put("wireless.1.security.1.key", "0123456789");
		ConfigSetting keyType = config.findSetting("p_WEP_KEYTYPE");
		keyType.setValue("1");
		assertEquals("s:0123456789", config.getString("wireless.1.security.1.key", ""));
		keyType.setValue("2");
		assertEquals("0123456789", config.getString("wireless.1.security.1.key", ""));

		config.firmware = FirmwareVersion.forVersion(5, 3, 0);
		config.firmwareString = "PBM10";
		assertEquals(Collections.emptyList(), config.findSetting("p_radio.1.bandwidth").getOptions());
	}
}
