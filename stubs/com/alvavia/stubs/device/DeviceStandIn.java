// Stand-in for a network device: answers discovery and SSH on 127.0.0.1 from its own small state.
package com.alvavia.stubs.device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public class DeviceStandIn {
	final String user, password, mac, hostname, product, platform;
	/** Changed by flashing an image. */
	volatile String firmware;
	volatile long startTime = System.currentTimeMillis();
	/** The device's files by path; /tmp is lost on reboot, flash keeps what cfgmtd saved. */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Map<String, byte[]> flash = new ConcurrentHashMap<String, byte[]>();
	/** Servers provisioned with mca-provision, each with its identity file. */
	final Map<String, String> provisioned = new ConcurrentHashMap<String, String>();
	private SshServer sshd;
	private DatagramSocket udp;

	public DeviceStandIn(String user, String password, String mac, String hostname, String product, String platform, String firmware) {
		this.user = user;
		this.password = password;
		this.mac = mac.toUpperCase();
		this.hostname = hostname;
		this.product = product;
		this.platform = platform;
		this.firmware = firmware;
		String[] name = product.split(" ", 2);
		put("/etc/board.inc", "$board_name=\"" + name[0] + "\";\n$board_subtype=\"" + (name.length > 1 ? name[1] : "") + "\";\n$board_hwaddr=\"" + this.mac.replace(":", "") + "\";\n$radio1_chanbw=\"1\";\n$radio1_regdomain_flags=\"0\";\n");
		put("/etc/board.info", "board.name=" + product + "\nboard.hwaddr=" + this.mac.replace(":", "") + "\n");
		put("/usr/lib/version", firmware + "\n");
		// its login is the configuration's first user, its password stored MD5 crypted as a device stores it
		flash.put("/tmp/system.cfg", ("resolv.host.1.name=" + hostname + "\nusers.1.name=" + user + "\nusers.1.password=" + org.apache.commons.codec.digest.Md5Crypt.md5Crypt(password.getBytes(StandardCharsets.UTF_8))
				+ "\nwireless.1.ssid=standin\nradio.1.mode=master\nhttpd.port=80\nsshd.port=22\n").getBytes(StandardCharsets.UTF_8));
		boot();
	}

	void put(String path, String text) {
		files.put(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts over from flash, as a reboot does. */
	final void boot() {
		files.keySet().removeIf(p -> p.startsWith("/tmp/"));
		files.putAll(flash);
		files.put("/tmp/running.cfg", flash.get("/tmp/system.cfg"));
		startTime = System.currentTimeMillis();
	}

	long uptimeSeconds() {
		return (System.currentTimeMillis() - startTime) / 1000;
	}

	String config(String key, String def) {
		return config("/tmp/system.cfg", key, def);
	}

	String config(String file, String key, String def) {
		for (String line : new String(files.getOrDefault(file, new byte[0]), StandardCharsets.UTF_8).split("\n")) {
			if (line.startsWith(key + "=")) {
				return line.substring(key.length() + 1);
			}
		}
		return def;
	}

	/** The status report of mca-status and of the heartbeats, lines ending in CR LF; no wireless station connects to a stand-in, its radio is on its configured frequency (MHz; 5180, channel 36, when none is). */
	String status() {
		return "deviceName=" + config("resolv.host.1.name", hostname) + ",deviceId=" + mac + ",firmwareVersion=" + firmware + ",platform=" + product + ",cfgCrc=" + Long.toHexString(crc32(files.get("/tmp/running.cfg"))) + "\r\n"
				+ "essid=" + config("wireless.1.ssid", "") + "\r\nwlanOpmode=" + (config("radio.1.mode", "master").startsWith("sta") ? "sta" : "ap") + "\r\nwlanConnections=0\r\nuptime=" + uptimeSeconds() + "\r\nfreq=" + config("radio.1.freq", "5180") + "\r\n"
				+ "signal=" + config("radio.1.signal", "-60") + "\r\nnoise=" + config("radio.1.noise", "-95") + "\r\nwlanTxBytes=" + sentBytes + "\r\nwlanRxBytes=" + receivedBytes
				+ "\r\nmemFree=" + Runtime.getRuntime().freeMemory() / 1024 + "\r\nloadavg=" + Math.max(0, java.lang.management.ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage()) + "\r\n";
	}

	/** Bytes of the heartbeats and of their answers so far, the traffic the counters report. */
	private volatile long sentBytes, receivedBytes;

	private volatile Thread reporter;

	/** Sends the status, AES encrypted with the key, to the report URL every interval seconds (30 if 0); a null URL stops. */
	synchronized void report(String url, int interval, String key) {
		if (reporter != null) {
			reporter.interrupt();
		}
		reporter = url == null ? null : new Thread(() -> {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					heartbeat(url, key);
					Thread.sleep((interval > 0 ? interval : 30) * 1000L);
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}, "stand-in heartbeats");
		if (reporter != null) {
			reporter.setDaemon(true);
			reporter.start();
		}
	}

	private void heartbeat(String url, String key) {
		try {
			byte[] text = status().getBytes(StandardCharsets.UTF_8);
			byte[] iv = new byte[16];
			new java.security.SecureRandom().nextBytes(iv);
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
			c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(hex(key), "AES"), new javax.crypto.spec.IvParameterSpec(iv));
			byte[] data = c.doFinal(java.util.Arrays.copyOf(text, (text.length + 15) / 16 * 16));
			java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(40 + data.length);
			b.putInt(0x544E4255).putInt(0).put(hex(mac.replace(":", ""))).putShort((short) 1).put(iv).putInt(0).putInt(data.length).put(data);
			java.net.HttpURLConnection h = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			h.setDoOutput(true);
			h.getOutputStream().write(b.array());
			sentBytes += b.capacity();
			h.getResponseCode();
			receivedBytes += h.getInputStream().readAllBytes().length;
			h.disconnect();
		} catch (Exception e) {
			// the server is away: try again next time
		}
	}

	public void start(int sshPort, int discoveryPort) throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(sshPort);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(Paths.get(System.getProperty("java.io.tmpdir"), "standin-hostkey.ser"));
		keys.setAlgorithm("RSA");
		sshd.setKeyPairProvider(keys);
		// the password the running configuration sets (users.1.password, MD5 crypt) replaces the first one
		sshd.setPasswordAuthenticator((u, p, s) -> {
			String hash = config("/tmp/running.cfg", "users.1.password", "");
			return user.equals(u) && (hash.startsWith("$1$") ? hash.equals(org.apache.commons.codec.digest.Md5Crypt.md5Crypt(p.getBytes(StandardCharsets.UTF_8), hash)) : password.equals(p));
		});
		sshd.setCommandFactory((channel, command) -> new StandInShell(this, command));
		sshd.start();
		if (discoveryPort > 0) {
			udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), discoveryPort));
			Thread t = new Thread(this::answerDiscovery, "stand-in discovery");
			t.setDaemon(true);
			t.start();
		}
	}

	public int getSshPort() {
		return sshd.getPort();
	}

	public void stop() throws Exception {
		if (udp != null) {
			udp.close();
		}
		sshd.stop(true);
	}

	/** Answers each version 1/2 query (command 0) with a version 1 reply built from this state. */
	private void answerDiscovery() {
		byte[] buf = new byte[1024];
		while (!udp.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				if (p.getLength() >= 4 && (buf[0] == 1 || buf[0] == 2) && buf[1] == 0) {
					byte[] reply = discoveryReply();
					udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			} catch (Exception e) {
				// socket closed or a bad packet: keep listening while open
			}
		}
	}

	byte[] discoveryReply() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] hw = hex(mac.replace(":", ""));
		field(out, 1, hw);
		byte[] macIp = new byte[10];
		System.arraycopy(hw, 0, macIp, 0, 6);
		System.arraycopy(new byte[] { 127, 0, 0, 1 }, 0, macIp, 6, 4);
		field(out, 2, macIp);
		field(out, 3, firmware.getBytes(StandardCharsets.UTF_8));
		long up = uptimeSeconds();
		field(out, 10, new byte[] { (byte) (up >> 24), (byte) (up >> 16), (byte) (up >> 8), (byte) up });
		field(out, 11, config("resolv.host.1.name", hostname).getBytes(StandardCharsets.UTF_8));
		field(out, 12, platform.getBytes(StandardCharsets.UTF_8));
		field(out, 13, config("wireless.1.ssid", "").getBytes(StandardCharsets.UTF_8));
		field(out, 14, new byte[] { (byte) ("sta".equals(config("radio.1.mode", "master").substring(0, 3)) ? 2 : 3) });
		field(out, 20, product.getBytes(StandardCharsets.UTF_8));
		byte[] body = out.toByteArray();
		byte[] packet = new byte[body.length + 4];
		packet[0] = 1;
		packet[2] = (byte) (body.length >> 8);
		packet[3] = (byte) body.length;
		System.arraycopy(body, 0, packet, 4, body.length);
		return packet;
	}

	private static void field(java.io.ByteArrayOutputStream out, int type, byte[] content) {
		out.write(type);
		out.write(content.length >> 8);
		out.write(content.length);
		out.write(content, 0, content.length);
	}

	private static long crc32(byte[] b) {
		java.util.zip.CRC32 c = new java.util.zip.CRC32();
		c.update(b);
		return c.getValue();
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Options: --ssh-port 2222 --discovery-port 10001 --user admin --password admin --mac 02:00:00:00:00:01 --hostname standin --product "NanoStation M5" --platform N5N --firmware XM.ar934x.v5.6.3.28308.150915.1659 */
	public static void main(String[] args) throws Exception {
		Map<String, String> o = new java.util.HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		}
		DeviceStandIn d = new DeviceStandIn(o.getOrDefault("user", "admin"), o.getOrDefault("password", "admin"), o.getOrDefault("mac", "02:00:00:00:00:01"),
				o.getOrDefault("hostname", "standin"), o.getOrDefault("product", "NanoStation M5"), o.getOrDefault("platform", "N5N"),
				o.getOrDefault("firmware", "XM.ar934x.v5.6.3.28308.150915.1659"));
		d.start(Integer.parseInt(o.getOrDefault("ssh-port", "2222")), Integer.parseInt(o.getOrDefault("discovery-port", "10001")));
		System.out.println("device stand-in " + d.mac + " on 127.0.0.1 ssh port " + d.getSshPort());
		Thread.currentThread().join();
	}
}
