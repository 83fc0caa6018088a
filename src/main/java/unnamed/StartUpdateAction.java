/*
 * Start button action for the firmware update editor; each action calls its startTask.
 */
package unnamed;

final class StartUpdateAction implements ActionListener2
{
    private FirmwareUpdateEditor owner;

    StartUpdateAction(FirmwareUpdateEditor owner) {
    	this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 evt)
    {
        owner.startTask();
    }
}
