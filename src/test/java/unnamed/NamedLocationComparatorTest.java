package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NamedLocationComparatorTest {

	private static NamedLocation place(String state, String county, String country, String displayName, String type) {
		NamedLocation loc = new NamedLocation();
		loc.state = state;
		loc.county = county;
		loc.country = country;
		loc.displayName = displayName;
		loc.type = type;
		return loc;
	}

	private static List<NamedLocation> sortedBy(String key, NamedLocation... places) {
		List<NamedLocation> list = new ArrayList<NamedLocation>(Arrays.asList(places));
		list.sort(places[0].createComparator(key));
		return list;
	}

	@Test
	public void ordersPlacesByTheChosenColumnIgnoringCase() {
		NamedLocation a = place("texas", "Adams", "USA", "Bonn", "city");
		NamedLocation b = place("Bavaria", "munich", "germany", "aachen", "Town");
		NamedLocation c = place("", "Cork", "Ireland", "Cork", "village");

		assertEquals(Arrays.asList(c, b, a), sortedBy("state", a, b, c));
		assertEquals(Arrays.asList(a, c, b), sortedBy("county", a, b, c));
		assertEquals(Arrays.asList(b, c, a), sortedBy("country", a, b, c));
		assertEquals(Arrays.asList(b, a, c), sortedBy("displayName", a, b, c));
		assertEquals(Arrays.asList(a, b, c), sortedBy("type", c, a, b));
		assertNull(a.createComparator("population"));
	}
}
