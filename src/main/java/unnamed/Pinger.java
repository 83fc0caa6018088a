package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** A command run on the server host, read line by line (ping, traceroute, iperf). */
public class Pinger {
	public String command;
	protected volatile boolean finished;
	private Process process;
	private BufferedReader reader;

	public Pinger() {
	}

	public Pinger(String command) {
		this.command = command;
	}

	/** Starts pinging a host count times, waiting up to timeout seconds for each reply. */
	public final void ping(int count, int timeout, String host) {
		command = SharedUtils.isWindows() ? "ping -n " + count + " -w " + timeout * 1000 + " " + host
				: "ping -c " + count + " -W " + timeout + " " + host;
		start2();
	}

	/** Starts the process as its end of a task connects, so a command that cannot run fails the item there. */
	public void onStart() {
		start2();
	}

	public boolean start2() {
		if (process != null) {
			return true; // started by onStart
		}
		try {
			process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return true;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	public String readAvailableLine() {
		try {
			if (reader.ready()) {
				return reader.readLine();
			}
			finished = !process.isAlive();
		} catch (IOException e) {
			finished = true;
		}
		return null;
	}

	public String readLine() {
		try {
			String line = reader.readLine();
			finished = line == null;
			return line;
		} catch (IOException e) {
			finished = true;
			return null;
		}
	}

	public void stop() {
		finished = true;
		if (process != null) {
			process.destroy();
		}
		cleanupStreams();
	}

	public final void cleanupStreams() {
		if (process != null) {
			try {
				process.getInputStream().close();
				process.getOutputStream().close();
			} catch (IOException e) {
			}
		}
	}

	/** The number that starts at index, or null if none does. */
	public static Float parseFloatAt(String line, int index) {
		int end = index;
		while (end < line.length() && (Character.isDigit(line.charAt(end)) || line.charAt(end) == '.')) {
			end++;
		}
		try {
			return end == index ? null : Float.valueOf(line.substring(index, end));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
