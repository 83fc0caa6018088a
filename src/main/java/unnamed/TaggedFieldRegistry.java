/*
 * Process-wide registry of TaggedField definitions keyed by id, with every method synchronized on
 * the class. loadFields replaces the whole registry but leaves it untouched for a null list, while
 * register adds or replaces one entry.
 */
package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TaggedFieldRegistry {

	private static Map<Integer, TaggedField> registry = new HashMap<Integer, TaggedField>();

	public static synchronized TaggedField getField(int id) {
		return registry.get(id);
	}

	public static synchronized void loadFields(List<TaggedField> fields) {
		if (fields == null)
			return;

		registry.clear();
		for (TaggedField field : fields)
			registry.put(field.id, field);
	}

	/**
	 * Returns the first field of the given kind that has no network interfaces or whose
	 * interfaceName ends with iface; HashMap order makes the pick among several matches
	 * unspecified.
	 */
	public static synchronized TaggedField findField(int type, String iface) {
		for (Integer id : registry.keySet()) {
			TaggedField field;
			if ((field = registry.get(id)).kind == type) {
				if (field.hasNetworkInterfaces() && iface == null) {
					Loggers2.clientLog.debug("oooooops");
				}

				if (!field.hasNetworkInterfaces() || field.interfaceName.endsWith(iface))
					return field;
			}
		}
		return null;
	}

	public static synchronized void register(TaggedField field) {
		registry.put(field.id, field);
	}

}
