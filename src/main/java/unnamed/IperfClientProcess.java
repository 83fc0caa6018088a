/*
 * A ProcessChannel for the speed-test client command that, just before connecting, replaces an '@'
 * placeholder with an address the device can reach.
 */
package unnamed;

final class IperfClientProcess extends ProcessChannel
{
    private AbstractServerModel model;

    IperfClientProcess(SpeedClientItem owner, CommandRunner session, String command, String stopCommand, AbstractServerModel model) {
        super(session, command, stopCommand);
        this.model = model;
    }

    @Override
    public final void beforeConnect(){
        int atIndex;
        // replace the '@' placeholder with the address the device can reach
        if ((atIndex = this.command.indexOf(64)) != -1) {
            String address = DeviceStateUpdater.pickMatchingAddress(this.device, this.model.listNames());
            this.command = this.command.substring(0, atIndex) + address + this.command.substring(atIndex + 1);
        }
    }
}
