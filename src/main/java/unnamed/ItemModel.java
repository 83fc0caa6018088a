/*
 * Exposes items for a tree-shaped list: counting and indexed access, visibility and leaf tests,
 * parents and child counts, labels, tooltips and values looked up by string, plus event and
 * refresh hooks.
 */
package unnamed;

public interface ItemModel {
	int size3();

	Object getItem(int i);

	boolean isVisible(Object object);

	boolean isLeaf(Object object);

	int indexOf2(Object object);

	Object insertItem(final Object object, final int n);

	Object getParent2(Object object);

	int getChildCount(Object object);

	int getIndex(Object object);

	String getLabel(Object object, final String s);

	String getTooltip(Object object, final String s);

	Object getValue(Object object, final String s);

	void onEvent(final TableColumn tableColumn);

	void refresh();
}
