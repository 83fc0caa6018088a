package unnamed;

public final class NonDraggableTool extends NodeSelectTool {

	@Override
	protected final boolean isDraggable() {
		// This tool always reports itself as not draggable.
		return false;
	}
}
