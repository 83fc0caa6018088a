package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;
import com.alvavia.lib.tree.ReferenceBase;

import unnamed.NodeVisitor;

/**
 * A device shown inside a devices group or one of its subdivisions; the name carries the
 * subdivision prefix, everything else comes from the device.
 */
public class DivDevReference extends ReferenceBase {
	public Device refDevice;
	private String prefix;

	public DivDevReference(Device device, String prefix) {
		this.refDevice = device;
		this.prefix = prefix;
		this.refNodeId = device.id;
	}

	/**
	 * The devices group this reference was built for, above any subdivisions.
	 */
	public final GroupNodeBase getGroup() {
		Node p = parent;
		while (p instanceof SubdivisionNode) {
			p = p.parent;
		}
		return (GroupNodeBase) p;
	}

	@Override
	public String getNodeName() {
		return prefix + refDevice.getNodeName();
	}

	@Override
	public Object getProperty(String name) {
		if (name.equals("nodeName")) {
			return getNodeName();
		}
		return refDevice.getProperty(name);
	}

	@Override
	public String getPropertyIcon(String name) {
		return refDevice.getPropertyIcon(name);
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
