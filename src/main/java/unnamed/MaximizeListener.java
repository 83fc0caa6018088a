/*
 * Menu handler that maximizes the plot area of its StatsChartPanel.
 */
package unnamed;

final class MaximizeListener implements ActionListener2 {

	private StatsChartPanel owner;

	MaximizeListener(StatsChartPanel target) {
		owner = target;
	}

	@Override
	public final void onAction(ActionEvent2 ev) {
		owner.maximizePlot();
	}

}
