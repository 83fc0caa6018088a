/*
 * Runnable that performs the client login: it connects an RpcClient to the host and port derived
 * from the current settings label, gets a DeviceService proxy cached on the client, and logs in
 * with the stored id and url. On success it saves the settings, builds a ClientSession, registers
 * the task listener, starts the keep-alive thread and hands over to proceedAfterLogin. Failures
 * become a user-facing text that the finally block posts unless login succeeded or the owner's
 * running flag was set by a pending restart.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.UnknownHostException;

final class LoginTask implements Runnable {

    final MainController2 owner;

    LoginTask(MainController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean success = false;
        String s = null;
        RpcClient client = null;

        try {
            //connect to the server
            this.owner.postMessage("Connecting to " + this.owner.clientSettings.current.label + " ...", true, false);
            // The listener gets this task so its callbacks can reach the owner and set its running
            // flag.
            final LoginConnectionListener nanoClientUpdater = new LoginConnectionListener(this, this.owner.clientSettings);
            nanoClientUpdater.installKeys((byte[]) null, (byte[]) null);
            client = new RpcClient(
                    MainController2.getHost(this.owner.clientSettings.current.label),
                    MainController2.getPort(this.owner.clientSettings.current.label),
                    nanoClientUpdater);
            client.connect();

            this.owner.postMessage("Connected! Logging in as " + this.owner.clientSettings.current.id + " ...", true, false);

            // service proxies are cached on the client by service name
            Object proxy;
            if ((proxy = client.properties.get("ac")) == null) {
                // The proxy sends every DeviceService call through a ClientStubHandler bound to
                // this client and the service name "ac".
                proxy = Proxy.newProxyInstance(
                        client.getClass().getClassLoader(),
                        new Class[]{DeviceService.class}, new ClientStubHandler(client, "ac"));
                client.properties.put("ac", proxy);
            }
            final DeviceService server = (DeviceService) proxy;

            //log in using provided credentials
            if (server.login(this.owner.clientSettings.current.id, this.owner.clientSettings.current.url) != 0) {
                // A nonzero login result counts as success; settings are saved only in that case.
                MainController2.saveClientSettings(this.owner);
                this.owner.postMessage("Receiving network information...", true, false);
                // The session must be assigned and configured before startSession and
                // registerTaskListener, which run on the owner with it in place.
                this.owner.server = new ClientSession(server, client, false);
                this.owner.server.baseSettings = this.owner.context.getCanvas();
                this.owner.server.loginParams = this.owner.clientSettings;
                this.owner.server.startSession(MainController.getInstance());
                this.owner.registerTaskListener();
                // The keep-alive thread is started only after the session exists, because it pings
                // through owner.server.
                new Thread(new KeepAliveTask(this)).start();
                // success is set before proceedAfterLogin, so if that call throws, the finally
                // block still posts no failure message.
                success = true;
                this.owner.postMessage("Starting client!", true, false);
                this.owner.proceedAfterLogin();
                return;
            }
            // A zero login result lands here: the message is set and the connection closed, and
            // the finally block posts it.
            s = "Invalid username or password";
            client.close();

        } catch (final Throwable t) {

            Loggers2.clientLog.error("error while logging in", t);
            // While a restart is pending the error is only logged; the client is left open and
            // nothing is posted.
            if (this.owner.running) {
                return;
            }

            // client is null when the failure happened before RpcClient was constructed.
            if (client != null) {
                client.close();
            }
            // Exceptions are checked from most specific to the general IOException; for example an
            // UnknownHostException for a label naming an unknown host yields "Unknown host "
            // followed by that label rather than the IOException text.
            if (t instanceof ProtocolViolationException) {
                s = t.getMessage();
            } else if (t instanceof ServerRejectedException) {
                s = t.getMessage();
            } else if (t instanceof ConnectException) {
                s = t.getMessage();
            } else if (t instanceof InvalidCredentialsException) {
                s = "Invalid username or password";
            } else if (t instanceof UnknownHostException) {
                s = "Unknown host " + this.owner.clientSettings.current.label;
            } else if (t instanceof IOException) {
                s = "Failed to connect: " + t.getMessage();
            } else {
                s = "Can't connect to server";
            }
        } finally {
            // Failure text is posted with flags false and true, unlike the progress messages,
            // which use true and false.
            if (!success && !this.owner.running) {
                this.owner.postMessage(s, false, true);
            }
        }
    }
}
