/*
 * Checks whether a node lies in the branch below a stored root node. Only branchId is saved, under
 * tag 1, and bind resolves branchNode from the bound model. After loading, bind must therefore run
 * before evaluate.
 */
package com.alvavia.ac.model.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.expressions.Expression;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;

public class TopologyRelationExpression
extends Expression {
    @Expose
    public int branchId;
    public PlaceableNode branchNode;
    private AbstractServerModel model;

    public TopologyRelationExpression() {
    }

    public TopologyRelationExpression(Device topologyRoot) {
        if (topologyRoot != null) {
            this.branchNode = topologyRoot;
            this.branchId = topologyRoot.id;
        }
    }

    @Override
    public void saveAsBinary(BinarySerializer s) {
        s.writeInt(this.branchId, 1);
    }

    @Override
    public void loadFromBinary(BinarySerializer s) {
        this.branchId = s.readInt(1);
    }

    @Override
    public final boolean evaluate(Object target) {
        PlaceableNode child = (PlaceableNode)target;
        // Walks up the parent chain, comparing by reference, until the branch node is found; the
        // target itself counts as inside its own branch. Reaching a group root, or a parent that
        // is not a PlaceableNode, ends the walk with false.
        while (child != this.branchNode) {
            if (child.isGroupRoot()) {
                return false;
            }
            if (!(child.parent instanceof PlaceableNode)) {
                return false;
            }
            child = (PlaceableNode)child.parent;
        }
        return true;
    }

    @Override
    public final void bind(Object bindTarget) {
        this.model = (AbstractServerModel)bindTarget;
        this.branchNode = (PlaceableNode)this.model.getNode(this.branchId);
    }
}
