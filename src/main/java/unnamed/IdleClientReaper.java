/*
 * Runs forever, checking the server's session table once a second and disconnecting idle RPC
 * clients. All work on the table happens while holding its lock, so it cannot interleave with
 * other code that locks sessionUsers.
 */
package unnamed;

import com.alvavia.ac.model.nodes.User;

import java.util.Collection;
import java.util.Iterator;

final class IdleClientReaper implements Runnable {

    private AirControlServer2 owner;

    IdleClientReaper(AirControlServer2 airControlServer) {
        this.owner = airControlServer;
    }

    @Override
    public final void run() {
        while (true) {
            synchronized (owner.sessionUsers) {
                Collection<?> conns = owner.sessionUsers.keySet();
                for (Iterator<?> iter = conns.iterator(); iter.hasNext(); ) {
                    Object client = iter.next();

                    // Keys of other types stay untouched.
                    if (!(client instanceof RpcRequestHandler2)) {
                        continue;
                    }

                    RpcRequestHandler2 conn = (RpcRequestHandler2) client;
                    long ts = System.currentTimeMillis();

                    // A client is dropped only after more than 30000 ms without activity. It is
                    // never dropped while lastActivity is still 0, while it is busy, or while
                    // forceRepair is set.
                    if (conn.lastActivity != 0 && ts - conn.lastActivity > 30000
                            && !AirControlServer.forceRepair) {
                        if (!conn.busy) {
                            User user = owner.sessionUsers.get(conn);
                            conn.close();
                            // Removing through the iterator keeps the loop over the key set valid.
                            iter.remove();
                            owner.sessionListeners.remove(conn);
                            user.logOut();
                            Loggers2.serverLog.info("Client connection timeout. Closing connection for " + conn.toString());
                        }
                    }
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {

            }
        }
    }
}
