/*
 * A place record holding address parts and coordinates, exposed by string key through the
 * PropertySource interface. getProperty and createComparator accept the same twelve keys; an
 * unknown key gives an empty string from getProperty and a null comparator from createComparator.
 * Setting a property through the interface has no effect, so values change only through the public
 * fields.
 */
package unnamed;

import java.util.Comparator;

public final class NamedLocation implements PropertySource {

	public String houseNo;
	public String road;
	public String suburb;
	public String city;
	public String state;
	public String county;
	public String country;
	public String displayName;
	public String clazz;
	public String type;
	public float lat;
	public float lon;

	/**
	 * Every string starts empty, so a fresh instance never hands null to the comparators or to
	 * getPropertyAsText.
	 */
	public NamedLocation() {
		this.houseNo = "";
		this.road = "";
		this.suburb = "";
		this.city = "";
		this.state = "";
		this.county = "";
		this.country = "";
		this.displayName = "";
		this.clazz = "";
		this.type = "";
	}

	@Override
	public final Object getProperty(final String key) {
		if (key.equals("houseNo")) {
			return this.houseNo;
		}
		if (key.equals("road")) {
			// The road text has the house number appended: road "A" with house "12" gives "A 12".
			return new StringBuilder().append(this.road).append(" ").append(this.houseNo).toString();
		}
		if (key.equals("suburb")) {
			return this.suburb;
		}
		if (key.equals("city")) {
			return this.city;
		}
		if (key.equals("state")) {
			return this.state;
		}
		if (key.equals("county")) {
			return this.county;
		}
		if (key.equals("country")) {
			return this.country;
		}
		if (key.equals("displayName")) {
			return this.displayName;
		}
		if (key.equals("type")) {
			return this.type;
		}
		if (key.equals("lat")) {
			// Float values are autoboxed, so their text comes from Float.toString.
			return this.lat;
		}
		if (key.equals("lon")) {
			return this.lon;
		}
		// The clazz key returns the clazz field.
		if (key.equals("clazz")) {
			return this.clazz;
		}
		// An unknown key gives an empty string rather than null, so getPropertyAsText returns
		// empty text for it.
		return "";
	}

	@Override
	public final String getPropertyAsText(final String key) {
		return getProperty(key).toString();
	}

	@Override
	public final boolean hasProperty(final String key) {
		// Every key is reported as present, including keys that getProperty maps to empty text.
		return true;
	}

	@Override
	public final String getPropertyIcon(final String key) {
		return "artwork/place.png";
	}

	/**
	 * Writes are ignored for every key.
	 */
	@Override
	public final void setProperty(final String key, final Object value) {
	}

	@Override
	public final Comparator createComparator(final String key) {
		if (key.equals("houseNo")) {
			return new HouseNoComparator(this);
		}
		if (key.equals("road")) {
			// Sorts on the road field alone, while the road property text also includes the house
			// number.
			return new RoadComparator(this);
		}
		if (key.equals("suburb")) {
			return new SuburbComparator(this);
		}
		if (key.equals("city")) {
			return new CityComparator(this);
		}
		if (key.equals("state")) {
			return new StateComparator(this);
		}
		if (key.equals("county")) {
			return new CountyComparator(this);
		}
		if (key.equals("country")) {
			return new CountryComparator(this);
		}
		if (key.equals("displayName")) {
			return new DisplayNameComparator(this);
		}
		if (key.equals("type")) {
			return new TypeComparator(this);
		}
		if (key.equals("lat")) {
			return new LatComparator(this);
		}
		if (key.equals("lon")) {
			return new LonComparator(this);
		}
		if (key.equals("clazz")) {
			return new ClazzComparator(this);
		}
		// An unknown key gets null, so there is no ordering for it.
		return null;
	}

	@Override
	public final PropertyDescriptor getDescriptor(final String key) {
		return null;
	}

	/**
	 * Leaves out suburb and displayName.
	 */
	@Override
	public final String toString() {
		return new StringBuilder().append("NamedLocation [house=").append(this.houseNo).append(", street=").append(this.road).append(", city=").append(this.city).append(", state=")
				.append(this.state).append(", county=").append(this.county).append(", country=").append(this.country).append(", clazz=").append(this.clazz).append(", type=").append(this.type)
				.append(", lat=").append(this.lat).append(", lon=").append(this.lon).append("]").toString();
	}
}
