/*
 * Keeps registered selection models in step: a change in one is copied into every other, then the
 * manager's listeners are notified.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SelectionManager {
	private List<SelectionModel> selections;
	private List<ActionListener2> listeners;

	public SelectionManager() {
		selections = new ArrayList<SelectionModel>();
	}
	public final SelectionModel register(SelectionModel model) {
		selections.add(model);
		model.addListener(new SelectionEventListener(this));
		return model;
	}
	public final void notifySelectionChanged(SelectionModel source) {
		for (SelectionModel selection : selections) {
			// Skipping the source avoids writing a selection back into itself; the shown
			// setSelection implementations only snapshot and do not fire, so the push does not
			// loop.
			if (selection != source) {
				selection.setSelection(source.getSelection());
			}
		}
		if (listeners != null) {
			for (ActionListener2 listener : listeners) {
				listener.onAction(new ActionEvent2(this));
			}
		}
	}
	public final void addListener(ActionListener2 listener) {
		if (listeners == null) {
			listeners = new ArrayList<ActionListener2>();
		}
		listeners.add(listener);
	}
}
