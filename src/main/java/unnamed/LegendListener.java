/*
 * Play/pause toggle handler that calls togglePause on its StatsChartPanel.
 */
package unnamed;

final class LegendListener implements ActionListener2 {

	private StatsChartPanel owner;

	LegendListener(StatsChartPanel target) {
		this.owner = target;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.togglePause();
	}

}
