package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An SSH connection to a device, made with the credentials stored for it; commands run in exec
 * channels and files are written through "cat > path".
 */
public class CommandRunner {
	private final Device device;
	private AbstractServerModel model;
	private DeviceRecord record;
	private Session session;

	public CommandRunner(Device device, AbstractServerModel model) {
		this.device = device;
		this.model = model;
	}

	/** For a device that has no stored credentials yet. */
	public CommandRunner(Device device, DeviceRecord record) {
		this.device = device;
		this.record = record;
	}

	public final Device getDevice() {
		return device;
	}

	public final synchronized boolean isConnected() {
		return session != null && session.isConnected();
	}

	/** Connects unless already connected. */
	public final synchronized void connect() {
		if (isConnected()) {
			return;
		}
		DeviceRecord record = this.record != null ? this.record : model.getEntry(device.id);
		try {
			JSch jsch = new JSch();
			if (record.getPrivateKey() != null) {
				jsch.addIdentity(String.valueOf(record.getKeyName()), record.getPrivateKey(), null, null);
			}
			int port = device.getSshPort().intValue();
			session = jsch.getSession(record.getUsername(), device.getIp(), port == 0 ? 22 : port);
			if (record.getPassword() != null) {
				session.setPassword(record.getPassword());
			}
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(20000);
		} catch (JSchException e) {
			session = null;
			if (String.valueOf(e.getMessage()).startsWith("Auth")) {
				throw new SshAuthenticationError(device);
			}
			throw new DeviceOperationError(e, device);
		}
	}

	public final synchronized void close() {
		if (session != null) {
			session.disconnect();
			session = null;
		}
	}

	/** Holds this runner's lock until release(): each process channel has a runner of its own. */
	public final void acquire() {
		OperationLock.lock(this);
	}

	public final void release() {
		close();
		OperationLock.unlock(this);
	}

	public final Channel openChannel(String command) throws JSchException {
		connect();
		ChannelExec channel = (ChannelExec) session.openChannel("exec");
		channel.setCommand(command);
		return channel;
	}

	public final int execute(String command, int timeout) {
		return execute(command, null, null, null, timeout);
	}

	public final int execute(String command, StringBuilder output, int timeout) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int status = execute(command, out, null, null, timeout);
		if (output != null) {
			output.append(new String(out.toByteArray()));
		}
		return status;
	}

	public final int execute(String command, OutputStream out, OutputStream err, int timeout) {
		return execute(command, out, err, null, timeout);
	}

	/** Runs a command, feeding it stdin if given; returns its exit status. */
	public final int execute(String command, OutputStream out, OutputStream err, byte[] stdin, int timeout) {
		ChannelExec channel = null;
		try {
			channel = (ChannelExec) openChannel(command);
			channel.setErrStream(err != null ? err : new ByteArrayOutputStream());
			InputStream in = channel.getInputStream();
			OutputStream input = channel.getOutputStream();
			channel.connect(timeout);
			if (stdin != null) {
				input.write(stdin);
				input.flush();
			} else {
				input.close();
			}
			long end = System.currentTimeMillis() + timeout;
			byte[] buf = new byte[8192];
			while (true) {
				int n;
				while (in.available() > 0 && (n = in.read(buf)) > 0) {
					if (out != null) {
						out.write(buf, 0, n);
					}
				}
				if (channel.isClosed() && in.available() <= 0) {
					return channel.getExitStatus();
				}
				if (System.currentTimeMillis() > end) {
					throw new ResponseTimeoutError(device);
				}
				Thread.sleep(20);
			}
		} catch (DeviceError e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceOperationError(e, device);
		} finally {
			if (channel != null) {
				channel.disconnect();
			}
		}
	}

	public final void upload(byte[] data, String path) {
		upload(new ByteArrayInputStream(data), data.length, path, null);
	}

	/** Writes a file on the device, reporting the percentage done to the listener. */
	public final void upload(InputStream data, int length, String path, StateHolder listener) {
		ChannelExec channel = null;
		try {
			channel = (ChannelExec) openChannel("cat > " + path);
			OutputStream out = channel.getOutputStream();
			channel.connect(20000);
			byte[] buf = new byte[8192];
			int sent = 0;
			int n;
			while ((n = data.read(buf)) > 0) {
				if (listener != null && listener.isOn()) {
					throw new DeviceOperationError(path, device);
				}
				out.write(buf, 0, n);
				sent += n;
				if (listener != null) {
					listener.setState(length == 0 ? 100 : (int) (sent * 100L / length));
				}
			}
			out.close();
			long end = System.currentTimeMillis() + 120000;
			while (!channel.isClosed() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			if (channel.getExitStatus() != 0) {
				throw new DeviceOperationError(path, device);
			}
		} catch (DeviceError e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceOperationError(e, device);
		} finally {
			if (channel != null) {
				channel.disconnect();
			}
		}
	}
}
