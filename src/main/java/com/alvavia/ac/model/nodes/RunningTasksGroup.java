/*
 * A group node labelled "Running" that adds no child rules of its own and only picks its icon from
 * Widget.debugEnabled and dispatches visitors to itself.
 */
package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class RunningTasksGroup extends GroupNodeBase {
    public RunningTasksGroup() {
        groupName = "Running";
    }

    @Override public String getPropertyIcon(String property) {
        if(Widget.debugEnabled)
            return "artwork/ubntnew_folder-task_play.png";
        return "artwork/folder.png";
    }

    @Override public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
