/*
 * Update button action for the server address editor; it calls the editor's startTask.
 */
package unnamed;

final class UpdateServerIpStartAction implements ActionListener2
{
    private UpdateServerIpEditor owner;

    UpdateServerIpStartAction(UpdateServerIpEditor owner) {
    	this.owner = owner;
    }

    @Override
    public final void onAction(final ActionEvent2 evt)
    {
        owner.startTask();
    }
}
