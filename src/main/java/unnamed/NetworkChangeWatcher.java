package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Polls every 3 seconds forever; an interrupt only cuts one sleep short.
 */
final class NetworkChangeWatcher implements Runnable {
    private boolean interfaceChanged;

    private AirControlServer2 controller;

    NetworkChangeWatcher( final AirControlServer2 controller ) {
        this.controller = controller;
        this.interfaceChanged = false;
    }

    @Override
    public final void run() {
        while ( true ) {
            try {
                Thread.sleep( 3000L );
            } catch ( final InterruptedException e ) {
            }
            final List allAddresses = SharedUtils.getLocalIpAddresses();
            // Changes are detected only when no bind IPs are configured, by comparing the count
            // and then membership with the current bind list.
            if ( this.controller.serverContext.serverSettings.bindToToIps.size() == 0 ) {
                boolean newAddresses = allAddresses.size() != this.controller.bindToIps.size();
                if ( !newAddresses ) {
                    final Iterator iter = allAddresses.iterator();
                    while ( iter.hasNext() ) {
                        final String scannedAddress = (String) iter.next();
                        if ( !this.controller.bindToIps.contains( scannedAddress ) ) {
                            newAddresses = true;
                            break;
                        }
                    }
                }
                // Any difference counts as a change, including an address that went away, which
                // changes the count.
                this.interfaceChanged = newAddresses;
            }
            if ( this.interfaceChanged ) {
                Loggers2.serverLog.info( "Detected network interface change. Restarting http server." );
                this.interfaceChanged = false;
                final List bindToIps = this.controller.serverContext.serverSettings.bindToToIps;
                // The bind addresses are resolved again from the configured list, the HTTP ports
                // updated and the server IPs refreshed.
                this.controller.bindConfig.names = AirControlServer2.resolveBindAddresses( this.controller, bindToIps );
                this.controller.httpServer.updatePortList( this.controller.bindConfig );
                this.controller.updateServerIps( null );
            }
        }
    }
}
