package unnamed;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Like the interrupt handler, this passes the signal name to the same handleSignal method.
 */
final class TerminateSignalHandler implements SignalHandler {
    private AirControlServer2 controller;

    TerminateSignalHandler( final AirControlServer2 controller ) {
        this.controller = controller;
    }

    @Override
    public final void handle( final Signal sig ) {
        this.controller.handleSignal( sig.getName( ) );
    }
}
