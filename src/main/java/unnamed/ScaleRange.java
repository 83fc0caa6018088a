package unnamed;

import java.text.SimpleDateFormat;

/**
 * One row of the time axis table: when it applies and how ticks and labels are spaced and
 * formatted.
 */
public final class ScaleRange
{
   /** Seconds per pixel below which this range is used. */
   public float tillSpp;

   /** Distance between two text marks on the axis, in seconds */
   public int annStep;
   
   /** Distance between two grid marks on the axis, in seconds */
   public int gridStep;
   
   /** Date format used to draw first part of date on the axis */
   public SimpleDateFormat annFormat1;
   
   /** Date format used to draw second part of date on the axis */
   public SimpleDateFormat annFormat2;
   
   /** The suffix appended to the second part of annotation */
   public String annSuffix;
   
   /** Range identifier */
   private int rangeId;

   public ScaleRange( float tillSpp,
                      int annStep,
                      int gridStep,
                      SimpleDateFormat annFormat1,
                      SimpleDateFormat annFormat2,
                      String annSuffix,
                      int rangeId )
   {
      // The fields are public and can be changed after construction; TimeScale shares one table
      // between all instances.
      super();
      this.tillSpp = tillSpp;
      this.annStep = annStep;
      this.gridStep = gridStep;
      this.annFormat1 = annFormat1;
      this.annFormat2 = annFormat2;
      this.annSuffix = annSuffix;
      this.rangeId = rangeId;
   }

   @Override
   public final String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append( "ScaleRange [tillSPP=" );
      builder.append( tillSpp );
      builder.append( ", annStep=" );
      builder.append( annStep );
      builder.append( ", gridStep=" );
      builder.append( gridStep );
      builder.append( ", annFormat1=" );
      builder.append( annFormat1 );
      builder.append( ", annFormat2=" );
      builder.append( annFormat2 );
      builder.append( ", id=" );
      // annSuffix is not included in the text.
      builder.append( rangeId );
      builder.append( "]" );
      return builder.toString();
   }
}
