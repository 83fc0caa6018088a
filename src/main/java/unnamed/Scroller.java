/*
 * Shows one child widget through a clipped viewport with vertical and horizontal scrollbars,
 * keeping the scroll position in offset. updateLayout measures the child and places it at the
 * scroller's corner minus the offset. It then decides which bars are needed and derives the
 * viewport, tracks and thumbs; draw reruns it whenever needsLayout or needsRedraw is set. A
 * button-1 press in the bar area records the hit part in dragPart, sets the volatile dragging flag
 * and starts a ScrollRepeater thread. That thread's ScrollTick posts call repeatScroll until
 * release clears the flag, while mouse moves drag the thumb through dragTo. scrollBy and setOffset
 * clamp the offset to the content size.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public class Scroller extends Container2 {
  /**
   * Area of bounds left for the child once scrollbar thicknesses are subtracted; updateLayout
   * replaces it, so hit tests and drawing read the last layout.
   */
  private Bounds viewport;
  private Bounds verticalTrack;
  private Bounds horizontalTrack;
  private Bounds horizontalThumb;
  /**
   * Smallest horizontal thumb width in pixels, applied in updateLayout; the vertical thumb is
   * sized by its image instead.
   */
  private int minThumbSize;
  private Bounds verticalThumb;
  private GLColor backgroundColor;
  private GLColor trackColor;
  private GLColor borderColor;
  private String verticalTrackImage;
  private String horizontalTrackImage;
  private String verticalThumbImage;
  private String horizontalThumbImage;
  /**
   * Fetched once from the track image paths on first layout; their size gives bar thickness and
   * their insets give the arrow hit areas.
   */
  private Image2 verticalTrackArt;
  private Image2 horizontalTrackArt;
  /**
   * Size the child reported when measured against the scroller's bounds.
   */
  private Size contentSize;
  /**
   * Child bounds placed at the scroller's corner minus offset, grown in updateLayout to at least
   * the viewport size.
   */
  private Bounds contentBounds;
  private float opacity;
  private boolean verticalEnabled;
  private boolean horizontalEnabled;
  private Widget child;
  /**
   * Scroll position in content pixels, x across and y down; the child is positioned shifted left
   * and up by this amount.
   */
  private Point offset;
  /**
   * Written by the event-handling code and read by the ScrollRepeater thread, hence volatile; true
   * from a press on a bar part until release.
   */
  protected volatile boolean dragging;
  /**
   * Mouse position and a copy of offset taken at press, so thumb drags move relative to where the
   * drag began.
   */
  private Point dragStart;
  private Point dragOrigin;
  /**
   * Part hit at press: 1 to 5 for vertical parts, 101 to 105 for horizontal ones, -1 when the
   * press missed every part.
   */
  private int dragPart;
  private static int VTHUMB_DRAG = 1;
  private static int VUP_ARROW = 2;
  private static int VDOWN_ARROW = 3;
  private static int VPAGE_UP = 4;
  private static int VPAGE_DOWN = 5;
  private static int HTHUMB_DRAG = 101;
  private static int HLEFT_ARROW = 102;
  private static int HRIGHT_ARROW = 103;
  private static int HPAGE_LEFT = 104;
  private static int HPAGE_RIGHT = 105;
  /**
   * Set by setOffset so the next draw recomputes child position and thumbs; cleared at the start
   * of updateLayout.
   */
  private boolean needsLayout;

  public final boolean isDragging() {
    return dragging;
  }

  public Scroller() {
    viewport = new Bounds();
    verticalTrack = new Bounds();
    horizontalTrack = new Bounds();
    horizontalThumb = new Bounds();
    minThumbSize = 12;
    verticalThumb = new Bounds();
    backgroundColor = GLColor.BLACK;
    trackColor = null;
    borderColor = null;
    // Initial image paths depend on the inherited debugEnabled flag; applyEnabled(false) restores
    // exactly these choices.
    verticalTrackImage = debugEnabled ? "artwork/ubntnew_scroll_9.png" : "artwork/ubnt_vscroll_9.png";
    horizontalTrackImage = debugEnabled ? "artwork/ubntnew_scroll_9.png" : "artwork/ubnt_hscroll_9.png";
    verticalThumbImage = debugEnabled ? "artwork/ubntnew_scroll_thumb_9.png" : "artwork/ubnt_vscroll_thumb_9.png";
    horizontalThumbImage = debugEnabled ? "artwork/ubntnew_scroll_thumb_9.png" : "artwork/ubnt_hscroll_thumb_9.png";
    opacity = 1.0f;
    verticalEnabled = true;
    horizontalEnabled = true;
    offset = new Point(0, 0);
    dragging = false;
    needsLayout = true;
  }

  /**
   * Goes through add, so the single-child rule applies and the child's parent becomes this
   * scroller.
   */
  public Scroller(Widget child) {
    this();
    this.add(child);
  }

  @Override
  public final boolean isModal() {
    return true;
  }

  /**
   * Only swaps the image paths used when drawing; the track art that gives bar sizes stays the one
   * loaded on first layout, because updateLayout fetches it only while null.
   */
  public final void applyEnabled(boolean active) {
    if (active) {
      verticalTrackImage = "artwork/ubnt_vscroll_dark_9.png";
      horizontalTrackImage = "artwork/ubnt_hscroll_dark_9.png";
      verticalThumbImage = "artwork/ubnt_vscroll_thumb_dark_9.png";
      horizontalThumbImage = "artwork/ubnt_hscroll_thumb_dark_9.png";
    } else {
      verticalTrackImage = (debugEnabled ? "artwork/ubntnew_scroll_9.png" : "artwork/ubnt_vscroll_9.png");
      horizontalTrackImage = (debugEnabled ? "artwork/ubntnew_scroll_9.png" : "artwork/ubnt_hscroll_9.png");
      verticalThumbImage = (debugEnabled ? "artwork/ubntnew_scroll_thumb_9.png" : "artwork/ubnt_vscroll_thumb_9.png");
      horizontalThumbImage = (debugEnabled ? "artwork/ubntnew_scroll_thumb_9.png" : "artwork/ubnt_hscroll_thumb_9.png");
    }
  }

  /**
   * Height available above the horizontal bar when that bar is shown. Reads horizontalTrackArt,
   * which only updateLayout loads, so it needs a prior layout.
   */
  public final int getViewportLength() {
    return horizontalEnabled ? this.bounds.height - horizontalTrackArt.size.height : this.bounds.height;
  }

  @Override
  public final Size measure(Size preferred, Canvas canvas) {
    return this.child.measure(preferred, canvas);
  }

  @Override
  public final Widget findTargetAt(Point cursor) {
    // Cursor inside the viewport goes to the child; elsewhere inside bounds, the bar strips, the
    // scroller itself is the target, so bar presses reach handleEvent.
    if (!this.visible)
      return null;
    if (this.bounds == null || !this.bounds.contains(cursor))
      return null;
    if (this.viewport.contains(cursor)) {
      return child.findTargetAt(cursor);
    }
    return this;
  }

  @Override
  public final Widget add(Widget widget) {
    // A second add throws, so child stays the first widget given; it is also listed in children
    // for the container's own traversal.
    if (this.child != null)
      throw new IllegalArgumentException(
          "Only one child-widget can be managed by a Scroller");
    this.child = widget;
    this.child.parent = this;
    this.children.add(widget);
    return widget;
  }

  /**
   * Scrolls vertically by the smallest amount that brings the span from start to start plus length
   * inside the viewport. With a viewport bottom of 200, start 180 and length 40 overshoot by 20,
   * so offset.y grows by 20; a span above the top scrolls up by the gap. When the span is taller
   * than the viewport the bottom-edge case wins, and setOffset clamps the result.
   */
  public final void scrollIntoView(int start, int length) {
    if (start + length > this.viewport.getBottom()) {
      int delta = start + length - this.viewport.getBottom();
      this.setOffset(new Point(this.offset.x, this.offset.y + delta));
    } else if (start < this.viewport.top) {
      int delta = this.viewport.top - start;
      this.setOffset(new Point(this.offset.x, this.offset.y - delta));
    }
  }

  /**
   * Converts mouse travel since the press into content pixels by dividing by the track-to-content
   * ratio, then adds it to the offset saved at press. With a 200-pixel track and 1000 pixels of
   * content the ratio is 0.2, so a 10-pixel move shifts the offset by 50. The result is clamped to
   * 0 through content minus viewport. Other parts just notify and invalidate; without an active
   * press it returns false.
   */
  private boolean dragTo(MouseClickEvent event) {
    if (this.dragging == false) {
      return false;
    }
    Point delta = new Point(event.x - this.dragStart.x, event.y - this.dragStart.y);
    float hScale = ((float) this.horizontalTrack.width) / this.contentBounds.width;
    float vScale = ((float) this.verticalTrack.height) / this.contentBounds.height;
    if (this.dragPart == Scroller.HTHUMB_DRAG) {
      int newOffset = this.dragOrigin.x + (int) (delta.x / hScale);
      if (newOffset < 0) {
        newOffset = 0;
      } else if ((newOffset + this.viewport.width) > this.contentBounds.width) {
        newOffset = this.contentBounds.width - this.viewport.width;
      }
      this.offset.x = newOffset;
    } else if (this.dragPart == Scroller.VTHUMB_DRAG) {
      int newOffset = this.dragOrigin.y + (int) (delta.y / vScale);
      if (newOffset < 0) {
        newOffset = 0;
      } else if ((newOffset + this.viewport.height) > this.contentBounds.height) {
        newOffset = this.contentBounds.height - this.viewport.height;
      }
      this.offset.y = newOffset;
    }
    this.onScrolled();
    this.invalidate();
    return true;
  }

  /**
   * Hook run after each drag step; empty here so subclasses can react to scrolling.
   */
  public void onScrolled() {

  }

  /**
   * One step for the part in dragPart: page parts move a whole viewport through scrollBy(int,
   * int), arrows move 50 pixels across or 30 pixels vertically. Thumb drags and -1 do nothing.
   */
  protected final void repeatScroll() {
    if (this.dragPart == Scroller.HPAGE_RIGHT) {
      this.scrollBy(1, 0);
    } else if (this.dragPart == Scroller.HPAGE_LEFT) {
      this.scrollBy(-1, 0);
    } else if (this.dragPart == Scroller.VPAGE_UP) {
      this.scrollBy(0, -1);
    } else if (this.dragPart == Scroller.VPAGE_DOWN) {
      this.scrollBy(0, 1);
    } else if (this.dragPart == Scroller.HLEFT_ARROW) {
      this.scrollBy(new Point(-50, 0));
    } else if (this.dragPart == Scroller.HRIGHT_ARROW) {
      this.scrollBy(new Point(50, 0));
    } else if (this.dragPart == Scroller.VUP_ARROW) {
      this.scrollBy(new Point(0, -30));
    } else if (this.dragPart == Scroller.VDOWN_ARROW) {
      this.scrollBy(new Point(0, 30));
    }
  }

  /**
   * Public route into handleEvent.
   */
  public final boolean processEvent(BaseEvent event) {
    return handleEvent(event);
  }

  @Override
  protected final boolean handleEvent(BaseEvent event) {
    if (event.eventType == 20) {
      // mouse button pressed
      MouseClickEvent mouse = (MouseClickEvent) event;
      // Only button 1 starts a scroll interaction; other buttons are left unconsumed.
      if (mouse.button != 1) {
        return false;
      }
      Point position = mouse.position();
      // -1 means no part; vertical parts are tested first, horizontal ones only if none matched.
      this.dragPart = -1;
      // -- get drag mode
      if (this.verticalEnabled == true) {
        // Up and down arrow areas are the top and bottom insets of the vertical track art at the
        // viewport's right edge. The rest of the track pages up when the press is at or above the
        // thumb's top, otherwise down.
        if (this.verticalThumb.contains(position)) {
          this.dragPart = Scroller.VTHUMB_DRAG;
        } else if (new Bounds(this.viewport.getRight(), this.viewport.top,
            this.verticalTrackArt.size.width,
            this.verticalTrackArt.insets.top).contains(
                position)) {
          this.dragPart = Scroller.VUP_ARROW;
        } else if (new Bounds(
            this.viewport.getRight(),
            this.viewport.getBottom() - this.verticalTrackArt.insets.bottom,
            this.verticalTrackArt.size.width,
            this.verticalTrackArt.insets.bottom).contains(position)) {
          this.dragPart = Scroller.VDOWN_ARROW;
        } else if (this.verticalTrack.contains(position)) {
          if (position.y <= this.verticalThumb.top) {
            this.dragPart = Scroller.VPAGE_UP;
          } else {
            this.dragPart = Scroller.VPAGE_DOWN;
          }
        }
      }
      // Same scheme across: left and right arrow areas come from the horizontal art's insets, and
      // the track pages left at or before the thumb's left edge.
      if (this.dragPart == -1 && this.horizontalEnabled == true) {
        if (this.horizontalThumb.contains(position)) {
          this.dragPart = Scroller.HTHUMB_DRAG;
        } else if (new Bounds(this.viewport.left, this.viewport.getBottom(),
            this.horizontalTrackArt.insets.left,
            this.horizontalTrackArt.size.height).contains(position)) {
          this.dragPart = Scroller.HLEFT_ARROW;
        } else if (new Bounds(
            this.viewport.getRight() - this.horizontalTrackArt.insets.right,
            this.viewport.getBottom(),
            this.horizontalTrackArt.insets.right,
            this.horizontalTrackArt.size.height).contains(position)) {
          this.dragPart = Scroller.HRIGHT_ARROW;
        } else if (this.horizontalTrack.contains(position)) {
          if (position.x <= this.horizontalThumb.left) {
            this.dragPart = Scroller.HPAGE_LEFT;
          } else {
            this.dragPart = Scroller.HPAGE_RIGHT;
          }
        }
      }
      // A press outside every part is left unconsumed and starts nothing.
      if (this.dragPart == -1) {
        return false;
      }
      this.dragStart =  mouse.position();
      this.dragging = true;
      // dragOrigin is a new Point, so later offset changes don't move the drag's reference.
      this.dragOrigin = new Point(this.offset);

      // Each press starts a fresh repeater thread, which exits once release clears dragging. For
      // thumb drags its ticks do nothing because repeatScroll ignores those parts.
      new Thread(new ScrollRepeater(this)).start();

      this.attachWidget();
      return true;
    } else if (event.eventType == 21) {
      // mouse moved
      this.dragTo((MouseClickEvent) event);
      // dragTo ignores moves without an active press, yet the move is still reported as consumed.
      if (this.dragging) {
        requestRedraw();
      }
      return true;
    } else if (event.eventType == 22) {
      // mouse button released
      if (this.dragging) {
        // Final thumb position first, then one more repeatScroll, so a click released before the
        // repeater's first 200 ms tick still scrolls one step.
        this.dragTo((MouseClickEvent) event);
        this.repeatScroll();
        this.detachWidget();
        this.fireChange(new ActionEvent2(this));
        // Once false, the repeater loop stops at its next check and any pending ScrollTick does
        // nothing.
        this.dragging = false;
        this.invalidate();
        requestRedraw();
        return true;
      }
    } else if (event.eventType == 25) {
      // mouse wheel moved
      MouseWheelEvent2 wheelEvent = (MouseWheelEvent2) event;
      // The wheel always scrolls a fixed 30 pixels vertically: a negative wheelDelta scrolls up,
      // zero or positive scrolls down.
      int offset = 30;
      if (wheelEvent.wheelDelta < 0) {
        offset = -offset;
      }
      this.scrollBy(new Point(0, offset));
      this.fireChange(new ActionEvent2(this));
      requestRedraw();
      return true;
    }
    return false;
  }

  /**
   * Forces a layout now with the widget's canvas; the child's own layout runs only when that
   * canvas is non-null.
   */
  public final void ensureChild() {
    this.updateLayout(this.getCanvas());
  }

  /**
   * Page step in whole viewports: scrollBy(0, 1) with a 200-pixel-high viewport moves down 200
   * pixels.
   */
  private void scrollBy(int x, int y) {
    scrollBy(new Point(x * this.viewport.width, y * this.viewport.height));
  }

  /**
   * Adds move per axis, pinning an axis to 0 or to content minus viewport when it would pass an
   * edge. With content height 1000, viewport height 200 and offset.y 750, a move of 100 would show
   * up to 1050, so offset.y becomes 800. setOffset then clamps again and marks layout. Reads
   * contentBounds, which only updateLayout sets.
   */
  public final void scrollBy(Point move) {
    // -- check right boundary
    if (this.offset.x + move.x + this.viewport.width > this.contentBounds.width) {
      this.offset.x = this.contentBounds.width - this.viewport.width;
    } else if (this.offset.x + move.x < 0) {
      // -- check left boundary
      this.offset.x = 0;
    } else {
      // -- scroll-by as usual
      this.offset.x += move.x;
    }
    // -- check bottom boundary
    if (this.offset.y + move.y + this.viewport.height > this.contentBounds.height) {
      this.offset.y = this.contentBounds.height - this.viewport.height;
    } else if (this.offset.y + move.y < 0) {
      // -- check top boundary
      this.offset.y = 0;
    } else {
      // -- scroll-by as usual
      this.offset.y += move.y;
    }
    this.setOffset(new Point(this.offset.x, this.offset.y));
  }

  /**
   * The lower clamp writes into the caller's point; a new Point built from it is then stored. The
   * upper clamp runs only after a layout has set contentBounds, and since updateLayout grows
   * contentBounds to at least the viewport, its limits are not negative. needsLayout is set even
   * when no invalidate happens.
   */
  public final void setOffset(Point offset) {
    if (offset.x < 0) {
      offset.x = 0;
    } if (offset.y < 0) {
      offset.y = 0;
    }
    // The upper clamp subtracts the visible size from content size; the vertical clamp uses the
    // viewport height.
    if (this.contentBounds != null && this.horizontalTrack != null) {
      if (offset.x > this.contentBounds.width - this.horizontalTrack.width) {
        offset.x = this.contentBounds.width - this.horizontalTrack.width;
      }
      if (offset.y > this.contentBounds.height - this.viewport.height) {
        offset.y = this.contentBounds.height - this.viewport.height;
      }
    }
    this.offset = new Point(offset);
    if (this.child != null && this.parent != null) {
      this.invalidate();
    }
    this.needsLayout = true;
  }

  /**
   * updateLayout normally clears both needsLayout and needsRedraw, so at most one of the two calls
   * below runs per frame.
   */
  @Override
  public final void draw(Canvas canvas) {
    if (this.needsRedraw) {
      this.updateLayout(canvas);
    }
    if (this.needsLayout) {
      this.updateLayout(canvas);
    }
    // The child is drawn clipped to the scroller's bounds, hiding content shifted outside it; the
    // previous clip is restored before the bars are painted.
    Bounds oldClip = canvas.clip(this.bounds);
    this.child.draw(canvas);
    canvas.setClip(oldClip);

    canvas.setColorRgba(this.backgroundColor.red, this.backgroundColor.green,
        this.backgroundColor.blue, this.opacity);

    // A bar is skipped when the viewport is 20 pixels or less along it. An optional trackColor
    // fill goes under the track image, which is stretched over the viewport's length and tinted
    // white at the current opacity.
    if (this.verticalEnabled == true && this.viewport.height > 20) {
      if (this.trackColor != null) {
        canvas.setColor(this.trackColor);
        canvas.fillRect(new Bounds(this.viewport.getRight(), this.viewport.top,
            this.verticalTrackArt.size.width, this.viewport.height));
      }
      canvas.setColorRgba(1f, 1f, 1f, this.opacity);
      canvas.drawImage(
          this.verticalTrackImage,
          new Bounds(this.viewport.getRight(), this.viewport.top,
              this.verticalTrackArt.size.width, this.viewport.height));
      canvas.drawImage(this.verticalThumbImage, this.verticalThumb);
    }
    if (this.horizontalEnabled == true && this.viewport.width > 20) {
      if (this.trackColor != null) {
        canvas.setColor(this.trackColor);
        canvas.fillRect(new Bounds(this.viewport.left, this.viewport.getBottom(),
            this.viewport.width, this.horizontalTrackArt.size.height));
      }
      canvas.setColorRgba(1f, 1f, 1f, this.opacity);
      canvas.drawImage(this.horizontalTrackImage, new Bounds(
          this.viewport.left, this.viewport.getBottom(), this.viewport.width,
          this.horizontalTrackArt.size.height));
      canvas.drawImage(this.horizontalThumbImage, this.horizontalThumb);
    }
  }

  @Override
  public final void layout(Canvas canvas) {
    this.updateLayout(canvas);
  }

  private void updateLayout(Canvas canvas) {
    // Cleared before any work, so an early return below still counts as laid out.
    this.needsLayout = false;

    if (this.bounds == null || this.child == null) {
      log("ooooooops");
    }
    // The child is measured against the scroller's full size, before any bar is subtracted.
    this.contentSize = this.child.measure(new Size(this.bounds.width,
        this.bounds.height), canvas);
    // A child with no bounds gets new ones applied; otherwise the returned bounds' fields are
    // overwritten. Either way the child sits at the scroller's corner minus offset: left 10 with
    // offset.x 100 puts it at -90.
    this.contentBounds = this.child.getBounds();
    if (this.contentBounds == null) {
      if (this.bounds == null || this.contentSize == null) {
        return;
      }
      this.contentBounds = new Bounds(this.bounds.left - this.offset.x, this.bounds.top
          - this.offset.y, this.contentSize.width, this.contentSize.height);
      this.child.applyBounds(this.contentBounds);
    } else {
      this.contentBounds.left = this.bounds.left - this.offset.x;
      this.contentBounds.top = this.bounds.top - this.offset.y;
      this.contentBounds.width = this.contentSize.width;
      this.contentBounds.height = this.contentSize.height;
    }
    // Art is fetched once; later image path changes don't reload it.
    if (this.horizontalTrackArt == null) {
      this.horizontalTrackArt = ArtworkRegistry.getImage(this.horizontalTrackImage);
      this.verticalTrackArt = ArtworkRegistry.getImage(this.verticalTrackImage);
    }
    // -- determine field sizes
    this.horizontalEnabled = this.contentBounds.width > this.bounds.width;
    this.verticalEnabled = this.contentBounds.height > this.bounds.height
        - (this.horizontalEnabled ? this.horizontalTrackArt.size.height : 0);

    // With a bar hidden, that axis snaps back to 0, so content that shrinks to fit returns to its
    // start.
    if (this.horizontalEnabled == false) {
      this.offset.x = 0;
    }
    if (this.verticalEnabled == false) {
      this.offset.y = 0;
    }
    this.viewport = new Bounds(this.bounds.left, this.bounds.top,
        this.bounds.width
            - (this.verticalEnabled ? this.verticalTrackArt.size.width : 0),
        this.bounds.height
            - (this.horizontalEnabled ? this.horizontalTrackArt.size.height
                : 0));
    // Content smaller than the viewport is treated as viewport-sized, keeping thumb fractions at
    // most 1 and the clamp limits in scrollBy and dragTo at least 0.
    if (this.contentBounds.width < this.viewport.width) {
      this.contentBounds.width = this.viewport.width;
    }
    if (this.contentBounds.height < this.viewport.height) {
      this.contentBounds.height = this.viewport.height;
    }

    this.verticalTrack = new Bounds(this.viewport.getRight(), this.viewport.top,
        this.verticalTrackArt.size.width, this.viewport.height);
    this.horizontalTrack = new Bounds(this.viewport.left,
        this.viewport.getBottom(), this.viewport.width,
        this.horizontalTrackArt.size.height);
    if (this.horizontalEnabled == true) {
      // The thumb covers the visible fraction of the content along the track. With offset.x 100,
      // viewport 250, content 1000 and a 250-wide track starting at 0, fractions 0.1 and 0.35 give
      // a thumb from 25 to 87, 62 wide.
      float viewMin = ((float) this.offset.x) / this.contentBounds.width;
      float viewMax = ((float) (this.offset.x + this.viewport.width))
          / this.contentBounds.width;
      final int hThumbMin = this.horizontalTrack.left
          + (int) (viewMin * this.horizontalTrack.width);
      final int hThumbMax = this.horizontalTrack.left
          + (int) (viewMax * this.horizontalTrack.width);
      this.horizontalThumb = new Bounds(hThumbMin, this.horizontalTrack.top,
          hThumbMax - hThumbMin, this.horizontalTrack.height);
      // A thumb narrower than minThumbSize widens to it around its centre: width 8 moves left by 4
      // minus 6, so by -2, and becomes 12 wide. It is then pushed back inside the viewport's
      // horizontal extent.
      if (this.horizontalThumb.width < this.minThumbSize) {
        this.horizontalThumb.left += this.horizontalThumb.width / 2
            - this.minThumbSize / 2;
        this.horizontalThumb.width = this.minThumbSize;
      }
      if (this.horizontalThumb.getRight() > this.viewport.getRight()) {
        this.horizontalThumb.left = this.viewport.getRight() - this.minThumbSize;
      } else if (this.horizontalThumb.left < this.viewport.left) {
        this.horizontalThumb.left = this.viewport.left;
      }
    }
    if (this.verticalEnabled == true) {
      // Same fraction-to-track mapping vertically, with no centring or edge push afterwards.
      float viewMin = ((float) this.offset.y) / this.contentBounds.height;
      float viewMax = ((float) (this.offset.y + this.viewport.height))
          / this.contentBounds.height;
      final int vThumbMin = this.verticalTrack.top
          + (int) (viewMin * this.verticalTrack.height);
      final int vThumbMax = this.verticalTrack.top
          + (int) (viewMax * this.verticalTrack.height);
      this.verticalThumb = new Bounds(this.verticalTrack.left, vThumbMin,
          this.verticalTrack.width, vThumbMax - vThumbMin);
      // the thumb is never shorter than its image
      Size imageSize = Canvas.getImageSize(this.verticalThumbImage);
      this.verticalThumb.height = Math.max(this.verticalThumb.height,
          imageSize.height);
    }
    // The child's own layout runs after its bounds are set; with a null canvas only the scroller's
    // geometry changes.
    if (canvas != null) {
      this.child.layout(canvas);
    }
    this.needsRedraw = false;
  }
  ////////////////////////////////////////////////////////////////////////////
  // Getters/Setters
  ////////////////////////////////////////////////////////////////////////////

  public final void setOpacity(float opacity) {
    this.opacity = opacity;
  }

  /**
   * Returns the live offset object; changing it moves the content without clamping or setting
   * needsLayout.
   */
  public final Point getOffset() {
    return this.offset;
  }

  /**
   * Stores the given point as it is, with no clamping or invalidation; later changes to that point
   * move the content.
   */
  public final void setOffsetUnchecked(Point offset) {
    this.offset = offset;
  }

  /**
   * The viewport is replaced by each layout, so a held reference goes stale after the next one.
   */
  public final Bounds getViewport() {
    return viewport;
  }

  /**
   * A non-null color is filled under the track images; null skips the fill.
   */
  public final void setTrackColor(GLColor c) {
    this.trackColor = c;
  }

  public final void setVerticalTrackImage(String image) {
    this.verticalTrackImage = image;
  }

  public final void setHorizontalTrackImage(String image) {
    this.horizontalTrackImage = image;
  }

  public final void setVerticalThumbImage(String image) {
    this.verticalThumbImage = image;
  }

  public final void setHorizontalThumbImage(String image) {
    this.horizontalThumbImage = image;
  }

}
