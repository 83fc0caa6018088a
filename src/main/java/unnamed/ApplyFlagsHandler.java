package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Marks every view hidden, so the task skips it, then calls the next listener with a null event.
 */
final class ApplyFlagsHandler implements ActionListener2 {
  private List views;
  private ActionListener2 next;

  ApplyFlagsHandler(SshSettingsDialog owner, List list, ActionListener2 next) {
    views = list;
    this.next = next;
  }

  @Override
  public final void onAction(ActionEvent2 event) {
    Iterator iterator = views.iterator();
    while (iterator.hasNext()) {
      DevicePropertyView view;
      (view = (DevicePropertyView) iterator.next()).hidden = true;
    }
    next.onAction((ActionEvent2) null);
  }
}
