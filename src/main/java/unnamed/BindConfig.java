package unnamed;

import java.util.List;

/**
 * The addresses and ports the HTTP server listens on.
 */
final class BindConfig {
	List<String> names;
	final int[] ports;

	BindConfig(List<String> names, int... ports) {
		this.names = names;
		this.ports = ports;
	}
}
