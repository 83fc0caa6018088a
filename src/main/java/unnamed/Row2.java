/*
 * Accumulates one header-started group: its cell sizes, first child index, widest left and right
 * cells, and optional row-header widget.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class Row2
{
	int rightWidth;
	int height;
	int leftWidth;
	Size maxSize;
	int startIndex;
	Widget owner;
	List <Size> sizes = new ArrayList<Size>();

	Row2() { }
}
