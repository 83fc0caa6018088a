/*
 * Thread whose run stops the backend service through the launcher's stopService with argument 0.
 */
package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;

public final class ServiceStopper
    extends Thread
{

    @Override
    public final void run()
    {
        AirServerLauncher.stopService(0);
    }

    public ServiceStopper()
    {
    }
}
