/*
 * Holds the widest left and right cell widths found so far for one TableLayout column.
 */
package unnamed;

final class Column
{
	int rightWidth;
	int leftWidth;

	Column() { }
}
