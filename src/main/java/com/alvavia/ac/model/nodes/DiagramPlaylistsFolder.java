/*
 * Fixed-name folder node whose visible children are its whole child list, cast and returned
 * unfiltered; its icon depends on Widget.debugEnabled.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import java.util.List;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class DiagramPlaylistsFolder extends GroupNodeBase {

	public DiagramPlaylistsFolder() {
		super("Diagram View Tracking Paths");
	}

	@Override
	public String getPropertyIcon(String propName) {
		if (Widget.debugEnabled) {
			return "artwork/ubntnew_icon_folder.png";
		}
		return "artwork/folder.png";
	}

	@Override
	public <T extends Node> List<T> getVisibleChildren() {
		return (List<T>) (List) children;
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);		
	}
}
