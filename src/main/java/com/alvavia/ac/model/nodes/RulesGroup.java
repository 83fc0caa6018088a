/*
 * A tree group labelled "Rules" that accepts only Rule and FolderNode children and picks a folder
 * icon by the debug flag.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class RulesGroup extends GroupNodeBase {
    public RulesGroup() {
        groupName = "Rules";
    }

    @Override public String getPropertyIcon(String property) {
        if(Widget.debugEnabled)
            return "artwork/ubntnew_icon_folder.png";
        return "artwork/folder.png";
    }

    /**
     * Any other node type is refused, so tasks or devices cannot be dropped into this group.
     */
    @Override public boolean canAddChild(Node node) {
        if(node instanceof Rule || node instanceof FolderNode)
            return true;
        return false;
    }

    @Override public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
