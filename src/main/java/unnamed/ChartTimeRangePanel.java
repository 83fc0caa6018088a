/*
 * Toolbar strip for a chart's time window: five preset tabs set the timeline width, and a slider
 * both shows and sets the zoom level. bind must run before any tab or slider event, because
 * setInterval, selectRangeButton and the slider action all read source. Changes go out through
 * source.notifyPlugins, and the ChartUpdateListener added in bind feeds chart changes back into
 * the tab selection and the slider position.
 */
package unnamed;

public final class ChartTimeRangePanel extends Container2
{
	private TabBar rangeGroup;
	private TabItem range5m, range30m, rangeDay, rangeWeek, rangeMonth;
	private TextBlock minuteLabel, monthLabel;
	protected HorizontalSlider chart;
	ChartPanel source;

	public ChartTimeRangePanel()
	{
	    addBox(0, 0);
	    
	    rangeGroup = new TabBar();
	    
	    range5m = rangeGroup.addItem("5m", false, new Range5mAction(this));
	    range30m = rangeGroup.addItem("30m", false, new Range30mAction(this));
	    rangeDay = rangeGroup.addItem("Day", false, new RangeDayAction(this));
	    rangeWeek = rangeGroup.addItem("Week", false, new RangeWeekAction(this));
	    rangeMonth = rangeGroup.addItem("Month", false, new RangeMonthAction(this));
	    
	    rangeGroup.setDensity(2);

	    addWithResult(rangeGroup).insetRight = 25;
	    
	    minuteLabel = new TextBlock("Minute");
	    minuteLabel.setColor(GLColor.fromRgb(0x6b6a6a));
	    addWithResult(minuteLabel).insetRight = 10;

	    chart = new HorizontalSlider();
	    GridBagProps chartProps = addWithResult(chart);
	    chartProps.fill = 1;
	    chartProps.ipadX = 1;

	    monthLabel = new TextBlock("Month");
	    monthLabel.setColor(GLColor.fromRgb(0x6b6a6a));
	    addWithResult(monthLabel).insetBottom = 10;
	}

	/**
	 * Sets the timeline zoom from a width of exactly newInterval, then notifies plugins (this
	 * panel's own listener among them) and repaints the chart.
	 */
	public final void setInterval(int newInterval)
	{
		TimeScale timeline = source.getTimeline();
		timeline.setZoomFromWidth((float) newInterval);
		source.notifyPlugins();		
		source.invalidate();
	}
	
	public final void setProgress(float progress) 
	{
		chart.setValue(progress);
	}

	public final void bind(ChartPanel source)
	{
		this.source = source;
		// The slider starts at the timeline's current zoom level.
		setProgress(source.getTimeline().getZoomLevel());

		invalidate();
		
		chart.addChangeListener(new ChartRangeApplyAction(this));
		source.addPlugin(new ChartUpdateListener(this));
	}

	public final void selectRangeButton() 
	{
		int width = source.getTimeline().getWidth2();
		// Each tab matches a band around its preset, with exclusive bounds. A width of 300 selects
		// 5m and 1800 selects 30m, but 360 or 1000 fall in no band and clear the selection. Month
		// has no upper bound.
		if (width < 360 && width > 240) 
			rangeGroup.select(range5m);
		else if (width < 1980 && width > 1620)
			rangeGroup.select(range30m);
		else if (width < 97200 && width > 75600)
			rangeGroup.select(rangeDay);
		else if (width < 691200 && width > 518400)
			rangeGroup.select(rangeWeek);
		else if (width > 1555200)
			rangeGroup.select(rangeMonth);
		else
			rangeGroup.clearSelection();
	}
}
