/*
 * Legend item handler that hides or shows its one field by calling toggleFieldHidden on the owning
 * StatsChartPanel.
 */
package unnamed;

import com.alvavia.ac.statstracker.FieldSet.FieldSetField;

final class FieldToggleListener implements ActionListener2 {

	private FieldSetField field;
	private StatsChartPanel owner;

	FieldToggleListener(StatsChartPanel target, FieldSetField fld) {
		owner = target;
		field = fld;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.toggleFieldHidden(field);
	}
}
