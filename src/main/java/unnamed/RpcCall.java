/*
 * Holder for one decoded remote call: the wire fields from parseCall plus the resolved target,
 * method and annotation.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.List;

public final class RpcCall {
	public String objectName;
	public int methodId;
	public List<Object> args;
	public Object target;
	public String methodName;
	public Method method;
	public RemoteMethod annotation;
}
