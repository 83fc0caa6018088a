/*
 * Stats panel for the speed-test editor that reads its rows from a SpeedTaskRecorder built for the
 * editor's task.
 */
package unnamed;

final class NodeSelectorPanel extends BaseFieldSetTask {
	private SpeedTestEditor editor;

	NodeSelectorPanel(SpeedTestEditor editor, String name) {
		super(editor, name);
		this.editor = editor;
	}

	@Override
	protected RangeQuery getRowProvider() {
		// The recorder is created on the first request and reused afterwards.
		if (source == null) {
			source = new SpeedTaskRecorder(editor.task);
		}
		return source;
	}

	/**
	 * The copy shares the editor and key but builds its own recorder.
	 */
	@Override
	protected BaseFieldSetTask createCopy() {
		return new NodeSelectorPanel(editor, keyPrefix);
	}
}
