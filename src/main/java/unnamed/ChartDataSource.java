package unnamed;

/**
 * Data source for charts.
 */
public abstract class ChartDataSource {

	public abstract void refresh();
    /**
     * Returns data for the range from start to end, sampled every step.
     */
    public abstract CommandBuffer query(int start, int end, int step);
}
