package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

/**
 * Subdivision of a devices group holding the devices that share one ESSID.
 */
public class ApDiv extends SubdivisionNode {
	String essid;

	@Override
	public final String getSubdivisionKey() {
		return essid;
	}

	@Override
	public String getNodeName() {
		return essid + " (" + numChildren + ")";
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
