/*
 * Options-menu action that flips legend display for the view, saving the setting and rebuilding.
 */
package unnamed;

final class LegendsToggleAction implements ActionListener2 {
    private StatsChartView owner;

    LegendsToggleAction(final StatsChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.toggleLegends();
    }
}
