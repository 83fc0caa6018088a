package unnamed;

import com.alvavia.ac.statstracker.FieldSet.FieldSetField;

/**
 * Legend item action that shows or hides one series; it holds the field it was created for.
 */
final class FieldToggleListener implements Listener {

	private FieldSetField field;
	private StatsChartPanel owner;

	FieldToggleListener(StatsChartPanel target, FieldSetField fld) {
		owner = target;
		field = fld;
	}

	@Override
	public final void onAction(Event event) {
		owner.toggleFieldHidden(field);
	}
}
