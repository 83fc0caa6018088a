package unnamed;

final class StatsChartLayer extends ChartPanel {
    private DeviceStatsPanel panel;
    
	StatsChartLayer(final DeviceStatsPanel panel) {
        this.panel = panel;
    }
    
	@Override
	public final void draw(Canvas du) {
		super.draw(du);
		// The axis maximum is drawn after the chart so it shows on top.
		panel.paintMaxValue(du);
	}
}
