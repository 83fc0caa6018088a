/*
 * Works out parent links for network devices and writes them into a caller-supplied map of child
 * id to parent id. build turns per-device lists of hop IPs into a HopNode tree. It then marks, for
 * each hop, an upper device that sees the hop's IP on a non-upstream interface, and attaches each
 * hop under that device or its nearest resolved ancestor, optionally creating placeholder hardware
 * items in res. placeTopLevel instead picks the devices that no other device links to from a
 * non-upstream side and recurses through placeUnder, which assigns children by shared MAC
 * visibility and by access point station lists. Both start with prepare, which resets the per-run
 * state that the other methods read.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.topology.Interface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TopologyBuilder {

	/**
	 * Devices considered in the current run; set by prepare.
	 */
	private List<Device> devices;

	/**
	 * Device by its own MAC, filled by prepare; a later device with the same MAC replaces an
	 * earlier one.
	 */
	private Map<String, Device> devicesByName;

	/**
	 * Maps a device to an access point whose station MAC list contains that device's MAC; if
	 * several list it, the last in device order wins.
	 */
	private Map<Device, Device> upperByDevice;

	/**
	 * Per upper device, the list that placeUnder placed under it; prepare does not clear it, so it
	 * accumulates across runs on the same builder.
	 */
	private Map<Device, List<Device>> routesByDevice = new HashMap<>();

	/**
	 * Devices already given a parent during placement; placeUnder skips them as candidates.
	 */
	public Set<Device> placedDevices;

	/**
	 * The caller's output map from child id to parent id, written in place.
	 */
	private Map<Integer, Integer> parentIds;

	private AbstractServerModel network;

	/**
	 * Root of the last hop tree built; its ip is the literal "root".
	 */
	public HopNode root;

	/**
	 * Index from IP to hardware item in the topology, built only when build receives a non-null
	 * result list; if several items share an IP, the last one collected wins.
	 */
	private Map<String, HardwareItem> hardwareByIp;

	public TopologyBuilder(AbstractServerModel server) {
		network = server;
	}

	public static void dumpRoutes(Map<Device, List<String>> routes) {
		log("*** dumping routes to " + routes.size() + " devices ***");
		for (Device r : routes.keySet()) {
			final List<String> hops = routes.get(r);
			log("\nroute to " + r.getIp() + " has " + hops.size() + " hops");
			for (String hop : hops)
				log("" + hop);
		}
		log("******");
	}

	/**
	 * Logs the hop tree depth-first, adding four spaces of indent per level.
	 */
	public void dumpTree(HopNode node, String indent) {
		log(indent + "RP: " + node+ " (num children: " + node.children.size () + ")");
		indent += "    ";
		for (HopNode c: node.children)
			dumpTree(c, indent);
	}

	public static void log(String msg) {
		Loggers2.topoLog.debug(msg);
	}

	/**
	 * under may go below upper only if one of them sees one of the other's own MACs, and no third
	 * device in the run sees more than one distinct MAC of the pair's combined set; for example, a
	 * third device that sees one MAC of upper and one of under rejects the pair.
	 */
	private boolean canShareChild(Device upper, Device under) {
		Set<String> upperOwnMacs = upper.getOwnMacs();
		Set<String> ownMacs = under.getOwnMacs();

		if (!upper.hasVisibleMacIn(ownMacs) && !under.hasVisibleMacIn(upperOwnMacs))
			return false;

		Set<String> ownOrUpperMacs = new HashSet(upperOwnMacs);
		ownOrUpperMacs.addAll(ownMacs);

		for (Device other : devices) {
			if (other == upper || other == under)
				// don't check against ourselves
				continue;

			if (other.countDistinctVisibleMacsIn(ownOrUpperMacs) > 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds the hop tree for the given routes and records the parent mapping of each device.
	 */
	public final HopNode build(Map<Device, List<String>> routes, Map<Integer, Integer> into, List<Device> for_, List<PlaceableNode> res) {
		// prepare resets the shared state and makes into the output map that attachNodes writes.
		prepare (for_, into);

		// A fresh root on every call, so hops from earlier builds are dropped.
		root = new HopNode ("root");

		for (Device d: routes.keySet()) {
			// scan hop tree or insert hops that don't exist yet
			
			List<String> routeHops = routes.get(d);
			// i counts how many leading hops already exist in the tree, and h ends at the deepest
			// match.
			int i = 0;
			HopNode h = root;
			
			// follow the part of the route that is already in the tree
			for (String routeHop : routeHops) {
				
				HopNode found = null;
				
				// find a child that matches this path element
				for (HopNode check : h.children) { 
					if (check.matchesIp (routeHop)) {
						found = check;
						break;
					}
				}

				// no hop found for this subtree
				if (found == null)
					break;

				// that's our next node
				h = found;
				
				// skip this element
				i++;
			}
			
			// When every hop matched, i equals the size and nothing is inserted; an empty route
			// leaves h at the root, so the device hangs directly under it.
			if (i <= routeHops.size () - 1) {
				// we have fragments of the path not inserted into the tree
				while (i < routeHops.size ()) {
					// Each remaining hop becomes a child of the previous one, reusing a matching
					// child if one exists.
					String ip = routeHops.get (i++);
					HopNode back = h;
					boolean found = false;
					for (HopNode check : h.children) {
						if (check.matchesIp(ip)) {
							h = check;
							found = true;
							break;
						}
					}

					if (!found) {
						// no hop exists yet, add it as child of 'back'
						h = back.addChild(new HopNode (ip));
					}
				}
			}

			// ensure we have a leaf node as last hop
			
			// we have (parts of) path but device not inserted
			boolean found = false;
			for (HopNode check : h.children) {
				// A leaf that matches by identity or by IP is reused and given this device, so a
				// final hop equal to the device's own IP becomes its leaf rather than a duplicate.
				if (check.device == d || check.matchesIp (d.getIp ())) {
					// assign device if needed
					if (check.device != d)
						check.device = d;
					
					// device is already a child of the last hop
					found = true;
					break;
				}
			}
			
			if (!found) {
				h.addChild (new HopNode (d));
			}
		}		
		
		if (res != null) {
			hardwareByIp = new HashMap<String, HardwareItem>();
			for (HardwareItem item : network.getTopologyRoot().<HardwareItem>collectNodesByClass(HardwareItem.class)) {
				if (item.getIp () != null) {
					hardwareByIp.put(item.getIp(), item);
				}
			}
		}
		
		// marks child nodes that are uplinks
		markUplinks(root);
		
		// Runs after markUplinks because attachNodes reads each hop's upperDevice; the root is not
		// attached, only its subtrees.
		for (HopNode h : root.children)
			attachNodes (h, res);
		
		return root;
	}
	
	/**
	 * Inserts hop into the network tree
	 */
	private void attachNodes(HopNode h, List<PlaceableNode> res) {
		PlaceableNode parentForNode = null;
		
		// The parent is the hop's upper device if one was set, else the nearest placed node found
		// by walking up from the hop's parent; a top-level hop with no upper device resolves to
		// the topology root.
		parentForNode = h.upperDevice != null ? h.upperDevice : resolveNode(h.parent);

		if (h.device != null) {
			// we have placed a device, set parent property
			parentIds.put(h.device.id, parentForNode.id);
		}

		else if (res != null) {
			// create non-device node (i.e. router or bridge device)
			HardwareItem item = hardwareByIp.get(h.ip);
			// An unknown IP gets a new placeholder item with type 0 and a fresh id; it is parented
			// directly and appended to res rather than recorded in parentIds.
			if (item == null) {
				item = new ThirdpartyDevice();
				item.setIp(h.ip);
				item.setType(0);
				item.setId(network.nextId());
				item.setParent(parentForNode);
				res.add(item);
			}

			else if (item != null && !item.isDevice()) {
				// add mapping for parent
				parentIds.put(item.id, parentForNode.id);
			}

			// Storing the item lets resolveNode use it as the parent for descendant hops; items
			// that are devices are not stored.
			if (item != null && !item.isDevice()) {
				h.hardwareItem = item;
			}
		}

		// continue placing children
		for (HopNode child : h.children) {
			// Children are attached after their parent, so resolveNode already sees the parent's
			// hardwareItem.
			attachNodes(child, res);
		}
	}

	/**
	 * Walks upward and stops at the first hop with a hardware item, a device or an upper device,
	 * checked in that order on each hop; reaching the root yields the topology root.
	 */
	private PlaceableNode resolveNode(HopNode from) {
		while (from.hardwareItem == null) {
			if (from.device != null)
				return from.device;
			if (from.upperDevice != null)
				return from.upperDevice;
			if (from.isRoot())
				return network.getTopologyRoot();
			
			from = from.parent;
		}

		return from.hardwareItem;
	}

	/**
	 * Gives each non-root hop, as upperDevice, a device that sees the hop's IP on a non-upstream
	 * interface, then recurses into the children; the root never gets one.
	 */
	private void markUplinks(HopNode h) {
		if (!h.isRoot()) {
			String ip = h.ip;
			
			// take devices which see the ip of our node on a non-upstream interface
			List<Device> candidates = new ArrayList<Device>();
			// Devices without visible MACs are skipped, and the break adds each device at most
			// once.
			for (Device test : devices) {
				if (test.getVisibleMacs() == null)
					continue;
				
				for (VisibleMac visibleMac : test.getVisibleMacs()) {
					if (visibleMac.ip != null && visibleMac.ip.equals(ip) && !test.isUpstreamIface(visibleMac.interfaceName)) {
						candidates.add(test);
						break;
					}
				}
			}

			// drop candidates that another candidate sees on its upstream side
			for (int i = 0; i < candidates.size(); i++) {
				Device one = candidates.get(i);
				
				for (Device two : candidates) {
					if (two == one) // dont check yourself
						continue;
					
					String upstreamMac = two.getVisibleMacForDevice(one);
					if (upstreamMac != null && two.isUpstreamIface(upstreamMac)) {
						// Removing at i and stepping i back keeps the index on the next element;
						// with [A, B, C], removing B at 1 sets i to 0, and the next pass checks C
						// at index 1.
						candidates.remove(i);
						i--;
						break;
					}
				}
			}
			
			// The first surviving candidate wins, so device order decides; a hop that is itself
			// that device gets no upper device, so it cannot become its own parent.
			if (candidates.size() != 0) {
				h.upperDevice = candidates.get(0);
				if (h.device != null && h.device == h.upperDevice) {
					h.upperDevice = null;
				}
			}
		}
		

		for (HopNode child: h.children) {
			markUplinks(child);
		}
	}
	
	/**
	 * Assigns parents to the devices below upper, then recurses on the newly placed ones, so
	 * placement proceeds depth-first from the top devices; downstreamAp is the access point that
	 * lists upper as a station.
	 */
	public void placeUnder(Device upper) {
		Device downstreamAp = upperByDevice.get(upper);

		List<Device> candidates = new ArrayList<Device>();
		// A candidate must be unplaced, pass canShareChild and not be a station of downstreamAp;
		// when its own access point is not upper, that access point must still be unplaced and the
		// checkUpdates flag with the wireless-interface check must not exclude it.
		for (Device under : devices) {
			if (placedDevices.contains(under))
				continue;

			if (!canShareChild(upper, under))
				continue;

			if (downstreamAp != null && downstreamAp.isStationOf(under)) {
				log("SKIPPING candidate " + under.getNodeName() + " for upper " + (upper.isRouter() ? "router" : "bridge"));
				continue;
			}

			Device bm = upperByDevice.get(under);
			if (bm != upper) {
				if (placedDevices.contains(bm))
					continue;
				
				if (AirControlServer.checkUpdates && under.isAtherosWirelessIface()) {
					log("skipping potential false placement ofs STA " + under + " to " + upper);
					continue;
				}
			}
			candidates.add(under);
		}

		List<Device> sta = new ArrayList<Device>();
		// When upper is an access point, each station MAC is resolved first among the run's
		// devices and otherwise through the server lookup; resolved stations are placed under
		// upper over the air and removed from the candidates.
		if (upper.isAccessPoint() && upper.getStaMacs() != null) {
			for (String staName : upper.getStaMacs()) {
				Device dd = devicesByName.get(staName);
				Device dd2 = network.getDeviceByMac (staName);

				// The server lookup is used only when the run's MAC index misses, and only for a
				// device that is not ignored and not yet placed.
				if (dd == null && !placedDevices.contains(dd)) {
					// we have device inventory entry, take by hwaddr
					if (dd2 != null && !dd2.isIgnored () && !placedDevices.contains(dd2)) {
						dd = dd2;
					}
					else continue;
				}
				
				else if (placedDevices.contains(dd)) 
					continue;
				
				placedDevices.add(dd);
				dd.setUplinkType(Device.UPLINK_TYPE_AIR);
				parentIds.put(dd.id, upper.id);
				sta.add(dd);
				candidates.remove(dd);
			}
		}

		Set<Device> ignored = new HashSet<>();
		// Candidates that another candidate lists as a station are held back, so that access
		// point's own placeUnder call can take them.
		for (Device under : candidates) {
			List<String> staMacs = under.getStaMacs();
			if (under.isAccessPoint() && staMacs != null) {
				for (String mac : staMacs) {
					Device ap = devicesByName.get(mac);
					if (ap == null) 
						continue;
					
					ignored.add(ap);
				}
			}
		}

		for (Device under : candidates) {
			if (ignored.contains(under))
				continue;

			upperByDevice.get(under);

			parentIds.put(under.id, upper.id);
			sta.add(under);
			placedDevices.add(under);

			if (under.isAccessPoint() && under.isStationOf(upper)) {
				under.setUplinkType(Device.UPLINK_TYPE_AIR);
				// for client-mode ap, wlan interface is upstream oif
				under.setUpstreamIfaceIfUnset("ath0");
			}

			else {
			// The upstream interface comes from under's direct link to upper; failing that, it
			// comes from under's interface that owns the MAC upper sees directly.
			VisibleMac drl1 = under.getDirectLinkMac(upper);
			if (drl1 != null && drl1.interfaceName != null) {
				under.setUpstreamIfaceIfUnset(drl1.interfaceName);
			} else {
				VisibleMac drl2 = upper.getDirectLinkMac(under);
				if (drl2 != null) {
					Interface oif = under.getInterfaceByMac(drl2.mac);
					if (oif != null) {
						under.setUpstreamIfaceIfUnset(oif.name);
					}
				}
			}

			// Starts as ethernet and becomes air only when under has no direct link to upper but
			// either side has a non-direct link to the other.
			int uplinkType = Device.UPLINK_TYPE_ETHERNET;
			if (under.hasDirectLinkTo(upper))
				uplinkType = Device.UPLINK_TYPE_ETHERNET;
			else if (under.hasNonDirectLinkTo(upper))
				uplinkType = Device.UPLINK_TYPE_AIR;
			else if (upper.hasNonDirectLinkTo(under))
				uplinkType = Device.UPLINK_TYPE_AIR;

			under.setUplinkType(uplinkType);
			}
		}


		// place the ap that has this device as station under it
		if (downstreamAp != null && !placedDevices.contains(downstreamAp)) {
			// Runs after the station and candidate steps, so the access point serving upper is
			// added here only if neither step placed it.
			log("adding downstream ap " + downstreamAp.getNodeName() + " to " + upper.getNodeName());
			placedDevices.add(downstreamAp);
			parentIds.put(downstreamAp.id, upper.id);
			downstreamAp.setUplinkType(Device.UPLINK_TYPE_AIR);
			sta.add(downstreamAp);
		}

		// Sorting before recursion puts access points first, so their placeUnder calls claim their
		// stations before other devices do.
		routesByDevice.put(upper, sta);
		sortRouters(sta);
		placeAll(sta);
	}

	/**
	 * Sorts in place with access points first; the comparator does not use the builder passed to
	 * it.
	 */
	private void sortRouters(List<Device> devices) {
		Collections.sort(devices, new UplinkOrderComparator(this));
	}

	/**
	 * Must run before any placement: rebinds the device list and the output map and rebuilds the
	 * MAC and access point indexes; routesByDevice is kept.
	 */
	public void prepare(List<Device> for_, Map<Integer, Integer> into) {
		devices = for_;
		placedDevices = new HashSet<>();
		devicesByName = new HashMap<>();
		upperByDevice = new HashMap<>();
		parentIds = into;

		network.refreshDeviceIndex();
		
		for (Device d : for_) {
			devicesByName.put(d.getMac(), d);
		}

		// This second pass needs the complete MAC index from the first, because a station may come
		// later in the list.
		for (Device d : for_) {
			List<String> staMacs = d.getStaMacs();
			if (d.isAccessPoint() && staMacs != null) {
				for (String mac : staMacs) {
					Device ad = devicesByName.get(mac);
					if (ad != null) {
						upperByDevice.put(ad, d);
					}
				}
			}
		}
	}

	/**
	 * Returns the top devices, placed directly under into2, after the recursive placement below
	 * them; a device is top when no other device has a non-upstream link to it, so if A has one to
	 * B and nothing has one to A, only A is top.
	 */
	public final List<Device> placeTopLevel(List<Device> for_, Map<Integer, Integer> into, PlaceableNode into2) {
		prepare(for_, into);

		List<Device> tops = new ArrayList<>();
		for (Device d : devices) {
			// d is a top device if no other device has a non-upstream link to it
			boolean foundUplink = true;

			for (Device other : devices) {
				if (other == d)
					continue;

				if (other.hasNonUpstreamLinkTo(d)) {
					foundUplink = false;
					break;
				}
			}

			if (foundUplink)
				tops.add(d);
		}

		// Access point tops come first, so their subtrees are placed before the others.
		sortRouters(tops);

		Set<Device> ignored = new HashSet<>();
		for (Device top : tops) {
			List<String> staMacs = top.getStaMacs();
			if (top.isAccessPoint() && staMacs != null) {
				for (String mac : staMacs) {
					Device ap = devicesByName.get(mac);
					if (ap == null)
						continue;
					ignored.add(ap);
				}
			}
		}

		List<Device> toPlace = new ArrayList<Device>();
		for (Device dev : tops) {
			if (ignored.contains(dev))
				continue;
			toPlace.add(dev);
			into.put(dev.id, into2.id);

		}

		// Marking every top as placed before recursing keeps one top from being placed under
		// another.
		placedDevices.addAll(toPlace);
		return placeAll(toPlace);
	}

	/**
	 * Calls placeUnder on each device in list order, which recurses, then returns the same list.
	 */
	private List<Device> placeAll(List<Device> list) {
		for (Device dev : list)
			placeUnder(dev);
		return list;
	}
}
