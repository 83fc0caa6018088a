/*
 * Packs key and value pairs into a growable int array, two slots per pair. The key's top bit marks
 * entries added through appendFlagged. Reading moves cursor, which starts at 0, forward one pair
 * per advance.
 */
package unnamed;

public final class CommandBuffer
{
  int[] data = new int[1000];
  private int size;
  int cursor;
  private int lastKey = -1;
  
  public final void appendKey(int key, int value)
  {
    // Only back-to-back repeats are dropped; the flag is ignored in this check, so a plain and a
    // flagged entry with the same key in a row keep only the first.
    if (key == this.lastKey) {
      return;
    }
    if (this.size + 2 > this.data.length) {
      // Capacity doubles when the next pair would not fit, for example from 1000 to 2000 slots.
      int[] newData = new int[this.data.length << 1];
      System.arraycopy(this.data, 0, newData, 0, this.size);
      this.data = newData;
    }
    this.data[(this.size++)] = key;
    this.data[(this.size++)] = value;
    this.lastKey = key;
  }
  
  public final void appendFlagged(int key, int value) {
    if (key == this.lastKey) {
      return;
    }
    if (this.size + 2 > this.data.length) {
      int[] newData = new int[this.data.length << 1];
      System.arraycopy(this.data, 0, newData, 0, this.size);
      this.data = newData;
    }
    this.data[(this.size++)] = (key | 0x80000000);
    this.data[(this.size++)] = value;
    this.lastKey = key;
  }
  
  public final boolean advance() {
    // Returns false when no full pair follows, so the cursor stays on the last pair; for example,
    // size 6 lets the cursor reach 0, 2 and 4.
    if (this.cursor + 2 >= this.size) {
      return false;
    }
    this.cursor += 2;
    return true;
  }
  
  public final int getKey() {
    return this.data[this.cursor] & 0x7FFFFFFF;
  }
  
  public final int getValue() {
    return this.data[(this.cursor + 1)];
  }
  
  public final boolean isFlagged()
  {
    return (this.data[this.cursor] & 0x80000000) != 0;
  }
}
