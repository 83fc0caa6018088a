/*
 * Each attach to the list re-snapshots the selection and notifies its listeners.
 */
package unnamed;

final class ModelChangeListener extends NoOpListener {

	private SelectionBase selection;

	ModelChangeListener(SelectionBase selectionBase) {
		selection = selectionBase;
	}

	@Override
	public final void onAttach(TreeList caller, Object attached) {
		selection.fireChanged();
	}
}
