/*
 * Edits a group-membership condition as a leaf node. buildView first tries to bind an unset group
 * through the current client. When the node is selected it then shows a combo box of groups with
 * inclusion type 2; otherwise it shows a button labelled with the group name.
 * GroupSelectionListener writes combo choices back into expression, and isComplete rejects an
 * expression with no group.
 */
package unnamed;

import com.alvavia.ac.model.expressions.GroupMembershipExpression;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GroupMembershipEditor extends ExpressionNode {
    protected GroupMembershipExpression expression;

    ComboBox groupSelector;

    @Override
    public final void setExpression(Expression expression) {
        // Any other Expression subtype throws ClassCastException here.
        this.expression = (GroupMembershipExpression) expression;
    }

    @Override
    public final boolean isComplete() {
        // Also shows an error dialog, so a failed completeness check gives the user feedback.
        if (expression.devicesGroup == null) {
            Dialog.showMessageWithCallback("Please select device group for MEMBER_OF_DEVICE_GROUP expression",
                    "Error", this, null);
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {

    }

    @Override
    public final Expression getExpression() {
        return expression;
    }

    @Override
    public final boolean isLeaf() {
        return true;
    }

    @Override
    public final void buildView() {
        disposeChildren();
        
        setLayout(new Border2(2, 2));

        DevicesGroup group;

        // bind may fill devicesGroup, so the next line reads the field again rather than reusing
        // group.
        if ((group = expression.devicesGroup) == null) {
            expression.bind(MainController.getCurrentClient());
        }

        String title = (group = expression.devicesGroup) != null ? group.getName() : "NOT SELECTED";
        if (selected) {
            DevicesGroup selector;
            ComboBox comboBox = new ComboBox();
            List groups = MainController.getCurrentClient().getRoot().collectNodesByClassToNodeList(DevicesGroup.class);
            List manualGroups = new ArrayList();
            for (Iterator i = groups.iterator(); i.hasNext(); ) {
                Node node;
                // only groups with manual device inclusion can be chosen
                if ((selector = (DevicesGroup) (node = (Node) i.next())).inclusionType == 2)
                    manualGroups.add(selector);
            }
            // With no eligible groups the combo box stays empty and groupId is left as it is.
            if (manualGroups.size() > 0) {
                int i = 0;
                boolean groupFound = false;
                String[] labels = new String[manualGroups.size()];
                Object[] values = new Object[manualGroups.size()];
                for (Iterator iterator = manualGroups.iterator(); iterator.hasNext();) {
                    selector = (DevicesGroup) iterator.next();
                    labels[i] = selector.getName();
                    values[i] = selector.getId();
                    // Example: groups A (id 4) and C (id 9) are listed and groupId is 7, so
                    // nothing matches and A is assigned below before selecting by groupId.
                    if (expression.groupId == selector.getId()) {
                        groupFound = true;
                    }
                    i++;
                }
                comboBox.setItems(labels, values);
                if (!groupFound) {
                    expression.setDevicesGroup((DevicesGroup) manualGroups.get(0));
                }
                comboBox.selectByValue(expression.groupId);
            }
            // Kept in a field so GroupSelectionListener can read the chosen id.
            groupSelector = comboBox;

            groupSelector.addChangeListener(new GroupSelectionListener(this));

            // The label's font size follows the node's depth.
            add(new TextBlock("MEMBER_OF_DEVICE_GROUP").setFontSize(depth));

            add(groupSelector);
        } else {
            // The button is disabled while locked; when it is enabled, clicking it calls activate2
            // through ValidationFailListener.
            add(new Button3("MEMBER_OF_DEVICE_GROUP: " + title, new ValidationFailListener(this)).setDisabled(locked));
        }
    }

	@Override
	protected final void renderFrame(Canvas canvas) {}

	@Override
	public final void buildExpression() {}

}
