/*
 * Action that flips whether device event markers are drawn, saving the choice and rebuilding the
 * chart.
 */
package unnamed;

final class DeviceEventsToggleAction implements ActionListener2 {
    private StatsChartView owner;

    DeviceEventsToggleAction(final StatsChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.toggleDeviceEvents();
    }
}
