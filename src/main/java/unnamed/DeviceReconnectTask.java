package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reconnects each listed device one at a time, renaming the thread for each device and restoring
 * the name afterwards.
 */
final class DeviceReconnectTask implements Runnable {
    private AirControlServer2 controller;

    private List deviceIds;

    private boolean async;

    private String reason;

    DeviceReconnectTask( final AirControlServer2 controller,
                         final List deviceIds,
                         final boolean async,
                         final String reason ) {
        this.controller = controller;
        this.deviceIds = deviceIds;
        this.async = async;
        this.reason = reason;
    }

    @Override
    public final void run() {
        final String threadName = Thread.currentThread()
                                        .getName();
        // Copied into a new set so every device in the loop is compared against the same list of
        // bound IPs.
        final Set ownIps = new HashSet( this.controller.getBindToIps() );
        String reportUrl = null;
        // The global report URL is built only when a global server IP is configured; otherwise it
        // stays null.
        if ( this.controller.serverContext.serverSettings.hasGlobalServerIp() ) {
            reportUrl = ServerReportUtil.buildReportUrl( this.controller.serverContext.serverSettings.globalServerIp,
                                                         this.controller
                                                             .serverContext
                                                             .serverSettings
                                                             .globalServerPort );
        }

        final Iterator iterator = this.deviceIds.iterator();
        while ( iterator.hasNext() ) {
            // deviceIds must hold Integer values, and every id must resolve to a device, or getIp
            // throws.
            final int deviceId = ( (Integer) iterator.next() ).intValue();

            CommandRunner commandRunner = null;
            final Device device = this.controller.serverContext.getDeviceById( deviceId );
            final LoggedAction action = new LoggedAction( "Reconnect",
                                                         this.controller.serverContext.getCurrentUserName(),
                                                         "device",
                                                         device.getIp() );
            LoggedAction.markStarted( Loggers2.serverLog, action );
            Thread.currentThread()
                  .setName( "Device-RECONNECT thread for " + device.getNodeName() + ", async=" +
                            this.async );

            try {
                final NodeUpdate2 update = new NodeUpdate2( device.id );
                final ErrorInfo errorInfo = device.pendingConfig;
                // A pending error code is used once: it is cleared here and becomes the device's
                // SSH port.
                if ( errorInfo != null && errorInfo.hasErrorCode() ) {
                    device.pendingConfig = null;
                    device.setSshPort( errorInfo.code );
                    update.sshPort = errorInfo.code;
                    update.forceNotify = true;
                }

                commandRunner = new CommandRunner( device, this.controller.serverContext );

                String reportUrlToUse = device.getUsedServerUrl();
                // When the device is not reporting to one of this server's URLs, a new address is
                // resolved over the command runner and saved on the device.
                if ( !device.matchesServerUrl( this.controller.serverContext, ownIps, reportUrl ) ) {
                    final String[] ips = device.resolveServerAddress( this.controller
                                                                                      .serverContext,
                                                                              commandRunner );
                    // ips[0] is the host and ips[1] the port as text; a port that is not numeric
                    // throws NumberFormatException.
                    reportUrlToUse = ServerReportUtil.buildReportUrl( ips[0],
                                                                      Integer.valueOf( ips[1] )
                                                                              .intValue() );
                    device.setUsedServerUrl( reportUrlToUse );
                    update.usedServerUrl = reportUrlToUse;
                    update.forceNotify = true;
                }

                // The scheduled reconnect task, or a board whose hardware address does not match,
                // goes back to monitoring instead of running mca-ctrl.
                if ( ( this.reason != null && this.reason.equals( "reconnect-task" ) ) ||
                     !McaProvisioner.matchesBoardHwAddr( commandRunner,
                                                         reportUrlToUse,
                                                         device
                                                                 .getMac() ) ) {
                    final List fields = device.monitoredFields;
                    this.controller.sendMonitoredFields( deviceId, fields, "deviceuser", true );
                } else {
                    this.controller.serverContext.logInfo( "reconnecting device (reason: " + this.reason +
                                                           ") " +
                                                           device.getNodeName() );
                    update.withOperation( "Reconnecting", device.id );
                    this.controller.serverContext.dispatchEvent( update );
                    String command = McaProvisioner.prepareCommand( "mca-ctrl", device );
                    // The three %s slots are filled with the report URL, the heartbeat interval
                    // and the device key name.
                    command += " -t connect -s %s -i %s -k %s";
                    command = String.format( command,
                                             new Object[] { reportUrlToUse,
                                                            Integer.valueOf( device.getHeartbeatInterval() ),
                                                            this.controller.deviceRegistry.getRecord( deviceId )
                                                                                          .getKeyName() } );
                    this.controller.serverContext.logInfo( "executing device-reconnect " +
                                                           command );
                    // Runs with a 20000 timeout; exit code 255 is treated as a failed reconnect.
                    final int error = commandRunner.execute( command, 20000 );

                    this.controller.serverContext.logInfo( "RECONNECT result " + error + " of command " +
                                                           command +
                                                           " reason " +
                                                           this.reason +
                                                           " for dev " +
                                                           device.getNodeName() );
                    if ( error == 255 ) {
                        throw new DeviceError( device, "failed_executing_reconnect_command" );
                    }
                }
            } catch ( final Throwable t ) {
                this.controller.serverContext.logInfo( "failed reconnecting " +
                                                       device.getNodeName() +
                                                       ", error " +
                                                       t +
                                                       " reason " +
                                                       this.reason );
                // An error only affects this device: an interrupt's flag is cleared and the loop
                // moves on to the next device.
                if ( t instanceof InterruptedException ) {
                    Thread.interrupted();
                }
            } finally {
                if ( commandRunner != null ) {
                    commandRunner.close();
                }
                final AirControlServer context = this.controller.serverContext;
                final NodeUpdate2 update = new NodeUpdate2( deviceId );
                update.clearOperation = true;
                context.dispatchEvent( update );
                LoggedAction.markEnded( Loggers2.serverLog, action );
            }

            Thread.currentThread()
                  .setName( threadName );
        }
    }
}
