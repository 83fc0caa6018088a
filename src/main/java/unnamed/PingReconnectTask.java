/*
 * Runs after an unencrypted device packet. If hasAddedBy is false for the device and its current
 * IP is not among the IPs the packet reports, it probes those IPs and leaves the masked flag
 * untouched on failure. In every case it then pushes the device to the server model with the
 * reason ping-received.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.topology.Interface;

import java.util.ArrayList;
import java.util.List;

final class PingReconnectTask implements Runnable
{
  private Device device;
  private Device parsedDevice;
  private HeartbeatServlet servlet;
  
  PingReconnectTask(HeartbeatServlet servlet, Device device, Device parsedDevice)
  {
    this.servlet = servlet;
    this.device = device;
    this.parsedDevice = parsedDevice;
  }
  
  @Override
  public final void run()
  {
    if (!this.device.hasAddedBy())
    {
      List<String> ipList = new ArrayList<>();
      List<MacIpPair> macIpPairs = this.parsedDevice.getMacIpPairs();
      for (MacIpPair macIpPair : macIpPairs) {
        ipList.add(macIpPair.ip);
      }
      
      // move the pair of the upstream interface to the front
      Interface iface;
      if ((this.device.getUpstreamIface() != null) && ((iface = this.device.getInterfaceByName(this.device.getUpstreamIface())) != null) && (iface.mac != null)) {
        for (MacIpPair macIpPair3 : this.parsedDevice.getMacIpPairs())
          if (macIpPair3.mac.equals(iface.mac)) {
            macIpPairs.remove(macIpPair3);
            macIpPairs.add(0, macIpPair3);
            // Breaking right after the change ends iteration before the modified list is walked
            // further.
            break;
          }
      }
      if (!ipList.contains(this.device.getIp())) {
        boolean primaryAncestor = this.device.hasPrimaryAncestor();
        List<String> candidateIps = new ArrayList<>();
        for (String ip : ipList) {
          if (primaryAncestor) {
            candidateIps.add(new StringBuilder().append("t").append(ip).toString());
          }
          candidateIps.add(new StringBuilder().append("d").append(ip).toString());
        }
        HeartbeatServlet.probeUpdatedIps(this.device, candidateIps, this.servlet.deviceRegistry, false);
      }
    }
    
    List asList = this.device.getAsList();
    this.servlet.deviceRegistry.pushDevices(asList, false, "ping-received");
  }
}
