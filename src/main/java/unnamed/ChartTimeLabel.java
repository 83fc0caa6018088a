/*
 * Invisible child of the chart's scroll bar. Its measured width is the time from scrollOffset to
 * now, divided by scale; for example, now 1000, offset 200 and scale 2 give 400. It draws nothing.
 */
package unnamed;

final class ChartTimeLabel
  extends Widget
{
  private ChartPanel chart;
  
  ChartTimeLabel(ChartPanel chart)
  {
    this.chart = chart;
  }
  
  
  @Override
  public final Size measure(Size size, Canvas canvas) {
    TimeScale timeline = (TimeScale)this.chart.getFirstColumn();
    float zoom = timeline.getScale();
    int time = Clock.now();
    int length = (int)((time - this.chart.scrollOffset) / zoom);
    return new Size(length, 5);
  }


  @Override
  public final void draw(Canvas canvas)
  {
  }
}
