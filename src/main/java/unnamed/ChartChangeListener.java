/*
 * Passes every action it receives on to the chart's relayout2, ignoring the event itself.
 */
package unnamed;

final class ChartChangeListener
  implements ActionListener2
{
  private ChartPanel chart;

  ChartChangeListener(ChartPanel chart)
  {
    this.chart = chart;
  }

  @Override
  public final void onAction(ActionEvent2 action) {
    this.chart.relayout2();
  }
}
