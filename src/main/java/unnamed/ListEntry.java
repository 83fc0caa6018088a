/*
 * Holds a tree list, a button strip and an index, and can only be built from within its package.
 */
package unnamed;

public final class ListEntry
{
  public TreeList list;
  public ButtonStrip buttons;
  int index;

  protected ListEntry()
  {
  }
}
