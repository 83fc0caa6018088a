package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.stubs.device.DeviceStandIn;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.junit.Test;

public class DeviceSpeedTaskTest {

	private static Device device(DeviceStandIn standIn, int id) {
		Device d = new Device();
		d.id = id;
		d.setIp("127.0.0.1");
		d.setSshPort(standIn.getSshPort());
		return d;
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A full-duplex test between two devices runs iperf on both ends and records each second's rates on the item. */
	@Test
	public void fullDuplexTestRecordsTxAndRxSamples() throws Exception {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		DeviceStandIn a = new DeviceStandIn("ubnt", "pw", "02:00:00:00:5a:01", "speed-a", "NanoStation M5", "N5N", "XM.ar934x.v5.6.3.28308.150915.1659");
		DeviceStandIn b = new DeviceStandIn("ubnt", "pw", "02:00:00:00:5a:02", "speed-b", "NanoStation M5", "N5N", "XM.ar934x.v5.6.3.28308.150915.1659");
		a.start(0, 0);
		b.start(0, 0);
		try {
			DeviceRecord login = new DeviceRecord();
			login.setUsername("ubnt");
			login.setPassword("pw");
			SpeedTask task = new SpeedTask();
			task.model = new AbstractServerModel() {
				public int nextId() {
					return 0;
				}
			};
			// the server's stored credentials, which is all the devices' shell sessions ask of it
			task.model.serverHandle = (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DeviceService.class }, (p, m, args) -> login);
			task.duration = 2;
			task.newEntries = new LinkedHashSet<SpeedSample>();
			Device da = device(a, 1), db = device(b, 2);
			// as SpeedTask starts its TX and RX watchers: the far end serves, the near end sends, and the reverse
			SpeedTask.StItem item = new SpeedTask.StItem(da);
			item.itemStatus = TaskItem.ITEM_PROCESSING;
			item.watchers = new ArrayList<SpeedWatcher>();
			SpeedServerItem txServer = new SpeedServerItem(task, freePort(), db);
			SpeedClientItem tx = new SpeedClientItem(task, item, da, db, 0, txServer.port, task.model);
			SpeedServerItem rxServer = new SpeedServerItem(task, freePort(), da);
			SpeedClientItem rx = new SpeedClientItem(task, item, db, da, 0, rxServer.port, task.model);
			rx.inverted = true;
			item.watchers.add(txServer);
			item.watchers.add(tx);
			item.watchers.add(rxServer);
			item.watchers.add(rx);
			new SpeedTaskStartRunnable(task, item).run();
			for (int i = 0; i < 100 && !(tx.channel.isFinished() && rx.channel.isFinished()); i++) {
				Thread.sleep(100);
			}
			txServer.stop();
			rxServer.stop();

			assertEquals(2, item.tx.num);
			assertEquals(2, item.rx.num);
			assertTrue(item.tx.min > 0 && item.rx.min > 0);
			assertEquals(2, item.entries.size());
			assertEquals(2, task.newEntries.size());
		} finally {
			a.stop();
			b.stop();
		}
	}
}
