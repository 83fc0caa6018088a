/*
 * Per-cell options for a grid-bag style layout: anchor and fill codes, stretch bits, span, grid
 * position, insets, and optional width and height overrides. The self* and setOverriden* methods
 * change this object and return it, so a cell's options can be built in one chained expression.
 * toString renders the options as text.
 */
package unnamed;

public final class GridBagProps
{
   /**
    * Anchor codes; CENTER is 0, so a new instance is centre-anchored until another anchor is set.
    */
   public static final int CENTER = 0;
   public static final int EAST = 1;
   public static final int WEST = 2;
   public static final int NORTH = 3;
   public static final int SOUTH = 4;
   public static final int NORTH_EAST = 5;
   public static final int NORTH_WEST = 6;
   public static final int SOUTH_EAST = 7;
   public static final int SOUTH_WEST = 8;
   
   /**
    * Bit flags combined with OR; XY_STRETCH is 3.
    */
   public static final int X_STRETCH = 1;
   public static final int Y_STRETCH = 2;
   public static final int XY_STRETCH = X_STRETCH | Y_STRETCH;
   
   /**
    * Fill bits from X_STRETCH and Y_STRETCH; zero means neither is set.
    */
   public int fill;
   
   public int anchor;
   
   public boolean newRow;
   public int spanX = 1;
   /**
    * Both start at -1; no method in this class assigns them.
    */
   public int gridX = -1;
   public int gridY = -1;
   /**
    * Stretch bits: the cell takes a share of the extra width (X_STRETCH) and/or height.
    */
   public int ipadX;
   /**
    * Each starts at -1; only the bottom and left insets have setters here.
    */
   public int insetTop = -1;
   public int insetLeft = -1;
   public int insetBottom = -1;
   public int insetRight = -1;
   
   /**
    * Package-private and never set in this class.
    */
   Size prefSize;
   /**
    * Null until setOverridenWidth boxes a value, so null tells an unset width apart from any set
    * one, including 0.
    */
   Integer overridenWidth;
   Integer overridenHeight;
   
   public final GridBagProps setOverridenWidth(int newWidth)
   {
      overridenWidth = newWidth;
      return this;
   }

   public final GridBagProps setOverridenHeight(int newHeight)
   {
      overridenHeight = newHeight;
      return this;
   }
   
   public final GridBagProps selfNewRow()
   {
      newRow = true;
      return this;
   }

   public final GridBagProps selfAnchorCenter()
   {
      anchor = CENTER;
      return this;
   }

   public final GridBagProps selfAnchorLeft()
   {
      anchor = WEST;
      return this;
   }

   public final GridBagProps selfAnchorRight()
   {
      anchor = EAST;
      return this;
   }

   public final GridBagProps selfInsetBottom(int inset)
   {
      insetBottom = inset;
      return this;
   }

   public final GridBagProps selfInsetLeft(int inset)
   {
      insetLeft = inset;
      return this;
   }

   /**
    * The cell takes a share of the extra width.
    */
   public final GridBagProps selfExpandHorizontal()
   {
      // ORs in the X bit and keeps any Y bit already set.
      ipadX |= X_STRETCH;
      return this;
   }

   /**
    * The cell takes a share of the extra width and height.
    */
   public final GridBagProps selfExpand()
   {
      // Assigns rather than ORs, so both bits end up set whatever was there before.
      ipadX = XY_STRETCH;
      return this;
   }

   public final GridBagProps selfFillVertical()
   {
      // Adds the Y bit and keeps any X bit already set.
      fill |= Y_STRETCH;
      return this;
   }

   public final GridBagProps selfFillBoth()
   {
      // Replaces fill with both bits.
      fill = XY_STRETCH;
      return this;
   }

   @Override
public final String toString()
   {
      String stretch;
      // Here fill still refers to the field, because the local variable with the same name is
      // declared further down.
      switch(fill)
      {
         case X_STRETCH:
            stretch = "xStretch";
            break;
            
         case Y_STRETCH:
            stretch = "yStretch";
            break;
   
         case X_STRETCH | Y_STRETCH:
            stretch = "xyStretch";
            break;
            
         default:
            stretch = "none";            
      }
      
      String fill;
      // Converts the fill bits to text: 1, 2 and 3 give x, y and both; any other value gives
      // "none".
      switch(this.fill)
      {
         case 1:
            fill = "xFill";
            break;

         case 2:
            fill = "yFill";
            break;

         case 3:
            fill = "xyFill";
            break;

         default:
            fill = "none";
            break;
      }
      
      String anchor;
      // Follows the anchor constants above; codes outside 0 to 8 print as UNKNOWN.
      switch(this.anchor)
      {
         case 1:
            anchor = "east";
            break;

         case 2:
            anchor = "west";
            break;

         case 3:
            anchor = "north";
            break;

         case 4:
            anchor = "south";
            break;

         case 5:
            anchor = "northEast";
            break;

         case 6:
            anchor = "northWest";
            break;

         case 7:
            anchor = "southEast";
            break;

         case 8:
            anchor = "southWest";
            break;

         case 0:
            anchor = "center";
            break;

         default:
            anchor = "UNKNOWN";
            break;
      }
                  
      // The ipadx and ipady parts are fixed text and are not read from fields.
      return (new StringBuilder()).append("BagProps [isNewRow=").append(newRow).append(", stretch=").append(stretch).
               append(", fill=").append(fill).append(", anchor=").append(anchor).append(", spanx=")
               .append(spanX).append(", ipadx=0").append(", ipady=0").append(", gridx=").
               append(gridX).append(", gridy=").append(gridY).append(", insets[").append(insetTop)
               .append(", ").append(insetLeft).append(", ").append(insetBottom).append(", ")
               .append(insetRight).append("]").append(", prefSize=").append(prefSize)
               .append(", overridenWidth=").append(overridenWidth).append(", overridenHeight=").
               append(overridenHeight).append("]").toString();
   }

}
