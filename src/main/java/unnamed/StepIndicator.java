/*
 * Draws a horizontal row of step labels with an icon under each one and connector bars between the
 * icons. Everything is coloured by its position relative to activeIndex. addStep appends labels,
 * setActiveIndex picks the current step, and measure caches a size built from the label widths and
 * the icon height. Child widgets are drawn after the row.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;

public final class StepIndicator
        extends Container2 {
    private ArrayList<String> steps = new ArrayList<String>();
    /**
     * Steps before this index count as completed, this one as active, and later ones as inactive.
     */
    private int activeIndex = 0;
    private GLColor completedColor = GLColor.fromRgb(0x231F20);
    private GLColor inactiveColor = GLColor.fromRgb(0x999999);
    private GLColor completedLineColor = GLColor.fromRgb(0x686868);
    private GLColor inactiveLineColor = GLColor.fromRgb(0xB6B6B6);
    private String completedIconPath = "artwork/ubntnew_wizard_step_completed.png";
    private String activeIconPath = "artwork/ubntnew_wizard_step_active.png";
    private String inactiveIconPath = "artwork/ubntnew_wizard_step_inactive.png";
    /**
     * A value of 1 moves the label row up to bottomMargin plus stepHeight above the bottom edge; 0
     * keeps it at the top.
     */
    private int labelsBottomAligned = 0;
    private int leftPadding = 10;
    private int rightPadding = 10;
    private int stepHeight = 30;
    private int bottomMargin = 50;
    private int labelGap = 5;
    private int lineHeight = 4;
    private Size cachedSize = null;

    /**
     * Computed on the first call only; later calls, including after addStep, return the same
     * cached object.
     */
    public final Size measure(Size available, Canvas canvas) {
        if (this.cachedSize == null) {
            this.cachedSize = new Size();
            Size iconSize = Canvas.getImageSize(this.completedIconPath);
            canvas.setFont(2);
            Size sampleSize = canvas.measureText("gl");
            // The height stacks the icon, one text line measured from a sample string, the label
            // gap, stepHeight and 100 extra pixels.
            this.cachedSize.height = iconSize.height + sampleSize.height + this.labelGap + this.stepHeight + 100;
            int labelWidths = 0;
            int stepCount = this.steps.size();
            if (stepCount > 0) {
                for (int i = 0; i < stepCount; ++i) {
                    Size labelSize = canvas.measureText(this.steps.get(i));
                    labelWidths += labelSize.width;
                }
            }
            // The width is the sum of all label widths plus both paddings and 50.
            this.cachedSize.width = this.leftPadding + this.rightPadding + labelWidths + 50;
            return this.cachedSize;
        }
        return this.cachedSize;
    }

    public final void draw(Canvas canvas) {
        int stepCount = this.steps.size();
        if (stepCount > 0) {
            Size iconSize = Canvas.getImageSize(this.completedIconPath);
            canvas.setFont(2);
            Size sampleSize = canvas.measureText("gl");
            Point labelPos = new Point(bounds.left + this.leftPadding, this.bounds.top);
            if (this.labelsBottomAligned == 1) {
                labelPos.y = this.bounds.top + this.bounds.height - this.bottomMargin - this.stepHeight;
            }

            // a single step has no spacing between steps
            int step = stepCount > 1 ? (this.bounds.width - this.leftPadding - this.rightPadding) / (stepCount - 1) : 0;
            Point pos = new Point(labelPos.x, labelPos.y);
            // The icon row sits one text line plus labelGap below the labels, and the connector
            // bar is centered vertically on the icons.
            Point labelPosTop = new Point(labelPos.x, labelPos.y + sampleSize.height + this.labelGap);
            Point linePos = new Point(labelPosTop.x, labelPosTop.y + iconSize.height / 2 - this.lineHeight / 2);

            for (int i = 0; i < stepCount; ++i) {
                Size textSize2 = canvas.measureText(this.steps.get(i));
                // The first icon is shifted right by half its label's width; each later icon moves
                // right by step minus the icon width. Example: left 0, leftPadding 10, width 410,
                // three steps, 20-pixel icons and a 40-pixel first label give a step of 195 and
                // icon lefts of 30, 205 and 380.
                if (i == 0) {
                    labelPosTop.x += textSize2.width / 2;
                } else {
                    labelPosTop.x += step - iconSize.width;
                }

                // Centers each label over its icon.
                pos.x = labelPosTop.x + iconSize.width / 2 - textSize2.width / 2;
                canvas.setColor(i > this.activeIndex ? this.inactiveColor : this.completedColor);
                canvas.drawText(this.steps.get(i), pos.x, pos.y);
                canvas.setColor(GLColor.WHITE);

                // Exactly one of the three icon images is drawn for each step.
                if (i > this.activeIndex) {
                    canvas.drawImage(this.inactiveIconPath, labelPosTop.x, labelPosTop.y, iconSize.width, iconSize.height);
                }

                if (i == this.activeIndex) {
                    canvas.drawImage(this.activeIconPath, labelPosTop.x, labelPosTop.y, iconSize.width, iconSize.height);
                }

                if (i < this.activeIndex) {
                    canvas.drawImage(this.completedIconPath, labelPosTop.x, labelPosTop.y, iconSize.width, iconSize.height);
                }

                // No bar follows the last step, and bars from the active step onward use the
                // inactive colour.
                if (i < stepCount - 1) {
                    canvas.setColor(i >= this.activeIndex ? this.inactiveLineColor : this.completedLineColor);
                    linePos.x = labelPosTop.x + iconSize.width;
                    canvas.fillRect(linePos.x, linePos.y, step - iconSize.width, this.lineHeight);
                }
            }
            super.draw(canvas);
        }
    }

    public final int addStep(String stepName) {
        this.steps.add(stepName);
        return this.steps.size() - 1;
    }

    /**
     * Out-of-range indices are ignored, and the previous index stays.
     */
    public final void setActiveIndex(int index) {
        if (index >= 0 && index < this.steps.size()) {
            this.activeIndex = index;
        }
    }

    /**
     * Switches draw to the bottom-aligned label row.
     */
    public final void setBottomAligned(int aligned) {
        this.labelsBottomAligned = 1;
    }

    public final void setWideLeftPadding(int padding) {
        this.leftPadding = 205;
    }

    public final void setWideRightPadding(int padding) {
        this.rightPadding = 350;
    }
}
