/*
 * Notices ChartPanel sends after drags, relayouts, zooms and notifyPlugins calls.
 */
package unnamed;

public abstract interface ChartPlugin
{
  public abstract void onChartChanged(ChartPanel chart);
  
  public abstract void onTimelineChanged(TimeScale timeScale, ChartPanel chart, boolean scaleChanged);
}
