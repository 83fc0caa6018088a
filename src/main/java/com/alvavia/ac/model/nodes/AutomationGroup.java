/*
 * Folder node labelled "Automation" that switches to the alternate folder artwork when
 * Widget.debugEnabled is set and dispatches itself to NodeVisitor.visit.
 */
package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class AutomationGroup
extends GroupNodeBase {
    public AutomationGroup() {
        this.groupName = "Automation";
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
