/*
 * Shows a month of day buttons in a dialog. Picking a day stores it in the public calendar field,
 * closes the dialog and notifies the change listeners with the dialog as source. initStyle seeds
 * the calendar from the start date, and buildCalendar redraws every child from it, so the arrow
 * listeners only shift the month and rebuild. The calendar is created in initStyle, so
 * previousMonth, nextMonth and onAction depend on that having run first.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDialog extends Dialog implements ActionListener2
{
  public Calendar calendar;
  private Date date;

  /**
   * The int is converted to a start date through Clock.toDate.
   */
  public CalendarDialog(String title, int i)
  {
    super(title);
    this.date = Clock.toDate(i);
  }

  public CalendarDialog(String title, Date date)
  {
    super(title);
    this.date = date;
  }

  @Override
  public final Dialog show(Widget parent)
  {
    // Width stays 340; the height grows from 310 to 400 when debugEnabled is set.
    return super.showAt(parent, 340, debugEnabled ? 400 : 310);
  }

  @Override
  protected final void initStyle()
  {
    super.initStyle();
    applyEnabled(true);
    addImagePair(new Insets2(0), new Insets2(3));
    this.calendar = Calendar.getInstance();
    this.calendar.setTime(this.date);
    buildCalendar();
  }

  private void buildCalendar()
  {
    // All children are cleared first so that a rebuild after a month change replaces the old
    // header and grid instead of stacking a second copy below them.
    children.clear();
    BoxPanel header;
    (header = new BoxPanel("artwork/status_box_yellow_9.png")).setLabelled(true);
    header.setAlpha(0.5F);
    header.setTexture(new Insets2(0));
    GridBagProps previousCell;
    (previousCell = header.addWithResult(new Button2("artwork/arrow_left.png", "Previous Month", new PreviousMonthListener(this)).setWidth(23))).newRow = true;
    TextBlock monthLabel;
    (monthLabel = new TextBlock(Clock.MONTH_NAMES[this.calendar.get(2)] + ", " + this.calendar.get(1))).setFontSize(3);
    GridBagProps monthCell;
    (monthCell = header.addWithResult(monthLabel)).ipadX = 1;
    header.addWithResult(new Button2("artwork/arrow_right.png", "Next Month", new NextMonthListener(this)).setWidth(23));
    GridBagProps headerCell;
    (headerCell = addWithResult(header)).fill = 1;
    Container2 grid;
    (grid = new Container2()).addImagePair(new Insets2(0), new Insets2(1));
    GridBagProps gridCell;
    (gridCell = addWithResult(grid)).newRow = true;
    Calendar instance;
    (instance=Calendar.getInstance()).setFirstDayOfWeek(1);
    instance.setTime(this.calendar.getTime());
    // Field 5 is DAY_OF_MONTH, so the walk starts on the first day of the shown month.
    instance.set(5, 1);
    // Weekday header row; the first and the last day are highlighted
    for (int i = 0; i != 7; i++)
    {
      TextBlock dayLabel = new TextBlock(Clock.DAY_NAMES[i]);
      if ((i == 0) || (i == 6))
      {
        dayLabel.setColor(GLColor.RED);
      }
      GridBagProps dayCell = grid.addWithResult(dayLabel);
      if (i == 0)
      {
        dayCell.newRow = true;
      }
    }
    // The outer loop draws one week row per pass and stops once the walk has crossed into the next
    // month.
    int month = instance.get(2);

    while (instance.get(2) == month)
    {
      // Field 4 is WEEK_OF_MONTH and field 7 is DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday;
      // firstAdded makes the first cell of each week begin a new grid row.
      int week = instance.get(4);
      int dow = instance.get(7);
      boolean firstAdded = false;
      // Empty cells before the first day of the week
      for (int i = 1; i != dow; i++)
      {
        // Only a partial first week has dow above 1; a month starting on Wednesday has dow 4 and
        // gets three blank cells, later weeks start on Sunday and get none.
        GridBagProps blankCell = grid.addWithResult(new TextBlock(""));
        if (!firstAdded)
        {
          blankCell.newRow = true;
          firstAdded = true;
        }
      }
      // The inner loop ends when WEEK_OF_MONTH changes, which happens after Saturday or when the
      // walk passes the month's last day.
      while (instance.get(4) == week)
      {
        int day;

        Button2 dayButton;
        (dayButton = new Button2((new StringBuilder()).append(day = instance.get(5)).toString())).setWidth(30);
        dayButton.addChangeListener(this);
        GridBagProps dayCell;
        (dayCell = grid.addWithResult(dayButton)).anchor = 1;
        if (!firstAdded)
        {
          dayCell.newRow = true;
          firstAdded = true;
        }
        dow++;
        // Field 6 is DAY_OF_YEAR; adding one steps to the next day and rolls into the next month
        // or year as needed.
        instance.add(6, 1);
      }
      // Pads the last week to seven cells; a month ending on Thursday leaves dow at 6 after the
      // inner loop, so two blanks are added, while a full week leaves dow at 8 and adds none.
      while (dow <= 7)
      {
        dow++;
        grid.addWithResult(new TextBlock(""));
      }
    }
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    // The event source must be a day button whose caption parses as an int; the day is set within
    // whatever month is shown.
    int parsed = Integer.parseInt(((Button2)event.source).getCaption());
    this.calendar.set(5, parsed);
    // The dialog closes before listeners are told, so they see the final calendar value with the
    // dialog already closed.
    super.close();
    if (this.changeListeners != null)
    {
      ActionEvent2 changeEvent = new ActionEvent2(this);
      for (ActionListener2 listener : this.changeListeners)
      {
        listener.onAction(changeEvent);
      }
    }
  }

  public final void previousMonth()
  {
    // Field 2 is MONTH; Calendar.add rolls the year over, and a day past the new month's length is
    // clamped to that month's last day.
    this.calendar.add(2, -1);
    // The dialog is invalidated before rebuilding because the new month can need a different
    // number of week rows.
    this.invalidate();
    buildCalendar();
  }

  public final void nextMonth()
  {
    this.calendar.add(2, 1);
    this.invalidate();
    buildCalendar();
  }
}
