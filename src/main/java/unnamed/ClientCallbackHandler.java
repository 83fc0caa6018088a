package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Forwards calls on a server-side proxy to the client object it stands for.
 */
final class ClientCallbackHandler implements InvocationHandler {
	private final RpcParty party;
	private final String ref;

	ClientCallbackHandler(RpcParty party, String ref) {
		this.party = party;
		this.ref = ref;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		RemoteMethod annotation = method.getAnnotation(RemoteMethod.class);
		if (annotation == null) {
			throw new RuntimeException("not callable method " + method.getName());
		}
		return party.callClient(ref, annotation.methodId(), args, !annotation.allowUnencrypted());
	}
}
