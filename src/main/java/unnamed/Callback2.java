package unnamed;

import java.util.Collection;

import org.eclipse.jetty.server.Server;

/**
 * What an HTTP module gets at init: the Jetty server and the server model that runs it.
 */
public final class Callback2 {
	public final Server server;
	public final AirControlServer owner;

	Callback2(Server server, AirControlServer owner) {
		this.server = server;
		this.owner = owner;
	}

	// the first bean of the given type, or null
	public static <T> T findBean(Collection<Object> beans, Class<T> type) {
		for (Object bean : beans) {
			if (type.isInstance(bean)) {
				return type.cast(bean);
			}
		}
		return null;
	}
}
