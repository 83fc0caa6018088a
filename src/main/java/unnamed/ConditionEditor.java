/*
 * Builds condition expression trees. newNodeFor picks an editor node for each expression type, and
 * attachContent adds buttons whose listeners call the add methods. Each add method goes through
 * replaceExpression, which swaps the selected leaf for a fresh expression after an optional
 * validator check and then invalidates the root so the tree redraws.
 */
package unnamed;

import com.alvavia.ac.model.expressions.GroupMembershipExpression;
import com.alvavia.ac.model.expressions.NodePropValueExpression;
import com.alvavia.ac.model.expressions.StatusChangeExpression;
import com.alvavia.ac.model.expressions.TimeIntervalExpression;
import com.alvavia.ac.model.expressions.TopologyRelationExpression;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.PropValueExpression;

import java.util.Iterator;

public final class ConditionEditor extends ExpressionBuilder {

    /**
     * Read only in attachContent, so they must be set before it runs to change which buttons
     * appear.
     */
    public boolean deviceStatusEnabled =  true;
    public boolean timeOfDayEnabled =  true;
    public boolean groupMembershipEnabled =  true;

    @Override
    public final ExpressionNode newNodeFor(Expression expression) {
        // A null expression is only logged; every instanceof test below is false for null, so it
        // reaches the base builder.
        if(expression==null) {
            log("oooops");
        }
        // Tests run in this order and the first match wins; any other type is left to the base
        // builder.
        if (expression instanceof PropValueExpression) {
            return new PropValueEditor();
        }
        if (expression instanceof TopologyRelationExpression) {
            return new TopologyRelationEditor();
        }
        if (expression instanceof GroupMembershipExpression) {
            return new GroupMembershipEditor();
        }
        if (expression instanceof StatusChangeExpression) {
            return new StatusChangeExpressionEditor();
        }
        if (expression instanceof TimeIntervalExpression) {
            return new TimeOfDayEditor();
        }
        return super.newNodeFor(expression);
    }

    /**
     * True when any current node is a status-change editor, found by scanning nodes in order.
     */
    public final boolean hasStatusChange() {
        for (Iterator i = nodes.iterator(); i.hasNext(); ) {
            ExpressionNode node;
            if ((node = (ExpressionNode) i.next()) instanceof StatusChangeExpressionEditor)
                return true;
        }
        return false;
    }

    @Override
    public final void attachContent(Container2 container) {
        // The topology button is always added, unlike the three flag-controlled ones below.
        container.add(new Button2("Topology Relation").withChangeListener(new TopologyRelationListener(this)));
        if (deviceStatusEnabled) {
            container.add(new Button2("Device Status Change").withChangeListener(new StatusChangeListener(this)));
        }
        if (timeOfDayEnabled) {
            container.add(new Button2("Time of Day").withChangeListener(new TimeOfDayListener(this)));
        }
        if (groupMembershipEnabled) {
            container.add(new Button2("Device Group Membership").withChangeListener(new GroupMembershipListener(this)));
        }
    }

    /**
     * Only a leaf selection is replaced, and only when the validator is absent or passes. The root
     * is invalidated on every path, including a failed check. For example, type "time-interval"
     * gives a message ending in "device time-interval expression".
     */
    private void replaceExpression(Expression expression, String type, ExpressionValidator validator) {
        if (getSelected().isLeaf()) {
            if (validator == null || validator.validate()) {
                replaceNode(getSelected(), expression);
            }
        } else {
            String message = "Please, select <property ~ value> expression to replace it with device " +
                    type + " expression";
            Dialog.showMessageWithCallback(message, "Error", this, null);
        }
        getRoot().invalidate();
    }

    public final void addTimeInterval() {
        replaceExpression(new TimeIntervalExpression(), "time-interval", null);
    }

    public final void addStatusChange() {
        replaceExpression(new StatusChangeExpression(), "status-change", null);
    }

    public final void addTopologyRelation() {
        MainController.getCurrentClient();
        replaceExpression(new TopologyRelationExpression(null),
                "topology-relation", new TopologyRootValidator(this));
    }

    public final void addGroupMembership() {
        replaceExpression(new GroupMembershipExpression(null),
                "group-membership", new GroupMembershipValidator(this));
    }

    @Override
    public final PropValueExpression defaultExpression() {
		final NodePropValueExpression expression = new NodePropValueExpression();
		expression.propName = DeviceMetaFields.hostname.name;
		expression.opCode = "=";
		expression.valueStr = "''";
		return expression;
    }
}
