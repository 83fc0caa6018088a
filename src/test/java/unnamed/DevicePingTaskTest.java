package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.PingTask;

import java.io.File;

import org.junit.Test;

public class DevicePingTaskTest {

	/** A ping item against the loopback runs the system's ping and records each reply's time. */
	@Test
	public void pingOfLoopbackRecordsReplies() {
		assumeTrue(new File("/usr/bin/ping").canExecute() || new File("/bin/ping").canExecute());
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		Device d = new Device();
		d.setIp("127.0.0.1");
		PingTask task = new PingTask();
		task.pingCount = 2;
		PingTask.PgItem item = new PingTask.PgItem(d);
		item.proc = new Pinger();
		new PingProcessWatcher(task, item).run();
		assertEquals(2, item.numPinged);
		assertEquals(2, item.entries.size());
		assertTrue(item.currMin > 0 && item.currMin <= item.currAvg && item.currAvg <= item.currMax);
	}
}
