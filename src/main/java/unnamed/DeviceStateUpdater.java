/*
 * Polls a device over a command channel and writes what it finds into its Device model. refresh
 * sends one gzipped shell batch whose outputs are separated by echoed marker words, cuts the text
 * into sections with sectionLines and passes each section to a parser in a fixed order:
 * interfaces, ARP table, key=value config, wireless stations, bridge membership, bridge MAC
 * tables, routes, TCP connections, memory, GPS, remote MAC and finally the web UI port. The ARP
 * parser fills ifacePortInfo and portByMac, which the bridge, route and upstream-interface steps
 * read later. Each detected difference sets the shared changed flag.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.topology.Interface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public final class DeviceStateUpdater extends DeviceTask {
	//Map of IP address vs {MAC, interface name}
	private Map<String, String[]> ifacePortInfo = new HashMap<String, String[]>();
	//Map of MAC vs IP address
	private Map<String, String> portByMac = new HashMap<String, String>();
	/**
	 * Set by every step that detects a difference and never reset to false in this class, so
	 * applyConfig returns the flag accumulated over all earlier steps as well.
	 */
	public boolean changed = false;

	/**
	 * Built by parseRoutes with the default route last, then scanned in list order by
	 * selectArpAddress when the chosen address has no ARP entry.
	 */
	private List<RouteEntry> routes = new ArrayList<RouteEntry>();

	// Value between "key:" and the next comma
	private static String extractValue(String str, String key) {
		int i;
		// Example: for "lat: 12.5, lon: 3.1," and key "lat" the first colon after the key is found
		// and the text up to the next comma is taken, giving "12.5"; a missing key, missing colon
		// or value with no comma after it yields null. The key is matched anywhere, even inside a
		// longer word.
		if((i = str.indexOf(key)) != -1) {
			int j;
			if((j = str.indexOf(':', i + key.length())) == -1)
				return null;
			++j;
			int k;
			if((k = str.indexOf(',', j)) == -1)
				return null;
			return str.substring(j, k).trim();
		}
		return null;
	}

	/**
	 * Returns true only when it writes new coordinates; a user-placed device or a false
	 * AirControlServer.enableBackups stops it before any parsing.
	 */
	public static boolean updateGps(Device d, String latitude, String longitude, boolean isAirFiber) {
		if(d.isUserDefinedPosition() || !AirControlServer.enableBackups) {
			return false;
		}
		if(latitude != null && longitude != null) {
			try {
				// Float.valueOf throws on malformed text, and the catch below turns that into a
				// false result.
				float y = Float.valueOf(latitude);
				float x = Float.valueOf(longitude);
				// Both coordinates zero, latitude outside the open range ±85.051129, or longitude
				// outside ±180 counts as no fix; for example latitude "90" is rejected.
				boolean gpsOff = ((y == 0) && (x == 0)) ||
						((y <= -85.051129f) || (y >= 85.051129f)) ||
						((x <= -180f) || (x >= 180f));
				if(gpsOff) {
					return false;
				}
				// For a position the device reported before, a change under 0.0005 on both axes is
				// ignored: stored 45.0000 against new 45.0003 leaves the device untouched if
				// longitude is also that close.
				if(d.isDeviceDefinedPosition()) {
					if(d.isPositionUndefined()) {
						return false;
					}
					if((d.getEarthPos().lat == y && d.getEarthPos().lon ==  x) || (Math.abs(y - d.getEarthPos().lat) < 0.0005f && Math. abs(x-d.getEarthPos().lon) < 0.0005f)) {
						return false;
					}
				}

				Loggers2.serverLog.debug("updating " + d + " gps coordinates to " + y + "," + x);
				d.getEarthPos().lat = y;
				d.getEarthPos().lon = x;
				// Marking the position as device-reported makes later calls go through the
				// threshold check above.
				d.setDeviceDefinedPosition(true);
				d.setFromGpsReceiver(isAirFiber);
				return true;
			} catch(Throwable e) {}
		}
		return false;
	}

	//route -n

	private void parseRoutes(final List<String> lines, final Device d) {
		// The default route is held aside and appended after the loop, so it is the last entry
		// tried; if several appear only the last one is kept.
		RouteEntry defReg = null;
		for(String ln : lines) {
			StringTokenizer st;
			if((st = new StringTokenizer(ln, " \t")).hasMoreTokens()) {
				final RouteEntry re = new RouteEntry();
				re.destination = st.nextToken();
				// Header lines of route -n start with a letter and are dropped, since the
				// destination must begin with a digit.
				if(!isDigit(re.destination.charAt(0)) || !st.hasMoreTokens()) continue;
				re.gateway = st.nextToken();
				if(!st.hasMoreTokens()) continue;
				re.netmask = st.nextToken();
				re.maskValue = CidrBlock.ipToLong(re.netmask);
				re.network = CidrBlock.ipToLong(re.destination) & re.maskValue;
				if(re.gateway.equals("0.0.0.0")) continue;
				if(re.destination.equals("0.0.0.0")) {
					re.isDefault = true;
					defReg = re;
				} else
					routes.add(re);
			}
		}
		if(defReg != null)
			routes.add(defReg);
		// Each route's interface is the one the ARP map lists for its gateway, so parseSwitchPorts
		// must already have run; a gateway missing from ARP leaves iface null.
		for(final Iterator<RouteEntry> i = routes.iterator(); i.hasNext();) {
			RouteEntry ren = i.next();
			ren.iface = resolvePortName(ren.gateway, d);
		}
	}

	/**
	 * Runs the probe line and dumps the TCP tables, then returns the first alias found among the
	 * collected remote addresses; with no match it returns aliases.get(0), so the list must not be
	 * empty.
	 */
	public static String pickMatchingAddress(CommandRunner cr, List<String> aliases) {
		StringBuilder sb = new StringBuilder();
		cr.execute("[ -e /bin/hexdump ] && echo -n 12 | hexdump -e '/2 \"%04X\"' || echo 3132;echo; cat /proc/net/tcp; cat /proc/net/tcp6", sb, 20000);

		byte[] data = sb.toString().getBytes();
		List<String> arpTable = LineReader.splitLines(data, 0, data.length);
		boolean portsOnHex = consumeHexFlag(arpTable);
		Set<String> arpIps = parseArpMacs(arpTable, cr.getDevice(), portsOnHex);
		for(String ip : aliases) {
			if (arpIps.contains(ip)) {
				return ip;
			}
		}
		return aliases.get(0);
	}

	// Removes the leading hexdump probe line; true if it reads "3132"
	private static boolean consumeHexFlag(List<String> arpTable) {
		if (!arpTable.isEmpty()) {
			boolean portsOnHex = "3132".equals(arpTable.get(0));
			arpTable.remove(0);
			return portsOnHex;
		} else {
			return false;
		}
	}

	/**
	 * Reads lines in /proc/net/tcp layout: the first token must be a slot number ending in ':',
	 * the second is the local address:port in hex, the third the remote address:port.
	 */
	private static Set<String> parseArpMacs(List<String> arpTable, Device device, boolean portsOnHex) {
		Set<String> ips = new HashSet<String>();
		for(String ln : arpTable) {
			StringTokenizer st = new StringTokenizer(ln, "\t ");
			if(st.hasMoreTokens()) {
				String token = st.nextToken();
				if(isDigit(token.charAt(0))) {
					if (!token.endsWith(":")) {
						continue;
					}
					if(!st.hasMoreTokens()) continue;
					String port = st.nextToken();
					int idx = port.indexOf(':');
					if(idx != -1){
						// The port is hex, so "0016" parses to 22; a line counts when this equals
						// the device's SSH port or 22.
						long portValue = Long.parseLong(port.substring(idx + 1), 16);
						if (portValue == device.getSshPort().intValue() || portValue == 22) {
							if(st.hasMoreTokens()) {
								String ip = st.nextToken();
								String ip2 = null;
								idx = ip.indexOf(':');
								if (idx != -1) {
									ip2 = ip.substring(0, idx);
									// Only the last eight hex digits are used, which covers
									// 8-digit tcp and 32-digit tcp6 addresses; fewer than eight
									// digits or an all-zero value adds nothing.
									if(ip2.length() < 8) {
										ip2 = null;
									}else {
										String possibleHexIp = ip2.substring(ip2.length() - 8, ip2.length());
										long ipaddr = Long.parseLong(possibleHexIp, 16);
										if (ipaddr == 0)
											ip2 = null;
										else
											ip2 = NetUtils.longToIp(ipaddr, portsOnHex);
									}
								}
								if (ip2 != null) {
									ips.add(ip2);
								}
							}
						}
					}
				}
			}
		}
		return ips;
	}

	/**
	 * Picks the upstream interface from one address in the TCP section: the first of
	 * aliasPref.addresses found there, otherwise whichever element the HashSet iterator yields
	 * first.
	 */
	private void selectArpAddress(List<String> arpTable, Device device, AddressPreference aliasPref) {
		boolean portsOnHex = consumeHexFlag(arpTable);
		Set<String> arpIps = parseArpMacs(arpTable, device, portsOnHex);
		if(arpIps.size() == 0) {
			return;
		}
		String selected = arpIps.iterator().next();

		if(aliasPref.addresses != null)
		for(String preferredIp : aliasPref.addresses) {
			if(arpIps.contains(preferredIp)) {
				selected = preferredIp;
				break;
			}
		}

		String port;
		// When the address has no ARP entry, the first route in list order whose masked network
		// matches it, or the default route, supplies the interface.
		if((port = resolvePortName(selected, device)) == null) {
			long preferredIp = CidrBlock.ipToLong(selected);
			for(RouteEntry re : routes) {
				if(re.isDefault || (preferredIp & re.maskValue) == re.network) {
					port = re.iface;
					break;
				}
			}
		}
		// The interface is written back whenever one was found, but changed is set only when it
		// differs from the previous value or none was set.
		if(port != null) {
			String currIface = device.getUpstreamIface();
			device.setUpstreamIface(port);
			if(currIface == null || !currIface.equals(port))
				changed = true;
		}
	}

	/**
	 * Returns null when the ARP map has no entry for the address.
	 */
	private String resolvePortName(String preferredIp, Device device) {
		String[] ifaceInfo;
		if((ifaceInfo = ifacePortInfo.get(preferredIp)) != null) {
			String mac = ifaceInfo[0].toUpperCase();
			String iface = ifaceInfo[1];
			// For a bridge the entry's uppercased MAC is looked up among the device's visible MACs
			// to name the member interface; with no match the bridge name is returned.
			if(iface.startsWith("br")) {
				List<VisibleMac> visibleMacs = device.getVisibleMacs();
				for(VisibleMac vm : visibleMacs) {
					if(vm.mac.equals(mac)) {
						iface = vm.interfaceName;
						break;
					}
				}
			}
			return iface;
		}
		return null;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * Wraps the text in single quotes and turns each embedded quote into '\'' so the shell reads
	 * it literally; a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}

	//brctl show
	private void parseBridgeMembers(final List<String> lines, final Device d) {
		// The first line is the brctl show header, so at least one data line is needed.
		if(lines.size() < 2) return;
		String s = "";
		for(int i = 1; i != lines.size(); ++i) {
			String ln = lines.get(i);
			StringTokenizer st = new StringTokenizer(ln, " \t");
			final List<String> tokens = new ArrayList<String>();
			while(st.hasMoreTokens()) {
				tokens.add(st.nextToken());
			}
			// A line with several tokens opens a new bridge named by its first token; a
			// single-token line is another member of the bridge named earlier. E.g. "br0 8000.x no
			// eth0" then "ath0" marks both eth0 and ath0 as on br0.
			if(tokens.size() != 1)
				s = tokens.get(0);
			final String ifName = tokens.get(tokens.size() - 1);
			for(Interface iface : d.getInterfaces())
				if(iface.name.equals(ifName))
					iface.onBridgeIf = s;
		}
	}


	/**
	 * Returns the lines after the line containing start, up to but excluding the first line
	 * containing end; a missing start yields an empty list.
	 */
	private static List<String> sectionLines(String input, String start, String end) {
		List<String> lines = new ArrayList<String>();
		int idx;
		if((idx = input.indexOf(start)) == -1)
			return lines;
		if((idx = input.indexOf('\n', idx)) == -1)
			return lines;
		++idx;
		int len = input.length();
		String ln;
		int p = idx;
		while(true) {
			int start2 = p;
			int end2;
			if((end2 = input.indexOf('\n', start2)) == -1) // last line without newline
				end2 = len;
			int lineEnd = end2;
			// Strips a trailing carriage return so CRLF output compares the same as LF.
			if(end2 != start2 && (input.charAt(end2 - 1) == '\r')) {
				--lineEnd;
			}
			ln = input.substring(start2, lineEnd);
			// A final line with no newline also stops the scan and is not added.
			if(ln.indexOf(end) != -1 || end2 == len)
				break;
			p = ++end2;
			lines.add(ln);
		}
		return lines;
	}

	/**
	 * True only if all tokenCount tokens could be consumed.
	 */
	private static boolean skipTokens(StringTokenizer st, int tokenCount) {
		while(tokenCount != 0 && st.hasMoreTokens()) {
			st.nextToken();
			--tokenCount;
		}
		if(tokenCount == 0)
			return true;
		return false;
	}

	//ifconfig -a
	private static void parseInterfaces(List<String> lines, Device device, Map<String, Interface> interfacesToProcess) {
		List<Interface> stats = new ArrayList<Interface>();
		Interface is = null;
		for(String ln : lines) {
			if(ln.length() == 0) continue;
			StringTokenizer st;
			String s;
			// Indented lines belong to the last accepted header; only an "inet addr:x" line is
			// used, taking the text after the colon as the IP.
			if(ln.charAt(0) == ' ') {
				if(is == null) continue;
				if((st = new StringTokenizer(ln, " \t")).hasMoreTokens())
					if((s = st.nextToken()).equals("inet") && st.hasMoreTokens()) {
						s = st.nextToken();
						int idx;
						if((idx = s.indexOf(':')) != -1)
							is.ip = s.substring(idx + 1);
					}
				continue;
			}
			st = new StringTokenizer(ln, " \t");
			Interface newIs = new Interface();
			if(st.hasMoreTokens()) {
				newIs.name = st.nextToken();
				// Headers need a fifth token, taken as the MAC: "eth0 Link encap:Ethernet HWaddr
				// 00:15:.." has it, while "lo Link encap:Local Loopback" has only four and is
				// skipped; wifi0 is skipped by name.
				if(!skipTokens(st, 3) || !st.hasMoreTokens() || newIs.name.equals("wifi0")) continue;
				newIs.mac = st.nextToken().toUpperCase();
				stats.add(newIs);
				is = newIs;
				// Bridges are collected so refresh can fetch their MAC tables afterwards.
				if(newIs.name.startsWith("br")){
					interfacesToProcess.put(newIs.name, newIs);
				}
			}
		}
		// Replaces the whole interface list, so interfaces absent from this output disappear from
		// the device.
		device.setInterfaces(stats);
	}

	/**
	 * NAT counts as on only when iptables is enabled and either system masquerading is enabled or
	 * the first iptables rule uses the nat table with a MASQUERADE target.
	 */
	public final boolean applyConfig(Map<String, String> cfg, Device device) {
		String iptablesStatus;
		String s;
		boolean nat = (iptablesStatus = cfg.get("iptables.status")) != null && iptablesStatus.equals("enabled")
				&& (((s = cfg.get("iptables.sys.masq.status")) != null && s.equals("enabled"))
				|| ((s = cfg.get("iptables.1.cmd")) != null && s.indexOf("-t nat") != -1 && s.indexOf("-j MASQUERADE") != -1));
		if(nat != device.hasNat()) {
			changed = true;
		}
		device.setHasNat(nat);
		if((s = cfg.get("netmode")) != null) {
			// Both router and soho count as router; a missing netmode key leaves the flag as it
			// was.
			boolean router = s.equals("router") || s.equals("soho");
			if(router != device.isRouter()) {
				changed = true;
			}
			device.setRouter(router);
		}
		if((s = cfg.get("wireless.1.ssid")) != null && !s.isEmpty() && !s.equals(device.getEssid())) {
			device.setEssid(s);
			changed = true;
		}
		if(updateGps(device, cfg.get("system.latitude"), cfg.get("system.longitude"), false)) {
			changed = true;
		}

		//Only when the web UI port was not overridden by the user.

			String redPort = cfg.get("httpd.port");
			if(!DeviceConfigHelper.isBlank(redPort) && !device.isUserOverriddenWebUiPort()) {
				int newPort = Integer.valueOf(redPort);
				if (newPort != device.getWebUiPort()) {
					device.setWebUiPort(newPort);
					changed = true;
				}
			}


		String host;
		if(!DeviceConfigHelper.isBlank(host = cfg.get("resolv.host.1.name")) && !host.equals(device.getHostname())) {
			device.setHostname(host);
			changed = true;
		}
		String wmode;
		if(!DeviceConfigHelper.isBlank(wmode = cfg.get("radio.1.mode")) && (wmode.equals("managed") || wmode.equals("master"))) {
			// Only managed and master are recognised, mapped to 2 and 3; any other mode leaves the
			// stored value unchanged.
			int intMode = wmode.equals("managed") ? 2 : 3;
			if(device.getWmode() != intMode) {
				device.setWmode(intMode);
				changed = true;
			}
		}
		return changed;
	}

	//key=value lines of the running config
	private void parseConfig(List<String> lines, Device device) {
		// Splits at the first '=', so "a=b=c" gives key a and value b=c; a repeated key keeps its
		// last value and lines without '=' are ignored.
		Map<String, String> cfg = new HashMap<String, String>();
		for(String ln : lines) {
			int idx;
			if((idx = ln.indexOf('=')) != -1)
				cfg.put(ln.substring(0, idx), ln.substring(idx + 1));
		}
		applyConfig(cfg, device);
	}

	//wlanconfig ath0 list
	private static void parseWlanMacs(List<String> lines, Device device) {
		// Clearing first means a device that is not an access point ends with no station list at
		// all.
		device.setStaMacs(null);
		if(device.isAccessPoint()) {
			List<String> stations = new ArrayList<String>();
			device.setStaMacs(stations);
			for(String ln : lines) {
				StringTokenizer st = new StringTokenizer(ln, " \t");
				if(st.hasMoreTokens()) {
					String s = st.nextToken();
					// Only tokens containing ':' count, which drops the listing's header line.
					if(s.indexOf(':') != -1)
						stations.add(s.toUpperCase());
				}
			}
		}
	}

	//cat /proc/net/arp
	private void parseSwitchPorts(List<String> lines, List<VisibleMac> vmacs) {
		Map<String, Set<String>> ifacesToMacs = new HashMap<String, Set<String>>();
		for(String ln : lines) {
			StringTokenizer st = new StringTokenizer(ln, " \t");
			String ip;
			// Columns follow /proc/net/arp: IP, hardware type, flags, MAC, mask, device; the
			// header starting with IP is skipped, and the value held in hwType is the third
			// column.
			if((ip = st.nextToken()) == null || ip.equals("IP")) continue;
			st.nextToken();

			String hwType = st.nextToken();
			String mac = st.nextToken();
			st.nextToken();

			String port = st.nextToken();
			if(mac == null || port == null) continue;
			// Only entries whose third column is 0x2 are recorded.
			if(hwType.equals("0x2")){
				mac = mac.toUpperCase();

				ifacePortInfo.put(ip, new String[]{mac, port});
				portByMac.put(mac, ip);
				// Bridge entries are left to parseBridgePorts, which can name the member port
				// behind the bridge.
				if(!port.startsWith("br")){
					Set<String> maclist = ifacesToMacs.get(port);
					if(maclist == null){
						maclist = new HashSet<String>();
						ifacesToMacs.put(port, maclist);
					}
					maclist.add(mac);
				}
			}
		}

		for(String iface : ifacesToMacs.keySet()){
			Set<String> maclist = ifacesToMacs.get(iface);
			for(String mac : maclist){
				VisibleMac vm = new VisibleMac();
				vm.interfaceName = iface;
				vm.mac = mac;
				// Only interfaces named eth* are marked active.
				vm.active = iface.startsWith("eth");
				vm.ip = portByMac.get(mac);
				vmacs.add(vm);
			}
		}
	}

	/**
	 * Reads brctl showmacs output: local entries are matched by MAC against the device's
	 * non-bridge interfaces to learn which interface each port number is, and non-local entries
	 * are the MACs seen on that port.
	 */
	private void parseBridgePorts(List<String> lines, List<VisibleMac> vmacs, Device device) {

		List<VisibleMac> resolvedPorts = new ArrayList<VisibleMac>();
		Map<VisibleMac, String> macsToPort = new HashMap<VisibleMac, String>();
		Map<String, String> portsToIface = new HashMap<String, String>();
		Map<String, String> macsToIface = new HashMap<String, String>();

		for(final Interface it : device.getInterfaces()){
			if(!it.name.startsWith("br")){
				macsToIface.put(it.mac, it.name);
			}
		}
		for(String ln : lines){
			StringTokenizer st = new StringTokenizer(ln, " \t");
			if(!st.hasMoreTokens()){
				continue;
			}
			String port = st.nextToken();
			if(port.startsWith("port")) continue;
			

			VisibleMac vm = new VisibleMac();
			if(!st.hasMoreTokens()) continue;
			vm.mac = st.nextToken().toUpperCase();
			if(!st.hasMoreTokens()) continue;

			String local = st.nextToken();
			if(local.equals("yes")){
				String iface = macsToIface.get(vm.mac);
				if(iface != null){
					portsToIface.put(port, iface);
				}

			}else {
				// The IP comes from the ARP map, so parseSwitchPorts must run first; it stays null
				// for a MAC not seen there.
				vm.ip = portByMac.get(vm.mac);
				resolvedPorts.add(vm);
				macsToPort.put(vm, port);
			}
		}

		// Each remote MAC takes the interface of its port; MACs on a port with no matching local
		// entry are never added to vmacs.
		for(String port : portsToIface.keySet()){
			String deviceIface = portsToIface.get(port);
			for(VisibleMac vm: resolvedPorts){
				String mpp = macsToPort.get(vm);
				if(mpp.equals(port)){
					vm.interfaceName = deviceIface;
					vm.active = deviceIface.startsWith("eth");
					vmacs.add(vm);
				}
			}
		}

	}


	/**
	 * Holds one CommandRunner for the whole refresh and closes it in finally even when a step
	 * throws.
	 */
	public final void refresh(CommChannel channel, AddressPreference aliasPref) {
		Device device;
		CommandRunner cr = new CommandRunner(device = channel.getDevice(), channel.getCommand());
		try {
			final String cmd = "echo theIfconfig ; ifconfig -a ; echo theArp ; cat /proc/net/arp ; echo theRunningCfg ; if [ -f /usr/bin/backupcfg ]; then /usr/bin/backupcfg encode; else if [ -f /tmp/running.cfg ]; then cat /tmp/running.cfg; else cat /tmp/system.cfg; fi; fi ; echo theWlanConfig; wlanconfig ath0 list ; echo theBrStruct ; brctl show ; echo theBrctl ; brctl showmacs br0 ; echo theRouteTable; route -n ; echo theNetstat; " +
					"[ -e /bin/hexdump ] && echo -n 12 | hexdump -e '/2 \\\"%04X\\\"' || echo 3132;echo; cat /proc/net/tcp ; cat /proc/net/tcp6 ; " +
					"echo theMeminfo; cat /proc/meminfo |grep MemTotal; echo theWwwStatus; /usr/www/status.cgi|grep gps ;" +
					"echo theAirFiber; af get rmac;" +
					"echo theEndOfBatch";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();

			// The batch runs under sh -c with output piped through gzip and a 20000 ms timeout;
			// stdout lands in baos.
			cr.execute("sh -c \"" + cmd + "\" | gzip -c", baos, baos2, 20000*1);
			// Decompressed text goes into a 1 MiB buffer and its first sz bytes are decoded with
			// the platform default charset.
			byte[] txtBuf = new byte[1 << 20];
			byte[] data = baos.toByteArray();
			int sz = SharedUtils.gunzipInto(new ByteArrayInputStream(data), txtBuf);
			String text = new String(txtBuf, 0, sz);
			// Visible MACs are rebuilt from scratch on every refresh.
			device.setVisibleMacs(new ArrayList<VisibleMac>());
			Map<String, Interface> interfacesToProcess = new HashMap<String, Interface>();

			parseInterfaces(sectionLines(text, "theIfconfig", "theArp"), device, interfacesToProcess);
			parseSwitchPorts(sectionLines(text, "theArp", "theRunningCfg"), device.getVisibleMacs());
			parseConfig(sectionLines(text, "theRunningCfg", "theWlanConfig"), device);
			parseWlanMacs(sectionLines(text, "theWlanConfig", "theBrStruct"), device);
			parseBridgeMembers(sectionLines(text, "theBrStruct", "theBrctl"), device);


			String tmpIface;
			// With more than one bridge, those without an IP are dropped, unless none has one, in
			// which case all are kept.
			if(interfacesToProcess.size() > 1){
				Set<String> interfacesToRemove = new HashSet<String>();
				for(String iface : interfacesToProcess.keySet()){
					Interface i = interfacesToProcess.get(iface);
					if(i.ip == null){
						interfacesToRemove.add(iface);
					}
				}
				if(interfacesToRemove.size() < interfacesToProcess.size()){
					for(String iface : interfacesToRemove){
						interfacesToProcess.remove(iface);
					}
				}
			}

			// br0's table is already in the batch output; each other bridge gets its own brctl
			// showmacs call below, with the name shell-quoted.
			if(interfacesToProcess.containsKey("br0")){
				parseBridgePorts(sectionLines(text, "theBrctl", "theRouteTable"), device.getVisibleMacs(), device);
				interfacesToProcess.remove("br0");
			}

			while(!interfacesToProcess.isEmpty()){
				StringBuilder brctlBaos = new StringBuilder();
				tmpIface = interfacesToProcess.keySet().iterator().next();
				interfacesToProcess.remove(tmpIface);

				cr.execute("echo theBrctl ; brctl showmacs " + shellQuote(tmpIface) + " ; echo theEndOfBrctl", brctlBaos, 20000 );
				parseBridgePorts(sectionLines(brctlBaos.toString(), "theBrctl", "theEndOfBrctl"), device.getVisibleMacs(), device);
			}

			parseRoutes(sectionLines(text, "theRouteTable", "theNetstat"), device);

			// The TCP-connection section starts with the probe line, which consumeHexFlag removes.
			selectArpAddress(sectionLines(text, "theNetstat", "theMeminfo"), device, aliasPref);

			// Memory
			List<String> mlines = sectionLines(text, "theMeminfo", "theWwwStatus");
			if(mlines.size() > 0) {
				// A line like "MemTotal: 12345 kB" yields 12345, shifted left by 10 to 12641280
				// bytes; a zero result or a parse failure leaves memory unchanged. tmpIface is
				// reused as scratch text here.
				StringTokenizer tokenizer = new StringTokenizer(mlines.get(0), "\n ");
				if(tokenizer.hasMoreTokens()) {
					tokenizer.nextToken();
					if(tokenizer.hasMoreTokens() && isDigit((tmpIface = tokenizer.nextToken()).charAt(0))) {
						try {
							int newMem = Integer.valueOf(tmpIface) << 10;
							if(newMem != 0 && newMem != device.getTotalMemory()) {
								device.setTotalMemory(newMem);
								changed = true;
							}
						} catch(Throwable t) {
						}
					}
				}
			}

			//GPS from www/status.cgi
			List<String> gpsLines = sectionLines(text, "theWwwStatus", "theAirFiber");
			// Only the first status line is searched for "lat" and "lon" values each followed by a
			// comma; the fix is recorded as coming from a GPS receiver.
			if(!device.isUserDefinedPosition() && gpsLines.size() > 0 && updateGps(device, extractValue(tmpIface = gpsLines.get(0), "lat"), extractValue(tmpIface, "lon"), true))
				changed = true;

			//Remote MAC from "af get rmac"
			if(PlatformCatalog.isAirFiber(device.getPlatform())) {
				List<String> macLines = sectionLines(text, "theAirFiber", "theEndOfBatch");
				// Exactly one output line is needed and it must not contain "not found"; an access
				// point then gets that trimmed value, if it contains ':', as its only station.
				if(macLines.size() == 1 && (macLines.size() != 1 || !macLines.get(0).contains("not found"))) {
					String fixedMac = macLines.get(0);
					fixedMac = fixedMac.trim();
					if(fixedMac.contains(":") && device.isAccessPoint()) {
						List<String> sta = new ArrayList<String>();
						sta.add(fixedMac);
						device.setStaMacs(sta);
					}
				}
			}
			//Web UI port from /tmp/system.cfg
			StringBuilder webUIPortBaos = new StringBuilder();
			// The pattern needs a digit plus at least one more character after "httpd.port=", so a
			// single-digit port is not picked up; a user-overridden port is never replaced.
			cr.execute("grep \"^httpd.port=[0-9].\" /tmp/system.cfg | cut -d= -f 2", webUIPortBaos, 20000);
			if(!webUIPortBaos.toString().trim().isEmpty() && !device.isUserOverriddenWebUiPort()) {
				try {
					int newPort = Integer.valueOf(webUIPortBaos.toString().trim());
					if (newPort != device.getWebUiPort()) {
						device.setWebUiPort(newPort);
						changed = true;
					}
				} catch(NumberFormatException n) {
					Loggers2.serverLog.error("Failed setting device http port. Please verify httpd.port property in device config.", n);
				}
			}
		} finally {
			cr.close();
		}
	}
}
