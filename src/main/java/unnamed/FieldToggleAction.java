/*
 * Legend-item action bound to one field: each activation hides the field's series if it is shown,
 * or shows it if it is hidden, then rebuilds the chart.
 */
package unnamed;

import com.alvavia.ac.statstracker.FieldSet.FieldSetField;

final class FieldToggleAction implements ActionListener2 {
    private FieldSetField field;
    private StatsChartView owner;

    FieldToggleAction(final StatsChartView owner, final FieldSetField field) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.toggleFieldHidden(field);
    }
}
