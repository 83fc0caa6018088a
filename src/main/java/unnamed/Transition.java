package unnamed;

/**
 * One moving tab of a TabSwitcher swap: it slides from one place to another, drawn from a
 * buffer of the given size or, without buffers, by its cell.
 */
public final class Transition {
	public Bounds from;
	public Bounds to;
	public Size size;
	public Canvas buffer;
	public Cell cell;
}
