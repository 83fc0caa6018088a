/*
 * Pairs a screen area with an event; ChartPanel selects it when hovered.
 */
package unnamed;

public final class ChartHotspot
{
  public Bounds area;
  public Event target;
  
  public ChartHotspot() {}
  
  public ChartHotspot(Bounds bounds, Event event)
  {
    this.area = bounds;
    this.target = event;
  }
}
