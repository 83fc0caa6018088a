/*
 * One step of a SubUnitFormatter scale: a bound, a divisor and a suffix, plus an optional alias
 * for display.
 */
package unnamed;

public final class SubUnit
{
  public long till;
  public long divisor;
  public String name;
  public String alias;
  public int index;
  public boolean fractional;
  
  public final String displayName()
  {
    if (this.alias != null) {
      return this.alias;
    }
    return this.name;
  }
  
  /**
   * Strips a suffix the length of name, parses the rest as a float and multiplies by divisor,
   * truncating. With name k and divisor 1000, 1.5k gives 1500. v must end with name.
   */
  public final int parseValue(String v)
  {
    String ps = v.substring(0, v.length() - this.name.length());
    
    float f = Float.valueOf(ps).floatValue();
    return (int)(f * this.divisor);
  }
  
  public final String formatValue(int value)
  {
    // Divides as a float and formats with the shared pattern, so 1500 with divisor 1000 gives 1.5
    // before the name.
    return SubUnitFormatter.decimalFormat.format((float)value / this.divisor) + this.name;
  }
  
  @Override
  public final String toString()
  {
    return "SubUnit [till=" + this.till + ", divisor=" + this.divisor + ", name=" + this.name + "]";
  }
}
