package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method callable over the RPC link; methodId names it on the wire.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoteMethod {
	int methodId();

	// the call does not send a reply packet
	boolean oneWay() default false;

	// the call may come unencrypted
	boolean allowUnencrypted() default false;

	// the first argument is a client object, passed by reference
	boolean firstArgIsClientRef() default false;

	int timeoutSeconds() default 20;
}
