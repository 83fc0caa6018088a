package unnamed;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Passes the received signal's name to the controller's handler.
 */
final class InterruptSignalHandler implements SignalHandler {
    private AirControlServer2 controller;

    InterruptSignalHandler( final AirControlServer2 controller ) {
        this.controller = controller;
    }

    @Override
    public final void handle( final Signal sig ) {
        this.controller.handleSignal( sig.getName( ) );
    }
}
