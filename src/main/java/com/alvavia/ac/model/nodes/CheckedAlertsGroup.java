/*
 * Folder node labelled "Checked Alerts" that shows its number of children and picks its icon by
 * the debug flag.
 */
package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class CheckedAlertsGroup
extends GroupNodeBase {
    public CheckedAlertsGroup() {
        this.groupName = "Checked Alerts";
    }

    @Override
    public String getNodeName() {
        // Counts direct children, unlike AlertsGroup, so three children give "Checked Alerts (3)";
        // children must not be null here.
        return this.groupName + " (" + this.children.size() + ")";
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
