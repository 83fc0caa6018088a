/*
 * Sort column name and direction, stored as a user setting per view kind. It is serialized with
 * field ids 1 and 2, which loading reads back under the same ids.
 */
package unnamed;

public class SortInfo
  implements BinarySerializable
{
  public String name;
  public boolean ascending;

  /**
   * Leaves both fields unset for loadFromBinary to fill.
   */
  public SortInfo()
  {
  }

  public SortInfo(String n, boolean a)
  {
    this.name = n;
    this.ascending = a;
  }

  @Override
  public void saveAsBinary(BinarySerializer s)
  {
    s.writeString(this.name, 1);
    s.writeBoolean(this.ascending, 2);
  }

  @Override
  public void loadFromBinary(BinarySerializer s)
  {
    this.name = s.readString(1);
    this.ascending = s.readBoolean(2);
  }
}
