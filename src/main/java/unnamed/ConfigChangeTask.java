/*
 * Handles a detected configuration change on a worker thread. It stores the heartbeat's config CRC
 * as the device's declared backup CRC, then passes the device to the listener's onDeviceRemoved.
 * Both steps are wrapped in a logged action on the server log.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

final class ConfigChangeTask implements Runnable
{
  private Device device;
  private int configCrc;
  private DeviceEventListener updater;
  
  ConfigChangeTask(Device device, int configCrc, DeviceEventListener updater)
  {
    this.device = device;
    this.configCrc = configCrc;
    this.updater = updater;
  }
  
  @Override
  public final void run()
  {
    LoggedAction loggedAction = new LoggedAction("Cfg Change", null, new String[] { "device", this.device.getIp() });
    LoggedAction.markStarted(Loggers2.serverLog, loggedAction);
    this.device.setDeclaredConfigBackupCRC(this.configCrc);
    this.updater.onDeviceRemoved(this.device);
    LoggedAction.markEnded(Loggers2.serverLog, loggedAction);
  }
}
