package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;
import com.google.gson.annotations.Expose;

import unnamed.NodeVisitor;

/**
 * A named container node; the name is shown as the node name and is not written by this class,
 * subclasses that let the user rename them store groupName themselves.
 */
public abstract class GroupNodeBase extends Node {
	@Expose
	public String groupName;

	public GroupNodeBase() {
	}

	public GroupNodeBase(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return groupName;
	}

	/**
	 * Groups are matched across trees by their node id.
	 */
	public Integer getKey() {
		return id;
	}

	@Override
	public String getNodeName() {
		return groupName;
	}

	@Override
	public void setNodeName(String name) {
		groupName = name;
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
