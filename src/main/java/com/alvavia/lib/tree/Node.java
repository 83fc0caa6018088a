/*
 * Base tree node that holds an id, a parent link kept in step with parentId, and a list of
 * children. It offers searches and collection by class over the subtree, a text dump, and binary
 * serialization of three int fields, which copyFromNode and Clone also use. Permissions,
 * properties, visibility and lifecycle hooks return fixed defaults or do nothing here, and
 * subclasses override them. Childless nodes share one static empty list until their first addAt.
 */
package com.alvavia.lib.tree;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.Loggers;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.PropertyDescriptor;
import unnamed.PropertySource;

public class Node
        implements BinarySerializable, PropertySource
{
    public static final int PERM_TYPE_ADD = 1;
    public static final int PERM_TYPE_EDIT = 2;
    public static final int PERM_TYPE_REMOVE = 3;
    public static final int PERM_TYPE_VIEW = 4;
    /**
     * Tags that key each value in BinarySerializer; subclasses add their own tags, as
     * ReferenceBase does with 10.
     */
    private static final int FIELD_id = 1;
    private static final int FIELD_parentId = 2;
    private static final int FIELD_orderNo = 3;

    /**
     * Shared by every node without children. Code must not add to it directly, since all such
     * nodes see the same list; addAt swaps in a private list first.
     */
    public static final List<Node> EMPTY_LIST = new ArrayList<Node>();
    public int id;
    /**
     * Holds EMPTY_LIST until the first addAt, and clearChildrenList puts it back.
     */
    public List<Node> children = EMPTY_LIST;
    public Node parent;

    /**
     * Zero means no parent; setParent and addAt keep it equal to the parent's id.
     */
    @Expose
    public int parentId;


    @Deprecated
    @Expose
    public int orderNo;

    public boolean isVisible()
    {
        return true;
    }

    public boolean isDevice()
    {
        return false;
    }

    public void initDefaults()
    {
    }

    public void initializeExternalReferences(NodeTree tree)
    {
    }

    public void deinitializeExternalReferences(NodeTree tree)
    {
    }


    public List<Node> getAsList()
    {
        List<Node> list = new ArrayList<Node>();
        list.add(this);
        return list;
    }


    /**
     * An id of 0 marks a node that has not been given an id yet.
     */
    public boolean isSaved()
    {
        return id != 0;
    }

    public boolean isGroupRoot()
    {
        return false;
    }


    /**
     * Writes the given node through its saveAsBinary and reads the result into this node, so only
     * the values both classes serialize are copied. Node's own values are id, parentId and
     * orderNo, not children or parent.
     */
    public void copyFromNode(Node node)
    {
        BinarySerializer bs = new BinarySerializer();
        bs.writeObject(node, 0);
        bs.readObject(0, this);
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setParentId(int parentId)
    {
        this.parentId = parentId;
    }


    /**
     * A null parent resets parentId to 0. This does not touch either node's children list.
     */
    public void setParent(Node newParent)
    {
        this.parent = newParent;
        this.parentId = newParent != null ? newParent.id : 0;
    }

    public boolean canAddChild(Node node)
    {
        return false;
    }

    public boolean isEditable()
    {
        return false;
    }

    public boolean canBeRemoved(NodeTree tree)
    {
        return false;
    }


    public boolean hasPermission(int permissionType, NodeTree tree)
    {
        return true;
    }


    public String canRemoveNow(NodeTree tree)
    {
        return null;
    }

    /**
     * Checks this node, then every direct child, and only then recurses into each child in turn. A
     * match one level down therefore wins over any deeper one, but a depth-three match under the
     * first child still beats a depth-two match under the second. The check uses isInstance, so
     * subclasses match, and the method returns null when nothing matches.
     */
    public <T extends Node> T findNodeByClass(Class nodeClass)
    {
        if (nodeClass.isInstance(this))
        {
            return (T) this;
        }

        for (Iterator iterator = children.iterator(); iterator.hasNext(); )
        {
            Node child = (Node) iterator.next();

            if (nodeClass.isInstance(child))
            {
                return (T) child;
            }
        }

        for (Iterator iterator = children.iterator(); iterator.hasNext(); )
        {
            Node child = (Node) iterator.next();

            T node = child.findNodeByClass(nodeClass);

            if (node != null)
            {
                return node;
            }
        }

        return null;
    }

    /**
     * Walks up from this node itself through the parent links and returns the first instance of
     * the class, or null.
     */
    public <T extends Node> T findParentByClass(Class nodeClass)
    {
        for (Node node = this; node != null; node = node.parent)
        {
            if (nodeClass.isInstance(node))
            {
                return (T) node;
            }
        }

        return null;
    }

    public <T> List<T> collectNodesByClass(Class nodeClass)
    {
        List<T> results = new ArrayList<T>();
        doCollectNodesByClass(nodeClass, results);
        return results;
    }

    /**
     * Adds the given node and then its descendants in pre-order; it works on the argument, not on
     * this node.
     */
    public void collectBranchNode(Node node, List<Node> nodeList)
    {
        nodeList.add(node);

        for (int i = 0; i < node.children.size(); ++i)
        {
            collectBranchNode(node.children.get(i), nodeList);
        }
    }

    public List<Node> collectNodesByClassToNodeList(Class nodeClass)
    {
        List<Node> results = new ArrayList<Node>();
        doCollectNodesByClass(nodeClass, results);
        return results;
    }

    public int countChildren()
    {
        return children.size();
    }


    /**
     * Pre-order walk: this node is added before its children, and each child before its own
     * children.
     */
    public void doCollectNodesByClass(Class nodeClass, List resultNodeList)
    {
        if (nodeClass.isInstance(this))
        {
            resultNodeList.add(this);
        }

        for (Iterator iterator = children.iterator(); iterator.hasNext(); )
        {
            Node child = (Node) iterator.next();

            child.doCollectNodesByClass(nodeClass, resultNodeList);
        }

    }

    // deep clone through binary serialization
    public Node Clone(boolean detached)
    {
        BinarySerializer bs = new BinarySerializer();

        bs.writeObject(this, 0);
        return (Node) bs.readObject(0, null);
    }

    /**
     * Reads the same tags that saveAsBinary writes; subclasses call this first and then read their
     * own tags.
     */
    @Override
    public void loadFromBinary(BinarySerializer bs)
    {
        id = bs.readInt(FIELD_id);
        parentId = bs.readInt(FIELD_parentId);
        orderNo = bs.readInt(FIELD_orderNo);
    }

    @Override
    public void saveAsBinary(BinarySerializer bs)
    {
        bs.writeInt(id, FIELD_id);
        bs.writeInt(parentId, FIELD_parentId);
        bs.writeInt(orderNo, FIELD_orderNo);
    }

    @Override
    public Comparator createComparator(String propertyName)
    {
        return null;
    }

    public String getNodeName()
    {
        return "";
    }

    public String getGenericNodeName()
    {
        return "unknown";
    }

    public void setNodeName(String name)
    {
    }

    public boolean hasChildren()
    {
        return children.size() != 0;
    }

    /**
     * Unlike findParentByClass this compares exact classes, so a subclass does not match; the
     * search also starts at this node.
     */
    public boolean hasParentOfClass(Class nodeClass)
    {
        for (Node node = this; node != null; node = node.parent)
        {
            if (node.getClass().equals(nodeClass))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString()
    {
        return "[" + getClass().getSimpleName() + ": " + getNodeName() + ", id: " + id + "]";
    }

    public <T extends Node> T add(T childNode)
    {
        return (T) addAt(childNode, -1);
    }

    /**
     * A position of -1 appends, and any other value goes to List.add(index), which throws outside
     * 0 to size. The child's parentId is copied from this node's id, so it is 0 while this node is
     * unsaved. The child is not removed from any earlier parent's list.
     */
    public Node addAt(Node childNode, int position)
    {
        if (children == EMPTY_LIST)
        {
            children = new ArrayList<Node>();
        }

        Node node = childNode;

        node.parent = this;

        if (position == -1)
        {
            children.add(node);
        }
        else
        {
            children.add(position, node);
        }

        node.setParentId(id);

        return node;
    }

    /**
     * The former children keep their parent and parentId.
     */
    public void clearChildrenList()
    {
        children = EMPTY_LIST;
    }

    // CAREFUL
    // This function just removes the reference from parents tree.
    // It does not delete possible references from somewhere ELSE to it.
    public Node remove(Node node)
    {
        // The removed node keeps its parent and parentId, and the same node is returned whether or
        // not it was found.
        int cIndex = children.indexOf(node);

        if (cIndex == -1)
        {
            return node;
        }

        children.remove(cIndex);
        // node is not deleted here
        return node;
    }

    /**
     * Returns the live list through an unchecked cast; getCopiedListOfChildren gives a snapshot
     * instead.
     */
    public <T extends Node> List<T> getChildren()
    {
        return (List<T>) children;
    }

    public <T extends Node> List<T> getVisibleChildren()
    {
        return (List<T>) children;
    }

    public void addVisibleChild(Node node)
    {
    }

    public void clearVisibleChildren()
    {
    }

    public <T extends Node> List<T> getCopiedListOfChildren()
    {
        List<T> resultList = new ArrayList<T>();
        resultList.addAll((List<T>) children);
        return resultList;
    }

    public Node getParent()
    {
        return parent;
    }

    public String dump()
    {
        StringBuilder resultStringBuilder = new StringBuilder();
        dump(resultStringBuilder, "");
        return resultStringBuilder.toString();
    }

    /**
     * Each node starts on a new line, and each level adds four spaces of indent, so a root with
     * one child yields "\n[Root...]\n    [Child...]".
     */
    public void dump(StringBuilder stringBuilder, String indent)
    {
        stringBuilder.append("\n").append(indent).append(toString());

        indent = indent + "    ";

        for (Iterator iterator = children.iterator(); iterator.hasNext(); )
        {
            Node child = (Node) iterator.next();

            child.dump(stringBuilder, indent);
        }

    }

    /**
     * Only "nodeName" is answered here; every other name gives null.
     */
    @Override
    public Object getProperty(String name)
    {
        if (name.equals("nodeName"))
        {
            return getNodeName();
        }

        return null;
    }

    /**
     * A null property becomes an empty string.
     */
    @Override
    public String getPropertyAsText(String name)
    {
        Object property = getProperty(name);

        return property != null ? property.toString() : "";
    }

    @Override
    public String getPropertyIcon(String name)
    {
        return null;
    }

    @Override
    public void setProperty(String name, Object value)
    {
    }

    @Override
    public boolean hasProperty(String name)
    {
        return true;
    }

    @Override
    public PropertyDescriptor getDescriptor(String propertyName)
    {
        return null;
    }

    /**
     * Nulls sort first and two nulls are equal, so (null, "a") gives -1 and ("a", null) gives 1;
     * otherwise case is ignored.
     */
    public static int nullSafeCompareStringsNoCase(String left, String right)
    {
        if (left == null)
        {
            if (right == null)
            {
                return 0;
            }

            return -1;
        }

        if (right == null)
        {
            return 1;
        }

        return left.compareToIgnoreCase(right);

    }

    public void dbg(String string)
    {
        Loggers.libraryLog.debug(string);
    }


    public void error(String string, Throwable throwable)
    {
        Loggers.libraryLog.error(string);
    }


    public void processBeforeSave()
    {
    }


    public void processAfterLoad()
    {
    }

    /**
     * Subclasses override this so that the overload for their own type is picked, as ReferenceBase
     * does.
     */
    public void accept(NodeVisitor visitor)
    {
        visitor.visit(this);
    }
}
