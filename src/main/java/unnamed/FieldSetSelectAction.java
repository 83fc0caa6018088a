/*
 * Options-menu action bound to one field set: choosing it makes that set the view's selection,
 * which clears hidden fields and rebuilds.
 */
package unnamed;

import com.alvavia.ac.statstracker.FieldSet;

final class FieldSetSelectAction implements ActionListener2 {
    private FieldSet fieldSet;
    private StatsChartView owner;

    FieldSetSelectAction(final StatsChartView owner, final FieldSet set) {
        this.owner = owner;
        this.fieldSet = set;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.selectFieldSet(fieldSet);
    }
}
