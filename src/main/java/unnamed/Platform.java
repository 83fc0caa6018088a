package unnamed;

/** a template which describes a set of products */
public final class Platform {
	/** Platform ID. */
	public String id;
	/** Platform names. The first is the display name; the others are synonyms which map to the platform. */
	public String[] names;
	/** The family of this platform. */
	public PlatformFamily family;

	/**
	 * The names array is stored as given, not copied. It must hold at least one entry, because
	 * names[0] is read as the display name.
	 */
	Platform(String id, String[] names, PlatformFamily family) {
		this.id = id;
		this.names = names;
		this.family = family;
	}
}
