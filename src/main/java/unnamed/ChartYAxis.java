/*
 * Lays out and draws a vertical value axis. paint picks a display unit from the formatter's
 * sub-units by the data range. It then chooses a tick step of 1, 2, 2.5, 5 or 10 times a power of
 * ten so that each label gets a text line. Last, it fills the tick list and works out the width
 * the labels need. paintBars draws those ticks, the grid lines, the axis line and the unit name,
 * and formatLabel maps a pixel row back to a value with the same unit and formatter. Both rely on
 * paint having run first, and the label width is read through getPreferredWidth and getCount.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the vertical axis of a chart and its tick labels.
 */
public final class ChartYAxis extends ChartColumn {
    
    private SubUnit unit;
    private List<TickInfo> ticks;
    /**
     * The label interval, in display units.
     */
    private float tickStep;
    /**
     * The axis range (length - position) divided by the unit divisor, so it is in display units.
     */
    private float axisRange;
    /**
     * Despite its name, this holds the width the labels need. It is -1 until paint runs and at
     * least labelPadding * 2 afterwards.
     */
    private int height;
    private int tickPadding;
    private int labelPadding;
    private SubUnitFormatter scale;
    private DecimalFormat formatter; 
    
    /**
     * Constructor.
     * @param width axis start position
     * @param maxValue axis length
     * @param minValue not used
     * @param border not used
     * @param scale units used for the labels
     */
    public ChartYAxis(int width, int maxValue, int minValue, int border, SubUnitFormatter scale) {
        super();
        this.tickPadding = 5;
        this.labelPadding = 2;        
        this.ticks = new ArrayList<TickInfo>();
        // The width argument becomes the axis start and maxValue becomes its length.
        this.position = width;
        this.length = maxValue;
        this.height = -1;
        this.scale = scale;        
    }
    
    /**
     * Get the width needed by the labels.
     * 
     * @return label width
     */
    @Override
    public final int getPreferredWidth() {
        return height;        
    }

    /**
     * Get label of the value at y coordinate.
     * 
     * @param y
     */
    @Override
    public final String formatLabel(int y) {
    	
        // Returns "0" until draw has produced a formatter and a unit.
        if(formatter==null || this.unit==null){
        	return "0";
        }
        
        // axisRange holds the whole axis range in units, so dividing by the bounds
        // height gives units per pixel.
        float unitsPerGap = axisRange / (float)bounds.height;
        // For example, axisRange 100 and bounds height 200 give 0.5 units per pixel, so a row 50
        // px above the bottom gives val = position + 25.
        float gap = bounds.getBottom() - y;
        float val = (position + gap * unitsPerGap);
        // The value is scaled to base units and rounded to a whole number before dividing again,
        // which keeps only the precision the divisor allows. For example, divisor 1000 and val
        // 1.23456 give 1235, then 1.235 before formatting.
        float tval = val * unit.divisor;
        
        SubUnit unit = this.unit;
        float result = Math.round(tval);
        DecimalFormat formatter = this.formatter;
               
        return formatter.format((result / unit.divisor)) + " " + unit.name;
    }
    
    private float[] niceMultiples = new float[] { 1, 2, 2.5f, 5, 10 };
    
    /**
     * Prepare y axis
     * <p>
     * Starts the axis at 0 and makes it a bit longer than the graph max value.
     */
    @Override
    public final void prepare(){
        if(!visible){
            return;
        }
        
        // Does nothing while hidden. Otherwise the axis starts at 0 and its length is width * 1.1
        // truncated; for example, width 200 gives 220.
        position = 0;
        this.length = (int)(width * 1.1f);
    }
        
    /**
     * Evaluates 1 2 2.5 5 10 * 10^i label intervals and builds the ticks.
     */
    @Override
    public final void paint(Canvas g1, Bounds r1) {
        ticks.clear();
        // Reset before each layout. Below 10 px of height no ticks are built and the needed width
        // is just the padding, 4.
        height = labelPadding * 2;
        if (r1.height < 10) {
            return;
        }

        g1.setFont(borderWidth);

        float max = length - position;

        unit = null;
        SubUnit[] units = scale.subUnits;
        int unitCount = units.length;

        // Takes the first sub-unit whose till exceeds the range, so the sub-units must be ordered
        // by increasing till. If none matches, unit stays null and no ticks are built.
        for(int i = 0; i < unitCount; ++i) {
            SubUnit u = units[i];
            if(max < (float)u.till) {
                unit = u;
                break;
            }
        }

        if(unit == null) {
            Loggers.libraryLog.debug("oooooooops_j");
        } else {
            // A visible zero range gets no ticks, and the width is then the unit name plus
            // padding.
            if(max == 0.0F && visible) {
                g1.setFont(1);
                height = g1.textWidth(this.unit.displayName());
                height += labelPadding * 2;                
            } else {
                if(max == 0.0F) {
                    // A hidden zero range uses the unit's divisor as the range when till is -1,
                    // and its till otherwise.
                    if(unit.till == -1L) {
                        max = (float)unit.divisor;
                    } else {
                        max = unit.till;
                    }
                }

                int step = g1.getLineHeight();
                // Each tick needs a line height plus 5 px; for example, 200 px with 15 px lines
                // allows 200 / 20 = 10 steps.
                int gap = step + tickPadding;
                int maxSteps = r1.height / gap;
                if(maxSteps != 0) {
                    axisRange = max / (float)unit.divisor;
                    float unitsPerStep;
                    if((unitsPerStep = axisRange / (float)maxSteps) != 0.0F) {
                        tickStep = unitsPerStep;
                        float limit = 1.0F;

                        // These loops bring the raw step into 1..10 while limit records the power
                        // of ten used; for example, 0.037 becomes 3.7 with limit 100.
                        while(tickStep < 1.0F) {
                            tickStep = tickStep * 10.0F;
                            limit *= 10.0F;
                        }

                        while(tickStep > 10.0F) {
                            tickStep = tickStep / 10.0F;
                            limit /= 10.0F;
                        }

                        float[] multiples = niceMultiples;
                        int multipleCount = multiples.length;

                        // Rounds up to the first nice multiple, so 3.7 becomes 5, and dividing by
                        // limit below gives 0.05.
                        for(int i = 0; i < multipleCount; ++i) {
                            float m = multiples[i];
                            if(tickStep <= m) {
                                tickStep = m;
                                break;
                            }
                        }

                        tickStep = tickStep / limit;
                        // Steps above 5 are already whole multiples, and flooring removes float
                        // error such as 25.000002 so the step prints as 25.0.
                        if (tickStep > 5f) {
                            tickStep = (float)Math.floor(tickStep);
                        }

                        // The decimals in the step's text set the label pattern. For example, 0.05
                        // has two decimals after trailing zeros are trimmed, so the pattern is
                        // #######0.00, while 25.0 trims to none and uses ########.
                        String stepText = "" + tickStep;
                        int dotIndex = stepText.indexOf('.');
                        String pattern;
                        if(dotIndex == -1) {
                            pattern = "########";
                        } else {
                            int dotPosition = stepText.length() - 1;

                            // skip trailing zeros of the fraction
                            for(; dotPosition != dotIndex && stepText.charAt(dotPosition) == '0'; --dotPosition) {
                            }

                            int accuracy = dotPosition - dotIndex;
                            if(accuracy == 0) {
                                pattern = "########";
                            } else {
                                pattern = "#######0.";

                                while(accuracy-- > 0) {
                                    pattern = pattern + "0";
                                }
                            }
                        }

                        formatter = new DecimalFormat(pattern);
                        float maxVisibleValue = tickStep;
                        int yPos = r1.height;
                        int labelYOffset = step / 2;
                        int tickGap = 0;
                        // Units per pixel over the whole paint area. Each tick's pixel row is its
                        // value divided by this.
                        float unitsPerLine = axisRange / (float)r1.height;
                        height = 10;
                        int lineY;

                        // Ticks run upward from one step until a label would pass the top, with at
                        // most 200 of them; for example, step 0.05 at 0.005 units per pixel puts
                        // ticks at rows 10, 20, 30 and so on.
                        for(; tickGap < 200 && (lineY = (int)(maxVisibleValue / unitsPerLine)) + labelYOffset <= yPos; maxVisibleValue += tickStep, ++tickGap) {
                            TickInfo tick = new TickInfo();
                            String val = formatter.format(position + maxVisibleValue);
                            int tw = g1.textWidth(val);
                            tick.label = val;
                            tick.textWidth = tw;
                            tick.textY = lineY + labelYOffset;
                            tick.lineY = lineY;
                            ticks.add(tick);
                            // The needed width grows to the widest label, starting from 10.
                            height = Math.max(tw, height);
                        }

                        g1.setFont(1);
                        // It then grows to fit the unit name in font 1, plus padding on both
                        // sides.
                        height = Math.max(height, g1.textWidth(this.unit.displayName()));
                        height += labelPadding * 2;
                    }
                }
            }
        }
    }
    

    @Override
    public final void paintBars(Canvas g1, Bounds dataBounds, Bounds backgroundBounds, GLColor bkColor, GLColor gridColor) {
        int gridLeft = dataBounds != null?dataBounds.left:0;
        int gridRight = dataBounds != null?dataBounds.getRight():0;
        // Labels are right-aligned to the background's right edge, and rows count up from its
        // bottom to match lineY from paint. Despite its name, lineX holds that bottom y.
        int labelX = backgroundBounds.getRight();
        int lineX = backgroundBounds.getBottom();
        g1.setFont(minSize);
        

        for (TickInfo tick : ticks) {
            g1.setColor(color);
            g1.drawText(tick.label, labelX - tick.textWidth - labelPadding, lineX - tick.textY - 2);
            // Tick marks and grid lines are drawn only when dataBounds is given, while labels are
            // always drawn.
            if(dataBounds != null) {
                g1.drawLine(labelX - 2, lineX - tick.lineY, labelX, lineX - tick.lineY);
            }

            if(dataBounds != null) {
                g1.setColor(gridColor);
                g1.drawLine(gridLeft, lineX - tick.lineY, gridRight, lineX - tick.lineY);
            }
        }

        g1.setColor(color);
        g1.drawLine(backgroundBounds.getRight(), backgroundBounds.top, backgroundBounds.getRight(), backgroundBounds.getBottom());
        g1.setFont(1);
        // unit is null before paint or when no sub-unit matched, and then no unit name is drawn.
        if(unit != null) {
            String unitName = unit.displayName();
            Size unitSize = g1.measureText(unitName);
            g1.drawText(unitName, labelX - unitSize.width - labelPadding, lineX - unitSize.height);
        }

    }    
    
    /**
     * This is a stub method. 
     */
    @Override
    public final void scrollBy(int dx, Bounds media, int width, int length) {       
    }
    
    /**
     * Returns the same label width as getPreferredWidth.
     */
    public final int getCount() {
        return height;
    }
    
    @Override
    public final boolean isVisible() {
        return visible;
    }
    
    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
