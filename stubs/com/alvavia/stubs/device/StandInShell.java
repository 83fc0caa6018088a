// Stand-in for a network device's shell: runs the few commands the server sends, on the stand-in's state.
package com.alvavia.stubs.device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;

class StandInShell implements Command {
	private static final String OP = "\u0000";
	private final DeviceStandIn dev;
	private final String script;
	private InputStream in;
	private OutputStream out, err;
	private ExitCallback exit;
	private List<String> toks;
	private int pos;
	private ByteArrayOutputStream errBuf = new ByteArrayOutputStream();

	StandInShell(DeviceStandIn dev, String script) {
		this.dev = dev;
		this.script = script;
	}

	public void setInputStream(InputStream in) { this.in = in; }
	public void setOutputStream(OutputStream out) { this.out = out; }
	public void setErrorStream(OutputStream err) { this.err = err; }
	public void setExitCallback(ExitCallback exit) { this.exit = exit; }
	private volatile java.io.Closeable running;

	public void destroy(ChannelSession channel) throws Exception {
		if (running != null) {
			running.close();
		}
	}

	public void start(ChannelSession channel, Environment env) {
		new Thread(() -> {
			int status;
			try {
				if (script.startsWith("iperf ")) {
					exit.onExit(iperf(tokenize(script)));
					return;
				}
				if (script.startsWith("telnet ")) {
					exit.onExit(telnet(tokenize(script)));
					return;
				}
				byte[] stdin = readAll(in);
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				status = run(script, stdin, o);
				out.write(o.toByteArray());
				out.flush();
				err.write(errBuf.toByteArray());
				err.flush();
			} catch (Exception e) {
				status = 1;
			}
			exit.onExit(status);
		}, "stand-in shell").start();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** Parses and runs a script: lists joined by ; && ||, pipes, > and >> redirections, if/then/else/fi. */
	int run(String text, byte[] stdin, ByteArrayOutputStream o) throws Exception {
		List<String> saved = toks;
		int savedPos = pos;
		toks = tokenize(text);
		pos = 0;
		try {
			return list(stdin, o, true);
		} finally {
			toks = saved;
			pos = savedPos;
		}
	}

	private static List<String> tokenize(String s) {
		List<String> t = new ArrayList<String>();
		StringBuilder w = null;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '#' && w == null) {
				i = s.indexOf('\n', i) < 0 ? s.length() : s.indexOf('\n', i) - 1;
			} else if (c == '\'' || c == '"' || c == '`') {
				w = w == null ? new StringBuilder() : w;
				for (i++; i < s.length() && s.charAt(i) != c; i++) {
					if (c == '"' && s.charAt(i) == '\\' && i + 1 < s.length() && "\"\\$`".indexOf(s.charAt(i + 1)) >= 0) {
						i++;
					}
					w.append(s.charAt(i));
				}
			} else if (c == '\\' && i + 1 < s.length()) {
				w = w == null ? new StringBuilder() : w;
				w.append(s.charAt(++i));
			} else if (Character.isWhitespace(c) || ";|&>".indexOf(c) >= 0) {
				if (w != null && !(c == '>' && w.toString().equals("2"))) {
					t.add(w.toString());
				}
				if (c == '>' && w != null && w.toString().equals("2")) {
					t.add(OP + (s.startsWith(">&1", i) ? "2>&1" : "2>"));
					i += s.startsWith(">&1", i) ? 2 : 0;
				} else if (c == '>') {
					t.add(OP + (s.startsWith(">>", i) ? ">>" : ">"));
					i += s.startsWith(">>", i) ? 1 : 0;
				} else if (c == '|' || c == '&') {
					boolean dbl = i + 1 < s.length() && s.charAt(i + 1) == c;
					t.add(OP + (dbl ? "" + c + c : "" + c));
					i += dbl ? 1 : 0;
				} else if (c == ';' || c == '\n') {
					t.add(OP + ";");
				}
				w = null;
			} else {
				w = w == null ? new StringBuilder() : w;
				w.append(c);
			}
		}
		if (w != null) {
			t.add(w.toString());
		}
		return t;
	}

	private boolean at(String tok) {
		return pos < toks.size() && toks.get(pos).equals(tok);
	}

	private boolean atEnd() {
		return pos >= toks.size() || at("then") || at("else") || at("fi");
	}

	private int list(byte[] stdin, ByteArrayOutputStream o, boolean exec) throws Exception {
		int status = 0;
		while (!atEnd()) {
			status = pipeline(stdin, o, exec);
			while (at(OP + "&&") || at(OP + "||")) {
				boolean and = toks.get(pos++).equals(OP + "&&");
				boolean run = exec && (and ? status == 0 : status != 0);
				int s = pipeline(stdin, o, run);
				status = run ? s : status;
			}
			while (at(OP + ";")) {
				pos++;
			}
		}
		return status;
	}

	private int pipeline(byte[] stdin, ByteArrayOutputStream o, boolean exec) throws Exception {
		byte[] data = stdin;
		int status;
		while (true) {
			ByteArrayOutputStream stage = new ByteArrayOutputStream();
			status = command(data, stage, exec);
			if (!at(OP + "|")) {
				o.write(stage.toByteArray());
				break;
			}
			pos++;
			data = stage.toByteArray();
		}
		return status;
	}

	private int command(byte[] stdin, ByteArrayOutputStream o, boolean exec) throws Exception {
		int status = 0;
		if (at("if")) {
			pos++;
			int cond = list(stdin, new ByteArrayOutputStream(), exec);
			pos++; // then
			int a = list(stdin, o, exec && cond == 0);
			int b = 0;
			if (at("else")) {
				pos++;
				b = list(stdin, o, exec && cond != 0);
			}
			pos++; // fi
			return cond == 0 ? a : b;
		}
		List<String> argv = new ArrayList<String>();
		String redirect = null;
		boolean append = false;
		while (pos < toks.size() && (!toks.get(pos).startsWith(OP) || toks.get(pos).startsWith(OP + ">") || toks.get(pos).startsWith(OP + "2>"))) {
			String t = toks.get(pos++);
			if (t.equals(OP + ">") || t.equals(OP + ">>") || t.equals(OP + "2>")) {
				String target = toks.get(pos++);
				if (!t.equals(OP + "2>")) {
					redirect = target;
					append = t.equals(OP + ">>");
				}
			} else if (!t.equals(OP + "2>&1")) {
				argv.add(t);
			}
		}
		if (!exec || argv.isEmpty()) {
			return 0;
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		status = exec(argv, stdin, result);
		if (redirect == null) {
			o.write(result.toByteArray());
		} else if (!redirect.equals("/dev/null")) {
			ByteArrayOutputStream f = new ByteArrayOutputStream();
			if (append && dev.files.containsKey(redirect)) {
				f.write(dev.files.get(redirect));
			}
			f.write(result.toByteArray());
			dev.files.put(redirect, f.toByteArray());
		}
		return status;
	}

	private int exec(List<String> a, byte[] stdin, ByteArrayOutputStream o) throws Exception {
		String cmd = a.get(0);
		List<String> args = a.subList(1, a.size());
		switch (cmd) {
		case "sh":
			return run(args.get(args.size() - 1), stdin, o);
		case "echo":
			boolean n = !args.isEmpty() && args.get(0).equals("-n");
			print(o, String.join(" ", n ? args.subList(1, args.size()) : args) + (n ? "" : "\n"));
			return 0;
		case "[":
			return dev.files.containsKey(args.get(1)) ? 0 : 1;
		case "cat":
			if (args.isEmpty()) {
				o.write(stdin);
			}
			for (String f : args) {
				byte[] b = read(f);
				if (b == null) {
					print(errBuf, "cat: can't open '" + f + "': No such file or directory\n");
					return 1;
				}
				o.write(b);
			}
			return 0;
		case "grep":
			boolean quiet = args.get(0).equals("-q");
			List<String> g = quiet ? args.subList(1, args.size()) : args;
			Pattern p = Pattern.compile(g.get(0));
			byte[] src = g.size() > 1 ? read(g.get(1)) : stdin;
			boolean found = false;
			for (String line : text(src).split("\n")) {
				if (p.matcher(line).find()) {
					found = true;
					if (!quiet) {
						print(o, line + "\n");
					}
				}
			}
			return found ? 0 : 1;
		case "cut":
			String d = args.get(0).substring(2);
			int field = Integer.parseInt(args.get(args.size() - 1)) - 1;
			for (String line : text(stdin).split("\n")) {
				String[] parts = line.split(Pattern.quote(d), -1);
				print(o, (field < parts.length ? parts[field] : parts[0]) + "\n");
			}
			return 0;
		case "gzip":
			GZIPOutputStream z = new GZIPOutputStream(o);
			z.write(stdin);
			z.finish();
			return 0;
		case "sed":
			// only the "-i -e '/regex/d' ... file" form the server sends
			String file = args.get(args.size() - 1);
			StringBuilder kept = new StringBuilder();
			for (String line : text(read(file)).split("\n")) {
				boolean del = false;
				for (int i = 0; i < args.size() - 1; i++) {
					String e = args.get(i);
					del |= e.startsWith("/") && e.endsWith("/d") && Pattern.compile(e.substring(1, e.length() - 2)).matcher(line).find();
				}
				if (!del && !line.isEmpty()) {
					kept.append(line).append('\n');
				}
			}
			dev.put(file, kept.toString());
			return 0;
		case "ls":
			int st = 1;
			for (String f : args) {
				if (!f.startsWith("-")) {
					for (String path : glob(f)) {
						print(o, path + "\n");
						st = 0;
					}
				}
			}
			return st;
		case "rm":
			for (String f : args) {
				for (String path : glob(f)) {
					dev.files.remove(path);
				}
			}
			return 0;
		case "cp":
			dev.files.put(args.get(1), read(args.get(0)));
			return 0;
		case "mca-ctrl":
			// -t connect -s URL -i SECONDS -k KEY starts the heartbeats, -t stop -s URL ends them
			dev.report(args.contains("connect") ? args.get(args.indexOf("-s") + 1) : null, args.contains("-i") ? Integer.parseInt(args.get(args.indexOf("-i") + 1)) : 0,
					args.contains("-k") ? args.get(args.indexOf("-k") + 1) : null);
			return 0;
		case "chmod":
		case "killall":
		case "mca-ticket":
			return 0;
		case "which":
			boolean known = args.get(0).startsWith("mca-");
			print(o, known ? "/usr/bin/" + args.get(0) + "\n" : "");
			return known ? 0 : 1;
		case "mca-provision":
			dev.provisioned.put(args.get(0), args.get(1));
			return 0;
		case "mca-provision-list":
			for (String url : dev.provisioned.keySet()) {
				print(o, url + " " + dev.provisioned.get(url) + "\n");
			}
			return 0;
		case "mca-provision-rm":
			return dev.provisioned.remove(args.get(0)) != null ? 0 : 1;
		case "mca-fwupdate":
			// flashes the uploaded image, whose header names its version: the device reboots after the given delay
			byte[] img = dev.files.remove(args.get(0));
			if (img == null) {
				print(errBuf, "mca-fwupdate: " + args.get(0) + " not found\n");
				return 1;
			}
			int end = 4;
			while (end < Math.min(260, img.length) && img[end] != 0) {
				end++;
			}
			if (img.length < 260 || !text(Arrays.copyOf(img, 4)).equals("UBNT")) {
				print(o, "Invalid firmware file\n");
				return 254;
			}
			dev.firmware = new String(img, 4, end - 4, StandardCharsets.US_ASCII);
			dev.put("/usr/lib/version", dev.firmware + "\n");
			print(o, "Launching firmware upgrade in " + (args.size() > 1 ? args.get(1) : "0") + " seconds...\n");
			dev.boot();
			return 0;
		case "cfgmtd":
			dev.flash.put("/tmp/system.cfg", read("/tmp/system.cfg"));
			return 0;
		case "/usr/etc/rc.d/rc.softrestart":
			if (args.get(0).equals("save")) {
				dev.flash.put("/tmp/system.cfg", read("/tmp/system.cfg"));
			}
			dev.files.put("/tmp/running.cfg", read("/tmp/system.cfg"));
			return 0;
		case "reboot":
			dev.boot();
			return 0;
		case "mca-status":
			print(o, dev.status());
			return 0;
		case "discover":
			print(o, "127.0.0.1 " + hex(dev.discoveryReply()) + "\n");
			return 0;
		case "regdomain":
			// the channels of the country's 5 GHz band, 20 MHz wide: frequency, channel, band, width, max power, extension channel
			print(o, "Regulatory domain (" + args.get(0) + ", 0x0, " + args.get(0) + ")\n");
			for (int ch = 36; ch <= 165; ch += 4) {
				print(o, (5000 + 5 * ch) + " " + ch + " a 1 23 0\n");
			}
			return 0;
		default:
			if (dev.files.containsKey(cmd)) {
				return run(text(dev.files.get(cmd)), stdin, o);
			}
			if (cmd.indexOf('=') > 0) {
				// a shell variable is set: nothing the stand-in's commands read
				return 0;
			}
			print(errBuf, "sh: " + cmd + ": not found\n");
			return 127;
		}
	}

	/** telnet HOST PORT: passes the channel's input to the host as it comes, and the host's answer back. */
	private int telnet(List<String> a) throws java.io.IOException {
		try (java.net.Socket s = new java.net.Socket(a.get(1), Integer.parseInt(a.get(2)))) {
			running = s;
			Thread t = new Thread(() -> {
				try {
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0;) {
						s.getOutputStream().write(b, 0, n);
						s.getOutputStream().flush();
					}
				} catch (java.io.IOException e) {
					// the channel or the connection closed
				}
			}, "stand-in telnet");
			t.setDaemon(true);
			t.start();
			out.write(readAll(s.getInputStream()));
			out.flush();
			return 0;
		} catch (java.io.IOException e) {
			err.write(("telnet: can't connect to remote host: " + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
			err.flush();
			return 1;
		}
	}

	/** iperf -s or -c, printing one line per second to the live output until the test or the channel ends. */
	private int iperf(List<String> a) throws Exception {
		int port = Integer.parseInt(a.get(a.indexOf("-p") + 1));
		if (a.contains("-s")) {
			java.net.ServerSocket ss = new java.net.ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
			running = ss;
			while (true) {
				try (java.net.Socket s = ss.accept()) {
					measure(s, false, 0);
				} catch (java.net.SocketException e) {
					return 0;
				}
			}
		}
		int secs = Integer.parseInt(a.get(a.indexOf("-t") + 1));
		try (java.net.Socket s = new java.net.Socket(a.get(a.indexOf("-c") + 1), port)) {
			running = s;
			measure(s, true, secs);
		}
		return 0;
	}

	private void measure(java.net.Socket s, boolean send, int secs) throws Exception {
		line("[  3] local " + s.getLocalAddress().getHostAddress() + " port " + s.getLocalPort() + " connected with " + s.getInetAddress().getHostAddress() + " port " + s.getPort());
		byte[] buf = new byte[65536];
		long start = System.currentTimeMillis(), total = 0;
		for (int t = 0; send ? t < secs : true; t++) {
			long bytes = 0, end = start + (t + 1) * 1000L;
			while (System.currentTimeMillis() < end) {
				if (send) {
					s.getOutputStream().write(buf);
					bytes += buf.length;
				} else {
					int n = s.getInputStream().read(buf);
					if (n < 0) {
						float took = Math.max(System.currentTimeMillis() - start, 1) / 1000f;
						total += bytes;
						line(String.format("[  3]  0.0-%4.1f sec  %d MBytes  %.1f Mbits/sec", took, total >> 20, total * 8 / 1e6 / took));
						return;
					}
					bytes += n;
				}
			}
			total += bytes;
			line(String.format("[  3] %4.1f-%4.1f sec  %d MBytes  %.1f Mbits/sec", (float) t, (float) t + 1, bytes >> 20, bytes * 8 / 1e6));
		}
		line(String.format("[  3]  0.0-%4.1f sec  %d MBytes  %.1f Mbits/sec", (float) secs, total >> 20, total * 8 / 1e6 / secs));
	}

	private void line(String s) throws java.io.IOException {
		out.write((s + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Files, plus the /proc files computed from the stand-in's uptime. */
	private byte[] read(String path) {
		long up = dev.uptimeSeconds();
		switch (path) {
		case "/proc/uptime":
			return (up + ".00 " + up + ".00\n").getBytes(StandardCharsets.UTF_8);
		case "/proc/meminfo":
			return ("MemTotal:        62136 kB\nMemFree:         " + (30000 - up % 1000) + " kB\n").getBytes(StandardCharsets.UTF_8);
		case "/proc/net/arp":
			return "IP address       HW type     Flags       HW address            Mask     Device\n".getBytes(StandardCharsets.UTF_8);
		default:
			return dev.files.get(path);
		}
	}

	private List<String> glob(String pattern) {
		List<String> r = new ArrayList<String>();
		Pattern p = Pattern.compile(Arrays.stream(pattern.split("\\*", -1)).map(Pattern::quote).reduce((x, y) -> x + "[^/]*" + y).get());
		for (String path : dev.files.keySet()) {
			if (p.matcher(path).matches() || path.startsWith(pattern + "/")) {
				r.add(path);
			}
		}
		return r;
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	private static void print(ByteArrayOutputStream o, String s) {
		o.write(s.getBytes(StandardCharsets.UTF_8), 0, s.getBytes(StandardCharsets.UTF_8).length);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
