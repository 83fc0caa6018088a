/*
 * Scroller that calls the owning chart's relayout2 on every scroll to recompute its range.
 */
package unnamed;

final class ChartSlider extends Scroller
{
  private ChartPanel chart;
  
  ChartSlider(ChartPanel chart)
  {
    this.chart = chart;
  }

  @Override
  public final void onScrolled() {
    this.chart.relayout2();
  }
}
