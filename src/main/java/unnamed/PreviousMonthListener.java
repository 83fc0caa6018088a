/*
 * Forwards a press of the calendar's left arrow to CalendarDialog.previousMonth, which steps back
 * one month and rebuilds.
 */
package unnamed;

final class PreviousMonthListener implements ActionListener2
{
  private CalendarDialog dialog;

  PreviousMonthListener(CalendarDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.dialog.previousMonth();
  }
}
