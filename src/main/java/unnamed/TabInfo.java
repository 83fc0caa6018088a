/*
 * Holds one record per tab for TabFolder: layout writes bounds and width, addTab and removeTab set
 * index, and drawTab reads the label, icon, image and colours.
 */
package unnamed;

final class TabInfo
{

  public Bounds bounds;
  public Widget content;
  public String id;
  public String label;
  public String icon;
  public String image;
  public String backgroundImage = "artwork/alerts_tab_icon_bg_9.png";
  public GLColor color = GLColor.WHITE;
  public int borderWidth = 3;

  public int index;
  public int width;

  @Override
  public final String toString()
  {
    return "TabInfo [thumbBounds=" + bounds + ", widget=" + content + ", id=" + id + ", label=" + label + ", index=" + index + "]";
  }
}
