/*
 * Maps the three time scales to ids 1 to 3; fromId returns SECONDS for any other id.
 */
package unnamed;

public enum TimeScale2 {

	SECONDS(1),
	MINUTES(2),
	HOURS(3);

	int scaleId;

	public static TimeScale2[] copyOfValues() {
		return values().clone();
	}

	TimeScale2(int i) {
		scaleId = i;
	}

	public static TimeScale2 fromId(int segment) {
		switch (segment) {
		case 1:
			return SECONDS;
		case 2:
			return MINUTES;
		case 3:
			return HOURS;
		default:
			return SECONDS;
		}
	}
}
