package unnamed;

/**
 * Runnable that runs the controller task on its own thread.
 */
final class ControllerTask implements Runnable {
    private AirControlServer2 controller;

    ControllerTask( final AirControlServer2 controller ) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        AirControlServer2.runControllerTask( this.controller );
    }
}
