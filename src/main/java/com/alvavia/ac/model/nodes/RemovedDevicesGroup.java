package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

public class RemovedDevicesGroup extends GroupNodeBase {
	public RemovedDevicesGroup() {
		super("Removed Devices");
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
