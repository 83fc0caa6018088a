/*
 * Runs a device discovery from one starting node, places what it finds into the model and can then
 * resolve where each device sits in the network topology. execute resets the per-run collections,
 * creates the progress lock and event, starts a DiscoverProgressThread and hands control to an
 * OperationRunner; the outcome then picks the finish result and message. runDiscoveryOn scans a
 * subnet root in one of three ways, passes the result to resolveAndPlaceDevices, optionally
 * fetches network information through an AuthTaskExecutor and reparents devices with
 * TopologyBuilder, and can recurse into child subnets. Scan callbacks and the progress thread
 * share currProgrEvt under progrDataLock; flushProgress swaps it out and folds its contents into
 * allNew, allFound and allFailed, which saveAsBinary persists together with allNotFound. The
 * static accessors at the end give helper classes direct access to this private state.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AbstractServerModel;
import unnamed.AddressPreference;
import unnamed.AirControlServer;
import unnamed.AuthTaskExecutor;
import unnamed.BinarySerializer;
import unnamed.CidrBlock;
import unnamed.Clock;
import unnamed.CommChannel;
import unnamed.DeviceDiscovery;
import unnamed.DeviceInfoFetcher;
import unnamed.DeviceScanner;
import unnamed.DeviceStateUpdater;
import unnamed.DiscoverCallback;
import unnamed.DiscoverListener;
import unnamed.DiscoverProgressThread;
import unnamed.DiscoveryUpdate;
import unnamed.MacIpPair;
import unnamed.NetUtils;
import unnamed.NodeUpdate;
import unnamed.NodeUpdate2;
import unnamed.NodeVisitor;
import unnamed.OpBatcher;
import unnamed.OperationRunner;
import unnamed.PlaceNodeRunnable;
import unnamed.PropertyGroup;
import unnamed.QuietDiscoverCallback;
import unnamed.SharedInstanceHolder;
import unnamed.StatusChangeEvent;
import unnamed.TopologyBuilder;
import unnamed.TraceRouteTask;
import unnamed.VisibleMac;

public class DiscoverTask extends TaskBase {
	
	/**
	 * Scan type values; SCAN_TYPE_NAMESS and SCAN_TYPES are parallel, so the name at index i
	 * belongs to the value at index i.
	 */
	public static final int SCAN_TYPE_BROADCAST = 0;
	public static final int SCAN_TYPE_IP_RANGE = 1;

	public static final String[] SCAN_TYPE_NAMESS = new String[] {
			"Discovery Broadcast", "IP-Range Scan" };

	public static final Object[] SCAN_TYPES = new Object[] { SCAN_TYPE_BROADCAST, SCAN_TYPE_IP_RANGE };

	
	public static final String MAC_INFOS_STORE_FILE = "vmacinfo.bin";
	
	
	private static final String FETCHING_NETWORK_INFORMATION = "Fetching bridged network information";
	private static final String FETCHING_ROUTES_INFORMATION = "Fetching routed network information";

	/**
	 * Takes the pending event under the lock, decides whether it is worth sending and swaps in a
	 * fresh empty event; accumulation and dispatch happen outside the lock. Example for an
	 * IP-range scan whose last update was at 5000 ms: at 5800 ms the event goes out only if it
	 * holds entries, while at 6000 ms it goes out even when empty, carrying the scanned count.
	 */
	private void flushProgress() {
		DiscoveryUpdate sendEvt = null;
		synchronized (progrDataLock) {
			boolean sendEvent = false;
			if (currProgrEvt != null) {
				// for IP-range scans, the progress is sent whenever at least
				// a second has passed since the last update
				if (isIpRangeScan()
						&& lastProgrUpdateTime + 1000 <= System
								.currentTimeMillis()) {
					sendEvent = true;
				} else {
					// Broadcast and relay scans, and IP-range scans inside the one-second window,
					// send only when the event holds at least one new, found or failed entry.
					DiscoveryUpdate evt = currProgrEvt;
					sendEvent = (evt != null && !(evt.newDevices.size() == 0
							&& evt.foundDevices.size() == 0 && evt.failedDevices
							.size() == 0));
				}
			}
			if (sendEvent) {
				// The subnet root and scan counter are stamped at send time, so the receiver sees
				// the latest count.
				currProgrEvt.subnetRootId = currSubnetRoot.id;
				currProgrEvt.scannedCount = numScanned;
				sendEvt = currProgrEvt;
				// After this swap, any addFoundDevice call fills the new event instead of the one
				// being sent.
				currProgrEvt = new DiscoveryUpdate(
						DiscoverTask.this.id);
			}
		}
		if (sendEvt != null) {
			// The lists hold either Device objects (devices not yet in the model) or Integer ids;
			// allNew and allFound take every id, so repeats across flushes are kept.
			appendDeviceIds(allNew, sendEvt.newDevices);
			// Failed entries get the same Device-or-id handling, but each id enters allFailed only
			// once.
			for (Object node : sendEvt.failedDevices) {
				if (node instanceof Device) {
					Device dev = (Device) node;
					if (!allFailed.contains(dev.id)) {
						allFailed.add(dev.id);
					}
				} else {
					Integer id = (Integer) node;
					if (!allFailed.contains(id)) {
						allFailed.add(id);
					}
				}
			}
			appendDeviceIds(allFound, sendEvt.foundDevices);
			// Resets the one-second window that IP-range scans use to force an update.
			lastProgrUpdateTime = System.currentTimeMillis();
			model.dispatchEvent(sendEvt);
		}
	}

	/**
	 * Each element must be a Device or an Integer; any other type fails the cast.
	 */
	private static void appendDeviceIds(List<Integer> targetList, List<?> srcDevices) {
		for (Object obj : srcDevices) {
			if (obj instanceof Device) {
				targetList.add(((Device)obj).id);
			} else {
				targetList.add((Integer)obj);
			}
		}
	}

	@Override
	public TaskMessage getStartMessage() {
		dbg("hello model is " + model);
		// Requires model to be set and fromTopologyNodeId to resolve to a node.
		Node node = model.getNode(fromTopologyNodeId);
		return new TaskMessage("discovering_message", node.getNodeName());
	}
	
	@Expose
	public int fromTopologyNodeId;	

	@Expose
	public boolean scan = true;

	// Whether to perform network topology resolution after the discovery
	// will run.
	@Expose
	public boolean resolveTopology = true;

	@Expose
	public boolean descendSubnets = false;

	@Expose
	public int scanType;

	// if scanType==SCAN_TYPE_IP_RANGE, specifies the ranges of IP's to scan.
	@Expose
	public String ipRanges;

	// the total number of addresses to scan in the given IP ranges
	@Expose
	public int numToScan;

	// the total number of addresses scanned so far
	@Expose
	public volatile int numScanned;
	
	
	@Expose	
	public boolean monitorDiscoveredDevices = false;
	
	@Override
	public TaskBase initTaskForNodes(List<Device> disabledItems,
			AbstractServerModel model, boolean dbg) {
		this.model = model;
		initItemsMap();
		return null;
	}

	/**
	 * Created in execute before the progress thread starts; guards currProgrEvt and the
	 * traversed-roots list, and synchronizing on it before execute runs would throw.
	 */
	private Object progrDataLock;
	/**
	 * Volatile so the progress thread sees swaps; nulled when execute ends, which makes
	 * addFoundDevice a no-op.
	 */
	private volatile DiscoveryUpdate currProgrEvt;

	/**
	 * Starts at zero, so the first IP-range flush passes the one-second check.
	 */
	private long lastProgrUpdateTime;

	/**
	 * On a successful finish, a set device has its operation marker cleared and the field is
	 * reset.
	 */
	private Device currentRelayDiscoveryDevice;

	/**
	 * Device-to-route-lines map, created synchronized in fetchRoutes, read by TopologyBuilder and
	 * exposed through getRoutesMap.
	 */
	private Map<Device, List<String>> routesMap;

	@Override
	protected TaskMessage formatConnectingToDevicesMessage(int count) {
		return new TaskMessage("logging_for_network_information_message", count,
				currSubnetRoot.getNodeName());
	}
	
	/**
	 * Replaces items with one TaskItem per device, in list order.
	 */
	private void createTaskItems(final List<Device> disabledDevices) {
		items = new ArrayList<TaskItem>();

		for (final Device dev : disabledDevices) {
			TaskItem item = new TaskItem(dev, this.model, DiscoverTask.this);
			items.add(item);
		}
	}	
	
	private List<TaskItem> items;

	/**
	 * For a MAC already in the model, ignored devices are dropped and others reported by id as new
	 * or found. An unknown MAC gets status NEW and a fresh model id, is reported as the object
	 * itself and is remembered in newlyFoundDevIds and foundDevices.
	 */
	private void addFoundDevice(Device dev) {
		synchronized (progrDataLock) {
			if (currProgrEvt != null) {
				Device deviceModel = model.getDeviceByMac(dev.getMac());
				if (deviceModel != null) {
					if (deviceModel.isIgnored()) {
						return;
					}
					if (deviceModel.isNewDevice()) {
						currProgrEvt.newDevices.add(deviceModel.id);
					} else {
						currProgrEvt.foundDevices.add(deviceModel.id);
					}
				} else {
					dev.status = HardwareItem.STATUS_NEW;
					dev.setId(model.nextId());
					currProgrEvt.newDevices.add(dev);
					newlyFoundDevIds.add(dev.id);
					foundDevices.put(dev.id, dev);
				}
			}
		}
	}

	/**
	 * Returns false if connection acquisition is refused or any step of the device-root branch
	 * throws, and true after dispatch. Entries of foundDevices that match existing devices are
	 * replaced in place by the model objects.
	 */
	private boolean resolveAndPlaceDevices(PlaceableNode targetSubnetRoot,
			List<Device> foundDevices, Set<Integer> traversedSubnetRoots) {

		// update that places the found devices under the subnet root
		NodeUpdate initialUpdate = new NodeUpdate(this.id);
		// The update carries the target subnet root id in its flags.
		initialUpdate.flags = targetSubnetRoot.id;
		initialUpdate.priority = 0;

		Map<Integer, Integer> devParents;
		devParents = new HashMap<Integer, Integer>();

		// detect whether we have an unplaced devices folder
		UnplacedDevicesFolder unplacedFolder = model
				.findUnplacedFolder(targetSubnetRoot);
		Set<String> ignoredDeviceMacs = model.getIgnoredNames();
		// MACs already under the target root are skipped in the placement loop below.
		Set<String> blackListedMacs = model.getNamesUnder(targetSubnetRoot);

		if (targetSubnetRoot instanceof Device) {
			try {
				Device subnetRootDevice = (Device) targetSubnetRoot;
				// create a task item for the subnet-root device, so that its
				// connection is acquired before its visible MACs are fetched
				items = new ArrayList<TaskItem>();
				items.add(new TaskItem(subnetRootDevice, this.model, this));
				subnetRootDevice.ipsToProbe = null;
				// On a false result placement is abandoned, and runDiscoveryOn returns false.
				if (!this.acquireAllConnections("Proceed with topology resolution",
						"Cancel topology resolution",
						new TaskMessage("topology_resolution_canceled_message"))) {
					return false;
				}

				DeviceStateUpdater dsu = new DeviceStateUpdater();
				AddressPreference addrPref = new AddressPreference();
				addrPref.addresses = new HashSet<String>(model.listNames());
				// Refreshes the root device over a new channel, which loads the visible MACs read
				// next.
				dsu.refresh(new CommChannel(subnetRootDevice, model), addrPref);
				// set the visible MACs to the subnetRootDevice object,
				// then use them to pick the IP's to probe for each found
				// device
				List<VisibleMac> visMacs = subnetRootDevice.getVisibleMacs();
				Set<String> visMacSet = new HashSet<String>();
				for (VisibleMac vm : visMacs) {
					visMacSet.add(vm.mac);
				}
				subnetRootDevice.setVisibleMacs(visMacs);

				for (Device dev : foundDevices) {
					// The root device itself gets no probe list here.
					if (!dev.getMac().equals(subnetRootDevice.getMac())) {
						// Tagged entries are produced only when the root device has an owning
						// device.
						assignIpsToProbe(dev, visMacSet, subnetRootDevice
								.findOwningDevice() != null);
					}
				}
			} catch (Throwable e) {
				dbg("got ex " + e);
				e.printStackTrace();
				return false;
			} finally {
				// Releases connections on every exit, including the early return and exceptions.
				releaseAllAcquiredConnections();
			}
		} else {
			// discovering from a topology-root: all known IP's of each
			// device are probed
			for (Device dev : foundDevices) {
				assignAllIpsToProbe(dev, false);
			}
		}

		// One timestamp is shared by every new device in this batch.
		int now = Clock.now();

		foundDevices: for (int i = 0; i < foundDevices.size(); ++i) {
			Device dev = foundDevices.get(i);
			// ignore the foundDevice if it's one of our ignored names
			if (ignoredDeviceMacs.contains(dev.getMac())) {
				continue;
			}
			// make sure we don't discover any indirectly
			// blacklisted devices
			for (String avoidMac : blackListedMacs) {
				if (dev.getMac().equals(avoidMac)) {
					continue foundDevices;
				}
			}

			Device deviceModel = model.getDeviceByMac(dev.getMac());
			// Unknown device: defaults are set and it is parented to an unplaced folder created at
			// most once per call and added to the update ahead of the devices. Example: three
			// unknown devices and no folder give one folder plus three devices, all parented to
			// it.
			if (deviceModel == null) {
				dev.setAddedTime(now);
				dev.setSshPort(22);
				dev.setType(2);
				dev.setPrimaryFlag(0);
				dev.status = HardwareItem.STATUS_DISCOVERED;
				dev.setOrigSubnetRootId(targetSubnetRoot.id);
				if (unplacedFolder == null) {
					unplacedFolder = new UnplacedDevicesFolder();
					unplacedFolder.resetPositionsRecursive();
					unplacedFolder.setId(this.model.nextId());
					unplacedFolder.setParentId(targetSubnetRoot.id);
					initialUpdate.addPlaceable(unplacedFolder);
				}
				dev.setParentId(unplacedFolder.id);
				newDevMacs.add(dev.getMac());
				initialUpdate.addPlaceable(dev);
				// Status 0 is recorded for each new device and becomes a StatusChangeEvent below.
				devParents.put(dev.id, 0);
				traversedSubnetRoots.add(dev.id);
			} else {
				// if we see devices that already exist,
				// update them
				deviceModel.getIp();
				// updateFrom reports whether anything changed; its second argument is false when
				// the found device is the subnet root itself.
				boolean devChanged = deviceModel.updateFrom(dev, targetSubnetRoot != deviceModel);
				deviceModel.setOrigSubnetRootId(targetSubnetRoot.id);
				// Devices that are neither online nor offline become DISCOVERED, and ones never
				// discovered before are reported even without other changes.
				if (!deviceModel.isOnlineOrOfflineStatus()) {
					if (!deviceModel.isDiscovered()) {
						// a device that hasn't been seen yet is always
						// reported
						devChanged = true;
					}
					deviceModel.status = HardwareItem.STATUS_DISCOVERED;
				}
				if (devChanged) {
					initialUpdate.addItem(deviceModel);
				}
				// The probe list and MAC/IP pairs computed on the scanned copy move to the model
				// object.
				deviceModel.ipsToProbe = dev.ipsToProbe;
				deviceModel.setMacIpPairs(dev.getMacIpPairs());

				foundDevices.set(i, deviceModel);
			}
		}

		// The placement update and the status changes go out as one grouped event, placement
		// first.
		PropertyGroup children = new PropertyGroup();
		children.addChild(initialUpdate);

		for (Integer devId : devParents.keySet()) {
			int status = devParents.get(devId);
			StatusChangeEvent statusChange = new StatusChangeEvent(devId,
					Clock.now(), status, 1,
					startedByUser);
			children.addChild(statusChange);
		}

		model.dispatchEvent(children);
		
		return true;
	}

	/**
	 * Copies the candidates, moves exceptIp to the front if present, then appends "t"-prefixed
	 * entries when tagged, then "d"-prefixed ones. Example: candidates [a, b], exceptIp b, tagged
	 * true give [tb, ta, db, da].
	 */
	private static void buildIpProbeList(List<String> candRange,
			List<String> ocandRange, String exceptIp, boolean tagged) {
		List<String> candidates = new ArrayList<String>(candRange);
		if (exceptIp != null) {
			if (candidates.contains(exceptIp)) {
				candidates.remove(exceptIp);
				candidates.add(0, exceptIp);
			}
		}
		if (tagged) {
			for (String ip : candidates) {
				ocandRange.add("t" + ip);
			}
		}

		for (String ip : candidates) {
			ocandRange.add("d" + ip);
		}
	}

	/**
	 * Only the first pair whose MAC is visible goes to the priority list; later visible pairs fall
	 * back. Example: pairs (m1, ip1 not visible), (m2, ip2 visible), (m3, ip3 visible) with tagged
	 * false give [dip2, dip1, dip3].
	 */
	private void assignIpsToProbe(Device device, Set<String> visibleMacs,
			boolean tagged) {
		List<String> shallProbeList = new ArrayList<String>();
		List<String> fallbackList = new ArrayList<String>();

		for (MacIpPair pair : device.getMacIpPairs()) {
			if (shallProbeList.isEmpty() && visibleMacs.contains(pair.mac)) {
				shallProbeList.add(pair.ip);
			} else {
				fallbackList.add(pair.ip);
			}
		}

		List<String> resultList = new ArrayList<String>();
		buildIpProbeList(shallProbeList, resultList, null, tagged);
		buildIpProbeList(fallbackList, resultList, null, tagged);

		device.ipsToProbe = resultList;
	}

	/**
	 * Every pair's IP is probed, with the device's current IP moved first and no tagged entries.
	 */
	private void assignAllIpsToProbe(Device device, boolean tagged) {
		List<String> ipsToProbe = new ArrayList<String>();
		for (MacIpPair pair : device.getMacIpPairs()) {
			ipsToProbe.add(pair.ip);
		}
		List<String> res = new ArrayList<String>();
		buildIpProbeList(ipsToProbe, res, device.getIp(), false);
		device.ipsToProbe = res;
	}

	/**
	 * Returns false on cancel or when placement fails, throws when the starting node cannot be
	 * reached, and otherwise returns true or the result of the child-subnet recursion.
	 */
	public final boolean runDiscoveryOn(PlaceableNode subnetRoot) {
		// Every later step works on the node returned by findEnclosingDevice, not on the argument.
		subnetRoot = model.findEnclosingDevice(subnetRoot);
		this.currSubnetRoot = subnetRoot;
		this.currNew = new ArrayList<Integer>();
		this.currFailed = new ArrayList<Integer>();

		synchronized (progrDataLock) {
			allSubnetRootsTraversed.add(currSubnetRoot.id);
		}

		// The starting node's message comes from getStartMessage, so only other subnets update the
		// status here.
		if (subnetRoot.id != fromTopologyNodeId) {
			this.updateTaskStatus(
					2,
					new TaskMessage("discovering_message", subnetRoot.getNodeName()));
		}

		List<Device> discDevices;
		Set<Integer> traversedSubnetRoots;
		traversedSubnetRoots = new HashSet<Integer>();

		if (scan) {
			boolean sharedInstanceSet = (SharedInstanceHolder.getInstance() != null);
			if (isIpRangeScan()) {
				// Expands the ranges into single addresses; each probe reports through a
				// DiscoverCallback.
				List<String> allIps = (List<String>) CidrBlock.expandAddresses(this.ipRanges);
				discDevices = DeviceScanner
						.scanAddresses(allIps,
								new DiscoverCallback(this),
								model);
			} else if (subnetRoot instanceof TopologyRoot) {
				if (sharedInstanceSet) {
					SharedInstanceHolder.getInstance().initialized = true;
				}
				// The configured duration is in seconds and is multiplied to milliseconds, so 30
				// becomes 30000.
				discDevices = DeviceScanner.scanForTime(model.getServerSettings()
						.discoveryScanDuration * 1000,
						new QuietDiscoverCallback(this));
				if (sharedInstanceSet) {
					SharedInstanceHolder.getInstance().initialized = false;
					((Thread) null).interrupt();
				}
			} else {
				// Any other root must be a Device; its results are fed to the progress event here
				// because no callback is used.
				Device disabledDev = (Device) subnetRoot;
				discDevices = DeviceDiscovery.discoverDevices(
						disabledDev, model,
						disabledDev.getUpstreamIface());
				if (discDevices != null) {
					for (Device dev : discDevices) {
						addFoundDevice(dev);
					}
				}
			}
			// discMacs collects distinct MACs for the final count message.
			if (discDevices != null) {
				for (Device dev : discDevices) {
					discMacs.add(dev.getMac());
				}
			} else {
				// A null result on the starting node fails the task and throws; on a descended
				// subnet the run continues with an empty list.
				if (model.getNode(fromTopologyNodeId) == subnetRoot) {
					// we were finally unable to connect, so we stop the task.
					TaskMessage msg = new TaskMessage(
							"host_connection_error",
							((Device) subnetRoot).getDomainNameOrIp());
					finishTask(TaskBase.RESULT_FAILURE, msg);
					throw new RuntimeException(msg.getText());
				}
				// otherwise, let's keep going but in silence
				discDevices = new ArrayList<Device>();
			}

			// Flushing before placement lets listeners see scan results even if placement aborts.
			flushProgress();

			if (!resolveAndPlaceDevices(subnetRoot, discDevices,
					traversedSubnetRoots)) {
				return false;
			}
		}

		// Stops after placement unless resolution or monitoring is requested, and on cancel.
		if (!(resolveTopology || monitorDiscoveredDevices) || cancelRequested) {
			return true;
		}

		List<Device> disabledDevices;
		disabledDevices = model.getDevicesUnder(subnetRoot);

		try {
			try {
				if (!resolveTopology) {
					return true;
				}

				// Source MACs are the server's own unless the subnet root is a Device, whose own
				// MACs are used.
				Set<String> serverMacs = NetUtils.getServerMacs();

				createTaskItems(disabledDevices);
				AuthTaskExecutor authExecutor;
				authExecutor = new AuthTaskExecutor(this.model,
						this);

				for (final TaskItem item : items) {
					Device dev = item.device;
					Set<String> ourSourceMacs = serverMacs;
					if (subnetRoot instanceof Device) {
						ourSourceMacs = ((Device) subnetRoot).getOwnMacs();
					}
					authExecutor.addEntry(item, new DeviceInfoFetcher(this, dev,
							ourSourceMacs), 2,
							new TaskMessage("network_information_fetched_message"));
				}

				// A fresh synchronized set, filled by helpers through getUpdatedDevices and
				// applied once the executor finishes.
				theUpdatedDevices = Collections.synchronizedSet(new HashSet<Integer>());
				new TaskMessage("topology_resolution_canceled_message");
				TaskMessage msg = new TaskMessage("fetching_network_information_message",
						subnetRoot.getNodeName());
				authExecutor.message2 = msg;
				// Blocks until all entries are done; a cancel shows up in result afterwards.
				authExecutor.runUntilDone();
				if (result == TaskBase.RESULT_CANCELED) {
					return false;
				}
				applyUpdatedDevices();
				Set<Integer> failedItemIds = new HashSet<Integer>();
				for (TaskItem itm : items) {
					if (itm.isFailed()) {
						failedItemIds.add(itm.devId);
					}
				}
				// The index steps back after a removal so the next element is not skipped.
				// Example: removing index 2 of five sets i to 1, and the loop then visits the
				// former index 3.
				for (int i = 0; i < disabledDevices.size(); ++i) {
					Device dev = disabledDevices.get(i);
					if (failedItemIds.contains(dev.id)) {
						// failed devices are dropped from the list and, unless
						// ignored, reported as failed
						dbg("REMOVING failed device " + dev.getNodeName());
						disabledDevices.remove(i--);
						if (!dev.isIgnored()) {
							synchronized (progrDataLock) {
								currProgrEvt.failedDevices.add(dev.id);
							}
						}
					}
				}

				// The unplaced count falls as devices move out; at zero the folder is removed
				// below.
				UnplacedDevicesFolder unplacedFolder = model.findUnplacedFolder(subnetRoot);
				int numUnplaced = unplacedFolder == null ? 0 : unplacedFolder
						.getChildren().size();
				NodeUpdate topoUpdate = new NodeUpdate(this.id);
				topoUpdate.priority = 1;
				Map<Integer, Integer> reparentMap = new HashMap<Integer, Integer>();
				// Interfaces are captured before resolution so an interface-only change can be
				// detected later.
				Map<Integer, String> lastUpstreamIfaces = new HashMap<Integer, String>();

				for (Device dev : disabledDevices) {
					// remember the upstream interfaces before the resolution
					if (dev.getUpstreamIface() != null) {
						lastUpstreamIfaces.put(dev.id, dev.getUpstreamIface());
					}
				}

				List<Device> rootDevices;
				dbg("Resolving topology of " + disabledDevices.size() + " devices");
				if (subnetRoot instanceof TopologyRoot) {
					// From a topology root the builder chooses the top-level roots; routes are
					// fetched from them when autoStart and third-party router resolution are both
					// on.
					rootDevices = new TopologyBuilder(model).placeTopLevel(disabledDevices,
							reparentMap, subnetRoot);
					if (AirControlServer.autoStart && model.getServerSettings().isResolveThirdPartyRouters()) {
						fetchRoutes(rootDevices);
					}
				} else {
					// Below a device root, every device is placed under that root, which is the
					// only root.
					TopologyBuilder topoBuilder = new TopologyBuilder(model);
					Device root = (Device) subnetRoot;
					topoBuilder.prepare(disabledDevices, (HashMap<Integer, Integer>) reparentMap);
					topoBuilder.placedDevices.add(root);
					topoBuilder.placeUnder(root);
					rootDevices = new ArrayList<Device>();
					rootDevices.add((Device) subnetRoot);
				}

				dbg("========= found " + rootDevices.size()
						+ " roots =============");
				for (Device root : rootDevices) {
					dbg("root: " + root);
				}
				dbg("*** listing " + reparentMap.size()
						+ " reparentings, numUnplaced " + numUnplaced);

				List<PlaceableNode> newNodes = null;
				// newNodes exists only with third-party router resolution enabled, and build may
				// add router nodes to it.
				if (model.getServerSettings().isResolveThirdPartyRouters()) {
					newNodes = new ArrayList<PlaceableNode>();
				}
				if (AirControlServer.autoStart && subnetRoot instanceof TopologyRoot
						&& model.getServerSettings().isResolveThirdPartyRouters()) {
					TopologyBuilder routersToplogy = new TopologyBuilder(model);
					TopologyBuilder.dumpRoutes(routesMap);
					routersToplogy.build(routesMap, reparentMap, disabledDevices,
							newNodes);
					TopologyBuilder.log("*** dumping routes tree ***");
					routersToplogy.dumpTree(routersToplogy.root, "");
					TopologyBuilder.log("******");
				}

				// New nodes join the same update so they can serve as parents of moved devices.
				if (newNodes != null) {
					for (PlaceableNode node : newNodes) {
						topoUpdate.addPlaceable(node);
					}
				}

				// reparentMap maps a node id to its new parent id.
				for (Integer nodeId : reparentMap.keySet()) {
					HardwareItem n = (HardwareItem) model.getNode(nodeId);
					int parentId = reparentMap.get(nodeId);
					// Non-device nodes move only when unlocked and their parent actually differs.
					if (!n.isDevice()) {
						if (!n.isLockedTopologyPosition()
								&& n.parentId != parentId) {
							topoUpdate.addParentLink((Node) n, parentId);
						}
					} else {
						Device dev = (Device) n;

						// devices with a locked topology position are never moved
						if (!dev.isLockedTopologyPosition()) {
							PlaceableNode newParent = (PlaceableNode) model.getNode(parentId);
							// A parent not yet in the model is looked up among the new nodes.
							if (newNodes != null && newParent == null) {
								for (PlaceableNode newNode : newNodes) {
									if (newNode.id == parentId) {
										newParent = newNode;
									}
								}
							}
							// Under a device parent, or with an unchanged parent id, the placement
							// parent is compared first; other targets are moved directly.
							if (newParent.isDevice()
									|| dev.parentId == parentId) {
								dbg("reparenting " + dev + " to new parent: "
										+ newParent);
								boolean topologyChanged = false;

								if (dev.parentId != parentId) {
									Node itemModel = dev
											.getPlacementParent();
									if (!(itemModel != null && parentId == itemModel.id)) {
										dbg("actually reparenting");
										if (itemModel == unplacedFolder) {
											numUnplaced--;
										}
										topoUpdate.addItemWithParent(dev, parentId);
										topologyChanged = true;
									} else {
										dbg("SKIPPING IT, no active-parent change");
									}
								} else {
									dbg("skipping it, no actual parent change");
								}
								// A device that did not move is re-sent only if its upstream
								// interface changed. Example: "eth0" before and "eth1" now gives
								// an update.
								if (!topologyChanged) {
									String curIface = dev.getUpstreamIface();
									String lastIface = lastUpstreamIfaces.get(dev.id);
									boolean sameIface = curIface == null
											|| (lastIface != null && curIface.equals(lastIface));
									if (!sameIface) {
										// the upstream interface changed
										topoUpdate.addItem(dev);
									}
								}
							} else {
								topoUpdate.addItemWithParent(dev, parentId);
							}
						}
					}
				}
				dbg("gathered " + reparentMap.keySet().size()
						+ " parent-changes for total of " + disabledDevices.size()
						+ " devices, remains unplaced " + numUnplaced);

				// The folder is removed once every child has moved out.
				if (unplacedFolder != null && numUnplaced == 0) {
					topoUpdate.markRemoved(unplacedFolder);
				}
				if (topoUpdate.hasChanges()) {
					this.model.dispatchEvent(topoUpdate);
				}
			} finally {
				// Releases connections and clears items on every exit; getItems then returns an
				// empty list.
				releaseAllAcquiredConnections();
				items = null;
			}

			// Recursion starts only after this subnet has been fully resolved.
			if (descendSubnets) {
				return discoverChildSubnets(subnetRoot);
			}
			return true;
		} finally {
			// clear the operation markers of the devices
			PropertyGroup macsProperty = new PropertyGroup();
			for (Device dev : disabledDevices) {
				if (dev.operation != null) {
					NodeUpdate2 macUpd = new NodeUpdate2(dev.id);
					macUpd.clearOperation = true;
					macsProperty.addChild(macUpd);
				}
			}
			if (macsProperty.hasChildren()) {
				this.model.dispatchEvent(macsProperty);
			}
		}
	}

	/**
	 * Collects the devices in each child subtree and runs discovery on each; the first false
	 * result stops the loop.
	 */
	private boolean discoverChildSubnets(PlaceableNode subnetRoot) {
		List<Device> childDevices = new ArrayList<Device>();
		for (PlaceableNode child : subnetRoot.getPlaceableChildren()) {
			model.collectDevices(child, childDevices);
		}
		for (Device dev : childDevices) {
			if (!runDiscoveryOn(dev)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each id must resolve to a HardwareItem; an event is dispatched only when it holds items.
	 */
	private void applyUpdatedDevices() {
		if (theUpdatedDevices.size() != 0) {
			NodeUpdate upd7 = new NodeUpdate();
			for (Integer devId : theUpdatedDevices) {
				upd7.addItem((HardwareItem) model.getNode(devId));
			}
			if (upd7.items.size() != 0) {
				model.dispatchEvent(upd7);
			}
		}
	}

	/**
	 * Marks each root with the routes-fetching operation in one grouped event, then runs one
	 * TraceRouteTask per root through the batcher.
	 */
	private void fetchRoutes(List<Device> rootDevices) {
		OpBatcher runner = new OpBatcher(this);
		PropertyGroup children = new PropertyGroup();
		routesMap = Collections.synchronizedMap(new HashMap<Device, List<String>>());

		for (final Device dev : rootDevices) {
			NodeUpdate2 initialUpdate = new NodeUpdate2(dev.id).withOperation(
					FETCHING_ROUTES_INFORMATION, dev.id);
			children.addChild(initialUpdate);
			runner.addOp(dev, new TraceRouteTask(this, dev));
		}

		model.dispatchEvent(children);
		runner.runAll();
	}

	/**
	 * Distinct MACs from all scans; its size is the discovered count in the success message.
	 */
	private Set<String> discMacs;

	@Override
	public void execute() {
		try {
			devicesWithFailedExtInfo = null;
			wasCanceledDuringScan = false;
			newDevMacs = new HashSet<String>();
			allSubnetRootsTraversed = new ArrayList<Integer>();
			allNew = new ArrayList<Integer>();
			allNotFound = new ArrayList<Integer>();
			allFailed = new ArrayList<Integer>();
			allFound = new ArrayList<Integer>();
			allSubnetRootsTraversed = new ArrayList<Integer>();
			newlyFoundDevIds = new HashSet<Integer>();
			foundDevices = Collections.synchronizedMap(new HashMap<Integer, Device>());
			numScanned = 0;
			failToConnectLsn = new DiscoverListener(this);
			currProgrEvt = new DiscoveryUpdate(this.id);
			progrDataLock = new Object();
			new Thread(new DiscoverProgressThread(this)).start();
			dbg("running discovery... fromTopologyNodeId " + fromTopologyNodeId
					+ " recursive " + this.descendSubnets);
			discMacs = new HashSet<String>();
			TaskMessage errMsg = new OperationRunner()
					.runOperation(new PlaceNodeRunnable(this));
			// Runs before the result checks, so not-found devices are collected on cancel and
			// failure as well.
			collectNotFound();
			if (isFinished()) {
				return;
			}
			if (cancelRequested) {
				// The cancel message depends on whether the cancel came during the scan or during
				// topology resolution.
				String key = this.wasCanceledDuringScan ? "discovery_canceled_message"
						: "topology_resolution_canceled_message";
				finishTask(TaskBase.RESULT_CANCELED, new TaskMessage(key));
			} else if (errMsg != null) {
				finishTask(TaskBase.RESULT_FAILURE, errMsg);
			} else {
				if (currentRelayDiscoveryDevice != null) {
					if (currentRelayDiscoveryDevice.hasOperation()) {
						NodeUpdate2 ni = new NodeUpdate2(
								currentRelayDiscoveryDevice.id);
						ni.clearOperation = true;
						model.dispatchEvent(ni);
					}
					currentRelayDiscoveryDevice = null;
				}
				finishTask(
						TaskBase.RESULT_SUCCESS,
						new TaskMessage("discovered_devices_message", discMacs
								.size(), newDevMacs.size()));
			}
		} finally {
			// Nulling these ends progress collection; addFoundDevice skips once currProgrEvt is
			// null.
			allFound = null;
			discMacs = null;
			newDevMacs = null;
			currProgrEvt = null;
			devicesWithFailedExtInfo = null;
		}
	}

	/**
	 * Id-to-object map for devices new to the model, filled by addFoundDevice.
	 */
	public Map<Integer, Device> foundDevices;

	private Set<Integer> theUpdatedDevices = null;

	/**
	 * Volatile because flushProgress and the message formatter read it outside the discovery
	 * thread.
	 */
	private volatile PlaceableNode currSubnetRoot;

	/**
	 * Set through setCanceledDuringScan and read in execute to choose the cancel message.
	 */
	private boolean wasCanceledDuringScan;

	private void collectNotFound() {
		// the devices under all traversed subnet roots that were neither
		// found nor newly discovered are reported as not found
		if (allFound == null) {
			allNotFound = new ArrayList<Integer>();
			return;
		}
		
		// Example: traversed roots holding devices {1, 2, 3}, allFound {1} and newly found {3}
		// leave device 2, reported unless it has an added-by mark.
		Set<Integer> deviceCandIds = new HashSet<Integer>();
		for (int id : allSubnetRootsTraversed) {
			PlaceableNode subnetRoot = (PlaceableNode) model.getNode(id);
			List<Device> disabledDevices = model.getDevicesUnder(subnetRoot);
			for (Device found : disabledDevices) {
				deviceCandIds.add(found.id);
			}
		}
		for (Integer foundDevId : allFound) {
			deviceCandIds.remove(foundDevId);
		}
		for (Integer foundDevId : newlyFoundDevIds) {
			deviceCandIds.remove(foundDevId);
		}
		for (Integer candId : deviceCandIds) {
			Device cand = (Device) model.getNode(candId);
			if (cand != null) {
				if (!cand.hasAddedBy()) {
					allNotFound.add(candId);
				}
			}
		}

	}

	@Override
	public void saveAsBinary(BinarySerializer out) {
		super.saveAsBinary(out);
		out.writeInt(fromTopologyNodeId, 30);
		out.writeObject(discDevIds, 31);
		out.writeBoolean(resolveTopology, 32);
		out.writeBoolean(descendSubnets, 33);
		out.writeIntList(allNew, 34);
		out.writeIntList(allNotFound, 35);
		out.writeIntList(allFailed, 36);
		out.writeIntList(allSubnetRootsTraversed, 37);
		out.writeIntList(currNew, 38);
		out.writeIntList(currFailed, 39);
		out.writeIntList(allFound, 41);
		out.writeBoolean(scan, 42);
		out.writeInt(scanType, 43);
		out.writeString(ipRanges, 44);
		out.writeInt(numToScan, 45);
		out.writeInt(numScanned, 46);
		out.writeBoolean(monitorDiscoveredDevices, 47);
	}

	@Override
	public void loadFromBinary(BinarySerializer in) {
		super.loadFromBinary(in);
		fromTopologyNodeId = in.readInt(30);
		discDevIds = (List<Integer>) in
				.readObject(31, null);
		resolveTopology = in.readBoolean(32);
		descendSubnets = in.readBoolean(33);
		allNew = in.readIntList(34);
		allNotFound = in.readIntList(35);
		allFailed = in.readIntList(36);
		allSubnetRootsTraversed = in.readIntList(37);
		currNew = in.readIntList(38);
		currFailed = in.readIntList(39);
		allFound = in.readIntList(41);
		scan = in.readBoolean(42);
		scanType = in.readInt(43);
		ipRanges = in.readString(44);
		numToScan = in.readInt(45);
		numScanned = in.readInt(46);
		monitorDiscoveredDevices = in.readBoolean(47);
	}

	@Override
	public List<? extends TaskItem> getItems() {
		return items == null ? new ArrayList<TaskItem>() : items;
	}

	@Override
	public String getShortName() {
		return "Discovery";
	}

	@Override
	public String computeTaskName() {
		return "Discover Devices";
	}
	
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean canBeScheduled() {
		return true;
	}

	@Expose
	private List<Integer> discDevIds;
	private Set<String> newDevMacs;

	@Expose
	public List<Integer> allNew;

	@Expose
	public List<Integer> allNotFound;

	@Expose
	public List<Integer> allFailed;

	@Expose
	private List<Integer> allSubnetRootsTraversed;

	@Expose
	public List<Integer> allFound;

	@Expose
	private List<Integer> currNew;

	@Expose
	private List<Integer> currFailed;

	private Set<Integer> newlyFoundDevIds;

	private volatile Set<Device> devicesWithFailedExtInfo;

	public final boolean isIpRangeScan() {
		return scanType == SCAN_TYPE_IP_RANGE;
	}

	/**
	 * Bit 16 of the inherited flags; setMonitoring changes only that bit. Example: flags 0x3
	 * become 0x10003 when monitoring is turned on.
	 */
	public static final int FLAG_MONITOR_ALL_DEVICES = 1 << 16;

	public final void setMonitoring(boolean monAll) {
		if (monAll) {
			flags |= FLAG_MONITOR_ALL_DEVICES;
		} else {
			flags &= ~FLAG_MONITOR_ALL_DEVICES;
		}
	}

	public final boolean isMonitorAllDevices() {
		return (flags & FLAG_MONITOR_ALL_DEVICES) != 0;
	}

	@Override
	public boolean canBeExecutedByAutomationRule() {
		return false;
	}

	/**
	 * These accessors hand out live references to private state, not copies.
	 */
	public static Object getProgrDataLock(DiscoverTask discoverTask) {
		return discoverTask.progrDataLock;
	}

	/**
	 * Mutations of the returned event should hold getProgrDataLock, matching the swap in
	 * flushProgress.
	 */
	public static DiscoveryUpdate getCurrProgrEvt(DiscoverTask discoverTask) {
		return discoverTask.currProgrEvt;
	}

	public static void invokeFlushProgress(DiscoverTask discoverTask) {
		discoverTask.flushProgress();
	}

	/**
	 * Makes execute report a cancel as a cancel during the scan.
	 */
	public static boolean setCanceledDuringScan(DiscoverTask discoverTask, boolean canceled) {
		discoverTask.wasCanceledDuringScan = true;
		return true;
	}

	public static void addDeviceToProgress(DiscoverTask discoverTask, Device device) {
		discoverTask.addFoundDevice(device);
	}

	/**
	 * Returns the count after incrementing.
	 */
	public static int incrementNumScanned(DiscoverTask discoverTask) {
		return ++discoverTask.numScanned;
	}

	/**
	 * True only for the ASCII characters '0' to '9'.
	 */
	public static boolean isDigit(DiscoverTask discoverTask, char c) {
		return c >= '0' && c <= '9';
	}

	public static Map<Device, List<String>> getRoutesMap(DiscoverTask discoverTask) {
		return discoverTask.routesMap;
	}

	public static Set<Integer> getUpdatedDevices(DiscoverTask discoverTask) {
		return discoverTask.theUpdatedDevices;
	}

	public static boolean isMonitorDiscoveredDevices(DiscoverTask discoverTask) {
		return discoverTask.monitorDiscoveredDevices;
	}

	public static Set<String> getDiscMacs(DiscoverTask discoverTask) {
		return discoverTask.discMacs;
	}

	public static Set<Device> getDevicesWithFailedExtInfo(DiscoverTask discoverTask) {
		return discoverTask.devicesWithFailedExtInfo;
	}

	public static int getFromTopologyNodeId(DiscoverTask discoverTask) {
		return discoverTask.fromTopologyNodeId;
	}
}
