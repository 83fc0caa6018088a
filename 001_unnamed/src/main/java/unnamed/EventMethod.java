package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller listener method as an event with the given id; frequent events may be
 * coalesced, remote ones are sent to clients.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventMethod {
	int id();

	boolean frequent() default false;

	boolean remote() default false;
}
