package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.TaggedField;

public final class DeviceStatsPanel extends BoxPanel {
	private Device device;
	ChartPanel chart;
	private ClientSession manager = MainController.getCurrentClient();
	private ChildGroup speedLabel;
	private ChildGroup trafficLabel;
	
	public DeviceStatsPanel(Container2 container) {
		super("artwork/hooverbar_9.png");
		// 48 pixels high: the left half holds two label lines, the right half the chart.
		labelled = true;
		
		setSize(new Size(850, 48));
		container.addWithValue(this, new AttachmentData(5, 0, 0));
	}
	
    /**
     * Adds one plot of a tagged field for the current device; needs device and chart already set.
     */
    private ChartElement addStatsSeries(TaggedField field
                                      , TimeScale range
                                      , ChartYAxis metric
                                      , GLColor color) {
        ResolutionSeriesProvider data = new ResolutionSeriesProvider(manager.legacyStore.getStore(), this.device.id, field.id);
        SeriesPlot series = new SeriesPlot(
                data,
                range,
                metric,
                color);

        this.chart.addTrack(series);
        return series;
    }

	@Override
	public final void layout(Canvas du) {
		// Without a device there are no children, so layout stops here.
		needsRedraw = false;
		if(device == null) {
			return;
		}
		final Bounds cb = this.bounds.inset(getTexture());
		barBounds = cb;
		
		int spacing = 5;
		int mid = cb.width / 2;
		
		// The chart takes the right half, less 85 pixels on the right for the axis maximum label,
		// and 1 pixel at top and bottom.
		chart.applyBounds(new Bounds(cb.left + mid, cb.top + 1, mid - 85, cb.height - 1));

		Size speedSize = speedLabel.measure(null, du);
		Size trafficSize = trafficLabel.measure(null, du);
		
		int speedTop = cb.top;
		// The traffic line overlaps the speed line by 2 pixels to keep both inside the bar.
		int trafficTop = speedTop + (speedSize.height - 2);
		
		int rightEdge = cb.left + mid - spacing;
		// Both labels are right-aligned 5 pixels left of the midpoint.
		speedLabel.setBounds(rightEdge - speedSize.width, speedTop, speedSize.width, speedSize.height);
		trafficLabel.setBounds(rightEdge - trafficSize.width, trafficTop, trafficSize.width, trafficSize.height);
		
        for(final Widget w : children)
            w.layout(du);
	}
	
	private Bounds barBounds;
	private static final GLColor barColor = GLColor.BLACK;
	
	@Override
	public final void paintChildren(Canvas du) {
		if(device != null) {
			Bounds db = du.getClip();
			
			// Children are clipped to the bar, and the old clip is put back afterwards.
			du.clip(barBounds);
			{
				super.paintChildren(du);
			}
			
			du.setClip(db);			
		} else {
			super.paintChildren(du);
		}
	}
	
	public final void setDevice(Device d) {
		this.device = d;
		
		// Old children are removed first, so calling this again never stacks charts or labels.
		disposeChildren();
		
		if (device != null) {
		    chart = new StatsChartLayer(this);
		    chart.setBorderColor(barColor);
		
		    final SubUnitFormatter units = DeviceMetaFields.throughputUnits;
		    // The window starts as the last 30 time units up to now.
		    final TimeScale range       = new TimeScale(Clock.now() - 30, Clock.now());
		    range.resetBaseSlope(0.30f);
		    range.resetTargetSlope(432f);
		    range.setZoomLevel(0.02f);
		    chart.setTimeScale(range);
		
		    final ChartYAxis metric = new ChartYAxis(units.minValue, units.maxValue, units.minValue, units.maxValue, units);
		    metric.setVisible(true);
		    chart.addSideColumn(metric);
		    
			// Both series read the "ath0" interface, as do the "@ath0~current" labels.
			TaggedField txField = manager.getOrCreateTaggedField(DeviceMetaFields.txThroughput.kind, "ath0");
			TaggedField rxField = manager.getOrCreateTaggedField(DeviceMetaFields.rxThroughput.kind, "ath0");
			addStatsSeries(txField, range, metric, GLColor.RED);
            addStatsSeries(rxField, range, metric, GLColor.BLUE);
            
		    String currentSuffix = "@ath0~current";
            speedLabel = new ChildGroup(3, 
                                        new Object[] { 
                                                new PropertyTextView(DeviceMetaFields.deviceTag.name, device, true).setRefreshOnChange(true),
                                                " S:"
                                              , new PropertyTextView(DeviceMetaFields.signal.name + currentSuffix, device)
                                                });
            
            trafficLabel = new ChildGroup(3, new Object[] {
                                                    "TX:"
                                                  , new PropertyTextView(DeviceMetaFields.txThroughput.name + currentSuffix, device)
                                                  
                                                  , "RX:"
                                                  , new PropertyTextView(DeviceMetaFields.rxThroughput.name + currentSuffix, device).setRefreshOnChange(true)
                                                  
                                                  , "TXr:"
                                                  , new PropertyTextView(DeviceMetaFields.txRate.name + currentSuffix, device).setRefreshOnChange(true)
                                                  
                                                  , "RXr:"
                                                  , new PropertyTextView(DeviceMetaFields.rxRate.name + currentSuffix, device).setRefreshOnChange(true)                                                  

                                                  , "Latency:"
                                                  , new PropertyTextView(DeviceMetaFields.wlanLatency.name + currentSuffix, device).setRefreshOnChange(true) 
			                                    }
		                            );
		    
		    
		    chart.setInteractive(true);
		    chart.setLabelsEnabled(false);
		    // The chart accepts no input although set interactive; the labels read live device
		    // values.
		    chart.applyEnabled(false);

            add(chart);
            add(speedLabel);
            add(trafficLabel);
		}
		invalidate();
	}

	// draws the axis maximum beside the chart
	final void paintMaxValue(Canvas du) {
		// Throwable is caught so a failure here only logs and does not break chart drawing.
		try {
			final Bounds bj = chart.getContentBounds();
			
	        // Assumes the first side column is the y axis added in setDevice.
	        final ChartYAxis yaxis = (ChartYAxis)chart.getSideColumns().get(0);
	        final int value = yaxis.getLength();
	        final String text = DeviceMetaFields.throughputUnits.formatWithUnit(value);
	
	        du.setColor(GLColor.BLACK);
	        du.setFont(3);
	        
	        int x = bj.getRight();
			du.drawLine(x - 3, bj.top, x + 8, bj.top);
			du.drawText(text, x + 10, bj.top - 6);
			
		} catch (Throwable e) {
			log("oops, failed rendering tx/rx max values");
		}
	}
}
