/*
 * Base for a chart axis or label column. It keeps a position and a length, which ChartPanel uses
 * as the start and end of the visible range, plus a pixel width, layout bounds and a visibility
 * flag. Subclasses supply the preferred width, preparation, painting, scrolling and label
 * formatting.
 */
package unnamed;

public abstract class ChartColumn
{
  protected int position;
  protected int length;
  protected int width;
  protected boolean visible = true;
  protected Bounds bounds;
  
  protected GLColor color = new GLColor(0.7F, 0.7F, 0.7F);
  protected int minSize = 2;
  
  protected int borderWidth = 3;
  
  public abstract int getPreferredWidth();
  public abstract void prepare();
  public abstract void paintBars(Canvas canvas, Bounds parentBounds, Bounds columnBounds, GLColor bg, GLColor fg);
  public abstract void scrollBy(int offset, Bounds bounds, int deadZone, int time);
  public abstract void paint(Canvas canvas, Bounds bounds);
  public abstract String formatLabel(int y);
  
  
  public final void setColor(GLColor color) {
    this.color = color;
  }

  public final int getPosition() {
    return this.position;
  }

  
  public final int getLength() {
    return this.length;
  }
  
  public final void setPosition(int position) {
    this.position = Integer.valueOf(position);
  }
  /**
   * Compares both ends at once; ChartPanel.draw uses this to skip relayout when the live range has
   * not moved.
   */
  public final boolean matchesPosition(int position, int length) {
    return (this.position == position) && (this.length == length);
  }
	 
  public final void setLength(int length) {
    this.length = length;
  }
  
  public final Bounds getBounds() {
    return this.bounds;
  }
  
  public final void setBounds(Bounds bounds) {
    this.bounds = bounds;
  }

  public boolean isVisible() {
    return this.visible;
  }
  
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final int getWidth() {
    return this.width;
  }
  
  public final void setWidth(int width) {
    this.width = width;
  }
}
