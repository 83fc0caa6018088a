/*
 * Polls the scroller's volatile dragging flag on its own thread, posting a ScrollTick every 200 ms
 * until dragging ends.
 */
package unnamed;

final class ScrollRepeater implements Runnable {
  final Scroller scroller;

  ScrollRepeater(Scroller scroller) {
    this.scroller = scroller;
  }
 
  @Override
  public final void run() {
    while (this.scroller.dragging) {
      try { Thread.sleep(200); } catch (Throwable t) { }
      
      if (!this.scroller.dragging) {
        break;
      }
      
      this.scroller.postRunnable(new ScrollTick(this));
    }
  }
}
