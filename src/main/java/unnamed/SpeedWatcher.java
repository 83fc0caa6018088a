package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.tasks.SpeedTask;

import java.util.List;

/** One end of a speed test: an iperf process whose per-second reports become samples. */
public abstract class SpeedWatcher {
	public final SpeedTask task;
	public PlaceableNode node;
	public int port;
	public Pinger channel;
	public boolean inverted;
	protected String localAddress;

	protected SpeedWatcher(SpeedTask task) {
		this.task = task;
	}

	public final void connect() {
		channel.onStart();
	}

	/** Reads iperf output until it ends or the task is cancelled. */
	public final void run() {
		channel.start2();
		String line;
		while (!task.cancelRequested && (line = channel.readLine()) != null) {
			task.dbg(getLabel() + " " + line);
			parseLine(line);
		}
	}

	// "[  3] local 10.0.0.2 port 5001 connected with ..." and "[  3]  0.0- 1.0 sec  11.2 MBytes  94.1 Mbits/sec"
	private void parseLine(String line) {
		int i = line.indexOf(" local ");
		if (i != -1) {
			if (localAddress == null) {
				localAddress = line.substring(i + 7, line.indexOf(' ', i + 7));
			}
			return;
		}
		int sec = line.indexOf(" sec ");
		int unit = line.indexOf(" Mbits/sec");
		int dash = line.indexOf('-');
		if (sec == -1 || unit == -1 || dash == -1 || dash > sec) {
			return;
		}
		Float from = Pinger.parseFloatAt(line, line.lastIndexOf(' ', dash - 1) + 1);
		Float to = Pinger.parseFloatAt(line, dash + 1 + (line.charAt(dash + 1) == ' ' ? 1 : 0));
		Float rate = Pinger.parseFloatAt(line, line.lastIndexOf(' ', unit - 1) + 1);
		// the closing summary spans the whole test
		if (from != null && to != null && rate != null && to - from <= 1.5f) {
			addResult(localAddress, (int) (rate * 1000), (int) (float) from);
		}
	}

	public final void stop() {
		channel.stop();
		SpeedTask.releaseProcess(this);
	}

	public void onLines(List<String> lines, String source) {
	}

	public abstract void addResult(String source, int rate, int time);

	public boolean containsItem(String key) {
		return false;
	}

	public abstract String getLabel();
}
