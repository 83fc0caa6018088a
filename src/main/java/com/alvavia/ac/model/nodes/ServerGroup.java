/*
 * A group named "Other Resources" through the GroupNodeBase constructor, which treats every child
 * as visible and picks a folder icon by the debug flag.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import java.util.List;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class ServerGroup extends GroupNodeBase {
    public ServerGroup() {
        super("Other Resources");
    }

    @Override public String getPropertyIcon(String property) {
        if(Widget.debugEnabled)
            return "artwork/ubntnew_icon_folder.png";
        return "artwork/folder.png";
    }

    /**
     * Returns the children field itself, cast through a raw List to the caller's type, so no child
     * is filtered out and the cast is unchecked.
     */
    @Override public <T extends Node> List<T> getVisibleChildren() {
        return (List<T>)(List)children;
    }

    @Override public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
