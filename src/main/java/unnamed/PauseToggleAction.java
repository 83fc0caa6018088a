/*
 * Click handler for the pause button that flips whether the chart's time axis keeps scrolling.
 */
package unnamed;

final class PauseToggleAction implements ActionListener2 {
    private StatsChartView owner;

    PauseToggleAction(final StatsChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.togglePause();
    }
}
