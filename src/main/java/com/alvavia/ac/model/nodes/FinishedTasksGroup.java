/*
 * Fixed group named "Finished" whose icon is a done-task folder when Widget.debugEnabled is set
 * and a plain folder otherwise.
 */
package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class FinishedTasksGroup extends GroupNodeBase {

	public FinishedTasksGroup() {
		groupName = "Finished";
	}

	@Override
	public String getPropertyIcon(String propName) {
		if (Widget.debugEnabled) {
			return "artwork/ubntnew_folder-task_done.png";
		}
		return "artwork/folder.png";
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

}
