/*
 * Holds one visible row of a tree list: its node, index, expansion state and tree-line drawing
 * data.
 */
package unnamed;

public final class MapItem {
	public int y;
	public int index;

	public boolean expanded = false;
	public boolean canExpand = false;
	public Object node;
	public int connType = -1;
	public int linesMask = 0;
	public int level = 0;

	public final int computeY(TreeList treeList) {
		// Screen y is the list top plus the header plus index times row height, minus the scroll
		// offset: top 0, header 20, index 3, row height 18 and scroll 10 give 64.
		return treeList.getBounds().top + treeList.getHeaderHeight() + this.index * treeList.getRowHeight() - treeList.getScroller().getOffset().y;
	}

	/**
	 * An index of -1 marks a row that has no position.
	 */
	public final boolean isValid() {
		return this.index != -1;
	}

	@Override
	public final String toString() {
		return "Row [y=" + this.y + ", idx=" + this.index + ", isExpanded=" + this.expanded + ", canExpand=" + this.canExpand + ", node=" + this.node + ", connType=" + this.connType + ", linesMask=" + this.linesMask + ", level=" + this.level + "]";
	}
}
