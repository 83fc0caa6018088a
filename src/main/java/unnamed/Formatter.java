/*
 * Converts any object to a string through one format method.
 */
package unnamed;

public interface Formatter {
	String format(final Object p0);
}
