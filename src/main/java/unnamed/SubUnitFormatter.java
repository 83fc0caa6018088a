/*
 * Formats and parses values either as labels or as numbers scaled into sub units. With labels,
 * format and labelFor map an index or key to a label, and parse maps a label back to its value or
 * key depending on useValues. Without labels, a number uses the first SubUnit whose till exceeds
 * it, divided by its divisor and followed by its name. The Object[] constructor builds sub units
 * from triples and sets averaged. The hint fields are only stored here.
 */
package unnamed;

import java.text.DecimalFormat;

public class SubUnitFormatter
  implements Formatter
{
  /**
   * Used as a till, it lets a unit match every value below Long.MAX_VALUE.
   */
  public static long UNBOUNDED = Long.MAX_VALUE;
  public static final DecimalFormat decimalFormat;
  
  public SubUnit[] subUnits;
  public boolean useValues;
  public String[] labels;
  public String[] keys;
  public Object[] values;
  public boolean flagged;
  public boolean enabled;
  public int offset;
  public int maxEntries;
  public int length;
  /**
   * Hints for editors and charts: a typical value, the range and step of a scale, whether
   * values may be averaged over devices, summed over time or are stored as signed bytes.
   */
  public int sampleValue;
  public boolean bounded;
  public boolean clamped;
  public int minValue;
  public int maxValue;
  public int stepSize;
  public boolean averaged;
  public boolean cumulative;
  public boolean isSigned;
  
  private SubUnit topUnit;
  
  static
  {
    // At least one integer digit and up to two decimals, rounded half-even: 2.0 shows as 2, 1.5 as
    // 1.5, 0.125 as 0.12.
    decimalFormat = new DecimalFormat("#####0.##");
  }
  
  public SubUnitFormatter()
  {
    enabled = true;
    useValues = true;
    offset = 0;
    maxEntries = 100000;
  }
  
  /**
   * Splits seconds into days, hours, minutes and seconds. 90061 gives 1 day 01:01:01, and 3725
   * gives 01:02:05 with no day part.
   */
  public static String formatDuration(int delta)
  {
    int days = delta / 86400;
    
    int rest = delta % 86400;
    int hours = rest / 3600;
    
    rest %= 3600;
    int minutes = rest / 60;
    int seconds = rest % 60;
 
    StringBuilder sb = new StringBuilder();
    if (days > 0) {
      sb.append(days).append(days == 1 ? " day " : " days ");
    }
    // %2s pads to width two with spaces, which are then turned into zeros.
    sb.append(String.format("%2s", new Object[] {Integer.valueOf(hours)}).replace(' ', '0'));
    sb.append(":");
    sb.append(String.format("%2s", new Object[] {Integer.valueOf(minutes)}).replace(' ', '0'));
    sb.append(":");
    sb.append(String.format("%2s", new Object[] {Integer.valueOf(seconds)}).replace(' ', '0'));
    return sb.toString();
  }
  
  public SubUnitFormatter(Object[] converter)
  {
    this();
    initFromArray(converter);
    averaged = true;
  }
  
  /**
   * With values set, name must be an Integer index into labels. Otherwise it is looked up among
   * keys, and an unknown key gives an empty string.
   */
  public final String labelFor(Object name)
  {
    if (this.values != null)
    {
      Integer index = (Integer)name;
      return this.labels[index.intValue()];
    }
    for (int i = 0; i != this.keys.length; i++) {
      if (this.keys[i].equals(name)) {
        return this.labels[i];
      }
    }
    return "";
  }
  
  public final String formatWithUnit(int value)
  {
    // Units must be in ascending till order. With (1000,1,B) and (1000000,1000,kB), 1500 skips B
    // and picks kB. No match gives an empty string.
    for (SubUnit unit : this.subUnits) {
      if (value < unit.till) {
        if (unit.fractional)
        {
          float val = (float)value / unit.divisor;
          return decimalFormat.format(val) + " " + unit.name;
        }
        // The division is integral, so it truncates before rounding; 1999 with divisor 1000 gives
        // 1.
        return Math.round(value / unit.divisor) + " " + unit.name;
      }
    }
    return "";
  }
  
  public final String formatFloat(float f)
  {
    for (SubUnit unit : this.subUnits) {
      if (f < unit.till) {
        if (unit.fractional)
        {
          f /= unit.divisor;
          return decimalFormat.format(f) + " " + unit.name;
        }
        // Non-fractional units print the raw float quotient, so 1500f with divisor 1000 gives 1.5.
        return f / unit.divisor + " " + unit.name;
      }
    }
    return "";
  }
  
  public final String formatLong(long value)
  {
    for (SubUnit unit : this.subUnits) {
      // The top unit is accepted whatever its till, so values past every bound still use the last
      // unit.
      if ((value < unit.till) || (unit == this.topUnit)) {
        // index is 0 only for the first triple, which prints a truncated long quotient.
        if (unit.index == 0)
        {
          long dv = value / unit.divisor;
          return dv + " " + unit.name;
        }
        double dvd = (double)value / unit.divisor;
        return decimalFormat.format(dvd) + " " + unit.name;
      }
    }
    return "";
  }
  
  @Override
  public final String format(Object arg)
  {
    // Without labels, numbers are shown in their fitting sub unit, or as they are.
    if (this.labels == null)
    {
      if (this.subUnits == null) {
        return String.valueOf(arg);
      }
      if (arg instanceof Float) {
        return formatFloat(((Float)arg).floatValue());
      }
      if (arg instanceof Long) {
        return formatLong(((Long)arg).longValue());
      }
      return formatWithUnit(((Integer)arg).intValue());
    }
    // With labels, arg must be an Integer; an index outside the labels gives null.
    Integer nsubunits = (Integer)arg;
    int i = nsubunits.intValue();
    if ((i >= 0) & (i < this.labels.length)) {
      return this.labels[i];
    }
    return null;
  }
  
  public final boolean hasSubUnits()
  {
    return this.subUnits != null;
  }
  
  public final boolean hasLabels()
  {
    return this.labels != null;
  }
  
  public final SubUnit getDefaultSubUnit()
  {
    return this.subUnits[(this.subUnits.length - 1)];
  }
  
  public final String[] getUnitNames()
  {
    String[] suffixes = new String[this.subUnits.length];
    int j = 0;
    for (SubUnit subunit : this.subUnits) {
      suffixes[(j++)] = subunit.name;
    }
    return suffixes;
  }
  
  public Object parse(String v)
  {
    if (this.labels != null)
    {
      // A label match returns values[i] or keys[i], depending on useValues; an unknown label gives
      // null.
      int i = 0;
      for (String lbl : this.labels)
      {
        if (lbl.equals(v))
        {
          if (this.useValues) {
            return this.values[i];
          }
          return this.keys[i];
        }
        i++;
      }
      return null;
    }
    if (this.subUnits != null)
    {
      SubUnit sunit = findSubUnit(v);
      if (sunit != null) {
        return Integer.valueOf(sunit.parseValue(v));
      }
      // Without a matching suffix, the whole text must be a plain integer, or Integer.valueOf
      // throws NumberFormatException.
      return Integer.valueOf(v);
    }
    return v;
  }
  
  public int getRadix()
  {
    return this.useValues ? 1 : 3;
  }
  
  public final SubUnit findSubUnit(String v)
  {
    if (this.subUnits == null) {
      Loggers2.serverLog.debug("oooops");
    }
    // The first unit in array order whose name ends v wins, so with B before kB, text ending in kB
    // matches B.
    for (SubUnit unit : this.subUnits) {
      if (v.endsWith(unit.name)) {
        return unit;
      }
    }
    return null;
  }
  
  private void initFromArray(Object[] converter)
  {
    // converter.length must be a multiple of three; a partial triple overruns the array.
    this.subUnits = new SubUnit[converter.length / 3];
    int i = 0;
    int j = 0;
    // every sub unit takes three entries: upper limit, divisor and name
    while (i < converter.length)
    {
      this.subUnits[j] = new SubUnit();
      // Holds the triple's start position (0, 3, 6 and so on), which formatLong compares with 0.
      this.subUnits[j].index = i;
      Object till = converter[i++];
      Object divisor = converter[i++];
      // till and divisor may each be an Integer or a Long; any other type fails the cast.
      if (till instanceof Integer) {
        this.subUnits[j].till = ((Integer)till).intValue();
      } else {
        this.subUnits[j].till = ((Long)till).longValue();
      }
      if (divisor instanceof Integer) {
        this.subUnits[j].divisor = ((Integer)divisor).intValue();
      } else {
        this.subUnits[j].divisor = ((Long)divisor).longValue();
      }
      this.subUnits[j].name = (String)converter[i++];
      this.subUnits[j].fractional = i != 0;
      j++;
    }
    
    // converter must hold at least one triple, since the last element is read here.
    this.topUnit = this.subUnits[(this.subUnits.length - 1)];
  }
}
