/*
 * Feeds the ping panel's chart with rows recorded from the panel's ping task, creating that
 * recorder on first request and reusing it on later calls.
 */
package unnamed;

final class PingBmPanelView extends BaseFieldSetTask {
  private PingTaskPanel ppl;

  PingBmPanelView(PingTaskPanel ppl, String codeName) {
    super(ppl, codeName);
    this.ppl = ppl;
  }

  @Override protected final RangeQuery getRowProvider() {
    if (source == null) {
      source = new PingTaskRecorder(ppl.task);
    }
    return source;
  }

  @Override protected final BaseFieldSetTask createCopy() {
    return new PingBmPanelView(ppl, keyPrefix);
  }
}
