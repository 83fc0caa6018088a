/*
 * Folder node for alerts; its label shows a count and its icon follows the debug flag.
 */
package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class AlertsGroup
extends GroupNodeBase {
    public AlertsGroup() {
        this.groupName = "Alerts";
    }

    @Override
    public String getNodeName() {
        // Counts the children of its first child, not its own children. With no children the label
        // reads "Alerts (0)", and a first child holding five nodes gives "Alerts (5)".
        return this.groupName + " (" + (this.children != null && this.children.size() > 0 ? this.children.get(0).getChildren().size() : 0) + ")";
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
