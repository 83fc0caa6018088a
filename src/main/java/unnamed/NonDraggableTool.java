/*
 * Node selection tool whose selected nodes can never be moved.
 */
package unnamed;

public final class NonDraggableTool extends NodeSelectTool {

	@Override
	protected final boolean canMove() {
		return false;
	}
}
