/*
 * Forwards every signal it is registered for to the server's handleSignal, passing only the
 * signal's name.
 */
package unnamed;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Passes received signals on to the server.
 */
final class SignalRelay implements SignalHandler {

    private AirControlServer2 listener;

    SignalRelay(AirControlServer2 listener) {
        this.listener = listener;
    }

    @Override
    public final void handle(Signal signal) {
        listener.handleSignal(signal.getName());
    }
}
