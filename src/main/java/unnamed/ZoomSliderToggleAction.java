/*
 * Options-menu action that flips the zoom slider's visibility, saving the setting and rebuilding
 * the chart.
 */
package unnamed;

final class ZoomSliderToggleAction implements ActionListener2 {
    private StatsChartView owner;

    ZoomSliderToggleAction(final StatsChartView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 event) {
        owner.toggleZoomSlider();
    }
}
