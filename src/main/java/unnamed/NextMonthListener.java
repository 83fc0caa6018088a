/*
 * Forwards a press of the calendar's right arrow to CalendarDialog.nextMonth, which advances and
 * redraws.
 */
package unnamed;

final class NextMonthListener implements ActionListener2
{
  private CalendarDialog dialog;

  NextMonthListener(CalendarDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.dialog.nextMonth();
  }
}
