package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;

/**
 * An attribute under the AttributesGroup.
 */
public class Attribute extends Node {
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
