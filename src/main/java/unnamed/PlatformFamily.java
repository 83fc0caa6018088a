package unnamed;

/**
 * The model families to which a platform belongs.
 */
public enum PlatformFamily {
	/**
	 * Each catalog entry names exactly one of these families.
	 */
	M5, M365, M3, M2, M900, 
	L40, L20,
	M6, M25, M10, AC5, AF, _2AC;
}
