/*
 * Receives device heartbeats over HTTP, checks a binary header, decrypts the payload with a
 * per-device key and applies the parsed key=value fields to the device model. service does the
 * framing; it either hands decrypted data to processHeartbeat or, for an unencrypted device
 * packet, updates the device and schedules a PingReconnectTask. processHeartbeat detects reboots,
 * soft restarts, config and firmware changes and IP masquerading, and dispatches events through
 * the server model. Follow-up work runs on background threads through scheduleAction. While a
 * device id sits in the static inProgressDeviceIds set, which ActionRunnable clears,
 * scheduleAction skips that device and processHeartbeat skips its later updates.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.tree.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public final class HeartbeatServlet
  extends HttpServlet
  implements Lifecycle
{
  /**
   * Package-visible because PingReconnectTask reaches the server model through the servlet.
   */
  AbstractServerModel deviceRegistry;
  private DeviceEventListener eventListener;
  /**
   * One static writer shared by every heartbeat record passed to appendDevice.
   */
  private static DeviceFieldWriter recordFormat = new DeviceFieldWriter();
  
  public HeartbeatServlet(AbstractServerModel serverModel, DeviceEventListener listener)
  {
    this.deviceRegistry = serverModel;
    this.eventListener = listener;
  }
  
  @Override
  public final void init(Callback2 context)
  {
    Server server = context.server;
    // The servlet is mounted on /AC2/report only if a ServletContextHandler bean is found;
    // otherwise only a warning is logged and no heartbeats arrive here.
    ServletContextHandler handler = Callback2.findBean(server.getBeans(), ServletContextHandler.class);
    if (handler != null) {
      handler.addServlet(new ServletHolder(this), "/AC2/report");
    } else {
      Loggers.httpdLog.warn("Failed to register mca heartbeats listener");
    }
  }
  
  @Override
  public final void start() {}
  
  @Override
  public final void stop() {}
  
  /**
   * Ids of devices with a background action running. scheduleAction adds them and only
   * ActionRunnable's finally block removes them; the set is synchronized because request threads
   * and action threads use it concurrently.
   */
  static Set<Integer> inProgressDeviceIds = Collections.synchronizedSet(new HashSet());
  


  /**
   * Applies heartbeat fields to the device's monitored values, without processHeartbeat's event
   * handling. It returns false and changes nothing when the firmwareVersion key is missing.
   * Otherwise each property whose extractor finds its value reads it and is advanced to now. The
   * firmware version is then set in memory only, with no save or event, and true is returned even
   * if no property matched.
   */
  public static boolean applyHeartbeatData(byte[] data, Device device)
  {
    Map<String, String> fields = parseHeartbeatFields(data);
    if (!hasFirmwareVersion(fields)) { return false;
    }
    // A single timestamp, so every property advances to the same instant.
    int now = Clock.now();
    for (DeviceProperty property : device.monitoredValues) {
      TaggedField tagged = property.field.tagged;
      // The extractor writes the field in its report layout, which the property then reads.
      ByteBuffer2 value = new ByteBuffer2();
      ConfigParser agentFormatExtractor = tagged.agentFormatExtractor;
      String interfaceName = tagged.interfaceName;
      if (agentFormatExtractor.applySetting(fields, value, interfaceName)) {
        property.readValue(value);
        property.advanceTo(now);
      }
    }
    applyFirmwareVersion(fields, device);
    return true;
  }
  
  /**
   * Returns true only when firmwareVersion is present and differs from the current version string,
   * so callers save and raise an event once per change.
   */
  private static boolean applyFirmwareVersion(Map<String, String> fields, Device device)
  {
    String version;
    if (((version = fields.get("firmwareVersion")) != null) && (!device.getFirmwareVersionString().equals(version))) {
      device.setFirmwareVersionFromString(version);
      return true;
    }
    return false;
  }
  
  // The first line holds the device name followed by comma separated key=value pairs,
  // every following line holds a single key=value pair.
  private static Map<String, String> parseHeartbeatFields(byte[] data) {
    Map<String, String> fields = new HashMap();
    
    int fieldIndex1 = 0;
    int length = data.length;
    // Sized to the whole payload because the first line may span all of it.
    byte[] firstLine = new byte[data.length];
    // Copies bytes up to a carriage return (13) or the end; fieldIndex1 stays on that carriage
    // return, where the second loop resumes.
    for (; (fieldIndex1 != length) && (data[fieldIndex1] != 13); fieldIndex1++) {
      firstLine[fieldIndex1] = data[fieldIndex1];
    }
    // Bytes are decoded with the platform default charset, as are all keys and values below.
    String deviceName = new String(firstLine, 0, fieldIndex1);
    int deviceIdIndex = deviceName.indexOf(",deviceId");
    // The name lies between the first 11 characters and ,deviceId. Without ,deviceId at index 11
    // or later, the first line yields no fields. Example: an 11-character prefix followed by
    // ap1,deviceId=7,uptime=30 gives deviceName ap1, deviceId 7 and uptime 30.
    if (deviceIdIndex >= 11) {
      fields.put("deviceName", deviceName.substring(11, deviceIdIndex));
      String[] pairs = deviceName.substring(deviceIdIndex + 1, deviceName.length()).split(",");
      for (String fieldString : pairs) {
        String[] keyValue;
        // Pairs that do not split into exactly two parts are dropped, such as a=b=c, or a= (the
        // trailing empty part is removed by split).
        if ((keyValue = fieldString.split("=")).length == 2) {
          fields.put(keyValue[0], keyValue[1]);
        }
      }
    }
    
    // Lines must end in a carriage return. A line feed is skipped only where a key would start, so
    // the carriage return left by the first loop becomes an empty key and is stepped over.
    while (fieldIndex1 < length) {
      if (data[fieldIndex1] == 10) {
        fieldIndex1++;
      } else {
        String key;
        int fieldIndex0 = fieldIndex1;
        // Scans a key up to = (61) or a carriage return.
        for (; (fieldIndex1 != length) && (data[fieldIndex1] != 61) && (data[fieldIndex1] != 13); fieldIndex1++) {}
        // A trailing key with neither = nor a carriage return before the end is discarded.
        if (fieldIndex1 == length) { break;
        }
        // Empty keys and lines without = are skipped. The value runs to the next carriage return,
        // so it may itself contain =.
        if (((key = new String(data, fieldIndex0, fieldIndex1 - fieldIndex0)).length() != 0) && (data[fieldIndex1] != 13)) {
          fieldIndex0 = ++fieldIndex1;
          while ((fieldIndex1 != length) && (data[fieldIndex1] != 13)) {
            fieldIndex1++;
          }
          // k= gives an empty value. A repeated key, or one also set from the first line, keeps
          // the value put last.
          fields.put(key, new String(data, fieldIndex0, fieldIndex1 != fieldIndex0 ? fieldIndex1 - fieldIndex0 : 0));
          if (fieldIndex1 == length) {
            break;
          }
        }
        fieldIndex1++;
      }
    }
    return fields;
  }
  
  /**
   * Reads hwaddr from board info through the given runner and checks it against the device's MACs.
   * The captured value is uppercased and cut into six pairs joined by colons, so 001122aabbcc
   * becomes 00:11:22:AA:BB:CC. A value shorter than 12 characters throws
   * StringIndexOutOfBoundsException. Returns false when no hwaddr line matches.
   */
  public static boolean verifyMacAddress(Device device, CommandRunner runner) {
    StringBuilder output = new StringBuilder();
    runner.execute("cat /etc/board.info | grep hwaddr", output, 20000);
    Pattern pattern = Pattern.compile(".*hwaddr=([0-9a-zA-Z:]+)");
    Matcher matcher = pattern.matcher(output.toString());
    if ((matcher.find()) && (matcher.groupCount() == 1)) {
      String hwaddr = matcher.group(1).toUpperCase();
      String macString = hwaddr.substring(0, 2) + ":" + hwaddr.substring(2, 4) + ":" + hwaddr.substring(4, 6) + ":" + hwaddr.substring(6, 8) + ":" + hwaddr.substring(8, 10) + ":" + hwaddr.substring(10, 12);
      boolean matches;
      if (!(matches = device.hasMac(macString))) {
        logInfo(new StringBuilder().append("mac of ").append(device.getNodeName()).append(" doesn't match the one that it's probed on: ").append(macString).toString());
      }
      return matches;
    }
    return false;
  }
  
  /**
   * Applies one decrypted heartbeat, with steps in this order: change detection, appending the
   * record, then firmware and reboot handling. Unless an action is already running for the device,
   * it goes on to store the counter, check IP masking, schedule a config change and update GPS.
   * Returns early when firmwareVersion is missing.
   */
  public static void processHeartbeat(Device device, byte[] data, DeviceEventListener action, int receivedAt, String sourceIp, AbstractServerModel serverModel)
  {
    Map<String, String> fields = parseHeartbeatFields(data);
    

    if (!hasFirmwareVersion(fields)) {
      logTrace("malformed heartbeat!");
      return;
    }
    
    // Stays 0 when cfgCrc is absent or not valid hex.
    int cfgCrc = 0;
    
    boolean reboot = false;
    boolean softRestart = false;
    
    String attributeValue;
    if ((attributeValue = fields.get("cfgCrc")) != null) {
      try {
        String attributeValueUpper = attributeValue.toUpperCase();
        // Parsed as a long and cast, so 32-bit values above the int range wrap: FFFFFFFF becomes
        // 4294967295L and then -1.
        cfgCrc = (int)Long.parseLong(attributeValueUpper, 16);
      } catch (NumberFormatException e) {
        logTrace(new StringBuilder().append("invalid crc field ").append(attributeValue).toString());
      }
    }
    
    if (fields.containsKey("boardCrc")) {
      String attributeValue2 = fields.get("boardCrc");
      try { String attributeValue2Upper = attributeValue2.toUpperCase();
        int boardCrc = (int)Long.parseLong(attributeValue2Upper, 16);
        // clearReservedField2 runs only when a known nonzero board CRC changes; the first reported
        // CRC is just stored.
        if ((device.getDeclaredBoardIncCrc() != 0) && (device.getDeclaredBoardIncCrc() != boardCrc)) {
          device.clearReservedField2();
        }
        device.setDeclaredBoardIncCrc(boardCrc);
      } catch (NumberFormatException e) {
        logTrace(new StringBuilder().append("invalid boardCrc value ").append(attributeValue2).toString());
      }
      
    }
    
    int newUptime = 0;
    
    String uptime = fields.get("uptime");
    if (uptime != null)
    {
      // A non-numeric uptime throws NumberFormatException out of this method.
      newUptime = Integer.parseInt(uptime);
      // A reboot is flagged when the new uptime is below half the value logged as the previous
      // uptime. With 1000 before, a new 400 counts as a reboot and 600 does not. reboot=true is
      // added to the fields for the record appended below.
      if (device.getPropertyInt() / 2 > newUptime) {
        reboot = true;
        fields.put("reboot", "true");
      }
    }
    
    String wlanTxBytes;
    // lanTxBytes is used when no wlanTxBytes is reported.
    if (((wlanTxBytes = fields.get("wlanTxBytes")) == null) && (fields.containsKey("lanTxBytes"))) {
      wlanTxBytes = fields.get("lanTxBytes");
    }
    if (wlanTxBytes != null) {
      long wlanTxBytesCurr = Long.valueOf(wlanTxBytes).longValue();
      // A transmit counter that went backwards without a reboot counts as a soft restart. A stored
      // -1 means no earlier value exists, so the first heartbeat never triggers it.
      if ((device.lastWlanTxBytes != -1L) && (!reboot) && (wlanTxBytesCurr < device.lastWlanTxBytes)) {
        softRestart = true;
        fields.put("softRestart", "true");
      }
    }
    
    // Appended after detection so the record carries the reboot and softRestart markers added
    // above.
    DeviceRecordBuffer buffer;
    (buffer = action.getViewModel()).appendDevice(device, receivedAt, 17, recordFormat, fields);
    
    String prevVersionString = device.getFirmwareVersionString();
    // The device is saved and the event sent only when the version actually changed.
    if (applyFirmwareVersion(fields, device)) {
      serverModel.saveNode((Node) device);
      sendFirmwareUpdateEvent(prevVersionString, device, serverModel);
    }
    
    if (reboot) {
      logTrace(new StringBuilder().append("reboot detected").append(device.getNodeName()).append(" newUptime ").append(uptime).append(" prevUptime ").append(device.getPropertyInt()).toString());
      if (!device.isStresstestNode()) {
        action.onDeviceAdded(device);
      }
    }
    
    // While a background action owns the device, everything below is skipped; the record, firmware
    // and reboot handling above have already run.
    if (inProgressDeviceIds.contains(device.id)) {
      logTrace(new StringBuilder().append("SKIPPING device updates on ").append(device.getIp()).append(" (operation in progress)").toString());
      
      return;
    }
    // Stored only past the in-progress check, so a counter from a skipped heartbeat is not
    // remembered and the next comparison uses the older value.
    if (wlanTxBytes != null) {
      device.lastWlanTxBytes = Long.valueOf(wlanTxBytes).longValue();
    }
    
    if (sourceIp != null) {
      boolean hasSourceIp;
      
      // Masking is decided once per device. The device counts as not masked only when it has no
      // parent device and the source IP is one of its own addresses. The resulting flags are
      // dispatched with forceNotify.
      if (!device.isIpMaskingChecked()) {
        device.setIpMaskingChecked(true);
        
        device.clearIpNotMasked();
        
        if ((device.findParentDevice() == null) && ((hasSourceIp = device.hasIp(sourceIp)))) {
          device.setIpNotMasked();
        }
        
        if (device.isIpMasked()) {
          Loggers2.serverLog.debug(new StringBuilder().append("Detected masqueraded IP. Setting IP masked flag for device ").append(device).toString());
        }
        
        NodeUpdate2 update;
        (update = new NodeUpdate2(device.id)).flags = device.getFlags();
        update.forceNotify = true;
        serverModel.dispatchEvent(update);
      } else {
        // For a device marked not masked, a heartbeat from a foreign address is probed on this
        // thread as a direct connection (d prefix). If the probe fails, the not-masked flag is
        // cleared.
        if ((device.isIpNotMasked()) && (!device.hasIp(sourceIp))) {
          Loggers2.serverLog.debug(new StringBuilder().append("IP address mismatch detected [Current IP: ").append(device.getIp()).append(", Source IP: ").append(sourceIp).append("] on device ").append(device).toString());
          
          ArrayList<String> ipMaskValues;
          (ipMaskValues = new ArrayList<>()).add(new StringBuilder().append("d").append(sourceIp).toString());
          probeUpdatedIps(device, ipMaskValues, serverModel, true);
        }
        
      }
      
    }
    
    // A soft restart, or a config CRC that does not match the declared one, starts a
    // ConfigChangeTask; stress-test nodes are excluded.
    if ((softRestart) || (!device.matchesDeclaredConfigBackupCRC(cfgCrc))) {
      if (!device.isStresstestNode()) {
        scheduleAction(device, new ConfigChangeTask(device, cfgCrc, action), 
          new StringBuilder().append("configuration fetch after change ").append(device.getNodeName()).append(" str ").append(softRestart).toString());
      }
    }
    

    device.lastHeartbeatLat = fields.get("latitude");
    device.lastHeartbeatLon = fields.get("longitude");
    // A location event is dispatched only when updateGps returns true and the device is not a
    // stress-test node.
    if ((DeviceStateUpdater.updateGps(device, device.lastHeartbeatLat, device.lastHeartbeatLon, false)) && (!device.isStresstestNode())) {
      DeviceLocationUpdate locationUpdate;
      (locationUpdate = new DeviceLocationUpdate()).deviceId = device.id;
      locationUpdate.latitude = device.getEarthPos().lat;
      locationUpdate.longitude = device.getEarthPos().lon;
      serverModel.dispatchEvent(locationUpdate);
    }
  }
  

  /**
   * Checks the request in stages and answers 500 at the first failure: short body, wrong magic,
   * nonzero version, payload not fitting, unknown MAC, unmonitored device or decryption failure. A
   * missing body gets 200. Encrypted payloads are answered with 200 before processHeartbeat runs,
   * so processing time and errors there do not change the reply.
   */
  protected final void service(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    String remoteIp = ((Request)request).getRemoteInetSocketAddress().getAddress().getHostAddress();
    byte[] body;
    if ((body = readRequestBody(request)) == null) {
      logTrace(new StringBuilder().append("no request-body found ").append(remoteIp).toString());
      response.setStatus(200);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      return;
    }
    if (body.length < 8) {
      logInfo(new StringBuilder().append("failed parsing HeartbeatHeaderV0 structure ").append(remoteIp).toString());
      response.setStatus(500);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      return;
    }
    byte[] intCache = new byte[4];
    // The first four bytes hold the magic and the next four the version, each converted by
    // NetUtils.bytesToInt.
    System.arraycopy(body, 0, intCache, 0, 4);
    int magic;
    if ((magic = NetUtils.bytesToInt(intCache)) != 1414414933) {
      logTrace(new StringBuilder().append("invalid MCA protocol MAGIC ").append(magic).append(" ").append(remoteIp).toString());
      response.setStatus(500);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      return;
    }
    System.arraycopy(body, 4, intCache, 0, 4);
    int version;
    if ((version = NetUtils.bytesToInt(intCache)) != 0) {
      logInfo(new StringBuilder().append("invalid heartbeat version ").append(version).append(" ").append(remoteIp).toString());
      response.setStatus(500);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      return;
    }
    // header after magic and version: mac, flags, iv, data version, data length, payload
    ConfigHeader header = new ConfigHeader(magic, version);
    byte[] intBuffer = new byte[4];
    byte[] shortBuffer = new byte[2];
    boolean parsed;
    // At least 40 bytes are needed for the fixed header, and the payload must fit in the bytes
    // after them; a negative length is rejected.
    if (body.length < 40) {
      parsed = false;
    } else {
      // hwAddr starts at offset 8 and flags take two bytes at 14. The iv follows from 16, then the
      // data version and data length as 4-byte ints.
      System.arraycopy(body, 8, header.hwAddr, 0, header.hwAddr.length);
      System.arraycopy(body, 14, shortBuffer, 0, 2);
      header.flags = NetUtils.bytesToInt(shortBuffer);
      System.arraycopy(body, 16, header.iv, 0, header.iv.length);
      int offset = 16 + header.iv.length;
      System.arraycopy(body, offset, intBuffer, 0, 4);
      header.dataVersion = NetUtils.bytesToInt(intBuffer);
      offset += 4;
      System.arraycopy(body, offset, intBuffer, 0, 4);
      header.dataLength = NetUtils.bytesToInt(intBuffer);
      offset += 4;
      if ((header.dataLength < 0) || (body.length - 40 < header.dataLength)) {
        parsed = false;
      } else {
        header.data = new byte[header.dataLength];
        System.arraycopy(body, offset, header.data, 0, header.dataLength);
        parsed = true;
      }
    }
    if (!parsed) {
      logInfo(new StringBuilder().append("failed parsing HeartbeatHeaderV0 structure ").append(remoteIp).toString());
      response.setStatus(500);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      return;
    }
    String mac = NetUtils.bytesToMac(header.hwAddr);
    
    Device device;
    
    // The MAC from the header, not the source IP, identifies the device.
    if ((device = deviceRegistry.getDeviceByMac(mac)) == null) {
      logInfo(new StringBuilder().append("heartbeat received from device with unknown mac ").append(mac).append(" (ip: ").append(remoteIp).append(")").toString());
      response.setStatus(500);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      return;
    }
    
    if (!device.isOnlineOrOffline()) {
      logInfo(new StringBuilder().append("Skipping unexpected heartbeat from not monitored device ").append(device.getNodeName()).toString());
      response.setStatus(500);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      return;
    }
    
    int receivedAt = Clock.now();
    boolean isTraceEnabled;
    if (isTraceEnabled = Loggers2.heartbeatLog.isTraceEnabled()) {
      logTrace(new StringBuilder().append(" received heartbeat from ").append(device.getNodeName()).append(" len ").append(header.dataLength).append(" crypted: ").append(header.isCrypted()).append(" comp ").append(header.isCompressed()).toString());
    }
    
    int deviceTimestamp;

    if (header.isCrypted()) {
      // A length that is not a multiple of 16 only logs the headers and raw body; decryption is
      // still attempted.
      if (header.dataLength % 16 != 0) {
        logInfo(new StringBuilder().append("Invalid encrypted data len: ").append(header.dataLength).toString());
        logInfo("Headers: ");
        logHeaders(request);
        logInfo("Payload: ");
        logInfo(NetUtils.toHex(body));
      }
      
      try
      {
        String itemName;
        
        // The key is the device's item name read as hex. A missing name becomes an exception, so
        // it takes the same 500 path as a failed decryption.
        if ((itemName = deviceRegistry.getItemName(device.id)) != null) {
          header.data = NetUtils.decrypt(header.data, header.dataLength, NetUtils.fromHex(itemName), header.iv);
        } else {
          throw new RuntimeException("cannot decrypt heartbeat");
        }
      } catch (Throwable e) {
        Loggers2.heartbeatLog.error(new StringBuilder().append("Failed decrypting MCA heartbeat from ").append(device.getNodeName()).append(", error ").append(e).toString());
        response.setStatus(500);
        response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
        return;
      }
      
      response.setStatus(200);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      
      // Uses Jetty's request time converted with Clock, so the logged process time covers the span
      // from request arrival to the end of processing.
      deviceTimestamp = Clock.fromMillis(((Request)request).getTimeStamp());
      if (isTraceEnabled) {
        logTrace(new StringBuilder().append("encrypted heartbeat received from ").append(device.getNodeName()).append(" on ").append(Clock.format(deviceTimestamp)).toString());
      }
      

      processHeartbeat(device, header.data, eventListener, receivedAt, remoteIp, deviceRegistry);
      if (isTraceEnabled) {
        logTrace(new StringBuilder().append("encrypted heartbeat handled from ").append(device.getNodeName()).append(" on ").append(Clock.format(deviceTimestamp)).append(", process time ").append(Clock.now() - deviceTimestamp).toString());
      }
      return;
    }
    if (isTraceEnabled) {
      deviceTimestamp = Clock.fromMillis(((Request)request).getTimeStamp());
      logTrace(new StringBuilder().append("HBT:: unencrypted heartbeat received from ").append(device.getNodeName()).append(" on ").append(Clock.format(deviceTimestamp)).append(", remoteIp").append(remoteIp).toString());
    }
    

    // An unencrypted payload is accepted only with data version -1, parsed as a device packet; any
    // other version gets 500.
    if (header.dataVersion == -1) {
      Device device2;
      if ((device2 = StationDiscoveryServer.parseDevicePacket(header.data, null)) == null) {
        logInfo(new StringBuilder().append("failed parsing device info for ").append(device.getNodeName()).toString());
        response.setStatus(500);
        response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
        return;
      }
      
      for (MacIpPair macIpPair : device2.getMacIpPairs()) {
        logTrace(macIpPair.toString());
      }
      
      // The 200 is written before the device is updated and the reconnect task is scheduled.
      response.setStatus(200);
      response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
      
      String previousVersion = device.getFirmwareVersionString();
      // The device is saved when updateFrom reports a change. A firmware event follows only if a
      // previous version was known and now differs.
      if ((device2 != null) && (device.updateFrom(device2, false))) {
        deviceRegistry.saveNode((Node) device);
        if ((previousVersion != null) && (!previousVersion.equals(device.getFirmwareVersionString()))) {
          sendFirmwareUpdateEvent(previousVersion, device, deviceRegistry);
        }
      }
      int expectedOn = device.getHeartbeatExpectedOn();
      // The heartbeat is due when an expected time is set and has been reached. The expectation is
      // reset to -1 only for a device passing isOnlineOrOfflineStatus.
      boolean heartbeatDue = (expectedOn != -1) && (receivedAt >= expectedOn);
      
      if (device.isOnlineOrOfflineStatus()) {
        if (heartbeatDue) {
          device.setHeartbeatExpectedOn(-1);
        }
        
        // Scheduled through scheduleAction, so it is dropped if the device already has an action
        // running.
        scheduleAction(device, new PingReconnectTask(this, device, device2), 
          new StringBuilder().append("reconnect after ping: ").append(device.getNodeName()).toString());
      }
      return;
    }
    

    logTrace(new StringBuilder().append("uncrypted heartbeat received with dataVersion=").append(header.dataVersion).append(" from ").append(device.getNodeName()).append(", skipping...").toString());
    
    response.setStatus(500);
    response.getOutputStream().write("\r\nConnection: close\r\n\r\n".getBytes());
  }
  
  static boolean probeUpdatedIps(Device device, List<String> ipList, AbstractServerModel manager, boolean isListUpdated) {
    LoggedAction loggedAction = new LoggedAction("Probing IPs", null, "device", device.getIp());
    LoggedAction.markStarted(Loggers2.serverLog, loggedAction);
    manager.dispatchEvent(new NodeUpdate2().withOperation("Probing updated IPs...", device.id));
    CommandRunner runner = new CommandRunner(device, manager);
    String origIp = device.getIp();
    boolean connectsDirectly = device.isConnectsDirectly();
    boolean isVerified = false;
    

    // Each further attempt gets a new CommandRunner; the one created before the loop serves the
    // first attempt.
    for (; ipList.size() != 0; runner = new CommandRunner(device, manager)) {
      String candidateIp;
      Loggers2.serverLog.debug(new StringBuilder().append("Probing IP ").append(candidateIp = ipList.get(0)).append(" for dev ").append(device.getNodeName()).append(" origIp ").append(origIp).toString());
      device.setConnectsDirectly(candidateIp.startsWith("d"));
      device.setIp(candidateIp.substring(1));
      try
      {
        runner.connect();
        if (!verifyMacAddress(device, runner))
          throw new RuntimeException("mac doesn't match");
        Loggers2.serverLog.debug(new StringBuilder().append("Found accessible IP ").append(candidateIp).append(" for dev ").append(device.getNodeName()).append(" origIp ").append(origIp).toString());
        
        isVerified = true;
        
        break;
      }
      catch (Throwable e) {
        // Any Throwable, including the MAC mismatch, drops the head entry and moves on to the next
        // one.
        ipList.remove(0);
      } finally {
        // Closed after every attempt, including the successful one.
        runner.close();
      }
    }
    
    if (!isVerified) {
      device.setConnectsDirectly(connectsDirectly);
      device.setIp(origIp);
      if (isListUpdated) {
        Loggers2.serverLog.debug(new StringBuilder().append("Setting IP masked flag to ").append(device.getNodeName()).toString());
        device.clearIpNotMasked();
      }
    }
    
    NodeUpdate2 update = new NodeUpdate2(device.id);
    update.forceNotify = true;
    update.flags = device.getFlags();
    update.ip = device.getIp();
    
    manager.dispatchEvent(update);
    LoggedAction.markEnded(Loggers2.serverLog, loggedAction);
    
    return isVerified;
  }
  
  /**
   * Starts the action on a new thread wrapped in ActionRunnable, which removes the id when done. A
   * device already in the set gets nothing, and the action is dropped with an info log.
   */
  private static void scheduleAction(Device device, Runnable action, String actionName) {
    if (inProgressDeviceIds.contains(device.id)) {
      logInfo(new StringBuilder().append("skipping action ").append(actionName).append(" on device ").append(device.getNodeName()).toString());
      

      return;
    }
    inProgressDeviceIds.add(device.id);
    logTrace(new StringBuilder().append("added hbp-action ").append(actionName).toString());
    
    new Thread(new ActionRunnable(actionName, action, device)).start();
  }
  
  private static void sendFirmwareUpdateEvent(String oldVersion, Device device, AbstractServerModel serverModel) {
    // A missing old version is reported as an empty string.
    if (oldVersion == null) {
      oldVersion = "";
    }
    LoggedAction loggedAction = new LoggedAction("Send FW Update Event", null, "old fw", oldVersion, "new fw", device.getFirmwareVersionString());
    LoggedAction.markStarted(Loggers2.serverLog, loggedAction);
    FirmwareUpdateEvent update;
    (update = new FirmwareUpdateEvent()).deviceName = device.getNodeName();
    update.oldVersion = oldVersion;
    update.newVersion = device.getFirmwareVersionString();
    update.time = Clock.now();
    update.devId = device.id;
    
    serverModel.dispatchEvent(update);
    LoggedAction.markEnded(Loggers2.serverLog, loggedAction);
    
    device.clearReservedField2();
    
    // When isEnabled is false for the device and it is not a stress-test node, firmware and config
    // are fetched on a plain thread. That thread is outside scheduleAction and the in-progress
    // set.
    if ((!serverModel.isEnabled(device.id)) && (!device.isStresstestNode())) {
      new Thread(new FetchFirmwareConfigTask(device, serverModel)).start();
    }
  }
  
  private static boolean hasFirmwareVersion(Map<String, String> fields) {
    return fields.containsKey("firmwareVersion");
  }
  
  static void logTrace(String message) {
    Loggers2.heartbeatLog.trace(message);
  }
  
  private static void logInfo(String message) {
    Loggers2.heartbeatLog.info(message);
  }
  
  private static void logHeaders(HttpServletRequest request) {
    Enumeration headerNames;
    if ((headerNames = request.getHeaderNames()) == null) {
      return;
    }
    while (headerNames.hasMoreElements()) {
      String headerName = (String)headerNames.nextElement();
      String headerValue = request.getHeader(headerName);
      logInfo(headerName + ": " + headerValue);
    }
  }
  
  private static byte[] readRequestBody(ServletRequest request)
  {
    int contentLength;
    // Returns null when the declared length is 0 or unknown (negative), or when fewer bytes arrive
    // than declared. Reading stops early once the stream returns 0 or -1.
    if ((contentLength = request.getContentLength()) == 0)
      return null;
    byte[] body = null;
    try {
      if ((contentLength = request.getContentLength()) > 0) {
        ServletInputStream inputStream = request.getInputStream();
        body = new byte[contentLength];
        int read = 0;
        int count;
        while ((read < contentLength) && ((count = inputStream.read(body, read, contentLength - read)) > 0)) {
          read += count;
        }
        if (read != contentLength) {
          logInfo(new StringBuilder().append("Invalid request - got ").append(read).append(" bytes instead of ").append(contentLength).toString());
          return null;
        }
      } else { 
        body = null;
      }
    } catch (IOException e) {
      // On IOException, whatever array was allocated so far is returned, possibly partly filled or
      // null.
      logInfo("Invalid request header");
      return body;
    }return body;
  }
}
