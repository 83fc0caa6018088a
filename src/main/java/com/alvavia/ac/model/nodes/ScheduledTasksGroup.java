/*
 * A group labelled "Scheduled" that holds tasks, accepting only TaskBase nodes and folders as
 * children, with an icon chosen by the debug flag.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class ScheduledTasksGroup extends GroupNodeBase {
    public ScheduledTasksGroup() {
        groupName = "Scheduled";
    }

    /**
     * A TaskBase subclass passes the instanceof check; anything else returns false.
     */
    @Override public boolean canAddChild(Node node) {
        if(node instanceof TaskBase || node instanceof FolderNode)
            return true;
        return false;
    }

    @Override public String getPropertyIcon(String property) {
        if(Widget.debugEnabled)
            return "artwork/ubntnew_folder-task_shedule.png";
        return "artwork/folder.png";
    }

    @Override public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
