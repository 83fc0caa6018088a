/*
 * Runs on its own thread after a firmware version change. It names the thread after the device,
 * then has the server model sync that device and afterwards flush its state, in that order. Both
 * steps are bracketed by a logged action on the server log.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

final class FetchFirmwareConfigTask implements Runnable
{
  private Device device;
  private AbstractServerModel deviceRegistry;
  
  FetchFirmwareConfigTask(Device device, AbstractServerModel deviceRegistry)
  {
    this.device = device;
    this.deviceRegistry = deviceRegistry;
  }
  

  @Override
  public final void run()
  {
    LoggedAction loggedAction = new LoggedAction("Fetch FW and Cfg", null, new String[] { "device", this.device.getIp() });
    LoggedAction.markStarted(Loggers2.serverLog, loggedAction);
    
    Thread.currentThread().setName(new StringBuilder().append("Configuration/Hardware-info fetcher thread for ").append(this.device).toString());
    this.deviceRegistry.syncDevice(this.device);
    this.deviceRegistry.flushState();
    
    LoggedAction.markEnded(Loggers2.serverLog, loggedAction);
  }
}
