package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

/**
 * A device class under the ClassesGroup.
 */
public class DevClass extends GroupNodeBase {
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
