/*
 * Draws a time-based chart made of header columns, optional side label columns on the left, and
 * tracks clipped to the remaining content area. The first entry in columns is always read as the
 * TimeScale. layout cuts the widget bounds into header rows, side columns and contentBounds, and
 * draw re-runs it whenever needsRedraw is set; in interactive mode that happens each time the
 * clock moves the range. Drags, wheel zoom, two key codes and the lazily created scroll bar all
 * shift or rescale that timeline, and registered plugins are notified. Hover events pick the
 * nearest track or a hotspot and show a tooltip.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

public class ChartPanel extends Container2
{
  public static final GLColor dimColor = new GLColor(0.4F, 0.4F, 0.4F);
  private static GLColor defaultColor = new GLColor(0.85F, 0.85F, 0.85F);
  
  /**
   * Each appearance constant is fixed once at class load from Widget.debugEnabled, so changing
   * that flag later does not affect them.
   */
  public static final String labelImagePath = Widget.debugEnabled ? "artwork/picked_plot_label_bg.png" : "artwork/status_box_green_9.png";
  public static final GLColor hoverBackground = Widget.debugEnabled ? GLColor.WHITE : new GLColor(0.5F, 0.5F, 0.5F, 0.8F);
  public static final GLColor hoverText = Widget.debugEnabled ? GLColor.fromRgb(3960036) : new GLColor(1.0F, 1.0F, 1.0F, 1.0F);
  
  /**
   * Gap between the hover point and the tooltip; draw mirrors it to the left when the tooltip
   * would cross the right edge.
   */
  private static Point tooltipOffset = new Point(10, 5);
  
  /**
   * Index 0 must hold the TimeScale: setTimeScale inserts there, and both getTimeline and
   * getFirstColumn read from there.
   */
  private List<ChartColumn> columns = new ArrayList();
  /**
   * layout resets each side column's width to zero, then widens it to the largest getCount of the
   * tracks whose parent it is.
   */
  private List<ChartColumn> sideColumns = new ArrayList(); // labelColumns
  
  private List<ChartElement> tracks = new ArrayList();
  
  private boolean columnsEnabled;
  private boolean labelsEnabled;
  private boolean marked;
  
  private Point pressPoint;
  private Point hoverPoint;
  
  private boolean dragging = false;
  /**
   * dragOrigin and dragStartValue are captured at press. Each move restores that length and then
   * scrolls by the distance from this origin, so a drag is measured from its start rather than
   * added up event by event.
   */
  private Point dragOrigin; // mouseDownPosition
  private int dragStartValue; // startVal;
  
  private GLColor highlightColor;
  private GLColor lineColorA = Widget.debugEnabled ? defaultColor : new GLColor(0.2F, 0.2F, 0.4F);
  private GLColor lineColorB = Widget.debugEnabled ? defaultColor : new GLColor(0.0F, 0.0F, 0.2F);
  private GLColor borderColor;
  
  /**
   * Tracks are clipped to this area, and the scroll bar is given these bounds.
   */
  private Bounds contentBounds = new Bounds();
 
  private List<ChartPlugin> plugins = new ArrayList();
  
  private ChartElement selectedTrack;
   
  private Point selectionPoint;
  private String selectionText;

  private boolean interactive;
  private Scroller scrollBar;
  private ChartTimeLabel timeLabel;
  private boolean needsLayout = true;

  /**
   * -1 means no selection. A pending index is centred by the next layout and then cleared.
   */
  private int selectedIndex = -1;
  
  /**
   * getClampedScroll caps this at the timeline position; ChartTimeLabel reads it directly.
   */
  public int scrollOffset = 0;
  private List<ChartHotspot> hotspots;

  private ChartHotspot selectedHotspot;
  
  @Override
  public final boolean isModal()
  {
    return true;
  }
   
  public final void addPlugin(ChartPlugin chartPlugin)
  {
    this.plugins.add(chartPlugin);
  }
  
  @Override
  public final Widget getRoot() {
    return super.getRoot();
  }
  
  public final void addColumn(ChartColumn column) {
    this.columns.add(column);
  }

  public final void addSideColumn(ChartColumn column) {
    this.sideColumns.add(column);
  }

  public final void setTimeScale(TimeScale timeScale) {
    this.columns.add(0, timeScale);
  }

  public final void addTrack(ChartElement track) {
    this.tracks.add(track);
    track.setListener(this);
  }

  public final List<ChartElement> getTracks() {
    return this.tracks;
  }
  
  @Override
  public void draw(Canvas canvas) 
  {
    if ((this.interactive) && (!this.dragging)) {
      // In interactive mode, outside a drag, the span is kept and slid so it ends at Clock.now().
      // For example, position 100, length 160 and now 170 give span 60 and a new range of 110 to
      // 170, which forces layout. If a redraw is already pending, the range is left alone this
      // frame.
      boolean needsRedraw = true;
      if (this.needsRedraw == false) {
        TimeScale timeline = this.getTimeline();
        int i = timeline.getLength() - timeline.getPosition();
        int end = Clock.now();
        int begin = end - i;
        if (timeline.matchesPosition(begin, end)) {
          needsRedraw = false;
        }
        else {
          timeline.setPosition(begin);
          timeline.setLength(end);
        }
      }
      this.needsRedraw = needsRedraw;
    }
    if (this.needsRedraw) {
      layout(canvas);
    }
    
    if (this.labelsEnabled) {
      boolean skipped = false;
      for (int colNmbr = 0; colNmbr != this.sideColumns.size(); colNmbr++) {
        ChartColumn labelColumn = sideColumns.get(colNmbr);
        Bounds parentBounds = contentBounds;
        // only the first side column with a width gets the content bounds
        if ((!skipped) && (labelColumn.getWidth() != 0)) {
          skipped = true;
        } else {
          parentBounds = null;
        }
        labelColumn.paintBars(canvas, parentBounds, this.labelsEnabled ? labelColumn.getBounds() : null, this.lineColorB, this.lineColorA);
      }
    }
    
    if (this.columnsEnabled) {
      for (ChartColumn column : this.columns) {
        column.paintBars(canvas, this.contentBounds, column.getBounds(), this.lineColorB, this.lineColorA);
      }
    }
    
    // The highlight fill and the tracks are drawn inside a clip to the content area; the old clip
    // is restored only when clip returned one.
    Bounds oldClip = canvas.clip(this.contentBounds);
    
    if (this.highlightColor != null) {
      canvas.setColor(this.highlightColor);
      canvas.fillRect(this.bounds);
    }
    canvas.setColor(GLColor.GREEN);
    canvas.setColor(GLColor.RED);
    
    for (ChartElement track : this.tracks) {
      track.draw(canvas);
    }
    if (oldClip != null) {
      canvas.setClip(oldClip);
    }
    // The tooltip appears only while marking is on, a track is selected and no hotspot is
    // selected. Its text is the formatted value followed by the track label.
    if ((this.marked) && (this.selectedTrack != null) && (this.selectedHotspot == null)) {
      canvas.setFontSize(2);
      Image2 labelImage = ArtworkRegistry.getImage(labelImagePath);
      String text = this.selectionText + " " + this.selectedTrack.getLabel();
      Size size = canvas.measureText(text);
      int tw = size.width;
      int th = size.height + labelImage.padding.left + labelImage.padding.right;
      int tooltipX = this.selectionPoint.x + tooltipOffset.x;
      int tooltipY = this.selectionPoint.y + tooltipOffset.y;
      
      // The tooltip flips to the left of the hover point if it would reach the right edge, and
      // moves up by its own height if it would pass the bottom.
      if (tooltipX + tw + labelImage.padding.horizontal() >= this.bounds.getRight()) {
        tooltipX = this.selectionPoint.x - tooltipOffset.x - labelImage.padding.horizontal() - tw;    
      }
      if (tooltipY + th > this.bounds.getBottom()) {
        tooltipY -= th;
      }  
      Bounds labelBounds = new Bounds(tooltipX, tooltipY, tw + labelImage.padding.top + labelImage.padding.bottom, th);
      
      canvas.setColor(ChartPanel.hoverBackground);
      canvas.drawImage(labelImagePath, labelBounds);
      canvas.setColor(ChartPanel.hoverText);
      canvas.drawText(text, tooltipX + labelImage.padding.top, tooltipY + (Widget.debugEnabled ? labelImage.padding.left : labelImage.padding.bottom));
    }
    
    if (this.columnsEnabled) {
      canvas.setColor(Widget.debugEnabled ? ChartPanel.dimColor : GLColor.BLACK);
      canvas.drawLine(this.contentBounds.left, this.contentBounds.getBottom(), this.contentBounds.getRight(), this.contentBounds.getBottom());        
      canvas.drawLine(this.contentBounds.getRight(), this.contentBounds.top, this.contentBounds.getRight(), this.contentBounds.getBottom());
    }
    if (this.borderColor != null) {
      canvas.setColor(this.borderColor);
      canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.width - 1, this.bounds.height);
    }
    
    // The scroll bar and its time label are built on the first draw, so scrollBar stays null until
    // then; findTargetAt checks for that.
    if ((this.needsLayout) && (scrollBar == null))
    {
      this.scrollBar = new ChartSlider(this);
      this.scrollBar.withChangeListener(new ChartChangeListener(this));
      this.scrollBar.setOpacity(0.7F);
      this.scrollBar.setTrackColor(null);
      this.scrollBar.setParent(this);
      this.timeLabel = new ChartTimeLabel(this);
      this.scrollBar.add(this.timeLabel);
    }
    
    super.draw(canvas);
    
    // Unless the scroll bar is being dragged, its offset is reset each frame to (timeline position
    // minus clamped scroll) divided by scale. For example, position 500, scrollOffset 200 and
    // scale 2 give 150 pixels.
    if (this.needsLayout) {
      if (!this.scrollBar.isDragging()) {
        if (!this.scrollBar.isDragging()) {
          TimeScale timeline = getTimeline();
          Clock.now();
          int start = timeline.getPosition();
          float scale = timeline.getScale();
          int offset = (int)((start - getClampedScroll()) / scale);
          this.scrollBar.applyBounds(this.contentBounds);
          this.scrollBar.setOffsetUnchecked(new Point(offset, 0));
          this.scrollBar.invalidate();
        }
      }
      this.scrollBar.draw(canvas);
    }
  }

  /**
   * Returns scrollOffset but never more than the timeline position; for example, position 300 and
   * scrollOffset 400 give 300.
   */
  private int getClampedScroll() { 
	  TimeScale tm = getTimeline();
	  return Math.min(tm.getPosition(), this.scrollOffset);
	  }

  /**
   * Reverses the scroll bar positioning in draw: (scroll bar offset plus content width) times
   * scale, plus the clamped origin, becomes the new length. For example, offset 150, width 400,
   * scale 2 and origin 200 give 1300. The origin is read before setLength changes the timeline.
   */
  protected final void relayout2() 
  {
    TimeScale ts = getTimeline();
    int x = this.scrollBar.getOffset().x;
    int acw = x + this.contentBounds.width;

    float res = ts.getScale();
    int offset = getClampedScroll() + (int)(acw * res);
    
    getTimeline().setLength(offset);
    getTimeline().alignStart(this.contentBounds.width);
    
    for (ChartPlugin plugin : this.plugins) {
      plugin.onChartChanged(this);
    }
    
    invalidate();
  }

  @Override
  public final Widget findTargetAt(Point point) {
    // Points that lie within the scroll bar horizontally and in its bottom 10 pixels go to the
    // scroll bar; all other points use normal child lookup.
    if ((this.scrollBar != null) && (point.x >= this.scrollBar.getBounds().left) && (point.x <= this.scrollBar.getBounds().getRight()) && 
      (point.y >= this.scrollBar.getBounds().getBottom() - 10) && (point.y <= this.scrollBar.getBounds().getBottom())) {
      return this.scrollBar;
    }
    
    return super.findTargetAt(point);
  }

  /**
   * Clears the hidden flag on every track, then sets it on each listed track.
   */
  public final void setTrackSelection(List<ChartElement> whiteList)
  {
    for (ChartElement element : this.tracks) {
      element.setHidden(false);
    }
    
    for (ChartElement element : whiteList) {
      element.setHidden(true);
    }
  }
  
  public final void resetTracks() 
  {
    for (ChartElement track : this.tracks) {
      track.update();
    }
    invalidate();
  }

  @Override
  public void layout(Canvas canvas) 
  {
    if (!isVisible()) {
      return;
    }
    // A pending index is centred using the widget width less 30 pixels, then reset so it applies
    // only once.
    if (this.selectedIndex != -1) {
      getTimeline().setCenteredRange(this.selectedIndex, bounds.width - 30);
      this.selectedIndex = -1;
    }
    
    getTimeline().alignStart(this.bounds.width);
    
    // reset side column widths
    for (ChartColumn column : this.sideColumns) {
      column.setWidth(0);
    }
    // calc side column widths
    for (ChartElement element : this.tracks) {
      // Each track's setZOrder receives the widget width before its count is read, so a parent's
      // width ends as its widest track; for example, counts 40 and 55 give 55.
      element.setZOrder(this.bounds.width);
      int cost = element.getCount();
      ChartColumn parent = element.getParent();
      parent.setWidth(Math.max(cost, parent.getWidth()));
    }

    // labelWidth totals the header rows' preferred widths and leftWidth totals the side column
    // widths; both are cut from the bounds. For example, 800x600 at the origin, headers 20 and 15,
    // and a 60-pixel side column give content (60, 35, 740, 565).
    int leftWidth = 0;
    int labelWidth = 0;

    if ((this.labelsEnabled) || (this.columnsEnabled))
    {
      if (this.columnsEnabled) {
        for (ChartColumn column : this.columns) {
          labelWidth += column.getPreferredWidth();
        }
      }
      
      Bounds outer = this.bounds;
      
      if (this.labelsEnabled) {
        int left = outer.left;
        
        for (ChartColumn sideColumn : this.sideColumns) {
          // Side columns start below the header rows. The preferred width is read again after
          // paint, so the bounds that are stored and advanced past use the width as it stands
          // then.
          Bounds sideBounds = new Bounds(left, outer.top + labelWidth, sideColumn.getPreferredWidth(), outer.height - labelWidth);
          
          if (sideColumn.isVisible()) {
            sideColumn.prepare();
          }
          
          sideColumn.paint(canvas, sideBounds); 
          sideBounds.width = sideColumn.getPreferredWidth();
          sideColumn.setBounds(sideBounds);
          
          left += sideBounds.width;
          leftWidth += sideBounds.width;
        }
      }
      
      if (this.columnsEnabled) {
        int top = outer.top;
        
        for (ChartColumn column : this.columns) {
          // Each header row spans the width to the right of the side columns, and rows stack
          // downward by their preferred widths.
          column.setBounds(new Bounds(outer.left + leftWidth, top, outer.width - leftWidth, column.getPreferredWidth()));
          top += column.getPreferredWidth();
        }
      }
      this.contentBounds = new Bounds(outer.left + leftWidth, outer.top + labelWidth, outer.width - leftWidth, outer.height - labelWidth);
    }
    else{
      this.contentBounds = new Bounds(this.bounds);
    }
      
    // With labels off, side columns are still prepared but get no bounds and no painting.
    if (!this.labelsEnabled) {
      for (ChartColumn column : this.sideColumns) {
        if (column.isVisible()) {
          column.prepare();
        }
      }
    }
    // alignStart is run again with the final content width, because the earlier call used the full
    // widget width.
    getTimeline().alignStart(this.contentBounds.width);
    
    // Clearing needsRedraw lets the interactive check in draw skip layout until the range moves.
    this.needsRedraw = false;
    super.layout(canvas);
  }

  public final Bounds getContentBounds() {
    return this.contentBounds;
  }

  public final void applyEnabled(boolean columnsEnabled) {
    this.columnsEnabled = columnsEnabled;
  }

  public final void setLabelsEnabled(boolean labelsEnabled) {
    this.labelsEnabled = labelsEnabled;
  }

  public final ChartColumn getFirstColumn()
  {
    return this.columns.get(0);
  }

  private void shiftSelection(boolean toFirst) {
    ChartColumn timeline = getFirstColumn();
    // Scrolls by 5% of the content width, negative when toFirst is true; for example, width 400
    // gives a step of 20.
    int i = (int)(0.05F * this.contentBounds.width);
    timeline.scrollBy(toFirst ? -i : i, this.contentBounds, 0, Clock.now());
    
    invalidate();
    requestRedraw();
  }
  
  @Override
  public final void applyBounds(Bounds newBounds) {
    super.applyBounds(newBounds);
  }
  
  protected final void setZoom(float zoom) {
    getTimeline().setZoomLevel(zoom);
    invalidate();
  }

  public final void notifyPlugins() {
    TimeScale timeline = getTimeline();
    for (ChartPlugin chartPlugin : this.plugins)
      chartPlugin.onTimelineChanged(timeline, this, false);
  }

  /**
   * Asks each track for a hit within hitDelta pixels and keeps the hit with the smallest index; on
   * a tie the earlier track wins. The winner's top-left is copied into out and its bottom-right
   * becomes hoverPoint. With no hit it returns null, leaving out unchanged and hoverPoint null.
   */
  private ChartElement findTrackAt(Point point, int hitDelta, Point out)
  {
    Integer minHitIndex = Integer.MAX_VALUE;
    Point pt = new Point();
    this.hoverPoint = null;
    
    ChartElement hit = null;
    
    for (ChartElement element : this.tracks) {
      ElementBounds hitResult = element.hitTest(point.x, point.y, hitDelta);
      if ((hitResult != null) && (hitResult.index.intValue() < minHitIndex.intValue())) {
        pt = hitResult.topLeft;
        this.hoverPoint = hitResult.bottomRight;
        hit = element;
        minHitIndex = hitResult.index;
      }
    }
    
    if (hit != null) {
      out.x = pt.x;
      out.y = pt.y;
      return hit;
    }
    return (ChartElement)null;
  }
  
  private boolean hitsColumn(MouseClickEvent event)
  {
    Point point = event.position();
    if (this.columnsEnabled) {
      for (ChartColumn column : this.columns)
      {
        if (column.getBounds().contains(point)) {
          return true;
        }
      }
    }
    return false;
  }

  private void handleClick(MouseClickEvent event) {
    // Reports state 3 when the point lies on a header column and state 0 otherwise.
    notifyState(hitsColumn(event) ? 3 : 0);
  }

  public final void setSelectedIndex(int index) {
    this.selectedIndex = index;
  }
  
  @Override
  public boolean handleEvent(BaseEvent baseEvent) {
    switch (baseEvent.eventType)
    {
    // During a drag, the press-time length is restored and the timeline scrolls by the horizontal
    // distance from the press point; for example, a press at x 300 and a pointer at 260 scroll by
    // 40. Outside a drag, only the state is reported.
    case 21:
      if (this.dragging) {
        ChartColumn timeline = getFirstColumn();
        MouseClickEvent move = (MouseClickEvent)baseEvent;
        int dx = this.dragOrigin.x - move.x;
        timeline.setLength(this.dragStartValue);
        timeline.scrollBy(dx, this.contentBounds, getClampedScroll(), Clock.now());
        for (ChartPlugin chartPlugin : this.plugins) {
          chartPlugin.onChartChanged(this);
        }
        
        invalidate();
        requestRedraw();
        return true;
      }
      else if ((this.labelsEnabled) && (!hitsColumn((MouseClickEvent)baseEvent))) {
        notifyState(0);
      }
      if (!this.labelsEnabled) {
        notifyState(3);
      }
      break;
    // Ends a drag: releases capture, detaches, then handles the release as a click.
    case 22:
      if (this.dragging) {
        notifyCapture(false);
        this.dragging = false;
        setRootWidget(null);
        detachWidget();
        invalidate();
        requestRedraw();
        
        handleClick((MouseClickEvent)baseEvent);
        return true;
      }    
      break;
    // Hover logic runs only when hoverInterval is 50, marking is on, no drag is active and the
    // point is inside the content area. The last hotspot containing the point is selected. A track
    // within 10 pixels, or failing that within 20, becomes the selection, with its value formatted
    // for the tooltip.
    case 29:
    {
      if ((!this.dragging) && 
        (this.labelsEnabled)) {
        handleClick((MouseClickEvent)baseEvent);
      }
      
     
      MouseClickEvent event = (MouseClickEvent)baseEvent;
      if (event.hoverInterval != 50) {
        break;
      }
      if ((this.dragging) || (!this.marked) || (!this.contentBounds.contains(event.position())))
        break;
      this.selectedHotspot = null;
      if (this.hotspots != null)
      {
        for (ChartHotspot hotspot : this.hotspots) {
          if (hotspot.area.contains(event.position()))
            this.selectedHotspot = hotspot;
        }
      }
      if (this.selectedHotspot != null) {
        requestRedraw();
      }    
      this.pressPoint = new Point();
      ChartElement track = findTrackAt(event.position(), 10, this.pressPoint);
      if (track == null)
        track = findTrackAt(event.position(), 20, this.pressPoint);
      if (track != null)
      {        
    	// Every track's hidden flag is cleared first, so only the newly selected track has it set.
    	for (ChartElement chartElement : this.tracks) {
          chartElement.setHidden(false);
        }       
    	this.selectedTrack = track;
        this.selectionPoint = event.position();      
        this.selectionText = track.getParent().formatLabel(this.pressPoint.y);
        track.setHidden(true);
        requestRedraw();
      }    
      else if (this.selectedTrack != null) {
        this.selectedTrack.setHidden(false);
        this.selectedTrack = null;
        requestRedraw();
      }
      break;
    }
    // Starts a drag by saving the pointer position and the first column's current length, which
    // the move handler restores.
    case 20:
    {
      attachWidget();
      MouseClickEvent press = (MouseClickEvent)baseEvent;
      this.dragOrigin = new Point(press.x, press.y);
      this.dragging = true;
      
      notifyCapture(true);
      attachWidget();
      ChartColumn timeline = getFirstColumn();
      this.dragStartValue = timeline.getLength();
      
      invalidate();
      requestRedraw();
      break;
    }
    // Clears the track and hotspot selection and reports state 0.
    case 28:
      if (this.selectedTrack != null) {
        this.selectedTrack.setHidden(false);
        this.selectedTrack = null;
        requestRedraw();
      }
      if (this.selectedHotspot != null) {
        this.selectedHotspot = null;
        requestRedraw();
      }
      notifyState(0);
      break;
    // Zooms around the wheel position, then notifies plugins with scaleChanged set to true.
    case 25:
    {
      MouseWheelEvent2 mouseWheel = (MouseWheelEvent2)baseEvent;
      TimeScale timeline = getTimeline();
      timeline.zoomAt(mouseWheel.wheelDelta, mouseWheel.position(), this.contentBounds, Clock.now());
      for (ChartPlugin chartPlugin : this.plugins) {
        chartPlugin.onTimelineChanged(timeline, this, true);
      }
      invalidate();
      requestRedraw();
      break;
    }
    // Key code 37 shifts by a negative step and 39 by a positive one; other codes do nothing.
    case 10:
      switch (((KeyboardEvent)baseEvent).keyCode) {
      case 37:
        shiftSelection(true);
        break;
      case 39:
        shiftSelection(false);
      }
      break;
    }
    // Every event is reported as consumed, including types not handled above.
    return true;
  }

  public final void setHighlightColor(GLColor color) {
    this.highlightColor = color;
  }

  public final void setBorderColor(GLColor borderColor) {
    this.borderColor = borderColor;
  }

  public final List<ChartColumn> getSideColumns() {
    return this.sideColumns;
  }

  public final TimeScale getTimeline() {
    // Throws ClassCastException if the first column is not a TimeScale, and
    // IndexOutOfBoundsException when there are no columns.
    return (TimeScale)this.columns.get(0);
  }

  public final boolean isMarked() {
    return this.marked;
  }
  
  public final void enableMark(boolean marked) {
    this.marked = marked;
  }

  public final void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }

  public final Point getHoverPoint() {
    return this.hoverPoint;
  }

  public final void setHotspots(List<ChartHotspot> hotSpot) {
    this.hotspots = hotSpot;
  }

  public final ChartHotspot getSelectedHotspot() {
    return this.selectedHotspot;
  }
}
