package unnamed;

/**
 * Event that sends a server ping to listeners; also builds report URLs.
 */
public class ServerReportUtil implements ListenerCallback {
    ServerReportUtil( final AirControlServer2 controller ) {
    }

    public ServerReportUtil() {
    }

    @Override
    public final void notifyListener( final TreeEventListener midTest ) {
        final ControllerListener listener = (ControllerListener) midTest;
        listener.onServerPing();
    }

    public static String buildReportUrl( final String ip, final int port ) {
        return "http://" + ip + ":" + port + "/AC2/report";
    }
}
