/*
 * Action that stores the main split position as a user property named "ui_vdofs" followed by the
 * tab key, giving each tab its own entry, then schedules an update.
 */
package unnamed;

final class SaveVideoOffsetAction implements ActionListener2
{
    private MainController owner;

    SaveVideoOffsetAction(MainController app)
    {
        owner = app;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        owner.setUserProperty((new StringBuilder()).append("ui_vdofs")
                .append(owner.getTabKey()).toString(),
                Integer.valueOf(owner.mainSplit.getPosition()));
        owner.scheduleUpdate();
    }
}
