/*
 * Click handler for the chart's options button that opens the menu of field sets and display
 * toggles.
 */
package unnamed;

final class OptionsMenuAction implements ActionListener2 {
    private StatsChartView owner;

    OptionsMenuAction(final StatsChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.showOptionsMenu();
    }
}
