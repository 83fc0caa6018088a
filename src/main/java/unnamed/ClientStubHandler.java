package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Forwards calls on a client-side service proxy to the server object of that name.
 */
final class ClientStubHandler implements InvocationHandler {
	private final RpcClient client;
	private final String name;

	ClientStubHandler(RpcClient client, String name) {
		this.client = client;
		this.name = name;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		return client.call(name, method, args);
	}
}
