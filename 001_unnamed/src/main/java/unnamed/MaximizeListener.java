package unnamed;

/**
 * Menu action that maximizes the owning chart.
 */
final class MaximizeListener implements Listener {

	private StatsChartPanel owner;

	MaximizeListener(StatsChartPanel target) {
		owner = target;
	}

	@Override
	public final void onAction(Event ev) {
		owner.maximizePlot();
	}

}
