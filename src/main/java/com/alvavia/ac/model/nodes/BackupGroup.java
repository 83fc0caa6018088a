/*
 * Folder node for backups, labelled "Backups" unless the constructor is given another name, with
 * an icon chosen by the debug flag.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class BackupGroup
extends GroupNodeBase {
    public BackupGroup() {
        this.groupName = "Backups";
    }

    public BackupGroup(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public boolean canAddChild(Node node) {
        // Only FolderNode and Firmware instances, or their subclasses, are accepted; every other
        // node type is refused.
        if (node instanceof FolderNode || node instanceof Firmware) {
            return true;
        }
        return false;
    }

    @Override
    public String getPropertyIcon(String propertyName) {
        if (Widget.debugEnabled) {
            return "artwork/ubntnew_icon_folder.png";
        }
        return "artwork/folder.png";
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
