/*
 * Collects the distinct octet strings one wildcard position may take.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

final class WildcardTerm {

	Set<String>	values	= new HashSet<String>();
}
