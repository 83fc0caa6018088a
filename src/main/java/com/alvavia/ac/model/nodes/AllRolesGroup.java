/*
 * Folder node named "User Roles" that accepts only roles and folders as children and picks its
 * icon by the debug flag.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class AllRolesGroup
extends GroupNodeBase {
    public AllRolesGroup() {
        this.groupName = "User Roles";
    }

    @Override
    public String getPropertyIcon(String propertyName) {
        if (Widget.debugEnabled) {
            return "artwork/ubntnew_icon_folder.png";
        }
        return "artwork/folder.png";
    }

    @Override
    public boolean canAddChild(Node node) {
        // Accepts Role and FolderNode instances, including subclasses through instanceof; any
        // other node is refused.
        if (node instanceof Role || node instanceof FolderNode) {
            return true;
        }
        return false;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
