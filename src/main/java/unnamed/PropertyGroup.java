package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups tree listeners so one event reaches them as a unit: beforeEvent runs every child's before
 * phase, dispatches a GroupEventNotifier for this group to the tree's local listeners, then runs
 * every child's after phase. The children are serialized as one byte block, cached until addChild
 * changes the list.
 */
public class PropertyGroup extends TreeListener
{

	/**
	 * Public and mutable, but only addChild clears cachedBytes, so edits made straight to this
	 * list keep the previous cached bytes.
	 */
	public List<TreeListener> children;
	private byte cachedBytes[];

	public PropertyGroup()
	{
		children = new ArrayList<>();
	}

	public PropertyGroup(TreeListener treelistener)
	{
		children = new ArrayList<>();
		children.add(treelistener);
	}

	public final void addChild(TreeListener treelistener)
	{
		children.add(treelistener);
		cachedBytes = null;
	}

	@Override
	public final void beforeEvent(NodeTree nodetree)
	{
		// All children get beforeEvent first, then local listeners get each child, then all
		// children get afterEvent; the order matters.
		Iterator iterator = children.iterator();
		do
		{
			if(!iterator.hasNext())
				break;
			TreeListener treelistener;
			(treelistener = (TreeListener)iterator.next()).beforeEvent(nodetree);
		} while(true);
		nodetree.dispatchLocal(new GroupEventNotifier(this));
		iterator = children.iterator();
		do
		{
			if(!iterator.hasNext())
				break;
			TreeListener treelistener1;
			(treelistener1 = (TreeListener)iterator.next()).afterEvent(nodetree);
		} while(true);
	}

	/**
	 * Empty because beforeEvent already drives each child's afterEvent.
	 */
	@Override
	public final void afterEvent(NodeTree nodetree)
	{

	}

	@Override
	public void saveAsBinary(BinarySerializer binaryserializer)
	{
		// Bytes are computed once and reused until addChild clears them.
		if(cachedBytes == null)
			cachedBytes = BinarySerializer.serialize(children, 1);
		binaryserializer.writeBytes(cachedBytes, cachedBytes.length, 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer binaryserializer)
	{
		// The loaded bytes become the cache, so saving right after loading writes the same bytes
		// back without serializing again.
		cachedBytes = (byte[])binaryserializer.readObject(1, null);
		children = (List)BinarySerializer.deserialize(cachedBytes, 1);
	}

	public final boolean hasChildren()
	{
		// True once at least one child has been added or loaded.
		return children.size() != 0;
	}
}
