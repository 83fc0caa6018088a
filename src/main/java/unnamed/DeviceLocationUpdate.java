/*
 * Tree event that changes node positions just before it is applied. It can pin one device to a
 * given latitude and longitude, and it undoes user-set positions of the listed nodes. It then lays
 * out the topology for every touched node and pushes each one to the tree. All state, including
 * heartbeat coordinates captured on the server side, is serialized so the event can be replayed on
 * another tree.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.tree.Node;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeviceLocationUpdate extends TreeListener {
	
	/**
	 * Updated nodes IDs.
	 */
	private int[] nodeIds;
	
	private int flags;
	
	/**
	 * Id of the device whose position is set.
	 */
	public int deviceId;
	
	/**
	 * Maps a device id, as a string, to heartbeat coordinates; they are filled when the event runs
	 * on an AirControlServer and read when it runs elsewhere.
	 */
	private Map<String, String> lastHeartbeatLats = new HashMap<String, String>();
	private Map<String, String> lastHeartbeatLons = new HashMap<String, String>();
	
	/**
	 * Position in latitude, longitude.
	 */
	public float latitude, longitude;

	public DeviceLocationUpdate() {
		nodeIds = new int[0];
	}
	
	/**
	 * Keeps only the node ids, so the event can be serialized and the nodes looked up again in
	 * whichever tree runs it.
	 */
	public DeviceLocationUpdate(Collection<Node> nodes) {
		nodeIds = new int[nodes.size()];
		int i = 0;
		for (Node node : nodes) {
			nodeIds[i++] = node.id;
		}		
	}
	
	public final void beforeEvent(NodeTree tree) {
		Set<PlaceableNode> detach = new HashSet<PlaceableNode>();
		
		// A deviceId of 0 means no device is pinned.
		if (deviceId != 0) {
			Device device = (Device) tree.getNode(deviceId);
			
			device.getEarthPos().lat = latitude;
			device.getEarthPos().lon = longitude;
			device.setDeviceDefinedPosition(true);
			
			detach.add(device);
		}
		
		for (int nodeId : nodeIds) {
			PlaceableNode node = (PlaceableNode) tree.getNode(nodeId);
			
			detach.add (node);
			
			// Positions not defined by the device are reset and lose the user flag. Device-defined
			// positions keep their coordinates; only a user override is undone, and devices get
			// their heartbeat GPS restored.
			if (!node.isDeviceDefinedPosition()) {
				node.getEarthPos().reset();
				
				node.setUserDefinedPosition(false);
				
				detach.add(node);
			} else {
				if (node.isUserDefinedPosition()) {
					node.setUserDefinedPosition(false);
					detach.add(node);
					
					if (node instanceof Device) {
						Device device = (Device) node;
						String key = device.id + "";

						// On the server the coordinates come from the device and are recorded; on
						// any other tree they come from the recorded maps, so a replay uses the
						// server's values.
						if (tree instanceof AirControlServer) {
							DeviceStateUpdater.updateGps(device, device.lastHeartbeatLat, device.lastHeartbeatLon,
									false);
							
							lastHeartbeatLats.put(key, device.lastHeartbeatLat);
							lastHeartbeatLons.put(key, device.lastHeartbeatLon);
						} else {
							DeviceStateUpdater.updateGps(device, lastHeartbeatLats.get(key), lastHeartbeatLons.get(key),
									false);
						}
					}
				}
			}
		}
		
		// Requires the tree to be an AbstractServerModel. The set holds each node once, even
		// though nodes are added to it repeatedly.
		NodeLayout2.layoutTree(((AbstractServerModel) tree).getTopologyRoot(), detach);
		
		for (PlaceableNode n : detach) {
			tree.updateNode(n);
		}
	}

	/**
	 * Field tags 1 to 7 must match those read in loadFromBinary.
	 */
	public void saveAsBinary(BinarySerializer stream) {
		stream.writeObject(nodeIds, 1);
		stream.writeInt(flags, 2);
		stream.writeInt(deviceId, 3);
		stream.writeFloat(latitude, 4);
		stream.writeFloat(longitude, 5);
		stream.writeObject(lastHeartbeatLats, 6);
		stream.writeObject(lastHeartbeatLons, 7);
	}

	public void loadFromBinary(BinarySerializer stream) {
		nodeIds = (int[]) stream.readObject(1, null);
		flags = stream.readInt(2);
		deviceId = stream.readInt(3);
		latitude = stream.readFloat(4);
		longitude = stream.readFloat(5);
		lastHeartbeatLats = (Map<String, String>) stream.readObject(6, null);
		lastHeartbeatLons = (Map<String, String>) stream.readObject(7, null);
	}
}
