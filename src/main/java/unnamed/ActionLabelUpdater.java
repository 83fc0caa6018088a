/*
 * Copies the action command of each event it receives into one AWT label, so every button it is
 * registered on overwrites the label text with its own command.
 */
package unnamed;

import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple label updater
 * 
 */
final class ActionLabelUpdater implements ActionListener {

	private Label label;

	public ActionLabelUpdater(Label label) {
		this.label = label;
	}

	/**
	 * Change label on performed action.
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		String text = ev.getActionCommand();
		label.setText(text);
	}

}
