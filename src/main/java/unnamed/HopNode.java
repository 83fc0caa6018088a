/*
 * Tree node for one hop of a route, keyed by IP, that can also carry the device placed there, a
 * hardware item and an upper device filled in during topology building; addChild links both
 * directions, so parent and children stay consistent.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.ArrayList;
import java.util.List;

public final class HopNode {

	public String ip;

	public Device device;

	public HardwareItem hardwareItem;

	public HopNode parent;
	
	/**
	 * Set by markUplinks; when present, attachNodes uses it as the parent instead of walking up
	 * the hop ancestry.
	 */
	public Device upperDevice;
	
	public List<HopNode> children = new ArrayList<HopNode>();

	public HopNode() {
	}
	
	public final boolean matchesIp(String ip2) {
		// Needs ip to be set; the no-argument constructor leaves it null.
		return ip.equals (ip2);
	}
	
	public final HopNode addChild(HopNode hopNode) {
		children.add (hopNode);
		hopNode.parent = this;
		return hopNode;
	}

	public final boolean isRoot() {
		return parent == null;
	}

	public HopNode(Device d) {
		device = d;
		ip = d.getIp ();
	}

	public HopNode(String ip2) {
		ip = ip2;
	}

	@Override
	public final String toString() {
		return "Hop [" + (device != null ? "(" + device.getHostname() + ")" : "") + " ip=" + ip + ", device=" + device + "]";
	}
}
