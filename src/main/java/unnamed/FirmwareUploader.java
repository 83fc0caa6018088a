/*
 * Copies a firmware image to a device over the channel's command connection. It first deletes
 * every .bin file in /tmp, then uploads the image bytes to a fixed path, and closes the runner
 * even if either step fails.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.io.ByteArrayInputStream;

public final class FirmwareUploader extends DeviceTask
{
    public static void uploadFirmware(CommChannel channel, FirmwareImage image) {
        Device device = channel.getDevice();
        CommandRunner runner = new CommandRunner(device, channel.getCommand());

        try {
            runner.execute("rm -rf /tmp/*.bin", null, 20000);
            runner.upload(new ByteArrayInputStream(image.data), image.data.length, "/tmp/ac2_fwupdate.bin", image.listener);
        } finally {
            runner.close();
        }
    }
}
