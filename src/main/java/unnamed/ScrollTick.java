/*
 * Runs one auto-repeat scroll step, rechecking dragging because the press may have ended since
 * posting.
 */
package unnamed;

final class ScrollTick implements Runnable {
  private ScrollRepeater repeater;

  ScrollTick(ScrollRepeater repeater) {
    this.repeater = repeater;
  }

  @Override
  public final void run() {
    if (this.repeater.scroller.dragging) {
      this.repeater.scroller.repeatScroll();
    }
  }
}
