/*
 * Serves chart series from a RangeQuery. It picks seconds, minutes or hours resolution from how
 * many time units each pixel spans, and it caches the last result by its start and end. refresh
 * drops the cache so the next query fetches again.
 */
package unnamed;

/**
 * Provides series using arbitrary resolution, depending on query ratio
 */
public final class ResolutionSeriesProvider extends ChartDataSource {
	/**
	 * The thresholds of visible time:resolution relation to determine query interval
	 */
	private float[] thresholds = { 60*60/1000f, 24 * 60*60/1000f, 1000*1000*1000f };
	/**
	 * Parallel to thresholds: the first threshold above the ratio selects the scale at the same
	 * index.
	 */
	private ScaleInfo[] intervals = { StatsTracker.SECONDS_SCALE, StatsTracker.MINUTES_SCALE, StatsTracker.HOURS_SCALE };
	
	private RangeQuery source;
	private int seriesKeyA;
	private int seriesKeyB;
	private CommandBuffer cachedSeries;
	private int cachedStart;
	private int cachedEnd;
	
	public ResolutionSeriesProvider(RangeQuery source, int seriesKeyA, int seriesKeyB) {
		this.seriesKeyA = seriesKeyA;
		this.seriesKeyB = seriesKeyB;
		this.source = source;
	}

	@Override
	public final void refresh() {
		cachedSeries = null;
	}

	@Override
	public final CommandBuffer query(int start, int end, int width) {
		// The cache key ignores width, so the same range at a new width returns the earlier
		// series; the initial null cachedSeries prevents a false hit when start and end are both
		// zero.
		if (start == cachedStart && end == cachedEnd && cachedSeries != null) {
			return this.cachedSeries;
		}
		
		ScaleInfo useScale = null;
		if (width != 0) {
			// For example, 3000 units over 1000 pixels gives 3.0, below 3.6, so seconds scale is
			// used; 50000 over 1000 gives 50, below 86.4, so minutes scale.
			float ratio = (end - start) / (float) width;
			
			for (int i = 0; i != this.thresholds.length; ++i) {
				if (this.thresholds[i] > ratio) {
					useScale = this.intervals[i];
					break;
				}
			}
		} else {
			// A zero width would give an infinite or NaN ratio that no threshold exceeds, so
			// seconds scale is used directly instead.
			useScale = StatsTracker.SECONDS_SCALE;
		}

		CommandBuffer series = this.source.queryRange(this.seriesKeyA, this.seriesKeyB, start, end, useScale);
		this.cachedStart = start;
		this.cachedEnd = end;
		this.cachedSeries = series;
		return series;
	}
}
