package unnamed;

/**
 * Runnable that starts the server on a separate thread.
 */
final class ServerStartTask implements Runnable {
    private AirControlServer2 controller;

    ServerStartTask( final AirControlServer2 controller ) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        AirControlServer2.startServer( this.controller );
    }
}
