/*
 * On action, climbs from the bar's parent to the nearest Dialog ancestor and closes it; if there
 * is no Dialog ancestor, it does nothing.
 */
package unnamed;

final class SegmentSelectListener implements ActionListener2 {
    private SegmentedButtonBar bar;

    SegmentSelectListener(SegmentedButtonBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        Widget ancestor;
        for (ancestor = this.bar.getParent(); ancestor != null && !(ancestor instanceof Dialog); ancestor = ancestor.getParent()) ;

        if (ancestor instanceof Dialog) {
            Dialog dialog;
            (dialog = (Dialog) ancestor).close();
        }
    }
}
