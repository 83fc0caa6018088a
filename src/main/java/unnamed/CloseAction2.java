/*
 * Action that closes the maximized copy by calling restore on its view.
 */
package unnamed;

final class CloseAction2 implements ActionListener2 {
    private StatsChartView owner;

    CloseAction2(final StatsChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.restore();
    }
}
