/*
 * Options-menu action that opens the view's maximized copy in a dialog via maximizePlot.
 */
package unnamed;

final class MaximizeAction2 implements ActionListener2 {
    private StatsChartView owner;

    MaximizeAction2(final StatsChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.maximizePlot();
    }
}
