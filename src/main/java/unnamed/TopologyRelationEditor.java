package unnamed;

import com.alvavia.ac.model.expressions.TopologyRelationExpression;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.tree.Node;

import java.util.List;

/**
 * Editor node for an IN_TOPOLOGY_BRANCH condition; a leaf whose only choice is the device the
 * branch starts at.
 */
public final class TopologyRelationEditor extends ExpressionNode implements ActionListener2 {
    private TopologyRelationExpression expression;
    private ComboBox branchSelector;

    @Override
    public final void setExpression(Expression expression) {
        this.expression = (TopologyRelationExpression) expression;
    }

    @Override
    public final boolean isComplete() {
        if (expression.branchNode == null) {
            Dialog.showMessageWithCallback("Please select branch root device for IN_TOPOLOGY_BRANCH expression", "Error", this, null);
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
        if (expression.branchNode == null) {
            expression.bind(MainController.getCurrentClient());
        }
        String text = "IN_TOPOLOGY_BRANCH";
        if (selected) {
            List<Node> devices = MainController.getCurrentClient().getRoot().collectNodesByClassToNodeList(Device.class);
            String[] labels = new String[devices.size()];
            Object[] values = new Object[devices.size()];
            for (int i = 0; i != devices.size(); i++) {
                labels[i] = devices.get(i).getNodeName();
                values[i] = Integer.valueOf(devices.get(i).id);
            }
            branchSelector = new ComboBox(labels, values);
            // With no branch yet, the first device is taken so the expression and combo agree.
            if (expression.branchNode == null && devices.size() > 0) {
                setBranch((PlaceableNode) devices.get(0));
            }
            branchSelector.selectByValue(Integer.valueOf(expression.branchId));
            branchSelector.addChangeListener(this);
            add(new TextBlock(text).setFontSize(depth));
            add(branchSelector);
        } else {
            String title = expression.branchNode != null ? expression.branchNode.getNodeName() : "NOT SELECTED";
            add(new Button3(text + ": " + title, new ValidationFailListener(this)).setDisabled(locked));
        }
    }

    private void setBranch(PlaceableNode node) {
        expression.branchNode = node;
        expression.branchId = node.id;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        setBranch((PlaceableNode) MainController.getCurrentClient().getNode(branchSelector.getSelectedInteger().intValue()));
    }

    @Override
    protected final void renderFrame(Canvas canvas) {}

    @Override
    public final void buildExpression() {}
}
