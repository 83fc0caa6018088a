/*
 * Node subclass that adds the id of a referenced node, writes and reads it under tag 10 after
 * Node's own fields, and dispatches visitors to the overload for its own type.
 */
package com.alvavia.lib.tree;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;
import unnamed.NodeVisitor;

public abstract class ReferenceBase extends Node
{
    /**
     * Tag 10 stays clear of Node's tags 1 to 3.
     */
    private static final int FIELD_refNodeId = 10;
    @Expose
    protected int refNodeId;


    @Override
    public void saveAsBinary(BinarySerializer bs)
    {
        super.saveAsBinary(bs);

        bs.writeInt(refNodeId, FIELD_refNodeId);
    }


    @Override
    public void loadFromBinary(BinarySerializer bs)
    {
        super.loadFromBinary(bs);

        refNodeId = bs.readInt(FIELD_refNodeId);
    }

    @Override
    public void accept(NodeVisitor visitor)
    {
        visitor.visit(this);
    }
}
