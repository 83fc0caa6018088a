package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

/**
 * Holds the devices found under a topology node that have no place of their own yet.
 */
public class UnplacedDevicesFolder extends PlaceableNode {
	@Override
	public String getNodeName() {
		return "Unplaced Devices";
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
