/*
 * Sends reboot to the channel's device with a 20 second timeout and closes the runner even if the
 * command fails.
 */
package unnamed;

public final class RebootTask2 extends DeviceTask
{
    public static void reboot(CommChannel channel) {
        CommandRunner runner = new CommandRunner(channel.getDevice(), channel.getCommand());

        try {
            runner.execute("reboot", 20000);
        } finally {
            runner.close();
        }
    }
}
